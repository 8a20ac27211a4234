/*
 * Static helpers that build Intents for the live channel, replay, leave, shop, turntable and QR
 * scanner screens, and then start them. Most routes go through startAnimatedActivity or
 * startAnimatedActivityForResult. These attach a slide animation, cast the Context to Activity and
 * log rather than rethrow when the launch fails. The remaining routes call context.startActivity
 * directly, so they get no animation and failures reach the caller. Several routes also read or
 * change shared core state before launching: the signed-in user id, the saved camera-facing
 * preference, replay progress and status, cached live titles, and a statistics report.
 */
package com.yy.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.business.AnchorOprGoodsActivity;
import com.yy.mobile.ui.business.ShelvesActivity;
import com.yy.mobile.ui.channellinklist.ChannelLinkSubListActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.mobilelive.LiveReplayInfo;
import com.yy.mobile.ui.mobilelive.MobileLiveLeaveActivity;
import com.yy.mobile.ui.mobilelive.MobileLivePersonalReplayActivity;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayActivity;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayLeaveActivity;
import com.yy.mobile.ui.mobilelive.replay.ReplayLeaveInfo;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.ui.turntable.TurnTableAttachedActivity;
import com.yy.mobile.ui.yyconnector.QRcodeScanActivityLandScape;
import com.yy.mobile.ui.yyconnector.QRcodeScanActivityPortrait;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveReplay;
import com.garvato.core.statistic.StatisticApi;

public class LiveActivityNavigator {

    public LiveActivityNavigator() {
    }

