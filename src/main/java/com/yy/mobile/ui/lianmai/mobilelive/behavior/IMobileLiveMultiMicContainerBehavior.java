/*
 * Behavior contract through which a component can query the container's integer media mode.
 */
package com.yy.mobile.ui.lianmai.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IMobileLiveMultiMicContainerBehavior extends ComponentBehavior {

    int getMediaMode();

}
