/*
 * Abstract login capability: callers start a login flow from an Activity with a name, then ask
 * whether a user is logged in and read that user's numeric id.
 */
package com.yy.mobile.liveapi.login;

import android.app.Activity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

/**
 * Sni登录依赖的能力接口
 */
public abstract class LoginApi extends BaseApi {
    public LoginApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void launchLogin(Activity activity, String name);

    public abstract boolean isLogined();

    public abstract long getUserId();
}
