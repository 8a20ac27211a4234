package com.garvato.core.broadcast.broadcase;

import com.garvato.core.ICoreClient;

import java.util.HashMap;

/**
 * Told by {@link BroadcastCaseCoreImpl} when the server sends a broadcast case: its key (one of
 * {@link BroadcastCaseConstants}' CASE_ values) and its extend info.
 */
public interface IBroadCastCaseClent extends ICoreClient {

    void onBroadCastCase(int nBroadCastCase, HashMap<String, String> params);
}
