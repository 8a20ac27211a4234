/*
 * Cache policy that rewrites the given entry so ttl becomes Long.MAX_VALUE and softTtl becomes 0,
 * then returns that same entry; the request is not read, and a null entry throws
 * NullPointerException.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * CacheEntryForever
 */
public class CacheEntryForever implements CachePolicy {
    public CacheEntryForever() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Cache.Entry apply(Request request, Cache.Entry cacheEntry) {
        cacheEntry.ttl = Long.MAX_VALUE; // 告诉客户缓存在 Long.MAX_VALUE 以内有效
        cacheEntry.softTtl = 0L; // 告诉客户这个缓存内容过期而且需要立刻使用缓存中的内容
        return cacheEntry;
    }
}
