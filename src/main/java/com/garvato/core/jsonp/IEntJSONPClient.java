/*
 * Callbacks through which listeners receive decoded JSONP protocol objects, or raw data with its
 * uri.
 */
package com.garvato.core.jsonp;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IEntJSONPClient extends ICoreClient {
    public void onReceiveJSONPFromUri(Map data, String Uri);
    public void onReceiveJSONP(JsonpProtocol result);
}
