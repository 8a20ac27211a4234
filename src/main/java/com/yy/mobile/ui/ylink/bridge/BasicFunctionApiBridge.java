/*
 * Maps the basic-function API onto app singletons: navigation helpers, core services from
 * CoreManager, game-live launcher state and a global config flag. Most methods are one-line
 * forwards. A few build URLs or guard against a missing service, and three overrides have empty
 * bodies.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.app.Activity;
import android.content.Context;

import com.yy.live.basic.BasicConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.JsSupporttedPopupComponent;
import com.yy.mobile.ui.gamelive.GameLiveLauncher;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.UniversalChannelApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.UrlConfig;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.shenqu.ShenquService;

public class BasicFunctionApiBridge extends BasicFunctionApi {
    /**
     * Does nothing when called; the same holds for showLoginDialog and sendQuitBroadcast.
     */
    @Override
    public void closeMobileLive(Activity activity) {
    }

    @Override
    public void toMyChatActivity(Activity activity, boolean isAnchor, long uid, long targetUid) {
        NavigationUtils.toMyChatActivity(activity, isAnchor, uid, targetUid);
    }

    @Override
    public String getShareUrl() {
        return UrlConfig.ShareXUrl;
    }

    @Override
    public long getCurrentTopMicId() {
        return CoreManager.getChannelController().getCurrentTopMicId();
    }

    /**
     * The chain has no null checks, so it needs MicInfoCore registered and a first mic entry
     * present.
     */
    @Override
    public String getNickName() {
        return CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().name;
    }

    @Override
    public void showLoginDialog(Activity mActivity, long mAnchorUid, long mChannelSsId) {
    }

    @Override
    public void reqShenquQueryAnchorComposition(long requestID, int resultType, int pageIndex, String path) {
        // The Shenqu query is dropped without error when the service is not registered.
        ShenquService shenquService = CoreManager.getCore(ShenquService.class);

        if (shenquService != null) {
            shenquService.reqShenquQueryAnchorComposition(requestID, resultType, pageIndex, path);
        }
    }

    @Override
    public void sendQuitBroadcast(Context context) {
    }

    @Override
    public String getMobileLiveInfoPid() {
        // The MobileLiveCore service and its current live info must both exist, or this call
        // throws.
        return CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId;
    }

    @Override
    public void navToLiveRoomManage(Activity activity, long sid, long ssid) {
        // Both ids are appended as plain query parameters; sid=100 and ssid=200 give the base URL
        // followed by ?sid=100&ssid=200.
        String url = UriConfig.CANCEL_LIVEROOM_URL + "?sid=" + sid + "&ssid=" + ssid;
        // Both live-room navigations pass the same request code and trailing arguments, so a
        // result handler cannot tell them apart by these values.
        NavigationUtils.toWebViewForResult(activity, url, 7100, 1, 0);
    }

    @Override
    public void navToLiveRoomSetting(Activity activity, long sid, long ssid) {
        String url = UriConfig.LIVEROOM_SETTING_URL + "?sid=" + sid + "&ssid=" + ssid;
        NavigationUtils.toWebViewForResult(activity, url, 7100, 1, 0);
    }

    @Override
    public UniversalChannelApi getTemplateSelectorInstance() {
        // Returns null when IMobileLiveView is not registered; otherwise the service is looked up
        // a second time to get the selector.
        return CoreManager.getCore(IMobileLiveView.class) == null ? null : CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance();
    }

    @Override
    public boolean showWindowRequestResult() {
        return GameLiveLauncher.showWindowRequestResult();
    }

    @Override
    public boolean isShowDownloadHuYa() {
        // Reads the launcher's static windowShown flag directly, so the answer reflects whatever
        // last set that field.
        return GameLiveLauncher.windowShown;
    }

    @Override
    public boolean appExist(Activity activity) {
        return GameLiveLauncher.isLiveInstalled(activity);
    }

    @Override
    public void showHuYaWindowAfterOneMin(Activity activity) {
        GameLiveLauncher.showHuYaWindowAfterOneMin(activity);
    }

    @Override
    public void setIsInLiveComponentDataHolder(boolean isInLive) {
        // Writes a global static flag, so the change is seen by every reader of
        // BasicConfig.enabled.
        BasicConfig.enabled = isInLive;
    }

    @Override
    public BasePopupComponent getJsSupporttedComponentInstance() {
        // Builds a fresh component on each call; callers that need one shared instance must keep
        // it themselves.
        return new JsSupporttedPopupComponent();
    }

    @Override
    public Class getJsSupporttedComponentClass() {
        return JsSupporttedPopupComponent.class;
    }
}
