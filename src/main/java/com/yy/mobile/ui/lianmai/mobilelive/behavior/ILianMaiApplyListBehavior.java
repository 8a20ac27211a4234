/*
 * Behavior contract that lets other components reach the apply-list popup component through
 * getComponent.
 */
package com.yy.mobile.ui.lianmai.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface ILianMaiApplyListBehavior extends ComponentBehavior {

    PopupComponent getComponent();

}
