/*
 * Reports share events to the statistics service under the current user id. Both methods build the
 * same two-key property set and differ only in the sub-code.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ylink.bridge.coreapi.BaseShareComponentApi;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

public class ShareComponentApiBridge extends BaseShareComponentApi {

    @Override
    public void shareTypeStatic(String type, int position) {

        Property property1 = new Property();
        // position is stored as a decimal string, so 3 becomes "3".
        property1.putString("key1", position + "");
        property1.putString("key2", type);

        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0001", property1);
    }

    @Override
    public void shareSuccessStatic(String type, int position) {

        Property property1 = new Property();
        property1.putString("key1", position + "");
        property1.putString("key2", type);

        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0002", property1);
    }
}
