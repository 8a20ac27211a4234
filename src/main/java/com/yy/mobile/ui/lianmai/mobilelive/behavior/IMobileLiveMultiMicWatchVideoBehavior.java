/*
 * Behavior contract for watch video: setWebActionBarPosition takes an integer type.
 */
package com.yy.mobile.ui.lianmai.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IMobileLiveMultiMicWatchVideoBehavior extends ComponentBehavior {

    void setWebActionBarPosition(int type);
}
