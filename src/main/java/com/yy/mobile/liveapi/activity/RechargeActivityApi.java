/*
 * Abstract bridge API that opens recharge from a Context, with a from-tab flag.
 */
package com.yy.mobile.liveapi.activity;

import android.content.Context;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class RechargeActivityApi extends BaseApi {
    public abstract void toRechargeActivity(Context context, boolean fromTab);
}
