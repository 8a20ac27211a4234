/*
 * Shows a notice dialog after a subscribe or booking, based on the current push state, and a
 * confirm dialog before cancelling a subscribe or booking. showSubscribeNotifyDialog first calls
 * shouldPopupNotify. That call reads the app push status from SettingClient and the OS
 * notification permission, caches both in the instance fields, and stores the OS state in prefs.
 * The dialog's state, texts and OK action are then picked from those two fields, so they are only
 * current right after that call. One instance is shared through getInstance.
 */
package com.yy.mobile.ui.subscribeNotify;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.statistic.StatisticApi;

public class SubscribedNotify {
    public static final String PREF_APP_PUSH_STATE_CHANGE = "PERF_APP_PUSH_STATE_CHANG";
    public static final String PREF_APP_PUSH_STATE = "PERF_APP_PUSH_STATE";
    /**
     * Last OS notification permission seen by shouldPopupNotify. It is read with a default of
     * true, so a first check with OS notifications off counts as a change.
     */
    private static final String PREF_OS_PUSH_STATE = "PERF_OS_PUSH_STATE";
    /**
     * Read with a default of true and set to false only in showSubscribeNotifyDialog, once the
     * dialog manager is built.
     */
    private static final String PREF_FIRST_TIME_USE_APP = "PERF_FRIST_TIME_USE_APP";
    private static SubscribedNotify sInstance;
    /**
     * Written by shouldPopupNotify and read right after it by showSubscribeNotifyDialog to pick
     * the dialog state.
     */
    private boolean mOSPushPermission;
    /**
     * True only when SettingClient.getPushStatus returned 0.
     */
    private boolean mAppPushStatus;

    /**
     * The class lock keeps concurrent first calls from creating two instances.
     */
    public static synchronized SubscribedNotify getInstance() {
        if (sInstance == null) {
            sInstance = new SubscribedNotify();
        }
        return sInstance;
    }

