/*
 * Contract for a two-way message bridge between native code and a page: register named handlers,
 * call page handlers with optional reply callbacks, feed in raw page messages, and reset or tear
 * down.
 */
package com.yy.mobile.ui.utils.js.bridge;

public interface JSBridgeClient {

    void registerHandler(String handlerName, BridgeHandler handler);

    void callHandler(String handlerName, Object data, BridgeCallback callBack);

    void notifyHandlerNotFound(String callbackID, String handlerName);

    void destory();

    void callHandler(String handlerName);

    void callHandler(String handlerName, Object data);

    void handleMessageFromJs(String msgs);

    void unregisterHandler(String handlerName);

    void reset();

}
