/*
 * Receives reply data for a bridge call, or notice that the page has no handler for it.
 */
package com.yy.mobile.ui.utils.js.bridge;

public interface BridgeCallback {
    void callback(Object data);

    void onJsHandlerNotFound(String callbackID, String handlerName);
}