    /**
     * @param context
     * @param type
     *            开始popup
     */
    public void showSubscribeNotifyDialog(final Context context, final TYPE type) {
        if (context == null) {
            MLogger.warn(this, "context null ");
            return;
        }
        // 仅在首次使用或推送开关发生变化时才需要弹框
        boolean popupNotify = shouldPopupNotify(context);
        // Besides deciding whether to pop up, this call refreshes mOSPushPermission and
        // mAppPushStatus, which the state choice below depends on.
        if (!popupNotify) {
            return;
        }
        // 开始弹框
        final DialogLinkManager mDialogManager;
        String message = "检测到你当前关闭了直播通知，是否帮你在YY的【设置】中打开？";
        String okText = "是";
        String canclText = "";
        String titileStr = "关注成功";
        boolean canCancelable = true;
        // Booking changes the title here; in state 3 it also changes the message.
        if (type == TYPE.Booking) {
            titileStr = "预订成功";
        }
        // state == 1 app 关闭状态；2 OS关闭状态，3 都开启状态
        int pushPermissionState = 0;

        // The OS permission is checked first, so OS-off gives state 2 whatever the app status is.
        // Example: the OS allows notifications and getPushStatus returns 1, so mAppPushStatus is
        // false and the state is 1, with a report sent.
        if (mOSPushPermission) {
            if (mAppPushStatus) {
                pushPermissionState = 3;
            } else {
                pushPermissionState = 1;
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51202",
                        "0001");
            }
        } else {
            pushPermissionState = 2;
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51203",
                    "0001");
        }
        // States 1 and 2 set canCancelable to false, while state 3 keeps the initial true.
        switch (pushPermissionState) {
            case 1:
                // 表示APP关闭了推送
                message = "检测到你当前关闭了直播通知，是否帮你在YY的【设置】中打开？";
                okText = "是";
                canclText = "忽略";
                canCancelable = false;
                break;
            case 2:
                // 表示OS关闭了推送
                message = "检测到你当前关闭了推送通知，是否去系统【设置】中打开？";
                okText = "去设置";
                canclText = "忽略";
                canCancelable = false;
                break;
            case 3:
                // 表示APP执行推送
                message = "主播开播会给你发送通知，不想接收请到YY【设置】中关闭";
                okText = "推送设置";
                if (type == TYPE.Booking) {
                    message = "节目开始会给你发通知，不想接收请到YY【设置】中关闭";
                }
                canclText = "知道了";
                break;
            default:
                canCancelable = false;
                message = "";
                break;
        }

        MLogger.info(this, "type=" + type + " message=" + message + " okText=" + okText + " canclText=" + canclText
                + "pushPermissionState=" + pushPermissionState);

        // Any Throwable while building or showing the dialog is logged and the method returns with
        // no dialog.
        try {
            mDialogManager = new DialogLinkManager(context);
            if (mDialogManager == null) {
                MLogger.warn(this, "mDialogManager null ");
                return;
            }

            // With the first-use flag cleared, later calls pop up only when the OS permission or
            // the app push-change flag has changed.
            CommonPrefs.getInstance().putBoolean(PREF_FIRST_TIME_USE_APP, false);
            // 引导已展示，重置APP推送开关变化标记
            CoreManager.getCore(SettingClient.class).setPushEnabled(false);
            // Copied into a final local so the anonymous listener can read the state chosen above.
            final int capturedState = pushPermissionState;

            mDialogManager.showOkCancelDoubleTextDialog(titileStr, message, okText, canclText, true,
                    canCancelable, new DialogLinkManager.OkCancelDialogListener() {

                        @Override
                        public void onOk() {
                            // state == 1 app 关闭状态；2 OS关闭状态，3 都开启状态

                            mDialogManager.dismissDialog();
                            // The OK action follows the state: 1 writes push status 0, which
                            // shouldPopupNotify treats as enabled; 2 opens the system settings
                            // screen; 3 opens the app's push settings page.
                            switch (capturedState) {
                                case 1:
                                    CoreManager.getCore(SettingClient.class).updatePushStatus(0);
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager
                                            .getCore(IAuthCore.class).getUserId(), "51202", "0002");
                                    break;
                                case 2:
                                    // 跳转到系统设置页面
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager
                                            .getCore(IAuthCore.class).getUserId(), "51203", "0002");
                                    // This is the generic Android settings action, so it opens the
                                    // main system settings page and not a per-app notification
                                    // page.
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    context.startActivity(intent);
                                    break;
                                case 3:
                                    // app开启了推送
                                    if (context != null) {
                                        // If the API manager or ProgramInfoApi is missing, OK in
                                        // state 3 only dismisses the dialog.
                                        if (CoreApiManager.getInstance() != null
                                                && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                                            CoreApiManager.getInstance().getApi(ProgramInfoApi.class)
                                                    .showPushSettingActivity(context);
                                        }

                                    } else {
                                        MLogger.warn(this, "mContext null");
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }

                        @Override
                        public void onCancel() {
                            mDialogManager.dismissDialog();
                        }
                    });
        } catch (Throwable e) {
            MLogger.error(SubscribedNotify.this, e);
            return;
        }
    }

    /**
     * Asks the user to confirm cancelling. The callback gets true on OK only for Booking and gets
     * false on cancel for both types; for Subscribe, OK just dismisses the dialog.
     */
    public void showCancelSubscribeDialog(final Context context,final TYPE type,final ResultCallback callback) {
        if (context == null) {
            MLogger.warn(this, "context null ");
            return;
        }
        final DialogLinkManager mDialogManager;
        String message = "取消后将不再收到主播的直播通知";
        String titileStr = "是否取消关注？";
        // Booking replaces both the title and the message; Subscribe keeps the defaults above.
        if (type == TYPE.Booking) {
            titileStr = "是否取消预订？";
            message = "取消后将无法收到该节目开播通知";
        }

        try {
            mDialogManager = new DialogLinkManager(context);
            if (mDialogManager == null) {
                MLogger.warn(this, "mDialogManager null ");
                return;
            }

            mDialogManager.showOkCancelDoubleTextDialog(titileStr, message, "是", "暂不取消", true, false, new DialogLinkManager.OkCancelDialogListener() {

                        @Override
                        public void onOk() {
                            mDialogManager.dismissDialog();
                            if (type == TYPE.Booking) {
                                if (callback != null) {
                                    // Callback exceptions are caught and logged so they don't
                                    // escape the dialog listener.
                                    try {
                                        callback.onResult(true);
                                    } catch (Throwable e) {
                                        MLogger.error(this, e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            mDialogManager.dismissDialog();
                            if (callback != null) {
                                try {
                                    callback.onResult(false);
                                } catch (Throwable e) {
                                    MLogger.error(this, e);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            MLogger.error(SubscribedNotify.this, e);
            return;
        }

    }

    /**
     * Returns true on first use, when the OS permission differs from the stored value, or when
     * SettingClient's push-change flag is set. Example: the stored OS state is true and
     * checkNotificationEnabled now returns 0, so a change is found and true is returned. The
     * stored value becomes false, so the next call with notifications still off is not triggered
     * by the OS state.
     */
    private boolean shouldPopupNotify(Context context) {
        boolean osPushState = false;
        boolean changOSPushSwitch = false;
        boolean changAPPPushSwitch = false;
        boolean firstTimeUse = true;
        int isNotificationEnabled = 1;
        try {
            long appPushStatus = CoreManager.getCore(SettingClient.class).getPushStatus();
            // Status 0 means the app push switch is on; any other value means off.
            if (appPushStatus == 0) {
                mAppPushStatus = true;
            } else {
                mAppPushStatus = false;
            }

            changAPPPushSwitch = CoreManager.getCore(SettingClient.class).isPushEnabled();

            isNotificationEnabled = com.yy.mobile.ui.notify.NotificationUtils.checkNotificationEnabled(context);
            MLogger.info(this, "needPopupNotify changAPPPushSwitch = " + changAPPPushSwitch + " isNotificationEnabled="
                    + isNotificationEnabled);

            // Only 0 counts as disabled; any other return value counts as enabled.
            if (isNotificationEnabled == 0) {
                osPushState = false;
            } else {
                osPushState = true;
            }
            mOSPushPermission = osPushState;
            boolean osPushStatePref = CommonPrefs.getInstance().getBoolean(PREF_OS_PUSH_STATE, true);
            if (osPushStatePref != mOSPushPermission) {
                changOSPushSwitch = true;
            }

            // Written on every call, so each OS permission change is detected once.
            CommonPrefs.getInstance().putBoolean(PREF_OS_PUSH_STATE, mOSPushPermission);

            // 首次使用时需要提示
            firstTimeUse = CommonPrefs.getInstance().getBoolean(PREF_FIRST_TIME_USE_APP, true);

            MLogger.info(this, "mAppPushStatus=" + mAppPushStatus + " mOSPushPermission=" + mOSPushPermission
                    + " changOSPushSwitch=" + changOSPushSwitch + " changAPPPushSwitch=" + changAPPPushSwitch
                    + " firstTimeUse=" + firstTimeUse);
            if (firstTimeUse || changOSPushSwitch || changAPPPushSwitch) {
                return true;
            }
        } catch (Throwable e) {
            // On any Throwable no dialog is shown; the push fields may keep values set before the
            // failure.
            MLogger.error(SubscribedNotify.this, e);
            return false;
        }
        return false;
    }

    /**
     * Picks the dialog titles and texts: Booking uses the booking wording and Subcribe the follow
     * wording.
     */
    public enum TYPE {
        Subcribe,
        Booking
    }

    public interface ResultCallback {
        /**
         * 回调关注结果
         * @param result true 表示确定取消关注 false 表示暂不取消
         */
        void onResult(boolean result);
    }

}
