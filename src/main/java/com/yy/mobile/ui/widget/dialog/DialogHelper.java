/*
 * Builds and shows app dialogs for one Context, and keeps the current dialog in mDialog, which
 * each show method replaces. Most show methods run the same steps in order. They return early when
 * checkActivityValid fails, hide or dismiss the visible dialog, create a fresh AlertDialog from
 * the shared builder, apply the cancel flags and call show. Only then do they set the window's
 * layout and bind texts and click listeners that dismiss mDialog and notify a caller-supplied
 * callback interface. The popup methods build CommonPopupDialog or ReportPopupDialog instead. The
 * progress methods share progressPrefix and mProgressMax with setProgress, and VerifyCodeCallback
 * carries UI state back into the verify dialog.
 */
package com.yy.mobile.ui.widget.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.utils.dialog.UrlClickableSpan;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.StringUtils;
import com.garvato.core.verification.IVerificationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one Context and one current Dialog at a time. Every method touches views, so calls belong
 * on the thread that owns the Context's views. Most show methods create a new dialog; the
 * picture-verification methods reuse whatever mDialog already holds.
 */
public class DialogHelper {

    /**
     * Used for the activity-state checks, for building popups and for resources. Several listeners
     * cast it to Activity (input dialogs, fly ticket dialog), so those paths throw
     * ClassCastException when it is any other kind of Context.
     */
    private Context mContext;
    /**
     * Never null after construction; each show method overwrites it. Click listeners read this
     * field when the click happens, not when they are attached. A listener on an older dialog
     * therefore acts on whichever dialog is current at that moment.
     */
    private Dialog mDialog;
    /**
     * Created once in the constructor. Every create() call returns a new AlertDialog with no title
     * or message set, so each show method supplies the whole content through setContentView.
     */
    private AlertDialog.Builder builder;
    /**
     * Text that setProgress puts before the percentage. It stays null until setText is called, and
     * Java string concatenation would then print the word null in front of the number.
     */
    private String progressPrefix;

    /**
     * Default for the back-key flag in methods that take no cancelable argument, such as
     * showDefaultOkDialog, the popup family, showReportPopup and showConfirmTextDialog.
     */
    private boolean cancelable = true;// 默认点击返回键可以消失
    /**
     * Default for outside-touch cancelling. showHtmlOkDialog, the popups and the progress dialogs
     * use it, as do any methods that take only a back-key flag.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * When false, the progress and IM voice methods keep the current mDialog instead of creating a
     * new one. They then only replace its content, and any dismiss listener already on it stays
     * attached unless a new one is passed.
     */
    private boolean recreateDialog = true;
    /**
     * Denominator for setProgress. At 0 or below, setProgress writes nothing, which also guards
     * against division by zero.
     */
    private int mProgressMax = 0;

    /**
     * The dialog is created here so that mDialog is non-null from the start. The show methods call
     * mDialog.isShowing() without a null check.
     */
    public DialogHelper(Context context) {
        this.mContext = context;
        builder = new AlertDialog.Builder(context);
        mDialog = builder.create();
    }

    /**
     * Same as the one-argument constructor, but it overrides the two default cancel flags that
     * later flag-less show methods will use.
     */
    public DialogHelper(Context context, boolean cancelable,
            boolean canceledOnTouchOutside) {
        this.mContext = context;
        builder = new AlertDialog.Builder(context);
        mDialog = builder.create();
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Returns false, with a logged warning, in four cases: the context is null, the current dialog
     * has no window, the activity is finishing, or (from API 17, where isDestroyed first exists)
     * the activity is destroyed. Every show method except showReportPopupDefault calls this first
     * and returns silently on false. A non-Activity context passes whenever it is non-null and the
     * dialog has a window.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (mContext == null) {
            MLogger.warn(this, "Fragment " + this + " not attached to Activity");
            return false;
        } else if (mDialog != null && mDialog.getWindow() == null) {
            MLogger.warn(this, "window null");
            return false;
        } else if (mContext instanceof Activity
                && ((Activity) mContext).isFinishing()) {
            MLogger.warn(this, "activity is finishing");
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && mContext instanceof Activity
                && ((Activity) mContext).isDestroyed()) {
            MLogger.warn(this, "activity is isDestroyed");
            return false;
        }
        return true;
    }

    /**
     * Returns silently when there is no context, dialog or window. For an Activity context it
     * dismisses only while the activity is not finishing; any other context is dismissed
     * unconditionally. Dismissing fires the dialog's dismiss listener, if one was set.
     */
    public void dismissDialog() {
        if (mContext == null || mDialog == null || mDialog.getWindow() == null) {
            return;
        }
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * False both when there is no dialog and when the current dialog is hidden, for example after
     * hideDialog.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Changes only the default read by later show calls. The dialog already on screen keeps its
     * current setting.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Like setCancelable, this takes effect on the next dialog shown through a method that reads
     * the field.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 显示确认对话框，只有确定按钮
     *
     * @param title
     * @param message
     * @param cancelable
     *            是否可以返回键取消对话框
     * @param okCallback
     *            确定回调
     */
    public void showOkDialog(String title, String message, boolean cancelable,
            final OkCallback okCallback) {
        // The one cancelable flag controls both the back key and outside touch, because
        // showBigTipDialog applies it to both.
        showBigTipDialog(
                title,
                message,
                cancelable,
                okCallback,
                R.layout.layout_known_dialog_big_tip);
    }

    /**
     * 显示较大的带确定按钮的提示
     */
    public void showOkBigTipDialog(String title, String message,
            boolean cancelable, final OkCallback okCallback) {
        // Identical to showOkDialog except for the layout resource passed to showBigTipDialog.
        showBigTipDialog(
                title,
                message,
                cancelable,
                okCallback,
                R.layout.layout_ok_dialog_big_tip);
    }

    /**
     * Shared body of the two big-tip variants. The layout is chosen by the caller, but both
     * layouts must contain the title, content and OK ids looked up below, or findViewById returns
     * null and setText throws.
     */
    private void showBigTipDialog(String title, String message,
            boolean cancelable, final OkCallback okCallback, int layoutId) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showTitleAndMessageOkDialog ActivityInvalid....");
            return;
        }

