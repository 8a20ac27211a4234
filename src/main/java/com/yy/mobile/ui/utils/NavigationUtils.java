/*
 * Turns requests for app screens into Intents and starts them. It keeps no state: every member is
 * static. Most helpers fill an explicit Intent with extras and pass it to one of four start
 * wrappers, which add enter and exit animations, cast the Context to Activity, and log and swallow
 * any Throwable. Plugin screens are picked by an action string plus a KEY extra handed to
 * Small.startAction. Web pages go to JsSupportWebAcitivity after HttpsParser.parse, live channels
 * go through the IMobileLiveView core's template selector when that core is non-null, and router
 * paths go to the RestRouter singleton.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.android.small.Small;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.ui.authoritylogin.AuthoritedLoginActivity;
import com.yy.mobile.ui.authoritylogin.OpenYYLoginActivity;
import com.yy.mobile.ui.certify.CertifyActivity;
import com.yy.mobile.ui.channel.SignDetailsActivity;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.common.PhotoDisplayActivity;
import com.yy.mobile.ui.gallery.GalleryAnchorDetailActivity;
import com.yy.mobile.ui.gallery.GalleryBigPhotoDisplayActivity;
import com.yy.mobile.ui.gallery.GalleryDisplayActivity;
import com.yy.mobile.ui.gallery.GalleryPickPhotoActivity;
import com.yy.mobile.ui.gallery.StaggeredGridActivity;
import com.yy.mobile.ui.home.LivingSubNavActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.home.PluginUpdateActivity;
import com.yy.mobile.ui.home.label.LivingLabelPageActivity;
import com.yy.mobile.ui.home.navto.LivingMorePageActivity;
import com.yy.mobile.ui.home.navto.PreviewActivity;
import com.yy.mobile.ui.home.navto.TopicDetailActivity;
import com.yy.mobile.ui.home.navto.TopicListActivity;
import com.yy.mobile.ui.im.GroupDetailInfoActivity;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.im.MyChatSettingActivity;
import com.yy.mobile.ui.im.MySayHelloActivity;
import com.yy.mobile.ui.im.SystemMessageActivity;
import com.yy.mobile.ui.im.addfriend.AddFriendGroupActivity;
import com.yy.mobile.ui.im.addfriend.FriendValidateActivity;
import com.yy.mobile.ui.im.chat.GroupChatActivity;
import com.yy.mobile.ui.im.chat.PersonalChatActivity;
import com.yy.mobile.ui.im.chat.PhotoViewPagerDisplayActivity;
import com.yy.mobile.ui.im.chat.WebViewOridinalActivity;
import com.yy.mobile.ui.login.CountrySelectActivity;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.login.MobilePhoneNumLoginActivity;
import com.yy.mobile.ui.login.MobilePhoneTokenAuthActivity;
import com.yy.mobile.ui.login.PolicyActivity;
import com.yy.mobile.ui.login.SMSDownVerificationActivity;
import com.yy.mobile.ui.login.SMSUpVerificationActivity;
import com.yy.mobile.ui.login.SetPasswordActivity;
import com.yy.mobile.ui.login.xiaomi.XiaoMiThirdPartyLoginActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageDetailActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageHistoryActivity;
import com.yy.mobile.ui.moment.comment.MomentCommentOrReplyActivity;
import com.yy.mobile.ui.moment.detail.MomentDetailActivity;
import com.yy.mobile.ui.moment.momentList.MomentListActivity;
import com.yy.mobile.ui.moment.momentList.MomentNewListActivity;
import com.yy.mobile.ui.moment.publish.PublishMomentActivity;
import com.yy.mobile.ui.moment.refer.ReferMomentActivity;
import com.yy.mobile.ui.moment.share.ShareMomentActivity;
import com.yy.mobile.ui.pay.RechargeActivity;
import com.yy.mobile.ui.pay.RechargeNewActivity;
import com.yy.mobile.ui.profile.anchor.AnchorFansListActivity;
import com.yy.mobile.ui.profile.anchor.NewPersonPageActivity;
import com.yy.mobile.ui.profile.personal.BindYYAccountActivity;
import com.yy.mobile.ui.profile.personal.ChannelListActivity;
import com.yy.mobile.ui.profile.personal.EditProfileActivity;
import com.yy.mobile.ui.profile.personal.MeActivity;
import com.yy.mobile.ui.profile.personal.ProfileActivity;
import com.yy.mobile.ui.profile.personal.RecordActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeYFriendActivity;
import com.yy.mobile.ui.profile.user.CommonPointActivity;
import com.yy.mobile.ui.profile.user.MyFansActivity;
import com.yy.mobile.ui.profile.user.UserCareActivity;
import com.yy.mobile.ui.profile.user.UserGalleryActivity;
import com.yy.mobile.ui.report.ImReportActivity;
import com.yy.mobile.ui.search.SearchActivity;
import com.yy.mobile.ui.search.SearchResultGameActivity;
import com.yy.mobile.ui.setting.AboutActivity;
import com.yy.mobile.ui.setting.AddFriendQuestionActivity;
import com.yy.mobile.ui.setting.AddFriendSettingActivity;
import com.yy.mobile.ui.setting.BlackListSettingActivity;
import com.yy.mobile.ui.setting.DeatailAnswerQuestionActivity;
import com.yy.mobile.ui.setting.MsgNoticeActivity;
import com.yy.mobile.ui.setting.PushSettingActivity;
import com.yy.mobile.ui.setting.SafeCenterActivity;
import com.yy.mobile.ui.setting.SettingActivity;
import com.yy.mobile.ui.setting.VRQrCodeActivity;
import com.yy.mobile.ui.setting.VRSettingActivity;
import com.yy.mobile.ui.setting.suggest.SuggestActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlDisplayActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.shenqu.SmallVideoMainActivity;
import com.yy.mobile.ui.splash.SplashAdActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.UriConfig;
import com.garvato.core.dispensechannel.IDispenseChannelCore;
import com.garvato.core.im.ImEmptyHolder;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no fields, so any screen holding an Activity can call any helper in any order. Each extra
 * key written here is matched by string against what the target screen reads, so renaming a key on
 * one side alone makes the value silently arrive as the reader's default.
 */
