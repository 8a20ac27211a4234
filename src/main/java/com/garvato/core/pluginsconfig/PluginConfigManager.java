/*
 * Decides which plugin config applies to a channel, using a map keyed by template id or by
 * "sid&ssid" that is filled from a network response. initConfig sends the request. A successful
 * response is saved to a file in the app's files directory and then parsed. Any failure falls back
 * to that file, or to the string read from preferences at construction. Every getPlugin call also
 * runs refreshConfigIfNeeded, which requests again when the last request failed, the map is empty,
 * or the expiry window has passed.
 */
package com.garvato.core.pluginsconfig;

import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheTtlForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.pluginmanager.PluginConfigInfo;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginConfigManager {



    public static final String CODE = "code";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    public static final String DATA = "data";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PluginConfigManager instance = null;
    public static final String TAG = "PluginConfigManager";

    private SafeHandler mHandler = new SafeHandler();
    /**
     * Keys are either a template id as a decimal string or sid + "&" + ssid for channel entries.
     * Both kinds share this one map.
     */
    private Map<String, PluginConfigInfo.BasePluginConfigInfo> pluginConfigs = new HashMap<String, PluginConfigInfo.BasePluginConfigInfo>();
    private PluginConfigInfo.PluginChannelRangeConfigInfo channelRangeConfig;

    /**
     * Set only when a response has code 0 and never reset afterwards. Once it is true, refresh
     * depends only on the map being empty or the config having expired.
     */
    private boolean isRequestSuccess = false;
    /**
     * Measured in minutes. Replaced by the response's expireTime field when that field is present.
     */
    private long expireTime = 60;
    /**
     * Minutes since boot at the last non-empty response. It starts at 0, so until a response
     * arrives, expiry is measured from boot.
     */
    private long lastRequestMinutes = 0;
    /**
     * Read once at construction. readCachedConfig uses it only when the file read returns null.
     */
    private String cachedConfig;

    private PluginConfigManager() {
        // Built-in defaults that serve lookups until the first parse clears the map. A key does
        // not always match its info's template number; for example, key "33554494" holds template
        // 1.
        pluginConfigs.put("1", new PluginConfigInfo.PluginMapConfigInfo(1, "entertainment"));
        pluginConfigs.put("0", new PluginConfigInfo.PluginMapConfigInfo(0, "general"));
        pluginConfigs.put("16777217", new PluginConfigInfo.PluginMapConfigInfo(16777217, "entertainment"));
        pluginConfigs.put("33554490", new PluginConfigInfo.PluginMapConfigInfo(33554490, "entertainment"));
        pluginConfigs.put("33554494", new PluginConfigInfo.PluginMapConfigInfo(1, "entertainment"));
        pluginConfigs.put("33554493", new PluginConfigInfo.PluginMapConfigInfo(1, "entertainment"));
        pluginConfigs.put("268435460", new PluginConfigInfo.PluginMapConfigInfo(268435460, "social"));
        pluginConfigs.put("33554465", new PluginConfigInfo.PluginMapConfigInfo(33554465, "pk")); //PK插件
        // The stored string is kept in memory and the preference is overwritten with "", so a
        // later construction reads an empty value.
        cachedConfig = CommonPrefs.getInstance().getString(PLUGIN_CONFIG_KEY, null);
        if(!StringUtils.isNullOrEmpty(cachedConfig)){
            CommonPrefs.getInstance().putString(PLUGIN_CONFIG_KEY, "");
        }
    }

    //默认配置开启分频道插件的频道sid号段开始
    private static final long DEFAULT_CHANNEL_RANGE_BEGIN = 3000000000L;

    public static final String PLUGIN_CONFIG_KEY = "plugin_config";

    public static PluginConfigManager getInstance() {
        if (instance == null) {
            synchronized (PluginConfigManager.class) {
                if (instance == null) {
                    instance = new PluginConfigManager();
                }
            }
        }
        return instance;
    }



    /**
     * 初始化配置，联网拉取配置
     */
    public void initConfig() {
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged. The timestamp and isRequestSuccess keep their
                // values, and no cache fallback runs.
                if (EmptyUtils.empty(response)) {
                    MLogger.info(TAG, "[pluginsconfig].[onResponse].[response is empty]");
                } else {
                    // Stamped for any non-empty body, before its code is checked.
                    lastRequestMinutes = getElapsedMinutes();
                    MLogger.info(TAG, "[pluginsconfig].[initConfig].response=" + response.length());
                    // 解析json
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = null;
                            // Stays CODE_FAILURE when parsing or reading "code" throws, so
                            // malformed JSON takes the cached-config branch below.
                            int code = CODE_FAILURE;
                            try {
                                jsonObject = parser.parse(response).getAsJsonObject();
                                code = jsonObject.get(CODE).getAsInt();
                            } catch (Throwable t) {
                                MLogger.warn(TAG, "[pluginsconfig].[initConfig].[onResponse].[response parse error] " + t);
                            }
                            if (code == CODE_SUCCESS) {
                                isRequestSuccess = true;
                                JsonObject data = null;
                                // Code 0 without a data field still sets isRequestSuccess, but it
                                // leaves the map and the file unchanged.
                                if (jsonObject.has(DATA)) {
                                    data = jsonObject.getAsJsonObject(DATA);
                                    // Written before parsing, so the file holds this data even if
                                    // parseConfig then fails.
                                    saveConfigToFile(data.toString());
                                    parseConfig(data);
                                }
                            } else {
                                MLogger.warn(TAG, "[pluginsconfig].[initConfig].[onResponse].[request plugin config error]");
                                try {
                                    // When neither the file nor the preference copy exists,
                                    // readCachedConfig returns "". The parse chain then throws,
                                    // and the catch below logs it.
                                    JsonObject data = parser.parse(readCachedConfig()).getAsJsonObject();
                                    parseConfig(data);
                                } catch (Throwable t) {
                                    MLogger.warn(TAG, "[pluginsconfig].[initConfig].[onResponse].[CommonPref config error]");
                                }
                            }
                        }
                    }, 0);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A network error takes the same file-then-preference fallback as a non-zero code,
                // and it runs as an executor task.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.info(TAG, "[pluginsconfig].[onErrorResponse].[Request plugin config error]");
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject data = parser.parse(readCachedConfig()).getAsJsonObject();
                            parseConfig(data);
                        } catch (Throwable t) {
                            MLogger.warn(TAG, "[pluginsconfig].[initConfig].[onResponse].[CommonPref config error]");
                        }
                    }
                }, 0);
            }
        };

        RequestParams params = RequestParamsFactory.create();
        params.setCachePolicy(new CacheTtlForever());
        MLogger.info(TAG, "[initConfig] urlWithQueryString = " + HttpManager.appendParams(LiveListUriConfig.pluginsUrl, params));
        HttpManager.getInstance().sendRequest(LiveListUriConfig.pluginsUrl, params, listener, errorListener);
    }

    private void saveConfigToFile(String config){
        if(config == null){
            config = "";
        }
        // Writes to the fixed name Mypluginconfig.txt in the app's files directory, the same path
        // readCachedConfig reads. A null config is written as an empty string.
        ZipUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(),
                "Mypluginconfig.txt", config.getBytes());
    }

    private String readCachedConfig(){
        byte []  result = ZipUtils.readFile(new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(),
                "Mypluginconfig.txt"));
        // Prefers the file. If the read returns null, it falls back to the preference copy, then
        // to "". The bytes are decoded with the platform default charset, the same one getBytes
        // used when writing.
        return result != null ? new String(result) : (cachedConfig == null ? "" : cachedConfig);
    }

    /**
     * 开始请求配置
     */
    public void refreshConfigIfNeeded() {
        // Any one condition triggers a request: the last request did not succeed, the map is
        // empty, or more than expireTime minutes have passed since the last stamped response.
        if (!isRequestSuccess || EmptyUtils.empty(pluginConfigs) || isConfigExpired()) {
            MLogger.info(TAG, "[requestConfig] isRequestSuccess=" + isRequestSuccess + ",msize=" + pluginConfigs.size());
            this.initConfig();
        }
    }

    /**
     * 解析插件配置
     */
    private void parseConfig(JsonObject jsonObject) {
        try {
            // A missing array becomes null. A parse error in any of the three lists sends control
            // to the outer catch, so nothing is posted and the map keeps its old entries.
            List<PluginConfigInfo.PluginMapConfigInfo> plugins = jsonObject.has("plugins")
                    ? JsonUtils.parseJsonList(jsonObject.getAsJsonArray("plugins"),
                    PluginConfigInfo.PluginMapConfigInfo.class) : null;

            List<PluginConfigInfo.ChannelPluginConfigInfo> channelPlugins = jsonObject.has("channelPlugins")
                    ? JsonUtils.parseJsonList(jsonObject.getAsJsonArray("channelPlugins"), PluginConfigInfo.ChannelPluginConfigInfo.class) : null;

            List<PluginConfigInfo.PluginVideoTypeConfigInfo> videoPlugins = jsonObject.has("videoPlugins")
                    ? JsonUtils.parseJsonList(jsonObject.getAsJsonArray("videoPlugins"),
                    PluginConfigInfo.PluginVideoTypeConfigInfo.class) : null;

            try {
                // Guarded separately so that a bad value keeps the previous expireTime without
                // dropping the rest of the config.
                if (jsonObject.has("expireTime")) {
                    expireTime = jsonObject.get("expireTime").getAsLong();
                }
            } catch (Throwable t) {
                MLogger.error(TAG, "[pluginsconfig] expireTime throwable " + t);
            }
            try {
                // A missing or unparsable range clears the previous range, and
                // getChannelRangeBegin then returns the default.
                if (jsonObject.has("channelRange")) {
                    channelRangeConfig = JsonUtils.parseJsonObject(jsonObject.getAsJsonObject("channelRange"), PluginConfigInfo.PluginChannelRangeConfigInfo.class);
                } else {
                    channelRangeConfig = null;
                }
            } catch (Throwable t) {
                channelRangeConfig = null;
                MLogger.error(TAG, "[pluginsconfig] pluginChannelRangeConfigInfo throwable " + t);
            }

            // Final locals that the Runnable below captures.
            final List<PluginConfigInfo.PluginMapConfigInfo> pluginsCopy = plugins;
            final List<PluginConfigInfo.ChannelPluginConfigInfo> channelPluginsCopy = channelPlugins;
            final List<PluginConfigInfo.PluginVideoTypeConfigInfo> videoPluginsCopy = videoPlugins;
            // Posted to mHandler, so the map is rebuilt after expireTime and channelRangeConfig
            // have already been set here.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so the built-in defaults are gone after any parse that
                    // reaches this point. If every list is empty, the map stays empty and each
                    // refreshConfigIfNeeded call requests again.
                    pluginConfigs.clear();
                    if (!EmptyUtils.empty(pluginsCopy)) {
                        for (PluginConfigInfo.PluginMapConfigInfo mapConfigInfo : pluginsCopy) {
                            // A later entry with the same tpl replaces an earlier one.
                            pluginConfigs.put(String.valueOf(mapConfigInfo.tpl), mapConfigInfo);
                        }
                    }

                    if (!EmptyUtils.empty(channelPluginsCopy)) {
                        for (PluginConfigInfo.ChannelPluginConfigInfo channelPluginConfigInfo : channelPluginsCopy) {
                            // For example, sid 100 and ssid 200 give the key "100&200", which is
                            // the key getChannelPlugin builds.
                            pluginConfigs.put(String.valueOf(channelPluginConfigInfo.sid + "&" + channelPluginConfigInfo.ssid),
                                    channelPluginConfigInfo);
                        }
                    }

                    if (!EmptyUtils.empty(videoPluginsCopy)) {
                        for (PluginConfigInfo.PluginVideoTypeConfigInfo pluginVideoTypeConfigInfo : videoPluginsCopy) {
                        }
                    }
                    MLogger.info(TAG, "[pluginsconfig].[parsePluginConfig].[size]=" + pluginConfigs.size());
                }
            });
        } catch (Throwable t) {
            MLogger.error(TAG, "[pluginsconfig].[parsePluginConfig].error " + t);
        }
    }

    private PluginConfigInfo.BasePluginConfigInfo getPluginByKey(String tpl) {
        // Returns null for an unknown key.
        return pluginConfigs.containsKey(tpl) ? pluginConfigs.get(tpl) : null;
    }

    private PluginConfigInfo.BasePluginConfigInfo getChannelPlugin(long sid, long ssid) {
        String key = sid + "&" + ssid;
        return pluginConfigs.containsKey(key) ? pluginConfigs.get(sid + "&" + ssid) : null;
    }

    private PluginConfigInfo.BasePluginConfigInfo getChannelRangePlugin(long sid, long ssid) {
        PluginConfigInfo.BasePluginConfigInfo result = null;
        // A begin of 0 turns the range off. Both bounds are exclusive, and an end of 0 means there
        // is no upper bound. With begin 100 and end 200, sid 150 matches but sid 100 and sid 200
        // do not. ssid is not consulted.
        if (channelRangeConfig != null && channelRangeConfig.begin != 0) {
            if (sid > channelRangeConfig.begin) {
                if (channelRangeConfig.end != 0) {
                    if (sid < channelRangeConfig.end) {
                        // A new object whose only set field is plugin = "mobilelive". It is not an
                        // entry from the map.
                        result = new PluginConfigInfo.BasePluginConfigInfo();
                        result.plugin = "mobilelive";
                        MLogger.info(TAG, "[pluginsconfig].[getPlugin] is in pluginChannelRangeConfigInfo " + " " + channelRangeConfig);
                    }
                } else {
                    result = new PluginConfigInfo.BasePluginConfigInfo();
                    result.plugin = "mobilelive";
                    MLogger.info(TAG, "[pluginsconfig].[getPlugin] is in pluginChannelRangeConfigInfo" + " " + channelRangeConfig);
                }
            }
        }
        return result;
    }

    /**
     * 根据插件模板、频道id、子频道id获取插件
     */
    public PluginConfigInfo.BasePluginConfigInfo getPlugin(String tpl, long sid, long ssid) {
        MLogger.info(TAG, "[pluginsconfig].[getPlugin] pcPlugin=" + tpl + ",sid=" + sid + ",ssid=" + ssid);
        // Checked in priority order: range match, then the exact sid&ssid entry, then the template
        // entry. The first non-null result wins.
        PluginConfigInfo.BasePluginConfigInfo channelRangeplugin = getChannelRangePlugin(sid, ssid);
        PluginConfigInfo.BasePluginConfigInfo channelplugin = channelRangeplugin == null ? getChannelPlugin(sid, ssid) : channelRangeplugin;
        PluginConfigInfo.BasePluginConfigInfo plugin = channelplugin == null ? getPluginByKey(tpl) : channelplugin;
        if (plugin == null) {
            MLogger.info(TAG, "[pluginsconfig].[getPlugin] isRequestSuccess=" + isRequestSuccess + ",msize=" + pluginConfigs.size());
        }
        // Runs after the lookup, so this call answers from the current map and any request it
        // starts only affects later calls.
        refreshConfigIfNeeded();
        return plugin;
    }

    private long getElapsedMinutes() {
        // Whole minutes since boot, counting deep sleep, so wall-clock changes do not move the
        // timestamp.
        return SystemClock.elapsedRealtime() / 1000 / 60;
    }

    private boolean isConfigExpired() {
        // The comparison is strictly greater. With expireTime 60 and a timestamp at minute 10,
        // minute 70 is still fresh and minute 71 is expired.
        return getElapsedMinutes() - lastRequestMinutes > expireTime;
    }

    /**
     * 获取开启分频道插件的sid配置
     */
    public long getChannelRangeBegin() {
        // Uses DEFAULT_CHANNEL_RANGE_BEGIN when there is no range config or its begin is 0. The
        // end bound plays no part here.
        return channelRangeConfig == null || channelRangeConfig.begin == 0 ? DEFAULT_CHANNEL_RANGE_BEGIN : channelRangeConfig.begin;
    }


    /** The live template's name for getPlugin. */
    public PluginConfigInfo.BasePluginConfigInfo getPluginConfig(String tpl, long sid, long ssid) {
        // Same result as getPlugin, including its refresh check.
        return getPlugin(tpl, sid, ssid);
    }
}
