/*
 * Collects the share data for the current mobile live broadcast and passes it to ShareSDKModel
 * along with two callbacks. shareLive fills a reusable shareRequest with the link, the text and a
 * preview image. The onShare callback then adapts the parameters to the chosen platform, reports
 * the choice and stores that platform's code in shareType. onComplete reads the code back to send
 * share feedback. Events delivered to onResponeShareInfo can overwrite the request's title, text
 * and image, and all of these paths share the shareRequest, shareType and platformName fields, so
 * one instance carries the state of one share at a time.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicfunction.ShareUrlUtil;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.sharebroadcast.ShareBroadcastApi;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.share.IShareTextClient;
import com.garvato.core.share.ShareContent;
import com.garvato.core.share.ShareContentBuilder;
import com.garvato.core.share.ShareTarget;
import com.garvato.core.share.ShareTimestampListener;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and opens the share sheet for the current mobile live broadcast. The constructor
 * registers with CoreManager so share-text events arrive here, and onDestroy must be called to
 * unregister.
 */
public class MobileLiveShareComponent {


    /**
     * Created lazily by shareLive or onResponeShareInfo and kept across calls. The share callbacks
     * read its fields when they run, not when shareLive fills them, so later updates are visible
     * there.
     */
    private ShareRequest shareRequest;

    /**
     * Code of the last platform chosen in onShare, or "06" after a copy-link click; onComplete
     * branches on it. It starts as "00", the same code the Weibo branch uses.
     */
    String shareType = "00";

    /**
     * Name of the platform picked in onShare. It is cleared for any platform without its own
     * branch, so no share record is sent for that platform.
     */
    String platformName = "";

    /**
     * Registration is what lets CoreManager deliver IShareTextClient events to onResponeShareInfo.
     */
    public MobileLiveShareComponent() {
        CoreManager.addClient(this);
    }


