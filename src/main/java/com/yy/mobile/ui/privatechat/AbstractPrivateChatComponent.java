/*
 * Runs a bottom popup dialog for one-to-one private chat inside a channel: it lists the private
 * chat core's messages, offers an input box with an emoticon panel, and sends text to one chosen
 * peer held in toUid and toNickname. initData is expected before onCreate, because onCreate and
 * onCreateView read the peer fields it sets or defer to the seed message. Sending passes length,
 * network, login, sensitive-word and channel link-permission checks before handing the text to the
 * core. Core events refresh the list, fill in the peer nickname and show send-failure toasts.
 * Touching the input enters a full-screen mode; a delayed global-layout listener then detects the
 * keyboard closing and restores the layout.
 */
package com.yy.mobile.ui.privatechat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatClient;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChatMessageFilter;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPrivateChatComponent extends BasePopupComponent {

    public static final String TAG = "AbstractPrivateChatComponent";

    public static final String KEY_TO_UID = "to_uid";

    public static final String KEY_CHANNEL_ONE_MESSAGE = "channel_one_message";

    public static final String KEY_NICK_MESSAGE = "nick_message";
    /**
     * Limit on the trimmed message length, checked while typing and again on send; the toast shows
     * the excess, e.g. 520 characters gives 20.
     */
    public static final int MAX_MESSAGE_LENGTH = 500;

    /**
     * 私聊页是否显示的标记位
     */
    public static boolean isPrivateChatVisible = false;

    public boolean isDismissing = false;
    /**
     * 输入框是否处于全屏状态的标记位
     */
    public boolean isFullScreen = false;

    private Button sendButton;

    private EditText inputEditText;

    private Button emoticonButton, keyboardButton;

    private EmoticonPanel emoticonsView;

    private LinearLayout lineatLayout;

    private ListView chatListView;

    private LinearLayout parentBackground;

    private FrameLayout inputContainer;

    private View divider;

    private View rootView;

    /**
     * Seed message from initData; onCreateView reads it only when hasInitialMessage is true.
     */
    private ChannelOneChat0neMessage initialMessage;

    /**
     * True only when initData got a nonzero mUid equal to the logged-in user's id, meaning the
     * peer must be worked out from initialMessage in onCreateView.
     */
    private boolean hasInitialMessage = false;

    /**
     * Peer uid; 0 means no peer chosen, which together with a blank nickname blocks sending.
     */
    private long toUid;

    private String toNickname;

    /**
     * Root view size captured by the first setFullScreen; a value of 0 means not recorded.
     * setOldWindow resets only oldWidth, which is enough to force both to be captured again.
     */
    private int oldWidth = 0;

    private int oldHeight = 0;

    /**
     * Main-looper handler made in onCreate, used for the delayed keyboard listener and the delayed
     * layout restore.
     */
    private Handler handler;

    private PrivateChatAdapter chatAdapter;

    /**
     * Static toast reused by makeText so repeated length warnings replace one another instead of
     * queueing up.
     */
    public static Toast sharedToast;
    private ChannelController channelCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        handler = new Handler(Looper.getMainLooper());
        channelCore = CoreManager.getChannelController();
        if (TextUtils.isEmpty(toNickname)) {
            CoreManager.getUserCore().requestDetailUserInfo(toUid, false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside taps cancel the dialog, and adjust-pan makes the window pan rather than resize
        // when the keyboard opens.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.half_transparant_gray);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        new DisplayMetrics();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 进入私聊页清空未读消息 */
        CoreManager.getCore(IPrivateChatCore.class).resetUnreadCount();
        CoreManager.getCore(IPrivateChatCore.class).setUnreadCountEnabled(false);

        rootView = inflater.inflate(R.layout.fragment_whisper_main, container);
        parentBackground = (LinearLayout) rootView.findViewById(R.id.parent_bg);
        inputContainer = (FrameLayout) rootView.findViewById(R.id.input_container_listview);
        lineatLayout = (LinearLayout) rootView.findViewById(R.id.layout_fragment_lineat);
        divider = rootView.findViewById(R.id.divider1);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        inputEditText = (EditText) rootView.findViewById(R.id.et_input);
        inputEditText.setText("");
        emoticonButton = (Button) rootView.findViewById(R.id.btn_emoticon);
        keyboardButton = (Button) rootView.findViewById(R.id.btn_keyboard);
        chatListView = (ListView) rootView.findViewById(R.id.lv_chat);
        chatAdapter = new PrivateChatAdapter(getActivity());
        chatListView.setAdapter(chatAdapter);
        chatAdapter.setOnMessageClickListener(messageListener);
        initViewListener();
        initEmoticonsView(rootView);

        scrollToBottom();

        // The seed message decides the peer: if the logged-in user sent it the peer is its
        // recipient, and if the user received it the peer is its sender. Both uids must be nonzero
        // and the user logged in. Example: self 100, message from 100 to 200, so toUid becomes
        // 200.
        if (hasInitialMessage) {
            if (initialMessage != null) {
                if (initialMessage.formUid != 0 && initialMessage.toUid != 0 && CoreManager.getAuthCore().isLogined() && initialMessage.formUid == CoreManager
                        .getAuthCore()
                        .getUserId()) {
                    toUid = initialMessage.toUid;
                    toNickname = initialMessage.toNickname;
                    inputEditText.setHint("私聊 " + toNickname);
                } else if (initialMessage.toUid != 0 && initialMessage.formUid != 0 && CoreManager.getAuthCore().isLogined() && initialMessage.toUid == CoreManager.getAuthCore()
                        .getUserId()) {
                    toUid = initialMessage.formUid;
                    toNickname = initialMessage.formNickname;
                    inputEditText.setHint("私聊 " + toNickname);
                }
            }
        } else {
            // Without a seed message the hint is set only when both uid and nickname are known; an
            // empty nickname keeps the default hint until onRequestDetailUserInfo fills it.
            if (toUid != 0 && !StringUtils.isNullOrEmpty(toNickname)) {
                inputEditText.setHint("私聊 " + toNickname);
            }
        }
        /** 进入私聊页刷新消息 */
        if (chatAdapter != null && CoreManager.getCore(IPrivateChatCore.class).getMessages() != null && CoreManager.getCore(IPrivateChatCore.class).getMessages()
                .size() != 0) {
            chatAdapter.setMessages(CoreManager.getCore(IPrivateChatCore.class).getMessages());
            scrollToBottom();
        }

        return rootView;
    }

    /**
     * 滚动到最新消息
     */
    public void scrollToBottom() {
        // Selects the last row; with no rows it does nothing, which avoids setSelection(-1).
        if (chatAdapter.getCount() > 0) {
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }


    /**
     * 初始化表情
     */
    private void initEmoticonsView(View rootView) {
        // The selection callback does nothing here; the panel is given the input box itself.
        emoticonsView = new EmoticonPanel(getContext(), rootView.findViewById(R.id.emoticon_layout), new EmoticonPanel.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String string) {
            }
        }, inputEditText);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Checks run in a fixed order: peer chosen, non-empty, length, network, login,
        // high-sensitive words, then channel link rules. The early returns keep the typed text so
        // the user can edit it.
        String message = inputEditText.getText().toString().trim();
        // Refuses only when the uid is 0 and the nickname is blank as well; the input is cleared.
        if (toUid == 0 && ValidUtils.isBlank(toNickname)) {
            Toast.makeText(getContext(), "请选择私聊对象", Toast.LENGTH_SHORT).show();
            inputEditText.setText("");
        } else {
            if (!TextUtils.isEmpty(message)) {
                // Example: 503 characters shows a toast for 3 characters over and returns without
                // sending.
                long length = message.length();
                if (length > MAX_MESSAGE_LENGTH) {
                    makeText(String.format("超出限制%s个字符", length - MAX_MESSAGE_LENGTH));
                    return;
                }
                if (!isNetworkAvailable()) {
                    checkNetToast();
                    return;
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    MLogger.warn(this, "sendmsg but im not login");
                    Toast.makeText(getContext(), getActivity().getString(R.string.str_send_im_message_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(message)) {
                    MLogger.info("containHighSensitiveWord", message);
                    toast(R.string.str_forbid_send_with_sensitive_word);
                    return;
                }

                // 频道游客限制外链,私聊界面，广发链接没有链接到频道，防止跳转到频道
                if (ChatMessageFilter.containsExternalUrl(message) || ChannelTicketSpan.containsChannelTicket(message) || QunGroupRichText.containsLink(message)) {
                    // Links are blocked for guests and members when the channel limits guests and
                    // forbids URLs for both groups.
                    if (channelCore.getCurrentChannelInfo().isGuestLimited && channelCore.getCurrentChannelInfo().forbidGuestSendUrl
                            && channelCore.getCurrentChannelInfo().forbidMemberSendUrl && (isChannelGuest() || isChannelMember())) {// 限制游客和成员发出链接
                        Toast.makeText(getActivity(), getString(R.string.str_channel_forbid_member_send_url), Toast.LENGTH_SHORT).show();
                    } else if (channelCore.getCurrentChannelInfo().isGuestLimited && channelCore.getCurrentChannelInfo().forbidGuestSendUrl
                            && !channelCore.getCurrentChannelInfo().forbidMemberSendUrl && isChannelGuest()) {// 只限制游客发出链接
                        Toast.makeText(getActivity(), getString(R.string.str_channel_forbid_guest_send_url), Toast.LENGTH_SHORT).show();
                    } else {
                        // Reports a statistic carrying the current top channel id before each send
                        // that passes the link rules; the same report is made for text without
                        // links.
                        Property property = new Property();
                        property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0014", property);

                        sendMessage(message);
                    }
                } else {
                    Property property = new Property();
                    property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0014", property);

                    sendMessage(message);
                }
            } else {
                // Empty or whitespace-only input only shows a tip.
                Toast.makeText(getContext(), getActivity().getString(R.string.str_chat_input_tip), Toast.LENGTH_SHORT).show();
            }
            // Reached after a send, a link block or empty input; the early returns above skip it.
            inputEditText.setText("");
            hideSofKeyboard();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics d = new DisplayMetrics();
            display.getMetrics(d);
            window.setLayout(lp.width, (int) (300 * d.density));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Protected, so subclasses can change how a checked message is delivered. When isChannelPOLICE
     * is true for the current top and sub channel, it only shows a toast. Otherwise a missing
     * nickname is taken from the cached user info if there is any, and may stay empty.
     */
    protected void sendMessage(String message) {
        // 被停言不允许发送私聊消息
        if (CoreManager.getChannelController().getLoginUserPowerInfo().isChannelPOLICE(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid)) {
            toast(R.string.str_forbid_chat_with_userInfo_channelPolice);
        } else {
            if (TextUtils.isEmpty(toNickname)) {
                UserInfo userinfo = CoreManager.getUserCore().getCachedUserInfo(toUid);
                if (userinfo != null) {
                    toNickname = userinfo.nickName;
                }
            }
            CoreManager.getCore(IPrivateChatCore.class).sendMessage(toUid, toNickname, message);
        }
    }


    private void initViewListener() {
        // Tapping the outer layout closes the page. The keyboard listener is stopped first so no
        // pending runnable or layout callback is left on the view being dismissed.
        lineatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityValid()) {
                    KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
                    stopSoftKeyboardStateListener();
                    dismissAllowingStateLoss();
                }
            }
        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoardView();
            }
        });
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoticonsView();
            }
        });
        // Returning false lets the EditText still handle the touch normally for focus and cursor.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setFullScreen();
                return false;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restyles the send button for empty or non-empty text. Non-empty text has
                // emoticon codes rendered in place and is warned about when its trimmed length
                // passes the limit.
                if (checkActivityValid()) {
                    if (TextUtils.isEmpty(s)) {
                        sendButton.setTextColor(getActivity().getResources().getColor(R.color.common_color_9));
                        sendButton.setBackgroundResource(R.drawable.bg_chat_input);
                    } else {
                        sendButton.setBackgroundResource(R.drawable.btn_yellow_selector_corner_90);
                        sendButton.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
                        RichTextManager.getInstance().renderFeatures(getActivity(), s, richTextFeatures);
                        long length = inputEditText.getText().toString().trim().length();
                        if (length > MAX_MESSAGE_LENGTH) {
                            makeText(String.format("超出限制%s个字符", length - MAX_MESSAGE_LENGTH));
                            return;
                        }
                    }
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }


    /**
     * Reuses the static toast when it exists. Otherwise it creates one with the application
     * context, so the toast is not tied to this activity.
     */
    private void makeText(String text) {
        if (sharedToast != null) {
            sharedToast.setText(text);
            sharedToast.setDuration(Toast.LENGTH_SHORT);
            sharedToast.show();
        } else {
            sharedToast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
            sharedToast.show();
        }
    }


    /**
     * 显示表情
     */

    private void showEmoticonsView() {
        keyboardButton.setVisibility(View.VISIBLE);
        emoticonButton.setVisibility(View.GONE);

        // 显示表情view时把键盘隐藏
        if (emoticonsView != null) {
            if (emoticonsView.getVisibility() != View.VISIBLE) {
                emoticonsView.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
            }
        }
        initSoftInputSetting();
    }

    /**
     * With the always-scroll transcript mode the list jumps to the bottom whenever the adapter
     * data changes.
     */
    private void initSoftInputSetting() {
        // 每次有新消息都滚动到底部
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Tapping a message makes its other party the new peer: the recipient if the user sent it, the
     * sender if the user received it. Messages between two other users change nothing.
     */
    private PrivateChatAdapter.OnMessageClickListener messageListener = new PrivateChatAdapter.OnMessageClickListener() {
        @Override
        public void onMessageClick(View view, int position, ChannelOneChat0neMessage message) {
            if (message.formUid != 0 && CoreManager.getAuthCore().isLogined() && message.formUid == CoreManager
                    .getAuthCore()
                    .getUserId()) {
                toUid = message.toUid;
                toNickname = message.toNickname;
                inputEditText.setHint("私聊 " + toNickname);
            } else if (message.toUid != 0 && CoreManager.getAuthCore().isLogined() && message.toUid == CoreManager.getAuthCore()
                    .getUserId()) {
                toUid = message.formUid;
                toNickname = message.formNickname;
                inputEditText.setHint("私聊 " + toNickname);
            }
        }
    };

    /**
     * Three cases. If mUid is 0, the peer comes from msg: its recipient unless that is the current
     * user, in which case its sender; with no msg only the nickname is emptied. If mUid is another
     * user, it becomes the peer and its nickname comes from the cache, else from the matching side
     * of msg, else empty. If mUid is the current user, the choice is deferred to onCreateView.
     */
    public void initData(ChannelOneChat0neMessage msg, long mUid) {
        MLogger.debug(TAG, "initData " + msg + " mUid = " + mUid);
        // A null msg does not clear a seed message stored by an earlier call.
        if (msg != null) {
            initialMessage = msg;
        }
        if (mUid == 0) {
            if (msg != null) {
                if (msg.toUid != CoreManager.getAuthCore().getUserId()) {
                    toUid = msg.toUid;
                    toNickname = msg.toNickname;
                } else {
                    toUid = msg.formUid;
                    toNickname = msg.formNickname;
                }
            } else {
                toNickname = "";
            }

            hasInitialMessage = false;
        } else if (CoreManager.getAuthCore().getUserId() != mUid) {
            UserInfo userinfo = CoreManager.getUserCore().getCachedUserInfo(mUid);
            toUid = mUid;
            if (userinfo != null) {
                toNickname = userinfo.nickName;
            } else if (msg != null) {
                if (toUid == msg.toUid) {
                    toNickname = msg.toNickname;
                } else if (toUid == msg.formUid) {
                    toNickname = msg.formNickname;
                } else {
                    toNickname = "";
                }
            } else {
                toNickname = "";
            }
            hasInitialMessage = false;
        } else {
            // Example: self 100, mUid 100 and msg from 200 to 100; onCreateView later sets toUid
            // to 200.
            hasInitialMessage = true;
        }
    }

    /**
     * Anonymous list subclass with one entry, EMOTICON; afterTextChanged passes it to the rich
     * text renderer.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * 私聊消息发送结果反馈
     *
     * @param reason   结果码
     * @param feedback 附加信息，reason=4 时第 1 项为允许发送的字数
     * @param text     对应的消息
     * @param list     聊天内容
     */
    @CoreEvent(clientClass = IPrivateChatClient.class)
    public void onChatSendChannelOneChat0neMessageFeedbackTips(int reason,
                                                               SparseArray<byte[]> feedback,
                                                               ChannelOneChat0neMessage text,
                                                               List<ChannelOneChat0neMessage> list) {
        // Maps result codes to toasts; codes not listed, such as 0, 5 or 6, show nothing.
        MLogger.debug(this, "[xxf-kaede] onChatSendChannelOneChat0neMessageFeedbackTips reason=" + reason);
        if (feedback == null) {
            MLogger.debug(this, "[kaede] props==null");
        } else {
            MLogger.debug(this, "[kaede] props != null");
        }
        switch (reason) {
            case 1:
                toast("频道私聊发失败");
                break;
            case 2:
                toast("私聊对象已经离开频道");
                break;
            case 3:
                toast("禁止向管理员以下的人发起私聊");
                break;
            case 4:
                // For code 4 the allowed count is read from feedback key 1 as bytes decoded with
                // the platform default charset; when feedback is null nothing is shown.
                if (feedback != null)
                    toast(String.format("管理员限制游客字数，只可以发送%s个字符", new String(feedback.get(1))));
                break;
            case 7:
                toast("你被管理员禁止打字");
                break;
            case 8:
                toast("发言间隔超过该频道的限制");
                break;
        }
    }

    /**
     * Captures the root size only when it has not been recorded yet. It hides the emoticon panel,
     * shows the emoticon button, and arms the keyboard listener.
     */
    private void setFullScreen() {
        if (oldHeight <= 0 || oldWidth <= 0) {
            oldHeight = rootView.getHeight();
            oldWidth = rootView.getWidth();
        }
        if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
        }
        keyboardButton.setVisibility(View.GONE);
        emoticonButton.setVisibility(View.VISIBLE);

        MLogger.debug(this, "setFullScreen zs --- oldWidth " + oldWidth + " oldHeight" + oldHeight);
        isFullScreen = true;
        startSoftKeyboardStateListener();
    }

    /**
     * Returns at once if no size was recorded, so it acts only after setFullScreen. It restores
     * the input area and white background 120 ms later.
     */
    private void setOldWindow() {
        if (oldWidth == 0 || oldHeight == 0) return; // 尚未记录原始尺寸

        if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
        }
        MLogger.debug(this, "zs --- oldWidth " + oldWidth + " oldHeight" + oldHeight);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewHide(false);
            }
        }, 120);
        isFullScreen = false;

        // Clearing oldWidth makes the next setFullScreen capture the size again.
        oldWidth = 0;
    }

    /**
     * Treats a gap under 100 px between the window root and this view as keyboard closed. Example:
     * 1920 minus 1900 gives 20, so the layout is restored. This happens only when the emoticon
     * panel is hidden and the emoticon button is showing, i.e. in keyboard mode. The listener
     * stays registered until stopSoftKeyboardStateListener removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (rootView != null) {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff < 100 && (emoticonsView == null || emoticonsView.getVisibility() == View.GONE)) {
                    if (emoticonButton != null && emoticonButton.getVisibility() == View.VISIBLE) {
                        setOldWindow();
                    }
                }
            }

        }
    };

    /**
     * Runs 600 ms after arming, which gives the keyboard time to open before a small height gap
     * can be read as keyboard closed.
     */
    private Runnable checkKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView != null) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        }

    };

    /**
     * Stops first so repeated calls never register the listener twice or leave an older delayed
     * runnable pending.
     */
    private void startSoftKeyboardStateListener() {
        stopSoftKeyboardStateListener();
        handler.postDelayed(checkKeyboardRunnable, 600);
    }

    /**
     * Picks the removal method by API level and also cancels a pending attach. It does nothing
     * when the view was never created.
     */
    private void stopSoftKeyboardStateListener() {
        if (rootView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            handler.removeCallbacks(checkKeyboardRunnable);
        }
    }

    /**
     * True hides the input area and divider over a transparent background. False shows them on
     * white and clears isFullScreen.
     */
    public void setViewHide(boolean bo) {
        MLogger.debug(this, "zs--- bo " + bo);
        if (bo) {
            inputContainer.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            parentBackground.setBackgroundResource(R.color.transparent);
        } else {
            inputContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            parentBackground.setBackgroundResource(R.color.white);
            isFullScreen = false;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSofKeyboard() {
        // Hides the emoticon panel as well, so neither input surface stays open.
        if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
        }

        KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
    }

    /**
     * The buttons are always swapped, but focus and the keyboard are requested only when the
     * emoticon panel was showing. setFullScreen already arms the listener, so the call after it
     * just restarts the 600 ms delay.
     */
    private void showKeyBoardView() {
        keyboardButton.setVisibility(View.GONE);
        emoticonButton.setVisibility(View.VISIBLE);
        if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
            emoticonButton.setVisibility(View.VISIBLE);
            setFullScreen();
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), inputEditText);
            startSoftKeyboardStateListener();
        }
    }

    @CoreEvent(clientClass = IPrivateChatClient.class)
    public void updateChannelOneChat0neMessage(ChannelOneChat0neMessage sendMessage, List<ChannelOneChat0neMessage> list) {
        // 自己发出的消息与输入框内容一致时清空输入框
        if (sendMessage != null && CoreManager.getAuthCore().isLogined() && sendMessage.formUid == CoreManager.getAuthCore().getUserId() && sendMessage.text.equals(inputEditText
                .getText()
                .toString()
                .trim())) {
            inputEditText.setText("");
        }
        if (chatAdapter != null && list != null && list.size() != 0) {
            chatAdapter.setMessages(list);
            scrollToBottom();
        }
    }

    @Override
    public void onDestroyView() {
        KeyBoardCancle();
        super.onDestroyView();
    }

    /**
     * 关闭软键盘
     */
    private void KeyBoardCancle() {
        // Uses the activity's decor view token; when the decor view is not there yet, nothing
        // happens.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Turns unread counting back on, matching the pause in onCreateView.
        super.onDismiss(dialog);
        /** 关闭私聊页后恢复未读消息计数 */
        CoreManager.getCore(IPrivateChatCore.class).setUnreadCountEnabled(true);
        isPrivateChatVisible = false;
    }

    /**
     * 当前用户是否游客
     *
     * @return true 游客
     */
    private boolean isChannelGuest() {
        // Guest status is checked against the current top and sub channel ids.
        return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelGuest(channelCore.getCurrentChannelInfo().topSid,
                channelCore.getCurrentChannelInfo().subSid);
    }

    /**
     * 当前用户是否成员
     *
     * @return true 成员
     */
    private boolean isChannelMember() {
        // Member status is checked against the same channel ids as isChannelGuest.
        return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelMember(channelCore.getCurrentChannelInfo().topSid,
                channelCore.getCurrentChannelInfo().subSid);
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userinfo, boolean isAnthor, CoreError err) {
        if (toUid != 0 && uid == toUid && userinfo != null) {
            toNickname = userinfo.nickName;
            if (inputEditText.getText().length() == 0) {
                inputEditText.setHint("私聊 " + toNickname);
            }
        }
    }

}
