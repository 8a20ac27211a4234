/*
 * Sends recharge navigation requests to the NavigationUtilApi that CoreApiManager holds.
 */
package com.yy.mobile.yyapi;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.activity.RechargeActivityApi;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

public class NavigationLinkApiImpl extends RechargeActivityApi {

    public NavigationLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void toRechargeActivity(Context context, boolean isMobilePlugin) {
        // The context and the isMobilePlugin flag are passed through unchanged.
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRechargeActivity(context, isMobilePlugin);

    }
}
