/*
 * Component contract with one call that resets the scale-related UI.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveAdjustCameraComponentBehavior extends ComponentBehavior{

    void resetScaleUi();
}
