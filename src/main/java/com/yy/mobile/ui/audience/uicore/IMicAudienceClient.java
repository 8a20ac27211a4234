package com.yy.mobile.ui.audience.uicore;

import android.view.View;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IMicAudienceClient extends ICoreClient {

    default void onOnlineAudienceSuccessedNotify() {
    }

    default void onPreLeaveChannel(Object mIsPortraitMicOn) {
    }

    default void addAudienceListView(View contentView) {
    }
}
