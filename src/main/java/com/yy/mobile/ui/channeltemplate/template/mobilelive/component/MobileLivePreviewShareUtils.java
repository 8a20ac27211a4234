/*
 * Builds and sends live-preview share requests through the ShareSDK wrapper, and builds a
 * highlighted rules string. Weibo needs authorization first: authShareByWeibo authorizes, then
 * calls shareByWeiboSilent if the platform reports itself authorized. WeChat sharing runs
 * directly. Both share methods build the link from the logged-in user id, the channel ids and the
 * viewer count. Both fall back to the live title when the anchor nick is empty and choose an image
 * through the same fallback chain. Each reports a live-action statistic when the share completes.
 * Callers learn the outcome only through ShareResultListener codes.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.entlive.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicfunction.ShareUrlUtil;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.share.ShareContent;
import com.garvato.core.share.ShareContentBuilder;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;

/**
 * 移动直播预览分享组件
 */
@SuppressWarnings({"WeakerAccess"})
public class MobileLivePreviewShareUtils {
    public static final String TAG = "MobileLivePreviewShareUtils";

    private MobileLiveChannelActivity activity;

    public MobileLivePreviewShareUtils() {
    }

    // Outcome callback: each method gets 0 when the platform reports completion and -1 on error or
    // cancel.
    public interface ShareResultListener {
        void weiboAuthResult(int errorCode);

        void wechatShareResult(int errorCode);
    }

    // 微博授权，授权成功后再分享
    public static void authShareByWeibo(final Context context, final long topcid, final long subcid, final long viewerNum, final String anchorNick,
                         final String strUrl, final String sharePageName, final UserInfo sharerUserInfo, final ShareResultListener listener) {
        // The share itself runs inside the completion callback, so it never starts before
        // authorization has finished.
        ShareSDKModel.getInstance().authorize(context, ShareSDKModel.SharePlatform.Sina_Weibo, new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MLogger.info(TAG, "authShareByWeibo auth onComplete");
                // The share runs only if authorization actually took, but the listener below gets
                // 0 either way. A 0 here means the auth flow completed, not that a post was sent.
                if (ShareSDKModel.getInstance().isAuthorized(context, SinaWeibo.NAME)) {
                    shareByWeiboSilent(context, topcid, subcid, viewerNum, anchorNick, strUrl, sharePageName, sharerUserInfo);
                }
                if (listener != null) {
                    listener.weiboAuthResult(0);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MLogger.info(this, "context weibo auth onError");
                if (listener != null) {
                    listener.weiboAuthResult(-1);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MLogger.info(this, "sina weibo auth onCancel");
                if (listener != null) {
                    listener.weiboAuthResult(-1);
                }
            }
        });
    }

    // 分享到新浪微博
    public static void shareByWeiboSilent(final Context context, final long topcid, final long subcid, final long viewerNum, String anchorNick,
                            final String imageUrl, final String sharePageName, UserInfo sharerUserInfo) {
        final ShareRequest request = new ShareRequest();

        // sharePageName is only logged and never reaches the link, and the last builder argument
        // is passed as null.
        String url = ShareUrlUtil.buildUrl(CoreManager.getAuthCore().getUserId(), topcid, subcid, viewerNum, null);
        MLogger.info(TAG, "shareByWeiboSilent. cid=" + topcid + " sid=" + subcid + " ts=" + viewerNum + " pid=" + sharePageName + " url=" + url);
        // An empty nick is replaced by the current live title, so the generated text still names
        // the broadcast.
        anchorNick = EmptyUtils.empty(anchorNick) ? CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title
                : anchorNick;
        final ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0,
                0, anchorNick, "");
        String weiboTopic = shareContent.weiboTopic;
        final String shareContentText = shareContent.content;
        // The title carries the content's shareUrl, while titleUrl and url both get the link built
        // above.
        request.title = shareContent.shareUrl;
        request.titleUrl = url;
        request.url = url;
        // The pieces are joined with no separators. For example, topic "#T#", content "C" and url
        // "U" give "#T#CU @手机YY".
        request.text = weiboTopic + shareContentText + url + " @手机YY";// 新浪微博

