package com.yy.mobile.ui.utils.js.bridge;

/**
 * A bridge callback that only takes the page's answer; a missing page handler is ignored.
 */
public abstract class JsBridgeCallback implements BridgeCallback {

    @Override
    public void onJsHandlerNotFound(String callbackID, String handlerName) {
    }
}
