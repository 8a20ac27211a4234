/*
 * Declares the core's contract: look up an anchor's URL, upload a local file and report progress
 * to a JS callback, check manage rights, and fetch discovery info.
 */
package com.garvato.core.tieba;

import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.garvato.core.CoreMarker;

public interface ITieBaCore extends CoreMarker {
    String queryTiebaUrl(long anchorId);
    void uploadFile(String appKey, String localFileName, String bk, String bs2PostAuth, String apiUrl, String bs2PutAuth, String type, String currentFileId, IApiModule.JsCallback jsCallback);

    void getTiebaManageRight(long uid, long cid, long sid);
    void getDiscoveryTiebaInfo();
}
