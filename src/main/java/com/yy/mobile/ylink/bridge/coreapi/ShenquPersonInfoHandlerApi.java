/*
 * Abstract contract for fetching ent info or basic user info by uid; every request method is void,
 * so results arrive only through the listener callbacks declared here.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts ShenquPersonInfoApiImpl in for it.
 */
public abstract class ShenquPersonInfoHandlerApi extends BaseApi {
    public interface EntInfoListener {
        void onRetrieve(EntUserInfo entInfo);
    }

    public interface UserInfoListener {
        void onRetrieve(UserInfo userInfo);
    }

    /**
     * The longer overload adds a DialogLinkManager and a flag before the uid; both overloads
     * report through EntInfoListener.onRetrieve.
     */
    public abstract void requestEntUserInfo(DialogLinkManager dialogManager, boolean flag, long uid, EntInfoListener listener);
    public abstract void requestEntUserInfo(long uid, EntInfoListener listener);
    public abstract void requestUserInfo(long uid, UserInfoListener listener);
}
