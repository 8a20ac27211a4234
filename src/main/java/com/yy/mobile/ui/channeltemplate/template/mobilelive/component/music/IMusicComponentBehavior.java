/*
 * Declares what a music popup exposes: its PopupComponent, a header view built with a
 * caller-supplied LayoutInflater, music list requests and refresh handling.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.view.LayoutInflater;
import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;

public interface IMusicComponentBehavior {
    PopupComponent getComponent();

    View getHeaderView(LayoutInflater inflater);

    void requestMusicList();

    void onRefreshListener();

}
