/*
 * Component behavior that exposes the live-notice component as a support-library DialogFragment.
 */
package com.yy.mobile.ui.basicfunction.livenotice.uicore;

import android.support.v4.app.DialogFragment;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface ILiveNoticeBehavior extends ComponentBehavior {
    
    DialogFragment getComponent();

}