        // hide() keeps the old dialog alive without running its dismiss listener. The reference is
        // then overwritten by the new dialog, so the old one is never dismissed through this
        // helper.
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        // show() comes before setContentView because the AlertDialog installs its own layout while
        // it is first shown. Setting the content afterwards replaces that layout with layoutId.
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(layoutId);
        // A null or empty title or message leaves whatever text the layout already defines, rather
        // than blanking the view.
        TextView tv_title = (TextView) window
                .findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        TextView tv_message = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        // The dialog is dismissed before onOk runs. If onOk opens another dialog through this
        // helper, mDialog then points at the new one; reversing the order would make dismiss()
        // close the newly opened dialog.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * 显示顶部提示的消息
     *
     * @param tittle
     * @param tips
     * @param cancelable
     * @param okCallback
     */
    public void showTopTipDialog(String tittle, String tips, boolean cancelable,
            boolean anim, final OkCallback okCallback) {
        // Shows a full-width tip pinned to the top of the screen. The cancelable flag again covers
        // both the back key and outside touch.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkTopTips ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        // When the window is null, the dialog stays shown with no content and no OK listener.
        if (window != null) {
            // 设置窗口出现和隐藏的动画
            int animId = anim ? com.ixnofen.R.style.DialogAnimationTop : 0;
            window.setWindowAnimations(animId);
            WindowManager.LayoutParams params = window.getAttributes();
            // 显示在屏幕顶部
            params.gravity = Gravity.TOP;
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
            params.width = d.getWidth(); // 宽度设置为屏幕
            window.setAttributes(params);
            window.setContentView(R.layout.layout_ok_tip_top_dialog);
            TextView tv_title = (TextView) window
                    .findViewById(com.ixnofen.R.id.title);
            if (!TextUtils.isEmpty(tittle)) {
                tv_title.setText(tittle);
            }
            TextView tv_tips = (TextView) window
                    .findViewById(com.ixnofen.R.id.message_tips);
            if (!TextUtils.isEmpty(tips)) {
                tv_tips.setText(tips);
            }

            TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (okCallback != null) {
                        okCallback.onOk();
                    }
                }
            });
        }
    }

    /**
     * IM消息问答验证框
     */
    public void showVerifyDialog(final SpannableString message,
            final String okText, final String Canceltext,
            final boolean canceledOnTouchOutside, boolean cancelable,
            final VerifyCodeCallback verifyCallback) {
        // Shows an SMS-style verification dialog: a code input, a send button with a 60-second
        // countdown, and confirm and cancel buttons. verifyCallback must not be null, because it
        // is called below without a check when its state listener is registered.
        if (!checkActivityValid()) {
            MLogger.info(this, "showVerifyDialog ActivityInvalid....");
            return;
        }

        // Unlike most methods here, this one dismisses rather than hides the old dialog, so the
        // old dialog's dismiss listener runs.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_im_verify_dialog);
        final TextView confirm = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        //设置确定按钮的文字
        if (!TextUtils.isEmpty(okText)) {
            confirm.setText(okText);
        }
        TextView tv_message = (TextView) window.findViewById(R.id.verify_msg);
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        // An AlertDialog window can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard
        // away from its EditText. Clearing the flag lets the code field take input, and
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Confirm starts disabled and is enabled only by the text watcher below, once the field
        // holds text.
        confirm.setEnabled(false);
        final TextView tipsView = (TextView) window.findViewById(R.id.verify_tips);
        // The listener is keyed by the tips view id. Callers show or hide the tip through
        // verifyCallback.updateUI(R.id.verify_tips, state), and a later registration under the
        // same id replaces this one.
        verifyCallback.addStateListener(R.id.verify_tips, new VerifyStateListener() {
            @Override
            public void onStateChanged(int state, String text) {
                // The text argument is ignored. A state value other than STATE_VISIBLE or
                // STATE_HIDDEN leaves the visibility unchanged.
                if (!checkActivityValid() || tipsView == null) {
                    return;
                }
                if (state == VerifyCodeCallback.STATE_VISIBLE) {
                    tipsView.setVisibility(View.VISIBLE);
                } else if (state == VerifyCodeCallback.STATE_HIDDEN) {
                    tipsView.setVisibility(View.INVISIBLE);
                }
            }
        });
        final EditText verifyCode = (EditText) window.findViewById(R.id.input_verify_code);
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the first character enables confirm. Deleting the last one disables it
                // and hides the tip; the tip is hidden only on that enabled-to-disabled change,
                // not on every empty update.
                if (!EmptyUtils.empty(s) && checkActivityValid()) {
                    if (!confirm.isEnabled()) {
                        confirm.setEnabled(true);
                    }
                } else {
                    if (confirm.isEnabled()) {
                        confirm.setEnabled(false);
                        if (tipsView != null) {
                            tipsView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        final Button sendCode = (Button) window.findViewById(R.id.send_verify_code);
        // The button's tag holds the seconds left as an Integer. Each run subtracts one and
        // reposts itself after one second. Starting from 60, the label counts down 59, 58 and so
        // on; when the tag would reach 0, the button is re-enabled with its blue send label and
        // the runnable stops reposting.
        final Runnable sendCodeCountDown = new Runnable() {
            @Override
            public void run() {
                if (checkActivityValid() && sendCode != null) {
                    int sendCodeTime = (Integer) sendCode.getTag();
                    sendCodeTime--;
                    if (sendCodeTime == 0) {
                        sendCode.setEnabled(true);
                        sendCode.setText("发送验证码");
                        sendCode.setTextColor(Color.parseColor("#74C7FF"));
                    } else {
                        sendCode.setText(sendCodeTime + "S重新发送");
                        sendCode.setTag(sendCodeTime);
                        sendCode.postDelayed(this, 1000L);
                    }
                }
            }
        };
        // Each click resets the tag to 60, greys and disables the button so it cannot be pressed
        // again mid-countdown, queues the first tick, and then asks the callback to send a code.
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendCode != null && verifyCallback != null) {
                    sendCode.setEnabled(false);
                    sendCode.setTextColor(Color.parseColor("#BBBBBB"));
                    sendCode.setText("60S重新发送");
                    sendCode.setTag(60);
                    sendCode.postDelayed(sendCodeCountDown, 1000L);
                    verifyCallback.onSendCode();
                }
            }
        });


        // Confirm passes the raw, untrimmed text and does not dismiss. The callback decides
        // whether to close, usually after checking the code.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyCallback != null) {
                    String code = verifyCode.getText().toString();
                    verifyCallback.onConfirmCode(code);
                }
            }
        });
        TextView Cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(Canceltext)) {
            Cancel.setText(Canceltext);
        }
        // Cleanup runs in this order: hide the keyboard using the input's window token, dismiss,
        // remove any queued countdown tick so it stops updating the button, drop the state
        // listeners, then notify onCancel. Only this button runs the cleanup; closing with the
        // back key or by touching outside does not.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && verifyCode != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(verifyCode.getWindowToken(), 0);
                }
                mDialog.dismiss();
                if (checkActivityValid() && sendCode != null && sendCodeCountDown != null) {
                    sendCode.removeCallbacks(sendCodeCountDown);
                }
                if (verifyCallback != null) {
                    verifyCallback.clearStateListeners();
                    verifyCallback.onCancel();
                }
            }
        });
    }

    /**
     * Uses the cancelable field, then goes through showCancelableDialog to showHtmlOkDialog with
     * HTML off.
     */
    public void showDefaultOkDialog(String message,
            final OkCallback okCallback) {
        showCancelableDialog(message, cancelable, okCallback);
    }

    /**
     * 显示确认对话框，只有确定按钮
     *
     * @param message
     * @param cancelable
     *            是否可以返回键取消对话框
     * @param okCallback
     *            确定回调
     */
    public void showCancelableDialog(String message, boolean cancelable,
            final OkCallback okCallback) {
        // Plain-text variant: the message is set as-is, with no HTML parsing and no link handling.
        showHtmlOkDialog(message, cancelable, okCallback, false);
    }

    /**
     * 显示确认对话框，只有确定按钮
     *
     * @param message
     * @param cancelable
     *            是否可以返回键取消对话框
     * @param canceledOnTouchOutside
     *            点击dialog之外的区域是否可以取消对话框
     * @param okCallback
     *            确定回调
     */
    public void showOkDialogWithOptions(String message, boolean cancelable,
            boolean canceledOnTouchOutside, final OkCallback okCallback) {
        // The outside-touch behaviour comes from the argument here, not from the field as in
        // showHtmlOkDialog.
        showOptionalHtmlDialog(message, cancelable, canceledOnTouchOutside,
                okCallback, false);
    }

    /**
     * 带按钮颜色的确认提示框
     *
     * @param message
     * @param okText
     * @param changedColor
     * @param cancelable
     * @param okCallback
     */
    public void showColorOkDialog(String message, String okText,
            final int changedColor, boolean cancelable,
            final OkCallback okCallback) {
        // A color of 0 keeps the layout's button color, so fully transparent black cannot be
        // requested. A null or empty okText keeps the layout's label.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(message)) {
            txt_msg.setText(message);
        }
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (changedColor != 0) {
            ok.setTextColor(changedColor);
        }
        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * 显示确认对话框，只有确定按钮,支持富文本
     *
     * @param message
     * @param cancelable
     * @param okCallback
     * @param html
     *            是否富文本
     */
    public void showHtmlOkDialog(String message, boolean cancelable,
            final OkCallback okCallback, boolean html) {
        // Back-key cancelling comes from the argument and outside-touch cancelling from the field.
        // In the plain branch the message is set even when empty, so it blanks the layout's
        // placeholder.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        // With html set, Html.fromHtml turns tags into spans. LinkMovementMethod makes spans
        // respond to taps, and makeLinksClickable then swaps each URLSpan for the app's own click
        // handling.
        if (html) {
            txt_msg.setText(Html.fromHtml(message));
            txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
            makeLinksClickable(txt_msg);
        } else {
            txt_msg.setText(message);
        }

        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(): it reports a cancel event to any cancel listener
                // before dismissing. The callback still runs afterwards, in the same order as the
                // other OK dialogs.
                mDialog.cancel();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * 显示确认对话框，默认类型
     *
     * @param message
     * @param cancelable
     * @param okCallback
     * @param html
     *            是否富文本
     */
    public void showOptionalHtmlDialog(String message, boolean cancelable,
            boolean canceledOnTouchOutside, final OkCallback okCallback,
            boolean html) {
        // Same as showHtmlOkDialog, except that both cancel flags come from the arguments and an
        // empty message leaves the layout's text untouched.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid..");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(message)) {
            if (html) {
                txt_msg.setText(Html.fromHtml(message));
                txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
                makeLinksClickable(txt_msg);
            } else {
                txt_msg.setText(message);
            }
        }

        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * 显示提示框，且设置按钮文字
     *
     * @param message
     * @param cancelable
     * @param okCallback
     * @param html
     * @param btnText
     */
    public void showOkDialogWithButtonText(String message,
            boolean cancelable, final OkCallback okCallback,
            boolean html, String btnText) {
        // Adds a custom OK label on top of showOptionalHtmlDialog's behaviour. The label is
        // checked with EmptyUtils.empty, so a blank label keeps the layout's own text.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(message)) {
            if (html) {
                txt_msg.setText(Html.fromHtml(message));
                txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
                makeLinksClickable(txt_msg);
            } else {
                txt_msg.setText(message);
            }
        }
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!EmptyUtils.empty(btnText)) {
            ok.setText(btnText);
        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * Works only on Spannable text, as produced by Html.fromHtml; plain strings return unchanged.
     * clearSpans drops every span, not just links, so HTML styling such as bold is lost. Only the
     * re-added links survive. For example, in "go now" with a URLSpan on 0 to 2, the result has a
     * single UrlClickableSpan on 0 to 2 carrying the same URL.
     */
    private void makeLinksClickable(TextView textView) {

        CharSequence originalText = textView.getText();
        if (!(originalText instanceof Spannable)) {
            return;
        }
        int end = originalText.length();
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

        SpannableStringBuilder style = new SpannableStringBuilder(
                originalText);
        style.clearSpans();
        // Each link keeps its original start and end. SPAN_EXCLUSIVE_INCLUSIVE extends a span over
        // text inserted right at its end.
        for (URLSpan url : urls) {
            UrlClickableSpan span = new UrlClickableSpan(mContext, url.getURL());
            style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(style);
    }

    /**
     * 显示弹窗列表摘要
     *
     * @param list
     */
    public void showPopupList(List<DialogButton> list) {
        // No title; the empty last text is passed straight to CommonPopupDialog.
        showCommonPopupText(null, list, "");
    }

    /**
     * 无标题、无列表，仅设置最后一项文字
     *
     * @param lastText
     */
    public void showPopupTitle(String lastText) {
        // Neither title nor list: the popup holds only the closing item with this text.
        showCommonPopupText(null, null, lastText);
    }

    /**
     * Neither title nor list, only the given closing button, through the DialogButton form of
     * showCommonPopup.
     */
    public void showPopupItem(DialogButton cancel) {
        showCommonPopup(null, null, cancel);
    }

    /**
     * 显示标题列表
     *
     * @param title
     * @param list
     */
    public void showPopupTitleList(String title, List<DialogButton> list) {
        // Title plus list, with an empty last text.
        showCommonPopupText(title, list, "");
    }

    /**
     * 显示列表，无标题
     *
     * @param list
     * @param lastbtn
     */
    public void showPopupListWithTitle(List<DialogButton> list, String lastbtn) {
        // No title, despite the method name; the closing item carries lastbtn.
        showCommonPopupText(null, list, lastbtn);
    }

    /**
     * 显示取消列表，无标题
     *
     * @param list
     * @param cancel
     */
    public void showPopupListWithCancel(List<DialogButton> list,
            DialogButton cancel) {
        // No title; the closing item is a full DialogButton with its own click action.
        showCommonPopup(null, list, cancel);
    }

    /**
     * Builds a CommonPopupDialog directly instead of going through the builder. The two cancel
     * flags come from the fields, and the old dialog is hidden, not dismissed.
     */
    public void showCommonPopup(String title, List<DialogButton> list,
            DialogButton cancel) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid.");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = new CommonPopupDialog(mContext, title, list, cancel);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    /**
     * 显示去掉标题的弹窗
     */
    public void showCommonPopupWithGone(String title, List<DialogButton> list,
            DialogButton cancel, boolean until3) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid.");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        // With until3 set, the popup's message TextView is removed from layout (GONE) before the
        // dialog is shown. The null check covers a popup that has no such view.
        mDialog = new CommonPopupDialog(mContext, title, list, cancel);
        if (until3) {
            if (((CommonPopupDialog) mDialog).getmMessageTv() != null) {
                ((CommonPopupDialog) mDialog).getmMessageTv().setVisibility(View.GONE);
            }
        }

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    public void showCommonPopupText(String title, List<DialogButton> list,
            String lasttext) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        // This constructor takes a plain string for the closing item, whereas showCommonPopup
        // passes a DialogButton.
        mDialog = new CommonPopupDialog(mContext, title, list, lasttext);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    /**
     * 在类中使用的同样方法，可以自定义 cancelable canceledOnTouchOutside
     *
     * @param title
     * @param list
     * @param lasttext
     * @param cancelable
     *            设置返回键可以点击消失
     * @param canceledOnTouchOutside
     *            设置点击空白区域可以消失
     */
    public void showCommonPopupCancelable(String title, List<DialogButton> list,
            String lasttext, boolean cancelable, boolean canceledOnTouchOutside) {
        // Same as showCommonPopupText, but the caller sets both cancel flags instead of the
        // fields.
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = new CommonPopupDialog(mContext, title, list, lasttext);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    public void showColoredPopup(int id, String title, List<DialogButton> list,
            DialogButton cancel) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        // The id is stored in the popup so that getPopupId can read it back while the popup is
        // visible.
        mDialog = new CommonPopupDialog(id, mContext, title, list, cancel);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    /**
     * Returns the popup's id only while a CommonPopupDialog is showing, and 0 in every other case.
     * A popup created with id 0 therefore looks the same as no popup.
     */
    public int getPopupId() {
        if (mDialog.isShowing() && mDialog instanceof CommonPopupDialog) {
            return ((CommonPopupDialog) mDialog).getId();
        }
        return 0;
    }

    public void showReportPopup(int typeFrom, long curUid, long targetUid,
            String title, String targetNick, String showNickName, Map<String, String> params,
            ReportPopupDialog.OnReportItemClickListener listener,
            DialogInterface.OnDismissListener DismissListener) {

        // Dismisses rather than hides the old dialog, then attaches the caller's dismiss listener.
        // Passing null sets no listener on the new dialog.
        if (!checkActivityValid()) {
            MLogger.info(this, "showReportPopupDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new ReportPopupDialog(mContext, typeFrom, curUid, targetUid, title,
                targetNick, showNickName, params, listener);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setOnDismissListener(DismissListener);
        mDialog.show();

    }

    /**
     * This method runs no checkActivityValid gate, so callers must make sure the context can still
     * show dialogs. It returns the dialog so the caller can fill it in after it is shown.
     */
    public ReportPopupDialog showReportPopupDefault() {

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new ReportPopupDialog(mContext);

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        return (ReportPopupDialog) mDialog;
    }

    /**
     * 动态令牌登录框
     *
     * @param title
     * @param msg
     * @param tips
     * @param isTokenErr
     * @param tokenLoginCallback
     */
    public void showDynamicTokenDialog(String title, String msg, String tips,
                                       boolean isTokenErr, final TokenLoginCallback tokenLoginCallback) {
        // The back key can never close this dialog, while outside touch follows the field. Passing
        // isTokenErr shows the error line; otherwise the layout's default visibility holds.
        // tokenLoginCallback must not be null, because the listeners call it without a check.
        if (!checkActivityValid()) {
            MLogger.info(this, "showDynamicTokenLoginDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_dynamic_token_dialog);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // ALWAYS_VISIBLE keeps the keyboard up for the token field, even if the window gains focus
        // again later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final EditText tokenPwd = (EditText) window.findViewById(R.id.dynamic_token);
        final TextView hw_err_tips = (TextView) window.findViewById(R.id.hw_token_error_tip);
        if (isTokenErr) {
            hw_err_tips.setVisibility(View.VISIBLE);
        }
        TextView Cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        // The callback runs before dismiss, and dismissing then fires the dismiss listener set at
        // the end of this method, which hides the loading progress.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tokenLoginCallback.onCancelLogin();
                mDialog.dismiss();
            }
        });
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        // The dismiss listener is cleared first, so a confirmed token does not send the
        // hide-loading notice. An input that trims to nothing, for example "  ", shows a toast and
        // keeps the dialog open, but the listener has already been removed.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.setOnDismissListener(null);
                String codePwd = tokenPwd.getText().toString().trim();
                if (!StringUtils.isEmpty(codePwd)) {
                    mDialog.dismiss();
                    tokenLoginCallback.onConfirmToken(codePwd);
                } else {
                    Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Enter on key-down confirms at once, with no empty check and no dismiss; returning true
        // consumes the key. Other keys, and the key-up event, pass through.
        tokenPwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 若是回车事件，则进行登录处理
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String codePwd = tokenPwd.getText().toString().trim();
                    tokenLoginCallback.onConfirmToken(codePwd);
                    MLogger.info(this, "enter to confirm");
                    return true;
                }
                return false;
            }
        });
        // Any dismiss that reaches this listener tells every IAuthClient to hide its loading
        // progress bar.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CoreManager.notifyClients(IAuthClient.class, "onHideLoadingProgressbar");
            }
        });
    }

    /**
     * 图片登录确认提示框
     */
    public void showPicLoginOkDialog(String title) {
        // A one-button notice that the back key cannot close. OK only dismisses. The title is set
        // even when empty.
        if (!checkActivityValid()) {
            MLogger.info(this, "showPicLoginOkDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_ok_dialog);
        TextView tv = (TextView) window.findViewById(R.id.tv_msg);
        tv.setText(title);
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 更新验证码
     * @param picImage
     * @param showFail
     */
    public boolean updatePicLoginDialog(Bitmap picImage, boolean showFail) {
        // Acts only while a dialog is showing. It returns true only when the current window holds
        // both the picture view and the failure view, which is how callers learn that the
        // picture-login layout is still on screen. A null bitmap keeps the old image but can still
        // return true.
        boolean result = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.show();
            Window window = mDialog.getWindow();
            RecycleImageView image = (RecycleImageView) window.findViewById(R.id.pic_login_image);
            if (image != null && picImage != null) {
                image.setImageBitmap(picImage);
            }
            View errorTips = window.findViewById(R.id.pic_login_fail_msg);
            if (errorTips != null) {
                errorTips.setVisibility(showFail ? View.VISIBLE : View.INVISIBLE);
            }
            if (image != null && errorTips != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike most methods, this one reuses whatever dialog mDialog holds, even a popup from an
     * earlier call, and replaces its content. Its back-key flag is left as it was. Outside touch
     * is turned off here and restored by the dismiss listener.
     */
    public void showPicLoginDialog(final String title, final String okText, final String Canceltext, boolean showFail, Bitmap picImage,
                                   final PicLoginCallback picLoginCallback) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showPicLoginDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_dialog);
        final TextView picLoginTitle = (TextView) window.findViewById(R.id.pic_login_title);
        final EditText picLoginInput = (EditText) window.findViewById(R.id.pic_login_input);
        final TextView picLoginFailMsg = (TextView) window.findViewById(R.id.pic_login_fail_msg);
        final RecycleImageView picLoginImage = (RecycleImageView) window.findViewById(R.id.pic_login_image);
        final TextView picLoginChange = (TextView) window.findViewById(R.id.pic_login_change);
        final TextView confirm = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        final TextView cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            picLoginTitle.setText(title);
        }
        if (!TextUtils.isEmpty(Canceltext)) {
            cancel.setText(Canceltext);
        }
        if (!TextUtils.isEmpty(okText)) {
            confirm.setText(okText);
        }

        // INVISIBLE rather than GONE, so the failure line keeps its space and the layout does not
        // jump when it toggles.
        picLoginFailMsg.setVisibility(showFail ? View.VISIBLE : View.INVISIBLE);
        picLoginImage.setImageBitmap(picImage);

        // The input is cleared after a refresh, so a code typed for the old picture is not
        // submitted against the new one.
        picLoginChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picLoginCallback != null) {
                    picLoginCallback.onRefresh(mDialog);
                    picLoginInput.setText("");
                }
            }
        });

        // Neither confirm nor Enter dismisses. The callback gets the dialog and the input so that
        // it can read the code and close or update the dialog itself.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picLoginCallback != null) {
                    picLoginCallback.onConfirm(mDialog, picLoginInput);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (picLoginCallback != null) {
                    picLoginCallback.onCancel();
                }
            }
        });

        picLoginInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 若是回车事件，则进行登录处理
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (picLoginCallback != null) {
                        picLoginCallback.onConfirm(mDialog, picLoginInput);
                    }
                    MLogger.info(this, "enter to confirm");
                    return true;
                }
                return false;
            }
        });
        // Restoring outside-touch cancelling matters because the same dialog object may be reused
        // by later show methods that do not set the flag.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CoreManager.notifyClients(IAuthClient.class, "onHideLoadingProgressbar");
                mDialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    /**
     * Reuses the current dialog with the picture-login layout, like showPicLoginDialog. A
     * picVerifyCode of 0 or 4 hides the failure line, and any other value, for example 1, shows
     * it. picLoginCallback must not be null, because every listener calls it directly.
     */
    public void showVerificationDialog(final String title, final String okMsg, final String cancelMsg, final int picVerifyCode,
                                       Bitmap picImage, final PicLoginCallback picLoginCallback) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showVerificationDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_dialog);
        final TextView picLoginTitle = (TextView) window.findViewById(R.id.pic_login_title);
        final EditText picLoginInput = (EditText) window.findViewById(R.id.pic_login_input);
        final TextView picLoginFailMsg = (TextView) window.findViewById(R.id.pic_login_fail_msg);
        final RecycleImageView picLoginImage = (RecycleImageView) window.findViewById(R.id.pic_login_image);
        final TextView picLoginChange = (TextView) window.findViewById(R.id.pic_login_change);
        final TextView confirm = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        final TextView cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (!EmptyUtils.empty(title)) {
            picLoginTitle.setText(title);
        }
        if (!EmptyUtils.empty(cancelMsg)) {
            cancel.setText(cancelMsg);
        }
        if (!EmptyUtils.empty(okMsg)) {
            confirm.setText(okMsg);
        }
        if (picVerifyCode != 0 && picVerifyCode != 4) {
            picLoginFailMsg.setVisibility(View.VISIBLE);
        } else {
            picLoginFailMsg.setVisibility(View.INVISIBLE);
        }
        picLoginImage.setImageBitmap(picImage);

        picLoginChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picLoginCallback.onRefresh(mDialog);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picLoginCallback.onConfirm(mDialog, picLoginInput);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();

                picLoginCallback.onCancel();
            }
        });

        picLoginInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 若是回车事件，则进行登录处理
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    picLoginCallback.onConfirm(mDialog, picLoginInput);
                    MLogger.info(this, "enter to confirm");
                    return true;
                }
                return false;
            }
        });
        // Every dismiss, including one started by the callback after a good code, cancels the
        // pending verification in IVerificationCore.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CoreManager.getCore(IVerificationCore.class).cancelVerify();
            }
        });
    }

    /**
     * 显示确认提示框，带点击事件的CharSequence
     *
     * @param title
     * @param cancelable
     * @param okCallback
     */
    public void showConfirmDialog(CharSequence title, boolean cancelable,
            final OkCancelCallback okCallback) {
        // Uses fixed confirm and cancel labels, with the given back-key flag also applied to
        // outside touch.
        showOkCancelDialogTitled(title, "确定", "取消", cancelable, okCallback);
    }

    /**
     * 显示确认提示框，带点击事件的CharSequence
     *
     * @param title
     * @param ok
     * @param cancel
     * @param okCallback
     */
    public void showConfirmTextDialog(CharSequence title, CharSequence ok,
            CharSequence cancel, final OkCancelCallback okCallback) {
        // Takes the back-key flag from the field instead of an argument.
        showOkCancelDialogTitled(title, ok, cancel, cancelable, okCallback);
    }

    /**
     * A color of 0 for either button keeps the layout's color; any other value is used as an ARGB
     * int. Null or empty labels keep the layout's text.
     */
    public void showColoredOkCancelDialog(CharSequence title, CharSequence ok,
            int c_ok, CharSequence cancel, int c_cancel, boolean cancelable,
            final OkCancelCallback okCallback) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (c_ok != 0) {
            ok_text.setTextColor(c_ok);
        }
        if (!TextUtils.isEmpty(ok)) {
            ok_text.setText(ok);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (c_cancel != 0) {
            cancel_text.setTextColor(c_cancel);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancel_text.setText(cancel);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });
    }

    /**
     * 显示确认有主题对话框
     *
     * @param title
     * @param ok
     * @param cancel
     * @param cancelable
     *            是否可以返回键取消对话框
     * @param okCancelCallback
     *            确定取消回调
     */
    public void showOkCancelDialogTitled(CharSequence title, CharSequence ok,
            CharSequence cancel, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // The standard two-button dialog; most of the other two-button helpers and overloads here
        // end up in this method. The title goes into the message view. Both buttons dismiss first
        // and then notify, so a callback may open the next dialog through this helper.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            ok_text.setText(ok);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancel_text.setText(cancel);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }
            }
        });

    }

    /**
     * @param message
     * @param okText
     * @param cancelText
     * @param cancelable
     * @param LineSpacingExtra
     * @param LineSpacingMulti
     * @param okCallback
     */
    public void showOkCancelLineSpacing(CharSequence message,
            CharSequence okText, CharSequence cancelText, boolean cancelable,
            float LineSpacingExtra, float LineSpacingMulti,
            final OkCancelCallback okCallback) {

        // Line spacing applies only when neither value is -1. For example, extra 4 and multiplier
        // 1.2 are applied, while extra -1 skips the call whatever the multiplier is.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_content_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (LineSpacingExtra != -1 && LineSpacingMulti != -1) {
            txt_msg.setLineSpacing(LineSpacingExtra, LineSpacingMulti);
        }
        if (!TextUtils.isEmpty(message)) {
            txt_msg.setText(message);
        }
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });
    }

    /**
     * @param title
     * @param okText
     * @param cancelText
     * @param cancelable
     * @param okCallback
     */
    public void showSpannableOkCancel(SpannableString title, String okText,
            String cancelText, boolean cancelable,
            final OkCancelCallback okCallback) {

        // Takes a SpannableString title, so styled spans reach the view. Outside touch comes from
        // the field, not from the cancelable argument.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid..");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }
        TextView ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });
    }

    /**
     * 显示带颜色的确定取消对话框
     *
     * @param title
     * @param ok
     * @param c_ok
     * @param cancel
     * @param c_cancel
     * @param cancelable
     * @param okCallback
     */
    public void showOkCancelColorDialog(CharSequence title, CharSequence ok,
            int c_ok, CharSequence cancel, int c_cancel, boolean cancelable,
            final OkCancelCallback okCallback) {

        // Follows the same steps as showColoredOkCancelDialog: a color of 0 keeps the layout color
        // and empty labels keep the layout text.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(com.ixnofen.R.layout.layout_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (c_ok != 0) {
            ok_text.setTextColor(c_ok);
        }
        if (!TextUtils.isEmpty(ok)) {
            ok_text.setText(ok);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (c_cancel != 0) {
            cancel_text.setTextColor(c_cancel);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancel_text.setText(cancel);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });

    }

    /**
     * 仅显示一个可以进度旋转按钮的等待框
     *
     * @param message
     * @param cancelable
     *            设置返回键可以点击消失
     * @param canceledOnTouchOutside
     *            设置点击空白区域可以消失
     * @param style
     * @param dismissListener
     * @return 水平进度条
     */
    public ProgressBar showProgressBarDialog(String message, boolean cancelable,
            boolean canceledOnTouchOutside, int style,
            DialogInterface.OnDismissListener dismissListener) {

        // Returns null when the activity check fails; otherwise it returns the layout's horizontal
        // bar for the caller to drive. style goes straight to setVisibility on the loading
        // spinner, so it must be VISIBLE, INVISIBLE or GONE.
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressBarDialog ActivityInvalid");
            return null;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        // With recreateDialog off, the same dialog is shown again with new content, and any
        // earlier dismiss listener stays unless one is passed in.
        if (recreateDialog) {
            mDialog = builder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (mContext != null) {
            mDialog.show();
        }

        // Dialog.setContentView is used here instead of the window call. It also replaces the
        // AlertDialog's own layout because show() has already run.
        mDialog.setContentView(com.ixnofen.R.layout.layout_progress_bar_dialog);
        ProgressBar progressBar = (ProgressBar) mDialog
                .findViewById(com.ixnofen.R.id.loading_progress);
        progressBar.setVisibility(style);
        TextView tv = (TextView) mDialog.findViewById(com.ixnofen.R.id.tv_tip);
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }

        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }

        return (ProgressBar) mDialog.findViewById(com.ixnofen.R.id.progress_horizontal);

    }

    /**
     *
     * @param recreate
     *            是否每次显示时重新创建对话框
     */
    public void setRecreateDialog(boolean recreate) {
        // Affects only the progress and IM voice methods, which are the only ones that read this
        // flag.
        recreateDialog = recreate;
    }

    /**
     * 加载条对话框
     *
     * @param context
     * @param message
     */
    public void showCancelableProgress(Context context, String message) {
        // Uses the back-key flag from the field and passes no dismiss listener.
        showProgressDialog(context, message, cancelable);
    }

    /**
     * 加载条对话框
     *
     * @param context
     * @param message
     * @param cancelable
     *            设置返回键可以点击消失
     */
    public void showProgressDialog(final Context context,
            final String message, final boolean cancelable) {
        // Forwards with no dismiss listener, which keeps any listener already on a reused dialog.
        showProgressDialogListener(context, message, cancelable, null);
    }

    /**
     * 加载条对话框
     *
     * @param context
     * @param message
     * @param cancelable
     *            设置返回键可以点击消失
     * @param canceledOnTouchOutside
     *            设置点击空白区域可以消失
     */
    public void showProgressDialogOptions(final Context context,
            final String message, final boolean cancelable,
            final boolean canceledOnTouchOutside) {
        // Same path with the caller's outside-touch flag instead of the field.
        showProgressDialogFull(context, message, cancelable,
                canceledOnTouchOutside, null);
    }

    public void showProgressDialogListener(final Context context,
            final String message, final boolean cancelable,
            DialogInterface.OnDismissListener dismissListener) {
        // Supplies the field's outside-touch flag to the full method.
        showProgressDialogFull(context, message, cancelable,
                canceledOnTouchOutside, dismissListener);
    }

    /**
     * The spinner dialog used by the progress wrappers. The message view is the same tv_tip that
     * setProgress later rewrites with a percentage, so setText, setMax and setProgress work on
     * this dialog while it shows.
     */
    public void showProgressDialogFull(final Context context,
            final String message, final boolean cancelable,
            boolean canceledOnTouchOutside,
            DialogInterface.OnDismissListener dismissListener) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        if (recreateDialog) {
            mDialog = builder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (mContext != null) {
            mDialog.show();
        }

        mDialog.setContentView(R.layout.layout_progress_dialog);
        TextView tv = (TextView) mDialog.findViewById(com.ixnofen.R.id.tv_tip);
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }

        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }

    }

    /**
     * 显示IM语音框
     *
     * @param context
     * @param message
     */
    public void showImVoiceDialogDefault(final Context context,
            final String message) {
        // Uses the field's back-key flag and no dismiss listener.
        showImVoiceDialog(context, message, cancelable, null);
    }

    /**
     * @param context
     * @param message
     * @param cancelable
     *            设置返回键可以点击消失
     * @param dismissListener
     */
    public void showImVoiceDialog(final Context context, final String message,
            final boolean cancelable,
            DialogInterface.OnDismissListener dismissListener) {
        // Outside touch is not set here, so a new dialog keeps the AlertDialog default and a
        // reused one keeps its earlier setting. Empty messages leave the layout's text.
        if (!checkActivityValid()) {
            MLogger.info(this, "showImVoiceDialog ActivityInvalid");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        if (recreateDialog) {
            mDialog = builder.create();
        }

        mDialog.setCancelable(cancelable);
        if (mContext != null) {
            mDialog.show();
        }
        mDialog.setContentView(com.prinoto.R.layout.toast_layout_imvoice);
        TextView tv = (TextView) mDialog.findViewById(com.prinoto.R.id.tv_text);
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }

        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }

    }

    /**
     * 显示进度提示
     *
     * @param prefix
     *            进度前面文字前缀
     */
    public void setText(final String prefix) {
        // Only stores the prefix. It shows up at the next setProgress call, not immediately.
        progressPrefix = prefix;
    }

    /**
     * Pair it with setProgress; leaving it at 0 turns setProgress into a no-op.
     */
    public void setMax(int max) {
        mProgressMax = max;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Integer percent of progress over max. With max 200 and progress 50, 50*100/200 = 25
        // shows prefix plus "25%". With max 3 and progress 1, the truncation gives 33.
        // progress*100 overflows int above about 21 million. The current dialog must contain
        // tv_tip.
        if (mDialog != null && mDialog.isShowing() && mProgressMax > 0) {
            TextView tv = (TextView) mDialog.findViewById(com.ixnofen.R.id.tv_tip);
            tv.setText(progressPrefix + progress * 100 / mProgressMax + "%");
        }
    }

    /**
     * Hides without dismissing, so no dismiss listener runs and isDialogShowing returns false
     * afterwards.
     */
    public void hideDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    /**
     * 显示设置网络框
     */
    public void showNetworkDialog() {
        // Both buttons already dismiss the dialog before the callback runs. Pressing OK opens the
        // system network settings from the context.
        showOkCancelDialogTitled(
                mContext.getString(R.string.str_network_not_available),
                mContext.getString(R.string.str_network_setting),
                mContext.getString(com.prinoto.R.string.cancel),
                true,
                new OkCancelCallback() {
                    @Override
                    public void onOk() {
                        NetworkUtils.openNetworkSettings(mContext);
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 简单输入框
     *
     * @param title
     * @param description
     * @param text
     * @param inputHint
     * @param cancelable
     * @param inputCallback
     */
    public void showInputDialog(final String title,
                                final String description,
                                final String text,
                                final String inputHint,
                                final String okText,
                                boolean cancelable,
                                final boolean showInput,
                                final boolean autoHideIme,
                                final InputCallback inputCallback) {
        // Outside-touch cancelling is not set, so the new AlertDialog keeps its default. okText,
        // text and the flags are read inside listeners, so their values at call time are what
        // count.
        if (!checkActivityValid()) {
            MLogger.info(this, "showInputDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_input_dialog);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView tv_title = (TextView) window.findViewById(com.ixnofen.R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        final EditText etInput = (EditText) window.findViewById(com.ixnofen.R.id.et_input_text);
        // The keyboard is requested on the first layout pass in which the field has focus, once a
        // focused view actually exists. The listener then removes itself; before API 16 the
        // removal method has its older name.
        if (showInput) {
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (etInput.isFocused()) {
                        KeyboardUtils.showKeyboard((Activity) mContext, etInput);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            etInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(inputHint)) {
            etInput.setHint(inputHint);
        }

        if (!TextUtils.isEmpty(description)) {
            TextView tv_desc = (TextView) window.findViewById(com.ixnofen.R.id.tv_description);
            tv_desc.setText(description);
            tv_desc.setVisibility(View.VISIBLE);
        }

        final TextView btnOk = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        // Checked with != null rather than isEmpty, so an empty okText blanks the button's label
        // instead of keeping the layout text.
        if (okText != null) {
            btnOk.setText(okText);
        }

        View btnCancel = window.findViewById(com.prinoto.R.id.btn_cancel);
        // Pre-filled text enables OK right away. Without it, OK keeps the layout's initial state
        // until the first edit.
        if (text != null) {
            etInput.setText(text);
            btnOk.setEnabled(true);
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Text that is blank after ValidUtils.isBlank, such as only spaces, disables OK.
            // Anything else enables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (ValidUtils.isBlank(s.toString())) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
            }
        });
        // confirm's return value decides whether the dialog closes. The keyboard is hidden per
        // autoHideIme either way, so a rejected input returning false leaves the dialog open with
        // the keyboard down.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean canClose = true;
                if (inputCallback != null) {
                    String editText = etInput.getText().toString();
                    canClose = inputCallback.confirm(editText);
                }
                if (autoHideIme) {
                    KeyboardUtils.hideKeyboard((Activity) mContext, etInput);
                }
                if (canClose) dismissDialog();
            }
        });
        // Cancel always closes, after notifying the callback and optionally hiding the keyboard.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputCallback != null) {
                    inputCallback.cancel();
                }
                if (autoHideIme) {
                    KeyboardUtils.hideKeyboard((Activity) mContext, etInput);
                }
                dismissDialog();
            }
        });
    }

    /**
     * 显示带默认输入内容和提示的输入框
     *
     * @param title
     * @param description
     * @param text
     * @param inputHint
     * @param cancelable
     * @param autoClose
     * @param inputCallback
     */
    public void showInputDialogHint(final String title,
                                    final String description,
                                    final String text,
                                    final String inputHint,
                                    boolean cancelable,
                                    final boolean showInput,
                                    final boolean autoClose,
                                    final InputCallback inputCallback) {
        // okText is null, so the layout's label stays. This method's autoClose flag is passed on
        // as autoHideIme, which controls only keyboard hiding.
        showInputDialog(title, description, text, inputHint, null, cancelable, showInput, autoClose, inputCallback);
    }

    /**
     * 显示带描述的输入框
     *
     * @param title
     * @param description
     * @param inputHint
     * @param cancelable
     * @param autoClose
     * @param inputCallback
     */
    public void showInputDialogDesc(final String title,
                                    final String description,
                                    final String inputHint,
                                    boolean cancelable,
                                    final boolean showInput,
                                    final boolean autoClose,
                                    final InputCallback inputCallback) {
        // No pre-filled text, so OK starts in the layout's default state.
        showInputDialogHint(title, description, null, inputHint, cancelable, showInput, autoClose, inputCallback);
    }

    public void showInputDialogNoValue(final String title,
                                       final String inputHint,
                                       boolean cancelable,
                                       final boolean showInput,
                                       final boolean autoClose,
                                       final InputCallback inputCallback) {
        // No description, so the description view keeps its layout visibility.
        showInputDialogDesc(title, null, inputHint, cancelable, showInput, autoClose, inputCallback);
    }

    public void showInputDialogSimple(final String title,
                                      boolean cancelable,
                                      final boolean showInput,
                                      final boolean autoClose,
                                      final InputCallback inputCallback) {
        // No hint either; the EditText shows only the layout's own hint.
        showInputDialogNoValue(title, null, cancelable, showInput, autoClose, inputCallback);
    }

    /**
     * Uses a plain Dialog with its own style instead of the AlertDialog builder. The input is
     * capped at inputMaxLength characters, and a cap of 0 blocks all typing. confirm's return
     * value is ignored everywhere in this dialog, and nothing here dismisses it on confirm.
     */
    public void showNumberInputDialog(final String inputHint,
                                      boolean cancelable,
                                      boolean canceledOnTouchOutside,
                                      int inputMaxLength,
                                      final InputCallback inputCallback) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showSimpleNumberInputDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = new Dialog(mContext, com.prinoto.R.style.Dialog_Simple_Number_Input);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_input_number);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A tap on the root view only notifies cancel; the callback has to close the dialog.
        window.findViewById(com.ixnofen.R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputCallback != null) {
                    inputCallback.cancel();
                }
            }
        });

        final EditText etInput = (EditText) window.findViewById(com.ixnofen.R.id.et_input_text);
        if (!TextUtils.isEmpty(inputHint)) {
            etInput.setHint(inputHint);
        }
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});

        // The Done action confirms. Returning false lets the IME's default Done handling still run
        // afterwards.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (inputCallback != null) {
                        String editText = etInput.getText().toString();
                        inputCallback.confirm(editText);
                    }
                }
                return false;
            }
        });

        View btnOk = window.findViewById(com.prinoto.R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputCallback != null) {
                    String editText = etInput.getText().toString();
                    inputCallback.confirm(editText);
                }
            }
        });

        // Runs when the dialog is cancelled by the back key or an outside touch, not on a plain
        // dismiss.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (inputCallback != null) {
                    inputCallback.cancel();
                }
            }
        });
    }

    /**
     * Reuses the current dialog and the picture layout. The refresh link is GONE, so its listener
     * cannot be reached. A dismiss listener left on this same dialog by showPicLoginDialog or
     * showVerificationDialog stays attached. A non-zero failType shows the failure line, and 0
     * collapses it with GONE.
     */
    public void showPicAddFriendGroupDialog(String title, final String okText, final String Canceltext, int failType, Bitmap picImage,
                                            final PicLoginCallback picLoginCallback) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showPicAddFriendGroupDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_dialog);
        final TextView picLoginTitle = (TextView) window.findViewById(R.id.pic_login_title);
        final EditText picLoginInput = (EditText) window.findViewById(R.id.pic_login_input);
        final TextView picLoginFailMsg = (TextView) window.findViewById(R.id.pic_login_fail_msg);
        final RecycleImageView picLoginImage = (RecycleImageView) window.findViewById(R.id.pic_login_image);
        final TextView picLoginChange = (TextView) window.findViewById(R.id.pic_login_change);
        final TextView confirm = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        final TextView cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        picLoginChange.setVisibility(View.GONE);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            picLoginTitle.setText(title);
        }
        if (!TextUtils.isEmpty(Canceltext)) {
            cancel.setText(Canceltext);
        }
        if (!TextUtils.isEmpty(okText)) {
            confirm.setText(okText);
        }

        if (failType != 0) {
            picLoginFailMsg.setVisibility(View.VISIBLE);
        } else {
            picLoginFailMsg.setVisibility(View.GONE);
        }
        picLoginImage.setImageBitmap(picImage);

        picLoginChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picLoginCallback.onRefresh(mDialog);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picLoginCallback.onConfirm(mDialog, picLoginInput);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss here, the reverse of the cancel order in
                // showPicLoginDialog.
                picLoginCallback.onCancel();
                mDialog.dismiss();
            }
        });
    }

    /**
     * A single-feature list passed to RichTextManager, so only that feature is rendered in the
     * ticket link.
     */
    private List<RichTextManager.Feature> ticketFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.CHANNELAIRTICKET);
    }};

    /**
     * Neither the back key nor an outside touch can close this dialog. The ticket view shows the
     * rendered link. For topSid 100 and subSid 200 the link carries "sid=100&subid=200" inside its
     * bracketed form.
     */
    public void showFlyTicketDialog(final long topSid, final long subSid, final String title, final ShareTicketCallback cb) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showFlyTickWin ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_share_fly_dialog);
        TextView ticket = (TextView) window.findViewById(R.id.fly_ticket);
        TextView intro = (TextView) window.findViewById(R.id.fly_title);
        final EditText tosay = (EditText) window.findViewById(R.id.fly_tosay);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ticket.setText(RichTextManager.getInstance().renderFeatures(mContext,
                buildTicketLink(topSid, subSid), ticketFeatures));

        if (!TextUtils.isEmpty(title)) {
            intro.setText(title);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the link text and the typed note, using "" when getText returns null. It
                // then reports the send action with the current user id, even when cb is null,
                // hides the keyboard and dismisses.
                if (cb != null) {
                    String content = buildShareText(topSid, subSid, title);
                    cb.onSend(content, tosay.getText() != null ? tosay
                            .getText().toString() : "");
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId(),
                        "AirTicket", "Send");
                KeyboardUtils.hideKeyboard((Activity) mContext, tosay);
                mDialog.dismiss();
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel notifies before dismissing and sends no statistic.
                if (cb != null) {
                    cb.onCancel();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * The same link as buildTicketLink, followed by a newline and the title. A null title is
     * appended as the text "null".
     */
    private String buildShareText(long topSid, long subSid, String title) {
        return "yy://pd-[sid=" + topSid + "&subid=" + subSid + "]\n" + title;
    }

    /**
     * Produces the bare bracketed link with both ids inserted as decimal numbers.
     */
    private String buildTicketLink(long topSid, long subSid) {
        return "yy://pd-[sid=" + topSid + "&subid=" + subSid + "]";
    }

    /**
     * 显示确定取消对话框，带字体颜色
     *
     * @param title
     * @param content
     * @param okText
     * @param c_ok
     * @param cancelText
     * @param c_cancel
     * @param cancelable
     * @param okCancelCallback
     */
    public void showOkCancelTitleDialog(String title, String content,
            String okText, int c_ok, String cancelText, int c_cancel,
            boolean cancelable, final OkCancelCallback okCancelCallback) {

        // Title and content go in separate views of the titled layout. A color of 0 keeps the
        // layout color, and cancelable applies to both the back key and outside touch.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_title_ok_cancel_dialog);

        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }
        TextView txt_content = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            txt_content.setText(content);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (c_ok != 0) {
            ok_text.setTextColor(c_ok);
        }
        if (!TextUtils.isEmpty(okText)) {
            ok_text.setText(okText);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (c_cancel != 0) {
            cancel_text.setTextColor(c_cancel);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancel_text.setText(cancelText);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * 显示确定取消对话框，带点击事件的CharSequence
     *
     * @param title
     * @param content
     * @param okText
     * @param c_ok
     * @param cancelText
     * @param c_cancel
     * @param cancelable
     * @param okCallback
     */
    public void showOkCancelTitleCharDialog(String title,
            CharSequence content, String okText, int c_ok, String cancelText,
            int c_cancel, boolean cancelable,
            final OkCancelCallback okCallback) {
        // Same as showOkCancelTitleDialog, but the content is a CharSequence, so styled or
        // clickable spans reach the view. No movement method is set, though, so spans do not
        // respond to taps.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_title_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }
        TextView txt_content = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            txt_content.setText(content);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (c_ok != 0) {
            ok_text.setTextColor(c_ok);
        }
        if (!TextUtils.isEmpty(okText)) {
            ok_text.setText(okText);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (c_cancel != 0) {
            cancel_text.setTextColor(c_cancel);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancel_text.setText(cancelText);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });
    }

    /**
     * 提示框
     * @param title
     * @param message
     * @param okMsg
     * @param cancelMsg
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param okCancelCallback
     */
    public void showTitleMessageOkCancel(CharSequence title,
            CharSequence message, CharSequence okMsg, CharSequence cancelMsg,
            boolean canceledOnTouchOutside, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // Centered title, centered plain message and no tap handling on the message.
        showTitleMessageClickableOkCancel(title, true, true, message, false,
                okMsg, cancelMsg, canceledOnTouchOutside, cancelable,
                okCancelCallback);
    }

    /**
     * 提示框
     * @param title
     * @param message
     * @param isCenter
     * @param okMsg
     * @param cancelMsg
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param okCancelCallback
     */
    public void showTitleMessageOkCancelAlt(CharSequence title,
            CharSequence message, boolean isCenter, CharSequence okMsg,
            CharSequence cancelMsg, boolean canceledOnTouchOutside,
            boolean cancelable, final OkCancelCallback okCancelCallback) {
        // Centered title, with the caller choosing whether the message is centered.
        showTitleMessageClickableOkCancel(title, true, isCenter, message,
                false, okMsg, cancelMsg, canceledOnTouchOutside, cancelable,
                okCancelCallback);
    }

    public void showTitleMessageClickableOkCancel(CharSequence title,
            boolean isTitleCenter, boolean isCenter, CharSequence message,
            boolean isClickableMsg, CharSequence okMsg, CharSequence cancelMsg,
            boolean canceledOnTouchOutside, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // Neither button dismisses here; the callback must close the dialog, for example with
        // dismissDialog. okMsg and cancelMsg must not be null, because their length() is read.
        if (!checkActivityValid()) {
            MLogger.info(this,
                    "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_title_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (isTitleCenter) {
            txt_msg.setGravity(Gravity.CENTER);
        } else {
            txt_msg.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }
        TextView txt_content = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);

        if (isCenter) {
            txt_content.setGravity(Gravity.CENTER);
        } else {
            txt_content.setGravity(Gravity.LEFT);
        }

        if (!TextUtils.isEmpty(message)) {
            txt_content.setText(message);
        }
        // LinkMovementMethod makes ClickableSpans in the message respond to taps.
        if (isClickableMsg) {
            txt_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btn_ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        btn_ok.setText(okMsg);
        // Labels longer than 4 characters get a fixed size: 14sp on screens at most 480 pixels
        // wide, otherwise 16sp. A 5-character label on a 720-pixel screen becomes 16sp, while a
        // 4-character label keeps the layout's size.
        if (okMsg.length() > 4) {
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            if (w <= 480) {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        btn_cancel.setText(cancelMsg);
        if (cancelMsg.length() > 4) {
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            if (w <= 480) {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }

            }
        });
    }

    public void showTitleMessageClickableOk(CharSequence title,
            boolean isTitleCenter, boolean isCenter, CharSequence message,
            boolean isClickableMsg, CharSequence okMsg,
            boolean canceledOnTouchOutside, boolean cancelable,
            final OkCallback okCallback) {
        // The one-button form of showTitleMessageClickableOkCancel. OK does not dismiss either,
        // and okMsg must not be null.
        if (!checkActivityValid()) {
            MLogger.info(this,
                    "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_title_ok_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (isTitleCenter) {
            txt_msg.setGravity(Gravity.CENTER);
        } else {
            txt_msg.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }
        TextView txt_content = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);

        if (isCenter) {
            txt_content.setGravity(Gravity.CENTER);
        } else {
            txt_content.setGravity(Gravity.LEFT);
        }

        if (!TextUtils.isEmpty(message)) {
            txt_content.setText(message);
        }
        if (isClickableMsg) {
            txt_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btn_ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        btn_ok.setText(okMsg);
        if (okMsg.length() > 4) {
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            if (w <= 480) {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    /**
     * 显示新的带html的对话框（带Lable）
     *
     * @param title
     * @param message
     * @param ok
     * @param cancel
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param okCancelCallback
     */
    public void showHtmlTitleMessageOkCancel(CharSequence title,
            CharSequence message, CharSequence ok, CharSequence cancel,
            boolean canceledOnTouchOutside, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // Only String instances are parsed as HTML. Any other CharSequence, such as a
        // SpannableString, leaves the layout's text. ok and cancel must not be null, because their
        // length() is read.
        if (!checkActivityValid()) {
            MLogger.info(this,
                    "showTitleMessageOkCancelDialog2 ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_title_ok_cancel_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title) && title instanceof String) {
            String text = (String) title;
            Spanned spanned = Html.fromHtml(text);
            txt_msg.setText(spanned);
        }
        TextView txt_content = (TextView) window
                .findViewById(com.ixnofen.R.id.message_content);
        if (!TextUtils.isEmpty(message) && message instanceof String) {
            String text = (String) message;
            Spanned spanned = Html.fromHtml(text);
            txt_content.setText(spanned);
        }
        TextView btn_ok = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
        // The same rule as in showTitleMessageClickableOkCancel: more than 4 characters gives 14sp
        // at 480 pixels wide or less, and 16sp above.
        if (ok.length() > 4) {
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            if (w <= 480) {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            btn_cancel.setText(cancel);
        }
        if (cancel.length() > 4) {
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            if (w <= 480) {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * 功能：显示1931上传类型选择对话框
     *
     * @param activity
     * @param cb
     */
    public void show1931UploadDialog(final Activity activity,
            final PhotoPickCallback cb) {
        // Builds a three-item popup with a cancel entry. It uses the activity argument for strings
        // and the popup, not mContext. Each action calls cb first and then dismisses mDialog,
        // which by click time is this popup, so cb must not be null.
        if (!checkActivityValid()) {
            MLogger.info(this, "show1931UploadDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        List<DialogButton> buttons = new ArrayList<>();

        buttons.add(new DialogButton(activity.getString(R.string.str_1931_choice_pic), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                cb.onPickPhoto();
                mDialog.dismiss();
            }
        }));
        buttons.add(new DialogButton(activity.getString(R.string.str_1931_choice_video), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                cb.onPickVideo();
                mDialog.dismiss();
            }
        }));
        buttons.add(new DialogButton(activity.getString(R.string.str_1931_choice_audio), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                cb.onPickAudio();
                mDialog.dismiss();
            }
        }));

        DialogButton lasttext = new DialogButton(activity.getString(R.string.str_cancel), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                mDialog.dismiss();
            }
        });

        // Always closable by the back key and by outside touch, whatever the fields say.
        mDialog = new CommonPopupDialog(activity,
                activity.getString(R.string.str_1931_choice_title), buttons,
                lasttext);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

    }

    public void show1931ShortcutDialog(CharSequence title, CharSequence ok,
            CharSequence cancel, boolean cancelable,
            final OkCancelCallback okCallback, String url) {
        // Returns without logging when the check fails. The icon loads from url with the small
        // decode options, and the drawable shows while loading or on failure.
        if (!checkActivityValid()) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_1931_shortcut_dialog);
        RecycleImageView img = (RecycleImageView) window.findViewById(R.id.message_icon);
        ImageLoader.getInstance().loadImage(url, img, DecodeOptions.getSmallOptions(), R.drawable.icon_sharpgirl_shortcut_dialog);

        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txt_msg.setText(title);
        }

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            ok_text.setText(ok);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancel_text.setText(cancel);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onCancel();
                }
            }
        });
    }

    /**
     * Forwards with no dismiss listener and the field's outside-touch flag.
     */
    public void showProgressDialogSimple(final Context context,
            final String message, final boolean cancelable) {
        showProgressDialogWithListener(context, message, cancelable, null);
    }

    /**
     * Unlike showProgressDialogFull, this sets the message even when it is null or empty, which
     * blanks the layout's tip text.
     */
    public void showProgressDialogWithListener(final Context context,
            final String message, final boolean cancelable,
            DialogInterface.OnDismissListener dismissListener) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        if (recreateDialog) {
            mDialog = builder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (mContext != null) {
            mDialog.show();
        }

        mDialog.setContentView(R.layout.layout_progress_dialog);
        TextView tv = (TextView) mDialog.findViewById(com.ixnofen.R.id.tv_tip);
        tv.setText(message);

        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }

    }

    /**
     * 强制更新对话框
     *
     * @param skipIfShowing
     *            为 true 时，已有对话框显示则不再显示
     */
    public void showForceUpdateDialog(boolean skipIfShowing, CharSequence message,
            CharSequence ok, CharSequence cancel, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // With skipIfShowing true and any dialog already visible, nothing happens. With it false,
        // the update dialog always replaces the current one. For example, a visible progress
        // spinner plus skipIfShowing true leaves the spinner on screen.
        if (!checkActivityValid()) {
            MLogger.info(this, "showForceUpdateDialog ActivityInvalid..");
            return;
        }
        if (!skipIfShowing || !mDialog.isShowing()) {
            showUpdateDialog(message, ok, cancel, cancelable, okCancelCallback);
        }
    }

    /**
     * 更新对话框，内容可滚动
     */
    public void showUpdateDialog(CharSequence message, CharSequence ok,
            CharSequence cancel, boolean cancelable,
            final OkCancelCallback okCancelCallback) {
        // A two-button dialog whose message can scroll. cancelable covers both the back key and
        // outside touch.
        if (!checkActivityValid()) {
            MLogger.info(this, "showUpdateDialog ActivityInvalid..");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = builder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_update_dialog);
        TextView txt_msg = (TextView) window.findViewById(com.prinoto.R.id.message);
        if (!TextUtils.isEmpty(message)) {
            txt_msg.setText(message);
        }
        // ScrollingMovementMethod lets a message taller than the view scroll inside the TextView
        // instead of being cut off.
        txt_msg.setMovementMethod(new ScrollingMovementMethod());

        TextView ok_text = (TextView) window.findViewById(com.prinoto.R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            ok_text.setText(ok);
        }
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        TextView cancel_text = (TextView) window.findViewById(com.prinoto.R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancel_text.setText(cancel);
        }
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * Pairs the clicked view with its index in a list.
     */
    public interface ItemClickListener {
        public void onClick(View v, int position);
    }

    /**
     * Called after the dialog is dismissed, in every OK-only dialog here except
     * showTitleMessageClickableOk, which leaves it open.
     */
    public interface OkCallback {
        /**
         * 确定按钮点击事件
         */
        public void onOk();
    }

    /**
     * Like OkCancelCallback, except that onOk takes a Long value.
     */
    public interface LongOkCallback {
        public void onOk(Long bet);

        public void onCancel();
    }

    /**
     * In most dialogs the dialog is already dismissed when either method runs. In the
     * showTitleMessage and showHtmlTitleMessage variants it is still open.
     */
    public interface OkCancelCallback {
        public void onOk();

        public void onCancel();
    }

    /**
     * In showInputDialog, confirm returning false keeps the dialog open. showNumberInputDialog
     * ignores the return value. cancel is called from cancel buttons, root taps and dialog
     * cancels.
     */
    public interface InputCallback {
        /**
         * 确认按钮
         *
         * @param content
         *            输入的内容
         */
        public boolean confirm(String content);

        /**
         * 取消按钮
         */
        public void cancel();
    }

    /**
     * onConfirmToken gets trimmed text. Through the OK button it is never empty; through Enter it
     * may be.
     */
    public interface TokenLoginCallback {
        public void onCancelLogin();

        public void onConfirmToken(String token);
    }

    /**
     * One method per media item; each is called before the popup dismisses.
     */
    public interface PhotoPickCallback {
        public void onPickPhoto();

        public void onPickVideo();

        public void onPickAudio();
    }

    /**
     * onSend gets the built share text (link, newline, title) and the note typed by the user.
     */
    public interface ShareTicketCallback {
        public void onSend(String spendDesc, String pickDesc);

        public void onCancel();
    }

    /**
     * The dialog is passed so the implementation can dismiss it or update its picture. The input
     * is passed so it can read the typed code.
     */
    public interface PicLoginCallback {
        public void onConfirm(Dialog dialog, EditText input);

        public void onRefresh(Dialog dialog);

        public void onCancel();
    }

    /**
     * The text argument is always null when updateUI calls it.
     */
    public interface VerifyStateListener {
        public void onStateChanged(int state, String text);
    }

    /**
     * Subclasses carry out the send, confirm and cancel actions. They call updateUI with a view id
     * and one of the state constants to change the verify dialog's tip, which only works while
     * that dialog's listener is registered.
     */
    public abstract static class VerifyCodeCallback {
        /**
         * The only state values the verify dialog's listener reacts to; any other value leaves the
         * view as it is.
         */
        public static int STATE_VISIBLE = 1;
        public static int STATE_HIDDEN = 2;
        /**
         * One listener per view id; adding under an existing id replaces the earlier listener.
         */
        private HashMap<Integer, VerifyStateListener> stateListeners = new HashMap<>();

        /**
         * An id with no registered listener is ignored, so calls after clearStateListeners do
         * nothing.
         */
        public void updateUI(int viewId, int state) {
            if (stateListeners.containsKey(viewId)) {
                stateListeners.get(viewId).onStateChanged(state, null);
            }
        }

        public void addStateListener(int viewId, VerifyStateListener listener) {
            stateListeners.put(viewId, listener);
        }

        /**
         * Called by the verify dialog's cancel button, so later updateUI calls no longer reach the
         * closed dialog's views.
         */
        public void clearStateListeners() {
            stateListeners.clear();
        }

        public abstract void onSendCode();

        public abstract void onConfirmCode(String code);

        public abstract void onCancel();
    }

    // Other names the callers use for the dialogs above.

    public void showOkCancelDialog(CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelable, OkCancelCallback callback) {
        // Same arguments in the same order; the message lands in the dialog's message view.
        showOkCancelDialogTitled(message, ok, cancel, cancelable, callback);
    }

    /**
     * The picture path is not shown: the dialog holds the message and its two buttons.
     */
    public void showOkCancelDialog(CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelable, OkCancelCallback callback, String picPath) {
        showOkCancelDialogTitled(message, ok, cancel, cancelable, callback);
    }

    public void showOkCancelDialogCancelable(CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelable, OkCancelCallback callback) {
        // Forwards unchanged; the name adds nothing beyond the explicit cancelable argument.
        showOkCancelDialogTitled(message, ok, cancel, cancelable, callback);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence ok, CharSequence cancel, OkCancelCallback callback) {
        // The back-key flag comes from the field, through showConfirmTextDialog.
        showConfirmTextDialog(message, ok, cancel, callback);
    }

    public void showOkCancelDialog(CharSequence message, boolean cancelable, OkCancelCallback callback) {
        // Uses the fixed confirm and cancel labels from showConfirmDialog.
        showConfirmDialog(message, cancelable, callback);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelable, int okColor, int cancelColor, OkCancelCallback callback) {
        // The argument order changes on the way: each color moves next to its label, as in
        // showColoredOkCancelDialog(message, ok, okColor, cancel, cancelColor, ...).
        showColoredOkCancelDialog(message, ok, okColor, cancel, cancelColor, cancelable, callback);
    }

    public void showActionSheet(String title, List<DialogButton> list, String lastText) {
        // Title, list and last text go straight to the text-closing popup.
        showCommonPopupText(title, list, lastText);
    }

    public void showListDialog(String title, List<DialogButton> list, String lastText) {
        // Same call as showActionSheet.
        showCommonPopupText(title, list, lastText);
    }

    public void showOptionsDialog(String title, List<DialogButton> list, String lastText) {
        // Same call as showActionSheet.
        showCommonPopupText(title, list, lastText);
    }

    public void showTitledMenu(String title, List<DialogButton> list, String lastText) {
        // Same call as showActionSheet.
        showCommonPopupText(title, list, lastText);
    }

    public void showPopupMenu(String title, List<DialogButton> list, String lastText) {
        // The String-last-text overload; the DialogButton overload follows.
        showCommonPopupText(title, list, lastText);
    }

    public void showPopupMenu(List<DialogButton> list, DialogButton cancel) {
        // No title; the closing item is a full DialogButton.
        showPopupListWithCancel(list, cancel);
    }

    public void showButtonListDialog(List<DialogButton> list, String lastText) {
        // No title, with a text closing item.
        showPopupListWithTitle(list, lastText);
    }

    public void showMenu(List<DialogButton> list, String lastText) {
        // Same as showButtonListDialog.
        showPopupListWithTitle(list, lastText);
    }

    public void showPopupDialog(List<DialogButton> list, String lastText) {
        // Same as showButtonListDialog.
        showPopupListWithTitle(list, lastText);
    }

    public void showListDialogWithCancel(String title, List<DialogButton> list, DialogButton cancel) {
        // Title plus a DialogButton closing item, through showCommonPopup.
        showCommonPopup(title, list, cancel);
    }

    public void showPopupMenuWithTitle(String title, List<DialogButton> list, DialogButton cancel) {
        // Same as showListDialogWithCancel.
        showCommonPopup(title, list, cancel);
    }

    /** Progress dialog that the back key may close. */
    public void showProgressDialog(final Context context, final String message) {
        // Passes true for the back-key flag; outside touch still comes from the field further down
        // the chain.
        showProgressDialog(context, message, true);
    }
}
