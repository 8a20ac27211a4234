package com.yy.mobile.ui.basicfunction.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

/**
 * The room's basic function bar, as the live screen reaches it while the user swipes between
 * rooms.
 */
public interface IBasicFunctionBehavior extends ComponentBehavior {

    /** Fades the bar with the swipe distance x. */
    void transformSwipeAlpha(float x);
}
