/*
 * Builds and shows the app's dialogs (progress, ok, ok/cancel, text input, number input, top
 * banners, popup lists, report and channel choice), keeping one current Dialog in mDialog and the
 * target context behind a WeakReference. Each full show method first calls checkActivityValid,
 * hides or dismisses the current dialog, and replaces mDialog with a new one, mostly from the
 * shared AlertDialog.Builder. It then shows the dialog, puts a layout into its window, and wires
 * buttons that close the dialog and call one of the listener interfaces declared at the end. Most
 * public overloads only fill in defaults and forward to a few of these full methods.
 * dismissDialog, hideDialog and isDialogShowing act on whatever dialog mDialog holds at the time
 * of the call.
 */
package com.yy.mobile.ui.utils.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.dialog.CommonPopupDialog;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.baseapi.R;
import com.garvato.core.mobilelive.MobileLiveState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹框联动类
 */
public class DialogLinkManager {

    /**
     * Shared builder; every create() call returns a new AlertDialog tied to the context the
     * manager was built with.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * The dialog most recently built by a show method. Each show call overwrites it, so the
     * helpers always act on the newest dialog.
     */
    public Dialog mDialog;
    /**
     * Weak hold on the context, so the manager can outlive the screen without keeping it alive.
     * Every use re-reads get() and must handle null.
     */
    public WeakReference<Context> contextRef;
    /**
     * Read only by the two progress methods: when true, they build a new dialog instead of reusing
     * the one in mDialog. Nothing shown here changes it, so it stays true.
     */
    private boolean recreateDialog = true;

    /**
     * Builds a first dialog at once, so the mDialog.isShowing() calls at the start of every show
     * method have a dialog to ask.
     */
    public DialogLinkManager(final Context context) {
        this.contextRef = new WeakReference<Context>(context);
        dialogBuilder = new AlertDialog.Builder(context);
        mDialog = dialogBuilder.create();
    }

