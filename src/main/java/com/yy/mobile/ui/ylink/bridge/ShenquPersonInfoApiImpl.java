/*
 * Implements the ShenquPersonInfoHandlerApi bridge by handing each user-info request to a handler
 * from ShenquPersonInfoHandler.newInstance(). The handler is obtained per call, not kept in a
 * field. The methods return nothing, so any result can only come back through the listener passed
 * in.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;

public class ShenquPersonInfoApiImpl extends ShenquPersonInfoHandlerApi {
    public ShenquPersonInfoApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void requestEntUserInfo(DialogLinkManager dialogManager, boolean flag, long uid, EntInfoListener listener) {
        // The overload that takes a dialog manager goes to requestEntUserInfoToShenqu rather than
        // requestEntUserInfo; flag and uid are forwarded in the same order.
        ShenquPersonInfoHandler.newInstance().requestEntUserInfoToShenqu(dialogManager, flag, uid, listener);
    }

    @Override
    public void requestEntUserInfo(long uid, EntInfoListener listener) {
        ShenquPersonInfoHandler.newInstance().requestEntUserInfo(uid, listener);
    }

    @Override
    public void requestUserInfo(long uid, UserInfoListener listener) {
        ShenquPersonInfoHandler.newInstance().requestUserInfo(uid, listener);
    }
}
