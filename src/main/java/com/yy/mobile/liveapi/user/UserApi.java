/*
 * Abstract user capability that fetches the UserInfo for a uid and records a follow or unfollow of
 * that uid.
 */
package com.yy.mobile.liveapi.user;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.user.UserInfo;

/**
 * user api 用户基础信息查询更新能力
 */
public abstract class UserApi extends BaseApi {
    public UserApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract UserInfo getUserInfo(long uid);

    public abstract void setFollowState(long uid, boolean follow);
}
