/*
 * Runs the chat input panel of a live room: a text box with a send button, two quick-send buttons,
 * a switch checkbox, a standard emoticon panel, a custom emoticon fragment and a hot-words view,
 * with a chat plugin fragment placed above them. Core events show or hide the panel through
 * showChatInput, which registers back-press handling and broadcasts the change. keyboardListener
 * and the emoticonSelected/hotWordsSelected flags decide whether a closing keyboard dismisses the
 * panel or reveals a panel. Text passes onPreSendMessege's permission and 2-second checks and
 * sendMessage's filters before FairChatContract transforms and sends it; server feedback becomes
 * toasts, tips and footer notices.
 */
package com.yy.mobile.ui.chatemotion;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.DrawableEmoticon;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.YyLinkRichText;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicvideomodel.BasicChatPluginComponent;
import com.yy.mobile.ui.chatemotion.data.ForbiddenTextInfo;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.chatemotion.uicore.IFairChatBehavior;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChatSendFeedbackInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChatMessageFilter;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.NoticeMessage;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 直播聊天输入框界面 (竖屏/横屏)
 */
public class ChatEmotionComponent extends Component implements View.OnClickListener, BackPressedListener, IFairChatBehavior {

    private static final String CONTENT_CACHE_KEY = "chat_emotion_content_cache";
    /**
     * Tag of the chat plugin fragment inside basic_live_chat; showFair looks it up by this tag so
     * an existing instance is shown again rather than a second one being added.
     */
    public static final String TAG_CHAT = "tag_chat";

    /**
     * Written by onOrientationChanged and reset to false in onDestroy.
     */
    private boolean isLandscape;
    private Context mContext;
    /**
     * Filled once in onCreate from the display size of the current orientation.
     */
    private int screenWidth;
    private FragmentManager fragmentManager;
    private RelativeLayout basicLiveChat;
    private View rootView;
    /**
     * Taken in onCreate; the send gates in onPreSendMessege and isForbidUrlAndTicket read channel
     * info and user power through it without null checks.
     */
    private ChannelController channelController;
    /**
     * Shared store looked up in onCreate that holds the draft, hint, tip and footer text, the
     * send-state number read by getMaxLength, and the listeners and providers this panel installs;
     * many methods call it without a null check, so onCreate must have run first.
     */
    private FairChatContract chatContract;

    /**
     * Last stream count seen by onVideoChanged while in a channel.
     */
    private int currentStreamSize;
    /**
     * Token from the template's back-press handler; 0 means not registered, so careBackPress
     * registers only once and cancleCareBackPress cancels only a live registration before
     * resetting it to 0.
     */
    private int backPressToken;
    /**
     * True from showChatInput(true) until the panel is hidden; onChatPluginSwitch reads it to
     * decide whether to dismiss.
     */
    private boolean chatInputShown;


    /**
     * Tag under which updateNobleIconFragment puts the custom emoticon fragment in emotion_frame
     * and later finds it again to remove it.
     */
    private String nobleIconFragmentTag = "noble_icon_component_tag";

    /**
     * 聊天输入框界面
     */
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardRoot;  // 可输入弹性键盘，监听键盘显示隐藏事件的layout
    /**
     * Visible while the input panel is open; keyboardRoot's touch listener and
     * deafaultInput/hideInput use its visibility as the open/closed state.
     */
    private LinearLayout emotionContainer;
    private LinearLayout inputOneTwo;
    private Button inputOneButton, inputTwoButton;
    private Button emoticonButton;
    private Button keyboardButton;
    private Button hotWordsButton;
    private CheckBox hanhuaCheckBox;
    private EditText inputBox;
    private Button sendButton;
    /**
     * Carries work posted until after the current layout pass (focus, keyboard, panel switch);
     * onDestroy removes all its callbacks so none run after the views are gone.
     */
    private Handler mHandler = new SafeHandler();

    /**
     * 点击热词按钮状态标志位
     */
    private boolean hotWordsSelected = false;
    /**
     * 点击表情按钮状态标志位
     */
    private boolean emoticonSelected = false;

    /**
     * Set true only by the send button and false by the two quick-send buttons; sendMessage clears
     * the text box only while it is true and then resets it, so quick sends keep the typed draft.
     */
    private boolean sendFromInputBox = false;

    private CheckBox normalEmoticonCheckBox;
    private RelativeLayout emotionLayout;           // 表情布局容器
    private RelativeLayout emotionSelectLayout;     // 标准表情/贵族表情
    private EmoticonPanel emoticonPanel;            // 标准表情面板
    private FrameLayout emotionFrame; // 贵族/守护表情布局

    private FrameLayout hotWordsFrame; // 热词表情布局
    private HotWordsView hotWordsView;              // 热词布局

    private View emoticonLayout;
    private RelativeLayout inputContainer;

    /**
     * Picks the emoticon view that hideImeInfo shows: true gives the standard emoticonPanel, false
     * gives the custom emotion_frame.
     */
    private boolean normalEmoIconSelected = true;
    /**
     * True only while onSetNormalEmotionIconChecked changes the checkbox; it lets
     * updateChkNormalEmoIconChecked accept an unchecked state instead of forcing the box back on.
     */
    private boolean pendingNormalEmoIconChoice;

    private RelativeLayout characterValuesLayout; // 提示信息容器
    private CommonTipView commonTipView;

    /**
     * 标准表情开关监听
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Updates the panels first, so the contract's second listener sees normalEmoIconSelected
        // already changed; with no second listener only the local switch happens.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateChkNormalEmoIconChecked(isChecked);
            // 设置给第二个开关的事件监听
            if (chatContract.getSecondSwitchListener() != null) {
                MLogger.info(this, "ChatEmotionComponent: init set custom listener for normal icon check box");
                chatContract.getSecondSwitchListener().onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    /**
     * 键盘隐藏/显示事件监听
     */
    private KeyboardStateListener keyboardListener = new KeyboardStateListener() {
        // Acts only when the reported visibility differs from imeShown, so repeated layout
        // callbacks with the same state do not dismiss the panel twice.
        @Override
        public void onKeyboardVisibilityChanged(boolean isShowing) {
            if (imeShown != isShowing) {
                imeShown = isShowing;
                changeEmoticonAndKeyboardState(imeShown);
            }
        }
    };

    public static ChatEmotionComponent newInstance() {
        ChatEmotionComponent chatEmotionComponent = new ChatEmotionComponent();
        return chatEmotionComponent;
    }


