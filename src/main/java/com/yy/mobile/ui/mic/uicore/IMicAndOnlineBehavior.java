/*
 * Component behavior contract whose component is a DialogFragment, returned by getComponent.
 */
package com.yy.mobile.ui.mic.uicore;

import android.support.v4.app.DialogFragment;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IMicAndOnlineBehavior extends ComponentBehavior {
	
	public DialogFragment getComponent();
	
}
