package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

/**
 * 弹幕组件
 */
public interface ChatMessageComponentBehavior extends ComponentBehavior{
    /**
     * 开启弹幕
     *
     * @param replace
     */
    void shitchDanmaKu(final Boolean replace);


    /**
     * Callback passed to stopDanmaKu, invoked once the danmaku has stopped.
     */
    interface StopDanmaKuListener {
        void onStopped();
    }

    /**
     * Completion is reported through the listener rather than on return.
     */
    void stopDanmaKu(StopDanmaKuListener stopDanmaKuListener);


    /**
     * 开始礼物弹幕
     * @param smaillurl
     * @param effectGiftID 礼物id
     * @param nickName
     * @param othernickname
     * @param batchId
     */
    void switchGiftDanmaKu(final String smaillurl, final int effectGiftID, final String nickName, final String othernickname, final long batchId);

}
