/*
 * Shares a live replay link through the ShareSDK panel and reports which channel was used.
 * shareLive builds the link and text, fills a ShareRequest, and attaches three callbacks: a
 * moment-logo listener that routes to login or to the moment share screen, a copy-link listener,
 * and a content callback that rewrites the parameters for each platform. The copy listener and the
 * content callback both write the shareTypeCode field, and the completion listener reads it to
 * pick a statistic, so the code recorded last on this instance decides what a success counts as.
 * The private helpers supply the owner's display name and a fallback avatar URL.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicfunction.ShareUrlUtil;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.share.ShareContent;
import com.garvato.core.share.ShareContentBuilder;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class MobileLiveShareHelper {
    /**
     * Two-digit channel code: 00 Weibo, 01 Wechat, 02 moments, 04 QQ, 05 QZone, 06 copy link. It
     * lives on the instance rather than in shareLive, so it carries from the platform callbacks to
     * the completion listener and also across calls that reuse this helper.
     */
    String shareTypeCode;

    /**
     * uid is the live owner whose nickname and avatar are used; pid goes into the link and the
     * moment info; a null sharePlatform is recorded as copy flag 1 in every statistic call.
     */
    public void shareLive(final Context context, final long uid, final long topSid, final long subSid,
                          final long exParam, final String shareText, final String icon, final String pid, final ShareSDKModel.SharePlatform sharePlatform) {
        final ShareRequest request = new ShareRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        // The same link becomes request.url, titleUrl, the copied text and the tail of the Weibo
        // text.
        final String url = ShareUrlUtil.buildUrl(uid, topSid, subSid, exParam, params);
        MLogger.info(this, "liveshare url = " + url);

        ShareContent shareContent = null;
        // When the signed-in user is not uid, the content is built with flag 1 and the owner's
        // nickname; sharing one's own live uses flag 0 and an empty name.
        if (CoreManager.getAuthCore().getUserId() != uid) {
            shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 1, shareText, getUserNickname(uid));
        } else {
            shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 0, shareText, "");
        }

        // Held in finals so the anonymous callbacks below can use them after this method returns.
        final String weiboTopic = shareContent.weiboTopic;
        final String content = shareContent.content;

        // request.title is reused later as the title for QQ, QZone and Wechat.
        request.title = shareContent.shareUrl;
        request.url = url;
        request.text = content;
        request.context = context;
        request.showText = true;
        request.notificationIcon = R.drawable.ic_launcher_yy;
        request.titleUrl = url;
        request.platform = sharePlatform;
        request.shareTab = ShareRequest.ShareTab.REPLAY;


        // Evaluated once here, so every statistic call made by the callbacks reports the same
        // flag: 1 with no preset platform, 0 otherwise.
        final int isCopySharePlatform = sharePlatform == null ? 1 : 0;

        String iconUrl = resolveIconUrl(icon, uid);
        request.imageUrl = iconUrl;

        // Builds the moment info at click time, so the nickname is looked up again rather than
        // taken from the earlier lookup. A user who is not logged in is sent to login carrying the
        // moment info; otherwise the moment share screen opens. The base handler runs after either
        // route.
        request.momentClickListener = new ShareSDKModel.MomentLogoClickListener(request) {
            @Override
            public void onClick(View view) {
                MomentInfo momentInfo = new MomentInfo();
                momentInfo.shareTab = MomentInfo.ShareTab.REPLAY;
                momentInfo.shareReplayPid = pid;
                momentInfo.icon = icon;
                momentInfo.name = getUserNickname(uid);
                momentInfo.shareTitle = momentInfo.name;
                momentInfo.shareContent = shareText;
                momentInfo.uid = uid;

                if (!CoreManager.getAuthCore().isLogined()) {
                    CoreApiManager.getInstance().getApi(LoginApi.class).toLogin(context, momentInfo);
                } else {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toShareMomentActivity(context, momentInfo);
                }

                super.onClick(view);
            }
        };

        request.copyClickListener = new ShareSDKModel.CopyClickListener(request) {
            @Override
            public void onClick(View view) {
                // The base copy handler runs first; then the code is set to 06 and the copy
                // statistic is sent. getText supplies the link itself as the copied text.
                super.onClick(view);
                MLogger.debug(this, "leave onClick/sendEventStatistic EVENT_LABEL_MOBILE_LIVE_SHARE_COPY_LINK");
                shareTypeCode = "06";
                LiveStateConstants.shareTypeStatic(shareTypeCode, isCopySharePlatform);
            }

            @Override
            public String getText() {
                return url;
            }
        };

        //分享图片的Url为空，设置缺省值
        if (EmptyUtils.empty(request.imageUrl)) {
            // Also reached when resolveIconUrl returns the cached user's iconUrl and that URL is
            // empty.
            request.imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.yy_bear_logo);
        }

        ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Matches the platform by name and sets that channel's title, text and code; a
                // name that matches no branch leaves the parameters untouched and keeps whatever
                // code was set before.
                String platformType = platform.getName();
                MLogger.info(this, "platformName=" + platformType);
                if (WechatMoments.NAME.equals(platformType)) {
                    paramsToShare.setShareType(6);
                    paramsToShare.setTitle(content);
                    shareTypeCode = "02";
                } else if (SinaWeibo.NAME.equals(platformType)) {
                    paramsToShare.setTitle("");
                    // Weibo gets an empty title and a single text: topic, content, link and a
                    // fixed mention, in that order.
                    paramsToShare.setText(weiboTopic + content + url + " @ExampleApp");
                    shareTypeCode = "00";
                } else if ("QZone".equals(platformType)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(request.title);
                    shareTypeCode = "05";
                } else if ("QQ".equals(platformType)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitle(request.title);
                    shareTypeCode = "04";
                } else if (Wechat.NAME.equals(platformType)) {
                    paramsToShare.setTitle(request.title);
                    paramsToShare.setText(content);
                    shareTypeCode = "01";
                }

                // Runs for every platform, including unmatched ones, with the code current at that
                // moment.
                LiveStateConstants.shareTypeStatic(shareTypeCode, isCopySharePlatform);
                return false;
            }
        };

        new SinaWeibo.ShareParams();

        // Statistics are reported only on completion; onError just logs and onCancel does nothing,
        // so neither records a share.
        ShareSDKModel.getInstance().share(context, request,
                customizeCallback, new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        MLogger.info(this, "share onError platform=" + platform + "throwable=" + throwable.toString());
                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> result) {

                        Property property=new Property();
                        property.putString("0001", CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId);

                        // Maps the code to an object-stat key under event 1906: 00→0001, 01→0002,
                        // 02→0003, 04→0004, 05→0005. Code 06 matches no branch, so a copy-link
                        // completion skips this stat but still gets the live action and success
                        // calls below.
                        if (shareTypeCode.equals("00")) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "1906",
                                    "0001",
                                    property);
                        } else if (shareTypeCode.equals("01")) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "1906",
                                    "0002",
                                    property);
                        } else if (shareTypeCode.equals("02")) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "1906",
                                    "0003",
                                    property);
                        } else if (shareTypeCode.equals("04")) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "1906",
                                    "0004",
                                    property);
                        } else if (shareTypeCode.equals("05")) {
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "1906",
                                    "0005",
                                    property);
                        }
                        // Sent on every completed share, whatever the channel.
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                CoreManager.getAuthCore().getUserId(),
                                "50402",
                                "0007");

                        LiveStateConstants.shareSuccessStatic(shareTypeCode, isCopySharePlatform);
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
    }

    /**
     * Reads the cached user; when none is cached it calls setUserVisible for uid and returns an
     * empty string for this call instead of waiting.
     */
    private String getUserNickname(long uid) {
        UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(uid);
        String nickname = "";
        if (userInfo == null) {
            CoreManager.getCore(UserCore.class).setUserVisible(uid, true);
        } else {
            nickname = getJosnUserNickname(uid, userInfo);
        }
        return nickname;
    }

    /**
     * reserve1 wins and is returned at full length; otherwise nickName is cut to 12 characters, so
     * a 15-character name keeps its first 12. If both are empty the result is an empty string.
     */
    private String getJosnUserNickname(long uid, UserInfo userInfo) {
        String nickname = "";
        if (userInfo == null) {
            nickname = "";
        } else if (!EmptyUtils.empty(userInfo.reserve1)) {
            nickname = userInfo.reserve1;
        } else if (!EmptyUtils.empty(userInfo.nickName)) {
            nickname = userInfo.nickName;
            nickname = nickname.length() > 12 ? nickname.substring(0, 12) : nickname;
        }
        return nickname;
    }

    /**
     * A non-empty icon argument is returned as is. Otherwise, a cached user with iconIndex above 0
     * yields the format string filled with that index (index 3 gives the URL for 3), and a cached
     * user with index 0 or below yields its iconUrl, which may be empty. With no cached user,
     * setUserVisible is called and the format string is filled with the fixed index 10001.
     */
    private String resolveIconUrl(String icon, long uid) {
        String iconUrl = icon;
        if (EmptyUtils.empty(icon)) {
            UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(uid);
            if (userInfo != null) {
                if (userInfo.iconIndex > 0) {
                    iconUrl = AppConfig.getInstance().getAppContext().getString(
                            R.string.str_friend_head_index_url_format,
                            userInfo.iconIndex);
                } else {
                    iconUrl = userInfo.iconUrl;
                }
            } else {
                CoreManager.getCore(UserCore.class).setUserVisible(uid, true);
                iconUrl = AppConfig.getInstance().getAppContext().getString(
                        R.string.str_friend_head_index_url_format,
                        10001);
            }
        }
        return iconUrl;
    }
}
