package com.yy.mobile.ui.basicchanneltemplate.uicore;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IBasicComponentClient extends ICoreClient {

    default void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
