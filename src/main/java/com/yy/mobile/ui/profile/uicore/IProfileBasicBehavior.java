/*
 * ComponentBehavior for a basic profile view where callers plug in click listeners for the head
 * icon, private chat, replay, photos and Duanpai entries, and show the private chat button
 * according to an isAnchor flag.
 */
package com.yy.mobile.ui.profile.uicore;

import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IProfileBasicBehavior extends ComponentBehavior {
    void setOnClickHeadIconListener(View.OnClickListener listener);

    void setOnClickPrivateListener(View.OnClickListener listener);

    void setOnClickReplayListener(View.OnClickListener listener);

    void setOnClickPhotosListener(View.OnClickListener listener);

    void setOnClickDuanpaiListener(View.OnClickListener listener);

    void showPrivateChatBtn(boolean isAnchor);
}
