/*
 * Fetches three kinds of discovery data over HTTP and reports each outcome to registered clients
 * by method name through ClientNotifier. requestDiscoveryInfo flattens a nested array of item
 * groups into one list of DiscoveryItem rows with separator codes. getDiscoveryRedDotInfo reads a
 * single integer count, and fetchDiscoveryConf reads a list of ItemSwitch entries. Every request
 * is sent through HttpManager with the common params. HTTP failures and parse failures are routed
 * to the matching error sender, which notifies with result -1 where success uses 0. The first two
 * requests parse on ScheduledTaskExecutor, while the configuration is parsed inside the response
 * callback itself.
 */
package com.garvato.core.community;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.EventCenter;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.CacheTtlForever;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.community.entity.ItemSwitch;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.discovery.IDiscoveryCore;
import com.garvato.core.plugincenter.PluginItem;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryCore extends AbstractBaseCore implements DiscoveryCoreApi, IDiscoveryCore {
    public static final String CODE_KEY = "code";
    /**
     * -1 and 0 match the result codes passed as literals in the notify calls below.
     */
    public static final int ERROR_CODE = -1;
    public static final String GAME_CENTER_DATA = "game_center_data";
    public static final String DATA = "data";
    public static final int SUCCESS_CODE = 0;

    /**
     * Sends the discovery list request. isFromCache does not affect the request and is only passed
     * through to every success or error notification.
     */
    @Override
    public void requestDiscoveryInfo(final boolean isFromCache) {
        ResponseListener loaded = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // Parsing is moved off the response callback by posting a zero-delay task to
                // ScheduledTaskExecutor, so the callback returns at once.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        MLogger.info(this, "mirel, sendDiscoveryInfoSuccess onResponse");
                        try {
                            JsonObject discoveryData = new com.google.gson.JsonParser().parse(response).getAsJsonObject();
                            // A missing code field makes get return null and getAsInt throw, which
                            // the catch below turns into an error, so code must be present and
                            // equal to 0.
                            int responseCode = discoveryData.get("code").getAsInt();
                            if (responseCode != 0) {
                                DiscoveryCore.this.sendDiscoveryInfoError(isFromCache);
                                return;
                            }
                            // getAsJsonArray yields null when data is absent, and an empty array
                            // is treated as a failure too, so clients never get an empty success
                            // list.
                            JsonArray gameCenterDataArray = discoveryData.getAsJsonArray(DiscoveryCore.DATA);
                            if (gameCenterDataArray == null || gameCenterDataArray.size() == 0) {
                                DiscoveryCore.this.sendDiscoveryInfoError(isFromCache);
                                return;
                            }
                            List<DiscoveryItem> modulesList = new ArrayList<>();
                            JsonArray groupList = gameCenterDataArray.getAsJsonArray();
                            int i = 0;
                            while (i < groupList.size()) {
                                // Every element of data must itself be an array, one group, and
                                // every group element must be an object. Any other shape throws
                                // and fails the whole list, not just one item.
                                JsonArray groupItem = groupList.get(i).getAsJsonArray();
                                for (int j = 0; j < groupItem.size(); j++) {
                                    JsonArray items = groupItem;
                                    JsonObject item = items.get(j).getAsJsonObject();
                                    DiscoveryItem discoveryItem = new DiscoveryItem();
                                    // id, actionUrl, name, subTitle, redStar and redNew are
                                    // required and a missing one throws, while thumb is optional
                                    // and stays null when absent.
                                    discoveryItem.setId(item.get("id").getAsInt());
                                    discoveryItem.setActionUrl(item.get("actionUrl").getAsString());
                                    if (item.has("thumb")) {
                                        discoveryItem.setThumb(item.get("thumb").getAsString());
                                    }
                                    discoveryItem.setName(item.get("name").getAsString());
                                    discoveryItem.setSubTitle(item.get("subTitle").getAsString());
                                    discoveryItem.setRedStar(item.get("redStar").getAsInt());
                                    discoveryItem.setRedNew(item.get("redNew").getAsInt());
                                    // Type 1 is DiscoveryItem.HAS_DATA, marking a real row.
                                    discoveryItem.setType(1);
                                    // the last item of a group gets a full separator line
                                    if (j == items.size() - 1) {
                                        // Example: groups [[a, b], [c]] yield a with 16, b with
                                        // 17, a divider, then c with 17. In DiscoveryItem, 17 is
                                        // FULL_LINE and 16 is HALF_LINE.
                                        discoveryItem.setLineType(17);
                                    } else {
                                        discoveryItem.setLineType(16);
                                    }
                                    modulesList.add(discoveryItem);
                                    groupItem = items;
                                }
                                // an empty entry separates consecutive groups
                                if (i != groupList.size() - 1) {
                                    // The divider has type 0 (HAS_NO_DATA), and every other field
                                    // keeps its default, lineType 0 included. None is added after
                                    // the last group, and an empty group that is not last still
                                    // adds one.
                                    DiscoveryItem divider = new DiscoveryItem();
                                    divider.setType(0);
                                    modulesList.add(divider);
                                }
                                i++;
                            }
                            DiscoveryCore.this.sendDiscoveryInfoSuccess(isFromCache, modulesList);
                        } catch (Throwable throwable) {
                            // Catching Throwable covers malformed JSON as well as the
                            // missing-field and wrong-type errors above.
                            MLogger.error(this, "mirel, exception is NewDiscoveryCoreImpl class getDiscoveryInfo method,e = " + throwable);
                            DiscoveryCore.this.sendDiscoveryInfoError(isFromCache);
                        }
                    }
                }, 0);
            }
        };
        // An HTTP failure skips parsing entirely and reports the error straight from the callback.
        ErrorListener errorLister = new ErrorListener() {
            @Override // com.yy.mobile.http.ErrorListener
            public void onErrorResponse(RequestError error) {
                MLogger.info(this, "mirel, onErrorResponse error");
                DiscoveryCore.this.sendDiscoveryInfoError(isFromCache);
            }
        };
        String url = UrlConfig.DiscoverV2InfoUrl;
        RequestParams mParams = RequestParamsFactory.createCommonParams();
        // The request carries only the common params and no explicit cache policy, unlike
        // fetchDiscoveryConf.
        HttpManager.getInstance().submitStringRequest(url, mParams, loaded, errorLister);
    }

    /**
     * A null data argument is dropped and no notification of any kind goes out. Otherwise clients
     * receive result 0, the list and isFromCache, in that order.
     */
    @Override
    public void sendDiscoveryInfoSuccess(boolean isFromCache, Object data) {
        MLogger.info(this, "mirel, sendDiscoveryInfoSuccess " + data);
        if (data != null) {
            CoreManager.getCore(ClientNotifier.class).notifyClient(IDiscoveryClient.class, "onGetDiscoveryInfo", 0, data, isFromCache);
        }
    }

    /**
     * Clients receive -1, a null list and isFromCache under the same onGetDiscoveryInfo name as
     * success, so a handler tells the cases apart by the code.
     */
    @Override
    public void sendDiscoveryInfoError(boolean isFromCache) {
        MLogger.info(this, "mirel, sendDiscoveryInfoError");
        CoreManager.getCore(ClientNotifier.class).notifyClient(IDiscoveryClient.class, "onGetDiscoveryInfo", -1, null, isFromCache);
    }

    /**
     * Fetches a single count: data is read with getAsInt and passed on unchanged as redNewCount.
     */
    @Override
    public void getDiscoveryRedDotInfo() {
        ResponseListener loaded = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                MLogger.info(this, "getDiscoveryRedDotInfo response=" + response);
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JsonObject discoveryData = new com.google.gson.JsonParser().parse(response).getAsJsonObject();
                            int responseCode = discoveryData.get("code").getAsInt();
                            if (responseCode != 0) {
                                DiscoveryCore.this.sendDiscoveryRedDotInfoError();
                                return;
                            }
                            // Any integer, zero or negative included, counts as success and is
                            // forwarded unchanged.
                            int gameCenterDataArray = discoveryData.get("data").getAsInt();
                            DiscoveryCore.this.sendDiscoveryRedDotInfoSuccess(gameCenterDataArray);
                        } catch (Throwable throwable) {
                            // As with the discovery list, a parse failure is logged and reported
                            // as an error.
                            MLogger.error(this, "mirel, exception is NewDiscoveryCoreImpl class getDiscoveryRedDotInfo method,e = " + throwable);
                            DiscoveryCore.this.sendDiscoveryRedDotInfoError();
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorLister = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                DiscoveryCore.this.sendDiscoveryRedDotInfoError();
            }
        };
        String url = UrlConfig.DiscoverRedStarUrl;
        RequestParams mParams = RequestParamsFactory.createCommonParams();

        HttpManager.getInstance().submitStringRequest(url, mParams, loaded, errorLister);
    }

    /**
     * Notifies with result 0 and the count. This path has no isFromCache argument.
     */
    @Override
    public void sendDiscoveryRedDotInfoSuccess(int redNewCount) {
        MLogger.info(this, "mirel, sendDiscoveryRedDotInfoSuccess");
        CoreManager.getCore(ClientNotifier.class).notifyClient(IDiscoveryRedDotClient.class, "showRedDotInfo", 0, redNewCount);
    }

    /**
     * The error carries -1 and a count of 0, so the count alone cannot tell a failure from a real
     * count of zero.
     */
    @Override
    public void sendDiscoveryRedDotInfoError() {
        MLogger.info(this, "mirel, sendDiscoveryRedDotInfoError");
        CoreManager.getCore(ClientNotifier.class).notifyClient(IDiscoveryRedDotClient.class, "showRedDotInfo", -1, 0);
    }

    /**
     * Fetches switch entries for typeKey discovery. Unlike the other two requests, parsing runs
     * directly in the response callback and uses org.json instead of Gson.
     */
    @Override
    public void fetchDiscoveryConf() {
        ResponseListener loaded = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when code is missing or not numeric, so such a response
                    // passes this check, unlike requestDiscoveryInfo, where a missing code is an
                    // error.
                    int responseCode = jsonObject.optInt(DiscoveryCore.CODE_KEY);
                    if (responseCode != 0) {
                        DiscoveryCore.this.sendNewConfError();
                        return;
                    }
                    // optJSONArray gives null when data is missing or is not an array. An empty
                    // array still succeeds, with an empty list.
                    JSONArray jsonData = jsonObject.optJSONArray(DiscoveryCore.DATA);
                    if (jsonData == null) {
                        DiscoveryCore.this.sendNewConfError();
                        return;
                    }
                    // The array is turned back into a string so that JsonParser.fromJsonList can
                    // build the ItemSwitch list from it.
                    List<ItemSwitch> list = JsonParser.fromJsonList(jsonData.toString(), ItemSwitch.class);
                    DiscoveryCore.this.sendNewConfSuccess(list);
                } catch (Exception e) {
                    MLogger.error(this, e);
                    DiscoveryCore.this.sendNewConfError();
                }
            }
        };
        ErrorListener errorLister = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                DiscoveryCore.this.sendNewConfError();
            }
        };
        String url = UrlConfig.SwitchInfoUrl;
        RequestParams mParams = RequestParamsFactory.createCommonParams();
        mParams.put("typeKey", "discovery");
        // This is the only request here with a cache policy and the only one with an extra
        // parameter.
        mParams.setCachePolicy(new CacheTtlForever());
        HttpManager.getInstance().submitStringRequest(url, mParams, loaded, errorLister);
    }

    /**
     * Unlike the other notifications, this goes through the inherited notifyClients rather than
     * ClientNotifier and passes false with no result code.
     */
    @Override
    public void notifyHideRedDot() {
        notifyClients(IDiscoveryRedDotClient.class, "notifyShowRedDot", false);
    }

    public void sendNewConfSuccess(Object entity) {
        ClientNotifier notifier = CoreManager.getCore(ClientNotifier.class);
        // Success goes to IDiscoveryClient, and sendNewConfError sends the -1 result to
        // IDiscoveryClient as well. Both use the same method name.
        notifier.notifyClient(IDiscoveryClient.class, "receiveNewConf", 0, entity);
    }

    public void sendNewConfError() {
        ClientNotifier notifier = CoreManager.getCore(ClientNotifier.class);
        notifier.notifyClient(IDiscoveryClient.class, "receiveNewConf", -1, null);
    }

    /**
     * Posts the PluginItem unchanged on the EventCenter bus. Nothing here converts it or notifies
     * discovery clients.
     */
    @Override
    public void handlePluginInfo(PluginItem pluginItem) {
        EventCenter.getInstance().post(pluginItem);
    }
}
