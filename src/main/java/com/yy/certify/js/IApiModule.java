package com.yy.certify.js;

/**
 * A named group of methods the certification page calls through JavaScriptInterface.invoke.
 */
public interface IApiModule {

    String moduleName();

    /** Runs method with the page's parameters; the result goes back to the page as JSON text. */
    String invoke(String method, String params, IJSCallback jsCallback);

    void release();

    /** Calls back into the page's script with JSON text. */
    interface IJSCallback {
        void invokeCallback(String jsonString);
    }

    /** One method of a module. */
    interface IApiMethod {
        String methodName();

        String invoke(String params, IJSCallback jsCallback);
    }
}
