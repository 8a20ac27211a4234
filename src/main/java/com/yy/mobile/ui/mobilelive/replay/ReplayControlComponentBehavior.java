/*
 * Adds to ComponentBehavior one method, changProgressLayoutVisibility, which implementers must
 * supply.
 */
package com.yy.mobile.ui.mobilelive.replay;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

/**
 * 回放控件Behavior.
 */
public interface ReplayControlComponentBehavior extends ComponentBehavior {
    void changProgressLayoutVisibility();
}
