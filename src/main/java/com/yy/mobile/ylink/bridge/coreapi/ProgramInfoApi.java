/*
 * Abstract contract for a program id lookup and for per-user screens opened by uid.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts ProgramInfoApiImpl in for it.
 */
public abstract class ProgramInfoApi extends BaseApi {
    public abstract String getProgramId();
    public abstract void showUserGalleryActivity(Context context, long uid);
    public abstract void showUserReplayActivity(Context context, long uid);
    public abstract void showUserDuanpaiActivity(Context context, long uid);
    public abstract void showProfileActivity(Context context, long uid, int value, boolean inLive);
    public abstract void showPushSettingActivity(Context context);
    /**
     * Returns void, so the nickname cannot come back through the return value.
     */
    public abstract void getAnchorNickNameByIM(long uid);
}
