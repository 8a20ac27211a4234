package com.yy.mobile.ui.privatechat.uicore;

import android.support.v4.app.DialogFragment;

import com.yy.mobile.ui.basicchanneltemplate.component.b;

public interface IPrivateChatBehavior extends b {
    /**
     * Exposes the component as a support-library DialogFragment, unlike the music behavior, which
     * returns a PopupComponent.
     */
    DialogFragment getComponent();

}
