/*
 * Exposes an object's cache key, its CacheStrategy and ConfigCache, and reads and stores its
 * CacheEntry.
 */
package com.garvato.core.config.cache;

public interface CacheAccess {
    String getKey();
    CacheStrategy getStrategy();
    void setStrategy(CacheStrategy cacheStrategy);
    ConfigCache getCache();
    void setCache(ConfigCache cache);
    ConfigCache.CacheEntry getEntry();
    void putEntry(ConfigCache.CacheEntry entry);
}
