/*
 * Component contract that exposes the recorded live duration and the fan count, and restarts the
 * duration record.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveBasicInfoComponentBehavior extends ComponentBehavior {
    void restartRecordTime();
    int getFansNumber();
    /**
     * 记录时长（视频直播间）
     *
     * @return
     */
    long getLiveTime();
}
