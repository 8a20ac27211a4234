/*
 * Sends paid gifts through a single process-wide instance bound to one Activity, which receives
 * gift-core events by registering with CoreManager. A send result becomes callbacks to registered
 * GiftSendCallback listeners, or the recharge dialog for one code, or a toast followed by hide
 * notifications and failure callbacks. A money confirmation either opens a reusable confirm dialog
 * or, once the user has ticked the "never show" option, is submitted automatically. init must come
 * before getInstance is useful, and destory unregisters and clears the singleton so the next init
 * binds a new activity.
 */
package com.yy.mobile.ui.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.gift.GiftCoreImpl.ConfirmResultBase;
import com.garvato.core.gift.GiftCoreImpl.ConfirmUrlResponse;
import com.garvato.core.gift.GiftCoreImpl.PendingMoneyConfirm;

import java.util.ArrayList;

/**
 * 送礼套路封装
 */
public class GiftSender {

    /**
     * Null until init and set back to null by destory.
     */
    static GiftSender sInstance;
    /**
     * The uid and gid from the last paid-gift event, handed to the recharge dialog to size the
     * amount.
     */
    private int pendingValue1 = 0;
    private int pendingValue2 = 0;
    /**
     * Created on the first confirm that needs a dialog and reused afterwards.
     */
    private GiftConfirmDialog confirmDialog;
    Activity activity;
    /**
     * Listeners are matched by identity, so the same object is held at most once.
     */
    ArrayList<GiftSendCallback> callbacks;
    IGiftCore giftCore;

    private GiftSender(Activity activity) {

        // Registration lets CoreManager deliver the @CoreEvent methods below to this instance.
        CoreManager.addClient(this);
        this.activity = activity;
        giftCore = CoreManager.getCore(IGiftCore.class);
        callbacks = new ArrayList<GiftSendCallback>();
    }

    public static interface GiftSendCallback {
        void onRechargeShown();

        void onGiftSent(int value1, int value2);

        void onGiftFailed(int result);

        void onMoneyMinConfirm(ConfirmResultBase info);
    }

    /**
     * No-op implementation, so a listener can override only the events it needs.
     */
    public static class GiftSendCallbackAdapter implements GiftSendCallback {

        @Override
        public void onRechargeShown() {
            ;
        }

        @Override
        public void onGiftSent(int value1, int value2) {
            ;
        }

        @Override
        public void onGiftFailed(int result) {
            ;
        }

        @Override
        public void onMoneyMinConfirm(ConfirmResultBase info) {
            ;
        }

    }


    /**
     * An instance already present is ignored; the list is created again if it is null.
     */
    public void addCallback(GiftSendCallback cb) {
        if (callbacks != null) {
            for (GiftSendCallback callback : callbacks) {
                if (callback == cb) {
                    return;
                }
            }
            callbacks.add(cb);
        } else {
            callbacks = new ArrayList<GiftSendCallback>();
            callbacks.add(cb);
        }
    }

