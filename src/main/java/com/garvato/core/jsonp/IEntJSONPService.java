/*
 * Sends JSONP protocol objects and handles the JSONP response packets that come back.
 */
package com.garvato.core.jsonp;

import com.garvato.core.CoreMarker;

public interface IEntJSONPService extends CoreMarker {
    public void sendJSONP(JsonpProtocol entJSONProtocol);
    public void onResponse(JsonpResponse jsonpResponse);
}
