/*
 * Supplies the shared plumbing for a configuration item: it derives the item's key from the
 * business code and config name, builds the request describing app, device and network once, and
 * falls back to default retry and cache strategies when none is set. Concrete subclasses supply
 * only the config name, business code and data handler, and incoming key-value data reaches that
 * handler through mergeData. The cache, cache entry and listener are set from outside by
 * ConfigCore and ConfigProcessor, and update() hands the item back to ConfigService to be queued.
 */
package com.garvato.core.config;

import android.os.Build;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.yyprotocol.core.Int64;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.config.cache.CacheStrategy;
import com.garvato.core.config.cache.ConfigCache;
import com.garvato.core.config.cache.DefaultCacheStrategy;
import com.garvato.core.config.protocol.ConfigProtocol;

import java.util.Map;

/**
 * 配置基本实现
 */
public abstract class BaseConfig implements ConfigItem {
    /**
     * Notified by ConfigCore after a successful reply has been merged into this item.
     */
    private ConfigListener listener;

    /**
     * Built on the first getRequest call and reused for every later send.
     */
    private ConfigProtocol.ConfigRequest request;

    private RetryPolicy entOptions;

    /**
     * Set by ConfigCore.obtainConfig before the first cache restore, so the processor can read and
     * write it.
     */
    private ConfigCache configCache;

    /**
     * Latest entry, stored by the processor after a cache load or after a reply is written.
     */
    private ConfigCache.CacheEntry cacheEntry;

    /**
     * When null, getStrategy creates a DefaultCacheStrategy, so the processor always finds one.
     */
    private CacheStrategy entryStore;

    @Override
    public final String getConfigKey() {
        // For example, code mobyy and config name foo give "mobyy-foo". The request sends this
        // string as its bssCode, and ConfigCore matches replies back to items by it.
        return getBssCode().name() + "-" + getConfigName();
    }

    @Override
    public Map<String, String> getExtendInfo() {

        // Null means createRequest adds no extra fields; subclasses override this to send
        // targeting conditions.
        return null;
    }

    @Override
    public void mergeData(Map<String, String> newData, Map<String, String> extend) {
        // A missing handler fails fast here instead of silently dropping the reply's data.
        if(getDataHandler()==null){
            throw new IllegalStateException("Config.getData must not return null!");
        }
        getDataHandler().merge(newData, extend);
    }

    @Override
    public void update() {
        // This only queues the item; the request goes out when the processor is running.
        CoreManager.getCore(ConfigService.class).requestConfig(this);
    }

    @Override
    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }
    @Override
    public ConfigListener getListener() {
        return listener;
    }
    @Override
    public ProtoHeaderBase getRequest() {
        if (request == null) {
            request = createRequest();
        }
        return request;
    }

    @Override
    public RetryPolicy getEntOptions() {
        if (entOptions == null) {
            entOptions = new DefaultRetryPolicy();
        }
        return entOptions;
    }

    @Override
    public void setCache(ConfigCache cache) {
        configCache = cache;
    }

    @Override
    public ConfigCache getCache() {
        return configCache;
    }

    @Override
    public void putEntry(ConfigCache.CacheEntry entry) {
        this.cacheEntry = entry;
    }

    @Override
    public ConfigCache.CacheEntry getEntry() {
        return cacheEntry;
    }

    @Override
    public void setStrategy(CacheStrategy strategy) {
        entryStore = strategy;
    }

    @Override
    public CacheStrategy getStrategy() {
        if (entryStore == null) {
            entryStore = new DefaultCacheStrategy();
        }
        return entryStore;
    }

    @Override
    public String getKey() {
        // Produces the same string as getConfigKey, and the processor uses it as the cache key.
        return getBssCode().name() + "-" + getConfigName();
    }

    private ConfigProtocol.ConfigRequest createRequest() {
        ConfigProtocol.ConfigRequest request = new ConfigProtocol.ConfigRequest();
        request.bssCode = getConfigKey();
        // The version sent starts at zero.
        request.configVersion = new Int64(0);
        request.target = "all";
        request.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        request.platform = "android";
        request.osVersion = Build.VERSION.RELEASE;
        request.deviceId = AppUtils.getDeviceId(AppConfig.getInstance().getAppContext());
        request.networkType = NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext());
        request.operator = NetworkUtils.getOperator(AppConfig.getInstance().getAppContext());
        request.model = Build.MODEL;
        // Only a non-empty map is copied in. It is read once when the request is first built, so
        // later changes to the map are not sent.
        if(getExtendInfo()!=null && getExtendInfo().size()>0){
            request.extendInfo.putAll(getExtendInfo());
        }
        return request;
    }

    @Override
    public abstract String getConfigName();
    @Override
    public abstract DataMerger getDataHandler();
    @Override
    public abstract BssCode.NamedCode getBssCode();

}
