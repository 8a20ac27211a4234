/*
 * Hooks called with a ConfigItem and its CacheEntry on load and on write, plus an expiry in
 * milliseconds.
 */
package com.garvato.core.config.cache;

import com.garvato.core.config.ConfigItem;

public interface CacheStrategy {
    void onLoad(ConfigItem configInfo, ConfigCache.CacheEntry entry);
    void onWrite(ConfigItem configInfo, ConfigCache.CacheEntry entry);
    long getExpiryMillis();
}
