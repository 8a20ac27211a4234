/*
 * Handles one named call from the page, replying through the given callback.
 */
package com.yy.mobile.ui.utils.js.bridge;

public interface BridgeHandler {
    void handle(Object data, BridgeCallback callback);
}
