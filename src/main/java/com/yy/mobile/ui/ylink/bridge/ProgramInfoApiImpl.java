/*
 * Implements the ProgramInfoApi bridge. It reads the current program id from MobileLiveCore, opens
 * gallery, replay, production, profile and push-setting screens through NavigationUtils, and asks
 * the IM friend core to fetch a user's info. No state is kept; every call looks up its core again
 * through CoreManager.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.mobilelive.MobileLiveCore;

public class ProgramInfoApiImpl extends ProgramInfoApi {
    public ProgramInfoApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getProgramId() {
        // Needs a registered MobileLiveCore that has live info. If getCore or getLiveInfo returns
        // null, this throws a NullPointerException rather than returning null.
        return CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId;
    }

    @Override
    public void showUserGalleryActivity(Context context, long uid) {
        // The gallery is always opened with the helper's boolean argument set to false.
        NavigationUtils.toUserGallery(context, uid, false);
    }

    @Override
    public void showUserReplayActivity(Context context, long uid) {
        NavigationUtils.toMobileLivePersonalReplay(context, uid);
    }

    @Override
    public void showUserDuanpaiActivity(Context context, long uid) {
        NavigationUtils.toProduction(context, uid);
    }

    @Override
    public void showProfileActivity(Context context, long uid, int value, boolean inLive) {
        // inLive chooses the path: true shows the person page inside the live view with value
        // passed along, and false opens the default profile screen, where value is not used.
        if (inLive) {
            CoreManager.getCore(MobileLiveCore.class).showPersonPageInMobileLive(uid, value);
        } else {
            NavigationUtils.toProfileDefault(context, uid);
        }

    }

    @Override
    public void showPushSettingActivity(Context context) {
        NavigationUtils.toPushSetting(context);
    }

    @Override
    public void getAnchorNickNameByIM(long uid) {
        // Only sends the request; this method returns nothing and does not deliver the nickname.
        // Without an IImFriendCore, the request is skipped after the debug log.
        MLogger.debug(this, "[ProgramInfoFragment] getAnchorNickNameByIM");
        if (CoreManager.getCore(IImFriendCore.class) != null) {
            CoreManager.getCore(IImFriendCore.class).requestImUserInfo(uid);
        }

    }
}
