/*
 * Component contract with one callback that runs when the countdown ends.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveCountdownComponentBehavior extends ComponentBehavior {
    void onEndCountdown();
}
