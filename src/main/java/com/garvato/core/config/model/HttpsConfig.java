/*
 * Reads the "https" value from the base config group of the mobyy business code and applies it in
 * two ways: fillHostMap copies its force flag and per-host entries into the map from
 * HttpsParser.getHostMap(), and scheduleRefresh writes the raw string to https.json in the app
 * config directory after two seconds. Repeated merges within that delay cancel the pending write,
 * so only the last value is written. scheduledTask is shared with the background thread and
 * guarded by the HttpsData monitor.
 */
package com.garvato.core.config.model;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsConfig extends BaseConfig {
    HttpsData data = new HttpsData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getHttpsData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public HttpsData getHttpsData() {
        return data;
    }


    public class HttpsData implements ConfigItem.DataMerger {
        public String https;
        public Disposable scheduledTask;
        public Runnable refreshTask;

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            https = configs.get("https");
            MLogger.info(this, "https = " + https);
            // The host map is updated before the write is scheduled; a null or empty value leaves
            // the map unchanged but still schedules a write.
            fillHostMap(https);
            scheduleRefresh();
        }

        // Writes the https config to disk after a delay; a newer call cancels the pending write.
        private synchronized void scheduleRefresh() {
            if (refreshTask == null) {
                // Created once and reused; it reads https when it runs, not when it was scheduled,
                // so the file receives the latest merged value.
                refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        // Remembers which scheduling this run belongs to, so the clean-up below
                        // does not clear a newer task scheduled while the file was being written.
                        final Disposable current;
                        synchronized (HttpsData.this) {
                            current = scheduledTask;
                        }
                        // Nothing is written if the config directory does not exist.
                        if (AppConfig.getInstance().getConfigDir().exists()) {
                            File httpsCfgFile = new File(AppConfig.getInstance()
                                    .getConfigDir()
                                    .getAbsolutePath() + "/https.json");
                            FileUtils.writeToFile(https, httpsCfgFile.getAbsolutePath());
                        }
                        synchronized (HttpsData.this) {
                            if (scheduledTask == current) {
                                scheduledTask = null;
                            }
                        }
                    }
                };
            } else if (scheduledTask != null) {
                // Cancels the write still pending from an earlier merge before a new one replaces
                // it.
                scheduledTask.dispose();
            }
            // Delay is 2 * 1000 = 2000 ms on the RxJava computation scheduler; the returned
            // Disposable is kept so the next call can cancel it.
            scheduledTask = Schedulers.computation().scheduleDirect(refreshTask, 2 * 1000, TimeUnit.MILLISECONDS);
        }

        @Override
        public String toString() {
            return "Data{" +
                    "https='" + https + '\'' +
                    '}';
        }

        /**
         * convertJsonToMap
         */
        public void fillHostMap(String httpscfg) {
            // A null or empty config returns early and leaves the host map untouched.
            if (httpscfg == null || EmptyUtils.empty(httpscfg)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(httpscfg);
                // force is required: if it is missing or not an integer, JSONException skips every
                // update below.
                int force = root.getInt("force");
                Map<String, Integer> map = HttpsParser.getHostMap();
                map.put("force", force);
                // special is optional and maps each host to an integer:
                // {"force":1,"special":{"a.com":0}} stores force=1 and a.com=0. Keys from earlier
                // configs are not removed, and a non-integer value ends the loop after force and
                // earlier keys were already stored.
                JSONObject spec = root.optJSONObject("special");
                if (spec != null) {
                    Iterator<String> keys = spec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, spec.getInt(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MLogger.info("HttpHostConfigCoreImpl", "convertJsonToMap error");
            }
        }
    }
}
