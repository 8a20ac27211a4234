/*
 * Cache strategy whose load and write hooks do nothing; its only setting is the expiry length,
 * passed to the constructor or taken as three units of TimeUtils.DEFAULT_TIME_UNIT.
 */
package com.garvato.core.config.cache;

import com.yy.mobile.util.TimeUtils;
import com.garvato.core.config.ConfigItem;

public class DefaultCacheStrategy implements CacheStrategy {
    private static final long DEFAULT_EXPIRY_MILLIS = TimeUtils.DEFAULT_TIME_UNIT.toMillis(3L);
    private long expiryMillis;

    public DefaultCacheStrategy() {
        this(DEFAULT_EXPIRY_MILLIS);
    }

    public DefaultCacheStrategy(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    @Override
    public void onLoad(ConfigItem configInfo, ConfigCache.CacheEntry entry) {

    }

    @Override
    public void onWrite(ConfigItem configInfo, ConfigCache.CacheEntry entry) {

    }

    @Override
    public long getExpiryMillis() {
        return this.expiryMillis;
    }
}
