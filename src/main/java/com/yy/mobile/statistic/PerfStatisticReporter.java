/*
 * Buffers performance events in the inherited list and ships them as one JSON body. buildPayload
 * tags every unsent event with the target object and marks it sent, so a second batch built before
 * the first finishes skips them. postData submits the body and routes the result to onSendSuccess,
 * which drops the events tagged with that target, or onSendFailed, which clears their sent flag so
 * the next buildPayload picks them up again. Targets are compared by reference.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 性能统计上报
 * 容器是 List
 */
public class PerfStatisticReporter extends StatisticReporterBase {
    @Override
    public String buildPayload(Object target, UidProvider uidProvider) {
        String jsonData = null;
        // A null target or an empty list yields null, as does a list whose events are all already
        // sent, since the object then serializes to "{}".
        if (target == null || EmptyUtils.empty(dataList)) {
            return jsonData;
        }

        try {
            final Gson gsonBuilder = gson.create();
            final JsonObject jsonObject = new JsonObject();
            List<StatisticEvent> list = new ArrayList<StatisticEvent>();
            for (StatisticEvent event : dataList) {
                if (!event.sent) {
                    // source stays set after a failure, so a later batch overwrites it with its
                    // own target.
                    event.source = target;
                    event.sent = true;
                    list.add(event);
                }
            }
            if (list.size() > 0) {
                // Events go under the key "playload" as spelled here; the metadata fields are
                // added only after the empty check, so they alone never make a payload.
                jsonObject.add("playload", gsonBuilder.toJsonTree(list));
            }

            jsonData = gsonBuilder.toJson(jsonObject);
            if (jsonData.equals("{}")) {
                return null;
            } else {
                jsonObject.addProperty("ns", "mobperf");
                jsonObject.addProperty("platform", "android");
                jsonObject.addProperty("yyplatform", AppInfo.getVersion(AppConfig.getInstance().getAppContext()).toString());
                jsonObject.addProperty("sid", GuidFactory.getInstance().getGuid());
                jsonObject.addProperty("sysversion", "Android" + Build.VERSION.RELEASE);
                jsonObject.addProperty("time", System.currentTimeMillis());
                jsonObject.addProperty("device", Build.MANUFACTURER + "_" + Build.MODEL);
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
        final DefaultRequestParams params = new DefaultRequestParams();
        StringPostRequest<String> stringRequest = new StringPostRequest<String>(url, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.debug(this, "tester postData succeed! " + response);
                        onSendSuccess(target);
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.verbose(this, "tester reportByHttp : onErrorResponse", error.toString());
                onSendFailed(target);
            }
        });

        // The payload is sent as the raw JSON request body, not as a form field as
        // StatisticManager does.
        stringRequest.setContentType("application/json");
        stringRequest.setString(payload);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 0f));
        HttpManager.getInstance().submit(stringRequest);
    }

    @Override
    public void addData(StatisticEvent event) {
        // Null events are ignored.
        if (event != null) {
            dataList.add(event);
        }
    }

    @Override
    public void onSendSuccess(Object target) {
        // Removing during the for-each is allowed because dataList is a CopyOnWriteArrayList,
        // whose iterator walks a snapshot.
        for (StatisticEvent event : dataList) {
            if (event.source == target) {
                dataList.remove(event);
            }
        }
    }

    @Override
    public void onSendFailed(Object target) {
        for (StatisticEvent event : dataList) {
            if (event.source == target) {
                event.sent = false;
            }

        }
    }

    @Override
    public void clear() {
        dataList.clear();
    }
}
