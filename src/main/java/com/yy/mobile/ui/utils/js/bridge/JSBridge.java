/*
 * Exposes methods to page JavaScript; each annotated method forwards to the bridge client given at
 * construction and does nothing when that client is null. WVJSBridgeClient registers it under the
 * name wvJSBridgeObject.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.webkit.JavascriptInterface;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class JSBridge {

    private JSBridgeClient bridgeClient = null;

    public JSBridge(JSBridgeClient bridgeClient) {
        this.bridgeClient = bridgeClient;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @JavascriptInterface
    public void javaScriptMessageBridge(String msgs) {
        if(bridgeClient != null) {
            bridgeClient.handleMessageFromJs(msgs);
        }
    }

    @JavascriptInterface
    public void onJsHandlerNotFound(String callbackID, String handlerName) {
        MLogger.verbose(this, "devuser, onJsHandlerNotFound, callbackId = " + callbackID + ", handlerName = " + handlerName);
        if(bridgeClient != null) {
            bridgeClient.notifyHandlerNotFound(callbackID, handlerName);
        }
    }

}
