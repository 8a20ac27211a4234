package com.yy.mobile.ui.windows;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IWindowClient extends ICoreClient {

    default void onWindowFocusChangedCall(boolean hasFocus) {
    }
}