public class NavigationUtils {
    /**
     * Packs the slide_in_from_right and slide_out_from_left animations into the options bundle.
     * The cast to Activity sits inside the try, so a non-Activity context ends in the catch like
     * any other failure. Every Throwable, not only an oversized parcel, is logged with its stack
     * and dropped, so the caller never learns that the launch failed.
     */
    public static void startSlideActivity(Context context, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try{
            ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
        }catch (Throwable e){
            MLogger.errorWithStack(context, "[nav][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Same cast and catch-all logging as startSlideActivity. It differs only in using the
     * live_room_ animation pair.
     */
    public static void startLiveRoomSlideActivity(Context context, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.live_room_slide_in_from_right, R.anim.live_room_slide_out_from_left);
        try{
            ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
        }catch (Throwable e){
            MLogger.errorWithStack(context, "[nav][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * ForResult form of startSlideActivity. The Activity that context casts to later gets
     * onActivityResult with requestCode. On a FragmentActivity the code must fit in 16 bits, as
     * toCountrySelect shows. When the launch fails it is logged and swallowed, so no result ever
     * comes back and the caller is not told.
     */
    public static void startSlideActivityForResult(Context context, Intent intent,
                                                   int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try{
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options.toBundle());
        }catch (Throwable e){
            MLogger.errorWithStack(context, "[nav][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Fade form of the wrappers, used by toSplashAd. It has the same cast inside the try and the
     * same catch-all logging.
     */
    public static void startFadeActivity(Context context, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.fade_in, R.anim.fade_out);
        try{
            ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
        }catch (Throwable e){
            MLogger.errorWithStack(context, "[nav][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * HttpsParser.parse rewrites the URL before Uri.parse. Wrapping the VIEW intent in a chooser
     * with a null title makes the system list the apps that can open it rather than going straight
     * to a default. The chooser intent is what startSlideActivity actually launches.
     */
    public static void navToBrower(Context context, String url){
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(HttpsParser.parse(url)));
        startSlideActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * Open by router
     */
    public static void navTo(Activity activity, String routerPath) {
        // The four navTo overloads only forward to the RestRouter singleton: a path string to
        // openPath and a Uri to openUri. The data forms also pass an arbitrary object through.
        // None of them adds an animation or catches errors here.
        RestRouter.getInstance().openPath(activity, routerPath);
    }

    public static void navTo(Activity activity, Uri uri) {
        RestRouter.getInstance().openUri(activity, uri);
    }

    /**
     * data is passed to the router untouched, so its type and meaning are whatever the router
     * route for routerPath expects.
     */
    public static void navTo(Activity activity, String routerPath, Object data) {
        RestRouter.getInstance().openPathWithData(activity, routerPath, data);
    }

    public static void navTo(Activity activity, Uri uri, Object data) {
        RestRouter.getInstance().openUriWithData(activity, uri, data);
    }
    /**
     * enterType travels under enter_navid and the uid under enter_uid.
     */
    public static void toRecordActivity(Context context, long enterUid, int enterType) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("enter_uid", enterUid);
        intent.putExtra("enter_navid", enterType);

        startSlideActivity(context, intent);
    }


    /**
     * dataCode 1 picks MyFansActivity, which gets only the uid, under "uid". Any other value, for
     * example 2, opens UserCareActivity with the uid as enter_uid, the code itself as enter_navid,
     * and isAnchor as is_anchor.
     */
    public static void toUserCareOrFans(Context context, long enterUid, int dataCode, boolean isAnchor) {
        if(dataCode == 1){
            // 跳到粉丝列表页
            Intent intent = new Intent(context, MyFansActivity.class);
            intent.putExtra("uid", enterUid);
            startSlideActivity(context, intent);
        } else {
            Intent intent = new Intent(context, UserCareActivity.class);
            intent.putExtra("enter_uid", enterUid);
            intent.putExtra("enter_navid", dataCode);
            intent.putExtra("is_anchor", isAnchor);
            startSlideActivity(context, intent);
        }
    }

    /**
     * previewCover goes to params_preview_cover and qrcodeScan to params_request_landscape. The
     * picked result comes back to the context's Activity under requestCode.
     */
    public static void toPhotoPickActivityForResult(Context context, boolean previewCover, boolean qrcodeScan, int requestCode){
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("params_preview_cover", previewCover);
        intent.putExtra("params_request_landscape", qrcodeScan);
        startSlideActivityForResult(context, intent, requestCode);
    }

    /**
     * Same picker and result path. Here previewCover fills params_qrcode_scan, qrcodeScan fills
     * params_request_landscape, and qrcodePath is added as params_qrcode_pic_path.
     */
    public static void toQrcodePhotoPickActivityForResult(Context context, boolean previewCover, boolean qrcodeScan, int requestCode, String qrcodePath){
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("params_qrcode_scan", previewCover);
        intent.putExtra("params_request_landscape", qrcodeScan);
        intent.putExtra("params_qrcode_pic_path", qrcodePath);
        startSlideActivityForResult(context, intent, requestCode);
    }

    /**
     * The intent names no class, so the target is not fixed in this method: only the action string
     * and KEY extra reach Small.startAction. A null, empty or blank topic leaves group_topic unset
     * instead of sending an empty value. FLAG_ACTIVITY_CLEAR_TOP is read through the instance but
     * is the same static constant.
     */
    public static void toVideoTopic(Context context, String topic, int coreEntTypeNavType){
        Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_TOPIC");
        intent.putExtra("KEY", "ToActivityVideoTopicGroup");
        if(!ValidUtils.isBlank(topic)){
            intent.putExtra("group_topic", topic);
        }
        intent.putExtra("NAV_ID", coreEntTypeNavType);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        Small.startAction(intent, (Activity) context);
    }

    /**
     * Action and KEY alone pick the target; no extras are sent.
     */
    public static void toSwivelChair(Context context){
        Intent intent = new Intent("LIVE_ACTION_TURN_CHAIR");
        intent.putExtra("KEY", "ToSwivelChairActivity");
        Small.startAction(intent, (Activity)context);
    }


    /**
     * Same action string and KEY as toTinyVideoTopic, plus NAV_ID. It is launched through
     * startSlideActivity rather than Small.startAction, so the system resolves the action string
     * like any implicit intent.
     */
    public static void toVideoTopicGroup(Context context, String topic, int coreEntTypeNavType){
        Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_TOPIC");
        intent.putExtra("KEY", "ToActivityTinyVideoTopic");
        intent.putExtra("video_topic", topic);
        intent.putExtra("NAV_ID", coreEntTypeNavType);
        startSlideActivity(context, intent);
    }

    /**
     * topic is put even when null, and no NAV_ID extra is sent, so the receiver sees that key
     * missing.
     */
    public static void toTinyVideoTopic(Context context, String topic){
        Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_TOPIC");
        intent.putExtra("KEY", "ToActivityTinyVideoTopic");
        intent.putExtra("video_topic", topic);
        startSlideActivity(context, intent);
    }

    /**
     * Inside the web screen or MainActivity, the topic page opens directly through toVideoTopic
     * with nav id 0. From any other Activity a separate via-main KEY is sent, always with
     * group_topic and NAV_ID 0 set. On that path even a blank topic is sent; toVideoTopic would
     * have dropped it.
     */
    public static void toVideoTopicGroupViaMain(Activity oldContext, String topic){
        if(oldContext instanceof JsSupportWebAcitivity
                || oldContext instanceof MainActivity) {
            toVideoTopic(oldContext, topic, 0);
        }else {
            Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_TOPIC");
            intent.putExtra("KEY", "ToActivivyVideoTopicGroupViaMain");
            intent.putExtra("group_topic", topic);
            intent.putExtra("NAV_ID", 0);
            Small.startAction(intent, oldContext);
        }
    }

    public static void toSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * The user id reaches ProfileActivity under "uid", the same key toEditProfile uses.
     */
    public static void toProfilePage(Context context, long userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("uid", userId);
        startSlideActivity(context, intent);
    }

    /**
     * 编辑页面
     */
    public static void toEditProfile(Context context, long userId) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("uid", userId);
        startSlideActivity(context, intent);
    }

    /**
     * 登录页面
     */
    public static void toLoginWithShareChannel(Context context, long channelSid, long channelSsid) {
        MLogger.verbose("login", "toLogin, act = " + context);
        Intent intent = new Intent(context, LoginActivity.class);
        // Both channel ids must be zero or more for either to be sent. With sid 5 and ssid -1,
        // neither key is put, so the login screen never receives half a pair. The keys are spelled
        // SHARE_CHANENL_* and must be read with that exact spelling.
        if (channelSid >= 0 && channelSsid >= 0) {
            intent.putExtra("SHARE_CHANENL_SID", channelSid);
            intent.putExtra("SHARE_CHANENL_SSID", channelSsid);
        }
        startSlideActivity(context, intent);
    }

    /**
     * setFlags replaces any flags already on the intent. NEW_TASK together with CLEAR_TASK
     * finishes every activity in the target task, so the login screen becomes its only activity,
     * and Back then leaves the app instead of returning to earlier screens.
     */
    public static void toLoginClearTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startSlideActivity(context, intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP: if a LoginActivity already sits in the task, the activities above
     * it are finished. The existing instance then gets key_yy_number through onNewIntent instead
     * of a second login screen being created.
     */
    public static void toLoginWithYyNumber(Context context, long yyNumber) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key_yy_number", yyNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startSlideActivity(context, intent);
    }

    /**
     * Reuses an open login screen in the same way as toLoginWithYyNumber, and adds the binding
     * flag under key_yy_binding.
     */
    public static void toLoginWithYyBinding(Context context, long yyNumber, boolean binding) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key_yy_number", yyNumber);
        intent.putExtra("key_yy_binding", binding);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startSlideActivity(context, intent);
    }

    public static void toLogin(Context context, MomentInfo momentInfo) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("moment_info", momentInfo);
        startSlideActivity(context, intent);
    }

    /**
     * The tag is logged together with the context, then sent as key_login_succeed_by.
     */
    public static void toLoginWithTag(Context context, String tag) {
        MLogger.verbose("login", "toLogin, act = " + context+" tag="+tag);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("key_login_succeed_by", tag);
        startSlideActivity(context, intent);
    }

    public static void toLogin(Context context, boolean isAlive, boolean isFansList) {
        MLogger.verbose("login", "toLogin, act = " + context);
        Intent intent = new Intent(context, LoginActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * pairData is nested whole as one Bundle extra named "bundle", not merged into the intent's
     * own extras. The target must therefore read it as a nested bundle. The result returns under
     * requestCode.
     */
    public static void toOpenYYLogin(Context context, Bundle pairData, int requestCode) {
        Intent intent = new Intent(context, OpenYYLoginActivity.class);
        intent.putExtra("bundle", pairData);
        startSlideActivityForResult(context, intent, requestCode);
    }

    /**
     * Nests pairData under "bundle" like toOpenYYLogin, but starts without asking for a result.
     */
    public static void toAuthoritedLogin(Context context, Bundle pairData){
        Intent intent = new Intent(context, AuthoritedLoginActivity.class);
        intent.putExtra("bundle", pairData);
        startSlideActivity(context, intent);
    }

    /**
     * The ids are renamed on the way: checkId becomes key_folderid, pkId key_aliasid, uid
     * key_inviteruid and status key_checksum. sysMsgStatus is turned into a number for only two
     * states, PASSED to 1 and UNPASS to 2. Any other state, or null, leaves key_status out
     * entirely, so the reader falls back to its default.
     */
    public static void toGroupDetailInfo(Context context, long groupId, long checkId,
                                         long pkId, long uid, int status,
                                         int type, SysMessageInfo.SysMsgStatus sysMsgStatus, int groupOptionSurface) {

        Intent intent = new Intent(context, GroupDetailInfoActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", checkId);
        intent.putExtra("key_aliasid", pkId);
        intent.putExtra("key_inviteruid", uid);
        intent.putExtra("key_checksum", status);
        intent.putExtra("key_type", type);
        intent.putExtra("key_group_option_surface", groupOptionSurface);
        if (sysMsgStatus == SysMessageInfo.SysMsgStatus.PASSED) {
            intent.putExtra("key_status", 1);
        } else if (sysMsgStatus == SysMessageInfo.SysMsgStatus.UNPASS) {
            intent.putExtra("key_status", 2);
        }
        startSlideActivity(context, intent);
    }

    /**
     * The uid goes under extra_uid. toSubscribeYFriend below uses the same key for its own screen.
     */
    public static void toSubscribe(Context context, long uid) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra("extra_uid", uid);
        startSlideActivity(context, intent);
    }

    public static void toSubscribeYFriend(Context context, long uid) {
        Intent intent = new Intent(context, SubscribeYFriendActivity.class);
        intent.putExtra("extra_uid", uid);
        startSlideActivity(context, intent);
    }

    /**
     * Checks the network first. When NetworkUtils reports none, only a long toast is shown and
     * nothing opens. The uid is a String here, unlike most helpers in this class.
     */
    public static void toShenquLikedList(Context context, String uid){
        if (NetworkUtils.isNetworkAvailable(context)) {

            Intent intent = new Intent("SHENQU_ACTION_SHENQU_LIST");
            intent.putExtra("KEY", "ToActivityShenquLikedList");
            intent.putExtra("uid", uid);
            Small.startAction(intent, (Activity) context);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same network guard and toast as toShenquLikedList. The channel uid is sent under QuPaiUid.
     */
    public static void toProduction(Context context, long channelCuid) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent("SHENQU_ACTION_SHENQU_LIST");
            intent.putExtra("KEY", "ToActivityProduction");
            intent.putExtra("QuPaiUid", channelCuid);

            Small.startAction(intent, (Activity) context);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void toAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * Builds a market: URI for this app's own package name. When no installed app handles that
     * scheme, the start throws; the catch shows a short toast and logs. A failed cast of a
     * non-Activity context lands in the same catch. A null options bundle leaves the system's
     * default transition.
     */
    public static void toAppMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            ActivityCompat.startActivity((Activity) context, intent, null);
        } catch (Exception e) {
            Toast.makeText(context, "未检测到有安装应用市场", Toast.LENGTH_SHORT).show();
            MLogger.error("toAppMarket", "no market installed");
        }
    }

    /**
     * CLEAR_TOP plus SINGLE_TOP brings back a MainActivity already in the task. Everything above
     * it is finished, and that instance receives MENU_EXIT through onNewIntent instead of a new
     * one being stacked. With no MainActivity in the task, a new one starts. The main-screen
     * helpers below use the same pair of flags.
     */
    public static void toMainWithExit(Activity context, boolean mExit) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MENU_EXIT", mExit);
        startSlideActivity(context, intent);
    }

    /**
     * Both camera-preview helpers simply delegate to the one-argument toCameraPerviewActivity.
     */
    public static void toCameraPreviewFromMain(Activity context) {
        toCameraPerviewActivity(context);
    }

    public static void toCameraPreviewWithTag(Activity context, String tag) {
        toCameraPerviewActivity(context);
    }

    /**
     * Goes through startActivityIfNotLogined, so nothing opens when the auth core already reports
     * a logged-in user.
     */
    public static void toLoginChecked(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityIfNotLogined(context, intent, false);
    }

    /**
     * Calls plain startActivity, with no animation and no catch, and only when isLogined() is
     * false. When a user is logged in, the call does nothing and returns normally.
     */
    public static void startActivityIfNotLogined(Activity context, Intent intent, boolean isAlive) {
        if (!CoreManager.getAuthCore().isLogined()) {
            context.startActivity(intent);
        }
    }

    /**
     * Logs the menu id, then hands it as MAIN_MENU_ID to the reused MainActivity.
     */
    public static void toMainMenu(Activity context, int menuId) {
        MLogger.verbose("navdebug", "navdebug, toMain menuid = " + menuId);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MAIN_MENU_ID", menuId);
        startSlideActivity(context, intent);
    }

    /**
     * The tab id is an int under MAIN_TAB_ID. toMainTabById builds the same intent.
     */
    public static void toMainTab(Activity context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MAIN_TAB_ID", tabId);
        startSlideActivity(context, intent);
    }

    /**
     * Besides the tab id, this always sends MAIN_MOBILE_LIVE_TYPE with the fixed value -100.
     */
    public static void toMainMobileLiveTab(Activity context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MAIN_MOBILE_LIVE_TAB_ID", tabId);
        intent.putExtra("MAIN_MOBILE_LIVE_TYPE", -100);
        startSlideActivity(context, intent);
    }

    /**
     * The TAG_INTERACTIVE_FRAGMENT extra carries its own name as its value, acting as a marker.
     * childTag goes under InteractFragment_CHILD_TAG.
     */
    public static void toInteractTab(Activity context, String childTag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAG_INTERACTIVE_FRAGMENT", "TAG_INTERACTIVE_FRAGMENT");
        intent.putExtra("InteractFragment_CHILD_TAG", childTag);
        startSlideActivity(context, intent);
    }

    /**
     * Sends only the marker extra TAG_MOMENT_FRAGMENT, whose value is its own name.
     */
    public static void toMomentTab(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAG_MOMENT_FRAGMENT", "TAG_MOMENT_FRAGMENT");
        startSlideActivity(context, intent);
    }

    /**
     * Builds exactly the same intent as toMainTab.
     */
    public static void toMainTabById(Activity context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MAIN_TAB_ID", tabId);
        startSlideActivity(context, intent);
    }

    /**
     * The tab id is a String here. CLEAR_TOP with SINGLE_TOP reuses a MyChatActivity already in
     * the task, handing it MY_CHAT_TAB_ID.
     */
    public static void toMyChatWithTab(Activity context, String tabId) {
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("MY_CHAT_TAB_ID", tabId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startSlideActivity(context, intent);
    }

    /**
     * From MainActivity the chat screen opens directly. From anywhere else, the tab id goes to
     * MainActivity under the same MY_CHAT_TAB_ID key, with the reuse flags. The chat tab is then
     * reached through the main screen instead of stacking chat on the current page.
     */
    public static void toMyChatTabViaMain(Activity context, String tabId){
        MLogger.verbose("navdebug", "navdebug, context = " + context);
        if(context instanceof MainActivity){
            toMyChatWithTab(context, tabId);
        }else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("MY_CHAT_TAB_ID", tabId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startSlideActivity(context, intent);
        }
    }

    /**
     * The share ids are sent only when both are zero or more, as in toLoginWithShareChannel. The
     * result returns under the fixed request code 5001.
     */
    public static void toMyChatActivity(Activity context, boolean isShareAcc, long subC, long subSsid) {
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("IS_SHARE_AIR_TICKET", isShareAcc);
        if (subC >= 0 && subSsid >= 0) {
            intent.putExtra("SHARE_CHANENL_SID", subC);
            intent.putExtra("SHARE_CHANENL_SSID", subSsid);
        }
        MLogger.debug("NavigationUtils", "navigation toMyChatActivity");
        NavigationUtils.startSlideActivityForResult(context, intent, 5001);
    }


    /**
     * The boolean goes in as MAIN_UPDATE_ID to the reused MainActivity.
     */
    public static void toMainUpdate(Activity context, boolean updateId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("MAIN_UPDATE_ID", updateId);
        startSlideActivity(context, intent);
    }

    /**
     * The string is parsed as given, without HttpsParser, so any app that handles VIEW for that
     * URI may open it. When none does, startSlideActivity logs and swallows the failure.
     */
    public static void toUriView(Activity context, String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startSlideActivity(context, intent);
    }

    /**
     * HttpsParser rewrites url before it is stored as load_url, and the log shows the rewritten
     * value. The result comes back under request code 1.
     */
    public static void toSharpGirls(Activity context, String url) {
        Intent intent = new Intent(context, SharpGirlsActivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("load_url", url);
        startSlideActivityForResult(context, intent, 1);
        MLogger.verbose("NavigationUtils", "navdebug, toSharpGirls url = " + url);
    }

    /**
     * url is stored as given, without the HttpsParser step of toSharpGirls. The tab list goes in
     * as a parcelable array list under SAVESTATE_TABS_INFO, and request code 1 is used again.
     */
    public static void toSharpGirlsWithTabs(Activity context, String url, ArrayList<NavConfig> mNavs) {
        Intent intent = new Intent(context, SharpGirlsActivity.class);

        intent.putParcelableArrayListExtra("SAVESTATE_TABS_INFO", mNavs);
        intent.putExtra("load_url", url);
        startSlideActivityForResult(context, intent, 1);
    }

    /**
     * Sends only the tab list, under the same SAVESTATE_TABS_INFO key, and asks for no result.
     */
    public static void toSharpGirlsMain(Activity context, ArrayList<NavConfig> mNavs) {
        Intent intent = new Intent(context, SharpGirlsMainActivity.class);
        intent.putParcelableArrayListExtra("SAVESTATE_TABS_INFO", mNavs);
        startSlideActivity(context, intent);
    }

    /**
     * Shortest web entry. It uses feature 17, refresh allowed and no auto finish, and reaches
     * toJSSupportedWebViewWithFeedback with feedback off.
     */
    public static void toJSSupportedWebView(Activity context, String url) {
        toJSSupportedWebView(context, url, 17, false, false);
    }

    /**
     * Result form with feature 17 and both flags off. needRefresh and idPart go to the page as
     * return_refresh and return_refresh_part, and requestCode comes back to the caller.
     */
    public static void toJSSupportedWebViewWithRefresh(Activity context, String url, int requestCode, int needRefresh,
                                                       int idPart) {
        toJSSupportedWebViewForResult(context, url, 17, false, false,
                requestCode, needRefresh, idPart);
    }

    /*
     * title is for H5 page title
     */
    public static void toJSSupportedWebView(Activity context, String url, String title) {
        // Forwards to the titled overload with both flags false.
        toJSSupportedWebView(context, url, title, false, false);
    }

    /*
     * disableRefresh and autoFinish are passed to the page as flags.
     */
    public static void toJSSupportedWebView(Activity context, String url, boolean disableRefresh, boolean autoFinish) {
        // Untitled path: only the titled overloads put yywebtitle.
        toJSSupportedWebView(context, url, 17, disableRefresh, autoFinish);
    }

    /*
    * title is for H5 page title
    * disableRefresh and autoFinish are passed to the page as flags.
    */
    public static void toJSSupportedWebView(Activity context, String url, String title, boolean disableRefresh, boolean autoFinish) {
        // A null Activity is only logged and nothing opens. The check must come before setClass,
        // which needs the context to build the component name and would fail on null.
        if (context == null) {
            MLogger.warn("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebAcitivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("yyweburl", url);
        intent.putExtra("yywebtitle", title);
        // The feature is fixed at 17 here, so a title and a custom feature cannot be combined
        // through this overload.
        intent.putExtra("webviewFeature", 17);
        // A flag is sent by its presence. The extra is put, with its own name as value, only when
        // the boolean is true, so a false flag leaves no key at all.
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        NavigationUtils.startSlideActivity(context, intent);
    }

    /**
     * @param feature        页面特性标志位，定义见{@link JsSupportWebAcitivity}
     * @param disableRefresh 是否禁用刷新按钮
     * @param autoFinish     是否自动退出
     */
    public static void toJSSupportedWebView(Activity context, String url, int feature, boolean disableRefresh, boolean autoFinish) {
        // Every non-titled overload without a request code ends in
        // toJSSupportedWebViewWithFeedback.
        toJSSupportedWebViewWithFeedback(context, url,feature,disableRefresh,autoFinish,false);
    }


    /**
     * @param feature        页面特性标志位，定义见{@link JsSupportWebAcitivity}
     * @param disableRefresh 是否禁用刷新按钮
     * @param autoFinish     是否自动退出
     * @param useFeedback    是否启用反馈
     */
    public static void toJSSupportedWebViewWithFeedback(Activity context, String url, int feature, boolean disableRefresh, boolean autoFinish, boolean useFeedback) {
        if (context == null) {
            MLogger.warn("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebAcitivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("yyweburl", url);
        intent.putExtra("webviewFeature", feature);
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        // usefeedback is put only when true, and as a real boolean, unlike the string-valued
        // disableRefresh and autoFinish markers. toFeedBack is the caller that turns it on.
        if (useFeedback) {
            intent.putExtra("usefeedback", useFeedback);
        }
        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        NavigationUtils.startSlideActivity(context, intent);
    }


    /**
     * Same null guard, URL rewrite and flag markers as the plain form. It adds the two return ints
     * and starts for a result under requestCode.
     */
    public static void toJSSupportedWebViewForResult(Activity context, String url, int feature, boolean disableRefresh,
                                                     boolean autoFinish, int requestCode, int needRefresh, int idPart) {
        if (context == null) {
            MLogger.warn("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebAcitivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("yyweburl", url);
        intent.putExtra("webviewFeature", feature);
        // Both ints are put on every call, unlike the conditional flags, so 0 arrives as an actual
        // value.
        intent.putExtra("return_refresh", needRefresh);
        intent.putExtra("return_refresh_part", idPart);
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        NavigationUtils.startSlideActivityForResult(context, intent, requestCode);
    }

    public static void toJSSupportedWebView(Activity context, String url, int feature, boolean disableRefresh,
                                            boolean autoFinish, String style) {
        if (context == null) {
            MLogger.warn("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebAcitivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("yyweburl", url);
        intent.putExtra("webviewFeature", feature);
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (autoFinish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        // Only the exact, case-sensitive string "history" adds web_page_back_style. null,
        // "History" or any other value leaves that extra out.
        if (style != null) {
            if (style.equals("history")) {

                intent.putExtra("web_page_back_style", "history");
            }
        }
        NavigationUtils.startSlideActivity(context, intent);
    }

    /**
     * Opens WebViewOridinalActivity instead of the JS-supported screen. Only the
     * HttpsParser-rewritten URL is sent, as ordinal_url, after the same null-context guard.
     */
    public static void toGeneralWebView(Activity context, String url) {
        if (context == null) {
            MLogger.warn("toGenaralWebView", "context is null");
            return;
        }
        Intent intent = new Intent(context, WebViewOridinalActivity.class);
        url = HttpsParser.parse(url);
        intent.putExtra("ordinal_url", url);
        NavigationUtils.startSlideActivity(context, intent);
    }

    /**
     * Reports a live action for the current user first, then builds the feedback URL. It uses the
     * user id, actId or a fixed default when StringUtils.isEmpty reports actId empty, and the
     * login ticket. Only the ticket goes through Uri.encode, so characters such as + or & in it
     * cannot split the query. The cast to Activity sits outside any try, so a non-Activity context
     * throws ClassCastException to the caller.
     */
    public static void toFeedBack(Context context, String actId) {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50206", "0006");
        StringBuffer toUrl = new StringBuffer("https://kf.example/app/im.html").append("?")
                .append("ft=app&appid=YOUR_FEEDBACK_APP_ID").append("&uid=" + CoreManager.getAuthCore().getUserId())
                .append("&feedappid=" + (StringUtils.isEmpty(actId) ? "YOUR_APP_ID" : actId)).append("&ticket="+Uri.encode(AuthSDK.getTicket()));
        // add js feedback
        toJSSupportedWebViewWithFeedback((Activity)context, toUrl.toString(), 17, false, false,true);
    }

    /**
     * 意见反馈页
     */
    public static void toSuggest(Context context, String appId) {
        // appId reaches SuggestActivity as extra_app_id.
        Intent intent = new Intent();
        intent.setClass(context, SuggestActivity.class);
        intent.putExtra("extra_app_id", appId);
        startSlideActivity(context, intent);
    }

    public static void toProfile(Context context, long userId, int flag) {
        Intent intent = new Intent(context, MeActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toProfileDefault(Context context, long userId) {
        NavigationUtils.toProfile(context, userId, 0);
    }

    /**
     * Network guard and toast as in toShenquLikedList. toPersonPage and several aliases at the end
     * of the class land here, so all of them show the toast instead of opening when offline.
     */
    public static void toNewPersonPage(Context context, long userId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, NewPersonPageActivity.class);
            intent.putExtra("extra_anchor_uid", userId);
            startSlideActivity(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The four NewPersonPage variants share the guard and extra_anchor_uid. They differ only in
     * which of extra_is_subscribed and extra_tab_id they add; this one adds the subscribed flag.
     */
    public static void toNewPersonPageSubscribed(Context context, long userId, boolean subscribed) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, NewPersonPageActivity.class);
            intent.putExtra("extra_anchor_uid", userId);
            intent.putExtra("extra_is_subscribed", subscribed);
            startSlideActivity(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void toNewPersonPageTab(Context context, long userId, int tabId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, NewPersonPageActivity.class);
            intent.putExtra("extra_anchor_uid", userId);
            intent.putExtra("extra_tab_id", tabId);
            startSlideActivity(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void toNewPersonPageFull(Context context, long userId, boolean subscribed, int tabId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, NewPersonPageActivity.class);
            intent.putExtra("extra_anchor_uid", userId);
            intent.putExtra("extra_is_subscribed", subscribed);
            intent.putExtra("extra_tab_id", tabId);
            startSlideActivity(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends two ids: the viewed user as objectUid, and the logged-in user from the auth core as
     * uid, read at call time.
     */
    public static void toCommonPoint(Context context, long objectUid) {
        Intent intent = new Intent(context, CommonPointActivity.class);
        intent.putExtra("objectUid", objectUid);

        intent.putExtra("uid",
                CoreManager.getAuthCore().getUserId());
        startSlideActivity(context, intent);
    }

    public static void toPhotoDisplay(Context context, String photoUrl) {
        Intent intent = new Intent(context, PhotoDisplayActivity.class);
        intent.putExtra("photoUrl", photoUrl);
        startSlideActivity(context, intent);
    }

    /**
     * Keys do not follow the parameter names: sessionid becomes extra_id, from becomes extra_fid,
     * currentIndex goes under from_id, path under image_path and imageSize under image_page_size.
     */
    public static void toPhotoViewPager(Context context, long sessionid, int from, String path, int currentIndex,
                                        int imageSize, MediaFilter.MediaInfo fromInfo) {
        Intent intent = new Intent(context, PhotoViewPagerDisplayActivity.class);
        intent.putExtra("extra_id", sessionid);
        intent.putExtra("extra_fid", from);
        intent.putExtra("from_id", currentIndex);
        intent.putExtra("image_path", path);
        intent.putExtra("image_page_size", imageSize);
        intent.putExtra("extra_from_info", fromInfo);
        startSlideActivity(context, intent);
    }

    /**
     * The URL and id go into a Bundle that is merged into the extras. When the caller is the web
     * screen, MainActivity, MessageCenterActivity or MessageHistoryActivity, the display KEY is
     * sent; from any other Activity the via-main KEY is sent instead. instanceof also matches
     * subclasses of those four.
     */
    public static void toUGCVideoViaMain(Activity oldContext, long shenquId, String path) {
        MLogger.verbose("navdebug", "toUGCVideoViaMain,context=" + oldContext);
        Intent intent = new Intent("SHENQU_ACTION_PLAY");
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", path);
        bundle.putLong("shenquId", shenquId);
        intent.putExtras(bundle);
        if (oldContext instanceof JsSupportWebAcitivity
                || oldContext instanceof MainActivity
                || oldContext instanceof MessageCenterActivity
                || oldContext instanceof MessageHistoryActivity
        ) {
            intent.putExtra("KEY", "ToActivityShortVideoDisplay");
            Small.startAction(intent, oldContext);
        }else {
            intent.putExtra("KEY", "ToActivityUGCVideoViaMain");
            Small.startAction(intent, oldContext);
        }

    }

    /**
     * Same four-way routing as toUGCVideoViaMain, with the dpi String added to the bundle.
     */
    public static void toUGCVideoViaMainWithDpi(Activity oldContext, long shenquId, String path, String dpi) {
        MLogger.verbose("navdebug", "toUGCVideoViaMain,context=" + oldContext);
        Intent intent = new Intent("SHENQU_ACTION_PLAY");
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", path);
        bundle.putLong("shenquId", shenquId);
        bundle.putString("dpi", dpi);
        intent.putExtras(bundle);
        if (oldContext instanceof JsSupportWebAcitivity
                || oldContext instanceof MainActivity
                || oldContext instanceof MessageCenterActivity
                || oldContext instanceof MessageHistoryActivity
        ) {
            intent.putExtra("KEY", "ToActivityShortVideoDisplay");
            Small.startAction(intent, oldContext);
        }else {
            intent.putExtra("KEY", "ToActivityUGCVideoViaMain");
            Small.startAction(intent, oldContext);
        }

    }

    /**
     * A non-null topic wins and opens the topic page with nav id 0. Otherwise dpi is used only
     * when it is a Float. For example, Float 2.0 reaches toShortVideoDisplay as 2.0 and is stored,
     * while a Double 2.0 or an Integer is treated as 0. toShortVideoDisplay then omits the dpi
     * key.
     */
    public static void toMainShortVideo(Context context, String topic, String url, long shenquId, Object dpi
    ) {
        if(topic != null){
            toVideoTopic(context, topic, 0);
        }else if(dpi != null && dpi instanceof Float){
            toShortVideoDisplay(context, shenquId, url, (float) dpi, null);
        }else {
            toShortVideoDisplay(context, shenquId, url, 0, null);
        }

    }

    public static void toSmallVideoMain(Context context){
        Intent intent = new Intent(context, SmallVideoMainActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * Action and KEY only; no extras.
     */
    public static void toShenquMain(Context context) {
        Intent intent = new Intent("SHENQU_ACTION_SHENQU_LIST");
        intent.putExtra("KEY", "ToActivityShenquMain");
        Small.startAction(intent, (Activity) context);

    }
    /**
     * Shares its action string with the local-video helper; only the KEY tells the two apart.
     */
    public static void toShenquVideoSquare(Context context) {
        Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_LIST");
        intent.putExtra("KEY", "ToActivityShenquVideoSquare");
        Small.startAction(intent, (Activity)context);

    }

    /**
     * Inside MainActivity the list opens at once. From any other screen, MainActivity is brought
     * forward with the marker extra extra_main_shenqu_tab, whose value is its own name.
     */
    public static void toShenquTab(Context context) {
        if (context instanceof MainActivity) {
            toShenquMain(context);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_main_shenqu_tab", "extra_main_shenqu_tab");
            startSlideActivity(context, intent);
        }
    }

    /**
     * In the web screen or MainActivity, the player starts via toShortVideoDisplay with no dpi.
     * Elsewhere, MainActivity is brought forward with the id, source and URL. That second path
     * uses plain startActivity, so it has no slide animation and no catch.
     */
    public static void toShenquVideoViaMain(Activity context, long shenquId, String path, String fromId) {
        MLogger.verbose("navdebug", "navdebug, context = " + context);
        if(context instanceof JsSupportWebAcitivity
                || context instanceof MainActivity) {
            toShortVideoDisplay(context, shenquId, path, 0, null);
        }else{
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("com.yy.mobile.ui.shenqu.shenqu_id", shenquId);
            intent.putExtra("com.yy.mobile.ui.shenqu.come_from_id", fromId);
            intent.putExtra("param_video_url", path);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    public static void toMyChat(Context context) {
        Intent intent = new Intent(context, MyChatActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toMeVideo(Context context, String path){
        Intent intent = new Intent("SHENQU_ACTION_ME_SHORT_VIDEO");
        intent.putExtra("KEY", "ToActivityMeVideo");
        intent.putExtra("key_jump_from_path", path);
        Small.startAction(intent, (Activity) context);
    }

    /**
     * CLEAR_TOP without SINGLE_TOP. A MyChatActivity already in the task and everything above it
     * are finished, and for the standard launch mode a fresh instance is created to read
     * key_navid.
     */
    public static void toMyChatNav(Context context, int id) {
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("key_navid", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startSlideActivity(context, intent);
    }

    public static void toSystemMessage(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * Personal and group chat both use request code 3001, so the caller's onActivityResult cannot
     * tell them apart by request code alone.
     */
    public static void toPersonalChat(Activity context, long uid) {
        Intent intent = new Intent(context, PersonalChatActivity.class);
        intent.putExtra("target_uid", uid);
        startSlideActivityForResult(context, intent, 3001);
    }

    public static void toGroupChat(Activity context, long groupId, long folderId, int groupOptionSurface) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_folderid", folderId);
        intent.putExtra("key_group_option_surface", groupOptionSurface);
        startSlideActivityForResult(context, intent, 3001);
    }

    /**
     * 添加到群页面
     */
    public static void toAddFriendGroup(Activity context, int addType, String account) {
        // account travels under the key "YY" and addType under ADD_TYPE.
        Intent intent = new Intent(context, AddFriendGroupActivity.class);
        intent.putExtra("ADD_TYPE", addType);
        intent.putExtra("YY", account);
        startSlideActivity(context, intent);
    }

    /**
     * add_type and validation_type are put first, then every key of bundle is copied in. A bundle
     * that holds either key replaces the explicit value. The result returns under 4001.
     */
    public static void toFriendValidate(Activity context, int addType, int validationType, Bundle bundle) {
        Intent intent = new Intent(context, FriendValidateActivity.class);
        intent.putExtra("add_type", addType);
        intent.putExtra("validation_type", validationType);
        intent.putExtras(bundle);
        startSlideActivityForResult(context, intent, 4001);
    }

    /**
     * Only the first element is forwarded, cast to ImGroupInfo, inside a new one-element list. An
     * empty list throws IndexOutOfBoundsException, and a first element of another type throws
     * ClassCastException, before anything opens.
     */
    public static void toGroupDetailInfoList(Activity context, ArrayList<ImEmptyHolder> allReadyJoinInfo) {
        Intent intent = new Intent(context, GroupDetailInfoActivity.class);
        ArrayList<ImGroupInfo> temp = new ArrayList<ImGroupInfo>();
        temp.add((ImGroupInfo) allReadyJoinInfo.get(0));
        intent.putExtra("key_group_info_list", temp);
        startSlideActivity(context, intent);
    }

    public static void toMySayHello(Context context) {
        Intent intent = new Intent(context, MySayHelloActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * The request code is read from MyChatSettingActivity.resultCode, so the caller and that
     * screen share one constant.
     */
    public static void toMyChatSetting(Context context, long uid) {
        Intent intent = new Intent(context, MyChatSettingActivity.class);
        intent.putExtra("extra_uid", uid);
        startSlideActivityForResult(context, intent, MyChatSettingActivity.resultCode);
    }

    public static void toMsgNotice(Context context) {
        Intent intent = new Intent(context, MsgNoticeActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toPushSetting(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toBlackListSetting(Context context) {
        Intent intent = new Intent(context, BlackListSettingActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toVRSetting(Context context) {
        Intent intent = new Intent(context, VRSettingActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * Every key of the bundle is copied into the extras; nothing else is added.
     */
    public static void toVRSettingWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VRSettingActivity.class);
        intent.putExtras(bundle);
        startSlideActivity(context, intent);
    }

    public static void toVRQrCode(Context context, Bundle extra) {
        Intent intent = new Intent(context, VRQrCodeActivity.class);
        intent.putExtras(extra);
        startSlideActivity(context, intent);
    }

    public static void toAddFriendSetting(Context context) {
        Intent intent = new Intent(context, AddFriendSettingActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * flag is used directly as the request code.
     */
    public static void toAddFriendQuestion(Context context, int flag) {
        Intent intent = new Intent(context, AddFriendQuestionActivity.class);
        startSlideActivityForResult(context, intent, flag);
    }

    /**
     * The title goes under SETQUESTIONTITLE, and flag again serves as the request code.
     */
    public static void toDetailAnswerQuestion(Context context, String resultTitle, int flag) {
        Intent intent = new Intent(context, DeatailAnswerQuestionActivity.class);
        intent.putExtra("SETQUESTIONTITLE", resultTitle);
        startSlideActivityForResult(context, intent, flag);
    }

    /**
     * needRefresh becomes extra_auto_recharge and idPart becomes extra_tab_index.
     */
    public static void toRechargeNew(Context context, boolean needRefresh, int idPart) {
        Intent intent = new Intent(context, RechargeNewActivity.class);
        intent.putExtra("extra_auto_recharge", needRefresh);
        intent.putExtra("extra_tab_index", idPart);
        startSlideActivity(context, intent);
    }

    /**
     * The tab index is fixed at 1 here, unlike toRechargeNew.
     */
    public static void toRechargeActivity(Context context, boolean needRefresh) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("extra_auto_recharge", needRefresh);
        intent.putExtra("extra_tab_index", 1);
        startSlideActivity(context, intent);
    }


    /**
     * isResultNeedsRefresh is sent as an int under extra_return_refresh: true gives 1, false gives
     * 0. The fixed tab index 1 goes beside it, and the result returns under requestCode.
     */
    public static void toRechargeWithRefresh(Context context, boolean needRefresh, int requestCode, boolean isResultNeedsRefresh) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("extra_auto_recharge", needRefresh);
        intent.putExtra("extra_return_refresh", isResultNeedsRefresh ? 1 : 0);
        intent.putExtra("extra_tab_index", 1);
        startSlideActivityForResult(context, intent, requestCode);
    }


    /**
     * esid is sent under key_yyuid.
     */
    public static void toMyShenquInfo(Context context, long esid) {
        Intent intent = new Intent("SHENQU_ACTION_SHENQU_LIST");
        intent.putExtra("KEY", "ToActivityMyShenquInfo");
        intent.putExtra("key_yyuid", esid);

        Small.startAction(intent, (Activity) context);
    }

    public static void toPersonPage(Context context, long uid) {
        toNewPersonPage(context, uid);
    }

    public static void toMessageCenter(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        NavigationUtils.startSlideActivity(context, intent);
    }

    /**
     * Both message screens receive the caller's bundle copied whole into the extras.
     */
    public static void toMessageHistory(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtras(bundle);
        startSlideActivity(context, intent);
    }

    public static void toMessageDetail(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtras(bundle);
        startSlideActivity(context, intent);
    }

    public static void toSearch(Context context, int tab) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("TAB_SEARCH_RESULT", tab);
        startSlideActivity(context, intent);
    }

    public static void toSearchResultGame(Context context, int tag, String title) {
        Intent intent = new Intent(context, SearchResultGameActivity.class);
        intent.putExtra("TAG_SEARCH_RESULT", tag);
        intent.putExtra("TAG_SEARCH_RESULT_TITLE", title);
        startSlideActivity(context, intent);
    }

    public static void toAnchorFansList(Context context, long anchorUid){
        Intent intent = new Intent(context, AnchorFansListActivity.class);
        intent.putExtra("anchor_uid", anchorUid);
        startSlideActivity(context, intent);
    }

    /**
     * Network guard as elsewhere. The uid goes under bundle_uid.
     */
    public static void toChannelList(Context context, long uid) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ChannelListActivity.class);
            intent.putExtra("bundle_uid", uid);
            startSlideActivity(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * id goes under key_anchor_id, name under key_anchor_name and alumId under key_alum_id.
     */
    public static void toStaggeredGrid(Context context, long id, String name, long alumId) {
        Intent intent = new Intent(context, StaggeredGridActivity.class);
        intent.putExtra("key_anchor_id", id);
        intent.putExtra("key_anchor_name", name);
        intent.putExtra("key_alum_id", alumId);
        startSlideActivity(context, intent);
    }


    /**
     * anthorId and albumId go under gallery_photo_anchorid and gallery_photo_alumid; the paging
     * state goes under gallery_isend and gallery_pageno.
     */
    public static void toGalleryPickPhoto(Context context, long anthorId, long albumId, boolean mIsEnd, int pageNo) {
        Intent intent = new Intent(context, GalleryPickPhotoActivity.class);
        intent.putExtra("gallery_photo_anchorid", anthorId);
        intent.putExtra("gallery_photo_alumid", albumId);
        intent.putExtra("gallery_isend", mIsEnd);
        intent.putExtra("gallery_pageno", pageNo);
        startSlideActivity(context, intent);
    }

    /**
     * The single photo is cast to Parcelable, which selects that overload of putExtra. The whole
     * list goes under gallery_list_photo beside it.
     */
    public static void toGalleryBigPhoto(Context context, long anthorId, long albumId, PhotoInfo photo, int pageNo, boolean mIsEnd, ArrayList<PhotoInfo> photos) {
        Intent intent = new Intent(context, GalleryBigPhotoDisplayActivity.class);
        intent.putExtra("gallery_list_photo", photos);
        intent.putExtra("sigle_list_photo", (Parcelable) photo);
        intent.putExtra("gallery_big_anchoid", anthorId);
        intent.putExtra("gallery_big_aumbid", albumId);
        intent.putExtra("gallery_pageno", pageNo);
        intent.putExtra("gallery_isend", mIsEnd);
        startSlideActivity(context, intent);
    }

    /**
     * Delegates with null topic and jump path, which toVideoLocalWithTopic then leaves out.
     */
    public static void toVideoLocal(Context context, int videoCaptureStrategy, int mTinyVideoWorkflowStrategy) {
        toVideoLocalWithTopic(context, videoCaptureStrategy, mTinyVideoWorkflowStrategy, null, null);
    }

    public static void toVideoLocalWithTopic(Context context, int videoCaptureStrategy,
                                             int mTinyVideoWorkflowStrategy, String fromTopic, String jumpPath) {
        Intent intent = new Intent("SHENQU_ACTION_SHORTVIDEO_LIST");
        intent.putExtra("KEY", "ToActivityVideoLocal");
        intent.putExtra("key_camera_workflow_strategy",
                mTinyVideoWorkflowStrategy);

        // StringUtils.isEmpty gates both optional strings, so a topic or path it reports empty is
        // not sent at all.
        if(!StringUtils.isEmpty(fromTopic)){
            intent.putExtra("key_from_topic", fromTopic);
        }
        if(!StringUtils.isEmpty(jumpPath)){
            intent.putExtra("key_jump_to_path", jumpPath);
        }
        Small.startAction(intent, (Activity) context);
    }

    /**
     * Uses the fade wrapper rather than a slide. The three strings travel as EXTRA_IMG_PATH,
     * EXTRA_LINK_URL and EXTRA_AD_LABEL.
     */
    public static void toSplashAd(Context context, String imagePath, String targetUrl, String anchorTag) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_LINK_URL", targetUrl);
        intent.putExtra("EXTRA_AD_LABEL", anchorTag);
        startFadeActivity(context, intent);
    }

    /**
     * isFans goes under gallery_anchor_flag and pageSize under gallery_photo_type. The other
     * detail helpers below use the same two keys.
     */
    public static void toGalleryAnchorDetail(Context context, long anthorId, long albumId, long photoId, int isFans, int pageSize) {
        Intent intent = new Intent(context, GalleryAnchorDetailActivity.class);
        intent.putExtra("gallery_anthor_id", anthorId);
        intent.putExtra("gallery_alum_id", albumId);
        intent.putExtra("gallery_photo_id", photoId);
        intent.putExtra("gallery_anchor_flag", isFans);
        intent.putExtra("gallery_photo_type", pageSize);
        startSlideActivity(context, intent);
    }

    /**
     * The paging values use keys of their own here: pageNo becomes gallery_anthor_pageno and
     * mIsEnd becomes gallery_stagger_isend. The clicked photo goes under gallery_click_photo.
     */
    public static void toGalleryAnchorDetailWithPhoto(Context context, long anthorId, long albumId, PhotoInfo photo, int pageNo, boolean mIsEnd, int isFans, int pageSize) {
        Intent intent = new Intent(context, GalleryAnchorDetailActivity.class);
        intent.putExtra("gallery_click_photo", (Parcelable) photo);
        intent.putExtra("gallery_anthor_id", anthorId);
        intent.putExtra("gallery_alum_id", albumId);
        intent.putExtra("gallery_anthor_pageno", pageNo);
        intent.putExtra("gallery_stagger_isend", mIsEnd);
        intent.putExtra("gallery_anchor_flag", isFans);
        intent.putExtra("gallery_photo_type", pageSize);
        startSlideActivity(context, intent);
    }

    /**
     * msgMap holds URL-encoded JSON. It is decoded as UTF-8, parsed, and its fields are copied
     * into a new PhotoInfo carrying one CommentInfo. Any decode or parse failure, or any other
     * Throwable, is caught and logged with the raw string, and nothing opens. An empty msgMap is
     * only logged.
     */
    public static void toGalleryDetailFromJson(Context context, String msgMap, int isFans, int pageSize) {
        Intent intent = new Intent(context, GalleryAnchorDetailActivity.class);
        try {
            if (EmptyUtils.empty(msgMap)) {
                MLogger.info("toGalleryNewDetailMsgCenterActivity", "jsonStr=null");
            } else {
                // org.json's opt getters fill a missing key with a default, an empty string or 0,
                // instead of throwing. Partial JSON therefore still opens the screen, with blank
                // fields.
                JSONObject msgObject = new JSONObject(URLDecoder.decode(msgMap, "utf-8"));
                if(msgObject != null){
                    MLogger.info("toGalleryNewDetailMsgCenterActivity", "jsonObject.size=" + msgObject.length());
                    intent.putExtra("gallery_anthor_id", msgObject.optString("anchorId")); // anchorId
                    intent.putExtra("gallery_alum_id", msgObject.optString("albumId")); // albumId
                    PhotoInfo photo = new PhotoInfo();
                    photo.photoAuthorLogo = msgObject.optString("anchorImlogo");
                    photo.photoId = msgObject.optLong("photoId");
                    photo.photoAuthorName = msgObject.optString("anchorNick");
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.commentId =msgObject.optLong("commentId");
                    commentInfo.left = msgObject.optInt("left");
                    commentInfo.content = msgObject.optString("content");
                    commentInfo.commentsMyLogo = msgObject.optString("imlogo");
                    commentInfo.top = msgObject.optInt("top");
                    commentInfo.praiseNum = msgObject.optInt("praiseNum");
                    commentInfo.uid =  msgObject.optLong("uid");
                    commentInfo.nickCommentsName =  msgObject.optString("nick");
                    // The comment is attached only when PhotoInfo's constructor left comments
                    // non-null. Clearing first makes it the list's only element.
                    if(photo.comments != null){
                        photo.comments.clear();
                        photo.comments.add(commentInfo);
                    }
                    intent.putExtra("gallery_click_photo", (Parcelable) photo);
                    intent.putExtra("gallery_anchor_flag", isFans); // isFans
                    intent.putExtra("gallery_photo_type", pageSize); // pageSize
                    startSlideActivity(context, intent);
                }else{
                    MLogger.info("toGalleryNewDetailMsgCenterActivity", "jsonObject=null");
                }
            }
        } catch (Throwable e) {
            MLogger.warn(context, "toGalleryNewDetailMsgCenterActivity msgMap " + e + ",jsonstr=" + msgMap);
        }
    }

    /**
     * putParcelableArrayListExtra only compiles when PhotoInfo is Parcelable. That is also why the
     * (Parcelable) casts of photo in the other gallery helpers cannot fail.
     */
    public static void toGalleryAnchorDetailWithList(Context context, long anthorId, long albumId, PhotoInfo photo, ArrayList<PhotoInfo> photos, int isFans, int pageSize) {
        Intent intent = new Intent(context, GalleryAnchorDetailActivity.class);
        intent.putExtra("gallery_click_photo", (Parcelable) photo);
        intent.putExtra("gallery_anthor_id", anthorId);
        intent.putExtra("gallery_alum_id", albumId);
        intent.putParcelableArrayListExtra("gallery_anthor_list", photos);
        intent.putExtra("gallery_anchor_flag", isFans);
        intent.putExtra("gallery_photo_type", pageSize);
        startSlideActivity(context, intent);
    }

    /**
     * Pairs CLEAR_TOP and SINGLE_TOP with a result request. An existing BindYYAccountActivity in
     * the task is reused, and applyCode is the request code.
     */
    public static void toBindYYAccount(Context context, int applyCode) {
        Intent intent = new Intent(context, BindYYAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startSlideActivityForResult(context, intent, applyCode);
    }

    /**
     * Both phone-binding helpers build the same query and open it through the shortest
     * toJSSupportedWebView. The query holds a fixed app id, action 1, a ticket fetched for that
     * app id with ticketType 2, the current user id and the device data. They differ only in
     * whether the cast to Activity happens here.
     */
    public static void toBindPhoneNumberWebView(Context context) {
        StringBuffer url = new StringBuffer(UrlConfig.MobIndexV2Url).append("?")
                .append("appid=YOUR_APP_ID").append("&action=1")
                .append("&ticket="+ AuthSDK.getTicketByAppId("YOUR_APP_ID")).append("&ticketType=2")
                .append("&yyuid=" + CoreManager.getAuthCore().getUserId())
                .append("&deviceData=" + AuthSDK.getDeviceData());
        NavigationUtils.toJSSupportedWebView((Activity) context,
                url.toString());
    }

    public static void toBindPhoneNumberNewActivity(Activity context) {
        StringBuffer url = new StringBuffer(UrlConfig.MobIndexV2Url).append("?")
                .append("appid=YOUR_APP_ID").append("&action=1")
                .append("&ticket="+AuthSDK.getTicketByAppId("YOUR_APP_ID")).append("&ticketType=2")
                .append("&yyuid=" + CoreManager.getAuthCore().getUserId())
                .append("&deviceData=" + AuthSDK.getDeviceData());
        NavigationUtils.toJSSupportedWebView(context,
                url.toString());
    }

    public static void toGalleryDisplay(Context context, PhotoInfo photo) {
        Intent intent = new Intent(context, GalleryDisplayActivity.class);
        intent.putExtra("photoInfo", (Parcelable) photo);
        startSlideActivity(context, intent);
    }

    /**
     * Reports a live action first, then starts by an action string that reads like a class name.
     * No class is referenced at compile time. If nothing resolves the action, the Throwable is
     * caught and logged, and a throttled toast is shown on the application context.
     */
    public static void toGalleryLivingList(Context context) {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"0301","0002");
        Intent intent = new Intent();
        String className = "com.yy.mobile.ui.gallery.GalleryLivingListActivity";
        intent.setAction(className);
        try {
            ActivityCompat.startActivity((Activity) context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.slide_in_from_right, R.anim.slide_out_from_left).toBundle());
        }catch(Throwable e) {
            MLogger.error(context, "had not found activity " + className );
            ToastUtil.showThrottled(context.getApplicationContext(), "该模块正在更新中，敬请期待");
        }
    }

    /**
     * Same action-string launch and fallback toast as toGalleryLivingList, carrying the photo and
     * both ids. The toast here uses the context itself, not the application context.
     */
    public static void toPhotoCombine(Context context, PhotoInfo photo, long anchorId, long albumId) {
        Intent intent = new Intent();
        String className = "com.yy.mobile.ui.gallery.PhotoCombineActivity";
        intent.setAction(className);
        intent.putExtra("photoInfo", (Parcelable) photo);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("albumId", albumId);
        try {
            ActivityCompat.startActivity((Activity) context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                    R.anim.slide_in_from_right, R.anim.slide_out_from_left).toBundle());
        } catch (Throwable e) {
            MLogger.error(context, "had not found activity " + className);
            ToastUtil.showThrottled(context, "该模块正在更新中，敬请期待");
        }
    }

    public static void toUserGallery(Context context, long userId, boolean needNoAstrict) {
        Intent intent = new Intent(context, UserGalleryActivity.class);
        intent.putExtra("userId", userId);
        if (needNoAstrict) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        startSlideActivity(context, intent);
    }

    public static void toSafeCenter(Context context) {
        Intent intent = new Intent(context, SafeCenterActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * Passes an empty path to the path form.
     */
    public static void startDownloadTask(Context activity, String url, String className, Handler handler) {
        startDownloadTaskWithPath(activity, url, "", className, handler);
    }

    /**
     * A ChannelTypeRouter is built around the handler, context, url, path and class name. Its
     * timeout is started before the channel-type request goes to the dispense core, so the timer
     * is already running when the request leaves. The request itself carries only url and path,
     * with null as its third argument.
     */
    public static void startDownloadTaskWithPath(Context context, String url, String path, String className, Handler downloadHandler) {
        ChannelTypeRouter typeRouter = new ChannelTypeRouter(downloadHandler, context, url, path, className);
        typeRouter.startTimeout();
        CoreManager.getCore(IDispenseChannelCore.class).requestChannelType(url, path, null);
    }

    public static void toSignDetails(Activity context) {
        Intent intent = new Intent(context, SignDetailsActivity.class);

        startSlideActivity(context, intent);
    }

    /**
     * Sends the fixed value 111 under EXTRA_START_FROM_ANCHOR_PER to the reused MainActivity. It
     * launches with plain startActivity, so there is no animation and no catch.
     */
    public static void toMobileLiveCameraPerviewViaMain(Activity oldContext) {
        MLogger.verbose("navdebug", "toMobileLiveCameraPerviewViaMain,context=" + oldContext);
        Intent intent = new Intent(oldContext, MainActivity.class);
        intent.putExtra("EXTRA_START_FROM_ANCHOR_PER", 111);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oldContext.startActivity(intent);
    }

    /**
     * expand_id reaches an existing PreviewActivity through the reuse flags.
     */
    public static void toLivingPreviewPage(Activity oldContext, int expand_id) {
        MLogger.verbose("navdebug", "toLivingPerviewPage,context=" + oldContext);
        Intent intent = new Intent(oldContext, PreviewActivity.class);
        intent.putExtra("expand_id", expand_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oldContext.startActivity(intent);
    }

    /**
     * This and the live-list helpers below call oldContext.startActivity directly. A launch
     * failure therefore throws to the caller, unlike the wrapped slide launches.
     */
    public static void toTopicList(Activity oldContext) {
        Intent intent = new Intent(oldContext, TopicListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oldContext.startActivity(intent);
    }

    /**
     * name_id is sent as live_module_id, and the CLEAR_TOP plus SINGLE_TOP pair reuses an open
     * more-page.
     */
    public static void toLivingMorePage(Activity oldContext, String tabName, LiveNavInfo liveNavInfo, LiveNavSubItem subNavInfo, int name_id) {
        Intent intent = new Intent(oldContext, LivingMorePageActivity.class);
        intent.putExtra("live_tab_name", tabName);
        intent.putExtra("live_nav_info", liveNavInfo);
        intent.putExtra("live_sub_nav_info", subNavInfo);
        intent.putExtra("live_module_id", name_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oldContext.startActivity(intent);
    }

    /**
     * Same screen and nav extras as toLivingMorePage, but name_id goes under fragment_type. No
     * flags are set, so an open instance is not brought back by flags.
     */
    public static void toLivingMorePageFragment(Activity oldContext, String tabName, LiveNavInfo liveNavInfo, LiveNavSubItem subNavInfo, int name_id) {
        Intent intent = new Intent(oldContext, LivingMorePageActivity.class);
        intent.putExtra("live_tab_name", tabName);
        intent.putExtra("live_nav_info", liveNavInfo);
        intent.putExtra("live_sub_nav_info", subNavInfo);
        intent.putExtra("fragment_type", name_id);
        oldContext.startActivity(intent);
    }

    /**
     * labelId goes under live_tab_label and labelName under live_tab_from.
     */
    public static void toLivingLabelPage(Activity oldContext, String labelId, String labelName) {
        Intent intent = new Intent(oldContext, LivingLabelPageActivity.class);
        intent.putExtra("live_tab_label", labelId);
        intent.putExtra("live_tab_from", labelName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oldContext.startActivity(intent);
    }

    public static void toTopicDetail(Context context, int id) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        startSlideActivity(context, intent);
    }

    public static void toRealNameCertificateWebView(Activity oldContext, long userId) {
        Intent intent = new Intent(oldContext, CertifyActivity.class);
        startSlideActivity(oldContext, intent);
    }

    /**
     * Plain startActivity with the URL and the fixed VIDEO_FROM value "CHANNEL".
     */
    public static void toPlayPreviewVideo(Activity context, String url) {
        Intent intent = new Intent(context, SharpGirlDisplayActivity.class);
        intent.putExtra("ONLINE_VIDEO_URL", url);
        intent.putExtra("VIDEO_FROM", "CHANNEL");
        context.startActivity(intent);
    }

    /**
     * dpi is put only when greater than 0, so 0 or a negative value leaves the key out. extend,
     * when non-null, is stored as a Serializable map, so each value in it must be serializable or
     * writing the parcel fails.
     */
    public static void toShortVideoDisplay(Context mContext, long mShenquId, String url,
                                           float mDppi, HashMap<String, Object> extend) {
        Intent intent = new Intent("SHENQU_ACTION_PLAY");
        intent.putExtra("KEY", "ToActivityShortVideoDisplay");
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", url);
        bundle.putLong("shenquId", mShenquId);
        if (mDppi > 0)
            bundle.putFloat("dpi", mDppi);
        if (extend != null) {
            bundle.putSerializable("extend", extend);
        }
        intent.putExtras(bundle);
        Small.startAction(intent, (Activity) mContext);
    }

    public static void toVideoRecordDefault(Context context, int cameraActionStrategy) {
        toVideoRecordWithTopic(context, cameraActionStrategy, null, null);
    }

    /**
     * Passes 31 as the camera strategy.
     */
    public static void toVideoRecordNav(Context context) {
        NavigationUtils.toVideoRecordDefault(context, 31);
    }

    /**
     * The strategy is copied to a final local and sent as key_camera_workflow_strategy. The topic
     * and jump path use the same empty check as toVideoLocalWithTopic.
     */
    public static void toVideoRecordWithTopic(Context context, int cameraActionStrategy,
                                              String fromTopic, String jumpPath) {
        final int cameraWorkflow = cameraActionStrategy;

        Intent intent = new Intent("SHENQU_ACTION_VIDEO_RECORD");
        intent.putExtra("KEY", "ToActivityVideoRecord");
        intent.putExtra("key_camera_workflow_strategy", cameraWorkflow);

        if(!StringUtils.isEmpty(fromTopic)){
            intent.putExtra("key_from_topic", fromTopic);
        }
        if(!StringUtils.isEmpty(jumpPath)){
            intent.putExtra("key_jump_to_path", jumpPath);
        }
        Small.startAction(intent, (Activity) context);
    }

    public static void toPublishMoment(Context context) {
        Intent intent = new Intent(context, PublishMomentActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * The old and new list screens get the same three bundle values: userId, reqUid and listType.
     */
    public static void toMomentList(Context context, long viewUid, long reqUid, int listType) {
        Intent intent = new Intent(context, MomentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", viewUid);
        bundle.putLong("reqUid", reqUid);
        bundle.putInt("listType", listType);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);
    }

    public static void toMomentNewList(Context context, long viewUid, long reqUid, int listType) {
        Intent intent = new Intent(context, MomentNewListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", viewUid);
        bundle.putLong("reqUid", reqUid);
        bundle.putInt("listType", listType);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);
    }

    /**
     * The refer and share screens, like toLogin, take the info under moment_info.
     */
    public static void toReferMoment(Context context, MomentInfo serData) {
        Intent intent = new Intent(context, ReferMomentActivity.class);
        intent.putExtra("moment_info", serData);

        startSlideActivity(context, intent);
    }

    public static void toShareMomentActivity(Context context, MomentInfo mi) {
        Intent intent = new Intent(context, ShareMomentActivity.class);
        intent.putExtra("moment_info", mi);

        startSlideActivity(context, intent);
    }

    public static void toCertify(Context context, String bizId, String certifyId, String openid, long agentId, String routeData) {
        Intent intent = new Intent(context, CertifyActivity.class);

        startSlideActivity(context, intent);
    }

    /**
     * Delegates with isFromComment false.
     */
    public static void toMomentDetail(Context context, MomentInfo mi) {
        toMomentDetailWithComment(context, mi, false);
    }

    /**
     * Only the id is sent, under moment_id, so on this path the detail screen gets no MomentInfo.
     */
    public static void toMomentDetailById(Context context, String momentId) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("moment_id", momentId);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);
    }

    /**
     * bundle.putSerializable accepts only a Serializable, so MomentInfo must implement it. The
     * info goes under bundle_data_moment_info, a different key from the moment_info used by the
     * login and refer helpers.
     */
    public static void toMomentDetailWithComment(Context context, MomentInfo mi,
                                                 boolean isFromComment) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_data_moment_info", mi);
        bundle.putBoolean("is_from_comment", isFromComment);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);
    }


    /**
     * momentId travels under comment_id; replyToUserId and replyUserName go under comment_to_uid
     * and comment_to_name.
     */
    public static void toMomentCommentOrReply(Context context, String momentId, long replyToUserId,
                                              String replyUserName) {
        Intent intent = new Intent(context, MomentCommentOrReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("comment_to_uid", replyToUserId);
        bundle.putString("comment_to_name", replyUserName);
        bundle.putString("comment_id", momentId);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);

    }

    /**
     * Same screen with only comment_id, so no reply target is set.
     */
    public static void toMomentReplyById(Context context, String momentId) {
        Intent intent = new Intent(context, MomentCommentOrReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", momentId);
        intent.putExtras(bundle);

        startSlideActivity(context, intent);
    }

    /**
     * subNavId goes under sub_nav_tab_id, the item under sub_nav_info and the nav info under
     * living_nav_info.
     */
    public static void toLivingSubNav(Context mContext, int subNavId, LiveNavInfo liveNavInfo,LiveNavSubItem subNavItem) {
        Intent intent = new Intent(mContext, LivingSubNavActivity.class);
        intent.putExtra("sub_nav_info", subNavItem);
        intent.putExtra("sub_nav_tab_id", subNavId);
        intent.putExtra("living_nav_info", liveNavInfo);

        startSlideActivity(mContext, intent);
    }

    /**
     * The imei is appended only when non-empty. For uid 5, cid 7 and rcid 9 the query reads
     * uid=5&tcid=7&scid=9, with &imei=… added after it when present. Note that cid feeds tcid and
     * rcid feeds scid. The final URL is logged before opening.
     */
    public static void toAnchorOpenLiveFailed(Activity activity, long uid, long cid, long rcid) {
        String url;
        String imei = PhoneInfoUtil.getImei(activity);
        if(!TextUtils.isEmpty(imei)){
            url = "https://order.example/order/openlive/whynot.action?uid="+uid+"&tcid="+cid+"&scid="+rcid+"&imei="+imei;
        }else{
            url = "https://order.example/order/openlive/whynot.action?uid="+uid+"&tcid="+cid+"&scid="+rcid;
        }
        MLogger.info("NavigationUtils", "toAnchorOpenLiveFailed url ="+url);
        toJSSupportedWebView(activity, url);
    }

    public static void toMobilePhoneTokenAuth(Context mContext) {
        Intent intent = new Intent(mContext, MobilePhoneTokenAuthActivity.class);
        startSlideActivity(mContext,intent);
    }

    public static void toSMSDownVerification(Context mContext) {
        Intent intent = new Intent(mContext, SMSDownVerificationActivity.class);
        startSlideActivity(mContext,intent);
    }

    public static void toSMSUpVerification(Context mContext) {
        Intent intent = new Intent(mContext, SMSUpVerificationActivity.class);
        startSlideActivity(mContext,intent);
    }

    /**
     * extra is sent under "from".
     */
    public static void toSMSUpVerificationFrom(Context mContext,int extra) {
        Intent intent = new Intent(mContext, SMSUpVerificationActivity.class);
        intent.putExtra("from",extra);
        startSlideActivity(mContext,intent);
    }

    /**
     * phone is appended to smsto: as given and the text goes in sms_body. ACTION_SENDTO with that
     * URI is handled by a messaging app, started through the slide wrapper.
     */
    public static void sendSms(final String phone, final String smsBody, final Context mContext) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                smsToUri);
        intent.putExtra("sms_body", smsBody);
        startSlideActivity(mContext, intent);
    }



    public static void toMobilePhoneNumLogin(Context mContext) {
        Intent intent = new Intent(mContext, MobilePhoneNumLoginActivity.class);
        startSlideActivity(mContext,intent);
    }

    /**
     * user and smsCode are carried to SetPasswordActivity under keys of the same names.
     */
    public static void toSetPassword(final String user,final String smsCode,final Context mContext) {
        Intent intent = new Intent(mContext, SetPasswordActivity.class);
        intent.putExtra("user",user);
        intent.putExtra("smsCode",smsCode);
        startSlideActivity(mContext,intent);
    }


    /**
     * Worked number: 100345 is 65536 + 34809, so the request code actually passed is 34809.
     */
    public static void toCountrySelect(Context context) {
        Intent intent = new Intent(context, CountrySelectActivity.class);
        // FragmentActivity takes only 16-bit request codes, so 100345 is cut to its low bits; the
        // result is told apart by its result code 100345.
        startSlideActivityForResult(context,intent, 100345 & 0xFFFF);
    }

    public static void toPolicy(Context context) {
        Intent intent = new Intent(context, PolicyActivity.class);
        startSlideActivity(context, intent);
    }

    /**
     * The URL comes from UriConfig.LIANMAI_BOOT_URL. It is logged, then opened like any other page
     * through toJSSupportedWebView.
     */
    public static void toLianMaiFailed(Activity activity) {
        String url = UriConfig.LIANMAI_BOOT_URL;
        MLogger.info("NavigationUtils", "toLianMaiFailed url ="+url);
        toJSSupportedWebView(activity, url);
    }

    public static void toXiaoMiLogin(Context context) {
        Intent intent = new Intent(context, XiaoMiThirdPartyLoginActivity.class);
        startSlideActivity(context, intent);
    }

    public static void toMain(Context context, String tag, int id, NotificationCompat.Builder builder, NotificationManager mNManager) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse("garvato://Shenqu/TinyVideo/Follow"));
        // Request code 0 and flags 0: a matching PendingIntent that already exists is reused as
        // is, matched by action, data and component while extras are ignored.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        mNManager.notify(tag, id, builder.build());
    }



    /**
     * suid goes under report_mine_uid, duid under report_user_uid and filePath under
     * report_filepath.
     */
    public static void toImReport(long suid, long duid, String filePath, Context ctx) {
        Intent intent = new Intent(ctx, ImReportActivity.class);
        intent.putExtra("report_mine_uid", suid);
        intent.putExtra("report_user_uid", duid);
        intent.putExtra("report_filepath", filePath);
        startSlideActivity(ctx, intent);
    }

    /**
     * Nothing happens when no IMobileLiveView core is available. The ids are turned into Strings
     * for this universalToChannel overload, with null as its last argument.
     */
    public static void toChannel(Context context, long sid, long ssid, String name) {
        if(CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, String.valueOf(sid), String.valueOf(ssid), name, null);
        }
    }

    public static void toMobileLiveChannelWithTitles(Context context, long sid, long ssid, String name, String notice, String residentGuest, String token) {
        if(CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, String.valueOf(sid), String.valueOf(ssid), name, null);
        }
    }


    /**
     * Uses the long-id overload of universalToChannel, passing pwd after the name.
     */
    public static void toMobileLiveChannelWithName(Context context, long sid, long ssid, String name, String pwd) {
        if(CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, sid, ssid, name, pwd, null);
        }
    }

    public static void toGameVoiceChannel(Context context, long sid, long ssid, String pwd, String name, String entryTag) {
        if(CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, sid, ssid, "手游语音", "0", null);
        }
    }

    // 观看录播离开页面
    public static void toMobileReplayLeave(Context context, boolean isIntentReplay, long praiseNum, long guestNum,
                                           long guanzhuNum, long timeLength, long anchorId, int ctype, String replayId,
                                           String playurl, String bgImgurl, String mobileLiveTitle, String title, String errorMsg,
                                           long tid, long sid, long timeStart) {
        // Fills isLiveTurn false and leaveType -1 before forwarding.
        toMobileReplayLeaveWithLive(context,isIntentReplay, praiseNum, guestNum, guanzhuNum,
                timeLength, anchorId, ctype, replayId, playurl, bgImgurl, mobileLiveTitle, title,
                errorMsg, false, -1, tid, sid, timeStart);
    }

    public static void toMobileReplayLeaveWithLive(Context context, boolean isIntentReplay, long praiseNum, long guestNum,
                                                   long guanzhuNum, long timeLength, long anchorId, int ctype, String replayId,
                                                   String playurl, String bgImgurl, String mobileLiveTitle, String title, String errorMsg,
                                                   boolean isLiveTrun, int leaveType, long tid, long sid, long timeStart) {
        // Adds isLandscape false and forwards everything else unchanged.
        toMobileReplayLeaveWithLandscape(context,isIntentReplay, praiseNum, guestNum, guanzhuNum, timeLength,
                anchorId, ctype, replayId, playurl, bgImgurl, mobileLiveTitle, title, errorMsg, isLiveTrun,
                leaveType, tid , sid , timeStart, false);
    }
    public static void toMobileReplayLeaveWithLandscape(Context context, boolean isIntentReplay, long praiseNum, long guestNum,
                                                   long guanzhuNum, long timeLength, long anchorId, int ctype, String replayId,
                                                   String playurl, String bgImgurl, String mobileLiveTitle, String title, String errorMsg,
                                                   boolean isLiveTrun, int leaveType, long tid, long sid, long timeStart, boolean isLandscape) {
        // Every argument is copied into extras. The receiver must match the renames: ctype becomes
        // mobileType, isLiveTrun becomes isLiveTurn and leaveType becomes LeaveType.
        Intent intent = new Intent("START_ACTION_REPLAY");
        intent.putExtra("KEY", "toMobileReplayLeaveWithLandscapeLive");

        intent.putExtra("isIntentReplay", isIntentReplay);
        intent.putExtra("praiseNum", praiseNum);
        intent.putExtra("guestNum", guestNum);
        intent.putExtra("guanzhuNum", guanzhuNum);
        intent.putExtra("timeLength", timeLength);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("mobileType", ctype);
        intent.putExtra("replayId", replayId);
        intent.putExtra("playurl", playurl);
        intent.putExtra("bgImgurl", bgImgurl);
        intent.putExtra("mobileLiveTitle", mobileLiveTitle);
        intent.putExtra("title", title);
        intent.putExtra("errorMsg", errorMsg);
        intent.putExtra("isLiveTurn", isLiveTrun);
        intent.putExtra("LeaveType", leaveType);
        intent.putExtra("tid", tid);
        intent.putExtra("sid", sid);
        intent.putExtra("timeStart", timeStart);
        intent.putExtra("isLandscape", isLandscape);
        Small.startAction(intent, (Activity)context);

    }

    //移动直播个人录播列表
    public static void toMobileLivePersonalReplay(Context context, long uid){
        Intent intent = new Intent("START_ACTION_REPLAY");
        intent.putExtra("KEY", "toMobileLivePersonalReplayActivity");
        intent.putExtra("uid", uid);
        Small.startAction(intent, (Activity)context);
    }

    //移动直播个人录播列表
    public static void toMobileLivePersonalReplayPath(Context context, long uid, int toMobileLiveReplayPath){
        // Same action and uid as toMobileLivePersonalReplay, with its own KEY and the path int.
        Intent intent = new Intent("START_ACTION_REPLAY");
        intent.putExtra("KEY", "toMobileLivePersonalReplayActivityPath");
        intent.putExtra("uid", uid);
        intent.putExtra("toMobileLiveReplayPath", toMobileLiveReplayPath);
        Small.startAction(intent, (Activity)context);
    }

    //多人连麦页面
    public static void toMobileLiveMultiMic(Context context, long cid){
        // cid is sent as channel_sid.
        Intent intent = new Intent("START_ACTION_MULTI_MIC");
        intent.putExtra("KEY", "toMobileLiveMultiMicActivity");
        intent.putExtra("channel_sid", cid);
        Small.startAction(intent, (Activity)context);
    }

    // 观看录播进入页面
    public static void toMobileLiveReplayWithTitle(Context context, String replayId, long uid, String playurl,
                                                   String imgUrl, String title, int toMobileLiveReplayPath) {
        // Entry counterpart of the leave page. The replay id, uid, play URL, image URL, title and
        // path int are all copied under their own names.
        Intent intent = new Intent("START_ACTION_REPLAY");
        intent.putExtra("KEY", "toMobileLiveReplayWithTitle");

        intent.putExtra("replayId", replayId);
        intent.putExtra("uid", uid);
        intent.putExtra("playurl", playurl);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("title", title);
        intent.putExtra("toMobileLiveReplayPath", toMobileLiveReplayPath);

        Small.startAction(intent, (Activity)context);
    }

    /**
     * cid is sent under tid, beside sid.
     */
    public static void toMobileLiveMShowActivity(Context context, long cid, long sid){
        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toMobileLiveMShowActivity");

        intent.putExtra("tid", cid);
        intent.putExtra("sid", sid);

        Small.startAction(intent, (Activity)context);
    }

    public static void toMobileLiveRoom(Context context, long cid, long sid, int ctype, String programId,
                                        String screenShotUrl, boolean isCameraFront, long subChannelLinkId) {
        // The keys differ from the parameter names: screenShotUrl goes under screenShootUrl and
        // subChannelLinkId under channelType.
        Intent intent = new Intent("START_ACTION_LIVE_ROOM");
        intent.putExtra("KEY", "toMobileLiveWithCidAndCtype");
        intent.putExtra("cid", cid);
        intent.putExtra("sid", sid);
        intent.putExtra("ctype", ctype);
        intent.putExtra("programId", programId);
        intent.putExtra("screenShootUrl", screenShotUrl);
        intent.putExtra("isCameraFront", isCameraFront);
        intent.putExtra("channelType", subChannelLinkId);

        Small.startAction(intent, (Activity) context);
    }

    public static void toMobileLivePricyLeave(Context context, int mobileType,
                                              boolean iskickoff, boolean isPricyReason, String errorMsg) {
        // Logs iskickoff, then sends the four values under their own names.
        MLogger.info("toMobileLivePricyLeave", "toMobileLivePricyLeave =" + iskickoff);

        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toMobileLivePricyLeave");

        intent.putExtra("mobileType", mobileType);
        intent.putExtra("iskickoff", iskickoff);
        intent.putExtra("isPricyReason", isPricyReason);
        intent.putExtra("errorMsg", errorMsg);

        Small.startAction(intent, (Activity) context);
    }

    /**
     * fromKey and fromValue are forwarded as extras of the same names.
     */
    public static void toCameraPerviewActivity(Context context, String fromKey, String fromValue) {
        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toCameraPerviewActivity");
        intent.putExtra("fromKey", fromKey);
        intent.putExtra("fromValue", fromValue);

        Small.startAction(intent, (Activity) context);
    }

    /**
     * First hands the preview request to Small.startAction.
     */
    public static void toCameraPerviewActivity(final Context context) {
        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toCameraPerviewActivity");
        Small.startAction(intent, (Activity) context);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. One second later the runnable starts
        // PluginUpdateActivity from the same context. The context stays captured for that second
        // even if it finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent pluginUpdateIntent = new Intent(context,PluginUpdateActivity.class);
                context.startActivity(pluginUpdateIntent);
            }
        },1000);
    }

    /**
     * The request code travels only as the resultCode extra; Small.startAction is not given a
     * request code here.
     */
    public static void toSubChannelLinkListForResult(Activity activity, int requestCodeSubChannelList) {
        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toSubChannelLinkListForResult");
        intent.putExtra("resultCode", requestCodeSubChannelList);
        Small.startAction(intent, activity);
    }

    public static void toTurnTableAttached(Context context){
        Intent intent = new Intent("START_ACTION_REVENUE");
        intent.putExtra("KEY", "toTurnTableAttachedActivity");
        Small.startAction(intent, (Activity) context);
    }

    /**
     * 游客登录移动端直播
     */
    public static void toMobileLiveGuest(Context context, long cid) {
        // cid is the only extra for the guest entry.
        Intent intent = new Intent("START_ACTION_MOBILE_LIVE");
        intent.putExtra("KEY", "toMobileLiveWithCidOfGuest");
        intent.putExtra("cid", cid);
        Small.startAction(intent, (Activity)context);

    }

    /**
     * 直接进入移动端直播某个频道
     */
    public static void toMobileLiveTemplate(Context context, long sid, String mTypeInfo, int templateType) {
        // Only the sid reaches universalToChannel, as a String, with null for the other three
        // arguments.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, String.valueOf(sid), null, null, null);
        }
    }

    // Other names the callers use for the screens above.

    public static void toMainActivity(Activity context) { toMainWithExit(context, false); }

    public static void toLogin(Context context, String tag) { toLoginWithTag(context, tag); }

    /**
     * toMainActivity and backToEntrance both return to MainActivity with MENU_EXIT false.
     */
    public static void backToEntrance(Activity context) { toMainWithExit(context, false); }

    /**
     * A web link opens in the web screen; any other link goes through the router.
     */
    public static void openLink(Activity context, String url) {
        // startsWith("http") is case-sensitive and matches both http: and https:. Any other string
        // goes to the router as a path, including one starting with HTTP. A null url throws
        // NullPointerException here.
        if (url.startsWith("http")) {
            toJSSupportedWebView(context, url);
        } else {
            navTo(context, url);
        }
    }

    /**
     * Forwards to toChannel with from in the name position.
     */
    public static void toChannelFromOtherApp(Context context, long sid, long ssid, String flag, String from, String userName, String password) { toChannel(context, sid, ssid, from); }

    /**
     * templateId takes the fifth argument of the long-id universalToChannel overload, behind the
     * same null guard.
     */
    public static void toChannelWithTemplate(Context context, long sid, long ssid, String from, String templateId) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(context, sid, ssid, from, templateId, null);
        }
    }

    /**
     * Starts by anchor uid through startChannelByUid, guarded like the other channel helpers.
     */
    public static void toMobileLive(Context context, long anchorUid, String from, int type) {
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().startChannelByUid(context, anchorUid, null);
        }
    }

    /**
     * Alias of toShortVideoDisplay with every argument unchanged.
     */
    public static void toVideoPlayer(Context context, long shenquId, String url, float dpi, HashMap<String, Object> extend) { toShortVideoDisplay(context, shenquId, url, dpi, extend); }

    /**
     * This two-argument toVideoTopic goes to the tiny-video topic page, not to the three-argument
     * overload of the same name.
     */
    public static void toVideoTopic(Context context, String topic) { toTinyVideoTopic(context, topic); }

    public static void toGroupTopic(Context context, String topic, int navType) { toVideoTopic(context, topic, navType); }

    /**
     * toTopicVideo and navigateToTopic both alias toVideoTopicGroup.
     */
    public static void toTopicVideo(Context context, String topic, int navType) { toVideoTopicGroup(context, topic, navType); }

    public static void navigateToTopic(Context context, String topic, int navType) { toVideoTopicGroup(context, topic, navType); }

    public static void toTinyVideoRecord(Context context, int cameraActionStrategy) { toVideoRecordDefault(context, cameraActionStrategy); }

    /**
     * Goes through the via-main chat routing, not straight to MyChatActivity.
     */
    public static void toMyChatTab(Activity context, String tabId) { toMyChatTabViaMain(context, tabId); }

    /**
     * This and the profile aliases down to toUserHomePage all open NewPersonPageActivity through
     * toNewPersonPage, with its network guard.
     */
    public static void toUserInfo(Context context, long uid) { toNewPersonPage(context, uid); }

    public static void toFriendInfo(Context context, long uid) { toNewPersonPage(context, uid); }

    public static void toStrangerInfo(Context context, long uid) { toNewPersonPage(context, uid); }

    public static void toPersonalInfo(Context context, long uid, int jumpFrom) { toNewPersonPage(context, uid); }

    public static void toPersonalPage(Context context, long uid, boolean isMySelf) { toNewPersonPage(context, uid); }

    public static void toAnchorHomePage(Context context, long uid) { toNewPersonPage(context, uid); }

    public static void toUserHomePage(Context context, long uid, int from) { toNewPersonPage(context, uid); }

    /**
     * Reorders nothing: same argument order as toImReport.
     */
    public static void toReportPage(long suid, long duid, String filePath, Context context) { toImReport(suid, duid, filePath, context); }

    /**
     * Opens the moment list through toMomentList, not the detail screen.
     */
    public static void toMomentDetail(Context context, long viewUid, long reqUid, int listType) { toMomentList(context, viewUid, reqUid, listType); }

    public static void toForwardMoment(Context context, MomentInfo momentInfo) { toReferMoment(context, momentInfo); }

    /**
     * Goes to the reply screen with only the moment id.
     */
    public static void toMomentComment(Context context, String momentId) { toMomentReplyById(context, momentId); }

    /**
     * toRefreshableWebView and toWebViewForResult are identical aliases of
     * toJSSupportedWebViewWithRefresh.
     */
    public static void toRefreshableWebView(Activity context, String url, int requestCode, int needRefresh, int idPart) { toJSSupportedWebViewWithRefresh(context, url, requestCode, needRefresh, idPart); }

    public static void toWebViewForResult(Activity context, String url, int requestCode, int needRefresh, int idPart) { toJSSupportedWebViewWithRefresh(context, url, requestCode, needRefresh, idPart); }

    /**
     * Alias of toRechargeWithRefresh with the same argument order.
     */
    public static void toRechargeFromWeb(Context context, boolean needRefresh, int requestCode, boolean isResultNeedsRefresh) { toRechargeWithRefresh(context, needRefresh, requestCode, isResultNeedsRefresh); }

    public static void toLiveTopicDetailPage(Context context, int id) { toTopicDetail(context, id); }

    public static void toPreviewDetail(Activity context, int expandId) { toLivingPreviewPage(context, expandId); }

    /**
     * Opens GalleryDisplayActivity with the photo under photoInfo.
     */
    public static void toPhotoView(Context context, PhotoInfo photo) { toGalleryDisplay(context, photo); }

    /**
     * Alias of toGalleryAnchorDetailWithPhoto.
     */
    public static void toPhotoDetail(Context context, long anchorId, long albumId, PhotoInfo photo, int pageNo, boolean isEnd, int isFans, int pageSize) { toGalleryAnchorDetailWithPhoto(context, anchorId, albumId, photo, pageNo, isEnd, isFans, pageSize); }

    /**
     * toDeletePhotos opens the gallery pick-photo screen with the same arguments in the same
     * order.
     */
    public static void toDeletePhotos(Context context, long anchorId, long albumId, boolean isEnd, int pageNo) { toGalleryPickPhoto(context, anchorId, albumId, isEnd, pageNo); }

    /**
     * albumName becomes key_anchor_name on the staggered grid screen.
     */
    public static void toAnchorAlbum(Context context, long anchorId, String albumName, long albumId) { toStaggeredGrid(context, anchorId, albumName, albumId); }

    /**
     * Goes through the JSON decoding of toGalleryDetailFromJson, so a malformed msgMap opens
     * nothing.
     */
    public static void toAnchorGallery(Context context, String msgMap, int isFans, int pageSize) { toGalleryDetailFromJson(context, msgMap, isFans, pageSize); }

    public static void toAnchorPhotoDetail(Context context, long anchorId, long albumId, long photoId, int isFans, int pageSize) { toGalleryAnchorDetail(context, anchorId, albumId, photoId, isFans, pageSize); }

    /**
     * Opens UserGalleryActivity. When needNoAstrict is true, FLAG_ACTIVITY_REORDER_TO_FRONT moves
     * an instance already in the task to the front instead of creating a new one.
     */
    public static void navigateToAnchor(Context context, long anchorId, boolean needNoAstrict) { toUserGallery(context, anchorId, needNoAstrict); }

    public static void toAnchorChannelList(Context context, long anchorUid) { toChannelList(context, anchorUid); }

    public static void toMobileLiveReplayList(Context context, long uid) { toMobileLivePersonalReplay(context, uid); }

    public static void toBindAccount(Context context, int applyCode) { toBindYYAccount(context, applyCode); }

    /**
     * Reaches the phone-binding web page built in toBindPhoneNumberWebView.
     */
    public static void toBindPhone(Context context) { toBindPhoneNumberWebView(context); }

    public static void toBlacklist(Context context) { toBlackListSetting(context); }

    public static void toMessageSetting(Context context) { toMsgNotice(context); }

    public static void toFriendVerifySetting(Context context) { toAddFriendSetting(context); }

    /**
     * Copies the bundle into the VR settings screen's extras.
     */
    public static void toVrSetting(Context context, Bundle bundle) { toVRSettingWithBundle(context, bundle); }

    /**
     * A password is found again by phone: the phone-number login, which then sets a new password.
     */
    public static void toFindPassword(Context context) { toMobilePhoneNumLogin(context); }

    /**
     * toSmsLogin and toFindPassword open the same phone-number login screen.
     */
    public static void toSmsLogin(Context context) { toMobilePhoneNumLogin(context); }

    public static void toSearchTagPage(Context context, int tag, String title) { toSearchResultGame(context, tag, title); }

    /**
     * navigateTo, like toSearchTagPage, opens the game search results with tag and title.
     */
    public static void navigateTo(Context context, int tag, String title) { toSearchResultGame(context, tag, title); }
}
