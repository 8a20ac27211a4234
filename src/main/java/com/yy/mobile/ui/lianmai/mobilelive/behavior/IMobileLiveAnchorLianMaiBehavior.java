/*
 * Behavior contract that exposes a PopupComponent for the anchor side through getComponent.
 */
package com.yy.mobile.ui.lianmai.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IMobileLiveAnchorLianMaiBehavior extends ComponentBehavior {

    PopupComponent getComponent();


}