    /**
     * Removes only the first entry identical to cb; null is ignored.
     */
    public void removeCallback(GiftSendCallback cb) {
        if (cb == null || callbacks == null) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i) == cb) {
                callbacks.remove(i);
                return;
            }
        }
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    public static GiftSender getInstance() {
        return sInstance;
    }

    /**
     * The first activity wins: later calls return the existing instance, still bound to that
     * activity, until destory runs.
     */
    public static GiftSender init(Activity activity) {
        if (sInstance == null) {
            sInstance = new GiftSender(activity);
        }
        return sInstance;
    }

    @CoreEvent(IGiftClient.class)
    public void onSendPaidGift(int result, final int uid, final int gid) {
        MLogger.debug(this, "xiaoming, onSendPaidGift()");
        // The ids are stored before handling so that showRechargeDialog reads this send's values.
        pendingValue1 = uid;
        pendingValue2 = gid;
        handleSendResult(result, uid, gid);
    }

    /**
     * Results that arrive after the activity is finishing or released are dropped, with no toast
     * and no callback.
     */
    public void handleSendResult(int result, final int uid, final int gid) {

        MLogger.debug(this, "xiaoming, onSendGiftResult: " + result);
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (result == GiftProtocol.uint16Id0.intValue()) {
            MLogger.info(this, "xiaoming, send gift successful");
            if (callbacks != null) {
                for (GiftSendCallback cb : callbacks) {
                    cb.onGiftSent(uid, gid);
                }
            }
        } else if (result == GiftProtocol.uint16Id1.intValue()) { //余额不足弹充值
            showRechargeDialog();
            CoreManager.notifyClients(IGiftUIListener.class, "onHideImmediately");
        } else {
            // Each known failure code maps to its own toast text; any other code falls through to
            // a generic failure toast that includes the code.
            if (result == GiftProtocol.uint16Id2.intValue()) {//不能把礼物送给自己哦

                noticeToast("不能把礼物送给自己哦");
            } else if (result == GiftProtocol.uint16Id3.intValue()) {//你赠送的歌手不在首麦

                noticeToast("你赠送的歌手不在首麦");
            } else if (result == GiftProtocol.uint16Id4.intValue()) {//月票不能送给非签约歌手，请选择其他礼物赠送

                noticeToast("对不起，月票只能送给签约歌手哦~选择其他礼物赠送吧！");
            } else if (result == GiftProtocol.uint16Id6.intValue()) {//礼物已经下架

                noticeToast("礼物已经下架");
            } else if (result == GiftProtocol.uint16Id9.intValue()) {//每轮最多投10张，你可以下一轮再支持他

                noticeToast("每轮最多投10张，你可以下一轮再支持他");
            } else if (result == GiftProtocol.uint16Id10.intValue()) {//操作过于频繁

                noticeToast("操作过于频繁");
            } else if (result == GiftProtocol.uint16Id11.intValue()) {//对象不在比赛中

                noticeToast("对象不在比赛中");
            } else if (result == GiftProtocol.uint16Id12.intValue()) {//系统错误

                noticeToast("系统错误");
            } else if (result == GiftProtocol.uint16Id13.intValue()) {//投票已经结束

                noticeToast("投票已经结束");
            } else if (result == GiftProtocol.uint16Id14.intValue()) {//投票暂停中

                noticeToast("投票暂停中");
            } else if (result == GiftProtocol.uint16Id103118.intValue()) { //余额被冻结

                noticeToast("对不起，您的Z币支付功能已经被冻结，请解冻后再赠送礼物");
            } else if (result == GiftProtocol.uint32Id1.intValue()) {

                noticeToast("数量不足");
            } else if (result == GiftProtocol.uint16Id103173.intValue()) { //提示信息

                noticeToast("您的账号已经客服封停，请与ZZ客服联系确认。");

            } else if (result == GiftProtocol.uint16Id103023.intValue()) { //提示信息

                noticeToast("您已经设置消费锁，请使用密保手机发送JDYB+空格+ZZ号(如:JDYB 1234)到106900000000000解除锁定。");
            } else {
                noticeToast(String.format("赠送失败(%d)", result));
            }
            // Every failure except low balance ends here: the gift UI and gift guide are hidden,
            // then each listener gets the code.
            CoreManager.notifyClients(IGiftUIListener.class, "onHideImmediately");
            CoreManager.notifyClients(IGiftUIListener.class, "onHideGiftGuid");
            if (callbacks != null) {
                for (GiftSendCallback cb : callbacks) {
                    cb.onGiftFailed(result);// 礼物赠送操作失败回调
                }
            }
        }
    }


    private void showRechargeDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The static dialogShowing flag stops a second recharge dialog from opening while one is
        // marked as shown.
        ShortCutRechargeController dialog = ShortCutRechargeController.newLandscapeInstance(false);
        if (!ShortCutRechargeController.dialogShowing) {
            ShortCutRechargeController.dialogShowing = true;
            dialog.updateAmountForGift(pendingValue1, pendingValue2);
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), ShortCutRechargeController.class
                    .toString());
        }
        // Listeners are told even when no new dialog was opened because one was already showing.
        if (callbacks != null) {
            for (GiftSendCallback cb : callbacks) {
                cb.onRechargeShown();   //充值对话框显示回调
            }
        }
    }

    @CoreEvent(IGiftClient.class)
    public void onMoneyMinConfirm(ConfirmResultBase info) {
        MLogger.info(this, "[ly-ent] onMoneyMinConfirm() info=" + info);
        // The confirmation is handled before listeners are notified.
        handleConfirmResult(info);
        if (callbacks != null) {
            for (GiftSendCallback cb : callbacks) {
                cb.onMoneyMinConfirm(info);
            }
        }
    }

    public void handleConfirmResult(ConfirmResultBase info) {
        if (info instanceof ConfirmUrlResponse) {
            ConfirmUrlResponse urlInfo = (ConfirmUrlResponse) info;
            // A URL response opens the dialog only when success is set and code is 1; otherwise
            // its errorMessage is toasted. Other ConfirmResultBase types do nothing here.
            if (urlInfo.success && urlInfo.code == 1) {
                showConfirmDialog(urlInfo);
            } else {
                noticeToast(urlInfo.errorMessage);
            }
        } else if (info instanceof PendingMoneyConfirm) {
            showConfirmDialog(info);
        }
    }

    private void showConfirmDialog(ConfirmResultBase info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // When the stored flag is true, non-pending confirmations are submitted as accepted
        // without asking; a PendingMoneyConfirm always shows the dialog.
        if (CommonPrefs.getInstance().getBoolean("gift_dialog_show", false) && !(info instanceof PendingMoneyConfirm)) {
            info.submitConfirm(true, false);
        } else {
            if (confirmDialog == null) {
                confirmDialog = new GiftConfirmDialog(activity);
            }
            confirmDialog.bind(info);
            confirmDialog.show();
        }
    }

    /**
     * Builds a translucent, title-less dialog that is full width and wraps its height, dims what
     * is behind it to 0.6, and is offset by x and y.
     */
    public static Dialog buildDialog(Context context, View view, int x, int y) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6f;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Wraps one lazily built Dialog that is rebound to the latest confirmation each time it is
     * shown.
     */
    private static class GiftConfirmDialog {
        private Dialog mDialog;
        private ConfirmResultBase confirmInfo;
        private Context mContext;
        /**
         * Starts true to match the checkbox, which is created checked.
         */
        private boolean neverShowAgain = true;

        public GiftConfirmDialog(Context context) {
            this.mContext = context;
        }

        public void bind(ConfirmResultBase info) {
            // The dialog is built first so that findViewById can reach its message text.
            if (mDialog == null) {
                mDialog = createDialog();
            }
            this.confirmInfo = info;
            TextView textView = (TextView) mDialog.findViewById(R.id.dialog_msg_text);
            textView.setText(info.errorMessage);
        }

        private Dialog createDialog() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gift_link_pay_confirm_dialog, null);

            final CheckedTextView neverShowCheck = (CheckedTextView) view.findViewById(R.id.ctv_never_show);
            neverShowCheck.setChecked(true);
            neverShowAgain = neverShowCheck.isChecked();
            neverShowCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the check by hand. The choice is saved as "gift_dialog_show" only
                    // for non-pending confirmations, which is what later makes showConfirmDialog
                    // skip the dialog.
                    neverShowAgain = !neverShowCheck.isChecked();
                    neverShowCheck.setChecked(neverShowAgain);
                    if (!(confirmInfo instanceof PendingMoneyConfirm)) {
                        CommonPrefs.getInstance().putBoolean("gift_dialog_show", neverShowAgain);
                    }
                }
            });
            view.findViewById(R.id.cancel_confirm).setOnClickListener(cancelListener);
            view.findViewById(R.id.send_confirm).setOnClickListener(confirmListener);
            Dialog dialog = buildDialog(mContext, view, 0, 0);
            dialog.getWindow().setGravity(Gravity.CENTER);
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.WRAP_CONTENT;
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        private View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rejects the confirmation and never asks to suppress future prompts.
                confirmInfo.submitConfirm(false, false);
                mDialog.dismiss();
            }
        };

        private View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm accepts and passes on the current checkbox state.
                confirmInfo.submitConfirm(true, neverShowAgain);
                mDialog.dismiss();
            }
        };

        public void show() {
            if (mDialog == null) {
                mDialog = createDialog();
            }
            mDialog.show();
            MLogger.info(this, "[ly-ent] SendGiftConfirmDialog show");
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }


    /**
     * Returns true only when the channel's top mic id is not 0; otherwise it toasts that nobody is
     * on mic.
     */
    private boolean checkCurrentOnMicUser() {
        boolean canSendGift = false;
        if (CoreManager.getChannelController().getCurrentTopMicId() != 0) {
            canSendGift = true;
        } else {
            noticeToast("当前麦上无人");
        }
        return canSendGift;
    }


    private void showToastRes(int resId) {
        noticeToast(activity.getString(resId));
    }

    /**
     * Uses the bound activity as the Toast context.
     */
    private void noticeToast(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the confirm dialog is dismissed; it does nothing if that dialog was never created.
     */
    public void hide() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * After this, getInstance returns null and any result still held by an old reference is
     * dropped, because activity is null.
     */
    public void destory() {
        CoreManager.removeClient(this);
        if (callbacks != null) {
            callbacks.clear();
        }
        activity = null;
        sInstance = null;
    }
}
