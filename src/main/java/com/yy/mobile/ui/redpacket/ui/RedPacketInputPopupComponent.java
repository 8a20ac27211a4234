/*
 * Bottom dialog where the user types a red packet password; on a match it posts the text to the
 * public chat and requests the grab. onCreate reads the RedPacketInfo from the "redpacket"
 * argument and switches the host activity's soft input mode, which onDestroy puts back.
 * onCreateView fills the box with the packet's word, keeps the send button enabled only while the
 * trimmed text is non-empty, and registers two keyboard watchers, so the dialog dismisses itself
 * once the keyboard goes away. Keyboard visibility, loading and touch events are published to
 * IRedPacketClient listeners through CoreManager.notifyClients.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.SoftKeyboardWatcher;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.redpacket.IRedPacketClient;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.redpacket.RedPacketInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;

/**
 * Bottom input dialog for typing a red packet password and sending it to the public chat.
 */
public class RedPacketInputPopupComponent extends BasePopupComponent implements View.OnClickListener {
    /**
     * Panel holding the box and the button; its bottom margin is set again each time the keyboard
     * appears.
     */
    LinearLayout inputLayout;
    View rootView;

    EditText inputBox;//输入框
    Button sendButton;//确认按钮

    /**
     * Last keyboard state reported by the root layout listener. It starts false, so only a change
     * from visible to hidden triggers the hide path, and a repeated report of the same state is
     * ignored.
     */
    boolean keyboardVisible = false;

    /**
     * 系统默认软键盘工具类
     */
    private SoftKeyboardWatcher keyboardHelper;

    /**
     * Packet whose word must be matched. It stays null when there are no arguments, and then every
     * non-empty send that passes the earlier checks is rejected as a wrong password.
     */
    RedPacketInfo redPacket;

