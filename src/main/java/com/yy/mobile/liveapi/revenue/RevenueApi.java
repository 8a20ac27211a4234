/*
 * Abstract gift-revenue capability over named revenue entries that callers can clear, test for,
 * list by key and look up by name; updateRevenue takes a revenue string and a sync flag.
 */
package com.yy.mobile.liveapi.revenue;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

import java.util.List;

/**
 * 云信礼物收入能力
 */
public abstract class RevenueApi extends BaseApi {
    public RevenueApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void clear();

    public abstract boolean hasRevenueItems();

    public abstract List<String> getRevenueKeys();

    public abstract boolean containsRevenue(String name);

    public abstract void updateRevenue(String revenue, boolean sync);
}
