/*
 * Stores a hidden flag for each revenue action name in one ArrayMap. updateRevenue writes to it,
 * and containsRevenue reads and removes in a single step. The key list and hasRevenueItems inspect
 * it without changing it, and clear empties it.
 */
package com.yy.mobile.yyapi;

import android.support.v4.util.ArrayMap;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.revenue.RevenueApi;

import java.util.ArrayList;
import java.util.List;

public class RevenueLinkApiImpl extends RevenueApi {

    /**
     * Maps each action to its hidden flag; writing the same action again replaces the earlier
     * flag.
     */
    private ArrayMap<String, Boolean> revenueFlags = new ArrayMap<>();

    public RevenueLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void updateRevenue(String action, boolean hidden) {
        revenueFlags.put(action, hidden);
    }

    @Override
    public boolean containsRevenue(String action) {
        // Reading consumes the entry. For example, after updateRevenue("a", true) the first
        // containsRevenue("a") returns true and a second call returns false.
        if (revenueFlags.containsKey(action)) {
            return revenueFlags.remove(action);
        } else {
            return false;
        }
    }

    @Override
    public List<String> getRevenueKeys() {
        // Returns a new list copied from the key set, so later map changes don't affect it.
        List<String> tmp = new ArrayList<String>();
        for (String action : revenueFlags.keySet()) {
            tmp.add(action);
        }
        return tmp;
    }

    @Override
    public boolean hasRevenueItems() {
        boolean hasRevenue = false;
        // True as soon as any stored flag is true; an empty map gives false.
        for (Boolean revenue : revenueFlags.values()) {
            if (revenue) {
                hasRevenue = true;
                break;
            }
        }
        return hasRevenue;
    }

    @Override
    public void clear() {
        revenueFlags.clear();
    }
}
