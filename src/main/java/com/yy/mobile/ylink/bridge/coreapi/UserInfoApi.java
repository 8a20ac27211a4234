package com.yy.mobile.ylink.bridge.coreapi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts UserInfoApiImpl in for it.
 */
public abstract class UserInfoApi extends BaseApi {
    public abstract Fragment getFragment(FragmentActivity activity);
    public abstract int getNobleIconResourId(int level);
}