    /**
     * Launches with the slide-in-from-right / slide-out-from-left pair; the Context must be an
     * Activity for the launch to happen.
     */
    public static void startAnimatedActivity(Context context, Intent intent) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_right,
                R.anim.slide_out_from_left);
        try {
            // The Activity cast sits inside the try, so a non-Activity Context throws
            // ClassCastException there, which is caught and logged, and no screen opens.
            ActivityCompat.startActivity((Activity) context, intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            // Any Throwable is logged with its stack and swallowed, including an extras bundle too
            // large to parcel, so the caller gets no signal that nothing opened.
            MLogger.errorWithStack(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Same as startAnimatedActivity, but the started screen's result is delivered back to the
     * Activity with requestCode.
     */
    public static void startAnimatedActivityForResult(Context context, Intent intent, int requestCode) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_right,
                R.anim.slide_out_from_left);
        try {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            MLogger.errorWithStack(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * The extras come entirely from MobileLiveLeaveActivity.getBundle; plain startActivity means
     * no animation and no exception handling.
     */
    public static void toMobileLiveLeave(Context context, LiveReplayInfo liveReplayInfo) {
        Intent intent = new Intent(context, MobileLiveLeaveActivity.class);
        intent.putExtras(MobileLiveLeaveActivity.getBundle(liveReplayInfo));
        context.startActivity(intent);
    }

    /**
     * 跳转到直播离开界面带直播的数据
     *
     * @param replayStyle 播放模式
     * @param praiseNum   赞数
     * @param guestNum    嘉宾数
     * @param followNum   热度
     * @param timeLength  时长
     * @param uid         用户id
     * @param replayId    直播id
     * @param replayUrl   直播地址
     * @param replayBgImg 直播封面
     * @param liveTitle   直播标题
     * @param replayTitle 回放标题
     * @param errorMsg    错误讯息
     * @param typeTurn    轮询
     * @param leaveType   错误原因
     * @param landscape   横竖屏
     */
    public static void toMobileLiveLeaveWithDetails(Context context,
                                                    boolean replayStyle,
                                                    long praiseNum,
                                                    long guestNum,
                                                    long followNum,
                                                    long timeLength,
                                                    long uid,
                                                    String replayId,
                                                    String replayUrl,
                                                    String replayBgImg,
                                                    String liveTitle,
                                                    String replayTitle,
                                                    String errorMsg,
                                                    boolean typeTurn,
                                                    int leaveType,
                                                    long topChannelId,
                                                    long subChannelId,
                                                    long startTime,
                                                    boolean landscape) {

        // Besides the documented values, topChannelId, subChannelId and startTime are also written
        // under their MobileLiveConstants keys.
        Intent intent = new Intent(context, MobileLiveLeaveActivity.class);
        intent.putExtra(MobileLiveConstants.REPLAY_STYLE_KEY, replayStyle);
        intent.putExtra(MobileLiveConstants.PRAISE_NUM_KEY, praiseNum);
        intent.putExtra(MobileLiveConstants.GUEST_NUM_KEY, guestNum);
        intent.putExtra(MobileLiveConstants.FOLLOW_NUM_KEY, followNum);
        intent.putExtra(MobileLiveConstants.TIME_LENGTH_KEY, timeLength);
        intent.putExtra(MobileLiveConstants.UID_KEY, uid);
        intent.putExtra(MobileLiveConstants.REPLAY_ID_KEY, replayId);
        intent.putExtra(MobileLiveConstants.REPLAY_BG_IMG_KEY, replayBgImg);
        intent.putExtra(MobileLiveConstants.REPLAY_URL_KEY, replayUrl);
        intent.putExtra(MobileLiveConstants.LIVE_TITLE_KEY, liveTitle);
        intent.putExtra(MobileLiveConstants.REPLAY_TITLE_KEY, replayTitle);
        intent.putExtra(MobileLiveConstants.ERROR_MSG_KEY, errorMsg);
        intent.putExtra(MobileLiveConstants.TYPE_TURN_KEY, typeTurn);
        intent.putExtra(MobileLiveConstants.LEAVE_TYPE_KEY, leaveType);
        intent.putExtra(MobileLiveConstants.TOP_CHANNEL_ID_KEY, topChannelId);
        intent.putExtra(MobileLiveConstants.SUB_CHANNEL_ID_KEY, subChannelId);
        intent.putExtra(MobileLiveConstants.START_TIME_KEY, startTime);
        intent.putExtra(MobileLiveConstants.LANDSCAPE_KEY, landscape);
        // Replay progress is read and sent under data_replay_type, the same key toMobileLiveReplay
        // uses for its type argument.
        intent.putExtra("data_replay_type", CoreFactory.getCore(MobileLiveReplay.class).getReplayProgress());
        // The replay status is set to 0 only after the progress has been read, and before the
        // leave screen starts.
        CoreFactory.getCore(MobileLiveReplay.class).setReplayStatus(0);
        context.startActivity(intent);
    }


    /**
     * Removes the cached live title for this uid/replayId pair before opening the replay screen;
     * no data_replay_type extra is written here.
     */
    public static void toMobileLiveReplayWithTitle(Context context, String replayId, long uid, String url,
                                                   String picUrl, String title, int replayPath) {
        CoreManager.getCore(LiveCore.LiveCoreService.class).removeLiveTitle(uid, replayId);
        Intent intent = new Intent(context, MobileLiveReplayActivity.class);
        intent.putExtra("data_replay_id", replayId);
        intent.putExtra("data_replay_uid", uid);
        intent.putExtra("data_replay_url", url);
        intent.putExtra("data_replay_imgurl", picUrl);
        intent.putExtra("data_replay_title", title);
        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing MobileLiveReplayActivity in
        // the task instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("to_mobile_live_replay_path", replayPath);
        context.startActivity(intent);
    }


    /**
     * Same as toMobileLiveReplayWithTitle, plus the type argument under data_replay_type; the same
     * title removal and clear-top flag apply.
     */
    public static void toMobileLiveReplay(Context context, String replayId, long uid, String url,
                                          String picUrl, String title, int replayPath, int type) {
        CoreManager.getCore(LiveCore.LiveCoreService.class).removeLiveTitle(uid, replayId);
        Intent intent = new Intent(context, MobileLiveReplayActivity.class);
        intent.putExtra("data_replay_id", replayId);
        intent.putExtra("data_replay_uid", uid);
        intent.putExtra("data_replay_url", url);
        intent.putExtra("data_replay_imgurl", picUrl);
        intent.putExtra("data_replay_title", title);
        intent.putExtra("data_replay_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("to_mobile_live_replay_path", replayPath);
        context.startActivity(intent);
    }

    /**
     * Passes an empty bundle, so the channel screen sees only the fixed preview extras that
     * toMobileLiveChannel adds.
     */
    public static void toCameraPerviewActivity(Context context) {
        Bundle bundle = new Bundle();
        toMobileLiveChannel(context, bundle);
    }

    public static void toMobileLiveChannel(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MobileLiveChannelActivity.class);
        // The caller's bundle is copied in first, so the fixed keys written after it override any
        // entries of the same name.
        intent.putExtras(bundle);
        intent.putExtra("mobile_live_type", 1);
        // anchor_id is the signed-in user's id, read from the auth core at launch time.
        intent.putExtra("anchor_id", CoreFactory.getAuthCore().getUserId());
        intent.putExtra("template_id", 0);
        // Camera facing comes from the saved preference and defaults to true when the key is
        // unset.
        intent.putExtra("is_camera_front", CommonPrefs.getInstance().getBoolean(MobileLiveConstants.CAMERA_FACING_KEY, true));
        intent.putExtra("is_preview_mode", true);
        startAnimatedActivity(context, intent);
    }

    /**
     * Unlike toMobileLiveChannel, this sets mobile_live_type 4 and template_id 8, always asks for
     * the front camera, and passes sid/ssid as descant_top_sid and descant_sub_sid.
     */
    public static void toMobileLiveMShowActivity(Context context, long sid, long ssid) {
        Intent intent = new Intent(context, MobileLiveMShowActivity.class);
        intent.putExtra("mobile_live_type", 4);
        intent.putExtra("anchor_id", CoreFactory.getAuthCore().getUserId());
        intent.putExtra("template_id", 8);
        intent.putExtra("is_camera_front", true);
        intent.putExtra("is_preview_mode", true);
        intent.putExtra("descant_top_sid", sid);
        intent.putExtra("descant_sub_sid", ssid);
        startAnimatedActivity(context, intent);
    }

    /**
     * A null activity is ignored without logging; otherwise the sub-list result returns with
     * requestCode.
     */
    public static void toChannelLinkSubList(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, ChannelLinkSubListActivity.class);
            startAnimatedActivityForResult(activity, intent, requestCode);
        }
    }

    /**
     * templateId is stored as mobile_live_type while template_id is fixed at 0, and
     * is_preview_mode is false, unlike the preview routes above.
     */
    public static void toMobileLiveChannelLive(Context context, long sid, long ssid,
                                               int templateId, String programId, String screenShot, boolean cameraFrontKey, long channelType) {
        Intent intent = new Intent(context, MobileLiveChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("channel_ssid", ssid);
        intent.putExtra("mobile_live_type", templateId);
        intent.putExtra("program_id", programId);
        intent.putExtra("anchor_id", CoreFactory.getAuthCore().getUserId());
        intent.putExtra("template_id", 0);
        intent.putExtra("mobile_live_screen_shot", screenShot);
        intent.putExtra("is_camera_front", cameraFrontKey);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("is_preview_mode", false);
        startAnimatedActivity(context, intent);
    }

    public static void toSwivelChair(Context context) {
        Intent intent = new Intent(context, SwivelChairActivity.class);
        startAnimatedActivity(context, intent);
    }

    public static void toTurnTableAttached(Context context) {
        Intent intent = new Intent(context, TurnTableAttachedActivity.class);
        startAnimatedActivity(context, intent);
    }

    /**
     * Sends only the three kickoff extras, through plain startActivity, so there is no animation
     * or exception handling.
     */
    public static void toMobileLivePricyLeave(final Context context, boolean isKickOff, boolean isKickOffByPricy, String msg) {
        MLogger.info("toMobileLivePricyLeave", "toMobileLivePricyLeave =" + isKickOff);
        final Intent intent = new Intent(context, MobileLiveLeaveActivity.class);
        intent.putExtra(MobileLiveConstants.KICKOFF_KEY, isKickOff);
        intent.putExtra(MobileLiveConstants.KICKOFF_BY_PRICY_KEY, isKickOffByPricy);
        intent.putExtra(MobileLiveConstants.KICKOFF_MSG_KEY, msg);
        context.startActivity(intent);
    }

    public static void toMobileLivePersonalReplay(Context context, long uid) {
        Intent intent = new Intent(context, MobileLivePersonalReplayActivity.class);
        intent.putExtra("mobile_live_personal_replay_uid", uid);
        // Every opening reports live action codes 1910/0002 with the signed-in user id before the
        // screen is launched.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1910", "0002");
        startAnimatedActivity(context, intent);
    }

    /**
     * Same statistics report as toMobileLivePersonalReplay plus the path extra, but launched
     * without animation and without the catch.
     */
    public static void toMobileLivePersonalReplayWithPath(Context context, long uid, int path) {
        Intent intent = new Intent(context, MobileLivePersonalReplayActivity.class);
        intent.putExtra("mobile_live_personal_replay_uid", uid);
        intent.putExtra("to_mobile_live_replay_path", path);
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1910", "0002");
        context.startActivity(intent);
    }

    public static void toAnchorOprGoods(Context context) {
        Intent intent = new Intent(context, AnchorOprGoodsActivity.class);
        startAnimatedActivity(context, intent);
    }

    /**
     * Sets template_id 1 and no anchor_id or mobile_live_type extras, unlike the other channel
     * routes.
     */
    public static void toMobileLiveChannelById(Context context, long sid) {
        Intent intent = new Intent(context, MobileLiveChannelActivity.class);
        intent.putExtra("channel_sid", sid);
        intent.putExtra("template_id", 1);
        intent.putExtra("is_preview_mode", false);
        startAnimatedActivity(context, intent);
    }

    public static void toShelves(Context context) {
        Intent intent = new Intent(context, ShelvesActivity.class);
        startAnimatedActivity(context, intent);
    }

    public static void toSwivelChairIfNotShown(Context context) {
        try {
            // The static isActive flag keeps a second SwivelChairActivity from being launched
            // while one is marked active.
            if (!SwivelChairActivity.isActive) {
                Intent intent = new Intent(context, SwivelChairActivity.class);
                startAnimatedActivity(context, intent);
            }
        } catch (Throwable e) {
            MLogger.errorWithStack(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Same as startAnimatedActivity but with the live_room slide animation pair.
     */
    public static void startAnimatedLiveRoomActivity(Context context, Intent intent) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.live_room_slide_in_from_right,
                R.anim.live_room_slide_out_from_left);
        try {
            ActivityCompat.startActivity((Activity) context, intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            MLogger.errorWithStack(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    // orientation 0 opens the landscape scanner, anything else the portrait one
    public static void toQRcodeScan(Context context, int requestCode, int orientation) {
        if (orientation == 0) {
            Intent intent = new Intent(context, QRcodeScanActivityLandScape.class);
            startAnimatedActivityForResult(context, intent, requestCode);
        } else {
            Intent intent = new Intent(context, QRcodeScanActivityPortrait.class);
            startAnimatedActivityForResult(context, intent, requestCode);
        }
    }

    public static void toMobileLiveReplayLeave(final Context context, ReplayLeaveInfo replayLeaveInfo) {
        final Intent intent = new Intent(context, MobileLiveReplayLeaveActivity.class);
        // ReplayLeaveInfo goes in as a single extra, so it must be Parcelable or Serializable for
        // this putExtra call to compile.
        intent.putExtra("mobile_live_leave_info_key", replayLeaveInfo);
        startAnimatedActivity(context, intent);
    }
}
