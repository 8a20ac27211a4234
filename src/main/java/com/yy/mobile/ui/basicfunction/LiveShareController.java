/*
 * Builds the live-room share panel and reports what the user does with it. A share request from
 * the room enters through onRequestLiveShare and goes to shareLive. shareLive clears the previous
 * share's state, asks for a fresh timestamp, picks or builds the page URL and calls share. share
 * fills a ShareRequest with title, text, copy action and an optional flight-ticket logo, then
 * opens the panel with two callbacks. One rewrites the parameters for the chosen platform and
 * records platformCode; the other reports completion using that code. User-info and share-info
 * events can arrive later for the same uid and update the stage name, shareText and shareImageUrl.
 * destroy releases the request, handler and core reference.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicfunction.report.ActivityBoundModule;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ui.sharebroadcast.ShareBroadcastApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.share.IShareTextClient;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.share.ShareTarget;
import com.garvato.core.share.ShareTimestampListener;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类是控制分享的逻辑的，回调在次类中处理
 */

public class LiveShareController extends ActivityBoundModule implements ShareTextConstants {
    public static final String CHANNEL_SCREENSHOT_URL_KEY = "channel_screenshot_url";
    /**
     * 分享统计中上报的分享类型
     */
    public static final int DEFAULT_SHARE_TYPE = 4;
    private static final String TAG = LiveShareController.class.getSimpleName();
    /**
     * Uid on the top mic, refreshed by shareLive and again by share, and reported as key3 in the
     * panel statistics.
     */
    public long topMicId;
    /**
     * Uid of the current share; user-info and share-info responses for any other uid are ignored.
     */
    public long requestUid;
    /**
     * 最后分享真实的文字
     */
    public String shareText;
    /**
     * Thumbnail from the latest matching share-info response, reset to null by each shareLive;
     * when it is empty, the customize callback uses the default image format instead.
     */
    public String shareImageUrl;
    /**
     * Request currently shown, replaced by each share call and nulled by destroy; it is kept so a
     * late share-info response can patch its text.
     */
    public ShareRequest shareRequest;
    /**
     * 主播的舞台名 不为null就不去拿第一麦信息
     */
    public String mStageName;
    /**
     * Main-looper handler used only for the delayed keyboard hide on cancel; destroy nulls it, so
     * the cancel path checks for null before posting.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * 分享平台的code 00：新浪微博 01：微信 02：朋友圈 04：QQ 05：QQ空间 06：复制链接
     */
    private String platformCode = "00";
    /**
     * 分享平台的名称
     */
    private String platformName = "";
    /**
     * Used by navigateToFlyTicket to mark the function menu as shown before the login dialog;
     * destroy nulls it, and that path checks for null.
     */
    private IBasicFunctionCore basicFunctionCore = CoreManager.getCore(IBasicFunctionCore.class);

    public LiveShareController(Activity activity) {
        super(activity);
    }

    /**
     * The room's share module (the menu's share action) asks with the top channel and its page
     * address, which the share sends.
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onRequestLiveShare(long topSid, String shareUrl) {
        // The given page address is passed through unchanged; if it is null, shareLive builds one
        // from the channel ids and timestamp.
        shareLive(shareUrl);
    }

    /**
     * 响应直播间分享请求
     */
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onRequestLiveShare() {
        // A null page makes shareLive build the anchor's share URL.
        shareLive(null);
    }

