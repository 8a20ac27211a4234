/*
 * Fetches channel chat switches and a play-window state over HTTP and keeps the switches in a
 * process-wide singleton. Both chat requests send typeKey=channelchat and parse the same response
 * shape into chatTextEnabled and chatTicketEnabled. requestChatConfig returns early within two
 * minutes of the last response, while requestNoCacheChatConfig always sends and sets a cache
 * policy that returns no entry. A response to either method moves lastRequestTime forward and so
 * also throttles requestChatConfig. requestShowWindowState instead stores an integer state in
 * CommonPrefs.
 */
package com.garvato.core.channel;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CachePolicy;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.utils.RequestParamsFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelChatConfig {
    private static ChannelChatConfig instance = null;
    private static final String KEY_CODE = "code";
    private static final String DATA = "data";
    /**
     * Set when a response arrives, not when a request is sent, so calls made while a request is in
     * flight are not throttled; the initial 0 lets the first call through.
     */
    public long lastRequestTime = 0;
    /**
     * Both switches start false and change only when a response with code 0 lists the matching
     * item.
     */
    public boolean chatTextEnabled = false;
    public boolean chatTicketEnabled = false;
    /**
     * CommonPrefs key under which requestShowWindowState stores the server's state value.
     */
    public static final String SHOW_WINDOW_PREF_KEY = "gameliveshowwindow";

    private ChannelChatConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ChannelChatConfig getInstance() {
        if (instance == null) {
            synchronized (ChannelChatConfig.class) {
                if (instance == null) {
                    instance = new ChannelChatConfig();
                }
            }
        }
        return instance;
    }

    public void requestChatConfig(String url) {
        // 2 * 60 * 1000 is 120000 ms. Example: after a response at t=1000000, a call at t=1090000
        // (90000 elapsed) returns early and one at t=1120001 goes ahead; the bound is inclusive,
        // so exactly 120000 ms still returns.
        if (System.currentTimeMillis() - lastRequestTime <= 2 * 60 * 1000) {
            MLogger.info("ChannelChatConfig", "reqChannelChatConfig is return");
            return;
        }

        ResponseListener<String> listener = new ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    MLogger.info("ChannelChatConfig", "reqChannelChatConfig response = " + response);
                    // Stamped before parsing, so even a body that fails to parse starts a new
                    // two-minute window.
                    lastRequestTime = System.currentTimeMillis();
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when "code" is missing or not numeric, so such a body is
                    // treated as a success.
                    int code = object.optInt(KEY_CODE);
                    if (code == 0) {
                        JSONArray array = object.optJSONArray(DATA);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                if (jsonObject != null) {
                                    // A switch turns on only when "switchs" is the string "1"; any
                                    // other value, or a missing one (optString gives ""), turns it
                                    // off. Items with other keys are ignored, and a switch absent
                                    // from the list keeps its previous value.
                                    if (jsonObject.optString("itemKey").equals("channelchattext")) {
                                        chatTextEnabled = jsonObject.optString("switchs").equals("1");
                                    }
                                    if (jsonObject.optString("itemKey").equals("channelchatticket")) {
                                        chatTicketEnabled = jsonObject.optString("switchs").equals("1");
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Catching Throwable means malformed JSON is only logged; the flags keep
                    // whatever earlier items in the loop already set.
                    MLogger.error(this, t);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                // An error leaves lastRequestTime untouched, so a failed attempt does not throttle
                // the next call.
                MLogger.warn(this, "requst reqChannelChatConfig data error.");
            }

        };

        RequestParams params = RequestParamsFactory.getDefaultRequestParams();
        params.put("typeKey", "channelchat");
        params.setCachePolicy(new PassthroughCachePolicy());
        MLogger.info("ChannelChatConfig", "reqChannelChatConfig url = " + url);
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
    }


    /**
     * Sends the same request and parsing as requestChatConfig but skips the two-minute check; its
     * response still updates lastRequestTime, so it delays the next requestChatConfig.
     */
    public void requestNoCacheChatConfig(String url) {

        ResponseListener<String> listener = new ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    MLogger.info("ChannelChatConfig", "reqNoCacheChannelChatConfig response = " + response);
                    lastRequestTime = System.currentTimeMillis();
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt(KEY_CODE);
                    if (code == 0) {
                        JSONArray array = object.optJSONArray(DATA);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                if (jsonObject != null) {
                                    if (jsonObject.optString("itemKey").equals("channelchattext")) {
                                        chatTextEnabled = jsonObject.optString("switchs").equals("1");
                                    }
                                    if (jsonObject.optString("itemKey").equals("channelchatticket")) {
                                        chatTicketEnabled = jsonObject.optString("switchs").equals("1");
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    MLogger.error(this, t);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.warn(this, "requst reqNoCacheChannelChatConfig data error.");
            }
        };

        RequestParams params = RequestParamsFactory.getDefaultRequestParams();
        params.put("typeKey", "channelchat");
        // never serve this request from the cache
        params.setCachePolicy(new CachePolicy() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Cache.Entry apply(Request request, Cache.Entry entry) {
                return null;
            }
        });
        MLogger.info("ChannelChatConfig", "reqNoCacheChannelChatConfig url = " + url);
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
    }

    /**
     * 是否显示播放窗页面
     */
    public void requestShowWindowState(String url) {
        // Sent with null params, so, unlike the chat requests, no typeKey and no cache policy are
        // set here.
        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(final String response) {
                // An empty body leaves the stored preference unchanged.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt yields 0 when "state" is missing or not numeric, and that 0 is
                        // written like a real value.
                        int state = object.optInt("state");
                        MLogger.debug("TvPartner", "[GameLiveHelper] state = " + state);
                        CommonPrefs.getInstance().putInt(SHOW_WINDOW_PREF_KEY, state);
                    } catch (Exception e) {
                        // A parse failure is logged, and the stored preference keeps its old
                        // value.
                        MLogger.errorWithStack("TvPartner", "[GameLiveHelper].[IsShowWindowRequest] ERROR", e);
                    }
                }
            }
        }, new ErrorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error("TvPartner", "[GameLiveHelper].[IsShowWindowRequest].[Failure].[Error]" + error);
            }
        });
    }
}
