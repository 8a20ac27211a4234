/*
 * Cache that stores nothing: get returns null so every lookup misses, and put, initialize,
 * invalidate, remove, clear and invalidateAll do nothing. QueryFileProgressRequest builds its base
 * request with a new instance.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * 无操作的cache，用来禁止缓存
 */
public class NoOpCache implements Cache{
    public NoOpCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Entry entry) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void invalidate(String key, boolean fullExpire) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void invalidateAll() {

    }
}
