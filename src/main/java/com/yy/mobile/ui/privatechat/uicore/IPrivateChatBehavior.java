/*
 * ComponentBehavior for private chat whose component is exposed as a support-library
 * DialogFragment.
 */
package com.yy.mobile.ui.privatechat.uicore;

import android.support.v4.app.DialogFragment;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IPrivateChatBehavior extends ComponentBehavior {
    DialogFragment getComponent();

}
