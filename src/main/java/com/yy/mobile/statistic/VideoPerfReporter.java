/*
 * Builds the JSON payload for performance events held in the inherited dataList. Each event not
 * yet sent is tagged with the scheduler's startKey, marked sent and serialized under "playload".
 * Fixed fields for namespace, platform, session guid, OS version, wall-clock time and device are
 * then added. It returns null when there is nothing new or serialization fails.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报类
 */
public class VideoPerfReporter extends PerfStatisticReporter {

    public VideoPerfReporter() {
        super();
    }

    @Override
    public String buildPayload(Object startKey, UidProvider dataProvider) {
        String playload = null;
        if (startKey != null && !EmptyUtils.empty(dataList)) {
            try {
                Gson gson = this.gson.create();
                JsonObject jsonObject = new JsonObject();
                List<StatisticEvent> data = new ArrayList<StatisticEvent>();
                for (StatisticEvent message : this.dataList) {
                    // The sent flag ensures each event is included in at most one payload, even
                    // though dataList is read on every run.
                    if (!message.sent) {
                        message.source = startKey;
                        message.sent = true;
                        data.add(message);
                    }
                }
                if (data.size() > 0) {
                    jsonObject.add("playload", gson.toJsonTree(data));
                }
                // With no unsent events nothing was added, the object serializes to "{}", and null
                // is returned so the caller treats the run as a failure.
                if (gson.toJson(jsonObject).equals("{}")) {
                    return null;
                }

                jsonObject.addProperty("ns", "videoperf.mob");
                jsonObject.addProperty("platform", "android");
                jsonObject.addProperty("yyplatform", AppInfo.getYyPlatform(AppConfig.getInstance().getAppContext()).toString());

                jsonObject.addProperty("sid", GuidFactory.getInstance().getGuid());
                jsonObject.addProperty("sysversion", "Android" + Build.VERSION.RELEASE);
                jsonObject.addProperty("time", Long.valueOf(System.currentTimeMillis()));
                jsonObject.addProperty("device", Build.MANUFACTURER + "_"
                        + Build.MODEL);
                playload = gson.toJson(jsonObject);


            } catch (Exception e) {
                MLogger.error(this, e);
                playload = null;
            }


        }

        return playload;
    }
}
