/*
 * Process-wide reporter that groups events by getActionName in a ConcurrentHashMap and sends them
 * as one form-encoded JSON payload. buildPayload tags unsent events with a target and marks them
 * sent, adds one array per action name plus app, device, network and uid fields, and postData
 * submits it under yy_mobile_stat. The success callback removes events tagged with that target and
 * the failure callback makes them unsent again for the next payload.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ResponseUtil;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存统计信息类
 */
public class StatisticManager implements StatisticReporter {
    //單例模式
    private static StatisticManager instance = null;
    private final GsonBuilder gson = new GsonBuilder();

    private Map<String, List<StatisticEvent>> dataMap;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized StatisticManager getInstance() {
        if (instance == null) {
            instance = new StatisticManager();
        }
        return instance;
    }

    private StatisticManager() {
        // serializeNulls writes null fields as JSON null, and disableHtmlEscaping keeps characters
        // such as < and = unescaped.
        gson.serializeNulls().disableHtmlEscaping();
        dataMap = new ConcurrentHashMap<String, List<StatisticEvent>>();
    }

    @Override
    public String buildPayload(Object target, UidProvider uidProvider) {
        String jsonData = null;
        if (target == null || EmptyUtils.empty(dataMap)) {
            return jsonData;
        }

        try {
            final Gson gsonBuilder = gson.create();
            final JsonObject jsonObject = new JsonObject();
            // Example: unsent events named "A", "A" and "B" give {"A":[two events],"B":[one
            // event]} before metadata is added; a name whose events are all sent gets no key.
            for (Map.Entry<String, List<StatisticEvent>> entry : dataMap.entrySet()) {
                List<StatisticEvent> list = new ArrayList<StatisticEvent>();
                for (StatisticEvent event : entry.getValue()) {
                    if (!event.sent) {
                        event.source = target;
                        event.sent = true;
                        list.add(event);
                    }
                }
                if (list.size() > 0) {
                    jsonObject.add(entry.getKey(), gsonBuilder.toJsonTree(list));
                }
            }

            //如果累计的数据为0的情况，下 gsonBuilder.toJson(map).equals("{}") 返回的是以{}包围的空字符串
            jsonData = gsonBuilder.toJson(jsonObject);
            // Only the event arrays are checked here, so a payload with no fresh events returns
            // null rather than metadata alone.
            if (jsonData.equals("{}")) {
                return null;
            } else {
                jsonObject.addProperty("app_ver", AppInfo.getVersion(AppConfig.getInstance().getAppContext()).toString());
                jsonObject.addProperty("platform", "android");
                jsonObject.addProperty("os_ver", "Android" + Build.VERSION.RELEASE);
                jsonObject.addProperty("hardware", Build.MANUFACTURER + "_" + Build.MODEL);
                jsonObject.addProperty("network", ResponseUtil.getNetworkType(AppConfig.getInstance().getAppContext()));

                // Without a provider the payload is still built, just without a uid field.
                if (uidProvider != null) {
                    jsonObject.addProperty("uid", uidProvider.getUid());
                } else {
                    MLogger.error(this, "statistic get json data error! can not get uid!");
                }

				MLogger.debug(this, gsonBuilder.toJson(jsonObject));
                jsonData = gsonBuilder.toJson(jsonObject);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
            jsonData = null;
        }

        return jsonData;
    }

    @Override
    public void postData(final Object target, String url, String payload) {
        DefaultRequestParams params = new DefaultRequestParams();
        // The JSON travels as a single form parameter, unlike PerfStatisticReporter, which sends
        // it as the request body.
        params.put("yy_mobile_stat", payload);

        MLogger.debug(this, "postData, yy_mobile_stat : " + payload);
        HttpManager.getInstance().submitPostRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(this, "postData succeed! " + response);
                onSendSuccess(target);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "postData failed! " + error.toString());
                onSendFailed(target);
            }
        });
    }

    @Override
    public void addData(StatisticEvent event) {
        if (null == event) {
            return;
        }

        // Events whose action name is null are dropped; others are appended to the list for that
        // name, created on first use.
        String key = event.getActionName();

        if (key != null) {
            if (!dataMap.containsKey(key)) {
                dataMap.put(key, new ArrayList<StatisticEvent>());
            }
            if (dataMap.get(key) == null) {
                dataMap.put(key, new ArrayList<StatisticEvent>());
            }
            dataMap.get(key).add(event);
        }
    }

    @Override
    public void onSendSuccess(Object target) {
        for (Map.Entry<String, List<StatisticEvent>> entry : dataMap.entrySet()) {
            // Iterator.remove is needed because the per-name lists are ArrayLists, whose for-each
            // iterator fails on direct removal. Emptied lists stay in the map and buildPayload
            // skips them.
            for (Iterator<StatisticEvent> iterator = entry.getValue().iterator(); iterator.hasNext(); ) {
                StatisticEvent event = iterator.next();
                if (event.source == target) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onSendFailed(Object target) {
        for (Iterator<Map.Entry<String, List<StatisticEvent>>> it = dataMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<StatisticEvent>> entry = it.next();
            List<StatisticEvent> list = entry.getValue();
            for (StatisticEvent event : list) {
                // Reference comparison: only events tagged by this exact target are reset.
                if (event.source == target) {
                    event.sent = false;
                }
            }
        }
    }

    @Override
    public void clear() {
        // Drops all buffered events, including ones in a batch still in flight; that batch's later
        // callback finds nothing to change.
        dataMap.clear();
    }

}
