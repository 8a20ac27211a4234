/*
 * Makes cached entries never expire.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * for get response can cached forever.
 */
public class ForeverCachePolicy implements CachePolicy {
    public ForeverCachePolicy() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Cache.Entry apply(com.yy.mobile.http.Request request, Cache.Entry entry) {
        // With both values at Long.MAX_VALUE, isExpired and isSoftExpired stay false. The given
        // entry is changed in place.
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = Long.MAX_VALUE;
        return entry;
    }
}
