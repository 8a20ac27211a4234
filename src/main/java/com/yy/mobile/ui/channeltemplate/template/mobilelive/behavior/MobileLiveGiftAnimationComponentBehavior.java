/*
 * Component contract that is told, through one flag, whether the emoticon panel is shown.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveGiftAnimationComponentBehavior extends ComponentBehavior {
    void onEmoticonShowOrHide(boolean isShow);
}
