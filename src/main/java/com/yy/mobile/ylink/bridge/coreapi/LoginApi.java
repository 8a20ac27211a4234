package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;
import com.garvato.core.moment.MomentInfo;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts LoginApiBridge in for it.
 */
public abstract class LoginApi extends BaseApi {
    public abstract boolean isLogined();
    public abstract void goToLogin(Context context);
    public abstract void dokickoff(Context context, byte[] kickoffText, int timeout, long viewerId, boolean kickoffFromSdk, boolean clearUserInfo, String reportKickoffFromServer);
    public abstract void toLogin(Context context, MomentInfo momentInfo);
}
