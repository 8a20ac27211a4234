/*
 * Builds and shows modal dialogs for live-streaming screens on top of DialogLinkManager, using its
 * inherited mDialog field, dialogBuilder, contextRef, checkActivityValid and dismissDialog. Every
 * show method first calls checkActivityValid and, if that fails, logs and returns. Most of them
 * then hide or dismiss the current mDialog, create a new dialog, show it and only afterwards set
 * its content view and look up its views. Buttons are wired through anonymous listeners that close
 * the dialog and forward the click to caller-supplied callbacks. Because most methods overwrite
 * mDialog, only the most recent dialog is reachable through that field.
 */
package com.yy.mobile.ui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.screencapture.ui.GameListAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DeviceUtil;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.mobilelive.MobileLiveState;

import java.util.ArrayList;

/**
 * Extra dialogs on top of {@link DialogLinkManager}.
 */
public class LiveDialogManager extends DialogLinkManager {
    public LiveDialogManager(Context context) {
        super(context);
        // Boolean.FALSE unboxes to false, so this block never runs and only references Hack.class.
        // The same dead branch recurs in every listener below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * loading dialog
     *
     * @param cancelable cancel
     */
    public void showProgressDialog(boolean cancelable) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }

        // A dialog already on screen is hidden, not dismissed. The same mDialog instance is then
        // reused for the spinner.
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        if (mDialog == null) {
            mDialog = dialogBuilder.create();
        }

