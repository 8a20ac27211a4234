/*
 * Declares navigation entry points named for the screens, web pages, channels and dialogs they
 * open, with all work done in the registered subclass. Many targets come as overload families
 * (navTo, toJSSupportedWebView, toAnchorInfo, universalToChannel, toLogin) that differ only in
 * extra arguments, and only shortcutRechargeReturnUri returns a value.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import com.garvato.core.moment.MomentInfo;
import java.util.HashMap;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts NavigationApiImpl in for it.
 */
public abstract class NavigationUtilApi extends BaseApi {
    /**
     * Takes a Context rather than an Activity, unlike navTo below, so it can be called where no
     * activity is at hand.
     */
    public abstract void navToBrower(Context context, String url);
    /**
     * The four navTo overloads take the target as a String or a Uri, with or without an extra
     * Object that is passed through to the implementation.
     */
    public abstract void navTo(Activity activity, String url);
    public abstract void navTo(Activity activity, Uri uri);
    public abstract void navTo(Activity activity, String url, Object extra);
    public abstract void navTo(Activity activity, Uri uri, Object extra);
    /**
     * Six toJSSupportedWebView overloads; the shorter ones leave out the title, mode, the two
     * flags or the trailing String, and the implementation chooses what fills those gaps.
     */
    public abstract void toJSSupportedWebView(Activity activity, String url);
    public abstract void toJSSupportedWebView(Activity activity, String url, String title);
    public abstract void toJSSupportedWebView(Activity activity, String url, boolean flag, boolean otherFlag);
    public abstract void toJSSupportedWebView(Activity activity, String url, String title, boolean flag, boolean otherFlag);
    /**
     * Like the title overloads, but an int mode takes the place of the title; the next one adds a
     * trailing String.
     */
    public abstract void toJSSupportedWebView(Activity activity, String url, int mode, boolean flag, boolean otherFlag);
    public abstract void toJSSupportedWebView(Activity activity, String url, int mode, boolean flag, boolean otherFlag, String extra);
    public abstract void toBindPhoneNumberActivity(Activity activity, boolean interactive);
    public abstract void toChannel(Context context, long channelId, long subChannelId, String extra);
    public abstract void toRechargeActivity(Context context, boolean flag);
    public abstract void toSignDetail(Activity activity);
    /**
     * Three toAnchorInfo overloads for the same uid: plain, with an int tab, or with a subscribed
     * flag.
     */
    public abstract void toAnchorInfo(Context context, long uid);
    public abstract void toAnchorInfo(Context context, long uid, int tab);
    public abstract void toAnchorInfo(Context context, long uid, boolean subscribed);
    public abstract void toMobileLivePricyLeave(Context context, int type, boolean flag, String extra);
    /**
     * Takes five ids, an int type, six strings and three more ids, all positional; the types
     * cannot tell the longs or the strings apart, so a caller must keep exactly this order.
     */
    public abstract void toMobileReplayLeave(Context context, boolean flag, long firstId, long secondId, long thirdId, long fourthId, long fifthId, int type, String firstText, String secondText, String thirdText, String fourthText, String fifthText, String sixthText, long sixthId, long seventhId, long eighthId);
    /**
     * The first three universalToChannel overloads grow by an extra id, then by a third string and
     * an int type; the fourth has no channel ids at all, only strings and the extras map.
     */
    public abstract void universalToChannel(Context context, long channelId, long subChannelId, String firstText, String secondText, HashMap<String, String> extras);
    public abstract void universalToChannel(Context context, long channelId, long subChannelId, long extraId, String firstText, String secondText, HashMap<String, String> extras);
    public abstract void universalToChannel(Context context, long channelId, long subChannelId, long extraId, String firstText, String secondText, String thirdText, int type, HashMap<String, String> extras);
    public abstract void universalToChannel(Context context, String firstText, String secondText, String thirdText, HashMap<String, String> extras);
    public abstract void toLivingPerviewPage(Activity activity);
    public abstract void toAnchorOpenLiveFailed(Activity activity, long firstId, long secondId, long thirdId);
    /**
     * Same parameter list as showAnchorAuthDialog below: five strings, a flag and three ids.
     */
    public abstract void showAnchorAuthJianqian(Context context, String firstText, String secondText, String thirdText, String fourthText, String fifthText, boolean flag, long firstId, long secondId, long thirdId);
    /**
     * The only method here that returns a value: a String uri for the given return class.
     */
    public abstract String shortcutRechargeReturnUri(Class<?> returnClass);
    public abstract void toLianMaiFailed(Activity activity);
    public abstract void shortcutRechargeYYPayWebviewActivity(Context context, String orderId, String pageUrl);
    /**
     * Two toLogin overloads: with two flags, or with a MomentInfo; LoginApi declares its own
     * toLogin(Context, MomentInfo) as well.
     */
    public abstract void toLogin(Context context, boolean flag, boolean otherFlag);
    public abstract void toPlayPreviewVideo(Activity activity, String url);
    public abstract void toMobileLiveReplayWithTitle(Context context, String firstText, long id, String secondText, String thirdText, String fourthText, int type);
    public abstract void toMobileLiveMShowActivity(Context context, long firstId, long secondId);
    public abstract void toShortVideoDisplayActivity(Context context, long id, String url, HashMap<String, Object> extras);
    public abstract void toProfile(Context context, long uid, int from);
    public abstract void toMain(Context context, String text, int notificationId, NotificationCompat.Builder builder, NotificationManager manager);
    public abstract void toMainShortVideo(Context context, String firstText, String secondText, long id, Object extra);
    public abstract void toLogin(Context context, MomentInfo momentInfo);
    public abstract void toShareMomentActivity(Context context, MomentInfo momentInfo);
    public abstract void toFeedBack(Context context, String text);
    public abstract void toRealNameCertificateWebView(Activity activity, long uid);
    public abstract void toPhotoPickActivityForResult(Context context, boolean flag, boolean otherFlag, int requestCode);
    public abstract void toQrcodePhotoPickActivityForResult(Context context, boolean flag, boolean otherFlag, int requestCode, String text);
    public abstract void toCameraPerviewActivity(Context context);
    public abstract void toCameraPerviewActivity(Context context, String firstText, String secondText);
    public abstract void toGameVoiceChannel(Context context, long channelId, long subChannelId, String firstText, String secondText, String thirdText);
    public abstract void toBindPhoneNumberNewActivity(Activity activity);
    public abstract void toMobileLiveCameraPerviewViaMain(Activity activity);
    public abstract void toNewPersonPageActivity(Context context, long uid, boolean flag, int tab);
    public abstract void showAnchorAuthDialog(Context context, String firstText, String secondText, String thirdText, String fourthText, String fifthText, boolean flag, long firstId, long secondId, long thirdId);
    public abstract void showDialogFailed(Context context, long uid, long secondId, long thirdId);
    /**
     * Takes the tab as a String, unlike toAnchorInfo and toNewPersonPageActivity, which take an
     * int tab.
     */
    public abstract void toInteractTab(Activity activity, String tab);
}
