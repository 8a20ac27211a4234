/*
 * Drives the colour sequence on the preview mask. Each tick reads the colorArray entry at index,
 * tints the mask with it, and stores that colour's lab value for the same index through
 * YoutuFaceReflect. When index hits the configured begin, end or change point, the tick also
 * stamps the time. index is the only mutable state and advances at the end of each tick. On finish
 * the mask's default filter is restored and state 1 is reported, and StateChangeRunnable reports
 * state 2 400 ms later.
 */
package com.tencent.youtufacelive;

import android.graphics.ColorMatrixColorFilter;

import com.dodola.rocoo.Hack;
import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtufacelive.tools.IntervalTimer;
import com.tencent.youtufacelive.tools.YTFaceLiveLogger;
import com.tencent.youtufacelive.tools.YTUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改预览Mask的色彩
 */
class ColorCycleTimer extends IntervalTimer {
    //入参
    final YTPreviewMask mask;
    final int startValue;
    final int endValue;
    final JSONArray colorArray;

    /**
     * Index of the next colorArray entry, and also the sequence slot passed to the tick listener
     * and to FRSetlabSeq.
     */
    private int index = 0;

    ColorCycleTimer(YTPreviewMask mask, long millisInFuture, long countDownInterval, int startValue, int endValue, JSONArray colorArray) {
        super(millisInFuture, countDownInterval);
        this.mask = mask;
        this.startValue = startValue;
        this.endValue = endValue;
        this.colorArray = colorArray;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onFinish() {
        YTFaceLiveLogger.d("YTPreviewMask", "startChangeColor onFinish");
        mask.colorFilter = YTPreviewMask.defaultColorFilter;
        mask.invalidate();
        mask.stateListener.onStateChanged(1);
        // Delayed 400 ms so that state 2 reaches the listener after state 1 rather than together
        // with it.
        mask.postDelayed(new StateChangeRunnable(this),400);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        YTFaceLiveLogger.d("YTPreviewMask", "startChangeColor onTick index=" + index);
        // The listener sees index before the increment at the end of this tick, so the first tick
        // reports 0.
        mask.tickListener.onTick(index, startValue, endValue);
        try {
            // An else-if chain, so one index records at most one timestamp; if begin and change
            // point share an index, only begin is set.
            if (index == YoutuFaceReflect.getInstance().FRGetConfigBegin()) { //记录开始时间
                YTFaceLiveLogger.e("YTPreviewMask", "startChangeColor config begin index=" + index);
                YoutuFaceReflect.getInstance().FRSetBegin(YTUtils.getTimeval());
            } else if (index == YoutuFaceReflect.getInstance().FRGetConfigEnd()) { //记录结束时间
                YTFaceLiveLogger.e("YTPreviewMask", "startChangeColor config end index=" + index);
                YoutuFaceReflect.getInstance().FRSetEnd(YTUtils.getTimeval());
            } else if (index == YoutuFaceReflect.getInstance().FRGetChangePoint()) { //记录变色点时间
                YTFaceLiveLogger.e("YTPreviewMask", "startChangeColor changepoint index=" + index);
                YoutuFaceReflect.getInstance().FRSetChangePointTime(YTUtils.getTimeval());
            }

            JSONObject obj = colorArray.getJSONObject(index);
            float r = (float)obj.getDouble("R");
            float g = (float)obj.getDouble("G");
            float b = (float)obj.getDouble("B");
            float a = (float)obj.getDouble("A"); //非透明度

            //输出固定的 RGB 颜色，透明度按 A 缩放
            float[] colorMatrix = {
                    0, 0, 0, 0, r,
                    0, 0, 0, 0, g,
                    0, 0, 0, 0, b,
                    0, 0, 0, a, 0
            };
            // Offsets are in the 0 to 255 range: an entry R=255, G=0, B=0, A=0.5 paints every
            // pixel pure red at half its original alpha.
            mask.colorFilter = new ColorMatrixColorFilter(colorMatrix);
            mask.invalidate();
            //设置lab向量
            ArrayList<Integer> FRrgbSeq = new ArrayList<>();
            // These casts truncate, so an R of 127.9 is sent as 127.
            FRrgbSeq.add((int)r); //红通道
            FRrgbSeq.add((int)g); //绿通道
            FRrgbSeq.add((int)b); //蓝通道
            ArrayList<Float> FRlabValueSeq = new ArrayList<>();
            YoutuFaceReflect.getInstance().FRrgb2labvalue2(FRrgbSeq, FRlabValueSeq);
            double labvalue = 0;
            // FRGetChannel selects one element of the converted lab list; labvalue starts at 0, so
            // it equals that element.
            labvalue += FRlabValueSeq.get(YoutuFaceReflect.getInstance().FRGetChannel());
            YoutuFaceReflect.getInstance().FRSetlabSeq(index, labvalue);

            index++;
        } catch (JSONException e) {
        }
    }
}