    /**
     * Collects the child fragment manager, context and the two cores that the rest of the class
     * reads without null checks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "ChatEmotionComponent onCreate");
        fragmentManager = getChildFragmentManager();
        mContext = getActivity();
        channelController = CoreManager.getChannelController();
        chatContract = CoreManager.getCore(FairChatContract.class);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int orientation = getResources().getConfiguration().orientation;
        Configuration configuration = getResources().getConfiguration();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Height in landscape and width in portrait, so the value follows the portrait width
            // whichever way the device is held.
            screenWidth = wm.getDefaultDisplay().getHeight();
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
    }

    /**
     * Wires all views and listeners; several listeners created here refer to hotWordsButton, which
     * is found later in this method, and they only run after the view is shown.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MLogger.info(this, "ChatEmotionComponent onCreateView");
        rootView = inflater.inflate(R.layout.fragment_chat_emotion_component, container, false);

        keyboardRoot = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.ime_root_container);

        basicLiveChat = (RelativeLayout) rootView.findViewById(R.id.basic_live_chat);

        characterValuesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_character_values_layout);
        // Tip view attached to characterValuesLayout; its action button closes the whole input
        // panel through dismissComponent.
        commonTipView = new CommonTipView(getActivity(), characterValuesLayout);
        commonTipView.attach(getActivity());
        commonTipView.attachView(null, characterValuesLayout);
        commonTipView.setTipActionListener(new CommonTipView.OnTipActionListener() {
            @Override
            public void onTipAction() {
                dismissComponent();
            }
        });

        emotionContainer = (LinearLayout) rootView.findViewById(R.id.ll_im_emotion_container);
        // While the panel is open, a touch that reaches the root saves the current text with
        // setTitleText, clears the hot-words selection and dismisses, consuming the event; with
        // the panel closed it returns false so touches pass through.
        keyboardRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionContainer != null && emotionContainer.getVisibility() == View.VISIBLE) {
                    // 当前键盘显示状态
                    if (inputBox != null) {
                        try {
                            if (checkActivityValid()) {
                                if (inputBox != null) {
                                    if (chatContract != null) {
                                        chatContract.setTitleText(inputBox.getText().toString());
                                    }
                                }
                                hotWordsButton.setSelected(false);
                                // 消失接口
                                dismissComponent();

                            }
                        } catch (Exception e) {
                            MLogger.error("ChatEmotionComponent", e);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        inputOneTwo = (LinearLayout) rootView.findViewById(R.id.input_one_two);
        inputOneButton = (Button) rootView.findViewById(R.id.input_one);
        inputOneButton.setBackgroundResource(R.drawable.icon_kou1_selector);
        inputTwoButton = (Button) rootView.findViewById(R.id.input_two);
        inputTwoButton.setBackgroundResource(R.drawable.icon_kou2_selector);
        emoticonButton = (Button) rootView.findViewById(R.id.btn_emoticon);
        keyboardButton = (Button) rootView.findViewById(R.id.btn_keyboard);
        hanhuaCheckBox = (CheckBox) rootView.findViewById(R.id.chk_hanhua);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        inputBox = (EditText) rootView.findViewById(R.id.input_box);
        // Returning false leaves the long press unconsumed, so the EditText's own long-press
        // handling still runs.
        inputBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        inputBox.addTextChangedListener(mTextWatcher);
        // Switches back to keyboard mode: hides every panel, swaps the keyboard button for the
        // emoticon button and opens the keyboard only if it is not already up; returning false
        // lets the EditText still place the cursor.
        inputBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emoticonSelected = false;
                hotWordsSelected = false;
                hotWordsButton.setSelected(hotWordsSelected);

                if (emoticonPanel != null) {
                    emoticonPanel.setVisibility(View.GONE);
                }

                if (hotWordsView != null) {
                    if (hotWordsButton != null) {
                        hotWordsButton.setSelected(false);
                    }
                    hotWordsView.setVisibility(View.GONE);
                }

                if (emoticonButton != null) {
                    emoticonButton.setVisibility(View.VISIBLE);
                }
                if (keyboardButton != null) {
                    keyboardButton.setVisibility(View.GONE);
                }

                if (emotionLayout != null) {
                    emotionLayout.setVisibility(View.GONE);
                }

                if (emotionFrame != null) {
                    emotionFrame.setVisibility(View.GONE);
                }

                if (hotWordsFrame != null) {
                    hotWordsFrame.setVisibility(View.GONE);
                }

                if (emotionContainer != null) {
                    emotionContainer.setVisibility(View.VISIBLE);
                }

                if (checkActivityValid() && inputBox != null && !imeShown) {
                    KeyboardUtils.showSoftInput(getActivity(), inputBox);
                }
                return false;
            }

        });
        emotionFrame = (FrameLayout) rootView.findViewById(R.id.emotion_frame);
        hotWordsFrame = (FrameLayout) rootView.findViewById(R.id.hot_words_frame);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);
        inputContainer = (RelativeLayout) rootView.findViewById(R.id.rl_input_container);
        emotionLayout = (RelativeLayout) rootView.findViewById(R.id.emotion_layout);
        emotionSelectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_emotion_select_layout);
        // An empty click listener makes this layout clickable, so taps on it are consumed there
        // instead of falling through to keyboardRoot's touch listener, which would dismiss the
        // panel.
        emotionSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        normalEmoticonCheckBox = (CheckBox) rootView.findViewById(R.id.normal_emoticon);

        inputOneButton.setOnClickListener(this);
        inputTwoButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        // onClick has no branch for emotionContainer, so this only makes the container clickable
        // and keeps taps on it from reaching keyboardRoot.
        emotionContainer.setOnClickListener(this);
        // The switch checkbox is enabled only when the contract reports isOnlySelfVisible;
        // onSetHanHuaBtnEnable can change this later.
        hanhuaCheckBox.setEnabled(chatContract.isOnlySelfVisible());
        // The send button label follows the switch only while the checkbox is enabled; the
        // listener is replaced at the end of this method by onSetHanHuaChkStateChangeListener.
        if (chatContract.getSwitchListener() !=null) {
            hanhuaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    chatContract.getSwitchListener().onCheckedChanged(buttonView, isChecked);
                    chatContract.setEnableSend(isChecked);
                    if (sendButton != null && hanhuaCheckBox.isEnabled()) {
                        if (isChecked) {//喊话
                            sendButton.setText("喊话");
                        } else {//发送
                            sendButton.setText("发送");
                        }
                    }
                }
            });
        }
        // Set after the listener is installed, so an initial value that differs from the layout
        // default fires it and updates the contract and label.
        hanhuaCheckBox.setChecked(chatContract.isSwitchChecked());
        sendButton.setOnClickListener(this);
        normalEmoticonCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        keyboardRoot.setKeyboardStateListener(keyboardListener);

        hotWordsButton = (Button) rootView.findViewById(R.id.btn_hot_words);
        hotWordsButton.setBackgroundResource(R.drawable.icon_hot_words_selector);

        // Toggles the hot-words view, then reports a statistic with the current top sid and top
        // mic id; getCurrentChannelInfo() must not return null here.
        hotWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHotWordsBtnClick();
                // 热词按钮点击信息统计
                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                property.putString("key3", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51012", "0001", property);
            }
        });

        // Order: custom emoticon entry and fragment first, then the tip fragment, and last the
        // checkbox listener that replaces the one set above.
        initCustomEmotionEntrace();
        initNobleIconTipInfo();
        onSetHanHuaChkStateChangeListener(chatContract.getSwitchListener());
        return rootView;
    }

    /**
     * Only a keyboard hide matters: with no panel chosen it means the user closed the keyboard, so
     * the panel is dismissed; with a panel chosen, hideImeInfo is posted so the panel appears
     * after the resize from the hide.
     */
    public void changeEmoticonAndKeyboardState(boolean isShowing) {
        if (!isShowing) {
            if (!emoticonSelected && !hotWordsSelected) {
                dismissComponent();
            } else { // 隐藏键盘相关的输入框
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideImeInfo();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // On a fresh start the plugin fragment is created; after a restore the fragment manager
        // brings it back under TAG_CHAT, so creating it again would add a duplicate.
        if (savedInstanceState == null) {
            createFair();
        }
        // Starts basicLiveChat in its closed-panel position before super runs.
        setFairLocation(false);
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * True puts basicLiveChat above the input container with a bottom margin of minus 15dp, so it
     * overlaps the container; false pins it to the parent bottom with 49dp. At a density of 2 this
     * is about -30 px and 98 px.
     */
    private void setFairLocation(boolean isShow) {
        if (isShow) {
            if (basicLiveChat != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_im_emotion_container);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                int left_dp = 15;
                layoutParams.setMargins(0, 0, 0, -DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), left_dp));
                basicLiveChat.setLayoutParams(layoutParams);
            }
        } else {
            if (basicLiveChat != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                int left_dp = 49;
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), left_dp));
                basicLiveChat.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Acts only when isShow is true; false changes nothing. It reuses the fragment under TAG_CHAT,
     * creates one if absent, then adds or shows it. commitAllowingStateLoss lets this run after
     * state is saved without an exception.
     */
    private void showFair(boolean isShow) {
        MLogger.debug(this, " showChatFairSatte = " + isShow);
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_CHAT);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isShow) {
            if (null == fragment) {
                // A newly created plugin fragment gets this component's template before it is
                // added.
                fragment = BasicChatPluginComponent.newInstance(PublicChatBaseModel.ModelType.LIVE.ordinal());
                ((BasicChatPluginComponent) fragment).setTemplate(getTemplate());
            }
            if (!fragment.isAdded()) {
                transaction.add(R.id.basic_live_chat, fragment, TAG_CHAT);
            } else {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Always builds a new plugin fragment, so isAdded() is false and the add branch is the one
     * taken; onActivityCreated calls it only when there is no saved state.
     */
    private void createFair() {
        MLogger.debug(this, " createFair ");
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = BasicChatPluginComponent.newInstance(PublicChatBaseModel.ModelType.LIVE.ordinal());
        ((BasicChatPluginComponent) fragment).setTemplate(getTemplate());
        if (!fragment.isAdded()) {
            transaction.add(R.id.basic_live_chat, fragment, TAG_CHAT);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 频道插件转换开关
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatPluginSwitch(boolean chatPluginEnable) {
        // 频道插件开启, 如果当前输入状态, 则关闭输入状态
        if (chatPluginEnable && chatInputShown) {
            // Dismisses only when the plugin is switched on while the input panel is open;
            // switching it off does nothing here.
            dismissComponent();
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        MLogger.debug(this, "isLandscape = " + isLandscape);
        if (isLandscape) {
            // Landscape leaves the window's soft input mode as it is, because setSoftInputMode
            // acts only in portrait.
            setSoftInputMode(false);
        } else {
            setSoftInputMode(true);
        }
        this.isLandscape = isLandscape;
        // The plugin fragment is shown in portrait; in landscape showFair does nothing, so an
        // existing fragment is not hidden.
        showFair(!isLandscape);
        if (!isLandscape && inputBox != null && chatContract != null) {
            // Send state 0 or -1 restores the saved hint text into the box; any other state, such
            // as 3 after a successful send, empties the box and clears the tip text.
            if (!StringUtils.isBlank(chatContract.getFairHintText()) && (chatContract.getMaxLength() == 0 || chatContract.getMaxLength() == -1)) {
                inputBox.setText(chatContract.getFairHintText());
            } else {
                inputBox.setText("");
                chatContract.setTipText(null);
            }
        }

    }

    @Override
    public IFairChatBehavior getComponent() {
        return this;
    }

    /**
     * 设置聊天输入框模块是否显示
     *
     * @param value 是否显示
     */
    private void showChatInput(boolean value) {
        // Opening and closing both end with setFairLocation and notifyChatInputSwitch; the opening
        // path also resets the panels to keyboard mode and registers for back presses.
        MLogger.info(this, "showChatInput value = " + value);
        if (value) {
            if (rootView == null) {
                MLogger.debug(this, "ChatEmotionComponent showChatInput rootView == null");
            }
            // With no pending choice this keeps the standard emoticon selected:
            // normalEmoIconSelected becomes true and the standard panel is shown if it exists.
            updateChkNormalEmoIconChecked(true);
            MLogger.debug(this, "ChatEmotionComponent showChatInput channelType = " + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().channelType);
            // In a FRIEND channel the custom emoticon selector views are removed, so only standard
            // emoticons can be chosen there.
            if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.FRIEND) {
                if (emotionSelectLayout != null) {
                    emotionSelectLayout.removeAllViews();
                }
            }
            if (inputBox != null && mTextWatcher != null) {
                inputBox.addTextChangedListener(mTextWatcher);
            }
            // Posted so focus and the keyboard request run after the current layout pass, when the
            // box can take focus; the panel flags are also cleared so a keyboard hide later
            // dismisses.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    emoticonSelected = false;
                    hotWordsSelected = false;
                    if (inputBox != null) {
                        inputBox.setFocusableInTouchMode(true);
                        inputBox.requestFocus();
                        inputBox.setFocusable(true);

                        KeyboardUtils.showSoftInput(getActivity(), inputBox);
                    }
                }
            });
            if (chatContract != null) {
                if (!StringUtils.isBlank(chatContract.getFairHintText())) {
                    // The hint is restored only into an empty box and only for send state 0
                    // (failed send) or -1 (edited or reset); after a successful send sets 3 it is
                    // not restored.
                    if ((chatContract.getMaxLength() == 0 || chatContract.getMaxLength() == -1)&&inputBox !=null) {
                        if (inputBox.getText() != null && StringUtils.equal("", inputBox.getText().toString())) {
                            inputBox.setText(chatContract.getFairHintText());
                        }
                    }
                }
            }
            // Set before careBackPress so the panel is marked open by the time back handling is
            // registered.
            chatInputShown = true;
            careBackPress();
            deafaultInput();
            setFairLocation(true);
            // 发出业务方聊天输入框切换的广播事件
            notifyChatInputSwitch(true);

        } else {
            // Closing path; it does not hide the soft keyboard, which dismissComponent does before
            // calling here.
            chatInputShown = false;
            cancleCareBackPress();
            hideInput();
            setFairLocation(false);
            // 发出业务方聊天输入框切换的广播事件
            notifyChatInputSwitch(false);
        }
    }

    /**
     * STREAM类型-视频总路数改变事件
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoChanged() {
        // Only in channel; the stored count changes only when the media core reports a different
        // stream list size.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            MLogger.info(this, "onVideoChanged streamSize = " + currentStreamSize + " currentStreamSize = " + CoreManager.getMediaCore().getStreamListSize());
            int streamSize = CoreManager.getMediaCore().getStreamListSize();
            if (streamSize != currentStreamSize) {
                currentStreamSize = streamSize;
            }
        }
    }

    /**
     * 显示/隐藏聊天输入框的广播
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean show) {
        // The tip view runs its notice check before the panel opens or closes, for both values of
        // show.
        if (commonTipView != null) {
            commonTipView.onToastMoralQualityStateNotice();
        }
        showChatInput(show);
    }

    @Override
    public void showChatFair(boolean isShow) {
        showFair(isShow);
    }

    @Override
    public void sendMessageFair(String message) {
        onPreSendMessege(message);
    }

    /**
     * Runs the same steps as showChatInput(false), because hideInput calls setFairLocation(false)
     * itself; unlike dismissComponent it neither hides the keyboard nor broadcasts
     * onChatEmotionComponentDismiss.
     */
    @Override
    public boolean onBackPressed() {
        MLogger.debug(this, "onBackPressed component");
        chatInputShown = false;
        cancleCareBackPress();
        hideInput();
        notifyChatInputSwitch(false);
        return false;
    }

    /**
     * 发送业务方聊天输入框切换的广播事件
     *
     * @param isShow true : 输入框显示,false反之
     */
    private void notifyChatInputSwitch(boolean isShow) {
        // Tells the contract through acceptChannel first, then broadcasts onChatInputSwitch to
        // every IChatEmotionClient listener.
        if (chatContract != null) {
            chatContract.acceptChannel(isShow);
        }
        CoreManager.getCore(ClientNotifier.class).notifyClients(IChatEmotionClient.class, "onChatInputSwitch", isShow);
    }

    /**
     * 恢复默认输入界面
     */
    private void deafaultInput() {
        // Keyboard-mode layout with the panel open: container visible, emoticon button shown,
        // keyboard button and every panel hidden; hideInput differs by also hiding the container.
        if (emotionContainer != null) {
            emotionContainer.setVisibility(View.VISIBLE);
        }
        if (keyboardButton != null) {
            keyboardButton.setVisibility(View.GONE);
        }
        if (emoticonButton != null) {
            emoticonButton.setVisibility(View.VISIBLE);
        }

        if (emoticonPanel != null) {
            emoticonPanel.setVisibility(View.GONE);
        }

        if (hotWordsView != null) {
            if (hotWordsButton != null) {
                hotWordsButton.setSelected(false);
            }
            hotWordsView.setVisibility(View.GONE);
        }

        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (emotionFrame != null) {
            emotionFrame.setVisibility(View.GONE);
        }

        if (hotWordsFrame != null) {
            hotWordsFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏输入界面
     */
    private void hideInput() {
        // Same resets as deafaultInput, but the container is hidden and basicLiveChat goes back to
        // its closed position.
        if (keyboardButton != null) {
            keyboardButton.setVisibility(View.GONE);
        }
        if (emoticonButton != null) {
            emoticonButton.setVisibility(View.VISIBLE);
        }
        if (emoticonPanel != null) {
            emoticonPanel.setVisibility(View.GONE);
        }
        if (hotWordsView != null) {
            if (hotWordsButton != null) {
                hotWordsButton.setSelected(false);
            }
            hotWordsView.setVisibility(View.GONE);
        }
        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }

        if (emotionFrame != null) {
            emotionFrame.setVisibility(View.GONE);
        }

        if (hotWordsFrame != null) {
            hotWordsFrame.setVisibility(View.GONE);
        }

        if (emotionContainer != null) {
            emotionContainer.setVisibility(View.GONE);
        }

        setFairLocation(false);

    }

    /**
     * 关心到返回按键事件
     */
    private void careBackPress() {
        // Registers only when the template and its handler exist and no token is held, so repeated
        // opens keep one registration.
        if (getTemplate() != null && getTemplate().getBackPressHandler() != null && backPressToken == 0) {
            backPressToken = getTemplate().getBackPressHandler().careBackPressed(this);
        }
    }

    private void cancleCareBackPress() {
        // Cancels only a held token and then resets it to 0 so careBackPress can register again.
        if (getTemplate() != null && getTemplate().getBackPressHandler() != null && backPressToken != 0) {
            getTemplate().getBackPressHandler().cancel(backPressToken);
            backPressToken = 0;
        }
    }


    @Override
    public boolean persist() {
        MLogger.debug(this, "persist component");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The log reads chatContract before the null check below, so chatContract must be set by
        // onCreate.
        MLogger.debug(this,"[chatinput] init set msg send state = "+chatContract.getMaxLength());
        if(chatContract!=null){
            if (!StringUtils.isBlank(chatContract.getFairHintText())) {
                // Unlike showChatInput, this restores the hint text for send state 0 or -1 even
                // when the box already has text, replacing it.
                if((chatContract.getMaxLength() == 0 || chatContract.getMaxLength() == -1)&&inputBox !=null){
                    inputBox.setText(chatContract.getFairHintText());
                }
            }
        }
        MLogger.debug(this, "ChatEmotionComponent onResume");
    }


    /**
     * 初始化自定义表情属性和值
     */
    public void initCustomEmotionEntrace() {
        // Puts the provider's view into emotionSelectLayout; a View can have only one parent, so
        // it is first removed from any old parent, since addView throws IllegalStateException
        // otherwise.
        MLogger.debug(this, "[initCustomEmotionEntrace]" + CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().channelType);
        if (null != chatContract) {
            FairChatContract.ViewProvider callBack = chatContract.getTailLightInfo();
            if (callBack != null) {
                MLogger.info(this, "[initCustomEmotionEntrace] callBack = " + callBack);
                View view = callBack.getView();
                if (view != null && emotionSelectLayout != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    emotionSelectLayout.removeAllViews();
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    emotionSelectLayout.addView(view, param);
                }
            }
        }
        // Runs whether or not a provider view was placed, so the custom emoticon fragment is
        // refreshed every time.
        updateNobleIconFragment();
    }

    /**
     * 通知贵族守护表情容器设置
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNobleIconPanelCallBack() {
        // The contract changed its fragment provider, so emotion_frame is rebuilt from it.
        updateNobleIconFragment();
    }

    /**
     * 更新贵族独立的TAG接口
     */
    private void updateNobleIconFragment() {
        // Stages everything in one transaction: the fragment under nobleIconFragmentTag is removed
        // first, then the provider's fragment, or the old one when there is no provider, is
        // attached, added or shown according to its state.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment nobleIconFragment = fm.findFragmentByTag(nobleIconFragmentTag);
        if (null != nobleIconFragment) {
            ft.remove(nobleIconFragment);
        }
        Fragment fragment = nobleIconFragment;
        if (null != chatContract.getFragmentProvider()) {
            fragment = chatContract.getFragmentProvider().getFragment();
        }
        if (null != fragment) {
            try {
                MLogger.info(this, "[chatinput] custom emoicon fragment is not null");
                if (fragment.isDetached()) {
                    ft.attach(fragment);
                } else if (!fragment.isAdded()) {
                    // A fragment not yet added goes into emotion_frame under nobleIconFragmentTag,
                    // so the next refresh can find and remove it.
                    ft.add(R.id.emotion_frame, fragment, nobleIconFragmentTag);
                } else if (fragment.isHidden()) {
                    ft.show(fragment);
                }
            } catch (Throwable e) {
                // A failure while staging is only logged; the commit below still runs with
                // whatever was staged.
                MLogger.debug(this, "onChooseCustomEmoIcon error! " + e);
            }
        } else {
            MLogger.info(this, "[chatinput] custom emoicon fragment is null");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 贵族表情面板内部的提示容器
     */
    public void initNobleIconTipInfo() {
        // Puts the provider's tip fragment into fl_noble_tip with replace, so a repeat call swaps
        // out the old fragment instead of stacking another.
        if (null != chatContract.getPanelFragmentProvider()) {
            Fragment fragment = chatContract.getPanelFragmentProvider().getFragment();
            if (null != fragment) {
                String tag = "emotion_frame_noble_icon_tip_fragment";
                getChildFragmentManager().beginTransaction().replace(R.id.fl_noble_tip, fragment, tag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The quick buttons send the literal texts "1" and "2" and leave the box alone; the send
        // button sends the box text and marks it to be cleared after a successful send.
        if (v == inputOneButton) {
            sendFromInputBox = false;
            onPreSendMessege("1");
        } else if (v == inputTwoButton) {
            sendFromInputBox = false;
            onPreSendMessege("2");
        } else if (v == emoticonButton) {
            onEmotionBtnClick();
        } else if (v == keyboardButton) {
            onKeyBoardBtnClick();
        } else if (v == sendButton) {
            sendFromInputBox = true;
            onPreSendMessege(inputBox.getText().toString());
            // 默认秀场流水打点添加
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0015");
        }
    }

    public void onEmotionBtnClick() {
        // Opens the standard or custom emoticon view in place of the keyboard.
        MLogger.info(this, "onEmotionBtnClick");
        if (inputContainer != null && checkActivityValid()) {
            try {
                // The cast assumes inputContainer sits in a LinearLayout; any other parent throws
                // ClassCastException, which is caught and printed, leaving the margin unchanged.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
                int bottomMargin = DisplayUtils.dip2px(mContext, 0f);
                params.bottomMargin = bottomMargin;
                inputContainer.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KeyboardUtils.hideSoftInput(getActivity(), inputBox);
        emoticonSelected = true;
        hotWordsSelected = false;
        // Resets the buttons first; hideImeInfo below then swaps them and shows the emoticon view.
        hideEmotionInputInfo();
        // If the keyboard is already closed no hide event will come, so the panel is shown now;
        // otherwise keyboardListener shows it through a posted hideImeInfo once the keyboard
        // reports hidden.
        if (!imeShown) {
            hideImeInfo();
        }
    }

    private void hideImeInfo() {
        // Shows the view chosen by the flags: standard panel when emoticonSelected and
        // normalEmoIconSelected, custom frame when emoticonSelected alone, hot words when
        // hotWordsSelected. Views are created lazily on first use.
        if (emoticonSelected) {
            if (keyboardButton != null && keyboardButton.getVisibility() != View.VISIBLE) {
                keyboardButton.setVisibility(View.VISIBLE);
            }
            if (emoticonButton != null && emoticonButton.getVisibility() != View.GONE) {
                emoticonButton.setVisibility(View.GONE);
            }
            if (emoticonPanel == null) {
                initEmoticonsView();
            }

            if (normalEmoticonCheckBox != null) {
                // Syncs the checkbox with the saved choice; setChecked fires the listener only
                // when the value changes.
                normalEmoticonCheckBox.setChecked(normalEmoIconSelected);
            }
        }
        if (hotWordsSelected && hotWordsView == null) {
            initHotWordsView();
        }

        if (emoticonPanel != null) {
            emoticonPanel.setVisibility(emoticonSelected && normalEmoIconSelected ? View.VISIBLE : View.GONE);
        }
        if (emotionFrame != null) {
            emotionFrame.setVisibility(emoticonSelected && !normalEmoIconSelected ? View.VISIBLE : View.GONE);
        }
        if (emotionLayout != null) {
            emotionLayout.setVisibility(emoticonSelected ? View.VISIBLE : View.GONE);
        }

        if (hotWordsView != null) {
            hotWordsView.setVisibility(hotWordsSelected ? View.VISIBLE : View.GONE);
        }

        if (hotWordsFrame != null) {
            hotWordsFrame.setVisibility(hotWordsSelected ? View.VISIBLE : View.GONE);
        }

        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }


    /**
     * 默认成一份普通表情布局
     */
    private void initEmoticonsView() {
        // Without a valid activity nothing is created, and emoticonPanel stays null for the null
        // checks elsewhere.
        if (checkActivityValid()) {
            emoticonPanel = new EmoticonPanel(getActivity(), rootView.findViewById(R.id.emoticon_layout), new EmoticonPanel.OnEmoticonSelectedListener() {
                @Override
                public void onEmoticonSelected(String emoticon) {
                    // The callback sends the box's current text through onPreSendMessege, not the
                    // emoticon string it receives.
                    if (inputBox != null) {
                        String sendMessage = inputBox.getText().toString();
                        onPreSendMessege(sendMessage);
                    }
                }
            }, inputBox);
        }
    }

    public void onKeyBoardBtnClick() {
        // Returns to keyboard mode: opens the keyboard and clears both flags, so the next keyboard
        // hide dismisses the panel.
        MLogger.info(this, "onKeyBoardBtnClick");
        KeyboardUtils.showSoftInput(getActivity(), inputBox);
        emoticonSelected = false;
        hotWordsSelected = false;
        hideEmotionInputInfo();
        hideHotWordsInfo();
    }

    private void hideEmotionInputInfo() {
        // Hides the keyboard button, standard panel, emotion layout and hot-words frame, but
        // leaves emotionFrame and hotWordsView as they are.
        if (keyboardButton != null && keyboardButton.getVisibility() != View.GONE) {
            keyboardButton.setVisibility(View.GONE);
        }
        if (emoticonButton != null && emoticonButton.getVisibility() != View.VISIBLE) {
            emoticonButton.setVisibility(View.VISIBLE);
        }
        if (emoticonPanel != null && emoticonPanel.getVisibility() != View.GONE) {
            emoticonPanel.setVisibility(View.GONE);
        }
        //一个表情部分的布局
        if (emotionLayout != null && emotionLayout.getVisibility() != View.GONE) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (hotWordsFrame != null && hotWordsFrame.getVisibility() != View.GONE) {
            hotWordsFrame.setVisibility(View.GONE);
        }

        // Brings the hot-words button's selected look in line with hotWordsSelected;
        // hotWordsButton must not be null here.
        hotWordsButton.setSelected(hotWordsSelected);
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * 默认成一份热词布局
     */
    private void initHotWordsView() {
        // Without a valid activity hotWordsView stays null and hideImeInfo tries to create it
        // again next time.
        if (checkActivityValid()) {
            hotWordsView = new HotWordsView(getActivity(), hotWordsFrame, new HotWordsView.OnHotWordClickListener() {
                @Override
                public void onWordClick(String word) {
                    // A non-empty word marks the button selected and is sent as it is, bypassing
                    // the text box.
                    if (word != null && !word.isEmpty()) {
                        if (hotWordsButton != null) {
                            hotWordsButton.setSelected(true);
                        }
                        onPreSendMessege(word);
                    }
                }
            }, inputBox);
            // Called on each creation of the hot-words view, which happens only while hotWordsView
            // is null.
            if (CoreManager.getCore(FairChatContract.class) != null) {
                CoreManager.getCore(FairChatContract.class).toggleFairMode();
            }

        }
    }

    public void onHotWordsBtnClick() {
        // Toggles on the button's selected state. Unselected: hotWordsSelected becomes true, the
        // keyboard closes and the view shows now or after the hide event. Selected: control passes
        // to the emoticon or keyboard handler, depending on which button is visible.
        if (checkActivityValid()) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
                int bottomMargin = DisplayUtils.dip2px(mContext, 0f);
                params.bottomMargin = bottomMargin;
                inputContainer.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the button before any state changes; hideHotWordsInfo sets the button to this new
        // value at its end.
        hotWordsSelected = !hotWordsButton.isSelected();
        if (hotWordsSelected) {
            emoticonSelected = false;
            KeyboardUtils.hideSoftInput(getActivity(), inputBox);
        } else {
            // A visible keyboard button means the emoticon view was the previous mode, so leaving
            // hot words goes back to it.
            if (keyboardButton != null && keyboardButton.getVisibility() == View.VISIBLE) {
                onEmotionBtnClick();
                return;
            }
            // A visible emoticon button means keyboard mode came before, so the keyboard is
            // reopened.
            if (emoticonButton != null && emoticonButton.getVisibility() == View.VISIBLE) {
                onKeyBoardBtnClick();
                return;
            }
        }
        hideHotWordsInfo();
        // Mirrors onEmotionBtnClick: with the keyboard already closed no hide event arrives, so
        // the hot-words view is shown right away.
        if (!imeShown) {
            hideImeInfo();
        }
    }

    private void hideHotWordsInfo() {
        // Hides every emoticon and hot-words view; the button may be unselected on the way, but
        // the last setSelected call restores it to hotWordsSelected.
        if (emoticonPanel != null && emoticonPanel.getVisibility() != View.GONE) {
            emoticonPanel.setVisibility(View.GONE);
        }
        if (emotionLayout != null && emotionLayout.getVisibility() != View.GONE) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (emotionFrame != null && emotionFrame.getVisibility() != View.GONE) {
            emotionFrame.setVisibility(View.GONE);
        }

        if (hotWordsView != null && hotWordsView.getVisibility() != View.GONE) {
            if (hotWordsButton != null) {
                hotWordsButton.setSelected(false);
            }
            hotWordsView.setVisibility(View.GONE);
        }
        if (hotWordsFrame != null && hotWordsFrame.getVisibility() != View.GONE) {
            hotWordsFrame.setVisibility(View.GONE);
        }
        hotWordsButton.setSelected(hotWordsSelected);
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * Re-renders rich text after each edit and keeps the send button and the contract's draft in
     * step with the box.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Old emoticon image spans are removed before rendering so each edit draws them once for
        // the current text; the contract's feature list is preferred over the default one.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                DrawableEmoticon.EmoticonImageSpan[] spans = s.getSpans(0, s.length(), DrawableEmoticon.EmoticonImageSpan.class);
                for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                    s.removeSpan(span);
                }
                if (chatContract.getRichTextFeatures() != null) {
                    RichTextManager.getInstance().renderFeatures(getActivity(), s, chatContract.getRichTextFeatures());
                } else {
                    RichTextManager.getInstance().renderFeatures(getActivity(), s, richTextFeatures);
                }
                String str = s.toString().trim();
                if (sendButton != null) {
                    // The check uses trimmed text, so a box holding only spaces keeps the send
                    // button disabled.
                    if (StringUtils.isNullOrEmpty(str)) {
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.bg_chat_input);
                        sendButton.setTextColor(mContext.getResources().getColor(R.color.common_color_9));
                    } else {
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.btn_yellow_selector_corner_90);
                        sendButton.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
                    }
                }

                if (chatContract != null) {
                    // Every edit, including setText("") from other methods, stores the trimmed
                    // draft and sets send state -1, which later lets the saved hint text be
                    // restored.
                    chatContract.setDefaultText(str);
                    chatContract.setMaxLength(-1);
                }
            } catch (Throwable e) {
                // Any failure while rendering or updating is only logged; the edit itself is kept.
                MLogger.info(this, "[mTextWatcher] [afterTextChanged] throwable=" + e);
            }
        }
    };

    /**
     * Default rendering features, only emoticons, used when the contract supplies none.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);//表情
    }};

    /**
     * Last keyboard visibility reported to keyboardListener; starts false, so the panel handlers
     * treat the keyboard as closed until a show is reported.
     */
    private boolean imeShown;

    /**
     * Portrait only: the keyboard starts hidden and the window resizes when it appears; in
     * landscape the current mode is kept.
     */
    private void setSoftInputMode(boolean isPortrait) {
        if (checkActivityValid() && isPortrait) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Gates in order: all text disabled in the channel (managers exempt), visitor text disabled
     * for guests, text disabled for this user, then the rate limit. A blocked message is passed to
     * sendMessageShow and a toast explains why.
     */
    public void onPreSendMessege(String message) {
        if (channelController.getCurrentChannelInfo().disableAllText && !this.isMobileChannelManager()) {
            MLogger.info(this, "[onPreSendMessege] channel is disableAllText");
            sendMessageShow(message);
            toast(getString(R.string.str_chat_chan_disable_text_tip));
        } else if (this.isChannelGuest() && channelController.getCurrentChannelInfo().disableVisitorText) {
            MLogger.info(this, "[onPreSendMessege] channel is disableVisitorText");
            sendMessageShow(message);
            toast(getString(R.string.str_chat_visitor_disalbe_text_tip));
        } else if (channelController.getLoginUserPowerInfo().disableText) {
            MLogger.info(this, "[onPreSendMessege] user is disableText");
            sendMessageShow(message);
            toast(R.string.str_chat_usr_disable_text_tip);
        } else {
            // 发言间隔时间限制
            if (((System.currentTimeMillis() - chatContract.getCurrentTopSid()) / 1000) >= 2) {
                // The rate check divides elapsed milliseconds since getCurrentTopSid() by 1000 as
                // an integer, so 1999 ms gives 1 and is refused while 2000 ms gives 2 and passes;
                // sendMessage passes the current time to setTopSid.
                sendMessage(message);
            } else {
                MLogger.info(this, "[onPreSendMessege] send chat msg too fast");
                toast(R.string.str_chat_text_counter_limited_tip);
            }
        }
    }

    /**
     * 自动填充数据
     */
    private void sendMessageShow(String message) {
        // Stores the text as the contract's hint text; a null contract skips it.
        if (chatContract != null) {
            chatContract.setHintText(message);
        }
    }


    /**
     * Steps: network check, empty check, sensitive-word check, link check, building the config,
     * contract transform, then sending or handing off. Each check that blocks shows its own
     * message, and any Throwable is logged, not thrown.
     */
    public void sendMessage(String sendMessage) {
        try {
            if (isNetworkAvailable()) {
                if (!StringUtils.isNullOrEmpty(sendMessage)) {

                    if(!isContainSensitiveWords(sendMessage)){
                        if(!isForbidUrlAndTicket(sendMessage)){
                            FairChatContract.FairChatConfig fairChatConfig = new FairChatContract.FairChatConfig();
                            fairChatConfig.mTitle = sendMessage;
                            fairChatConfig.mSubtitle = sendMessage;
                            // 计算消息长度
                            int count = !ChannelTicketSpan.containsTicket(sendMessage) && !QunGroupRichText.containsLink(sendMessage) ? EmoticonHandler.countLength(sendMessage) : EmoticonHandler.countLength(ChannelTicketSpan.replaceTicket(sendMessage, "1"));
                            // With no ticket and no group link the raw text is counted; otherwise
                            // tickets are replaced by the one-character string "1" before
                            // counting, also when only a group link is present.
                            fairChatConfig.mCount = count;
                            fairChatConfig.mEnabled = true;
                            MLogger.info(this, "[chatinput] ChatEmotionComponent: send message out for check");
                            // Stamped before transformMessage, so the 2-second limit in
                            // onPreSendMessege counts from here even if the transform stops the
                            // send.
                            chatContract.setTopSid(System.currentTimeMillis());
                            fairChatConfig = chatContract.transformMessage(fairChatConfig);

                            // A null config, empty subtitle, count of 0 or less, or a disabled
                            // config means the contract did not want this panel to send; the box
                            // is cleared only when the config is not visible and the text came
                            // from the box.
                            if (fairChatConfig == null || StringUtils.isNullOrEmpty(fairChatConfig.mSubtitle) || fairChatConfig.mCount <= 0 || !fairChatConfig.mEnabled) {
                                MLogger.info(this, "[chatinput] ChatEmotionComponent: msg send by other holder");
                                if (inputBox != null && fairChatConfig != null) {
                                    if (!fairChatConfig.mVisible && sendFromInputBox) {
                                        inputBox.setText(null);
                                        sendFromInputBox = false;
                                    }
                                }
                            } else {
                                sendMessageShow(fairChatConfig.mSubtitle);
                                chatContract.sendMessage(fairChatConfig);
                                // 手机直播频道同时发送视频弹幕消息
                                if ("3".equals(CoreManager.getChannelController().getChannelTag()) && !StringUtils.isNullOrEmpty(fairChatConfig.mTitle)) {
                                    // Also sent through sendMobilelLiveVideoMsg when the channel
                                    // tag equals "3" and the title is not empty.
                                    sendMobilelLiveVideoMsg(fairChatConfig.mTitle);
                                }
                                chatContract.setTipText(fairChatConfig.mTitle);
                                MLogger.info(this, "[chatinput] ChatEmotionComponent: component send to sdk by self");
                                if (inputBox != null && sendFromInputBox) {
                                    inputBox.setText(null);
                                    sendFromInputBox = false;
                                }
                                // Send state 3 marks a successful send; showChatInput and onResume
                                // restore the hint text only for 0 or -1, so the sent text does
                                // not come back.
                                chatContract.setMaxLength(3);
                            }
                        }
                    }
                }
            } else {
                toast(getString(R.string.str_net_error_common));
            }
        } catch (Throwable e) {
            MLogger.error(this, "[sendMessage] error! throwable=" + e);
        }

    }
    /**
     * Builds the message with the user's avatar: a positive iconIndex gives a URL from a string
     * resource, otherwise the first non-empty of the 100, 144 and 640 pixel URLs. The receiver is
     * the live anchor, or the top mic user when the anchor uid is 0 or less.
     */
    public void sendMobilelLiveVideoMsg(String msg) {
        String iconUrl = "";
        UserInfo myselfInfo = CoreManager.getUserCore().getMyUserInfo();
        // With no cached info, details are requested and the cache is read once more right away;
        // if it is still null, a second request is sent below and the message goes without an
        // avatar.
        if (myselfInfo == null) {
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
            myselfInfo = CoreManager.getUserCore().getMyUserInfo();
        }
        if (myselfInfo != null) {
            // 根据头像序号获取用户头像
            if (myselfInfo.iconIndex > 0) {
                // 使用appcontent避免getActivity时候为null的情况
                if (AppConfig.getInstance().getAppContext() != null) {
                    iconUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, myselfInfo.iconIndex);
                } else {
                    iconUrl = myselfInfo.iconUrl_100_100;
                }
            } else if (!StringUtils.isNullOrEmpty(myselfInfo.iconUrl_100_100)) {
                iconUrl = myselfInfo.iconUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(myselfInfo.iconUrl_144_144)) {
                iconUrl = myselfInfo.iconUrl_144_144;
            } else if (!StringUtils.isNullOrEmpty(myselfInfo.iconUrl_640_640)) {
                iconUrl = myselfInfo.iconUrl_640_640;
            }
        } else {
            // 尝试立即请求个人信息
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
        }
        String mMessage;
        // iconUrl can be null when iconUrl_100_100 was copied from a null field, so both null and
        // empty are sent as "".
        if(StringUtils.isNullOrEmpty(iconUrl)){
            mMessage = MobileLiveMessageBuilder.build(msg,"");
        }else{
            mMessage = MobileLiveMessageBuilder.build(msg,iconUrl);
        }
        // 视频频道发送信息
        long anchorUid = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid;
        // An anchor uid of 0 or less falls back to the current top mic id.
        if (anchorUid <= 0) {
            anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
        }
        MLogger.debug(this, "[sendMobilelLiveVideoMsg] ent taplate mobilelive video message send to private server, msg=" + mMessage);
        CoreManager.getCore(MobileLiveCore.class).sendFansChatMessage(anchorUid,mMessage);

    }

    /**
     * 禁止消息信息
     */
    private boolean isForbidUrlAndTicket(String msg) {
        // Returns true when the message is blocked. Only text that contains an external URL,
        // ticket or link is checked; both forbid flags block guests and members, the guest flag
        // alone blocks only guests, and any other mix lets the message through.
        boolean result = true;
        if (!TextUtils.isEmpty(msg) && (ChatMessageFilter.containsExternalUrl(msg) || ChannelTicketSpan.containsTicket(msg) || QunGroupRichText.containsLink(msg)||YyLinkRichText.containsLink(msg))) {
            if (channelController.getCurrentChannelInfo().forbidGuestSendUrl && channelController.getCurrentChannelInfo().forbidMemberSendUrl && (isChannelGuest() || isChannelMember())) {
                MLogger.info(this, "sendMessage  guest and member -> forbidGuestSendUrl");
                sendMessageShow(msg);
                toast(getString(R.string.str_channel_forbid_member_send_url));
            } else if (channelController.getCurrentChannelInfo().forbidGuestSendUrl && !channelController.getCurrentChannelInfo().forbidMemberSendUrl && isChannelGuest()) {
                MLogger.info(this, "sendMessage  guest -> forbidGuestSendUrl");
                sendMessageShow(msg);
                toast(getString(R.string.str_channel_forbid_guest_send_url));
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean isChannelGuest() {
        // Guest status is checked for the current top and sub channel ids.
        return channelController.getLoginUserPowerInfo().isChannelGuest(channelController.getCurrentChannelInfo().topSid, channelController.getCurrentChannelInfo().subSid);
    }

    private boolean isChannelMember() {
        return channelController.getLoginUserPowerInfo().isChannelMember(channelController.getCurrentChannelInfo().topSid, channelController.getCurrentChannelInfo().subSid);
    }

    private boolean isMobileChannelManager() {
        // Manager status comes from the same controller, so it is exempt from the disableAllText
        // gate in onPreSendMessege.
        ChannelController channelController = CoreManager.getChannelController();
        long channelTopSid = channelController.getCurrentChannelInfo().topSid;
        long channelSubSid = channelController.getCurrentChannelInfo().subSid;
        return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelMA(channelTopSid, channelSubSid);
    }

    private boolean isContainSensitiveWords(String sendMessage) {
        // Returns true when the message must not be sent. A local hit stores the text, clears the
        // box and gives no toast; then any message is refused whenever isMicEnabledNow() is true.
        // A Throwable during checks is logged and the result is false, so the message goes on.
        boolean isSensitiveWords = false;
        try {
            boolean isNeedLocalFilter = CoreManager.getCore(SensitiveFilterConfig.class).isNeedLocalFilter();
            MLogger.debug(this, "[isContainSensitiveWords] isNeedLocalFilter=" + isNeedLocalFilter);
            if (isNeedLocalFilter) {
                isSensitiveWords = CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(sendMessage);
                if (isSensitiveWords) {
                    MLogger.info("containHighSensitiveWord", sendMessage);
                    sendMessageShow(sendMessage);
                    if (inputBox != null) {
                        inputBox.setText(null);
                    }
                    return isSensitiveWords;
                }
            }
            if (channelController.isMicEnabledNow()) {
                MLogger.info("containHighSensitiveWord", sendMessage);
                sendMessageShow(sendMessage);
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

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChatSendMessageFeedbackTips(ChatSendFeedbackInfo feedbackInfo) {
        if (feedbackInfo == null) {
            return;
        }
        if (checkActivityValid()) {
            String tips = chatSendMessageFeedbackTips(feedbackInfo.reason);
            if (tips != null) {
                MLogger.info(this, "[chatinput] ChatEmotionComponent onCurrentChatSendMessageFeedbackTips send message failed! [reason=" + feedbackInfo.reason + "]");
                if (chatContract != null) {
                    String temp = chatContract.getFairHintText();
                    if (feedbackInfo.reason == 12) {
                        chatContract.setTipText(null);
                        chatContract.setMaxLength(1);
                    } else if (feedbackInfo.reason == 23) {
                        if (commonTipView != null) {
                            CommonTipData data = new CommonTipData();
                            data.webView = true;
                            data.txt = chatSendMessageFeedbackTips(feedbackInfo.reason);
                            data.url = UriConfig.RP_INFO_URL;
                            // Shown as a web-view tip linking to RP_INFO_URL with level 3, instead
                            // of a toast.
                            data.level = 3;
                            commonTipView.showTip(data);
                        }
                        chatContract.setTipText(null);
                        chatContract.setMaxLength(0);
                    } else {
                        if (feedbackInfo.reason == 24) {
                            String result = null;
                            if (feedbackInfo.feedbackData != null) {
                                // Entry 4 of feedbackData is decoded with the platform default
                                // charset; an empty or missing text falls through to the generic
                                // toast below.
                                result = new String(feedbackInfo.feedbackData.get(4));
                            }
                            if (result != null && !result.isEmpty()) {
                                toast(result);
                                chatContract.setTipText(null);
                                chatContract.setMaxLength(0);
                                return;
                            }
                        } else if (feedbackInfo.reason == 34) {
                            try {
                                String result = null;
                                if (feedbackInfo.feedbackData != null) {
                                    result = new String(feedbackInfo.feedbackData.get(4));
                                }
                                if (!StringUtils.isBlank(result)) {
                                    // The JSON gives resCode and disableSeconds; missing keys come
                                    // back as "" from optString, which matches no tip case, so the
                                    // generic toast is used.
                                    JSONObject obj = new JSONObject(result);
                                    String disableSeconds = obj.optString("disableSeconds");
                                    String resCode = obj.optString("resCode");
                                    String toast = chatResCodeTips(resCode, disableSeconds);
                                    if (!StringUtils.isBlank(toast)) {
                                        // Code "0" is shown as a web-view tip, any other code with
                                        // text as a toast; either way send state becomes 0 and the
                                        // generic path is skipped.
                                        if ("0".equals(resCode) && commonTipView != null) {
                                            CommonTipData data = new CommonTipData();
                                            data.webView = true;
                                            data.txt = toast;
                                            data.url = UriConfig.RP_INFO_URL;
                                            data.level = 3;
                                            commonTipView.showTip(data);
                                        } else {
                                            toast(toast);
                                        }
                                        chatContract.setTipText(null);
                                        chatContract.setMaxLength(0);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Generic path, also reached when reason 24 or 34 gave no usable text or
                        // the JSON failed to parse: state 0, saved hint text back in the box,
                        // mapped toast.
                        String message = chatSendMessageFeedbackTips(feedbackInfo.reason);
                        chatContract.setMaxLength(0);
                        if (!StringUtils.isNullOrEmpty(temp) && inputBox != null) {
                            inputBox.setText(temp);
                        }
                        toast(message);
                    }
                }
            }
        }
    }

    /**
     * Maps a result code to a tip; codes outside 0 to 4 give null, which makes the caller use the
     * generic message.
     */
    private String chatResCodeTips(String resCode, String seconds) {
        String tips = null;
        switch (resCode) {
            case "0":
                tips = getString(R.string.str_chat_character_value);
                break;
            case "1":
                try {
                    // Seconds are turned into milliseconds for formatting: "90" becomes 90000 ms.
                    // A value that is not a number is caught and the tip is shown with an empty
                    // time.
                    String timeStr = DateFormatter.formatTime(Integer.valueOf(seconds) * 1000L);
                    tips = getString(R.string.str_chat_character_two_value, timeStr);
                } catch (Exception e) {
                    tips = getString(R.string.str_chat_character_two_value, "");
                }
                break;
            case "2":
            case "3":
                tips = getString(R.string.str_chat_character_three_value);
                break;
            case "4":
                tips = getString(R.string.str_chat_character_four_value);
                break;
        }
        return tips;
    }

    /**
     * Maps a send-failure reason to a string resource; any reason not listed, and any resource
     * that resolves to empty text, gives the common failure message.
     */
    private String chatSendMessageFeedbackTips(int feedbackMessage) {
        String feedbackString;
        switch (feedbackMessage) {
            case 2:
                feedbackString = getString(R.string.str_chat_tid_not_found_tip);
                break;
            case 3:
                feedbackString = getString(R.string.str_chat_sid_not_found_tip);
                break;
            case 5:
                feedbackString = getString(R.string.str_chat_chan_disable_text_tip);
                break;
            case 6:
                feedbackString = getString(R.string.str_chat_usr_disable_text_tip);
                break;
            case 7:
                feedbackString = getString(R.string.str_chat_visitor_disalbe_text_tip);
                break;
            case 8:
                /*访客时间限制*/
                long time = (CoreManager.getChannelController().getCurrentChannelInfo().guestWaitingTime * 60 - (TimeUtils.MILLISECONDS.toSeconds(System.currentTimeMillis()) - CoreManager.getChannelController().getCurrentChannelInfo().enterChannelTime));
                // Remaining wait is guestWaitingTime times 60 minus the seconds since
                // enterChannelTime. Example: 5 and 200 s in gives 100 s, above 60, so minutes are
                // 100/60 = 1 plus 1 for the remainder of 40, that is 2; 45 s left shows seconds.
                if (CoreManager.getChannelController().getCurrentChannelInfo().enterChannelTime != 0 && time > 0) {
                    if (time < 60) {
                        feedbackString = getString(R.string.str_chat_access_time_limit_second_tip, time);
                    } else {
                        long s = time / 60 + ((time % 60 > 0) ? 1 : 0);
                        feedbackString = getString(R.string.str_chat_access_time_limit_tip, s);
                    }
                } else {
                    // Used when the entry time is 0 or the wait has already run out.
                    feedbackString = getString(R.string.str_chat_access_time_limit_notime_tip);
                }
                break;
            case 9:
                feedbackString = getString(R.string.str_chat_interval_time_limit_tip);
                break;
            case 11:
                feedbackString = getString(R.string.str_chat_text_counter_limited_tip);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                feedbackString = getString(R.string.str_caht_timeout_tip_common);
                break;
            case 19:
                feedbackString = getString(R.string.str_chat_text_max_long_limited_tip);
                break;
            case 20:
                feedbackString = getString(R.string.str_chat_text_length_limited_tip, CoreManager.getChannelController().getCurrentChannelInfo().guestMaxLength);
                break;
            case 21:
                feedbackString = getString(R.string.str_chat_chan_forbid_ticket_url);
                break;
            case 23:
                feedbackString = getString(R.string.str_chat_character_value);
                break;
            case 25:
                feedbackString = getString(R.string.str_police_limited);
                break;
            case 26:
                feedbackString = getString(R.string.str_vip_expression_too_much_limit);
                break;
            case 27:
                feedbackString = getString(R.string.str_ticket_too_much);
                break;
            case 28:
                feedbackString = getString(R.string.str_specific_ticket_too_much);
                break;
            case 29:
                feedbackString = getString(R.string.str_chat_chan_forbid_ticket);
                break;
            case 30:
                feedbackString = getString(R.string.str_chat_chan_forbid_url);
                break;
            case 31:
                feedbackString = getString(R.string.str_chat_normal_text_interval_limited_tip);
                break;
            case 32:
                feedbackString = getString(R.string.str_chat_manager_text_interval_limited_tip);
                break;
            default:
                feedbackString = getString(R.string.str_chat_failed_common);
        }
        if (TextUtils.isEmpty(feedbackString)) {
            feedbackString = getString(R.string.str_chat_failed_common);
        }

        return feedbackString;
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(ChannelChatMessageInfo channelChatMessageInfo) {
        if (!checkActivityValid()) {
            MLogger.info(this, "[chatinput] ChatEmotionComponent updateCurrentChannelMessage !checkActivityValid");
            return;
        }
        if (channelChatMessageInfo != null && channelChatMessageInfo.text != null && CoreManager.getAuthCore().isLogined() && channelChatMessageInfo.uid == CoreManager.getAuthCore().getUserId()) {
            MLogger.info(this, "[chatinput] ChatEmotionComponent updateCurrentChannelMessage received self msg");

            try {
                if (channelChatMessageInfo.text.equals("1") || channelChatMessageInfo.text.equals("2")) {
                    // 默认秀场流水打点添加
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0016");
                }
            } catch (Throwable throwable) {
                MLogger.info(this, "[chatinput] cache chatMsgInfo failed ! " + throwable);
            }
        }
    }

    /**
     * Acts only when the event is for the current top and sub channel and for this user; zero
     * channel ids are rejected. Both a toast and a footer line tell the user.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onDisableText(long topSid, long subSid, long uid, boolean disable) {
        long currentTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long currentSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        long myUid = CoreManager.getAuthCore().getUserId();
        if (currentTopSid == 0 || currentSubSid == 0 || currentTopSid != topSid || currentSubSid != subSid || uid != myUid) {
            return;
        }
        if (disable) {
            toast(getString(R.string.str_tip_channel_disable_toast_text));
            chatContract.setFooterText("通知：" + getString(R.string.str_tip_channel_disable_text));
        } else {
            toast(getString(R.string.str_tip_channel_able_toast_text));
            chatContract.setFooterText("通知：" + getString(R.string.str_tip_channel_able_text));
        }
    }

    /**
     * Like onDisableText but with no user check, so every user in the current channel gets the
     * notice.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onDisableAllText(long topSid, long subSid, long uid, boolean disable) {
        long currentTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long currentSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        if (currentTopSid == 0 || currentSubSid == 0 || currentTopSid != topSid || currentSubSid != subSid) {
            return;
        }
        if (disable) {
            toast(getString(R.string.str_tip_channel_disable_all_text));
            chatContract.setFooterText("通知：" + getString(R.string.str_tip_channel_disable_all_text));
        } else {
            toast(getString(R.string.str_tip_channel_able_all_text));
            chatContract.setFooterText("通知：" + getString(R.string.str_tip_channel_able_all_text));
        }
    }

    /**
     * Bans waiting for a nickname, keyed by uid; a second ban for the same uid replaces the first.
     * Cleared on leaving a channel, and set to null in onDestroy so later events do nothing.
     */
    private TreeMap<Long, ForbiddenTextInfo> forbiddenUsers = new TreeMap<>();

    /**
     * Handles only a ban (type 1, disable true) of another user in the current channel. A cached
     * nickname posts the footer now; otherwise the ban is stored and details are requested, and
     * onRequestDetailUserInfo posts the footer.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onForbiddenUserText(long topSid, long subSid, long uid, boolean disable, int type, long admin) {
        MLogger.info(this, "[onForbiddenUserText]  mTopSid=" + topSid + ", mSubSid=" + subSid + ", mUid=" + uid + ", mDisable=" + disable + ", mType=" + type + ", admin=" + admin);
        if (CoreManager.getAuthCore().isLogined() && uid == CoreManager.getAuthCore().getUserId()) {
            return; // 自己操作
        }
        long currentTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long currentSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        if (currentTopSid == 0 || currentSubSid == 0 || currentTopSid != topSid || currentSubSid != subSid || type != 1 || uid == 0 || !disable) {

            return;
        } else {
            UserInfo user = CoreManager.getUserCore().getCacheUserInfoByUid(uid);
            if (user != null) {
                String name = user.nickName;
                CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + name + " 被管理员禁言");
            } else if (forbiddenUsers != null) {
                ForbiddenTextInfo info = new ForbiddenTextInfo(topSid, subSid, uid, disable, type);
                forbiddenUsers.put(uid, info);
                CoreManager.getUserCore().requestDetailUserInfo(uid, false);
                return; // 第一次，先请求用户昵称
            } else {
                return;
            }

        }
    }

    /**
     * Handles only replies for uids waiting in forbiddenUsers; the footer is posted if the user is
     * still in a channel with the same sub id, and the entry is removed in either case.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean success, CoreError error) {
        if (error != null || userInfo == null || uid <= 0 || forbiddenUsers == null || forbiddenUsers.size() <= 0) {
            return;
        }
        ForbiddenTextInfo info = forbiddenUsers.get(uid);
        if (info == null || userInfo == null) {
            return;
        } else {
            long currentTopSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            long currentSubSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            if (currentTopSid == 0 || info.mSubSid != currentSubSid) {
            } else {
                UserInfo user = userInfo;
                if (user != null) {
                    String name = user.nickName;
                    CoreManager.getCore(FairChatContract.class).setFooterText("通知：" + name + " 被管理员禁言");
                }
            }

            forbiddenUsers.remove(uid);
        }
    }

    /**
     * Clears pending bans and any pending emoticon choice so nothing carries into the next
     * channel.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        if (forbiddenUsers != null) {
            forbiddenUsers.clear();
        }
        pendingNormalEmoIconChoice = false;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * In portrait, non-empty typed text is saved as tip text before the box is cleared; clearing
     * runs the text watcher, which sets send state -1, and the panel is then dismissed.
     */
    @Override
    public void onPause() {
        if (isPortrait()) {
            if (inputBox != null && chatContract != null && inputBox.getText() != null && !StringUtils.isNullOrEmpty(inputBox.getText().toString())) {
                chatContract.setTipText(inputBox.getText().toString());
            }
        }
        if (inputBox != null) {
            if (!StringUtils.isBlank(inputBox.getText().toString())) {
                inputBox.setText("");
            }
            dismissComponent();
        }
        MLogger.info(this,"[chatinput] onPause send msg state = "+chatContract.getMaxLength());
        super.onPause();
    }

    /**
     * Releases the hot-words view and tip view, tells listeners the panel is gone, drops posted
     * work and resets the contract's display type, texts and send state before super runs; fields
     * are cleared afterwards.
     */
    @Override
    public void onDestroy() {
        MLogger.info(this, "onDestroy ## onChatEmotionComponentDismiss");
        if (hotWordsView != null) {
            hotWordsView.release();
        }

        if (commonTipView != null) {
            commonTipView.dismiss();
            commonTipView = null;
        }
        CoreManager.notifyClients(IChatEmotionClient.class, "onChatEmotionComponentDismiss");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (chatContract != null) {
            chatContract.setDisplayType(0);
            chatContract.setDefaultText(null);
            chatContract.setTipText(null);
            chatContract.setMaxLength(-1);
            chatContract.initData();
        }
        cancleCareBackPress();
        super.onDestroy();
        isLandscape = false;
        fragmentManager = null;
        if (normalEmoticonCheckBox != null) {
            normalEmoticonCheckBox.setOnCheckedChangeListener(null);
        }
        mContext = null;
        if (forbiddenUsers != null) {
            forbiddenUsers.clear();
            forbiddenUsers = null;
        }
    }

    // 退出插件
    public void dismissComponent() {
        // Hides the keyboard first, then closes the panel, which already broadcasts
        // onChatInputSwitch(false); onChatEmotionComponentDismiss is sent after that.
        MLogger.log(this, "dismissComponent send broadcast onChatEmotionComponentDismiss, msg send state = "+chatContract.getMaxLength()+" | cache input msg = "+chatContract.getFairHintText());
        KeyboardUtils.hideSoftInput(getActivity(), inputBox);
        showChatInput(false);
        CoreManager.notifyClients(IChatEmotionClient.class, "onChatEmotionComponentDismiss");
    }

    /**
     * Only enables or disables the checkbox; the send button label changes only through the switch
     * listener while the box is enabled.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetHanHuaBtnEnable(boolean enable) {
        if (hanhuaCheckBox != null) {
            hanhuaCheckBox.setEnabled(enable);
        }
    }

    /**
     * 处理喊话开关切换事件
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetHanHuaChkStateChangeListener(CompoundButton.OnCheckedChangeListener hanhuaCheckedChangeListener) {
        // Installs a listener that reads the contract's switch listener on each change rather than
        // keeping one, then updates the contract's send flag and, while enabled, the send button
        // label.
        if (hanhuaCheckBox != null) {
            hanhuaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (chatContract.getSwitchListener() != null) {
                        chatContract.getSwitchListener().onCheckedChanged(buttonView, isChecked);
                    }
                    chatContract.setEnableSend(isChecked);
                    if (sendButton != null && hanhuaCheckBox.isEnabled()) {
                        if (isChecked) {//喊话
                            sendButton.setText("喊话");
                        } else {//发送
                            sendButton.setText("发送");
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理标准表情选择变化开关事件
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNormalEmoIconCheckedChangeListener(CompoundButton.OnCheckedChangeListener normalEmoIconCheckChangeListener) {
        // A null listener is ignored; otherwise it replaces checkedChangeListener, so the
        // contract's second switch listener is no longer called from this checkbox.
        MLogger.info(this, "ChatEmotionComponent: onSetNormalEmoIconCheckedChangeListener");
        if (normalEmoIconCheckChangeListener != null) {
            if (normalEmoticonCheckBox != null) {
                normalEmoticonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateChkNormalEmoIconChecked(isChecked);
                        normalEmoIconCheckChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                });
            }
        }
    }


    /**
     * With no pending choice, an unchecked box is set back to checked; that call runs this method
     * again with true and shows the standard panel, so normalEmoIconSelected stays true. With a
     * pending choice the given value is kept.
     */
    private void updateChkNormalEmoIconChecked(boolean isChecked) {
        MLogger.info(this, "ChatEmotionComponent: updateChkNormalEmoIconChecked");

        // 业务方主动设置时按选择切换表情面板，否则保持标准表情
        if (pendingNormalEmoIconChoice) {
            if (isChecked) {
                MLogger.info(this, "choose normal icon");
                onChooseNormalEmoIcon();
            } else {
                onChooseCustomEmoIcon();
            }
            normalEmoIconSelected = isChecked;
        } else {
            if (isChecked) {
                onChooseNormalEmoIcon();
            } else {
                normalEmoticonCheckBox.setChecked(true);
            }
            normalEmoIconSelected = true;
        }


        pendingNormalEmoIconChoice = false;
    }


    /**
     * Shows the standard panel and hides the custom and hot-words frames; views not yet created
     * are skipped.
     */
    public void onChooseNormalEmoIcon() {
        if (emoticonPanel != null && emoticonPanel.getVisibility() !=View.VISIBLE ) {
            emoticonPanel.setVisibility(View.VISIBLE);
        }
        if (emotionFrame != null &&emotionFrame.getVisibility()!=View.GONE) {
            emotionFrame.setVisibility(View.GONE);
        }
        if (hotWordsFrame != null &&hotWordsFrame.getVisibility()!=View.GONE) {
            hotWordsFrame.setVisibility(View.GONE);
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * Shows the custom frame and rebuilds its fragment from the provider each time.
     */
    public void onChooseCustomEmoIcon() {
        if (emoticonPanel != null && emoticonPanel.getVisibility() !=View.GONE) {
            emoticonPanel.setVisibility(View.GONE);
        }
        if (emotionFrame != null) {
            emotionFrame.setVisibility(View.VISIBLE);
            updateNobleIconFragment();
        }
        if (hotWordsFrame != null && hotWordsFrame.getVisibility()!=View.GONE) {
            hotWordsFrame.setVisibility(View.GONE);
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * 业务方设置标准表情选中状态
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNormalEmotionIconChecked(boolean normal) {
        // Marks the change as coming from the contract so updateChkNormalEmoIconChecked keeps it:
        // normal=false on a checked box leads to onChooseCustomEmoIcon and
        // normalEmoIconSelected=false.
        MLogger.info(this, "onSetNormalEmotionIconChecked " + normal);
        pendingNormalEmoIconChoice = true;
        if (normalEmoticonCheckBox != null) {
            normalEmoticonCheckBox.setChecked(normal);
        }
        // setChecked fires no event when the box already holds the value, so the flag is cleared
        // here too; a later user tap is then not taken as requested.
        pendingNormalEmoIconChoice = false;
    }


    /**
     * Rebuilds the custom emoticon entry and then its fragment.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNobleIconEntranceCallBack() {
        MLogger.info(this, "[onSetNobleIconEntranceCallBack]");
        initCustomEmotionEntrace();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void setEmotionShownLayoutFragment(Fragment fragment) {
        updateNobleIconFragment();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onAppendTextToInput(String text) {
        MLogger.info(this, "ChatEmotionComponent: 业务方添加内容");
        if (inputBox != null && !StringUtils.isBlank(text)) {
            String content = inputBox.getText().toString();
            content += text;
            inputBox.setText(content);
            inputBox.setSelection(inputBox.length());
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetTextToInput(String text) {
        if (checkActivityValid()) {

            int orientation = getResources().getConfiguration().orientation;
            Configuration configuration = getResources().getConfiguration();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (inputBox != null) {
                    inputBox.setText(text);
                }
            }
        }
    }


    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onRealNameCertificate(ChannelLoginUserPowerInfo channelLoginUserPowerInfo) {
        NoticeMessage noticeMessage = new NoticeMessage();
        noticeMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
        noticeMessage.uid = 0;
        noticeMessage.sid = channelLoginUserPowerInfo.topSid;
        noticeMessage.text = "AB安全提示：管理员用户需要绑定手机号，请访问AB安全中心进行手机绑定操作！";
        int length = noticeMessage.text.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(noticeMessage.text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#bae05d"));
        spannable.setSpan(foregroundColorSpan, 0, length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(underlineSpan, length - 7, length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link opens the phone binding screen from the current activity.
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBindPhoneNumberActivity(getActivity(), false);
            }
        };
        spannable.setSpan(clickableSpan, length - 7, length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
        spannable.setSpan(foregroundColorSpan, length - 7, length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#bae05d"));
        spannable.setSpan(foregroundColorSpan, length - 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeMessage.spannable = spannable;
        CoreManager.getChannelController().appendChannelMessage(noticeMessage);
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onDeleteInputMsg() {
        if (null != inputBox) {
            KeyEvent delKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputBox.onKeyDown(KeyEvent.KEYCODE_DEL, delKey);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onTypeCViolationNotice(String data) {
        MLogger.debug(this, "[onMoralQualityNotice] noticeInfo=" + data);
        if (this.checkActivityValid()) {
            int orientation = getResources().getConfiguration().orientation;
            Configuration configuration = getResources().getConfiguration();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (commonTipView != null && CoreManager.getCore(FairChatContract.class).isFairChatEnabled()) {
                    commonTipView.onTypeCViolationNotice(data);
                }
            }
        }
    }

    /**
     * Returns false when the activity is not valid, so onPause then skips saving the draft.
     */
    private boolean isPortrait() {
        if (checkActivityValid()) {
            int orientation = getResources().getConfiguration().orientation;
            Configuration configuration = getResources().getConfiguration();
            return orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return false;
    }
}
