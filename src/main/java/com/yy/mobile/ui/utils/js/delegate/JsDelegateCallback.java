/*
 * Declares the callbacks a delegate receives: five JSON-payload events, a download-task notice, a
 * close notice and a Boolean result.
 */
package com.yy.mobile.ui.utils.js.delegate;

import com.garvato.core.download.DownloadFileInfo;

import org.json.JSONObject;

public interface JsDelegateCallback {
    void onFirstEvent(JSONObject data);

    void onSecondEvent(JSONObject data);

    void onThirdEvent(JSONObject data);

    void onFourthEvent(JSONObject data);

    void onFifthEvent(JSONObject data);

    void onDownloadTask(DownloadFileInfo downloadTask);

    void onClose();

    void onResult(Boolean state);
}
