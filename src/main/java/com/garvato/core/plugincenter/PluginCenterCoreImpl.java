/*
 * Talks to the plugin center service for a channel: it posts signed JSON requests for the plugin
 * list, for the users holding OW rights and for setting that user list, then parses each reply and
 * reports it to IPluginCenterClient listeners through notifyClients. Replies land in shared state:
 * the latest PluginInfo, the OW user ids with their AuthorityInfo map, and a per-user list of
 * clicked plugin ids kept in UidPref. Pushed service data arrives through onReceiveSvcData, is
 * filtered by app id and routed by its header uri to plugin-living or OW-right-change
 * notifications. getURL and getAppId read the same environment flag, so the endpoint and the app
 * id always come from the same environment.
 */
package com.garvato.core.plugincenter;

import android.os.Build;

import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.yyapi.YYServiceApi;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCenterCoreImpl extends AbstractBaseCore implements PluginCenterCore {

    /**
     * Base endpoint; request paths such as v1/channel/plugins are appended to it directly, so it
     * must keep its trailing slash.
     */
    private static String URL = "https://plugincenter.example/";
    private static String TEST_URL = "https://test-plugincenter.example/";
    private static String TAG = "PluginCenterCoreImpl";

    // 权限信息
    private HashMap<Long, PluginInfo.AuthorityInfo> pluginAuthMap = new HashMap<>();
    /**
     * Ids of the users kept by onOwUsersLoaded; emptied at the start of each load and by
     * clearCache, and handed to UserCore.joinUserIds.
     */
    private List<Long> owUserIds = new ArrayList<>();
    /**
     * Latest parsed plugin list; replaced only after a reply parses, and set back to null by
     * resetPluginInfo.
     */
    private PluginInfo pluginInfo;

    // 已点击过的插件id
    private List<Integer> clickedPluginIds;

    /**
     * Registers for core events so onReceiveSvcData gets called, and pairs a cancel with a
     * subscribe for the same app id that onReceiveSvcData later filters on.
     */
    public PluginCenterCoreImpl() {
        CoreManager.addClient(this);
        CoreApiManager.getInstance().getApi(YYServiceApi.class).cancelSubscribe(getAppId());
        CoreApiManager.getInstance().getApi(YYServiceApi.class).subscribe(getAppId());
        MLogger.info(TAG, "PluginCenterCoreImpl init appid" + getAppId());
    }

    @Override
    public HashMap<Long, PluginInfo.AuthorityInfo> getAuthorityInfoMap() {
        return pluginAuthMap;
    }

    @Override
    public List<Long> getExcludedUids() {
        return owUserIds;
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public boolean hasPluginInfo() {
        return false;
    }

    @Override
    public void resetPluginInfo() {
        // Dropping clickedPluginIds makes the next loadClickedPluginIds read the preference again,
        // under whichever user id is current at that point.
        pluginInfo = null;
        clickedPluginIds = null;
    }

    /// Https

    @Override
    public void requestOwRights(final long uid, final long topCid, final long subCid) {
        // Every request shares one envelope: appId and sign at the top level, with the call's own
        // fields nested under "data".
        try {
            JSONObject root = new JSONObject();
            root.put("appId", getAppId());
            root.put("sign", AuthSDK.getSign(String.valueOf(5893)));

            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("topCid", topCid);
            body.put("subCid", subCid);
            // roleType is the caller's role in this channel, taken from the login power info by
            // getChannelRole.
            body.put("roleType", getChannelRole(topCid, subCid, uid));
            body.put("platform", "android");
            body.put("appVer", AppInfo.getInstance(YYApp.gContext).getVersionName());
            body.put("systemVer", Build.VERSION.RELEASE);
            body.put("device", CoreManager.getCore(StatisticApi.class).getDeviceId(AppConfig.getInstance().getAppContext()));
            body.put("entliveVer", "");

            root.put("data", body);

            // On success the reply goes to parsePluginsResponse; network errors and JSON build
            // failures both reach clients as onGetPlugsError, carrying a RequestError or a
            // JSONException respectively.
            StringPostRequest strReq = new StringPostRequest<String>(
                    (getURL() + "v1/channel/plugins"),
                    new DefaultRequestParams(),
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parsePluginsResponse(response);
                            MLogger.info(TAG, "[getPlugs] response=" + response);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            notifyClients(IPluginCenterClient.class, "onGetPlugsError", error);
                            MLogger.error(TAG, "[getPlugs][onErrorResponse] error=" + error.toString());
                        }
                    });

            strReq.setString(root.toString());
            strReq.setPriority(Request.Priority.HIGH);
            HttpManager.getInstance().submitRequest(strReq);
            MLogger.info(TAG, "[getPlugs] jsonParams=" + body.toString());
        } catch (JSONException e) {
            notifyClients(IPluginCenterClient.class, "onGetPlugsError", e);
            MLogger.error(TAG, "[getPlugs]" + "error=" + e.toString());
        }
    }

    /**
     * Uses the same envelope as requestOwRights with a smaller body; the reply goes through
     * parseOwUsersResponse, which refreshes owUserIds and pluginAuthMap before signalling
     * getOwUserSuccess.
     */
    @Override
    public void requestOwUserList(final long uid, final long topCid, final long subCid) {
        try {
            JSONObject root = new JSONObject();
            root.put("appId", getAppId());
            root.put("sign", AuthSDK.getSign(String.valueOf(5893)));

            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("topCid", topCid);
            body.put("subCid", subCid);
            body.put("platform", "android");
            root.put("data", body);

            StringPostRequest strReq = new StringPostRequest<String>(
                    (getURL() + "v1/channel/owRightsUsers"),
                    new DefaultRequestParams(),
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseOwUsersResponse(response);
                            MLogger.info(TAG, "[getOwUsers] response=" + response);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            notifyClients(IPluginCenterClient.class, "onGetOwUserError", error);
                            MLogger.error(TAG, "[getOwUsers]" + "error=" + error.toString());
                        }
                    });

            strReq.setString(root.toString());
            strReq.setPriority(Request.Priority.HIGH);
            HttpManager.getInstance().submitRequest(strReq);
            MLogger.info(TAG, "[getOwUsers] ");
        } catch (JSONException e) {
            notifyClients(IPluginCenterClient.class, "onGetOwUserError", e);
            MLogger.error(TAG, "[getOwUsers]" + "error=" + e.toString());
        }
    }

    @Override
    public void setOwUserListForChannel(final long uid, final long topCid, final long subCid, List<Long> owUsers) {
        try {
            JSONObject root = new JSONObject();
            root.put("appId", getAppId());
            root.put("sign", AuthSDK.getSign(String.valueOf(5893)));

            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("topCid", topCid);
            body.put("subCid", subCid);
            body.put("platform", "android");

            // A null owUsers list still sends an empty owRightsUsers array instead of leaving the
            // key out.
            JSONArray json = new JSONArray();
            if (owUsers != null) {
                for (Long id : owUsers) {
                    json.put(id.longValue());
                }
            }
            body.put("owRightsUsers", json);
            root.put("data", body);

            StringPostRequest strReq = new StringPostRequest<String>(
                    (getURL() + "v1/channel/setOWRightsUsers"),
                    new DefaultRequestParams(),
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseSetOwUsersResponse(response);
                            MLogger.info(TAG, "[setOwUsers] response=" + response);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            notifyClients(IPluginCenterClient.class, "onSetOwUsersError", error);
                            MLogger.error(TAG, "[setOwUsers]" + "error=" + error.toString());
                        }
                    });

            strReq.setString(root.toString());
            strReq.setPriority(Request.Priority.HIGH);
            HttpManager.getInstance().submitRequest(strReq);
            MLogger.info(TAG, "[setOwUsers] ");
        } catch (JSONException e) {
            notifyClients(IPluginCenterClient.class, "onSetOwUsersError", e);
            MLogger.error(TAG, "[setOwUsers]" + "error=" + e.toString());
        }
    }

    // 插件是否未被点击过
    @Override
    public boolean isOwUser(long pluginId) {
        // Returns true when pluginId is not among the clicked ids, including when no list was
        // stored.
        loadClickedPluginIds();
        // Each stored Integer is unboxed and widened to long for the comparison, so ids match by
        // value, not by reference.
        for (Integer id : clickedPluginIds) {
            if (id == pluginId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the clicked ids once per user from the per-uid preference list, or starts an empty
     * list when none was stored.
     */
    private void loadClickedPluginIds() {
        // Read once and then cached; the preference is stored per uid, so after a user switch
        // resetPluginInfo is needed to force a fresh read.
        if (clickedPluginIds == null) {
            clickedPluginIds = UidPref.forUid(CoreManager.getAuthCore().getUserId()).getIntegerList("PLUGINCENTER_CLICK_LIST_PREF");
        }
        if (clickedPluginIds == null) {
            clickedPluginIds = new ArrayList<Integer>();
        }
    }

    @Override
    public void removeOwUser(long pluginId) {
        loadClickedPluginIds();
        // Appended without a duplicate check, and the int cast keeps only the low 32 bits of the
        // long id.
        clickedPluginIds.add((int) pluginId);
        // Also flips the matching item in the cached pluginInfo, so a list already shown stops
        // treating that plugin as new without a refetch.
        if (pluginInfo != null && pluginInfo.plugs != null) {
            for (PluginInfo.PlugItem item : pluginInfo.plugs) {
                if (item != null && item.id == pluginId) {
                    item.clickable = false;
                    break;
                }
            }
        }
        // The whole list is written back on each call, so the stored preference holds every click
        // recorded so far for the current user.
        UidPref.forUid(CoreManager.getAuthCore().getUserId()).putIntegerList("PLUGINCENTER_CLICK_LIST_PREF", clickedPluginIds);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceiveSvcData(int appId, byte[] data) {
        // Pushes for other app ids are ignored; the id compared is the same one the constructor
        // subscribed with.
        if (appId == getAppId()) {
            try {
                String value = new String(data, "utf-8");
                MLogger.info(TAG, "[onReceiveSvcData] json string=" + value);
                JSONObject json = new JSONObject(value);
                if (json != null) {
                    JSONObject header = json.optJSONObject("header");
                    // Messages without a header object are dropped; a missing data object is
                    // passed on as null, and the notify methods then report default values.
                    if (header != null) {
                        String uri = header.optString("uri");
                        JSONObject body = json.optJSONObject("data");
                        dispatchServiceUri(uri, body);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                MLogger.info(TAG, "onReceiveSvcData error=" + e.toString());
            } catch (JSONException e) {
                MLogger.info(TAG, "onReceiveSvcData error=" + e.toString());
            }
        }
    }

    /**
     * Looks up the role first under subCid, then under topCid, and otherwise uses 0; e.g. with a
     * map of {100: 25}, topCid 100 and subCid 200, the result is 25. A null power info also yields
     * 0.
     */
    private int getChannelRole(long topCid, long subCid, long uid) {
        ChannelLoginUserPowerInfo powerInfo = CoreManager.getChannelController().getLoginUserPowerInfo();
        int role = 0;
        if (powerInfo != null) {
            Integer val = powerInfo.channelRolerMap.get(subCid);
            if (val == null) {
                val = powerInfo.channelRolerMap.get(topCid);
            }
            if (val == null) {
                val = 0;
            }
            role = val.intValue();
        }
        return role;
    }

    private String getURL() {
        return BaseEnv.getInstance().isDevOrTest() ? TEST_URL : URL;
    }

    /**
     * Follows the same flag as getURL, so requests and push filtering use the test id exactly when
     * the test endpoint is in use.
     */
    private int getAppId() {
        return BaseEnv.getInstance().isDevOrTest() ? 60144 : 10524;
    }

    private void parsePluginsResponse(String response) {
        if (response != null) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // getJSONObject throws when "data" is missing, so such a reply ends in the catch
                // block and reaches clients as onGetPlugsError.
                JSONObject result = responseObj.getJSONObject("data");
                if (result != null) {
                    PluginInfo info = new PluginInfo();
                    info.statusCode = result.optInt("statusCode");
                    info.statusMsg = result.optString("statusMsg");
                    info.ts = result.optLong("ts");
                    info.uid = result.optLong("uid");
                    info.topCid = result.optLong("topCid");
                    info.subCid = result.optLong("subCid");
                    info.owRights = result.optBoolean("owRights");

                    JSONArray plugins = result.optJSONArray("plugins");
                    if (plugins != null) {
                        int count = plugins.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject plugin = plugins.optJSONObject(i);
                            if (plugin != null) {
                                PluginInfo.PlugItem item = new PluginInfo.PlugItem();
                                // Fields are filled from keys with different names, as mapped
                                // below, e.g. "mutexGroupId" into version and "isNewPlugin" into
                                // clickable.
                                item.id = plugin.optLong("pluginId");
                                item.name = plugin.optString("pluginName");
                                item.icon = plugin.optString("icon");
                                item.hasUpdate = plugin.optBoolean("showIcon");
                                item.version = plugin.optLong("mutexGroupId");
                                item.forceUpdate = plugin.optBoolean("living");
                                item.clickable = plugin.optBoolean("isNewPlugin");
                                //判断是否已经点击
                                if (item.clickable) {
                                    // Only plugins flagged new are checked; one already recorded
                                    // by removeOwUser comes out not clickable.
                                    item.clickable = isOwUser(item.id);
                                }
                                JSONObject config = plugin.optJSONObject("pluginConfig");
                                // Items with no pluginConfig.android object are skipped entirely,
                                // so info.plugs can be shorter than the server's array; md5 comes
                                // from that object's "id" and desc from its "version".
                                if (config != null) {
                                    JSONObject android = config.optJSONObject("android");
                                    if (android != null) {
                                        item.md5 = android.optString("id");
                                        item.desc = android.optString("version");
                                        info.plugs.add(item);
                                    }
                                }
                            }
                        }
                    }
                    // pluginInfo is replaced only here, after every item has been read, so a
                    // failed parse leaves the previous list in place.
                    pluginInfo = info;
                    notifyClients(IPluginCenterClient.class, "onGetPlugs", info);
                } else {
                    MLogger.error(TAG, "[onParsePlugs] responObj is null");
                }
            } catch (JSONException e) {
                notifyClients(IPluginCenterClient.class, "onGetPlugsError", e);
                MLogger.error(TAG, "[onParsePlugs] error=" + e.toString());
            }
        } else {
            MLogger.error(TAG, "[onParsePlugs] response is null");
        }
    }

    private void parseOwUsersResponse(String response) {
        if (response != null) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // Unlike the plugin parser, a missing data object here only logs, and no client
                // callback fires.
                JSONObject result = responseObj.optJSONObject("data");
                if (result != null) {
                    long uid = result.optLong("uid");
                    // The locals logon and onlineSid hold topCid and subCid and are passed on in
                    // that order.
                    long logon = result.optLong("topCid");
                    long onlineSid = result.optLong("subCid");
                    ArrayList<HashMap<String, String>> owList = new ArrayList<>();
                    JSONArray owUsers = result.optJSONArray("owRightsUsers");
                    if (owUsers != null) {
                        int count = owUsers.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject user = owUsers.optJSONObject(i);
                            if (user != null) {
                                HashMap<String, String> owUser = new HashMap<>();
                                owUser.put("id", user.optString("id"));
                                owUser.put("nick", user.optString("nick"));
                                owUser.put("type", user.optString("type"));
                                owList.add(owUser);
                            }
                        }
                    }
                    // Values are kept as strings here; onOwUsersLoaded converts them to numbers.
                    onOwUsersLoaded(uid, logon, onlineSid, owList);
                } else {
                    MLogger.error(TAG, "[onParseOwUser] responseObj is null");
                }
            } catch (JSONException e) {
                notifyClients(IPluginCenterClient.class, "onGetOwUserError", e);
                MLogger.error(TAG, "[onParseOwUser] error=" + e.toString());
            }
        } else {
            MLogger.error(TAG, "[onParseOwUser] response is null");
        }
    }

    private void parseSetOwUsersResponse(String response) {
        if (response != null) {
            try {
                JSONObject responseObj = new JSONObject(response);
                JSONObject result = responseObj.optJSONObject("data");
                // Fields are forwarded exactly as read; a missing data object produces neither
                // onSetOwUsers nor an error callback.
                if (result != null) {
                    notifyClients(
                            IPluginCenterClient.class,
                            "onSetOwUsers",
                            result.optInt("statusCode"),
                            result.optString("statusMsg"),
                            result.optLong("uid"),
                            result.optLong("topCid"),
                            result.optLong("subCid")
                    );

                }
            } catch (JSONException e) {
                notifyClients(IPluginCenterClient.class, "onSetOwUsersError", e);
                MLogger.error(TAG, "[onParseSetOwUsers] error=" + e.toString());
            }
        } else {
            MLogger.error(TAG, "[onParseSetOwUsers] response is null");
        }
    }


    /**
     * Any other uri, including null, is ignored.
     */
    private void dispatchServiceUri(String uri, JSONObject object) {
        if ("/v1/plugincenter/channel/plugin/living".equals(uri)) {
            notifyPluginLiving(object);
        } else if ("/v1/plugincenter/channel/user/owRights".equals(uri)) {
            notifyOwRightChange(object);
        }
    }


    /**
     * 插件上下线服务推送
     */
    private void notifyPluginLiving(JSONObject object) {
        // These defaults are sent when object is null, so clients still get onPluginLiving, with
        // zero ids and an empty list.
        long topCid = 0;
        long subCid = 0;
        long backoffTime = 0;
        List<Map<String, String>> plugins = new ArrayList<>();
        if (object != null) {
            topCid = object.optLong("topCid");
            subCid = object.optLong("subCid");
            backoffTime = object.optLong("backoffTime");

            JSONArray jsonArr = object.optJSONArray("plugins");
            if (jsonArr != null) {
                int count = jsonArr.length();
                for (int i = 0; i < count; i++) {
                    JSONObject plugin = jsonArr.optJSONObject(i);
                    if (plugin != null) {
                        Map<String, String> info = new HashMap<>();
                        // Values are passed on as strings, so a boolean living field arrives as
                        // text such as "true".
                        info.put("pluginId", plugin.optString("pluginId"));
                        info.put("living", plugin.optString("living"));
                        info.put("payload", plugin.optString("payload"));
                        plugins.add(info);
                    }
                }
            }
        }
        notifyClients(IPluginCenterClient.class, "onPluginLiving",
                topCid, subCid, backoffTime, plugins);
    }

    /**
     * OW权限变更服务推送
     */
    private void notifyOwRightChange(JSONObject object) {
        long uid = 0;
        long topCid = 0;
        long subCid = 0;
        // A null object still notifies clients, with zero ids and owRights false.
        boolean owRights = false;
        if (object != null) {
            uid = object.optLong("uid");
            topCid = object.optLong("topCid");
            subCid = object.optLong("subCid");
            owRights = object.optBoolean("owRights");
        }
        MLogger.debug("Authority", "onOwRightChange uid:%d  topCid:%d  subCid:%d  owRights:%s", uid, topCid, subCid, owRights);
        notifyClients(IPluginCenterClient.class, "onOwRightChange",
                uid, topCid, subCid, owRights);
    }


    /**
     * Rebuilds owUserIds from the parsed reply and adds or overwrites entries in pluginAuthMap
     * keyed by uid. pluginAuthMap is not emptied here, so entries from earlier loads stay until
     * clearCache.
     */
    public void onOwUsersLoaded(long uid, long logon, long onlineSid, ArrayList<HashMap<String, String>> users) {
        int size = users.size();
        MLogger.info("Authority", "getOwUserSuccess size: %d ", size);
        owUserIds.clear();
        for (int i = 0; i < size; ++i) {
            PluginInfo.AuthorityInfo info = new PluginInfo.AuthorityInfo();
            // id and type must be numeric strings; parseLong and parseInt throw
            // NumberFormatException otherwise, which is not caught here, so the users after a bad
            // entry are not processed.
            info.uid = Long.parseLong(users.get(i).get("id"));
            info.nick = users.get(i).get("nick");
            info.role = Integer.parseInt(users.get(i).get("type"));
            info.select = -1;
            // Only users whose type is below 230 are kept; e.g. type "200" is added and "230" is
            // dropped.
            if (info.role < 230) {
                owUserIds.add(info.uid);
                pluginAuthMap.put(info.uid, info);
            }
        }
        // joinUserIds is called only when at least one user was kept.
        if (owUserIds.size() > 0) {
            CoreManager.getCore(UserCore.class).joinUserIds(owUserIds, false);
        }
        // Fires even when no user was kept, so listeners should read getExcludedUids for the
        // actual result.
        CoreManager.notifyClients(IPluginCenterClient.class, "getOwUserSuccess");
    }

    @Override
    public void clearCache() {
        // Leaves pluginInfo and the clicked ids alone; resetPluginInfo clears those.
        owUserIds.clear();
        pluginAuthMap.clear();
    }

}