    /**
     * Builds the request from the current live info and opens the share sheet; from becomes the
     * pid parameter of the link. The current channel info and the live info are dereferenced
     * without checks, so both must exist.
     */
    public void shareLive(Activity activity, String from) {

        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0006");
        UserInfo currUserInfo = CoreManager.getCore(UserCore.class).getLoginUserInfo();
        // The share timestamp is updated only for a logged-in user, because it needs that user's
        // id.
        if (null != currUserInfo) {

            MLogger.info(this, "CurrentChannelInfo:title" + CoreManager.getChannelController().getCurrentChannelInfo().topSid + " subSid" + CoreManager.getChannelController().getCurrentChannelInfo().subSid);
            CoreManager.getCore(ShareTimestampListener.class).onTimestampUpdate(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, currUserInfo.userId);
        }
        // Reuses the request left by an earlier call or by onResponeShareInfo; the fields set
        // below are overwritten on every call.
        if (shareRequest == null) {
            shareRequest = new ShareRequest();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("pid", from);
        // The link carries the user id, the live cid (passed twice), the live start time and pid.
        final String url = ShareUrlUtil.buildUrl(CoreManager.getAuthCore().getUserId(), CoreManager.getCore(MobileLiveCore.class).getLiveInfo().cid, CoreManager.getCore(MobileLiveCore.class).getLiveInfo().cid, CoreManager.getCore(MobileLiveCore.class).getLiveInfo().liveStartTime, param);
        MLogger.info(this, "liveshare url = " + url);
        String title = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title;

        // The builder's shareUrl is stored as the request title and its content becomes the share
        // text. topic and text are final so the callbacks below can capture them.
        ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 0, title, "");
        final String topic = shareContent.weiboTopic;
        final String text = shareContent.content;
        shareRequest.title = shareContent.shareUrl;
        shareRequest.url = url;
        shareRequest.text = text;
        shareRequest.context = activity;

        shareRequest.showText = true;
        shareRequest.notificationIcon = R.drawable.ic_launcher_yy;
        shareRequest.titleUrl = url;
        shareRequest.imagePath = "";

        // Picks the preview image. A positive icon index is formatted into the head-image URL, so
        // index 5 yields the format string filled with 5. Otherwise a valid 100x100 avatar URL is
        // used, and failing that, or when nobody is logged in, the format filled with 10001.
        if (null != currUserInfo) {
            if (currUserInfo.iconIndex > 0) {
                shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, currUserInfo.iconIndex);
            } else {
                if (ImageLoader.isValidUrl(currUserInfo.iconUrl_100_100)) {
                    shareRequest.imageUrl = currUserInfo.iconUrl_100_100;
                } else {
                    shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
                }
            }
        } else {
            shareRequest.imageUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001);
        }

        // A screenshot URL passed in the intent replaces the avatar. Everything from the first '?'
        // is dropped, so "a.jpg?w=1" becomes "a.jpg"; a string with no '?' is kept whole.
        String string = "";
        if (activity.getIntent().hasExtra("mobile_live_screen_shot")) {
            string = activity.getIntent().getStringExtra("mobile_live_screen_shot");
        }
        if (string != null && !string.equals("") && string.length() > 0) {
            for (int i = 0; i < string.length(); i++) {
                if (string.substring(i, i + 1).equals("?")) {
                    string = string.substring(0, i);
                    break;
                }
            }
        }

        // An empty or missing screenshot extra keeps the avatar URL chosen above.
        if (!EmptyUtils.empty(string)) {
            shareRequest.imageUrl = string;
        }

        // The copy action copies the share link, not the share text.
        shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {
            @Override
            public String getText() {
                return url;
            }

            @Override
            public void onClick(View v) {
                // super performs the copy; afterwards the click is reported and shareType becomes
                // "06" for the share-type statistic.
                super.onClick(v);
                MLogger.debug(this, "onClick/sendEventStatistic EVENT_LABEL_MOBILE_LIVE_SHARE_COPY_LINK");
                Property property = new Property();
                property.putString("0001", CoreManager.getCore(MobileLiveCore.class).getLiveInfo().programId);
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0030");
                shareType = "06";
                LiveStateConstants.shareTypeStatic(shareType, 3);
            }
        };
        // The bundled logo is decoded and sent as raw image data only when no image URL exists.
        if (EmptyUtils.empty(shareRequest.imageUrl)) {
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.yy_bear_logo);
            shareRequest.imageData = logo;
        }

        // Runs when the user picks a platform. It adjusts the title and text for that platform,
        // sets shareType, reports the choice and sends a share record.
        ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {
            @Override
            public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String name = platform.getName();
                platformName = name;
                MLogger.info(this, "platformName=" + name);
                // Moments gets share type 6 and uses the share text as its title.
                if (WechatMoments.NAME.equals(name)) {
                    //微信朋友圈
                    paramsToShare.setShareType(6);
                    paramsToShare.setTitle(shareRequest.text);
                    shareType = "02";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0027");
                } else if (SinaWeibo.NAME.equals(name)) {
                    paramsToShare.setTitle("");
                    paramsToShare.setText(topic + shareRequest.text + url + " @DemoLiveApp");
                    //微博
                    shareType = "00";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0025");
                } else if ("QZone".equals(name)) {
                    paramsToShare.setText(shareRequest.text);
                    paramsToShare.setTitle(shareRequest.title);
                    //QZone
                    shareType = "05";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0029");
                } else if ("QQ".equals(name)) {
                    paramsToShare.setText(shareRequest.text);
                    paramsToShare.setTitle(shareRequest.title);
                    //QQ
                    shareType = "04";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0028");
                } else if (Wechat.NAME.equals(name)) {
                    paramsToShare.setTitle(shareRequest.title);
                    paramsToShare.setText(shareRequest.text);
                    //微信好友
                    shareType = "01";
                    CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0026");
                } else {
                    // Unlisted platforms keep the default parameters and clear platformName, while
                    // shareType keeps its previous value.
                    platformName = "";
                }
                // The image URL is read at this moment, so a thumb that reached onResponeShareInfo
                // in the meantime is used. An empty URL falls back to the head-image URL formatted
                // with 10001.
                if (!EmptyUtils.empty(shareRequest.imageUrl)) {
                    paramsToShare.setImageUrl(shareRequest.imageUrl);
                } else {
                    paramsToShare.setImageUrl(AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, 10001));
                }

                LiveStateConstants.shareTypeStatic(shareType, 3);

                // Only the five named platforms produce a share record with the program, channel,
                // anchor and user ids.
                if (!EmptyUtils.empty(platformName)) {
                    MobileLiveInfo mobileInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
                    String programId = mobileInfo.programId;
                    long anchorId = mobileInfo.anchorUid;
                    long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                    long uid = CoreManager.getAuthCore().getUserId();
                    CoreManager.getCore(MobileLiveCore.class).sendShareRecord(programId, topSid, subSid, anchorId, uid, platformName);
                }
                return false;
            }
        };

        // A cancelled or failed share reports nothing.
        ShareSDKModel.getInstance().share(activity, shareRequest, customizeCallback, new PlatformActionListener() {

            @Override
            public void onCancel(Platform platform, int action) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Each known shareType maps to feedback code "1" to "5", sent with the link, plus
                // a matching action report. "06" and any other value send no feedback but still
                // reach shareSuccessStatic.
                if (shareType.equals("00")) {
                    CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("1", shareRequest.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51302", "0031");
                } else if (shareType.equals("01")) {
                    CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("2", shareRequest.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51302", "0032");
                } else if (shareType.equals("02")) {
                    CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("3", shareRequest.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51302", "0033");
                } else if (shareType.equals("04")) {
                    CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("4", shareRequest.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51302", "0034");
                } else if (shareType.equals("05")) {
                    CoreManager.getCore(ShareBroadcastApi.class).sendShareFeedback("5", shareRequest.url);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51302", "0035");
                }
                LiveStateConstants.shareSuccessStatic(shareType, 3);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {

            }
        });


    }

    /**
     * Applies share text only when it targets the logged-in user's own uid; null or another user's
     * info is ignored. Each field is applied only when non-empty, and a later shareLive call
     * overwrites title, text and image again.
     */
    @CoreEvent(coreClientClass = IShareTextClient.class)
    public void onResponeShareInfo(ShareTarget shareInfo) {
        if (shareInfo != null && shareInfo.uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            MLogger.info(this, "ShareDescInfo:title" + shareInfo.title + " thumb" + shareInfo.thumb);

            if (shareRequest == null) {
                shareRequest = new ShareRequest();
            }
            if (!EmptyUtils.empty(shareInfo.title)) {
                ShareContent shareContent = ShareContentBuilder.getInstance().buildShareContent(0, 0, shareInfo.title, "");
                shareRequest.title = shareContent.shareUrl;
                shareRequest.text = shareContent.content;
            }
            if (!EmptyUtils.empty(shareInfo.thumb)) {
                shareRequest.imageUrl = shareInfo.thumb;
            }
        }
    }

    /**
     * Stops event delivery and drops the request, so the next shareLive starts with a new one.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        shareRequest = null;
    }

}
