package com.garvato.core.auth.verify;

import com.yy.mobile.yyprotocol.core.Uint32;
import java.util.HashMap;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IAuthVClient extends ICoreClient {

    default void onGetAuthVList(int code, HashMap<Long, Uint32> authVMap, Map<String, String> errMap) {
    }
}
