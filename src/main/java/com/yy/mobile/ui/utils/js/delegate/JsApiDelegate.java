package com.yy.mobile.ui.utils.js.delegate;

import org.json.JSONObject;

/**
 * The web page's events under the names a web screen handles them: JsDelegateCallback's events in
 * their order (progress, login required, web message, height change, web event). Closing does
 * nothing unless a screen handles it.
 */
public abstract class JsApiDelegate implements JsDelegateCallback {

    public abstract void onProgressEvent(JSONObject data);

    public abstract void onLoginRequired(JSONObject data);

    public abstract void onWebMessage(JSONObject data);

    public abstract void onHeightChanged(JSONObject data);

    public abstract void onWebEvent(JSONObject data);

    @Override
    public void onFirstEvent(JSONObject data) {
        onProgressEvent(data);
    }

    @Override
    public void onSecondEvent(JSONObject data) {
        onLoginRequired(data);
    }

    @Override
    public void onThirdEvent(JSONObject data) {
        onWebMessage(data);
    }

    @Override
    public void onFourthEvent(JSONObject data) {
        onHeightChanged(data);
    }

    @Override
    public void onFifthEvent(JSONObject data) {
        onWebEvent(data);
    }

    @Override
    public void onClose() {
    }
}
