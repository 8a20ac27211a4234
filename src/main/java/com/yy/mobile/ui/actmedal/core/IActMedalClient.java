package com.yy.mobile.ui.actmedal.core;

import java.util.List;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IActMedalClient extends ICoreClient {

    default void onActMedalInfoRsp(List<Map<String, String>> extendList) {
    }
}
