/*
 * LinkedHashMap whose put stops accepting entries once the size reaches the limit. The limit is
 * 1000 unless set through the constructor or setLimit.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;

import java.util.LinkedHashMap;

public class LimitPutLinkHashMap<E, V> extends LinkedHashMap<E, V> {

    private final static int LIMIT = 1000;

    private long limit = LIMIT;

    public LimitPutLinkHashMap() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LimitPutLinkHashMap(long limit) {
        this.limit = limit;
    }

    /**
     * 如果到达上限就不添加了
     */
    public boolean isReachLimit() {
        return this.size() >= limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    @Override
    public V put(E e, V v) {
        if (this.size() < limit) {
            return super.put(e, v);
        }
        return null;
    }
}