    /**
     * The annotation allows isDestroyed, which exists only from API 17; the runtime SDK check
     * below keeps older devices from calling it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        // The context is gone, so there is nothing to show a dialog on. Every show method logs and
        // returns early when this check fails.
        if (contextRef == null || contextRef.get() == null) {
            MLogger.warn(this, "Fragment " + this + " not attached to Activity");
            return false;
        }
        // A dialog with no window cannot take a content view, and the show methods call
        // getWindow().setContentView right after show().
        if (null != mDialog && null == mDialog.getWindow()) {
            MLogger.warn(this, "window null");
            return false;
        }
        // A finishing Activity can no longer safely add windows, so no new dialog is shown.
        if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
            MLogger.warn(this, "activity is finishing");
            return false;
        }
        // On API 17 and above a destroyed Activity is also rejected; older releases cannot report
        // this and fall through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                contextRef.get() instanceof Activity &&
                ((Activity) contextRef.get()).isDestroyed()) {
            MLogger.warn(this, "activity is isDestroyed");
            return false;
        }
        return true;
    }

    /**
     * False when mDialog is null as well as when it is hidden or dismissed.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();

    }

    /**
     * hide() keeps the dialog attached and only makes it invisible; unlike dismiss() it does not
     * fire the dismiss listener, and a later show() can bring it back.
     */
    public void hideDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.hide();
        }
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog() {
        // Same guards as checkActivityValid but without the API 17 destroyed check; any missing
        // piece makes this a silent no-op.
        if (contextRef == null || contextRef.get() == null || mDialog == null || mDialog.getWindow() == null) {
            return;
        }

        // Dismissal is skipped while the Activity is finishing; a non-Activity context, such as an
        // application context, always gets dismiss().
        if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()) {
                mDialog.dismiss();
            }
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Not cancelable by the back key and not cancelable by an outside touch, with no dismiss
     * listener.
     */
    public void showProgressDialog(CharSequence message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(CharSequence message, boolean cancelable) {
        showProgressDialog(message, cancelable, (OnDismissListener) null);
    }

    /**
     * Touch-outside cancelling is always off on this path; only the four-argument form can turn it
     * on.
     */
    public void showProgressDialog(CharSequence message, boolean cancelable, OnDismissListener listener) {
        showProgressDialog(message, cancelable, false, listener);
    }

    /**
     * Full progress dialog: a spinner layout with one tip line. Callers close it later with
     * dismissDialog or dismissDialogAndHideIme.
     */
    public void showProgressDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OnDismissListener listener) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }

        // The old dialog is hidden, not dismissed, so its dismiss listener does not run when a
        // progress dialog replaces it.
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        // recreateDialog is true here, so a fresh AlertDialog is built on each call and no earlier
        // content or listener carries over.
        if (recreateDialog) {
            mDialog = dialogBuilder.create();
        }
        if (mDialog == null) {
            mDialog = dialogBuilder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (contextRef != null) {
            // show() comes before setContentView because an AlertDialog installs its own layout
            // the first time it is shown, which would replace any content view set earlier.
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_progress_link_dialog);
        TextView textView = (TextView) mDialog.findViewById(R.id.tv_tip);
        // A null message ends up as empty text; nothing else in the layout changes.
        textView.setText(message);
        // The listener goes on the new dialog only, so it fires when this progress dialog is
        // dismissed, not when it is merely hidden.
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Uses fixed Chinese labels for the ok and cancel buttons, and one flag controls both back-key
     * and touch-outside cancelling.
     */
    public void showOkCancelDialog(CharSequence message, boolean cancelable, OkCancelDialogListener listener) {
        showOkCancelDialog(message, "确定", "取消", cancelable, listener);
    }

    /**
     * Cancelable by the back key and by an outside touch.
     */
    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, true, listener);
    }

    /** As showOkCancelDialog with one cancelable flag, with touch-outside cancelling set apart. */
    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                   boolean canceledOnTouchOutside, final OkCancelDialogListener l) {
        // The delegate has already set touch-outside cancelling from cancelable; this line must
        // run after it so the separate flag wins.
        showOkCancelDialog(message, okText, cancelText, cancelable, l);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void showOkCancelColorDialog(CharSequence message, CharSequence okText, int okTextColorInt, String cancelText, int cancelTextColor, boolean cancelable,
                                        final OkCancelDialogListener l) {
        // The same flag is passed twice, so back-key and touch-outside cancelling are always equal
        // on this path.
        showOkCancelColorDialog(message, okText, okTextColorInt, cancelText, cancelTextColor, cancelable, cancelable, l);
    }

    /**
     * Core ok/cancel dialog: one message and two buttons whose labels fall back to the layout's
     * text when the given text is empty.
     */
    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, final OkCancelDialogListener l) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        // Touch-outside cancelling follows the cancelable flag; callers that need the two apart
        // use the six-argument overload or the gravity variants.
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        final Window window = mDialog.getWindow();
        // The content goes into the window, not the dialog, but the layout ends up the same; the
        // view lookups below search that window.
        window.setContentView(R.layout.layout_ok_cancel_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);
        // An empty or null message leaves whatever text the layout declares in place.
        if (!TextUtils.isEmpty(message)) {
            message_view.setText(message);
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback, so a listener that opens another
                // dialog through this manager finds nothing showing.
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Cancel runs the same dismiss-then-notify order; a back key or outside touch
                // closes the dialog without calling either method.
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    /**
     * Colored variant: texts are set unconditionally, so null or empty strings clear the labels
     * instead of keeping the layout's defaults.
     */
    public void showOkCancelColorDialog(CharSequence message, CharSequence okText, int okTextColorInt, String cancelText, int cancelTextColor, boolean cancelable,
                                        boolean canceledOnTouchOutside, final OkCancelDialogListener l) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        // Unlike the plain ok/cancel dialog, touch-outside cancelling has its own flag here.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);
        message_view.setText(message);
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        // Zero means keep the layout's color. A fully transparent color is the int 0, so it cannot
        // be asked for this way.
        if (okTextColorInt != 0) {
            btn_ok.setTextColor(okTextColorInt);
        }
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        // Same zero rule for the cancel label's color.
        if (cancelTextColor != 0) {
            btn_cancel.setTextColor(cancelTextColor);
        }
        btn_cancel.setText(cancelText);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    /**
     * Shares the colored layout but keeps layout texts when the arguments are empty, and lets the
     * caller choose message alignment.
     */
    public void showOkCancelGravityDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                          final OkCancelDialogListener l, boolean needCenter) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);

        if (!TextUtils.isEmpty(message)) {
            message_view.setText(message);
        }

        // CENTER centers the message both ways; CENTER|LEFT keeps it vertically centered but
        // left-aligned, for example for multi-line notices.
        if (needCenter) {
            message_view.setGravity(Gravity.CENTER);
        } else {
            message_view.setGravity(Gravity.CENTER | Gravity.LEFT);
        }

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    /**
     * Forwards with needCenter true, so the content text is centered both ways.
     */
    public void showOkCancelCenteredDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                           final OkCancelDialogListener l) {
        showNeedCenterOkCancelDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, true);
    }

    /**
     * Uses the layout whose text view is message_content rather than message; otherwise the same
     * flow as the gravity dialog.
     */
    public void showNeedCenterOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                             final OkCancelDialogListener l, boolean needCenter) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        // This layout names its text view message_content, so the lookup below must use that id.
        window.setContentView(R.layout.layout_ok_cancel_color_context_link_dialog);
        TextView message_content = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            message_content.setText(message);
        }
        if (needCenter) {
            message_content.setGravity(Gravity.CENTER);
        } else {
            message_content.setGravity(Gravity.CENTER | Gravity.LEFT);
        }

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    /**
     * Forwards with needCenter true to the gravity dialog, which uses the colored layout's message
     * view.
     */
    public void showOkCancelGravityDialogDefault(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                                 boolean canceledOnTouchOutside, final OkCancelDialogListener l) {
        showOkCancelGravityDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, true);
    }

    /**
     * Title plus content with two buttons. Here canceledOnTouchOutside does not set touch
     * cancelling; it picks whether only the cancel button is shown.
     */
    public void showOkCancelDialog(CharSequence message, CharSequence message_content, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener l) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        // Touch-outside cancelling follows cancelable, because the canceledOnTouchOutside argument
        // is kept for the button-row choice below.
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView message_tv = (TextView) window.findViewById(R.id.message);
        // Title and content are set unconditionally, so null values clear the layout's text.
        message_tv.setText(message);
        TextView message_content_tv = (TextView) window.findViewById(R.id.message_content);
        message_content_tv.setText(message_content);
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancelText);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
        // 只显示取消按钮时隐藏确认按钮
        if (canceledOnTouchOutside) {
            // In the cancel-only row the cancel button gets a background drawable of its own; the
            // two-button row gives each button a different drawable.
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setBackgroundDrawable(AppConfig.getInstance().getAppContext().getResources().getDrawable(R.drawable.dialog_btn_color_2bottom_corner));
        } else {
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setBackgroundDrawable(AppConfig.getInstance().getAppContext().getResources().getDrawable(R.drawable.dialog_btn_color_ok_rb_corner));
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setBackgroundDrawable(AppConfig.getInstance().getAppContext().getResources().getDrawable(R.drawable.dialog_btn_color_cancel_lb_corner));
        }
    }

    /**
     * Forwards with a centered title and clickable set to false, so links in the content are shown
     * but do not respond to taps.
     */
    public void showClickableOkCancelDialog(CharSequence title, CharSequence message_content, CharSequence okText, CharSequence cancelText,
                                            boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener) {
        showTitleMessageClickableOkCancelDialog(title, true, message_content, false, okText, cancelText, canceledOnTouchOutside, cancelable, listener);
    }

    /**
     * Title-plus-content dialog that can make links in the content tappable. Empty texts keep the
     * layout defaults.
     */
    public void showTitleMessageClickableOkCancelDialog(CharSequence title, CharSequence message_content, boolean clickable, CharSequence okText,
                                                        CharSequence cancelText,
                                                        boolean canceledOnTouchOutside, boolean cancelable, final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            // This variant dismisses the previous dialog, so its dismiss listener runs, whereas
            // most others only hide it.
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView message_tv = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            message_tv.setText(title);
        }
        TextView message_content_tv = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message_content)) {
            message_content_tv.setText(message_content);
        }
        if (clickable) {
            // LinkMovementMethod is what lets clickable spans in the content, such as links built
            // from HTML, respond to taps.
            message_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        // 太长 字体变小
        if (okText.length() > 4) {
            // okText must not be null, since its length is read. Labels over four characters
            // shrink: a five-character label becomes 14sp on a screen 480px wide or narrower, 16sp
            // on a wider one or when the context is gone.
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing, not even close the dialog, so this
                // dialog needs a listener or a back-key cancel to go away.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }

        // Same length rule as the ok label; cancelText must also not be null here.
        if (cancelText.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Again the dialog closes only when a listener is present.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Same dialog as the other overload, with gravity choosing title alignment. Texts are set even
     * when empty, and buttons close the dialog whether or not a listener exists.
     */
    public void showTitleMessageClickableOkCancelDialog(CharSequence title, final boolean gravity, CharSequence message_content, boolean clickable, CharSequence okText,
                                                        CharSequence cancelText,
                                                        boolean canceledOnTouchOutside,
                                                        boolean cancelable, final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView message_tv = (TextView) window.findViewById(R.id.message);
        if (gravity) {
            // true centers the title; false keeps it vertically centered but left-aligned.
            message_tv.setGravity(Gravity.CENTER);
        } else {
            message_tv.setGravity(Gravity.CENTER | Gravity.LEFT);
        }
        message_tv.setText(title);

        TextView message_content_tv = (TextView) window.findViewById(R.id.message_content);
        message_content_tv.setText(message_content);
        if (clickable) {
            message_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText(okText);

        // 太长 字体变小
        if (okText.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dismiss runs before the null check, so the dialog always closes on ok.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancelText);

        if (cancelText.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Full text-input dialog; the other showInputDialog overloads and the listener decide whether
     * a confirm closes it. Cancel, exit and an accepted confirm all close it through
     * dismissDialog.
     */
    public void showInputDialog(CharSequence title, CharSequence description, CharSequence content, CharSequence hint, String okText,
                                boolean cancelable, final boolean showKeyboard, final boolean hideKeyboardOnDismiss, final InputDialogListener l, final boolean showExit) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showInputDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        // Back-key cancelling follows cancelable; touch-outside cancelling is left at the new
        // dialog's default.
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_link_input_dialog);
        // An AlertDialog whose own content has no text field sets FLAG_ALT_FOCUSABLE_IM, which
        // keeps the soft keyboard away. Clearing it lets the keyboard serve the EditText in this
        // custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to be shown once the dialog window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView titleView = (TextView) window.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        if (showKeyboard) {
            // Global layout runs on every layout pass, so the keyboard request waits until the
            // field has actually taken focus after the window is laid out.
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // 输入框获得焦点后弹出键盘，只处理一次
                    if (etInput.isFocused()) {
                        // Showing the keyboard needs an Activity; with a non-Activity context this
                        // step is skipped but the listener is still removed.
                        if ((contextRef != null) && (contextRef.get() != null) && (contextRef.get() instanceof Activity)) {
                            KeyboardUtils.showKeyboard((Activity) contextRef.get(), etInput);
                        }
                        // API 16 added removeOnGlobalLayoutListener; older devices must use the
                        // deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= 16) {
                            etInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }

        // The description view stays in the layout's default visibility unless there is text to
        // show.
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = (TextView) window.findViewById(R.id.tv_description);
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }

        // The exit control is shown and wired only on request; otherwise it is hidden so no stray
        // tap reaches the listener.
        if (showExit) {
            window.findViewById(R.id.exit_dismiss).setVisibility(View.VISIBLE);
            window.findViewById(R.id.exit_dismiss).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onExit();
                    }

                    // Hiding the keyboard comes before dismissal so the IME is closed against the
                    // field it was serving.
                    if (hideKeyboardOnDismiss && contextRef != null && contextRef.get() != null) {
                        KeyboardUtils.hideKeyboard((Activity) contextRef.get(), etInput);
                    }
                    dismissDialog();
                }
            });
        } else {
            window.findViewById(R.id.exit_dismiss).setVisibility(View.GONE);
        }

        final TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        // A null okText keeps the layout's label, while an empty string would clear it.
        if (okText != null) {
            btnOk.setText(okText);
        }

        // setText runs before the TextWatcher is added, so the watcher never sees this first text;
        // the ok button is enabled by hand. With null content the button keeps the layout's
        // enabled state.
        if (content != null) {
            etInput.setText(content);
            //首次显示默认内容
            btnOk.setEnabled(true);
        }

        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text, as ValidUtils judges it, disables ok, so the listener's confirm gets
                // non-blank input from typing.
                if (ValidUtils.isBlank(s.toString())) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a confirm always closes the dialog.
                boolean exit = true;
                if (l != null) {
                    String content = etInput.getText().toString();
                    // The listener's return value decides closing: false keeps the dialog open,
                    // for example to let the user fix invalid input.
                    exit = l.confirm(content);
                }
                // The keyboard is hidden even when confirm returned false and the dialog stays
                // open.
                if (hideKeyboardOnDismiss && contextRef != null && contextRef.get() != null) {
                    KeyboardUtils.hideKeyboard((Activity) contextRef.get(), etInput);
                }
                if (exit) {
                    dismissDialog();
                }
            }
        });
        // Cancel always closes the dialog after telling the listener, unlike confirm.
        window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.cancel();
                }
                if (hideKeyboardOnDismiss && contextRef != null && contextRef.get() != null) {
                    KeyboardUtils.hideKeyboard((Activity) contextRef.get(), etInput);
                }
                dismissDialog();
            }
        });
    }

    /**
     * No custom ok label, so the layout's text is kept.
     */
    public void showInputDialog(String title, String description, String content, String hint, boolean cancelable, final boolean showKeyboard,
                                boolean hideKeyboardOnDismiss, final InputDialogListener l, final boolean showExit) {
        showInputDialog(title, description, content, hint, null, cancelable, showKeyboard, hideKeyboardOnDismiss, l, showExit);
    }

    /**
     * No initial content, so the ok button starts in the layout's enabled state.
     */
    public void showInputDialog(String title, String description, String hint, boolean cancelable, final boolean showKeyboard,
                                boolean hideKeyboardOnDismiss, final InputDialogListener l, final boolean showExit) {
        showInputDialog(title, description, null, hint, cancelable, showKeyboard, hideKeyboardOnDismiss, l, showExit);
    }

    /**
     * No hint, so the field shows the layout's own hint, if any.
     */
    public void showInputDialog(String title, String description, boolean cancelable, final boolean showKeyboard,
                                boolean hideKeyboardOnDismiss, final InputDialogListener l, final boolean showExit) {
        showInputDialog(title, description, null, cancelable, showKeyboard, hideKeyboardOnDismiss, l, showExit);
    }

    /**
     * No description, so the description view stays in its layout state.
     */
    public void showInputDialog(String title, boolean cancelable, final boolean showKeyboard, boolean hideKeyboardOnDismiss, final InputDialogListener l,
                                final boolean showExit) {
        showInputDialog(title, null, cancelable, showKeyboard, hideKeyboardOnDismiss, l, showExit);
    }

    /**
     * The simplest input form has no exit control.
     */
    public void showInputDialog(String title, boolean cancelable, final boolean showKeyboard, boolean hideKeyboardOnDismiss, final InputDialogListener l) {
        showInputDialog(title, null, cancelable, showKeyboard, hideKeyboardOnDismiss, l, false);
    }

    /**
     * Not cancelable by back key or outside touch; only the button closes it.
     */
    public void showOkDialog(CharSequence message, OkDialogListener l) {
        showOkDialog(message, false, l);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, OkDialogListener l) {
        showOkDialog(message, cancelable, false, l, false);
    }

    /**
     * HTML overload; unlike its neighbours it turns touch-outside cancelling on.
     */
    public void showOkDialog(CharSequence message, boolean cancelable, OkDialogListener l, boolean htmlEnabled) {
        showOkDialog(message, cancelable, true, l, htmlEnabled);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l) {
        showOkDialog(message, cancelable, canceledOnTouchOutside, l, false);
    }

    /**
     * An empty okText keeps the layout's button label.
     */
    public void showOkDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l, boolean htmlEnabled) {
        showOkDialog(message, cancelable, canceledOnTouchOutside, l, htmlEnabled, "");
    }

    /**
     * @param message                信息字串
     * @param cancelable             点击返回键是否可取消
     * @param canceledOnTouchOutside 点击外部消失
     * @param l                      监听回调
     * @param htmlEnabled            字串是否是 HTML 格式
     * @param okText                 按钮字串，为空时不设置
     */
    public void showOkDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l, boolean htmlEnabled, CharSequence okText) {
        // Single-button message dialog with optional HTML.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);

        // HTML is parsed only when message is a String. Another CharSequence, such as a Spanned,
        // takes the plain branch and keeps its spans.
        if (htmlEnabled && (message instanceof String) && !TextUtils.isEmpty(message)) {
            message_view.setText(Html.fromHtml((String) message));
            // The movement method makes links from the HTML tappable; replaceUrlSpans then swaps
            // each URLSpan for the app's own span.
            message_view.setMovementMethod(LinkMovementMethod.getInstance());
            replaceUrlSpans(message_view);
        } else if (!TextUtils.isEmpty(message)) {
            message_view.setText(message);
        }

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(): it also fires any OnCancelListener before
                // dismissing, the same as a back-key cancel.
                mDialog.cancel();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Ok dialog with a colored button label. One flag sets both back-key and touch-outside
     * cancelling.
     */
    public void showOkDialogWithColor(CharSequence message, CharSequence okText, int okTextColorInt, boolean cancelable, final OkDialogListener l) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            message_view.setText(message);
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        // Zero keeps the layout's color, as in the colored ok/cancel dialog.
        if (okTextColorInt != 0) {
            btn_ok.setTextColor(okTextColorInt);
        }
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This variant dismisses rather than cancels, so an OnCancelListener is not fired.
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Empty okText keeps the layout's button label.
     */
    public void showOkDialog(CharSequence message, CharSequence message_content, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l) {
        showOkDialog(message, message_content, "", cancelable, canceledOnTouchOutside, l);
    }

    /**
     * Forwards to the single-text layout with centered text, no HTML and no text-tap listener.
     */
    public void showOkDialogDefault(CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l) {
        showOkContentTextDialog(message, okText, cancelable, canceledOnTouchOutside, l, null, false, true);
    }

    /**
     * Same as the overload above with the layout's own button label.
     */
    public void showOkDialogDefault(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l) {
        showOkContentTextDialog(message, "", cancelable, canceledOnTouchOutside, l, null, false, true);
    }

    /**
     * Single-text variant with an HTML switch; the text is centered.
     */
    public void showOkDialog(CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l,
                             boolean htmlEnabled) {
        showOkContentTextDialog(message, okText, cancelable, canceledOnTouchOutside, l, null, htmlEnabled, true);
    }

    /**
     * Two-text ok dialog without HTML.
     */
    public void showOkDialog(CharSequence message, CharSequence message_content, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                             final OkDialogListener l) {
        showOkDialog(message, message_content, okText, cancelable, canceledOnTouchOutside, l, false);
    }

    /**
     * No text-tap listener: tapping the content still cancels the dialog, then calls nothing.
     */
    public void showOkDialog(CharSequence message, CharSequence message_content, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                             final OkDialogListener l, boolean htmlEnabled) {
        showOkDialog(message, message_content, okText, cancelable, canceledOnTouchOutside, l, null, htmlEnabled);
    }

    /**
     * Full two-text ok dialog: title, content and one button, with optional HTML parsing of both
     * texts.
     */
    public void showOkDialog(CharSequence message, CharSequence message_content, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                             final OkDialogListener l, final TipTextListener textListener, boolean htmlEnabled) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);

        TextView message_content_view = (TextView) window.findViewById(R.id.message_content);
        if (htmlEnabled) {
            // Each text is parsed only if it is a non-empty String; other CharSequence types are
            // left unset in HTML mode.
            if (!TextUtils.isEmpty(message) && (message instanceof String)) {
                message_view.setText(Html.fromHtml((String) message));
            }
            if (!TextUtils.isEmpty(message_content) && (message_content instanceof String)) {
                message_content_view.setText(Html.fromHtml((String) message_content));
            }
            // Only the title view gets LinkMovementMethod; the content view's taps go to its own
            // click listener below.
            message_view.setMovementMethod(LinkMovementMethod.getInstance());
            replaceUrlSpans(message_view);
            replaceUrlSpans(message_content_view);
        } else {
            if (!TextUtils.isEmpty(message)) {
                message_view.setText(message);
            }
            if (!TextUtils.isEmpty(message_content)) {
                message_content_view.setText(message_content);
            }
        }

        // Tapping the content cancels the dialog before calling textListener, so the content works
        // as a second button.
        message_content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog and fires any OnCancelListener before onOk runs.
                mDialog.cancel();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Same as the two-text ok dialog, plus separate alignment for title and content.
     */
    public void showOkDoubleTextGravityDialog(CharSequence message, CharSequence message_content, CharSequence okText, boolean cancelable,
                                              boolean canceledOnTouchOutside,
                                              final OkDialogListener l, final TipTextListener textListener, boolean htmlEnabled, boolean messageNeedCenter, boolean messageContentNeedCenter) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);
        // CENTER or vertically centered and left-aligned, chosen per view by the two flags.
        if (messageNeedCenter) {
            message_view.setGravity(Gravity.CENTER);
        } else {
            message_view.setGravity(Gravity.CENTER | Gravity.LEFT);
        }

        TextView message_content_view = (TextView) window.findViewById(R.id.message_content);
        if (messageContentNeedCenter) {
            message_content_view.setGravity(Gravity.CENTER);
        } else {
            message_content_view.setGravity(Gravity.CENTER | Gravity.LEFT);
        }
        if (htmlEnabled) {
            if (!TextUtils.isEmpty(message) && (message instanceof String)) {
                message_view.setText(Html.fromHtml((String) message));
            }
            if (!TextUtils.isEmpty(message_content) && (message_content instanceof String)) {
                message_content_view.setText(Html.fromHtml((String) message_content));
            }
            // As in the two-text dialog, only the title gets the movement method.
            message_view.setMovementMethod(LinkMovementMethod.getInstance());
            replaceUrlSpans(message_view);
            replaceUrlSpans(message_content_view);
        } else {
            if (!TextUtils.isEmpty(message)) {
                message_view.setText(message);
            }
            if (!TextUtils.isEmpty(message_content)) {
                message_content_view.setText(message_content);
            }
        }

        // The content tap cancels the dialog, then calls textListener if it is set.
        message_content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Single-text ok dialog: one content view that also acts as a tap target, with optional HTML
     * and alignment.
     */
    public void showOkContentTextDialog(CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside, final OkDialogListener l,
                                        final TipTextListener textListener, boolean htmlEnabled, boolean needCenter) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_content_text_link_dialog);

        TextView message_content_view = (TextView) window.findViewById(R.id.message_content);
        if (htmlEnabled) {
            // In HTML mode a non-String message is not shown.
            if (!TextUtils.isEmpty(message) && (message instanceof String)) {
                message_content_view.setText(Html.fromHtml((String) message));
            }
            // No movement method is set on this view, so its taps go to the click listener below.
            replaceUrlSpans(message_content_view);
        } else {
            if (!TextUtils.isEmpty(message)) {
                message_content_view.setText(message);
            }
        }
        // Alignment is applied after the text, and is independent of the HTML choice.
        if (needCenter) {
            message_content_view.setGravity(Gravity.CENTER);
        } else {
            message_content_view.setGravity(Gravity.CENTER | Gravity.LEFT);
        }

        message_content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Ok/cancel dialog with a "do not remind again" checkbox whose state goes to onOk.
     */
    public void showNoMoreNoticeOkDialog(CharSequence message, CharSequence firstMessageTextContent, boolean cancelable, boolean canceledOnTouchOutside,
                                         final NoMoreNoticeOkDialogListener l) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showNoMoreNoticeOkDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancle_no_more_notice);
        TextView message_tv = (TextView) window.findViewById(R.id.message);
        // Set unconditionally, so a null message clears the layout's text.
        message_tv.setText(message);
        final CheckBox cb = (CheckBox) window.findViewById(R.id.cb_no_more_notice);
        TextView message_content_tv = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(firstMessageTextContent)) {
            message_content_tv.setText(firstMessageTextContent);
        }
        window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (l != null) {
                    // The checkbox is read at click time, so onOk gets the state the user left it
                    // in.
                    l.onOk(cb.isChecked());
                }
                // Closes through dismissDialog, which skips dismissal while the Activity is
                // finishing.
                dismissDialog();
            }
        });
        window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onCancel();
                }
                dismissDialog();
            }
        });
    }

    /**
     * Bare number-input dialog built on its own style rather than the AlertDialog builder. It
     * never closes itself; the listener must call dismissDialog or dismissDialogAndHideIme.
     */
    public void showSimpleNumberInputDialog(String hint, boolean cancelable, boolean canceledOnTouchOutside,
                                            int limitLen, final InputDialogListener listener) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showSimpleNumberInputDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        // This repeats part of checkActivityValid, since a new Dialog needs the context object
        // itself.
        if ((contextRef == null) || (contextRef.get() == null)) {
            return;
        }

        // A plain Dialog with this style replaces the AlertDialog used elsewhere, so the window
        // layout comes from the style.
        mDialog = new Dialog(contextRef.get(), R.style.Dialog_Simple_Number_Input);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_link_input_number);
        if (Configuration.ORIENTATION_LANDSCAPE == contextRef.get().getResources().getConfiguration().orientation) {
            //横屏时使用全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Clears the flag that would keep the soft keyboard from this window, as in the text-input
        // dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // ALWAYS_VISIBLE forces the keyboard open whenever the window takes focus, and
        // ADJUST_RESIZE shrinks the window so the field stays above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A tap on the root layout, outside the input row, counts as cancel, but the dialog stays
        // up until the listener closes it.
        window.findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }
        // limitLen caps the number of characters; a limit of 0 would block all input.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLen)});
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's DONE action submits the text the same way as the ok button;
                // confirm's return value is ignored here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (listener != null) {
                        String content = etInput.getText().toString();
                        listener.confirm(content);
                    }
                    // Returning false lets the TextView still run its own default handling for the
                    // action.
                    return false;
                }
                return false;
            }
        });
        // The 100 ms delay lets the new window attach and take focus before the keyboard is
        // requested.
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard((Activity) contextRef.get(), etInput);
            }
        }, 100);
        window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm gets the raw text, which may be empty; the dialog is not closed here.
                if (listener != null) {
                    String content = etInput.getText().toString();
                    listener.confirm(content);
                }
            }
        });
        // A back key or outside touch also reaches listener.cancel, so callers get one cancel path
        // for all three ways out.
        mDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    /**
     * Hides the keyboard held by whichever view in the dialog has focus, then closes the dialog.
     * It does nothing for a non-Activity context.
     */
    public void dismissDialogAndHideIme() {
        if (contextRef == null || contextRef.get() == null || mDialog == null || mDialog.getWindow() == null ||
                !(contextRef.get() instanceof Activity)) {
            return;
        }
        // getCurrentFocus may be null when no view in the dialog holds focus.
        KeyboardUtils.hideKeyboard((Activity) contextRef.get(), mDialog.getCurrentFocus());
        dismissDialog();
    }

    /**
     * Swaps each URLSpan in the view's text for a UrlClickableSpan over the same range, so link
     * taps go to the app's own span type.
     */
    private void replaceUrlSpans(TextView textView) {
        CharSequence text = textView.getText();
        // Plain text with no spans is left as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy is cleared of every span, including styles from HTML such as bold, so only
            // the new link spans remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            // If the context is gone the method returns before setText, leaving the original text
            // and its URLSpans in place.
            if ((contextRef == null) || (contextRef.get() == null)) {
                return;
            }
            for (URLSpan url : urls) {
                UrlClickableSpan myURLSpan = new UrlClickableSpan(contextRef.get(), url.getURL());
                // Start and end come from the original Spannable, and the copy has the same
                // characters, so offsets line up. EXCLUSIVE_INCLUSIVE lets text added at a span's
                // end join the link.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * 展示两行文字的确认取消弹框，从顶部弹出
     */
    public void showOkCancelTwoTextDialogFromTop(CharSequence title, CharSequence firstText, CharSequence secondText, CharSequence cancelText,
                                                 boolean cancelable, final OkCancelDialogListener l) {
        // Top-anchored two-text dialog whose size and margins change with orientation.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelTwoTextDialogFromTop ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            // The previous dialog is dismissed, so its dismiss listener runs.
            mDialog.dismiss();
        }
        // Landscape picks a fullscreen style and portrait a non-fullscreen one, so the status bar
        // is kept or hidden to match the screen.
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDialog = new Dialog(contextRef.get(), R.style.fullscreen_dialog);
        } else {
            mDialog = new Dialog(contextRef.get(), R.style.not_fullscreen_dialog);
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Slide-in animation from the top, set before the attributes so it applies to this window.
        window.setWindowAnimations(R.style.DialogAnimationTop);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Full-width strip; in landscape its height is fixed by a dimension resource, while
        // portrait keeps the default height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_height);
        }
        window.setAttributes(lp);

        window.setContentView(R.layout.layout_ok_cancel_double_text2_link_dialog);
        LinearLayout btnLayout = (LinearLayout) window.findViewById(R.id.live_btn_layout);

        TextView message_tv = (TextView) window.findViewById(R.id.message);
        // Title and first text are shown only when present, so either line can be left out.
        if (!TextUtils.isEmpty(title)) {
            message_tv.setVisibility(View.VISIBLE);
            message_tv.setText(title);
            if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message_tv.getLayoutParams();
                layoutParams.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_text1_top_height);
                message_tv.setLayoutParams(layoutParams);
            }
        }
        TextView message_content_tv = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(firstText)) {
            // With no title the first text moves up to the title's spot, using a margin resource
            // picked by orientation.
            if (TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message_content_tv.getLayoutParams();
                if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_text2_top_height);
                } else {
                    layoutParams.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_top_height);
                }
                message_content_tv.setLayoutParams(layoutParams);
            }
            message_content_tv.setVisibility(View.VISIBLE);
            message_content_tv.setText(firstText);
        }
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        // secondText becomes the ok button's label.
        if (!TextUtils.isEmpty(secondText)) {
            btn_ok.setText(secondText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        // In landscape both buttons drop their weights and take a fixed width, and the row is
        // centered instead of split evenly.
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
            LinearLayout.LayoutParams btnOKLP = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
            LinearLayout.LayoutParams btnCancelLP = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
            btnOKLP.weight = 0;
            btnOKLP.width = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            btnCancelLP.width = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            btnCancelLP.weight = 0;
            btn_ok.setLayoutParams(btnOKLP);
            btn_cancel.setLayoutParams(btnCancelLP);
            layoutParams.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_btn_top_height);
            btnLayout.setLayoutParams(layoutParams);
            btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes first, then calls onCancel.
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    /**
     * 展示顶部提示框
     */
    public void showOkTopTips(String title, String tip, boolean cancelable, boolean animation, final OkDialogListener l) {
        // Top banner with a title, a tip and one button.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkTopTips ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Zero turns off the window animation, so the banner appears at once.
        window.setWindowAnimations(animation ? R.style.DialogAnimationTop : 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Width is the display's width in pixels, from the deprecated Display.getWidth.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);

        window.setContentView(R.layout.layout_ok_tip_top_dialog2);
        TextView titleView = (TextView) window.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView tipsView = (TextView) window.findViewById(R.id.message_tips);
        if (!TextUtils.isEmpty(tip)) {
            tipsView.setText(tip);
        }

        // The button keeps the layout's label; only its click is wired.
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * Shows a CommonPopupDialog; its buttons and the clickable last line are wired inside that
     * class, not here.
     */
    public void showCommonPopupDialog(String title, List<DialogButton> buttonList, String clickableText, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showCommonPopupDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        // Repeats part of checkActivityValid, since the constructor needs the context object
        // itself.
        if ((contextRef == null) || (contextRef.get() == null)) {
            return;
        }
        mDialog = new CommonPopupDialog(contextRef.get(), title, buttonList, clickableText);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    /**
     * Message dialog with a tappable content line, an ok button and an exit control, all reported
     * to one OkExitDialogListener.
     */
    public void showOkDisDialog(CharSequence message, CharSequence clickText, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                final OkExitDialogListener exitDialogListener) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_dis_link_dialog);
        TextView message_view = (TextView) window.findViewById(R.id.message);
        // The message is set even when null, which clears it.
        message_view.setText(message);

        TextView message_content_view = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(clickText)) {
            message_content_view.setText(clickText);
        }
        // Tapping the content line reports onMessageClick but keeps the dialog open.
        message_content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialogListener != null) {
                    exitDialogListener.onMessageClick();
                }
            }
        });
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }

        // 太长 字体变小
        if (okText.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok and exit close the dialog only when a listener is given; with null they do
                // nothing.
                if (exitDialogListener != null) {
                    mDialog.dismiss();
                    exitDialogListener.onOk();
                }
            }
        });

        window.findViewById(R.id.exit_dismiss).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitDialogListener != null) {
                    mDialog.dismiss();
                    exitDialogListener.onExit();
                }
            }
        });
    }

    /***
     * 普通带提示dialog
     */
    public void showSimpleDialog(Context context, String tip, boolean cancelableOnblankTouch, boolean canceledOnTouchOutside) {
        // Shows a progress dialog whose tip is the given text. The flags map to back-key and
        // touch-outside cancelling, with no dismiss listener.
        showProgressDialog(tip, cancelableOnblankTouch, canceledOnTouchOutside, null);
    }

    /**
     * Title, tappable content, ok, cancel and exit controls. cancelStr fills the content line and
     * cancelOkStr labels the cancel button.
     */
    public void showOkDisDoubleTextDialog(CharSequence title, final CharSequence cancelStr, CharSequence cancelOkStr, CharSequence okStr,
                                          boolean canceledOnTouchOutside,
                                          boolean dialogCancelable, final OkExitDialogListener listener) {

        if (!checkActivityValid()) {
            MLogger.info(this, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        // The two boolean arguments come in reverse order from most methods: touch-outside first,
        // then back-key cancelling.
        mDialog.setCancelable(dialogCancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_dis_link_dialog);

        TextView title_view = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            title_view.setText(title);
        }
        TextView message_content_view = (TextView) window.findViewById(R.id.message_content);
        // cancelStr is set as given, so null clears the content line.
        message_content_view.setText(cancelStr);
        message_content_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okStr)) {
            btn_ok.setText(okStr);
        }

        // 太长 字体变小
        if (okStr.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        window.findViewById(R.id.exit_dismiss).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onExit();
                }
            }
        });

        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        // The cancel label is set as given, even when empty.
        btn_cancel.setText(cancelOkStr);

        // cancelOkStr must also not be null; the same shrink rule applies.
        if (cancelOkStr.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Closes only with a listener present, then reports onCancel.
                    mDialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Progress dialog that returns its horizontal ProgressBar so the caller can update progress.
     * It returns null when the Activity is not usable, so callers must check.
     */
    public ProgressBar showProgressBarDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, int progressBarVisibility,
                                             OnDismissListener listener) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressBarDialog ActivityInvalid");
            return null;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        // Always a new dialog, as in showProgressDialog; unlike there, no null fallback follows.
        if (recreateDialog) {
            mDialog = dialogBuilder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (contextRef != null) {
            mDialog.show();
        }
        // Content set after show() for the same reason as the progress dialog: AlertDialog's own
        // layout would replace it.
        mDialog.setContentView(R.layout.layout_progress_bar_dialog);
        ProgressBar loading = (ProgressBar) mDialog.findViewById(R.id.loading_progress);
        // The argument is a View visibility constant, such as View.GONE, which hides the spinner
        // and leaves only the horizontal bar.
        loading.setVisibility(progressBarVisibility);
        TextView textView = (TextView) mDialog.findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
        // The lookup runs after setContentView, so the bar belongs to this dialog's new layout.
        return (ProgressBar) mDialog.findViewById(R.id.progress_horizontal);
    }

    /**
     * Shows a ReportPopupDialog built on the given context rather than contextRef; all report
     * behaviour lives in that class.
     */
    public void showReportPopupDialog(Context context, int popupType, long reportUid, long contentId, final String report, final String title, final String tips, final Map<String, String> reportMap,
                                      final ReportPopupDialog.OnReportItemClickListener listener, OnDismissListener dismissListener) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showReportPopupDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new ReportPopupDialog(context, popupType, reportUid, contentId, report, title, tips, reportMap, listener);
        // Always cancelable by back key and outside touch; dismissListener is set even when null.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    /**
     * Channel choice dialog with up to three radio rows, filled from bindChannelReasonList when it
     * is given, otherwise from channelMap. Ok sends the chosen id, cancel reports onCancel, and
     * the close icon dismisses and forwards to close.
     */
    public void showChannelChooseDialog(final Map<Uint32, String> channelMap, final ArrayList<MobileLiveState> bindChannelReasonList,
                                        final OkCancelWithLongDialogListener l,
                                        final OnClickListener close) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        boolean sort = false;
        // Any non-null list, even an empty one, selects the list mode and the map is ignored.
        if (bindChannelReasonList != null) sort = true;

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.create();
        // Neither back key nor outside touch can close it; only its buttons and the close icon do.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_mobile_choose_channel_dialog);

        final RadioGroup rgChannel = (RadioGroup) window.findViewById(R.id.rg_choose_channel);
        final RadioButton rbChannel1 = (RadioButton) window.findViewById(R.id.rb_channel1);
        final RadioButton rbChannel2 = (RadioButton) window.findViewById(R.id.rb_channel2);
        final RadioButton rbChannel3 = (RadioButton) window.findViewById(R.id.rb_channel3);
        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

        final View view2 = window.findViewById(R.id.view_2);
        final View view3 = window.findViewById(R.id.view_3);
        // The first check turns ok active: it takes the row text color and a background matching
        // whether cancel is still visible.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btn_ok.setTextColor(Color.parseColor("#333333"));
                if (btn_cancel.getVisibility() == View.GONE || btn_cancel.getVisibility() == View.INVISIBLE) {
                    window.findViewById(R.id.ok_cancle_content_divider).setVisibility(View.GONE);
                    btn_ok.setBackgroundDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.selector_mobile_choose_channel_ok_bottom_corner));
                } else {
                    // With cancel visible the divider is set to 140dp, converted by dip2px, so at
                    // density 2.0 it is 280 px.
                    window.findViewById(R.id.ok_cancle_content_divider).getLayoutParams().width = dip2px(window.getContext(), 140);
                    btn_ok.setBackgroundDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.selector_mobile_choose_channel_ok));
                }
                // Clicks on ok are allowed only after a row is checked.
                btn_ok.setClickable(true);
            }
        });
        final boolean finalSort = sort;
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long channelId = 0;
                    // In list mode the id sent is the startTime at the checked row's list
                    // position, while the row shows endTime. In map mode the row's label is parsed
                    // back to a long.
                    if (rgChannel.getCheckedRadioButtonId() == R.id.rb_channel1) {
                        channelId = finalSort ? bindChannelReasonList.get(0).startTime : Long.parseLong(rbChannel1.getText().toString());
                    } else if (rgChannel.getCheckedRadioButtonId() == R.id.rb_channel2) {
                        channelId = finalSort ? bindChannelReasonList.get(1).startTime : Long.parseLong(rbChannel2.getText().toString());
                    } else if (rgChannel.getCheckedRadioButtonId() == R.id.rb_channel3) {
                        channelId = finalSort ? bindChannelReasonList.get(2).startTime : Long.parseLong(rbChannel3.getText().toString());
                    }
                    l.onOk(channelId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        });
        // Must follow setOnClickListener, which marks the view clickable again; this keeps ok
        // inert until the check listener re-enables it.
        btn_ok.setClickable(false);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // l is called without a null check, so a listener is required.
                l.onCancel();
                mDialog.dismiss();
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then forwards the same view to the caller's close listener if
                // there is one.
                mDialog.dismiss();
                if (close != null) {
                    close.onClick(view);
                }
            }
        });
        if (sort) {
            int i = 0;
            for (MobileLiveState reason : bindChannelReasonList) {
                if (reason == null) continue;
                // State "0" marks a row as selectable: it shows endTime with a radio button. Any
                // other state is shown as grey text, with no button and not clickable.
                if (reason.state.equals("0")) {
                    switch (i) {
                        case 0: {
                            rbChannel1.setTextColor(Color.parseColor("#333333"));
                            rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel1.setVisibility(View.VISIBLE);
                            rbChannel1.setText(String.valueOf(reason.endTime));
                            rbChannel1.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            break;
                        }
                        case 1: {
                            rbChannel2.setTextColor(Color.parseColor("#333333"));
                            rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel2.setVisibility(View.VISIBLE);
                            rbChannel2.setText(String.valueOf(reason.endTime));
                            rbChannel2.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            view2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            rbChannel3.setTextColor(Color.parseColor("#333333"));
                            rbChannel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel3.setVisibility(View.VISIBLE);
                            rbChannel3.setText(String.valueOf(reason.endTime));
                            rbChannel3.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            view3.setVisibility(View.VISIBLE);
                            // Filling the third row hides cancel and its divider, which moves the
                            // check listener into its single-button branch.
                            btn_cancel.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                            break;
                        }
                    }
                } else {
                    switch (i) {
                        case 0: {
                            rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel1.setText(reason.state);
                            rbChannel1.setTextColor(Color.parseColor("#999999"));
                            rbChannel1.setVisibility(View.VISIBLE);
                            rbChannel1.setButtonDrawable(null);
                            rbChannel1.setClickable(false);
                            break;
                        }
                        case 1: {
                            rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel2.setText(reason.state);
                            rbChannel2.setTextColor(Color.parseColor("#999999"));
                            rbChannel2.setVisibility(View.VISIBLE);
                            rbChannel2.setButtonDrawable(null);
                            rbChannel2.setClickable(false);
                            view2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            rbChannel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel3.setText(reason.state);
                            rbChannel3.setTextColor(Color.parseColor("#999999"));
                            rbChannel3.setVisibility(View.VISIBLE);
                            rbChannel3.setButtonDrawable(null);
                            rbChannel3.setClickable(false);
                            view3.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                i++;
                if (i >= 2) break;
            }
        } else {
            int i = 0;
            // Rows follow the map's iteration order; the switch fills only positions 0 to 2, so
            // extra entries change nothing.
            for (Map.Entry<Uint32, String> msg : channelMap.entrySet()) {
                MLogger.debug(this, "onGetAnchorChAuth key= " + msg.getKey() + " and value= " + msg.getValue());
                // Value "0" means selectable and shows just the key. Any other value shows the
                // key, a newline and the value, as a disabled grey row.
                if (msg.getValue().equals("0")) {
                    switch (i) {
                        case 0: {
                            rbChannel1.setTextColor(Color.parseColor("#333333"));
                            rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel1.setVisibility(View.VISIBLE);
                            rbChannel1.setText(msg.getKey().toString());
                            rbChannel1.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            break;
                        }
                        case 1: {
                            rbChannel2.setTextColor(Color.parseColor("#333333"));
                            rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel2.setVisibility(View.VISIBLE);
                            rbChannel2.setText(msg.getKey().toString());
                            rbChannel2.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            view2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            rbChannel3.setTextColor(Color.parseColor("#333333"));
                            rbChannel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rbChannel3.setVisibility(View.VISIBLE);
                            rbChannel3.setText(msg.getKey().toString());
                            rbChannel3.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            view3.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                            break;
                        }
                    }
                } else {
                    switch (i) {
                        case 0: {
                            rbChannel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel1.setText(msg.getKey().toString() + "\n" + msg.getValue());
                            rbChannel1.setTextColor(Color.parseColor("#999999"));
                            rbChannel1.setVisibility(View.VISIBLE);
                            rbChannel1.setButtonDrawable(null);
                            rbChannel1.setClickable(false);
                            break;
                        }
                        case 1: {
                            rbChannel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel2.setText(msg.getKey().toString() + "\n" + msg.getValue());
                            rbChannel2.setTextColor(Color.parseColor("#999999"));
                            rbChannel2.setVisibility(View.VISIBLE);
                            rbChannel2.setButtonDrawable(null);
                            rbChannel2.setClickable(false);
                            view2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            rbChannel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rbChannel3.setText(msg.getKey().toString() + "\n" + msg.getValue());
                            rbChannel3.setTextColor(Color.parseColor("#999999"));
                            rbChannel3.setVisibility(View.VISIBLE);
                            rbChannel3.setButtonDrawable(null);
                            rbChannel3.setClickable(false);
                            view3.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Map-only form: passing null for the list forces map mode.
     */
    public void showChannelChooseDialog(final Map<Uint32, String> channelMap, final OkCancelWithLongDialogListener l, final OnClickListener close) {
        showChannelChooseDialog(channelMap, null, l, close);
    }

    /**
     * Converts dp to pixels with rounding: 140dp at density 1.5 gives 210.5, truncated to 210. A
     * null context returns the dp value unchanged.
     */
    private int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Single-button callback; it runs after the dialog has been dismissed or cancelled.
     */
    public interface OkDialogListener {

        public void onOk();
    }

    /**
     * Called when the content text of the single- or two-text ok dialogs is tapped, after the
     * dialog is cancelled.
     */
    public interface TipTextListener {

        public void onClick();
    }

    /**
     * Ok/cancel callbacks; a back key or outside touch calls neither.
     */
    public interface OkCancelDialogListener {

        public void onOk();

        public void onCancel();

    }

    /**
     * Callbacks for the input dialogs. confirm's return value decides closing only in
     * showInputDialog; the number dialog ignores it.
     */
    public interface InputDialogListener {

        /**
         * Return true to close the dialog and false to keep it open, for example after invalid
         * input.
         */
        public boolean confirm(String content);

        /**
         * In the number dialog this also runs on a back key, an outside touch or a root-layout
         * tap.
         */
        public void cancel();

        /**
         * Fired only by the exit control, which shows when showExit is true.
         */
        public void onExit();
    }

    public interface NoMoreNoticeOkDialogListener {

        /**
         * noMoreNotice is the checkbox state when ok is clicked.
         */
        public void onOk(boolean noMoreNotice);

        public void onCancel();
    }

    /**
     * Used by the exit-style dialogs. onCancel is reached only from the three-button dialog's
     * cancel button.
     */
    public interface OkExitDialogListener {

        public void onOk();

        /**
         * Fired by a tap on the content line; the dialog stays open.
         */
        public void onMessageClick();

        public void onExit();

        public void onCancel();
    }

    public interface OkCancelWithLongDialogListener {

        /**
         * Gets the id chosen in the channel dialog, autoboxed from a long.
         */
        public void onOk(Long channelId);

        public void onCancel();

    }

    /** The title and content dialog under the name its callers use. */
    public void showOkCancelDoubleTextDialog(CharSequence message, CharSequence messageContent, CharSequence okText, CharSequence cancelText,
                                             boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener l) {
        // Because canceledOnTouchOutside picks the cancel-only button row in the delegate, true
        // here hides the ok button.
        showOkCancelDialog(message, messageContent, okText, cancelText, cancelable, canceledOnTouchOutside, l);
    }

    // Other names the callers use for the dialogs above.

    public boolean isShowing() {
        // Same check as isDialogShowing.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Uses the default Chinese button labels and one cancel flag for back key and outside touch.
     */
    public void showConfirmDialog(CharSequence message, boolean cancelable, OkCancelDialogListener l) {
        showOkCancelDialog(message, cancelable, l);
    }

    public void showConfirmDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                  boolean canceledOnTouchOutside, OkCancelDialogListener l) {
        // Left-aligned message on the colored ok/cancel layout.
        showOkCancelGravityDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, false);
    }

    public void showMessageOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                          boolean canceledOnTouchOutside, OkCancelDialogListener l) {
        // Same forwarding as showConfirmDialog with explicit labels: left-aligned message.
        showOkCancelGravityDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, false);
    }

    public void showOkCancelDialogWithOptions(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                              boolean canceledOnTouchOutside, OkCancelDialogListener l, boolean needCenter) {
        // needCenter picks between centered and left-aligned message text.
        showOkCancelGravityDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, needCenter);
    }

    public void showTitledOkCancelDialog(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText,
                                         boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener l) {
        // Title and content dialog; canceledOnTouchOutside picks the cancel-only row, not touch
        // cancelling.
        showOkCancelDialog(title, message, okText, cancelText, cancelable, canceledOnTouchOutside, l);
    }

    public void showTitledOkDialog(CharSequence title, CharSequence message, boolean cancelable, boolean canceledOnTouchOutside,
                                   OkDialogListener l) {
        // Two-text ok dialog with the layout's own button label.
        showOkDialog(title, message, cancelable, canceledOnTouchOutside, l);
    }

    public void showMessageOkDialog(CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                    OkDialogListener l) {
        // Single-text layout with centered text and no HTML.
        showOkDialogDefault(message, okText, cancelable, canceledOnTouchOutside, l);
    }

    public void showOkDialogWithButton(CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                       OkDialogListener l) {
        // Same forwarding as showMessageOkDialog.
        showOkDialogDefault(message, okText, cancelable, canceledOnTouchOutside, l);
    }

    public void showMessageDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, OkDialogListener l,
                                  boolean htmlEnabled, CharSequence okText) {
        // Full single-message ok dialog, with HTML and custom label options.
        showOkDialog(message, cancelable, canceledOnTouchOutside, l, htmlEnabled, okText);
    }

    public void showOkExitDialog(CharSequence message, CharSequence clickText, CharSequence okText, boolean cancelable,
                                 boolean canceledOnTouchOutside, OkExitDialogListener l) {
        // Forwards unchanged to the exit-style message dialog.
        showOkDisDialog(message, clickText, okText, cancelable, canceledOnTouchOutside, l);
    }

    public void showOkExitMessageDialog(CharSequence title, CharSequence cancelText, CharSequence cancelOkText, CharSequence okText,
                                        boolean canceledOnTouchOutside, boolean cancelable, OkExitDialogListener l) {
        // Parameter order is kept as the delegate expects: touch-outside, then back-key
        // cancelling.
        showOkDisDoubleTextDialog(title, cancelText, cancelOkText, okText, canceledOnTouchOutside, cancelable, l);
    }

    public void showButtonListDialog(String title, List<DialogButton> buttons, String lastText, boolean cancelable,
                                     boolean canceledOnTouchOutside) {
        // Buttons and the clickable last text are handled by CommonPopupDialog.
        showCommonPopupDialog(title, buttons, lastText, cancelable, canceledOnTouchOutside);
    }

    public void showButtonListDialog(List<DialogButton> buttons, String lastText) {
        // No title; cancelable by back key and outside touch.
        showCommonPopupDialog(null, buttons, lastText, true, true);
    }

    public void showPopupDialog(List<DialogButton> buttons, String lastText) {
        // Same defaults as the untitled button-list form.
        showCommonPopupDialog(null, buttons, lastText, true, true);
    }

    public void showPopupListWithTitle(List<DialogButton> buttons, String lastText) {
        // Despite its name it passes a null title, like the two forms above.
        showCommonPopupDialog(null, buttons, lastText, true, true);
    }

    public void showOkDialog(CharSequence message, CharSequence okText, int okTextColorInt, boolean cancelable, OkDialogListener l) {
        // Colored single-button dialog; 0 keeps the layout's color.
        showOkDialogWithColor(message, okText, okTextColorInt, cancelable, l);
    }

    public void showCustomOkDialog(CharSequence message, CharSequence okText, int okTextColorInt, boolean cancelable, OkDialogListener l) {
        // Same forwarding as the colored ok overload above.
        showOkDialogWithColor(message, okText, okTextColorInt, cancelable, l);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable,
                                   boolean canceledOnTouchOutside, OkCancelDialogListener l, boolean needCenter) {
        // Colored layout with the message alignment chosen by needCenter.
        showOkCancelGravityDialog(message, okText, cancelText, cancelable, canceledOnTouchOutside, l, needCenter);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence messageContent, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, OkCancelDialogListener l) {
        // Both buttons: the seven-argument form's canceledOnTouchOutside picks the cancel-only row.
        showOkCancelDialog(message, messageContent, okText, cancelText, cancelable, false, l);
    }

    /** The title and content dialog whose listener also hears the exit button. */
    public void showOkCancelDialog(CharSequence title, CharSequence messageContent, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, boolean canceledOnTouchOutside, OkExitDialogListener l) {
        // Argument order matters: messageContent fills the tappable content line, cancelText
        // labels the cancel button and okText the ok button; the listener also gets exit and
        // content taps.
        showOkDisDoubleTextDialog(title, messageContent, cancelText, okText, canceledOnTouchOutside, cancelable, l);
    }
}