        // One flag controls both back-press cancel and outside-touch cancel.
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        // show() depends on contextRef being non-null. The progress layout is installed only after
        // the window has been shown.
        if (contextRef != null) {
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_simple_progerss_dialog);
    }

    /**
     * Shows a non-cancelable prompt for the floating-window permission in a local Dialog, leaving
     * the inherited mDialog untouched. It also records in CommonPrefs that the tip was shown.
     */
    public void showFloatPermissionDialog() {
        if (!checkActivityValid()) {
            MLogger.info(this, "showProgressDialog ActivityInvalid");
            return;
        }

        // This local variable shadows the inherited field, so the button listeners below dismiss
        // only this dialog.
        final Dialog mDialog = dialogBuilder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        if (contextRef != null) {
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_float_permission_dialog);
        TextView btnOk = mDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The settings screen is opened only on API 23 (M) and above. Below that, OK just
                // closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DeviceUtil.openFloatPermissionSetting(view.getContext());
                }
            }
        });
        TextView btnCancel = mDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // Below API 23 the cancel button is hidden and OK only closes the dialog. From API 23 on,
        // the OK label is replaced so that it leads to the settings call above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnOk.setText("去开启");
        }

        // The flag is written as soon as the dialog is built, whichever button the user later
        // picks.
        CommonPrefs.getInstance().putBoolean("mobile_live_record_permission_tip", true);

    }


    /**
     * Shows a message with OK and cancel buttons whose colours can be overridden, plus an optional
     * contact link. Every button dismisses the dialog before calling its listener, and each
     * listener may be null.
     */
    public void showOkCancelColorLinkDialog(CharSequence message, CharSequence okText, int okTextColor, String cancelText, int cancelTextColor, boolean
            cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener, final ContactServerListener contactServerListener, boolean
                                                     showContactServer) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }

        // Unlike showProgressDialog, the current dialog is dismissed and a fresh one is built, so
        // afterwards mDialog refers to the new dialog.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // show() runs before setContentView on the window. All views are then looked up from that
        // window.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_mobilelive_feedback_ok_cancel_color_link_dialog);

        TextView tvMsg = window.findViewById(R.id.message);
        tvMsg.setText(message);

        final TextView btnOk = window.findViewById(R.id.btn_ok);
        // A colour of 0 keeps the layout's colour. Any other value goes to setTextColor as an ARGB
        // int, for example 0xFFFF0000 for red.
        if (okTextColor != 0) {
            btnOk.setTextColor(okTextColor);
        }
        btnOk.setText(okText);
        btnOk.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // mDialog is read when the click happens, not captured now, so the click dismisses
                // whatever dialog the field holds at that time.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        if (cancelTextColor != 0) {
            btnCancel.setTextColor(cancelTextColor);
        }
        // Unlike the other dialogs here, the texts are set without an empty check, so an empty
        // string replaces the layout's default label.
        btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView contactServer = window.findViewById(R.id.contact_server);
        // When showContactServer is false the link is GONE and takes no space. A null
        // contactServerListener is skipped on click.
        if (showContactServer) {
            contactServer.setVisibility(View.VISIBLE);
            contactServer.setClickable(true);
            contactServer.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (contactServerListener != null) {
                        contactServerListener.onContactServer();
                    }
                }
            });
        } else {
            contactServer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same dialog as showOkCancelColorLinkDialog, passing every argument straight
     * through.
     */
    public void showOkCancelColorDialog(CharSequence message, CharSequence okText, int okTextColor, String cancelText, int cancelTextColor, boolean cancelable,
                                        boolean canceledOnTouchOutside, final OkCancelDialogListener listener, final ContactServerListener contactServerListener,
                                        boolean showContactServer) {
        showOkCancelColorLinkDialog(message, okText, okTextColor, cancelText, cancelTextColor, cancelable, canceledOnTouchOutside, listener, contactServerListener,
                showContactServer);
    }

    /**
     * Variant with its own layout. Empty message or button texts keep the layout defaults, and
     * centerMessage picks how the message is aligned.
     */
    public void showNeedCenterOkCancelDialog(CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                             final OkCancelDialogListener listener, boolean centerMessage, final ContactServerListener contactServerListener, boolean
                                                     showContactServer) {
        if (!checkActivityValid()) {
            MLogger.info(this, "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        // The old dialog is hidden rather than dismissed before mDialog is pointed at the new one.
        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_mobilelive_feedback_ok_cancel_color_context_link_dialog);

        TextView tvMsg = window.findViewById(R.id.message_content);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's text.
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }
        // true centres the message both ways. false aligns it left and keeps it vertically
        // centred.
        if (centerMessage) {
            tvMsg.setGravity(Gravity.CENTER);
        } else {
            tvMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        final TextView btnOk = window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView contactServer = window.findViewById(R.id.contact_server);
        if (showContactServer) {
            contactServer.setVisibility(View.VISIBLE);
            contactServer.setClickable(true);
            contactServer.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (contactServerListener != null) {
                        contactServerListener.onContactServer();
                    }
                }
            });
        } else {
            contactServer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the guide layout in a new dialog that back press can cancel. Outside-touch cancel is
     * not set here.
     */
    public void showGuideDialog() {
        if (!checkActivityValid()) {
            MLogger.info(this, "showGuideDialog ActivityInvalid");
            return;
        }

        // Nothing is hidden first, so a dialog already showing stays up while mDialog moves to the
        // new one.
        mDialog = dialogBuilder.create();
        mDialog.setCancelable(true);
        // check again
        if (contextRef != null) {
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_live_guide_dialog);
    }

    /**
     * Callback for the optional contact link. The dialogs dismiss themselves before calling it.
     */
    public interface ContactServerListener {
        void onContactServer();
    }

    /**
     * show input dialog
     *
     * @param title       title
     * @param content     Text
     * @param hint        hint
     * @param okText      ok button text
     * @param autoHideIme hide the keyboard after a button click
     */
    public void showStartLiveInviteInputDialog(String title, String content, String hint, String okText, boolean cancelable, final boolean showKeyboardOnLoad,
                                               final boolean autoHideIme, final InputDialogListener listener) {


        // The activity check runs before any dialog work, so an invalid activity leaves the
        // current dialog untouched.
        if (!checkActivityValid()) {
            MLogger.info(this, "showStartLiveInviteInputDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog = dialogBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_start_live_invite_dialog);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this dialog take IME focus.
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard once the window gains focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView tvTitle = window.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        final EditText etInput = window.findViewById(R.id.et_input_text);
        // The listener waits for a layout pass in which the EditText has focus, shows the keyboard
        // once, then removes itself. Until the field is focused it stays registered and runs on
        // every layout.
        if (showKeyboardOnLoad) {
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onGlobalLayout() {
                    if (etInput.isFocused()) {
                        // The Context in contextRef must be an Activity. Any other Context would
                        // make this cast throw ClassCastException.
                        KeyboardUtils.showKeyboard((Activity) contextRef.get(), etInput);
                        // removeOnGlobalLayoutListener exists from API 16. Older versions use
                        // removeGlobalOnLayoutListener instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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

        final TextView btnOk = window.findViewById(R.id.btn_ok);
        // okText uses a null check rather than isEmpty, so "" blanks the button label, whereas an
        // empty title or hint keeps the layout text.
        if (okText != null) {
            btnOk.setText(okText);
        }
        // Prefilled content enables OK at once. The text watcher is added after this, so this
        // setText does not trigger it. With null content, OK keeps the layout's enabled state
        // until the first edit.
        if (content != null) {
            etInput.setText(content);
            btnOk.setEnabled(true);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit, OK is enabled only when ValidUtils.isBlank rejects the current
                // text.
                if (ValidUtils.isBlank(s.toString())) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // With no listener the dialog always closes. With one, the return of confirm
                // decides, so returning false keeps the dialog open for the user to correct the
                // text. The text passed in is untrimmed.
                boolean real = true;
                if (listener != null) {
                    String text = etInput.getText().toString();
                    real = listener.confirm(text);
                }
                // The keyboard is hidden before the close decision, so it goes away even when
                // confirm keeps the dialog open.
                if (autoHideIme) {
                    KeyboardUtils.hideKeyboard((Activity) contextRef.get(), etInput);
                }
                if (real) {
                    dismissDialog();
                }
            }
        });

        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // cancel runs before the dialog closes. Unlike OK, the cancel button always
                // dismisses.
                if (listener != null) {
                    listener.cancel();
                }
                if (autoHideIme) {
                    KeyboardUtils.hideKeyboard((Activity) contextRef.get(), etInput);
                }
                dismissDialog();
            }
        });
    }

    /**
     * shows the channel choice dialog when starting a live
     *
     * @param listener change channel listener
     * @param closeListener close dialog listener
     */
    public void showChooseChannelDialog(ArrayList<MobileLiveState> bindChannelReasonList, final OkCancelWithLongDialogListener listener, final OnClickListener
            closeListener) {
        // The log tag names a different method; the check itself is the same as in the other
        // dialogs.
        if (!checkActivityValid()) {
            MLogger.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        // The previous dialog is dismissed. The new one cannot be closed by back press or outside
        // touch, only by its buttons or the close icon.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = dialogBuilder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_entlive_mobile_choose_channel_dialog);
        final RadioGroup radioGroup = window.findViewById(R.id.rg_choose_channel);
        final RadioButton rb_1 = window.findViewById(R.id.rb_channel1);
        final RadioButton rb_2 = window.findViewById(R.id.rb_channel2);
        final RadioButton rb_3 = window.findViewById(R.id.rb_channel3);

        final TextView btOk = window.findViewById(R.id.btn_ok);
        final TextView btCancel = window.findViewById(R.id.btn_cancel);
        final ImageView close = window.findViewById(R.id.iv_close);
        final View v2 = window.findViewById(R.id.view_2);
        final View v3 = window.findViewById(R.id.view_3);
        // Checking any row makes OK clickable and darkens its text. The OK background depends on
        // whether the cancel button is still showing, which the list loop below decides when it
        // fills a third row.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btOk.setTextColor(Color.parseColor("#333333"));
                if (btCancel.getVisibility() == View.GONE || btCancel.getVisibility() == View.INVISIBLE) {
                    window.findViewById(R.id.ok_cancle_content_divider).setVisibility(View.GONE);
                    btOk.setBackgroundDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.selector_mobile_choose_channel_ok_bottom_corner));
                } else {
                    // 140dp is converted to pixels for the screen density, for example 420px at
                    // density 3.
                    window.findViewById(R.id.ok_cancle_content_divider).getLayoutParams().width = DisplayUtils.dip2px(window.getContext(), 140f);
                    btOk.setBackgroundDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.selector_mobile_choose_channel_ok));
                }
                btOk.setClickable(true);

            }
        });

        btOk.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                try {
                    // If no row is checked, selectTime stays 0. Rows 1 to 3 read startTime from
                    // the first to third non-null list entries.
                    long selectTime = 0;
                    // Row ids map to positions among the non-null entries, in the same order the
                    // loop below used to fill the rows. For example, with [null, A, B],
                    // rb_channel1 reads A.startTime and rb_channel2 reads B.startTime. The rows
                    // display endTime, while startTime is what gets passed on.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel1) {
                        selectTime = nonNullEntryAt(bindChannelReasonList, 0).startTime;
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel2) {
                        selectTime = nonNullEntryAt(bindChannelReasonList, 1).startTime;
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel3) {
                        selectTime = nonNullEntryAt(bindChannelReasonList, 2).startTime;
                    }
                    // listener is called without a null check, so callers must pass one. It
                    // receives the chosen startTime, or 0 when no row is checked.
                    listener.onOk(selectTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The dialog closes even after the catch path has run.
                mDialog.dismiss();
            }
        });
        // OK starts out unclickable. Only a check change in the radio group enables it.
        btOk.setClickable(false);
        btCancel.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // onCancel runs before dismissal and, as with OK, listener must be non-null.
                listener.onCancel();
                mDialog.dismiss();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The close icon dismisses and forwards the clicked view to closeListener, which
                // may be null. The ok/cancel listener is not told.
                mDialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        // j counts only non-null entries and picks rows 1 to 3. Null entries use up no row, and
        // the loop stops after filling the third row, so further entries are ignored.
        int j = 0;
        for (MobileLiveState bindChannelReason : bindChannelReasonList) {
            if (bindChannelReason == null) {
                continue;
            }
            // state "0" marks a selectable entry, shown as endTime at 16sp with the selector
            // drawable. Any other state is shown as its own text at 12sp in grey, with no button
            // and clicks disabled. state must be non-null for equals to run.
            if (bindChannelReason.state.equals("0")) {
                switch (j) {
                    case 0:
                        rb_1.setTextColor(Color.parseColor("#333333"));
                        rb_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rb_1.setVisibility(View.VISIBLE);
                        rb_1.setText(String.valueOf(bindChannelReason.endTime));
                        rb_1.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                        break;
                    case 1:
                        rb_2.setTextColor(Color.parseColor("#333333"));
                        rb_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rb_2.setVisibility(View.VISIBLE);
                        rb_2.setText(String.valueOf(bindChannelReason.endTime));
                        rb_2.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                        // The divider views v2 and v3 appear together with the second and third
                        // rows.
                        v2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rb_3.setTextColor(Color.parseColor("#333333"));
                        rb_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rb_3.setVisibility(View.VISIBLE);
                        rb_3.setText(String.valueOf(bindChannelReason.endTime));
                        rb_3.setButtonDrawable(mDialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                        v3.setVisibility(View.VISIBLE);
                        // Filling a third row, selectable or not, hides the cancel button and its
                        // divider and greys the OK text. The checked-change listener then switches
                        // OK to the bottom-corner background.
                        btCancel.setVisibility(View.GONE);
                        btOk.setTextColor(Color.parseColor("#666666"));
                        window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                        break;

                    default:

                }
            } else {
                switch (j) {
                    case 0:
                        rb_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rb_1.setText(bindChannelReason.state);
                        rb_1.setTextColor(Color.parseColor("#999999"));
                        rb_1.setVisibility(View.VISIBLE);
                        rb_1.setButtonDrawable(null);
                        rb_1.setClickable(false);
                        break;
                    case 1:
                        rb_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rb_2.setText(bindChannelReason.state);
                        rb_2.setTextColor(Color.parseColor("#999999"));
                        rb_2.setVisibility(View.VISIBLE);
                        rb_2.setButtonDrawable(null);
                        rb_2.setClickable(false);
                        v2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rb_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rb_3.setText(bindChannelReason.state);
                        rb_3.setTextColor(Color.parseColor("#999999"));
                        rb_3.setVisibility(View.VISIBLE);
                        rb_3.setButtonDrawable(null);
                        rb_3.setClickable(false);
                        v3.setVisibility(View.VISIBLE);
                        btCancel.setVisibility(View.GONE);
                        btOk.setTextColor(Color.parseColor("#666666"));
                        window.findViewById(R.id.ok_cancle_divider).setVisibility(View.GONE);
                        break;

                    default:

                }
            }
            j++;
            if (j > 2) {
                break;
            }
        }

    }

    /**
     * Returns the entry at index, counting from 0 and skipping null entries, or null when there
     * are fewer non-null entries. For [A, null, B], index 1 gives B and index 2 gives null.
     */
    private static MobileLiveState nonNullEntryAt(ArrayList<MobileLiveState> list, int index) {
        int j = 0;
        for (MobileLiveState state : list) {
            if (state == null) {
                continue;
            }
            if (j == index) {
                return state;
            }
            j++;
        }
        return null;
    }

    /**
     * FeedbackOkDialog contactserver only
     */
    public void showOkDialog(CharSequence message, CharSequence okText, int colorRes, boolean cancelable, final OkDialogListener listener, final
    ContactServerListener contactServerListener, boolean showContactServer) {

        // Single-button form of the feedback dialogs. cancelable drives both back press and
        // outside touch.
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
        window.setContentView(R.layout.layout_mobilelive_feedback_ok_dialog);

        TextView tvMsg = window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }

        TextView btnOk = window.findViewById(R.id.btn_ok);
        // colorRes goes straight to setTextColor as a colour int, and 0 keeps the layout's colour.
        if (colorRes != 0) {
            btnOk.setTextColor(colorRes);
        }
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView contactServer = window.findViewById(R.id.contact_server);
        if (showContactServer) {
            contactServer.setVisibility(View.VISIBLE);
            contactServer.setClickable(true);
            contactServer.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (contactServerListener != null) {
                        contactServerListener.onContactServer();
                    }
                }
            });
        } else {
            contactServer.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by callers of showStartLiveInviteInputDialog. confirm receives the raw EditText
     * contents.
     */
    public interface InputDialogListener {

        /**
         * confirm event
         *
         * @param text input text
         * @return true to dismiss the dialog
         */
        boolean confirm(String text);

        /**
         * cancel event
         */
        void cancel();

    }

    public void showGameSelectListDialog() {
        if (!checkActivityValid()) {
            MLogger.info(this, "showGameSelectListDialog ActivityInvalid");
            return;
        }

        // A null holder or a cleared reference ends the method here, because the builder below
        // needs the Context itself.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        // Built with its own AlertDialog.Builder and the Dialog_Fullscreen style instead of
        // dialogBuilder. No dialog already showing is hidden first.
        mDialog = new AlertDialog.Builder(contextRef.get(), R.style.Dialog_Fullscreen).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // check again
        if (contextRef != null) {
            mDialog.show();
        }
        // The content is set after show(), because an AlertDialog installs its own layout when it
        // is first shown and would replace content set earlier.
        mDialog.setContentView(R.layout.layout_screencap_gamelist_dialog);
        GridView mGridView = mDialog.findViewById(R.id.screen_cap_game_list);
        // The adapter gets the application context from AppConfig, not the Activity held in
        // contextRef.
        GameListAdapter adapter = new GameListAdapter(AppConfig.getInstance().getAppContext());
        mGridView.setAdapter(adapter);
        SimpleTitleBar mTitleBar = mDialog.findViewById(R.id.game_title_bar);
        mTitleBar.setBg(R.color.transparent);
        // The title text and white colour come from the Activity's resources. If the reference was
        // cleared meanwhile, the title is left unset.
        if (contextRef.get() != null) {
            mTitleBar.setCenterTitleWithColor(contextRef.get().getResources().getString(R.string.record_live_game_select), contextRef.get().getResources()
                    .getColor(R.color.color_white));
        }
        // The back arrow closes the dialog through the inherited dismissDialog.
        mTitleBar.setLeftBtnWithListener(R.drawable.icon_nav_back_white, new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }
}