        request.context = context;
        request.showText = true;
        request.notificationIcon = R.drawable.ic_launcher_yy;
        request.platform = ShareSDKModel.SharePlatform.Sina_Weibo;
        // Silent mode is set only on the Weibo request; the WeChat request leaves it unset.
        request.silent = true;
        request.imagePath = "";
        // Image choice, in order: the caller's imageUrl; else the sharer's icon index formatted
        // into the head-URL resource when it is above 0; else the sharer's iconUrl; with no
        // sharer, the same resource formatted with 10001.
        if (!EmptyUtils.empty(imageUrl)) {
            request.imageUrl = imageUrl;
            MLogger.info(TAG, "photoUrl = " + imageUrl);
        } else {
            if (sharerUserInfo != null) {
                if (sharerUserInfo.iconIndex > 0) {
                    request.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, sharerUserInfo.iconIndex);
                } else {
                    request.imageUrl = sharerUserInfo.iconUrl;
                }
            } else {
                request.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
            }
        }
        // Reached when every source gave an empty URL, for example a sharer with iconIndex 0 and
        // an empty iconUrl. The bundled logo is then decoded and sent as bitmap data instead.
        if (EmptyUtils.empty(request.imageUrl)) {
            // 设置默认logo
            request.imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.yy_bear_logo);
        }
        MLogger.info(TAG, "shareByWeiboSilent share url:" + url);
        // Passes the application context rather than the caller's, and no customize callback. Only
        // completion reports a statistic; errors and cancels are just logged and no listener is
        // told.
        ShareSDKModel.getInstance().share(context.getApplicationContext(), request, null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform _platform, int i, HashMap<String, Object> hashMap) {
                MLogger.info(TAG, "shareByWeiboSilent share onComplete");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0014");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MLogger.info(TAG, "shareByWeiboSilent share error=%s", throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MLogger.info(TAG, "shareByWeiboSilent cancel share");
            }
        });
    }

    // 微信分享，不需要授权
    public static void shareByWechat(final Context context, final long topcid, final long subcid, final long viewerNum, String anchorNick,
                       final String imageUrl, final String sharePageName, UserInfo sharerUserInfo, ShareSDKModel.SharePlatform sharePlatform, final ShareResultListener listener) {
        final ShareRequest request = new ShareRequest();

        // Declared final so the copy listener below can capture it.
        final String url = ShareUrlUtil.buildUrl(CoreManager.getAuthCore().getUserId(), topcid, subcid, viewerNum, null);
        MLogger.info(TAG, "shareByWechat. cid=" + topcid + " sid=" + subcid + " ts=" + viewerNum + " pid=" + sharePageName + " url=" + url);
        anchorNick = EmptyUtils.empty(anchorNick) ? CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title
                : anchorNick;
        final ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0,
                0, anchorNick, "");
        final String contentText = shareContent.content;
        request.title = shareContent.shareUrl;
        request.titleUrl = url;
        request.url = url;
        // Unlike the Weibo text, this has no topic prefix: it is just content followed by the
        // link.
        request.text = contentText + url;
        request.context = context;
        request.showText = true;
        request.notificationIcon = R.drawable.ic_launcher_yy;
        // The platform comes from the caller, and the customize callback below tells Moments and
        // chat apart by name.
        request.platform = sharePlatform;
        request.imagePath = "";
        if (!EmptyUtils.empty(imageUrl)) {
            request.imageUrl = imageUrl;
            MLogger.info(TAG, "photoUrl = " + imageUrl);
        } else {
            if (sharerUserInfo != null) {
                if (sharerUserInfo.iconIndex > 0) {
                    request.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, sharerUserInfo.iconIndex);
                } else {
                    request.imageUrl = sharerUserInfo.iconUrl;
                }
            } else {
                request.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
            }
        }
        if (EmptyUtils.empty(request.imageUrl)) {
            // 设置默认logo
            request.imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.yy_bear_logo);
        }
        // The copy action yields the bare share link, not the whole share text.
        request.copyClickListener = new ShareSDKModel.CopyClickListener(request) {
            @Override
            public String getText() {
                return url;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        };
        // Runs per platform just before sending. Moments gets share type 6 and the content text as
        // its title. A WeChat chat keeps the request title and gets the content as its body. Any
        // other platform is left as the request built it.
        ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                MLogger.info(this, "shareByWechat onShare platformName=" + platformName);
                if (WechatMoments.NAME.equals(platformName)) {
                    paramsToShare.setShareType(6);
                    paramsToShare.setTitle(contentText);
                } else if (Wechat.NAME.equals(platformName)) {
                    paramsToShare.setTitle(request.title);
                    paramsToShare.setText(contentText);
                }
                return false;
            }
        };
        ShareSDKModel.getInstance().share(context, request, callback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MLogger.info(TAG, "shareByWechat share onComplete platform=" + platform);
                // The statistic code depends on the platform name. A null or non-WeChat platform
                // skips reporting, but the listener still gets 0.
                if (platform != null) {
                    String platformName = platform.getName();
                    if (WechatMoments.NAME.equals(platformName)) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0015");
                    } else if (Wechat.NAME.equals(platformName)) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51301", "0016");
                    }
                }
                if (listener != null) {
                    listener.wechatShareResult(0);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MLogger.info(this, "share onError platform=" + platform + "throwable=" + throwable.toString());
                if (listener != null) {
                    listener.wechatShareResult(-1);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MLogger.info(this, "share onCancel platform=" + platform);
                if (listener != null) {
                    listener.wechatShareResult(-1);
                }
            }
        });
    }

    // Despite extending UnderlineSpan, it paints the text in mColor and turns the underline off,
    // so the range is only recoloured.
    public static class ColoredUnderlineSpan extends UnderlineSpan {
        @ColorInt
        private int mColor;

        public ColoredUnderlineSpan(@ColorInt int color) {
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(mColor);
            // Clears any underline that an earlier span in the same range may have turned on.
            tp.setUnderlineText(false);
        }
    }

    /**
     * 构建观赛规则协议spannable
     */
    public static SpannableString buildObserveRulesText(Activity activity) {
        String observeRules = activity.getString(R.string.mobile_live_agree_observe_rules);
        // 规则名称所在的字符区间
        int okIdx = 8;
        int endIdx = 18;
        // The span range is characters 8 to 17 of the localized string, with 18 exclusive. A
        // translation shorter than 18 characters makes setSpan throw IndexOutOfBoundsException.
        // Different wording moves the highlight onto other words.
        SpannableString spannableString = new SpannableString(observeRules);
        // Gets the clickable-span colour and transparent as its two colours; its click handler is
        // empty.
        PressableClickableSpan clickableSpan = new PressableClickableSpan(activity.getResources()
                .getColor(R.color.social_clickableSpan_bg_color), Color.TRANSPARENT) {
            @Override
            public void onClick(View widget) {
            }
        };
        // All three spans share the same range and exclusive flags, so text typed at either edge
        // does not inherit them.
        spannableString.setSpan(clickableSpan, okIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), okIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ColoredUnderlineSpan(activity.getResources().getColor(R.color.social_clickableSpan_bg_color)), okIdx, endIdx,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
