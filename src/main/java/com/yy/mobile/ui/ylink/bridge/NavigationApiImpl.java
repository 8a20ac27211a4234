/*
 * Implements the NavigationUtilApi bridge by forwarding each request to an app-side helper. Most
 * calls go straight to static NavigationUtils methods, anchor-auth dialogs go to the
 * AnchorAuthDialog singleton, and recharge calls go to RechargeBridge and RechargeManager.
 * Channel-template routing and the interactive flag go to the IMobileLiveView core, looked up
 * through CoreManager. The class keeps no fields, so each call stands alone and calls need no
 * particular order. A few methods do more than forward: some pin an argument to a fixed value, two
 * build and start an Intent themselves, and calls that reach the IMobileLiveView core skip that
 * step when CoreManager returns null.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.anchorauthdialog.AnchorAuthDialog;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.pay.RechargeBridge;
import com.yy.mobile.ui.pay.RechargeManager;
import com.yy.mobile.ui.pay.YYPayWebviewActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.mobilelive.IMobileLiveView;

import java.util.HashMap;

public class NavigationApiImpl extends NavigationUtilApi {
    public NavigationApiImpl() {
        // Boolean.FALSE unboxes to false, so this branch never runs; its only effect is that the
        // compiled class refers to Hack. Every bridge class in this package opens with the same
        // guard.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void navToBrower(Context context, String url) {
        NavigationUtils.navToBrower(context, url);
    }

    /**
     * The four navTo overloads accept a String or a Uri, with or without an extra object, and pass
     * them to the NavigationUtils overload of the same shape; how the target is resolved is
     * decided there.
     */
    @Override
    public void navTo(Activity activity, String url) {
        NavigationUtils.navTo(activity, url);
    }

    @Override
    public void navTo(Activity activity, Uri uri) {
        NavigationUtils.navTo(activity, uri);
    }

    @Override
    public void navTo(Activity activity, String url, Object extra) {
        NavigationUtils.navTo(activity, url, extra);
    }

    @Override
    public void navTo(Activity activity, Uri uri, Object extra) {
        NavigationUtils.navTo(activity, uri, extra);
    }

    /**
     * The toJSSupportedWebView overloads forward every argument unchanged and in the same order to
     * the matching NavigationUtils overload. The two booleans and the int mode are positional
     * only, so swapping them at a call site changes behaviour without any compile error.
     */
    @Override
    public void toJSSupportedWebView(Activity activity, String url) {
        NavigationUtils.toJSSupportedWebView(activity, url);
    }

    @Override
    public void toJSSupportedWebView(Activity activity, String url, String title) {
        NavigationUtils.toJSSupportedWebView(activity, url, title);
    }

    @Override
    public void toJSSupportedWebView(Activity activity, String url, boolean flag, boolean otherFlag) {
        NavigationUtils.toJSSupportedWebView(activity, url, flag, otherFlag);
    }

    @Override
    public void toJSSupportedWebView(Activity activity, String url, String title, boolean flag, boolean otherFlag) {
        NavigationUtils.toJSSupportedWebView(activity, url, title, flag, otherFlag);
    }

    @Override
    public void toJSSupportedWebView(Activity activity, String url, int mode, boolean flag, boolean otherFlag) {
        NavigationUtils.toJSSupportedWebView(activity, url, mode, flag, otherFlag);
    }

    @Override
    public void toJSSupportedWebView(Activity activity, String url, int mode, boolean flag, boolean otherFlag, String extra) {
        NavigationUtils.toJSSupportedWebView(activity, url, mode, flag, otherFlag, extra);
    }

    /**
     * Opens the bind-phone screen through toBindPhoneNumberNewActivity, the same target used by
     * toBindPhoneNumberNewActivity further down, and then records the interactive flag on the
     * IMobileLiveView core. Navigation starts before the flag is set. When CoreManager has no such
     * core, the flag is dropped but the screen still opens.
     */
    @Override
    public void toBindPhoneNumberActivity(Activity activity, boolean interactive) {
        NavigationUtils.toBindPhoneNumberNewActivity(activity);
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).setInteractive(interactive);
        }

    }

    @Override
    public void toChannel(Context context, long channelId, long subChannelId, String extra) {
        NavigationUtils.toChannel(context, channelId, subChannelId, extra);
    }

    @Override
    public void toRechargeActivity(Context context, boolean flag) {
        NavigationUtils.toRechargeActivity(context, flag);
    }

    @Override
    public void toSignDetail(Activity activity) {
        NavigationUtils.toSignDetails(activity);
    }

    /**
     * The three toAnchorInfo overloads each map to a different helper: a plain uid goes to
     * toNewPersonPage, uid with a tab goes to toNewPersonPageTab, and uid with a subscribed flag
     * goes to toNewPersonPageSubscribed. toNewPersonPageActivity further down uses a fourth
     * helper, toNewPersonPageFull.
     */
    @Override
    public void toAnchorInfo(Context context, long uid) {
        NavigationUtils.toNewPersonPage(context, uid);
    }

    @Override
    public void toAnchorInfo(Context context, long uid, int tab) {
        NavigationUtils.toNewPersonPageTab(context, uid, tab);
    }

    @Override
    public void toAnchorInfo(Context context, long uid, boolean subscribed) {
        NavigationUtils.toNewPersonPageSubscribed(context, uid, subscribed);
    }

    @Override
    public void toMobileLivePricyLeave(Context context, int type, boolean flag, String extra) {
        // The bridge signature has no slot for the helper's fourth argument, which is always
        // passed as true here; type, flag and extra go through unchanged.
        NavigationUtils.toMobileLivePricyLeave(context, type, flag, true, extra);
    }

    @Override
    public void toMobileReplayLeave(Context context, boolean flag, long firstId, long secondId, long thirdId, long fourthId, long fifthId, int type, String firstText, String secondText, String thirdText, String fourthText, String fifthText, String sixthText, long sixthId, long seventhId, long eighthId) {
        // Passes all seventeen arguments through in declared order. The eight long ids and six
        // strings are positional only, so this order must match
        // NavigationUtils.toMobileReplayLeave exactly.
        NavigationUtils.toMobileReplayLeave(context, flag, firstId, secondId, thirdId, fourthId, fifthId, type, firstText, secondText, thirdText, fourthText, fifthText, sixthText, sixthId, seventhId, eighthId);
    }

    /**
     * Each universalToChannel overload hands its arguments to the template selector of the
     * IMobileLiveView core, using the selector overload with the same parameters. With no core
     * registered, the request is dropped silently: nothing is navigated, logged or returned.
     */
    @Override
    public void universalToChannel(Context context, long channelId, long subChannelId, String firstText, String secondText, HashMap<String, String> extras) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, channelId, subChannelId, firstText, secondText, extras);
        }

    }

    @Override
    public void universalToChannel(Context context, long channelId, long subChannelId, long extraId, String firstText, String secondText, HashMap<String, String> extras) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, channelId, subChannelId, extraId, firstText, secondText, extras);
        }

    }

    @Override
    public void universalToChannel(Context context, long channelId, long subChannelId, long extraId, String firstText, String secondText, String thirdText, int type, HashMap<String, String> extras) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, channelId, subChannelId, extraId, firstText, secondText, thirdText, type, extras);
        }

    }

    @Override
    public void universalToChannel(Context context, String firstText, String secondText, String thirdText, HashMap<String, String> extras) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, firstText, secondText, thirdText, extras);
        }

    }

    @Override
    public void toLivingPerviewPage(Activity activity) {
        // The bridge method carries no extra argument, so the helper is always called with the
        // fixed value -100.
        NavigationUtils.toLivingPreviewPage(activity, -100);
    }

    @Override
    public void toAnchorOpenLiveFailed(Activity activity, long firstId, long secondId, long thirdId) {
        NavigationUtils.toAnchorOpenLiveFailed(activity, firstId, secondId, thirdId);
    }

    /**
     * Delegates to the AnchorAuthDialog singleton with all ten arguments in the same order;
     * showAnchorAuthDialog below follows the same pattern for its own dialog method.
     */
    @Override
    public void showAnchorAuthJianqian(Context context, String firstText, String secondText, String thirdText, String fourthText, String fifthText, boolean flag, long firstId, long secondId, long thirdId) {
        AnchorAuthDialog.getInstance().showAnchorAuthJianqian(context, firstText, secondText, thirdText, fourthText, fifthText, flag, firstId, secondId, thirdId);
    }

    @Override
    public String shortcutRechargeReturnUri(Class<?> returnClass) {
        // Builds the return link through the RechargeBridge singleton under the fixed key
        // recharge_session, passing the given class along, and returns the resulting string as is.
        return RechargeBridge.getInstance().buildBridgeUrl("recharge_session", returnClass);
    }

    @Override
    public void toLianMaiFailed(Activity activity) {
        NavigationUtils.toLianMaiFailed(activity);
    }

    @Override
    public void shortcutRechargeYYPayWebviewActivity(Context context, String orderId, String pageUrl) {
        // The order id is stored on the RechargeManager singleton before the page opens, so it is
        // shared state: a second call replaces the id from the first. The page URL travels in the
        // Intent under the key page_url.
        RechargeManager.getInstance().setOrderId(orderId);
        Intent intent = new Intent(context, YYPayWebviewActivity.class);
        intent.putExtra("page_url", pageUrl);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android requires
        // that flag when starting an activity from a non-Activity context.
        context.startActivity(intent);
    }

    @Override
    public void toLogin(Context context, boolean flag, boolean otherFlag) {
        NavigationUtils.toLogin(context, flag, otherFlag);
    }

    @Override
    public void toPlayPreviewVideo(Activity activity, String url) {
        NavigationUtils.toPlayPreviewVideo(activity, url);
    }

    @Override
    public void toMobileLiveReplayWithTitle(Context context, String firstText, long id, String secondText, String thirdText, String fourthText, int type) {
        NavigationUtils.toMobileLiveReplayWithTitle(context, firstText, id, secondText, thirdText, fourthText, type);
    }

    @Override
    public void toMobileLiveMShowActivity(Context context, long firstId, long secondId) {
        NavigationUtils.toMobileLiveMShowActivity(context, firstId, secondId);
    }

    @Override
    public void toShortVideoDisplayActivity(Context context, long id, String url, HashMap<String, Object> extras) {
        // The helper takes a float in the fourth position that the bridge signature lacks; it is
        // always 0.0F here.
        NavigationUtils.toShortVideoDisplay(context, id, url, 0.0F, extras);
    }

    @Override
    public void toProfile(Context context, long uid, int from) {
        NavigationUtils.toProfile(context, uid, from);
    }

    @Override
    public void toMain(Context context, String text, int notificationId, NotificationCompat.Builder builder, NotificationManager manager) {
        // Passes the notification id, builder and manager through untouched; what is done with
        // them is decided in NavigationUtils.toMain.
        NavigationUtils.toMain(context, text, notificationId, builder, manager);
    }

    @Override
    public void toMainShortVideo(Context context, String firstText, String secondText, long id, Object extra) {
        NavigationUtils.toMainShortVideo(context, firstText, secondText, id, extra);
    }

    @Override
    public void toLogin(Context context, MomentInfo momentInfo) {
        // This toLogin overload takes a MomentInfo instead of the two flags used by the overload
        // above; both forward to the NavigationUtils method of matching shape.
        NavigationUtils.toLogin(context, momentInfo);
    }

    @Override
    public void toShareMomentActivity(Context context, MomentInfo momentInfo) {
        NavigationUtils.toShareMomentActivity(context, momentInfo);
    }

    @Override
    public void toFeedBack(Context context, String text) {
        NavigationUtils.toFeedBack(context, text);
    }

    @Override
    public void toRealNameCertificateWebView(Activity activity, long uid) {
        NavigationUtils.toRealNameCertificateWebView(activity, uid);
    }

    @Override
    public void toPhotoPickActivityForResult(Context context, boolean flag, boolean otherFlag, int requestCode) {
        // requestCode is forwarded unchanged; matching the returned result to that code is left to
        // the caller.
        NavigationUtils.toPhotoPickActivityForResult(context, flag, otherFlag, requestCode);
    }

    @Override
    public void toQrcodePhotoPickActivityForResult(Context context, boolean flag, boolean otherFlag, int requestCode, String text) {
        NavigationUtils.toQrcodePhotoPickActivityForResult(context, flag, otherFlag, requestCode, text);
    }

    @Override
    public void toCameraPerviewActivity(Context context) {
        NavigationUtils.toCameraPerviewActivity(context);
    }

    @Override
    public void toCameraPerviewActivity(Context context, String firstText, String secondText) {
        NavigationUtils.toCameraPerviewActivity(context, firstText, secondText);
    }

    @Override
    public void toGameVoiceChannel(Context context, long channelId, long subChannelId, String firstText, String secondText, String thirdText) {
        NavigationUtils.toGameVoiceChannel(context, channelId, subChannelId, firstText, secondText, thirdText);
    }

    @Override
    public void toBindPhoneNumberNewActivity(Activity activity) {
        NavigationUtils.toBindPhoneNumberNewActivity(activity);
    }

    @Override
    public void toMobileLiveCameraPerviewViaMain(Activity activity) {
        // Logs the call at verbose level under the tag anon_dev. It then reopens MainActivity with
        // EXTRA_START_FROM_ANCHOR_PER set to 111, rather than starting a camera screen directly.
        MLogger.verbose("anon_dev", "toMobileLiveCameraPerviewViaMain,context=" + activity);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_START_FROM_ANCHOR_PER", 111);
        // 67108864 is 0x04000000, Intent.FLAG_ACTIVITY_CLEAR_TOP, and 536870912 is 0x20000000,
        // Intent.FLAG_ACTIVITY_SINGLE_TOP. If MainActivity is already in the task, together they
        // finish the activities above it, and the existing instance receives this Intent through
        // onNewIntent instead of being recreated.
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        activity.startActivity(intent);
    }

    @Override
    public void toNewPersonPageActivity(Context context, long uid, boolean flag, int tab) {
        NavigationUtils.toNewPersonPageFull(context, uid, flag, tab);
    }

    @Override
    public void showAnchorAuthDialog(Context context, String firstText, String secondText, String thirdText, String fourthText, String fifthText, boolean flag, long firstId, long secondId, long thirdId) {
        // Same forwarding as showAnchorAuthJianqian, this time to the dialog singleton's
        // showAnchorAuthDialog method.
        AnchorAuthDialog.getInstance().showAnchorAuthDialog(context, firstText, secondText, thirdText, fourthText, fifthText, flag, firstId, secondId, thirdId);
    }

    @Override
    public void showDialogFailed(Context context, long uid, long secondId, long thirdId) {
        // The uid parameter is not forwarded. The dialog always receives the signed-in user's id
        // from CoreManager.getAuthCore(), while secondId and thirdId pass through unchanged.
        AnchorAuthDialog.getInstance().showDialogFailed(context, CoreManager.getAuthCore().getUserId(), secondId, thirdId);
    }

    @Override
    public void toInteractTab(Activity activity, String tab) {
        NavigationUtils.toInteractTab(activity, tab);
    }
}
