/*
 * Shows the friend-adding warning dialogs through a DialogHelper, each with a two-part
 * SpannableString message. Every method returns without doing anything when dialog or context is
 * null. Most methods report a statistic action through StatisticApi, using the current user id,
 * when shown or when OK is pressed. In the verify-code dialog, onSendCode asks IImFriendCore for a
 * code. onConfirmCode registers a one-time CoreEvent listener for the add-buddy verify result and
 * then calls addFriendWithVerify with the entered code.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.duowan.mobile.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.statistic.StatisticApi;

public class ImDialogHelper {

    /**
     * Log tag shared by the verify-code callbacks below.
     */
    public static String TAG = "ImDialogUtil";

    /**
     * friendId is captured by the callbacks, both to send the add request and to match the
     * server's response to this dialog.
     */
    public static void showVerifyCodeDialog(final DialogHelper dialog, final Context context, final long friendId) {
        if (null != dialog && null != context) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51902", "0001");

            String oveFrequently = "你的操作过于频繁\n请输入手机验证码进行下一步操作";
            SpannableString ss = new SpannableString(oveFrequently);
            // Characters 0 to 8 are the first line of the message, drawn at 16dp and bold; the
            // rest after the newline is 14dp in dark grey.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 16)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 14)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 33 is the integer value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so this span behaves
            // like the others.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 8, ss.length(), 33);

            dialog.showVerifyDialog(ss, "确定", "取消", false, true, new DialogHelper.VerifyCodeCallback() {

                @Override
                public void onSendCode() {
                    // intValue keeps only the low 32 bits of the millisecond time, and that
                    // truncated value is what gets logged and sent with the request.
                    Long timestamp = System.currentTimeMillis();
                    MLogger.info(TAG, "[reqVerfityCode] timestamp=" + timestamp.intValue());
                    CoreManager.getCore(IImFriendCore.class).requestVerifyCode(timestamp.intValue());
                }

                @Override
                public void onConfirmCode(final String code) {
                    MLogger.info(TAG, "[ok] code length=" + (code == null ? 0 : code.length()));
                    // An empty code sends nothing and registers no listener, so the dialog simply
                    // stays as it is.
                    if (!EmptyUtils.empty(code)) {
                        // Registered before the add request is sent, so a reply that arrives right
                        // after the request still finds a listener.
                        CoreManager.addClient(new Object() {
                            @CoreEvent(clientClass = IImFriendClient.class)
                            public void onReqAddBuddyVerifyResSms(int resCode, long uid, int userType, String sid, String name,
                                                                  String verifyCode, int seq) {
                                // Results for other users are ignored and the listener stays
                                // registered until one for friendId arrives.
                                if (uid != friendId) {
                                    return;
                                }

                                MLogger.info(TAG, "[showVerifyDialog] resCode=" + resCode);

                                // Removed before handling, so each confirm gets one result; every
                                // later confirm registers a fresh listener of its own.
                                CoreManager.removeClient(this);
                                // 307 reveals the verify_tips view and leaves the dialog open for
                                // another attempt, 306 closes the dialog, and any other code only
                                // unregisters the listener.
                                if (resCode == 307) {
                                    updateUI(R.id.verify_tips, DialogHelper.VerifyCodeCallback.STATE_VISIBLE);
                                } else if (resCode == 306) {
                                    dialog.dismissDialog();
                                }
                            }
                        });

                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                CoreManager.getCore(IAuthCore.class).getUserId(), "51902", "0003");
                        // Sends the add request with the entered code as the last argument, plus a
                        // 0, three empty strings and true.
                        CoreManager.getCore(IImFriendCore.class).addFriendWithVerify(friendId, 0, "", "", "", true, code);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Uses the same two-part layout, but the bold 16dp first line is 6 characters long.
     */
    public static void showAddFriendLimitDialog(final DialogHelper dialog, final Context context) {
        if (null != dialog && null != context) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51902", "0004");

            String oveFrequently = "操作过于频繁\n24小时内不允许添加好友";
            SpannableString ss = new SpannableString(oveFrequently);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 16)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 14)), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 6, ss.length(), 33);

            // OK only closes the dialog; unlike the other dialogs, the statistic is reported when
            // it is shown rather than on OK.
            dialog.showOkCancelDialog(ss, "确定", "取消", true, DensityUtil.dipToPixels(context, 8), 1, new DialogHelper.OkCancelCallback() {

                @Override
                public void onOk() {
                    if (null != dialog) {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Reports nothing when shown; the statistic is sent only if the user presses OK.
     */
    public static void showFrequentOperationDialog(final DialogHelper dialog, final Context context) {
        if (null != dialog && null != context) {
            String bindMoblie = "你的操作过于频繁\n请绑定手机后再进行下一步的操作";
            SpannableString ss = new SpannableString(bindMoblie);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 16)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 14)), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 8, ss.length(), 33);

            dialog.showOkCancelDialog(ss, "立刻绑定", "取消", true, DensityUtil.dipToPixels(context, 8), 1, new DialogHelper.OkCancelCallback() {

                @Override
                public void onOk() {
                    // Dismisses first, then reports and opens the bind-phone screen using the
                    // captured context.
                    if (null != dialog) {
                        dialog.dismissDialog();
                    }

                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "51902", "0002");
                    NavigationUtils.toBindPhone(context);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The first 20 characters are drawn regular in dark grey and the remainder bold, both at 14dp.
     */
    public static void showSetFriendVerifyDialog(final DialogHelper dialog, final Context context) {
        if (null != dialog && null != context) {
            String beforeNumberStr = "你当前的好友请求过多,不想接收申请,\n可设置好友验证条件";
            SpannableString ss = new SpannableString(beforeNumberStr);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 14)), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 20, 33);

            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 14)), 20, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 20, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialog.showOkCancelDialog(ss, "马上设置", "取消", true, -1, -1, new DialogHelper.OkCancelCallback() {

                @Override
                public void onOk() {
                    if (null != dialog) {
                        dialog.dismissDialog();
                    }

                    // Requests the user's current add-friend strategy before opening the
                    // verification settings screen, which that screen can use.
                    if (null != context) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                CoreManager.getCore(IAuthCore.class).getUserId(), "51901", "0002");
                        CoreManager.getCore(IImFriendCore.class).requestMyAddFriendStrategy();
                        NavigationUtils.toFriendVerifySetting(context);
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * The caller's callback receives both buttons, so dismissing the dialog and any follow-up
     * action are left to it.
     */
    public static void showConfirmIgnoreAllDialog(final DialogHelper dialog, final Context context, final DialogHelper.OkCancelCallback callback) {
        if (null != dialog && null != context) {
            SpannableString ss = new SpannableString("确定全部忽略");
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 16)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialog.showOkCancelDialog(ss, "确定", "取消", true, DensityUtil.dipToPixels(context, 8), 1, callback);
        }
    }

}
