/*
 * Reacts to a server kickoff by choosing, from the uReason code, which dialog to show and whether
 * to log out through the auth core. handleKickoff is the entry point. The show methods build
 * DialogHelper dialogs whose buttons or OK callbacks navigate to login, retry auto-login or exit
 * the app. Several of these paths cast the given Context to Activity, so callers that reach them
 * must pass an Activity.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KickoffHelper {
    /**
     * These values of uReason select branches in handleKickoff; a uReason of 0 is handled
     * separately by showBannedDialog.
     */
    public final static int KICKOFF_DIALOG = 10;
    public final static int KICKOFF_MODIFY_PWD = 12;
    public final static int KICKOFF_BAN = 13;
    /**
     * Dialog type passed to showColoredPopup when the kickoff dialog is shown.
     */
    public final static int KICKOFF_DIALOG_TYPE = 11;
    public final static int KICKOFF_DIALOG_TYPE_ALT = 11;

    public KickoffHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The reason bytes are decoded with the platform default charset. The order differs per
     * branch: code 13 logs out before showing its dialog, and the others show first. Code 10 never
     * logs out here and leaves that to the dialog's buttons. For example, uReason 12 with
     * isBindAccount true shows nothing and only logs out.
     */
    public static void handleKickoff(Context context, byte[] reason, int uReason, final long uid, boolean isBindAccount, boolean isCurrent, boolean isQuitApp) {
        if (uReason == 0) {
            showBannedDialog(context, new String(reason));
            CoreManager.getAuthCore().logout();
        } else if (uReason == KICKOFF_MODIFY_PWD) {
            MLogger.debug(context,"dokickoff,bindingYYAccount=" + isBindAccount);
            if(!isBindAccount) {
                showModifyPwdKickoff(context, new String(reason));
            }
            CoreManager.getAuthCore().logout();
        } else if (uReason == KICKOFF_DIALOG) {
            showKickoffDialog(context, uid, isCurrent, isQuitApp);
        } else if (uReason == KICKOFF_BAN) {
            CoreManager.getAuthCore().logout();
            showBanDialog(context, new String(reason));
        } else {
            showModifyPwdKickoff(context, new String(reason));
            CoreManager.getAuthCore().logout();
        }
    }


    /**
     * Uses a built-in ban message when reason is empty.
     */
    public static void showBannedDialog(Context context, String reason) {
        String content = StringUtils.isEmpty(reason) ? "你的帐号由于多次输错验证码，已被封禁" : reason;
        DialogHelper dialogHelper = new DialogHelper(context, false, false);
        dialogHelper.showHtmlOkDialog(content, false, null, true);
    }

    /**
     * On OK, auth clients are notified with onModifyPwdKickOff before navigation to login, so
     * listeners run before the screen changes.
     */
    private static void showModifyPwdKickoff(final Context context, String reason) {
        DialogHelper dialogHelper = new DialogHelper(context, false, false);
        dialogHelper.showHtmlOkDialog(reason, false, new DialogHelper.OkCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOk() {
                CoreManager.notifyClients(IAuthClient.class, "onModifyPwdKickOff");
                NavigationUtils.toLogin(context, true, true);
            }
        }, true);
    }

    public static void showKickoffDialog(final Context context, final long uid, final boolean isCurrent, final boolean isQuitApp) {
        // Re-login first resets the has_been_kickoff preference to false, then starts auto-login.
        DialogButton btnReLogin = new DialogButton(context.getString(R.string.str_relogin), new DialogButton.ClickAction() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick() {
                CommonPrefs.getInstance().putBoolean("has_been_kickoff", false);
                CoreManager.getAuthCore().autoLogin();
            }
        });

        DialogButton btnChangeAccount = new DialogButton(context.getString(R.string.str_change_account), new DialogButton.ClickAction() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick() {
                // When isQuitApp is true, context must be an Activity or this cast throws
                // ClassCastException. The activity finishes before the login screen opens with its
                // task cleared.
                if (isQuitApp) {
                    ((Activity) context).finish();
                }
                NavigationUtils.toLoginClearTask(context);
            }
        });
        List<DialogButton> btnList = new ArrayList<>();
        btnList.add(btnReLogin);
        btnList.add(btnChangeAccount);

        MLogger.debug(context, "zs--MLog.debug--onTerminate()");
        DialogButton btnQuit = new DialogButton(context.getString(R.string.str_quit_yy), new DialogButton.ClickAction() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick() {
                // Logs out and runs core termination before leaving for the main screen with exit.
                // The cast requires context to be an Activity whenever this button is pressed.
                CoreManager.getAuthCore().logout();
                CoreLifecycle.onTerminate();
                NavigationUtils.toMainWithExit((Activity) context, true);
            }
        });

        String content = context.getString(R.string.str_kickoff_tip);
        DialogHelper dialogHelper = new DialogHelper(context, false, false);
        // Back presses and outside touches cannot dismiss the dialog, so the user must pick one of
        // the three buttons.
        dialogHelper.setCancelable(false);
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.dismissDialog();
        dialogHelper.showColoredPopup(KICKOFF_DIALOG_TYPE, content, btnList, btnQuit);
        // The statistic is reported as soon as the dialog is shown, not when a button is pressed.
        CoreFactory.getCore(StatisticApi.class).reportLiveAction(uid, "51402", "0002");
    }

    private static void showBanDialog(Context context, String reason) {
        MLogger.info(context, "lee carter uReason=13 popupKickoff3 content=" + reason);
        // Reason is expected to be a JSON object with ban, unban, reason and comment strings. If
        // parsing fails or any key is missing, the exception is logged and the raw reason text is
        // shown unchanged. When parsing succeeds, the message embeds reason and unban and adds an
        // HTML <p/> break before comment.
        try {
            JSONObject object = new JSONObject(reason);
            final String id = object.getString("ban");
            String unban = object.getString("unban");
            String reasonStr = object.getString("reason");
            String comment = object.getString("comment");
            reason = "您因[ " + reasonStr + " ]被系统暂时禁封，请于[ " + unban + " ]之后再尝试登录YY。<p/>" + comment;

        } catch (Exception e) {
            MLogger.error(context, e);
        }

        String content = StringUtils.isEmpty(reason) ? "你的帐号已被封禁,请联系客服或登录安全中心了解被封禁的原因" : reason;
        DialogHelper dialogHelper = new DialogHelper(context, false, false);
        dialogHelper.showHtmlOkDialog(content, false, null, true);
    }

    /**
     * Check whether the top activity has the given class name
     */
    protected static boolean isTopActivity(Context context, String className) {
        // Asks the system for only the most recent running task and compares its top activity's
        // class name; an empty task list yields false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = manager.getRunningTasks(1);

        return appTask.size() > 0 && (appTask.get(0).topActivity.getClassName().equals(className));
    }


}
