/*
 * Tracks a video stream's current bit rate, a bit rate being switched to, the list of choices and
 * a switch State. Switching counts as supported only when the list holds more than one entry.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.List;

public class YYVideoCodeRateInfo {
    public int appId;//视频所属appId
    public int codeRate;//当前码率
    public int changingCodeRate = -1;//正在切换中的码率
    public List<Integer> codeRateList;//可选择的码率列表，没有或者仅一个码率时，不支持码率切换功能。
    public State codeRateChangeState = State.Default;

    public YYVideoCodeRateInfo() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    public boolean hasCodeRateList(){
        return codeRateList!=null&&codeRateList.size()>1;
    }

    /**
     * Returns the position of codeRate in the list, or -1 when switching is unsupported or
     * codeRate is not in the list. With [500, 1000, 2000] and codeRate 1000 it returns 1.
     */
    public int getCodeRateIndex(){
        return hasCodeRateList() ? codeRateList.indexOf(codeRate) : -1;
    }

    public int getChangingCodeRateIndex(){
        // While changingCodeRate keeps its initial -1, this returns -1 unless the list itself
        // contains -1.
        return hasCodeRateList() ? codeRateList.indexOf(changingCodeRate) : -1;
    }

    public enum  State{
        Default,//默认状态
        Changing,//切换中
        ChangeSuccess,//切换成功
        ChangeFail,//切换失败
        StreamArrive,//流到达
        StreamStart;//流播放开始了

        State() { if (Boolean.FALSE) System.out.println(Hack.class); }
    }

    @Override
    public String toString() {
        return "YYVideoCodeRateInfo{" +
                "appId=" + appId +
                ", codeRate=" + codeRate +
                ", changingCodeRate=" + changingCodeRate +
                ", codeRateChangeState=" + codeRateChangeState +
                ", codeRateList=" + codeRateList +
                '}';
    }
}
