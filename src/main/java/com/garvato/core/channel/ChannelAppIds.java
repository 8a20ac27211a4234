/*
 * Keeps an in-memory table of which appIds each channel supports, loaded from a JSON config
 * fetched over HTTP. The single instance registers with CoreManager when it is created, so a
 * connectivity change to any state other than NetworkUnavailable requests the config from the
 * fixed config URL. A non-empty response unregisters it, and a request error registers it again so
 * the next change retries. The response fills a default appId list and a map from top sid to
 * per-channel maps. The getters look up a top sid and sub sid pair in that map and fall back to
 * the defaults.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.CacheEntryForever;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.UrlConfig;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAppIds {
    private static ChannelAppIds instance = null;
    /**
     * Keyed by top sid as a decimal string; each ChannelAppIdInfo maps sid strings (the top sid
     * itself and any nested sub sids) to their appId lists. It is rebuilt only when a response
     * carries a non-empty "specific" array.
     */
    private HashMap<String, ChannelAppIdInfo> specificAppIdInfos = new HashMap<String, ChannelAppIdInfo>();
    /**
     * Used whenever a lookup finds no channel-specific entry; replaced only when a response
     * carries a non-empty "supports" array, and emptied when a response body is empty.
     */
    private ArrayList<Integer> defaultAppIds = new ArrayList<Integer>();
    /**
     * Holds the result of the most recent getAppIdsAndCache call; stays null until that method
     * runs, and getLastAppIds substitutes the defaults meanwhile.
     */
    private ArrayList<Integer> lastAppIds;

    private ChannelAppIds(){
        // The @CoreEvent connectivity handler below relies on this registration, which happens as
        // soon as getInstance first creates the instance.
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ChannelAppIds getInstance() {
        // Checks again under the class lock so a caller that waited for the lock does not
        // construct and register a second instance.
        if (instance == null) {
            synchronized (ChannelAppIds.class) {
                if(instance == null) {
                    instance = new ChannelAppIds();
                }
            }
        }
        return instance;
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        MLogger.info("ChannelAppID", "onConnectivityChange previousState:" + previousState + ", currentState:" + currentState);
        // Any state other than NetworkUnavailable triggers a fresh config request; previousState
        // is only logged.
        if (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            requestAppIdConfig(UrlConfig.AppIdConfigUrl);
        }
    }

    /**
     * Submits the request and returns at once; the tables change only later, inside the response
     * callback, so lookups made before then see the previous (possibly empty) data.
     */
    public void requestAppIdConfig(String url) {
        MLogger.info("ChannelAppID", "request channel appId config");
        RequestParams params = new DefaultRequestParams();
        params.setCachePolicy(new CacheEntryForever());
        HttpManager.getInstance().submitStringRequest(url, params, new ResponseListener<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(String response) {
                // An empty body is not parsed: the else branch clears both tables, and no
                // removeClient call is made.
                if (!EmptyUtils.empty(response)) {
                    try {
                        MLogger.info("ChannelAppID", "response = " + response);
                        JSONObject object = new JSONObject(response);
                        if (object != null) {
                            // parse default appIds
                            JSONArray supportsArray = object.optJSONArray("supports");
                            if (supportsArray != null && supportsArray.length() > 0) {
                                // Clearing happens only once a non-empty array has arrived, so a
                                // response without "supports" keeps the previous defaults. optInt
                                // yields 0 for an entry that is not a number, and that 0 is stored
                                // like any other id.
                                defaultAppIds.clear();
                                for (int i = 0; i < supportsArray.length(); i++) {
                                    int defaultAppId = supportsArray.optInt(i);
                                    defaultAppIds.add(defaultAppId);
                                }
                            }

                            // parse specific appIds
                            JSONArray specificArray = object.optJSONArray("specific");
                            if (specificArray != null && specificArray.length() > 0) {
                                // As with the defaults, the old specific table survives a response
                                // whose "specific" array is missing or empty; otherwise it is
                                // dropped and rebuilt from this response.
                                specificAppIdInfos.clear();
                                for (int i = 0; i < specificArray.length(); i++) {
                                    JSONObject itemObject = specificArray.optJSONObject(i);
                                    if (itemObject != null) {
                                        JSONArray sidsArray = itemObject.optJSONArray("sids");
                                        if (sidsArray != null && sidsArray.length() > 0) {
                                            // topSid is assigned only by the two-level loop below,
                                            // so it ends as the item's last sid; if the item has
                                            // no "supports" it stays 0 and the item's nested sub
                                            // sids are skipped.
                                            int topSid = 0;
                                            // parse 2 level objs
                                            JSONArray supportsAppIdArray = itemObject.optJSONArray("supports");
                                            if (supportsAppIdArray != null && supportsAppIdArray.length() > 0) {
                                                ArrayList<Integer> appIdsTmp = new ArrayList<Integer>();
                                                for (int j = 0; j < supportsAppIdArray.length(); j++) {
                                                    int appId = supportsAppIdArray.optInt(j);
                                                    appIdsTmp.add(appId);
                                                }
                                                // now build the channel appIds map relations
                                                for (int k = 0; k < sidsArray.length(); k++) {
                                                    ChannelAppIdInfo channelAppIdInfo = new ChannelAppIdInfo();
                                                    topSid = sidsArray.optInt(k);
                                                    channelAppIdInfo.channelMapAppIds.put(String.valueOf(topSid), appIdsTmp);
                                                    specificAppIdInfos.put(String.valueOf(topSid), channelAppIdInfo);
                                                }
                                            }

                                            // parse 3 level objs
                                            JSONArray specificArrayTmp = itemObject.optJSONArray("specific");
                                            if (specificArrayTmp != null && specificArray.length() > 0) {
                                                for (int j = 0; j < specificArrayTmp.length(); j++) {
                                                    JSONObject childItemObject = specificArrayTmp.optJSONObject(j);
                                                    if (childItemObject != null) {
                                                        JSONArray sidsArrayTmp = childItemObject.optJSONArray("sids");
                                                        if (sidsArrayTmp != null && sidsArrayTmp.length() > 0) {
                                                            JSONArray appIdsArrayTmp = childItemObject.optJSONArray("supports");
                                                            if (appIdsArrayTmp != null && appIdsArrayTmp.length() > 0) {
                                                                ArrayList<Integer> appIdsChild = new ArrayList<Integer>();
                                                                for (int k = 0; k < appIdsArrayTmp.length(); k++) {
                                                                    int appId = appIdsArrayTmp.optInt(k);
                                                                    appIdsChild.add(appId);
                                                                }
                                                                for (int k = 0; k < sidsArrayTmp.length(); k++) {
                                                                    long subSid = sidsArrayTmp.optLong(k);
                                                                    // Sub sids attach to every top sid of this item. With the
                                                                    // example above and a nested
                                                                    // {"sids":[100],"supports":[3]}, "11" becomes
                                                                    // {"11":[1,2],"100":[3]} and "10" gains "100" as well.
                                                                    if (topSid != 0) {
                                                                        for (int m = 0; m < sidsArray.length(); m++) {
                                                                            String topKey = String.valueOf(sidsArray.optInt(m));
                                                                            // Only top sids that the two-level step gave an
                                                                            // entry are extended, and they all share the one
                                                                            // appIdsChild list.
                                                                            ChannelAppIdInfo channelAppIdInfo = specificAppIdInfos.get(topKey);
                                                                            if (channelAppIdInfo != null) {
                                                                                channelAppIdInfo.channelMapAppIds.put(String.valueOf(subSid), appIdsChild);
                                                                                specificAppIdInfos.put(topKey, channelAppIdInfo);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            MLogger.info("ChannelAppID", "defaultSupportsAppIds = " + defaultAppIds.toString() + " specificChannelAppIdInfo = " + specificAppIdInfos.toString());
                        }
                    } catch (JSONException e) {
                        // The opt accessors in the loops return defaults instead of throwing, so
                        // this mainly catches a body that is not a JSON object, which fails before
                        // either table is cleared.
                        MLogger.error(this, e);
                    }
                    // Reached for any non-empty body, even one that failed to parse, so the
                    // instance stops being a CoreManager client and connectivity changes no longer
                    // reach onConnectivityChange.
                    CoreManager.removeClient(ChannelAppIds.this);
                } else {
                    specificAppIdInfos.clear();
                    defaultAppIds.clear();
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
                MLogger.info("ChannelAppID", "onErrorResponse " + error);
                // Registers the instance again so the next connectivity change other than
                // NetworkUnavailable retries the request.
                CoreManager.removeClient(ChannelAppIds.this);
                CoreManager.addClient(ChannelAppIds.this);
            }
        });
    }

    /**
     * One entry of the specific table, mapping sid strings to appId lists for one top sid. As a
     * non-static inner class, each instance holds a reference to the ChannelAppIds that created
     * it.
     */
    public class ChannelAppIdInfo {
        public HashMap<String, ArrayList<Integer>> channelMapAppIds = new HashMap<String, ArrayList<Integer>>();

        public ChannelAppIdInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ChannelAppIdInfo{")
                    .append("channelMapAppIdInfo=").append(channelMapAppIds.toString())
                    .append("}");
            return sb.toString();
        }
    }

    /**
     * Returns the live map, not a copy, so callers see the next response's rebuild, and any change
     * they make alters later lookups.
     */
    public HashMap<String, ChannelAppIdInfo> getSpecificAppIdInfos() {
        if (specificAppIdInfos == null) {
            specificAppIdInfos = new HashMap<String, ChannelAppIdInfo>();
        }
        return specificAppIdInfos;
    }

    /**
     * 根据sid，ssid查找appIds，先查2级
     */
    public ArrayList<Integer> getAppIds(long topSid, long subSid) {
        // The sub sid key inside the top sid's entry is tried first, then the top sid's own key,
        // then the defaults. With "11" -> {"11":[1,2],"100":[3]}, (11,100) gives [3], (11,200)
        // gives [1,2] and (12,100) gives the defaults. The stored list itself is returned.
        ArrayList<Integer> appIds;
        if (specificAppIdInfos != null && specificAppIdInfos.size() > 0) {
            ChannelAppIdInfo channelAppIdInfo = specificAppIdInfos.get(String.valueOf(topSid));
            if (channelAppIdInfo != null && channelAppIdInfo.channelMapAppIds != null && channelAppIdInfo.channelMapAppIds.size() > 0) {
                appIds = channelAppIdInfo.channelMapAppIds.get(String.valueOf(subSid));
                if (EmptyUtils.empty(appIds)) {
                    appIds = channelAppIdInfo.channelMapAppIds.get(String.valueOf(topSid));
                    if (EmptyUtils.empty(appIds)) {
                        appIds = getDefaultAppIds();
                    }
                }
            } else {
                appIds = getDefaultAppIds();
            }
        } else {
            appIds = getDefaultAppIds();
        }
        return appIds;
    }

    /**
     * Uses the same lookup order as getAppIds, but each branch also stores the chosen list in
     * lastAppIds before returning it, so getLastAppIds can hand it back later without the sids.
     */
    public ArrayList<Integer> getAppIdsAndCache(long topSid, long subSid) {
        ArrayList<Integer> appIds;
        if (specificAppIdInfos != null && specificAppIdInfos.size() > 0) {
            ChannelAppIdInfo channelAppIdInfo = specificAppIdInfos.get(String.valueOf(topSid));
            if (channelAppIdInfo != null && channelAppIdInfo.channelMapAppIds != null && channelAppIdInfo.channelMapAppIds.size() > 0) {
                appIds = channelAppIdInfo.channelMapAppIds.get(String.valueOf(subSid));
                if (!EmptyUtils.empty(appIds)) {
                    lastAppIds = appIds;
                    return appIds;
                }
                appIds = channelAppIdInfo.channelMapAppIds.get(String.valueOf(topSid));
                if (!EmptyUtils.empty(appIds)) {
                    lastAppIds = appIds;
                    return appIds;
                }
            }
        }
        lastAppIds = getDefaultAppIds();
        appIds = lastAppIds;
        return appIds;
    }

    public ArrayList<Integer> getLastAppIds() {
        // Before any getAppIdsAndCache call, falls back to the current defaults instead of
        // returning null.
        return lastAppIds == null ? getDefaultAppIds() : lastAppIds;
    }

    /**
     * True only when the top sid's entry has a non-empty list under the sub sid or under the top
     * sid. Default appIds never make this true, so false means getAppIds would fall back to the
     * defaults.
     */
    public boolean hasAppIds(long topSid, long subSid) {
        boolean isValid = false;
        if (specificAppIdInfos != null && specificAppIdInfos.size() > 0) {
            ChannelAppIdInfo channelAppIdInfo = specificAppIdInfos.get(String.valueOf(topSid));
            if (channelAppIdInfo != null && channelAppIdInfo.channelMapAppIds != null && channelAppIdInfo.channelMapAppIds.size() > 0) {
                isValid = !EmptyUtils.empty(channelAppIdInfo.channelMapAppIds.get(String.valueOf(subSid)));
                if (!isValid) {
                    isValid = !EmptyUtils.empty(channelAppIdInfo.channelMapAppIds.get(String.valueOf(topSid)));
                }
            }
        }
        return isValid;
    }

    /**
     * Returns the live list, which a later response clears and refills in place, so a caller
     * holding it sees those changes.
     */
    public ArrayList<Integer> getDefaultAppIds() {
        if (defaultAppIds == null) {
            defaultAppIds = new ArrayList<Integer>();
        }
        return defaultAppIds;
    }
}
