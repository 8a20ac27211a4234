/*
 * Holds two server-driven media filters: whether this device model is on a whitelist, and which
 * broadcast groups and app channels are excluded. The static block seeds the model flag from a
 * built-in list and creates empty containers. queryBroadCastGroupFilter fetches the config over
 * HTTP, parses it on the task executor, then passes the results back to the looper that delivered
 * the response, where the statics are replaced. The three query methods only read those statics.
 * Until a query succeeds, they answer from the built-in model list and from empty group data.
 */
package com.garvato.core.media;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.UriConfig;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * broadCast filter
 */
public class BroadCastGroupFilter {

    private static final String TAG = "MediaBroadCastGroupFilter";

    /**
     * Starts from the built-in model list in the static block. A successful query overwrites it
     * with the result of matching against the server's list.
     */
    private static boolean sModelMatched = false;
    /**
     * Maps a channel key to the broadcast groups allowed on it. A key that is absent here means
     * that channel is not filtered at all.
     */
    private static Map<String, List<Integer>> sBroadCastGroupMap;
    /**
     * Channels listed under "lineBlank" in the server config. isChannelAllowed rejects any app
     * channel found here.
     */
    private static List<String> sBroadCastGroupList;

    static {
        // Entries are compared with Build.MODEL by exact, case-sensitive equality, and the loop
        // stops at the first match.
        String[] whiteModelList = new String[] {
                "vivo X6S A",
                "vivo Xplay5A",
                "vivo X6Plus D",
                "N5209",
                "OPPOR7t",
                "Le X620",
                "MI 5",
                "SM-G9200",
                "SM-G9300",
                "HUAWEI GRA-TL00",
                "HUAWEI MT7-TL10",
                "H60-L01",
                "MX5",
                "MX4 Pro",
                "HTC M9ew",
                "Meitu M4",
                "EVA-AL00"
        };

        for (String model : whiteModelList) {
            if (null != model && model.equals(Build.MODEL)) {
                sModelMatched = true;
                break;
            }
        }

        // Created here so the read methods never see null before the first query finishes. The
        // query later refills these same instances in place rather than replacing them.
        sBroadCastGroupMap = new HashMap<String, List<Integer>>();
        sBroadCastGroupList = new ArrayList<String>();
    }

    /**
     * Asynchronous. On an HTTP error or an empty body nothing is updated, so the previous values
     * remain.
     */
    public static void queryBroadCastGroupFilter() {
        MLogger.info(TAG, "queryBroadCastGroupFilterConfig");
        HttpManager.getInstance().submitStringRequest(UriConfig.BROADCAST_GROUP_FILTER_URL, RequestParamsFactory.getDefaultParams(), new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "onResponse:" + response);
                if (response != null && response.length() != 0) {
                    // Slots shared between the worker runnable and the handler runnable: 0 holds
                    // the Boolean model flag, 1 the group map and 2 the blank-channel list. A slot
                    // left null tells the handler runnable to keep the current static.
                    final Object[] results = new Object[3];
                    // Captures the looper of the thread that delivers the response, so the statics
                    // are written back on that thread and not on the executor.
                    final SafeHandler handler = new SafeHandler(Looper.myLooper());
                    //Parse the JSON data on the task executor, then apply the results on the calling looper
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject resultJo = new JSONObject(response);
                                //H265 model filter
                                JSONObject h265Jo = resultJo.optJSONObject("h265");
                                // A missing "h265" object or "whiteModelsV3" array leaves
                                // modelArray null. That yields a false model flag below, not an
                                // exception.
                                JSONArray modelArray = h265Jo != null ? h265Jo.optJSONArray("whiteModelsV3") : null;
                                //BroadCast Group
                                JSONObject resultGroupJo = resultJo.optJSONObject("broadCastV2");

                                Map<String, List<Integer>> broadCastMap = new HashMap<String, List<Integer>>();
                                List<String> broadCastList = new ArrayList<String>();
                                // If "broadCastV2" is absent, resultGroupJo is null and this line
                                // throws into the catch before any slot is filled. In that case
                                // none of the three statics change.
                                Iterator keys = resultGroupJo.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    // The "lineBlank" value is read as text and parsed as a list
                                    // of channel strings. Every other key is a channel key whose
                                    // value parses as a list of allowed group integers. Example:
                                    // {"lineBlank":["a"],"k1":[1,2]} gives the list [a] and the
                                    // map {k1:[1,2]}.
                                    if (key.equals("lineBlank")) {
                                        String value = resultGroupJo.getString(key);
                                        broadCastList.addAll(JsonParser.parseList(value, String.class));
                                    } else {
                                        String value = resultGroupJo.getString(key);
                                        List<Integer> list = JsonParser.parseList(value, Integer.class);
                                        broadCastMap.put(key, list);
                                    }
                                }

                                results[1] = broadCastMap;
                                results[2] = broadCastList;

                                // The server list replaces the built-in one. If the server's array
                                // lacks this model, the flag becomes false even when the built-in
                                // list matched.
                                boolean modelMatch = false;
                                if (modelArray != null) {
                                    for (int i = 0; i < modelArray.length(); i++) {
                                        if (Build.MODEL != null && Build.MODEL.equals(modelArray.optString(i))) {
                                            modelMatch = true;
                                            break;
                                        }
                                    }
                                }
                                if (modelMatch) {
                                    results[0] = true;
                                } else {
                                    results[0] = false;
                                }
                            } catch (Throwable e) {
                                MLogger.error(TAG, "queryBroadCastGroupFilterConfig onResponse error! " + e);
                            }

                            // Runs even after a parse failure. Any null slots then leave the
                            // matching statics untouched.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (results[0] != null && results[0] instanceof Boolean) {
                                        sModelMatched = (Boolean) results[0];
                                    }
                                    if (results[1] != null && results[1] instanceof Map) {
                                        // Cleared and refilled rather than reassigned, so the same
                                        // map instance stays in use. An empty server group object
                                        // removes all group filtering.
                                        sBroadCastGroupMap.clear();
                                        sBroadCastGroupMap.putAll((Map<String, List<Integer>>) results[1]);
                                    }
                                    // The instanceof ArrayList check matches the ArrayList built
                                    // by the worker above.
                                    if (results[2] != null && results[2] instanceof ArrayList) {
                                        sBroadCastGroupList.clear();
                                        sBroadCastGroupList.addAll((ArrayList<String>) results[2]);
                                    }
                                }
                            }, 0);
                        }
                    }, 0);

                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "queryBroadCastGroupFilterConfig onErrorResponse! " + error);
            }
        });
    }

    public static boolean isModelMatched() {
        return sModelMatched;
    }

    /**
     * Returns true only when the channel has a configured group list that does not contain
     * broadCastGroup. Example with map {k1:[1,2]}: ("k1",3) returns true, ("k1",2) returns false,
     * and ("k9",3) returns false because k9 is not configured.
     */
    public static boolean isBroadCastGroupFiltered(String channelKey, Integer broadCastGroup) {
        if (sBroadCastGroupMap != null && sBroadCastGroupMap.containsKey(channelKey)
                && !sBroadCastGroupMap.get(channelKey).contains(broadCastGroup)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Allowed unless AppInfo.getChannel's value appears in the "lineBlank" list, so an empty list
     * allows every channel.
     */
    public static boolean isChannelAllowed(Context context) {
        boolean isChannelAllowed = !sBroadCastGroupList.contains(AppInfo.getChannel(context));

        return isChannelAllowed;
    }
}
