/*
 * Routes an anchor authorization result to an abstract callback chosen by its result code, so a
 * subclass only decides how each outcome is presented. onAuthResult logs the code and then
 * switches on it. Some codes share a callback, and some produce no callback at all. Subclasses
 * also supply destroy to release their own resources.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AuthResultListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.mobilelive.AnchorAuthResult;

public abstract class BaseAuthResultHandler implements AuthResultListener {

    @Override
    public void onAuthResult(AnchorAuthResult authResult) {
        // Logging happens before dispatch, so every result appears in the log, including codes
        // that trigger no callback.
        MLogger.info(this, "onAuthResult resultcode:" + authResult.authResultCode);
        switch (authResult.authResultCode) {
            case 2:
                onBindPhoneRequired(authResult);
                break;
            case 100:
                onSendMessageTimeout(authResult);
                break;
            // Codes 3 and 6 both go to onAuthErrorMessage.
            case 3:
            case 6:
                onAuthErrorMessage(authResult);
                break;
            case 4:
                onErrorMessageNoLink(authResult);
                break;
            case 5:
                onGetChannelFailed(authResult);
                break;
            case 7:
                onRealNameRequired(authResult);
                break;
            // Code 9 is consumed silently and no callback runs.
            case 9:
                break;
            case 8:
                onRealNameAuthing(authResult);
                break;
            // For code 0, an error is reported only when the channel id is zero or negative; a
            // positive id calls nothing.
            case 0:
                if (authResult.getAuthCid() <= 0) {
                    onChannelIdError(authResult);
                }
                break;
            // Any code not listed above, for example 1 or 10, ends up in onUnknownResult.
            default:
                onUnknownResult(authResult);
        }
    }

    public abstract void onChannelIdError(AnchorAuthResult result);

    public abstract void onBindPhoneRequired(AnchorAuthResult result);

    public abstract void destroy();

    public abstract void onSendMessageTimeout(AnchorAuthResult result);

    public abstract void onAuthErrorMessage(AnchorAuthResult result);

    public abstract void onGetChannelFailed(AnchorAuthResult result);

    public abstract void onErrorMessageNoLink(AnchorAuthResult result);

    public abstract void onRealNameRequired(AnchorAuthResult result);

    public abstract void onRealNameAuthing(AnchorAuthResult result);

    public abstract void onUnknownResult(AnchorAuthResult result);
}
