package com.yy.mobile.ui.anchorInfoCard.uicore;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IAnchorInfoCardClient extends ICoreClient {

    default void onShowCard(long anchorId, boolean isRoyal, String from) {
    }

    default void onShowPersonCard(long uid) {
    }
}
