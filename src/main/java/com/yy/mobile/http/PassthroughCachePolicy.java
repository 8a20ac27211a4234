/*
 * The default cache policy, which leaves entries as the caller built them.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * default implementation. returns the entry unchanged.
 */
public class PassthroughCachePolicy implements CachePolicy {
    public PassthroughCachePolicy() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Cache.Entry apply(com.yy.mobile.http.Request request, Cache.Entry entry) {
        // The same entry comes back unchanged, with ttl and softTtl untouched.
        return entry;
    }
}
