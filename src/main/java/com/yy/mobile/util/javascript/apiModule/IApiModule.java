package com.yy.mobile.util.javascript.apiModule;

/**
 * A group of methods a web page calls by module name through the JavaScript bridge.
 */
public interface IApiModule {

    String moduleName();

    /** Runs method with the JSON text params; the result goes back to the page as text. */
    String invoke(String method, String params, JsCallback jsCallback);

    void release();

    /** Hands a JSON result to the page's callback later. */
    interface JsCallback {
        void invokeCallback(String jsonParam);
    }

    /** One method of a module. */
    interface IApiMethod {
        String invoke(String params, JsCallback jsCallback);
    }
}
