/*
 * Declares, as abstract methods only, a mixed set of live room functions: closing a live, opening
 * a chat, login and room setting screens, share url and nickname lookups, and hooks that hand out
 * a popup component. Every call lands in the concrete subclass registered for this type, so
 * callers depend only on these signatures.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.ylink.UniversalChannelApi;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts BasicFunctionApiBridge in for it.
 */
public abstract class BasicFunctionApi extends BaseApi {
    public abstract void closeMobileLive(Activity activity);
    public abstract void toMyChatActivity(Activity activity, boolean isAnchor, long uid, long targetUid);
    public abstract String getShareUrl();
    public abstract long getCurrentTopMicId();
    public abstract String getNickName();
    public abstract void showLoginDialog(Activity mActivity, long mAnchorUid, long mChannelSsId);
    /**
     * Returns void, so any query result has to reach the caller some way other than this method's
     * return value.
     */
    public abstract void reqShenquQueryAnchorComposition(long requestID, int resultType, int pageIndex, String path);
    public abstract void sendQuitBroadcast(Context context);
    public abstract String getMobileLiveInfoPid();
    public abstract void navToLiveRoomManage(Activity activity, long sid, long ssid);
    public abstract void navToLiveRoomSetting(Activity activity, long sid, long ssid);
    public abstract UniversalChannelApi getTemplateSelectorInstance();
    public abstract boolean showWindowRequestResult();
    public abstract boolean isShowDownloadHuYa();
    public abstract boolean appExist(Activity activity);
    public abstract void showHuYaWindowAfterOneMin(Activity activity);
    public abstract void setIsInLiveComponentDataHolder(boolean isInLive);
    /**
     * Pairs with getJsSupporttedComponentClass below: one hands out an instance, the other the raw
     * class.
     */
    public abstract BasePopupComponent getJsSupporttedComponentInstance();
    public abstract Class getJsSupporttedComponentClass();
}
