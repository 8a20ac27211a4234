/*
 * Component behavior contract that hands out its UI as a support Fragment.
 */
package com.yy.mobile.ui.mic.uicore;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IMicBehavior extends ComponentBehavior {
	public Fragment getComponent();
	
}
