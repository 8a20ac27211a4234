/*
 * Cache policy that sets only the entry's ttl to Long.MAX_VALUE, leaves softTtl and every other
 * field as it was, and returns the same entry.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * 长期有效的缓存
 */
public class CacheTtlForever implements CachePolicy {
    public CacheTtlForever() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Cache.Entry apply(Request request, Cache.Entry cacheEntry) {
        cacheEntry.ttl = Long.MAX_VALUE;
        return cacheEntry;
    }
}
