/*
 * Fetches live-room data over HTTP and reports each result to registered client interfaces, naming
 * the callback method as a string. Each request method builds default parameters from
 * RequestParamsFactory and submits a string request through HttpManager, passing a response
 * listener and an error listener. The response listener parses the JSON body. On parse failures,
 * non-zero codes and network errors, the code still notifies the same callback, using null, zero
 * or an empty object. Recommendations are dispatched through this core's own notifyClients, while
 * subscriptions and anchor info go through the ClientNotifier core. postPluginEvent simply relays
 * an object onto the EventCenter bus.
 */
package com.garvato.core.live;

import com.yy.mobile.EventCenter;
import com.yy.mobile.http.CacheEntryForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.live.gson.AnchorLiveInfo;
import com.garvato.core.live.gson.HomePageInfo;
import com.garvato.core.live.gson.SubscriptionInfo;
import com.garvato.core.plugincenter.HomeEnterInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播公共部分(虚拟核心)
 */
public class LiveCoreImpl extends AbstractBaseCore implements LiveCore.LiveService, LiveInfoCore{
    public static final String DATA = "data";
    public static final String ID = "id";
    public static final String CODE = "code";
    public static final String TEMPLATE_ID = "templateId";
    /**
     * Matches the literal 0 that requestRecommendInfos compares the response code against.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;
    private static final String LIVE_LIST = "liveList";
    private static final String IS_LAST_PAGE = "isLastPage";
    public static final String MODULE_LIST = "moduleList";
    public static final String DATA_CODE = "dataCode";
    public static final String SUB_DATA_CODE = "subDataCode";
    public static final String PAGE = "page";
    public static final String TOTAL_COUNT = "totalCount";

    public LiveCoreImpl() {
    }

    @Override
    public void requestRecommendInfos(final Boolean isLog) {
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // optInt yields 0 when "code" is absent or not numeric, so a body without a
                    // code is treated as success.
                    if (result.optInt("code") != 0) {
                        LiveCoreImpl.this.notifyClients(IAnchorClient.class, "onGetRecommendInfos", null, false);
                    } else {
                        JSONArray data = result.optJSONArray("data");
                        // optJSONArray returns null both when "data" is missing and when it is not
                        // an array, so either case reports failure.
                        if (data == null) {
                            LiveCoreImpl.this.notifyClients(IAnchorClient.class, "onGetRecommendInfos", null, false);
                        } else {
                            // The array is turned back into a string because parseJsonList takes
                            // JSON text rather than a JSONArray.
                            List list = JsonParser.parseJsonList(data.toString(), HomePageInfo.HomePageItemInfo.class);
                            MLogger.info("JDOE", "getRecommendInfos result:" +list.toString());
                            LiveCoreImpl.this.notifyClients(IAnchorClient.class, "onGetRecommendInfos", list, isLog);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a parsing error ends here and is reported the same way as
                    // a non-zero code.
                    MLogger.error(this, e);
                    LiveCoreImpl.this.notifyClients(IAnchorClient.class, "onGetRecommendInfos", null, false);
                }

            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                MLogger.error(this, "asmith, getRecommendInfos onErrorResponse error = " + requestError);
                LiveCoreImpl.this.notifyClients(IAnchorClient.class, "onGetRecommendInfos", null, false);
            }
        };
        String url = UrlConfig.EntLiveListUrl;
        RequestParams params = RequestParamsFactory.createDefault();
        // The request always asks for a fixed count of 10 items.
        params.put("count", "10");
        com.yy.mobile.http.HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
    }

    @Override
    public void requestSubscriptions(long uuid, int startRow, int pageSize) {
        MLogger.info(this, "getSubscriptions uid:" +uuid);
        if(0 == uuid) {
            this.notifyClients(ISubscriptionClient.class, "onGetSubscriptions", new ArrayList(1), 0);
        } else {
            ResponseListener responseListener = new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // getJSONObject and getString throw when a key is missing, unlike the opt
                        // methods above, so a missing field falls into the catch and reports null
                        // with count 0.
                        JSONObject data = (new JSONObject(response)).getJSONObject("data");
                        List liveList = JsonParser.parseJsonList(data.getString("liveList"), SubscriptionInfo.class);
                        // liveCount is the server's figure and is passed separately from the
                        // parsed list's size.
                        int liveCount = data.getInt("liveCount");
                        CoreManager.getCore(ClientNotifier.class).notifyClients(ISubscriptionClient.class, "onGetSubscriptions", liveList, liveCount);
                    } catch (Exception e) {
                        MLogger.error(this, e);
                        CoreManager.getCore(ClientNotifier.class).notifyClients(ISubscriptionClient.class, "onGetSubscriptions", null, 0);
                    }
                }
            };
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(this, error);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ISubscriptionClient.class, "onGetSubscriptions", null, 0);
                }
            };
            String url = UrlConfig.LiveNoticeUrl;
            RequestParams params = RequestParamsFactory.createDefault();
            params.put("uid", String.valueOf(uuid));
            // startRow is sent under the "page" key.
            params.put("page", String.valueOf(startRow));
            params.put("pageSize", String.valueOf(pageSize));
            // Uses CacheEntryForever here, whereas requestAnchorInfo uses PassthroughCachePolicy.
            params.setCachePolicy(new CacheEntryForever());
            com.yy.mobile.http.HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        }
    }

    @Override
    public void requestAnchorInfo(long yyuid, long activeId, long recommendId, final int msgContext) {

        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String jsonData) {
                try {

                    MLogger.info(this, "onGetAnchorInfo = "+ jsonData);
                    JSONObject json = new JSONObject(jsonData);
                    // The "data" field is read as a string and parsed into AnchorLiveInfo. A
                    // missing field throws and goes to the catch.
                    AnchorLiveInfo info = JsonParser.parseJsonObject(json.getString("data"), AnchorLiveInfo.class);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorClient.class, "onGetAnchorInfo", info, msgContext);
                } catch (Throwable e) {
                    MLogger.error(this, e);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorClient.class, "onGetAnchorInfo", new AnchorLiveInfo(), msgContext);
                }

            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, error);
                CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorClient.class, "onGetAnchorInfo", new AnchorLiveInfo(), msgContext);
            }
        };
        String url = UrlConfig.LiveAnchorUrl;
        RequestParams params = RequestParamsFactory.createDefault();
        params.put("sid", String.valueOf(yyuid));
        params.put("ssid", String.valueOf(activeId));
        params.put("aid", String.valueOf(recommendId));
        params.setCachePolicy(new PassthroughCachePolicy());
        // The logged URL is built with appendParams, so it shows the query parameters in the same
        // form as the submitted request.
        MLogger.info(this, "getAnchorInfo  url = " + HttpManager.appendParams(url, params) + " msgContext = " + msgContext);
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
    }

    @Override
    public void postPluginEvent(HomeEnterInfo homeEnterInfo) {
        // A null argument is ignored; anything else is posted on the shared EventCenter for
        // whatever subscribers handle HomeEnterInfo.
        if(homeEnterInfo != null) {
            EventCenter.getInstance().post(homeEnterInfo);
        }
    }


}