    /** Shares the given page, or without one the anchor's share page with the server's timestamp. */
    private void shareLive(String pageUrl) {

        // The read is guarded so a throwing channel controller only logs; in that case topMicId
        // keeps its previous value until share reads it again.
        try {
            topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        } catch (Throwable e) {
            MLogger.errorWithStack(this, e.getMessage(), e);
        }

        final long uid = CoreManager.getChannelController().getCurrentTopMicId();
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0010");

        // Later asynchronous responses are matched against this uid.
        requestUid = uid;

        // Clears the previous share's text, image and stage name so values for an earlier anchor
        // are not used before this share's responses arrive.
        shareText = null;
        shareImageUrl = null;
        mStageName = null;

        //click 就要重新获得时间戳
        CoreManager.getCore(ShareTimestampListener.class).onTimestampUpdate(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, uid);
        // Asks for a fresh timestamp; the URL below reads getTimestamp() right after this call.
        CoreManager.getCore(ShareInfoCore.class).requestTimestamp();

        Map<String, String> params = new HashMap<>();
        params.put("version", AppInfo.initDataDir(AppConfig.getInstance().getAppContext()));
        // Without a page address, for example with uid 7, top channel 100, sub channel 200 and
        // timestamp 5, this gives SHARE_URL + "7/100/200/5?version=" followed by the version
        // value.
        String url = pageUrl != null ? pageUrl : ShareUrlUtil.buildUrl(uid, CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getCore(ShareInfoCore.class).getTimestamp(), params);
        MLogger.info(this, "onRequestLiveShare url = " + url);

        CoreManager.getCore(UserCore.class).setUserVisible(uid, false);
        share(url);
    }