    /**
     * Host activity's soft input mode, saved in onCreate so that onDestroy can restore it.
     */
    private int originalSoftInputMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        // This changes the host activity's window, not just the dialog's; the old mode is
        // restored in onDestroy.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            redPacket = (RedPacketInfo) bundle.getParcelable("redpacket");
        }

    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
        }
        super.onDestroy();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_redpacket_input, container, false);
        // Touches on the area around the panel are consumed here, and the raw MotionEvent is
        // forwarded to listeners as onClickAreaDetection.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLogger.debug(this, "root onTouch");
                //用以通知点击
                CoreManager.notifyClients(IRedPacketClient.class, "onClickAreaDetection", event);
                return true;
            }
        });

        inputLayout = (LinearLayout) rootView.findViewById(R.id.input_layout);
        inputBox = (EditText) rootView.findViewById(R.id.input_box);

        inputBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!checkActivityValid()) {
                        return;
                    }
                    // The button follows the trimmed text. For example, "  " disables it and shows
                    // the grey style, while "ab " enables it with the focus style. Nothing changes
                    // while sendButton is still null.
                    String text = s.toString().trim();
                    if (sendButton != null) {
                        if (StringUtils.isNullOrEmpty(text)) {
                            sendButton.setEnabled(false);
                            sendButton.setBackgroundResource(R.drawable.bg_chat_input);
                            sendButton.setTextColor(getResources().getColor(R.color.common_color_9));
                        } else {
                            sendButton.setEnabled(true);
                            sendButton.setBackgroundResource(R.drawable.btn_focus_selector);
                            sendButton.setTextColor(getResources().getColor(R.color.txt_color_unfollow));
                        }
                    }
                } catch (Throwable throwable) {
                    MLogger.error(this, "[afterTextChanged] throwable = " + throwable);
                }
            }
        });

        inputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLogger.debug(this, "input_box onTouch");
                // Shows the keyboard on every touch but returns false, so the EditText still
                // handles the touch itself, for example to place the cursor.
                if (checkActivityValid())
                    KeyboardUtils.showSoftKeyboard(getActivity(), inputBox);
                return false;
            }
        });

        inputBox.setFocusableInTouchMode(true);
        // The box is focused as soon as the view is built, so typing can start without a tap.
        inputBox.requestFocus();

        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        if (redPacket != null) {
            // A null word is written as empty text; setText runs the watcher above, so the button
            // then shows as disabled.
            inputBox.setText(redPacket.getWord() == null ? "" : redPacket.getWord());
        }
        //Set cursor to the end of edittext
        if (inputBox.getText() != null && inputBox.getText().length() > 0) {
            inputBox.setSelection(inputBox.getText().length());
        }

        ((ListenIntoKeyboardShowOrHideRelativeLayout) rootView).setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isKeyboardVisiable) {
                MLogger.debug("RedPacketInputPopupComponent", "->stateChange isKeyboardVisiable=" + isKeyboardVisiable + ",current KeyboardVisiable=" + keyboardVisible);
                // Only a change of state is acted on. When the keyboard goes from shown to hidden,
                // the box loses focus, the keyboard is closed and listeners are told it is hidden.
                // Dismissal is posted to the handler, so it runs after this callback returns
                // rather than inside it.
                if (keyboardVisible != isKeyboardVisiable) {
                    keyboardVisible = isKeyboardVisiable;
                    if (!keyboardVisible) {
                        //隐藏
                        inputBox.clearFocus();
                        KeyboardUtils.hideSoftKeyboard(getActivity(), inputBox);
                        CoreManager.notifyClients(IRedPacketClient.class, "onSoftKeyboardVisibie", false);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                }
            }
        });
        // A second watcher on the window's root view. When the keyboard opens, it sets the panel's
        // bottom margin (10dp in landscape, 0 in portrait) and reports the keyboard visible. When
        // the keyboard closes, it reports it hidden and dismisses, so either watcher can close the
        // dialog.
        keyboardHelper = new SoftKeyboardWatcher(inputLayout.getRootView());
        keyboardHelper.addListener(new SoftKeyboardWatcher.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (!checkActivityValid()) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                if (isLandScape()) {
                    layoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 10);
                } else {
                    layoutParams.bottomMargin = 0;
                }
                inputLayout.setLayoutParams(layoutParams);
                CoreManager.notifyClients(IRedPacketClient.class, "onSoftKeyboardVisibie", true);
                MLogger.debug("RedPacketInputPopupComponent", "SoftKeyBoard Opened, input container reLayout finished");
            }

            @Override
            public void onKeyboardHidden() {
                if (!checkActivityValid()) {
                    return;
                }
                CoreManager.notifyClients(IRedPacketClient.class, "onSoftKeyboardVisibie", false);
                dismissAllowingStateLoss();
                MLogger.debug("RedPacketInputPopupComponent", "SoftKeyBoard Closed, input container reLayout finished");
            }
        });
        return rootView;
    }


    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onHideSoftKeyboard() {
        // Runs for the IRedPacketClient event and is also called directly by sendMessage after a
        // correct password. It closes the keyboard, dismisses the dialog, then reports the
        // keyboard hidden.
        KeyboardUtils.hideSoftKeyboard(getActivity(), inputBox);
        dismissAllowingStateLoss();
        CoreManager.notifyClients(IRedPacketClient.class, "onSoftKeyboardVisibie", false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is anchored to the bottom, undimmed, transparent and full size, with the same
        // resize-and-show keyboard mode as the host activity. Full-screen flags are added only
        // when it is built in landscape.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.slide_dialog_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * 用于设置红包输入框文本
     */
    @CoreEvent(clientClass = IRedPacketClient.class)
    public void setRedPacketWords(String redPacketWords) {
        // Ignored until onCreateView has built the box; setText also runs the text watcher, so the
        // send button follows the new text.
        if (inputBox != null)
            inputBox.setText(redPacketWords);
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            // The raw text is passed untrimmed, so "abc " does not match a word of "abc" even
            // though the button is enabled.
            sendMessage(inputBox.getText().toString());
        }

    }

    /**
     * Checks run in this order: network, empty text, sensitive content, then an exact match with
     * the packet word, and the first failure stops the send. A match appends the message locally
     * and sends it to the server when text is allowed. It then hides the keyboard and dismisses,
     * reports loading, and asks RedPacketCore to grab the packet. Any Throwable is logged and
     * swallowed.
     */
    public void sendMessage(String text) {
        try {
            if (!isNetworkAvailable()) {
                toast(getString(R.string.str_net_error_common));
                return;
            }
            if (!StringUtils.isNullOrEmpty(text)) {
                if (isContainSensitiveWords(text)) {
                    return;
                }

                // String.equals makes the match exact and case-sensitive, so a null redPacket or a
                // differing word ends in the wrong-password toast.
                if (redPacket != null && text.equals(redPacket.getWord())) {
                    MLogger.info(this, "check message is commond!");
                    // The message text is read from the box again rather than taken from the
                    // parameter.
                    ChannelMessage msg = buildChannelMessage(inputBox.getText().toString());
                    // The message is appended to the local channel list whether or not it reaches
                    // the server, so the sender sees their own line.
                    CoreManager.getCore(ChannelController.class).appendChannelMessage(msg);
                    // The message goes to the server only when neither the channel's
                    // disableAllText flag nor the user's disableText power flag is set; otherwise
                    // it stays local.
                    if (!CoreManager.getChannelController().getCurrentChannelInfo().disableAllText
                            && !CoreManager.getCore(ChannelController.class).getLoginUserPowerInfo().disableText) {
                        FairChatContract.FairChatConfig msgInfo = new FairChatContract.FairChatConfig();
                        msgInfo.mTitle = text;
                        msgInfo.mSubtitle = text;
                        // Text that contains a channel ticket or a link is first formatted by
                        // ChannelTicketSpan and then parsed for emoticons; plain text is parsed as
                        // it is.
                        msgInfo.mCount = (ChannelTicketSpan.containsChannelTicket(text) || QunGroupRichText.containsLink(text)) ? EmoticonHandler
                                .parseEmoticons(ChannelTicketSpan.formatChannelTicket(text, "1")) : EmoticonHandler.parseEmoticons(text);
                        msgInfo.mEnabled = true;

                        MLogger.info(this,"send message to server!");
                        CoreManager.getCore(FairChatContract.class).sendMessage(msgInfo);
                    } else {
                        MLogger.info(this,"sendMessage not to server,just for self!");
                    }

                    // The dialog closes before the grab request goes out, and listeners get
                    // onLoading between the two steps.
                    onHideSoftKeyboard();

                    CoreManager.notifyClients(IRedPacketClient.class, "onLoading");

                    CoreManager.getCore(RedPacketCore.class).reqGrabRedPacket(redPacket.getRedPacketId());
                } else {
                    toast("口令输入有误!");
                }

            }else {
                toast("口令为空!");
            }

        } catch (Throwable throwable) {
            MLogger.error(this, "[sendMessage] error! throwable=" + throwable);
        }
    }


    /**
     * Returns true after a toast when the text has a high-level sensitive word, or when
     * ChannelController reports isMicEnabledNow. The second toast appears only if
     * checkActivityValid passes. If a lookup throws, the error is logged and false is returned, so
     * the send goes on.
     */
    private boolean isContainSensitiveWords(String msgData) {
        try {
            boolean containHighSensitiveWord = CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(msgData);
            if (containHighSensitiveWord) {
                MLogger.info("containHighSensitiveWord", msgData);
                ToastUtil.showToast("包含敏感词");
                return true;
            }
            if (CoreManager.getChannelController().isMicEnabledNow()) {
                MLogger.info("containHighSensitiveWord", msgData);
                if (checkActivityValid()) {
                    toast(R.string.str_forbid_send_with_userInfo_channelPolice);
                }
                return true;
            }
        } catch (Throwable e) {
            MLogger.error(this, "[isContainSensitiveWords] check isContainSensitiveWords error!");
        }
        return false;
    }


    public ChannelMessage buildChannelMessage(String text) {
        PublicChatMessage msg = new PublicChatMessage();
        // sid is the current channel's topSid. uid is set only while the channel state is
        // In_Channel and otherwise keeps the PublicChatMessage default.
        msg.sid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid;
        if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel) {
            msg.uid = CoreManager.getAuthCore().getUserId();
        }
        msg.text = text;
        // The login user's nickname is preferred; when the user info or its nickName is null, the
        // account name is used instead.
        if (CoreManager.getUserCore().getLoginUserInfo() != null && CoreManager.getUserCore().getLoginUserInfo().nickName != null) {
            msg.nickname = CoreManager.getUserCore().getLoginUserInfo().nickName;
        } else {
            msg.nickname = CoreManager.getAuthCore().getAccountName();
        }
        return msg;
    }

    private boolean isLandScape() {
        // Returns false when the fragment is detached from an activity, without reading the
        // resources.
        return getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
