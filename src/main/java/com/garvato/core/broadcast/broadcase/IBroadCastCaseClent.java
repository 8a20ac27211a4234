package com.garvato.core.broadcast.broadcase;

import com.garvato.core.ICoreClient;

import java.util.HashMap;

/**
 * Told of each broadcast case the server sends (BroadcastCaseCoreImpl): its case key and extend info.
 */
public interface IBroadCastCaseClent extends ICoreClient {

    void onBroadCastCase(int nBroadCastCase, HashMap<String, String> params);
}
