/*
 * Declares methods, layered on ICoreClient, for web activity events: most take an activity id
 * string, and the rest carry a lamp id, channel id or JSON object, some with a JavaScript callback
 * to answer.
 */
package com.garvato.core.webview;

import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.garvato.core.ICoreClient;

import org.json.JSONObject;

public interface IWebViewClient extends ICoreClient {
    public void lampOpen(String lampId, String jsCallback);

    public void startWebByActId(String actId, String actUrl, String lampUrl, boolean isAnchor);

    public void closeWebByactId(String actId);

    public void addNewWebLayout(String channelId, IApiModule.JsCallback jsCallback);

    public void showOrHideWebByActId(String actId, IApiModule.JsCallback jsCallback);

    public void closeActWindow(String actId);

    public void updateCompetRevenueAct(String actId, String data);

    public void openActWindow(JSONObject jsonObject);

    public void resWebToServer(String actId, String dataS);
}