    /**
     * 只处理本次分享对象的用户信息
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(final long uid, final UserInfo userInfo, boolean fetchSucceed, CoreError failResult) {
        // A matching response's reserve1 field becomes the stage name, which onResponeShareInfo
        // prefers over the first-mic name.
        if (userInfo != null && uid == requestUid) {
            mStageName = userInfo.reserve1;
        }
    }

    /**
     * 这个返回只是请求 舞台名和图片
     */
    @CoreEvent(clientClass = IShareTextClient.class)
    public void onResponeShareInfo(ShareTarget shareTarget) {
        if (shareTarget != null && shareTarget.uid == requestUid) {
            String anchorName = "";
            // The stage name is preferred; the first-mic name is used only when no stage name has
            // arrived.
            if (EmptyUtils.empty(mStageName)) {
                anchorName = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().name;
            } else {
                anchorName = mStageName;
            }
            // Text is rebuilt only when there is an anchor name or a title; otherwise shareText
            // keeps the value share set.
            if (!EmptyUtils.empty(anchorName) || !EmptyUtils.empty(shareTarget.title)) {
                //XXX 下面重新组装语句
                String shareWord = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 0);
                if (EmptyUtils.empty(shareWord)) {
                    shareWord = "明明有才华，偏要靠颜值！";
                }
                String textTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 4);
                if (EmptyUtils.empty(textTemplate)) {
                    textTemplate = "${anchorName}带你走进Ta的直播【${objectTitle}】${shareWord}";
                }
                if (EmptyUtils.empty(anchorName)) {
                    anchorName = "";
                }
                // With no title, "【${objectTitle}】" becomes "！". For example, anchor "A" with the
                // default template gives "A带你走进Ta的直播！" followed by the share word.
                if (EmptyUtils.empty(shareTarget.title)) {
                    shareText = textTemplate.replace("${anchorName}", anchorName).replace("【${objectTitle}】", "！").replace("${shareWord}", shareWord);
                } else {
                    shareText = textTemplate.replace("${anchorName}", anchorName).replace("${objectTitle}", shareTarget.title).replace("${shareWord}", shareWord);
                }
                // XXX 如果此时已经有分享请求了，直接把 微信微博的文案更改
                if (shareRequest != null) {
                    shareRequest.text = shareText;
                }
            }
            // Without a thumbnail, the default head-image URL format is filled with a fixed id.
            if (!EmptyUtils.empty(shareTarget.thumb)) {
                shareImageUrl = shareTarget.thumb;
            } else {
                shareImageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
            }
            MLogger.info(this, "onResponeShareInfo share url=" + shareImageUrl);
        }
    }

    //分享
    public void share(final String url) {

        // Each call replaces the request; the copy action below and any later share-info response
        // bind to this new one.
        shareRequest = new ShareRequest();
        // XXX part 0:标题
        String shareWord = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 0);
        String titleTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 2);
        if (EmptyUtils.empty(titleTemplate)) {
            // Default title template, so the title is the share word alone.
            titleTemplate = "${shareWord}";
        }
        // If no share word is configured, the built-in slogan fills the title placeholder.
        if (EmptyUtils.empty(shareWord)) {
            shareRequest.title = titleTemplate.replace("${shareWord}", "明明有才华，偏要靠颜值！");
        } else {
            shareRequest.title = titleTemplate.replace("${shareWord}", shareWord);
        }
        // XXX part 1:文本
        String textTemplate = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 4);
        if (EmptyUtils.empty(textTemplate)) {
            textTemplate = "${anchorName}带你走进Ta的直播【${objectTitle}】${shareWord}";
        }
        // share always uses the first-mic name, never mStageName; the stage name only enters
        // through onResponeShareInfo. The title placeholder is always replaced with "！" here
        // because no title is known yet.
        String anchorName = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().name;
        if (EmptyUtils.empty(anchorName)) {
            // With no anchor name, a fixed sentence is used and the template is ignored.
            shareText = "这个YY直播有点意思！明明有才华，偏要靠颜值！";
        } else {
            if (EmptyUtils.empty(shareWord)) {
                shareText = textTemplate.replace("${anchorName}", anchorName).replace("【${objectTitle}】", "！").replace("${shareWord}", "明明有才华，偏要靠颜值！");
            } else {
                shareText = textTemplate.replace("${anchorName}", anchorName).replace("【${objectTitle}】", "！").replace("${shareWord}", shareWord);
            }
        }
        shareRequest.text = shareText;
        shareRequest.url = url;
        // The application context is preferred; the activity is used only when it is null.
        shareRequest.context = AppConfig.getInstance().getAppContext() != null ? AppConfig.getInstance().getAppContext() : getActivity();
        shareRequest.showText = true;
        shareRequest.titleUrl = url;
        /**
         * 至少要设成""，什么都不设，点进头像后分享面板不正常
         */
        shareRequest.imagePath = "";

        // XXX part5 copy
        shareRequest.copyClickListener = createCopyLinkAction(url);
        shareRequest.shareTab = ShareRequest.ShareTab.LIVE;

        topMicId = CoreManager.getChannelController().getCurrentTopMicId();
        long currentUid = CoreManager.getAuthCore().getUserId();
        // For example, with topMicId 0 or a top-mic uid other than the viewer's own, the request
        // is marked as a room share and carries the anchor uid, channel ids and timestamp. When
        // the viewer is on the top mic, these fields are left unset.
        if (topMicId == 0L || topMicId != currentUid) {
            // 是否是用户房间页分享
            shareRequest.isUserFromChannelRoom = true;
            shareRequest.aid = topMicId; // 主播uid
            shareRequest.sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            shareRequest.ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            // 时间戳
            shareRequest.timestamp = CoreManager.getCore(ShareInfoCore.class).getTimestamp();
        }

        try {
            // Adding the logo is optional; any failure here is logged and the panel opens without
            // it.
            if (checkActivityValid() && getActivity() != null && shareRequest.context != null) {
                //加上飞机票
                CustomerLogo customLogo = new CustomerLogo();
                customLogo.logodr = shareRequest.context.getResources().getDrawable(R.drawable.bg_share_panel_airticket);
                customLogo.label = "飞机票";
                customLogo.listener = new ShareSDKModel.CustomLogoClickListener(shareRequest) {
                    @Override
                    public void onClick(View view) {
                        // The base click handling runs before the navigation.
                        super.onClick(view);
                        navigateToFlyTicket();
                    }

                };
                shareRequest.customLogos.add(customLogo);
            }
        } catch (Throwable throwable) {
            MLogger.error(this, "Share panel add custom function failed! throwable = " + throwable);
            //如果添加定制化logo失败，则直接显示分享面板
        }

        // Runs when a platform is picked. It stores platformName and platformCode, which the
        // completion listener and saveShareReportInfo read later. It adjusts the parameters per
        // platform, reports the pick, and returns false.
        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {

                String platformName = platform.getName();
                LiveShareController.this.platformName = platformName;
                MLogger.info(this, "platformName=" + platformName);
                if (WechatMoments.NAME.equals(platformName)) {
                    paramsToShare.setShareType(6);
                    // For moments, shareText goes into the title rather than the text.
                    if (!EmptyUtils.empty(shareText)) {
                        paramsToShare.setTitle(shareText);
                    }
                    platformCode = "02";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51018", "0003");
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    String weiText = CoreManager.getCore(ShareInfoCore.class).getShareText(0, 1, 1);
                    // For example, with no configured prefix, existing text "T" and URL "U", the
                    // text becomes "#YY直播#TU @手机YY".
                    paramsToShare.setText((EmptyUtils.empty(weiText) ? "#YY直播#" : weiText) + paramsToShare.getText() + url + " @手机YY");
                    platformCode = "00";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51018", "0001");
                } else if ("QZone".equals(platformName)) {
                    if (!EmptyUtils.empty(shareText)) {
                        paramsToShare.setText(shareText);
                    }
                    platformCode = "05";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51018", "0005");
                } else if ("QQ".equals(platformName)) {
                    if (!EmptyUtils.empty(shareText)) {
                        paramsToShare.setText(shareText);
                    }
                    platformCode = "04";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51018", "0004");
                } else if (Wechat.NAME.equals(platformName)) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (!EmptyUtils.empty(shareText)) {
                        paramsToShare.setText(shareText);//加上标题
                    }
                    platformCode = "01";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51018", "0002");
                } else {
                    // Unrecognised platforms clear platformName, so no share record is saved;
                    // platformCode keeps the value from the previous pick.
                    LiveShareController.this.platformName = "";
                }
                if (!EmptyUtils.empty(shareImageUrl)) {
                    paramsToShare.setImageUrl(shareImageUrl);//加上图片链接
                } else {
                    paramsToShare.setImageUrl(AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001));// 没有主播图片时用默认图
                }

                // 统计直播页分享事件
                Property property = new Property();
                property.putString("key1", DEFAULT_SHARE_TYPE + "");
                property.putString("key2", platformCode);
                // key3：一麦的uid
                property.putString("key3", topMicId + "");
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0001",
                        property);

                // A share record is sent only for the five recognised platforms.
                if (!EmptyUtils.empty(LiveShareController.this.platformName)) {
                    saveShareReportInfo(LiveShareController.this.platformName);
                }
                return false;
            }

        };
        MLogger.debug(this, "####share show share");
        // The panel opens only while the activity is valid; otherwise the prepared request is
        // never shown.
        if (checkActivityValid() && getActivity() != null) {
            ShareSDKModel.getInstance().share(getActivity(), shareRequest, callback, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                    MLogger.info("LinkShareModule->PlatformActionListener", "[onComplete] share onComplete");
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0011");
                    // platformCode holds the last value set by the customize callback or the copy
                    // click. Codes "00" to "05" map to feedback values "1" to "5" with their own
                    // action report; "06" and any other code send neither.
                    if (platformCode.equals("00")) {
                        CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("1", url);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0007");
                    } else if (platformCode.equals("01")) {
                        CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("2", url);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0008");
                    } else if (platformCode.equals("02")) {
                        CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("3", url);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0009");
                    } else if (platformCode.equals("04")) {
                        CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("4", url);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0010");
                    } else if (platformCode.equals("05")) {
                        CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("5", url);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0011");
                    }

                    // 统计直播页分享事件
                    Property property = new Property();
                    property.putString("key1", DEFAULT_SHARE_TYPE + "");
                    property.putString("key2", platformCode);
                    // key3：一麦的uid
                    property.putString("key3", topMicId + "");
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0002",
                            property);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    MLogger.info("LinkShareModule->PlatformActionListener", "[onError] share onError platform = " + platform
                            + " i = " + action + " throwable = " + throwable);
                    // The keyboard is hidden only while the activity is still valid.
                    if (checkActivityValid()) {
                        KeyboardUtils.hideKeyboard(getActivity());
                    }
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    MLogger.info("LinkShareModule->PlatformActionListener", "[onCancel] share onCancel");
                    // mainHandler is null after destroy, so in that case the delayed hide is not
                    // posted.
                    if (checkActivityValid() && mainHandler != null) {
                        // 延迟处理，等分享界面关闭后再执行
                        mainHandler.postDelayed(new Runnable() {
                            public void run() {
                                KeyboardUtils.hideKeyboard(getActivity());
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * 创建复制链接按钮回调
     *
     * @return 复制链接的对象
     */
    public ShareSDKModel.CopyClickListener createCopyLinkAction(final String url) {
        // A request is created here only if none exists; share calls this after building its own,
        // so the listener binds to that request.
        if (shareRequest == null) {
            shareRequest = new ShareRequest();
        }
        return new ShareSDKModel.CopyClickListener(shareRequest) {
            @Override
            public String getText() {
                return url;
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                MLogger.debug(this, "onClick/sendEventStatistic EVENT_LABEL_MOBILE_LIVE_SHARE_COPY_LINK");
                // Setting "06" means a later completion sends no platform feedback. Unlike the
                // panel statistics, this report has no key3.
                platformCode = "06";
                Property property = new Property();
                property.putString("key1", DEFAULT_SHARE_TYPE + "");
                property.putString("key2", platformCode);
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0001",
                        property);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51018", "0006");
            }
        };
    }

    /**
     * 记录本次分享的相关信息
     *
     * @param platformName
     *            平台名称
     */
    public void saveShareReportInfo(String platformName) {
        MLogger.info(this, "[shareReportSaveInfo] platformName=" + platformName);
        long liveId = 0;
        String channelName = "";
        // Mobile live uses the programme id and anchor uid, and returns without sending if the
        // live core or its info is missing; otherwise the name is empty and the top-mic uid is
        // used.
        if (CoreManager.getChannelController().isMobileLive()) {
            MobileLiveInfo liveInfo;
            if (CoreManager.getCore(MobileLiveCore.class) == null || CoreManager.getCore(MobileLiveCore.class).getLiveInfo() == null) {
                return;
            }
            liveInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
            channelName = liveInfo.programId;
            liveId = liveInfo.anchorUid;
        } else {
            channelName = "";
            liveId = CoreManager.getChannelController().getCurrentTopMicId();
        }
        // A zero id, meaning no anchor or no one on the top mic, sends no record.
        if (liveId != 0) {
            long sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            long ssid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            long uid = CoreManager.getAuthCore().getUserId();
            CoreManager.getCore(MobileLiveCore.class).sendShareRecord(channelName, sid, ssid, liveId, uid, platformName);
        }
    }

    /**
     * 跳转到飞机票
     */
    private void navigateToFlyTicket() {
        // This is reported before any check, so every click counts, even when the activity is no
        // longer valid.
        CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51009", "0007");
        if (!checkActivityValid() || getActivity() == null) {
            return;
        }
        final boolean networkAvailable = CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                .isNetworkAvailable(getActivity());
        // Offline shows a toast. A logged-in user opens the chat screen with the top and sub
        // channel ids. Otherwise the function menu is marked as shown and a login dialog appears.
        if (networkAvailable) {
            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                if (getActivity() != null) {// 飞机票
                    MLogger.info(TAG, "[flyTicket] nav to MyChatActivity");
                    CoreApiManager.getInstance().getApi(BasicFunctionApi.class).toMyChatActivity(getActivity(), true, CoreManager.getChannelController().getCurrentChannelInfo().topASid,
                            CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                }
            } else if (getActivity() != null && basicFunctionCore != null) {
                MLogger.info(TAG, "[flyTicket] showLoginDialog");
                basicFunctionCore.setFunctionMenuShown(true);
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseActivityApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
            }
        } else {
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void destroy() {
        // Clears the request's context so the request no longer references it once the module
        // ends; listeners that are still registered check activity validity or null before acting.
        basicFunctionCore = null;
        if (null != shareRequest) {
            shareRequest.context = null;
            shareRequest = null;
        }
        mainHandler = null;
        super.destroy();
    }
}
