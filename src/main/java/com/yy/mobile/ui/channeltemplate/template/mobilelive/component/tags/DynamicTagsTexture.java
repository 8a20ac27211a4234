/*
 * Plays a list of bitmaps as a frame animation on a dynamic texture. The constructor scales the
 * frames once. After that, onDoFrame builds at most one texture per call, lazily during the first
 * pass, and otherwise only moves the current index once shortestTime has passed.
 * getDynamicTextureId returns the current frame's texture until the repeat count is used up, then
 * calls the finish listener once and returns -1. onRelease and updateLayout drop the textures, so
 * the next onDoFrame rebuilds them from frame 0.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.yy.mediaframework.inteligence.dynamictexture.AbstractDynamicTexture;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicTagsTexture extends AbstractDynamicTexture {

    public static final String TAG = "MobileLiveDynamicTagsMoudle";
    private DynamicTagsInfo tagsInfo;

    private long lastFrameTime;
    private int currentIndex;
    private List<Integer> textureIds;
    private List<Bitmap> scaledBitmaps;

    /**
     * Counts wraps from the last frame back to frame 0. onRelease leaves it unchanged, so a layout
     * update does not restart the repeat count.
     */
    private int completedLoops = 0;

    private RepeatFinishListener repeatFinishListener;

    public DynamicTagsTexture(DynamicTagsInfo tagsInfo, RepeatFinishListener listener) {
        this.tagsInfo = tagsInfo;
        repeatFinishListener = listener;
        currentIndex = 0;
        lastFrameTime = 0;
        scaleBitmaps();
    }

    @Override
    public void onDoFrame() {
        if (tagsInfo.repeatCount == -1 || completedLoops < tagsInfo.repeatCount) {
            // First call after construction or release: start a new texture list and build the
            // texture for currentIndex.
            if (textureIds == null) {
                if (scaledBitmaps != null && scaledBitmaps.size() > 0) {
                    textureIds = new ArrayList<>();
                    if (needsNewFrame()) {
                        lastFrameTime = System.currentTimeMillis();
                        textureIds.add(createScaledTexture(scaledBitmaps.get(currentIndex),
                                tagsInfo.mWidth, tagsInfo.height,tagsInfo. landscape?
                                        tagsInfo.landscapeXOffsetRatio : tagsInfo.portraitXOffsetRatio,
                                tagsInfo.landscape? tagsInfo.landscapeYOffsetRatio : tagsInfo.portraitYOffsetRatio));
                    }
                }
            } else {

                // Advance only when the current frame already has a texture.
                if (textureIds.size() > currentIndex) {
                    if (System.currentTimeMillis() - lastFrameTime > tagsInfo.shortestTime) {
                        lastFrameTime = System.currentTimeMillis();
                        // Example with 3 frames: the index goes 0, 1, 2, then back to 0, which
                        // counts one completed loop. Textures 1 and 2 are built when first
                        // reached. On later passes needsNewFrame is false and the built textures
                        // are reused.
                        currentIndex = (currentIndex + 1) % scaledBitmaps.size();
                        if(currentIndex==0){//转完一圈了

                            completedLoops++;
                        }
                        if (needsNewFrame()) {
                            textureIds.add(createScaledTexture(scaledBitmaps.get(currentIndex),
                                    tagsInfo.mWidth, tagsInfo.height, tagsInfo.landscape ? tagsInfo.landscapeXOffsetRatio : tagsInfo.portraitXOffsetRatio,
                                    tagsInfo.landscape  ? tagsInfo.landscapeYOffsetRatio : tagsInfo.portraitYOffsetRatio));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getDynamicTextureId() {
        int textureId = -1;
        // Once the loops are used up, the first query calls the listener and then clears it, so it
        // fires once; -1 is returned from then on.
        if(tagsInfo.repeatCount==-1||completedLoops<tagsInfo.repeatCount){
            textureId = textureIds!=null&&textureIds.size()>currentIndex?
                    (textureIds.get(currentIndex)>0?textureIds.get(currentIndex):-1):-1;
        }else {//转动次数已结束
            if(repeatFinishListener!=null){
                repeatFinishListener.onRepeatFinished();
                repeatFinishListener = null;
            }
        }
        return textureId;
    }


    @Override
    public void onRelease() {
        if (textureIds != null) {
            for (Integer t : textureIds) {
                deleteTexture(t);
            }
        }
        textureIds = null;
        currentIndex = 0;
        lastFrameTime = 0;
    }

    /**
     * True when the current index has a bitmap but no texture yet, which happens while textures
     * are still being built in index order.
     */
    private boolean needsNewFrame(){
        return scaledBitmaps.size()>currentIndex&&textureIds!=null&&currentIndex>=textureIds.size();
    }

    /**
     * Width and height must be set before scaleBitmaps, which reads them. onRelease deletes the old
     * textures and drops the list, so the next onDoFrame rebuilds textures from frame 0.
     */
    public void updateLayout(int width, int height, boolean landscape) {
        tagsInfo.mWidth = width;
        tagsInfo.height = height;
        scaleBitmaps();
        onRelease();
        tagsInfo.setLandscape(landscape);
    }


    private void scaleBitmaps() {
        float scaleWidth = 1;
        float scaleHeight = 1;
        // Uniform scale from the shorter view side against 720. A 1080x1920 view gives 1080/720 =
        // 1.5, and a 1920x1080 view also gives 1.5.
        if (tagsInfo.height >= tagsInfo.mWidth) {
            scaleWidth = scaleHeight = (float) tagsInfo.mWidth / 720;
        } else {
            scaleWidth = scaleHeight = (float) tagsInfo.height / 720;
        }
        MLogger.info(TAG, "scaleWidth = " + scaleWidth + "scaleHeight = " + scaleHeight);

        // 缩放bitmap
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        scaledBitmaps = new ArrayList<>();
        // Each source frame is scaled with filtering into scaledBitmaps. tagsInfo.bitmaps keeps
        // the unscaled frames, so every layout update scales from the originals.
        for(int i = 0;i<tagsInfo.bitmaps.size();i++){
            Bitmap source = tagsInfo.bitmaps.get(i);
            scaledBitmaps.add(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
        }
        MLogger.info(TAG, "genarateBitmaps mBitmaps.size =" + scaledBitmaps.size() + " mOriginalBitmaps.size"+tagsInfo.bitmaps.size());
    }

    /**
     * @param baseB
     *            whole bitmap
     * @param viewWidth
     *            whole pictrue's wdiht
     * @param viewHeight
     *            whole picture's height
     * @param postionWidth
     *            wanted draw pictures postion x
     * @param postionHeight
     *            wanted draw pictures postion y
     */
    public int createScaledTexture(@NonNull Bitmap baseB, int viewWidth,
                                   int viewHeight, float postionWidth, float postionHeight) {

        int bitmapWidth = baseB.getWidth();
        int bitmapHeight = baseB.getHeight();

        // 先居中 最后减去一半的宽度和高度 这样就居中了
        int left = (int) (viewWidth * postionWidth - bitmapWidth / 2);
        // The horizontal position changes only on a device whose notch is not adapted, using the
        // offset from getXVisibleoffset.
        if (CoreManager.getMediaCore().getNotchConfig().hasNotch()&&!CoreManager.getMediaCore().getNotchConfig().isNotchAdapted()) {
            int viewW = getXVisibleoffset(viewWidth, viewHeight);
            // 按屏幕可见区域的偏移修正横向位置
            if (postionWidth < 0.5) {
                // Example: ratio 0.25, view width 1080 and viewW 80 give (1000 * 0.25) + 80 - 100
                // = 230.
                left = (int) ((viewWidth - viewW) * postionWidth + viewW
                        - bitmapWidth / 2);
            }
            // Ratios above 0.5 shift left by viewW; a ratio of exactly 0.5 keeps the centered
            // value.
            if (postionWidth > 0.5) {
                left = left - viewW;
            }
        }

        // The vertical position uses only the centered formula, with no notch correction.
        return createTexture(baseB, viewWidth, viewHeight, left,
                (int) (viewHeight * postionHeight - bitmapHeight / 2));
    }

    /**
     * Called once, when getDynamicTextureId finds the repeat count used up.
     */
    public interface RepeatFinishListener{
        void onRepeatFinished();
    }

}
