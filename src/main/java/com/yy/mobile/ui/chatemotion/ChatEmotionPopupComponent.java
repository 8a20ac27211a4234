/*
 * Shows a bottom-anchored dialog fragment for typing channel chat, where a text box shares space
 * with the soft keyboard, a built-in emoticon panel, a custom emoticon fragment and a hot-words
 * panel. Two flags, emotionShowing and hotWordsShowing, record which panel took the keyboard's
 * place; when the keyboard watcher reports the keyboard hidden while both are false, the dialog
 * dismisses itself. Text from the send button, the two quick-command buttons, an emoticon pick or
 * a hot word goes through onPreSendMessege for ban and throttle checks, then sendMessage for
 * network, sensitive-word and link checks, and is then handed to the FairChatContract presenter.
 * The presenter also carries state between instances: the draft text, a send-state value set
 * through setMaxLength, and the time of the last send. Methods marked with the IChatEmotionClient
 * CoreEvent annotation change checkbox state, input text and fragments while the dialog is shown.
 */
package com.yy.mobile.ui.chatemotion;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.utils.SoftKeyboardWatcher;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChatMessageFilter;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框控件，使用fragment类型
 */
public class ChatEmotionPopupComponent extends BasePopupComponent implements View.OnClickListener, ShowableComponent {
    /**
     * Source of the current channel info and of the logged-in user's powers, which the ban and
     * link checks read on every send.
     */
    private ChannelController channelCore;
    private EmoticonPanel emoticonsView;
    private HotWordsView hotWordsView;
    private SoftKeyboardWatcher keyboardWatcher;
    /**
     * Taken from CoreManager in onCreate. Many paths dereference it without a null check, so
     * onCreate must run before the view is built or any event arrives.
     */
    private FairChatContract chatPresenter;
    private LinearLayout imEmotionContainer;
    private CommonTipView characterValuesView;
    private RelativeLayout characterValuesLayout;
    private RelativeLayout inputContainerLayout;
    private RelativeLayout emotionSelectLayout;

    private Button emoticonButton;
    private Button keyboardButton;
    private Button inputOneButton;
    private Button inputTwoButton;
    private Button hotWordsButton;
    /**
     * Checked selects the built-in EmoticonPanel and unchecked selects the custom fragment in
     * emotionFrame; see updateChkNormalEmoIconChecked for how an uncheck is handled.
     */
    private CheckBox normalEmoticonCheckBox;
    /**
     * Its enabled state comes from the presenter. Toggling it changes whether sending is enabled
     * and swaps the send button between two labels.
     */
    private CheckBox hanHuaCheckBox;
    private static final String cacheKey = "chat_emotion_content_cache";

    private EditText inputBox;
    private Button sendButton;
    private View rootView;
    private View emoticonLayout;
    private FrameLayout emotionFrame;
    private FrameLayout hotWordsFrame;
    private RelativeLayout emotionLayout;
    private LinearLayout inputOneTwoLayout;
    private RelativeLayout imeRootContainer;
    /**
     * Tag for the custom emoticon fragment in the child fragment manager, so
     * updateNobleIconFragment can find and remove the previous instance before adding a new one.
     */
    private String nobleIconTag = "noble_icon_popup_component_tag";
    private Context mContext;

    //表情框和键盘框是否在显示状态
    private boolean emotionShowing = false;

    /**
     * Plays the same role as emotionShowing for the hot-words panel; onKeyboardHidden dismisses
     * only when both flags are false.
     */
    private boolean hotWordsShowing = false;

    /**
     * Takes no arguments bundle; everything the dialog needs is read from the presenter and
     * CoreManager.
     */
    public static ChatEmotionPopupComponent newInstance() {
        return new ChatEmotionPopupComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(this, "ChatEmotionComponent onCreate");
        // The host activity, kept for resources and dip conversion; it is null if the fragment is
        // not attached.
        mContext = getActivity();
        channelCore = CoreManager.getChannelController();
        chatPresenter = CoreManager.getCore(FairChatContract.class);
        // DialogFragment reads the style when it creates the dialog, so it has to be set here in
        // onCreate rather than later.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // Sets the host activity's window to start with the keyboard hidden and to resize its
        // content when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MLogger.info(this, "ChatEmotionComponent onCreateView");
        // attachToRoot is false because the DialogFragment attaches the returned view to its
        // dialog window itself.
        rootView = inflater.inflate(R.layout.fragment_chat_emotion_popup_component, container, false);
        // getDialog() is null when the fragment is shown embedded instead of as a dialog, which is
        // why it is checked here.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        imeRootContainer = ((RelativeLayout) rootView.findViewById(R.id.ime_root_container));
        // A tap on the root container that no child consumes saves the draft and closes the
        // dialog; see rootClickListener.
        imeRootContainer.setOnClickListener(rootClickListener);


        imEmotionContainer = (LinearLayout) imeRootContainer.findViewById(R.id.ll_im_emotion_container);
        inputOneTwoLayout = (LinearLayout) imEmotionContainer.findViewById(R.id.input_one_two);

        inputOneButton = (Button) imEmotionContainer.findViewById(R.id.input_one);
        inputOneButton.setBackgroundResource(R.drawable.icon_kou1_selector);

        inputTwoButton = (Button) imEmotionContainer.findViewById(R.id.input_two);
        inputTwoButton.setBackgroundResource(R.drawable.icon_kou2_selector);
        emoticonButton = (Button) imEmotionContainer.findViewById(R.id.btn_emoticon);

        keyboardButton = (Button) imEmotionContainer.findViewById(R.id.btn_keyboard);

        hanHuaCheckBox = (CheckBox) imEmotionContainer.findViewById(R.id.chk_hanhua);
        sendButton = (Button) imEmotionContainer.findViewById(R.id.btn_send);
        inputBox = (EditText) imEmotionContainer.findViewById(R.id.input_box);
        // Returning false leaves the default long-press handling, such as text selection and
        // paste, in place.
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
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Runs after every edit. Old emoticon spans are removed before rendering again, so
            // repeated edits do not leave stacked image spans on the same text.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (checkActivityValid()) {
                        //移除以前设置的Span
                        DrawableEmoticon.EmoticonImageSpan[] emoticonImageSpans = s.getSpans(0, s.length(), DrawableEmoticon.EmoticonImageSpan.class);
                        for (DrawableEmoticon.EmoticonImageSpan span : emoticonImageSpans) {
                            s.removeSpan(span);
                        }
                        // The presenter's feature list takes priority; featureList, which holds
                        // only EMOTICON, is the fallback.
                        if (chatPresenter.getRichTextFeatures() != null) {
                            RichTextManager.getInstance().renderFeatures(getActivity(), s, chatPresenter.getRichTextFeatures());
                        } else {
                            RichTextManager.getInstance().renderFeatures(getActivity(), s, featureList);
                        }

                        // The send button state depends on the trimmed text, so input made only of
                        // spaces, such as "   ", trims to "" and disables the button.
                        String finalString = s.toString().trim();
                        if (sendButton != null) {
                            if (StringUtils.isNullOrEmpty(finalString)) {
                                sendButton.setEnabled(false);
                                sendButton.setBackgroundResource(R.drawable.bg_chat_input);

                                sendButton.setTextColor(mContext.getResources().getColor(R.color.common_color_9));

                            } else {
                                sendButton.setEnabled(true);
                                sendButton.setBackgroundResource(R.drawable.btn_yellow_selector_corner_90);
                                sendButton.setTextColor(mContext.getResources().getColor(R.color.txt_color_unfollow));
                            }
                        }

                        if (chatPresenter != null) {
                            // Every edit pushes the trimmed draft to the presenter;
                            // refreshInputOnResume later reads it back through getFairHintText.
                            chatPresenter.setHintText(finalString);
                        }
                    }
                } catch (Throwable throwable) {
                    MLogger.error(this, "[afterTextChanged] throwable = " + throwable);
                }
            }
        });

        // Touching the box switches back to keyboard mode. Both flags are cleared so the next
        // keyboard hide closes the dialog, both panels are hidden, and the emoticon button takes
        // the keyboard button's place. Returning false lets the EditText still handle the touch
        // and place the cursor.
        inputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emotionShowing = false;  //输入框 Touch 事件时，设置标记为false，启动自动隐藏软键盘
                hotWordsShowing = false;
                // hotWordsButton is assigned later in onCreateView, but touches reach this
                // listener only after the view is built, so it is set by then.
                hotWordsButton.setSelected(hotWordsShowing);

                if (emoticonsView != null && emoticonsView.getVisibility() != View.GONE) {
                    emoticonsView.setVisibility(View.GONE);
                }

                if (hotWordsView != null && hotWordsView.getVisibility() != View.GONE) {
                    hotWordsView.setVisibility(View.GONE);
                }

                if (emoticonButton != null && emoticonButton.getVisibility() != View.VISIBLE) {
                    emoticonButton.setVisibility(View.VISIBLE);
                }
                if (keyboardButton != null && keyboardButton.getVisibility() != View.GONE) {
                    keyboardButton.setVisibility(View.GONE);
                }
                if (emotionLayout != null && emotionLayout.getVisibility() != View.GONE) {
                    emotionLayout.setVisibility(View.GONE);
                }
                if (hotWordsFrame != null && hotWordsFrame.getVisibility() != View.GONE) {
                    hotWordsFrame.setVisibility(View.GONE);
                }
                if (checkActivityValid() && inputBox != null) {
                    KeyboardUtils.showKeyboard(getActivity(), inputBox);
                }
                return false;
            }
        });
        emotionFrame = (FrameLayout) imEmotionContainer.findViewById(R.id.emotion_frame);
        hotWordsFrame = (FrameLayout) rootView.findViewById(R.id.hot_words_frame);
        emoticonLayout = imEmotionContainer.findViewById(R.id.emoticon_layout);

        inputContainerLayout = (RelativeLayout) imEmotionContainer.findViewById(R.id.rl_input_container);
        emotionLayout = (RelativeLayout) imEmotionContainer.findViewById(R.id.emotion_layout);
        // The emoticon area starts hidden because the dialog opens in keyboard mode.
        emotionLayout.setVisibility(View.GONE);
        emotionSelectLayout = (RelativeLayout) imEmotionContainer.findViewById(R.id.rl_emotion_select_layout);
        // The empty listener makes this layout clickable, so it consumes taps instead of letting
        // them reach a clickable parent such as imeRootContainer, whose listener closes the
        // dialog.
        emotionSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        normalEmoticonCheckBox = (CheckBox) imEmotionContainer.findViewById(R.id.normal_emoticon);

        inputOneButton.setOnClickListener(this);
        inputTwoButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        // Whether the shout checkbox can be used comes from the presenter's isOnlySelfVisible.
        hanHuaCheckBox.setEnabled(chatPresenter.isOnlySelfVisible());
        if (chatPresenter.getSwitchListener() != null) {
            // Installed only when the presenter has a switch listener.
            // onSetHanHuaChkStateChangeListener, called near the end of onCreateView, replaces it
            // with a listener that is always installed.
            hanHuaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    chatPresenter.getSwitchListener().onCheckedChanged(buttonView, isChecked);
                    chatPresenter.setEnableSend(isChecked);
                    if (sendButton != null) {
                        if (hanHuaCheckBox.isEnabled()) {
                            if (isChecked) {
                                // The label changes only while the checkbox is enabled, so a
                                // disabled checkbox leaves the button text as it is.
                                sendButton.setText("喊话");
                            } else {
                                sendButton.setText("发送");
                            }
                        }
                    }
                }
            });
        }
        // Runs after the listener above is installed, so a stored checked state fires it and
        // pushes the state to the presenter. An unchecked state matches the default and fires
        // nothing.
        hanHuaCheckBox.setChecked(chatPresenter.isSwitchChecked());
        sendButton.setOnClickListener(this);
        // Each change goes through updateChkNormalEmoIconChecked first, which may reverse an
        // uncheck, and then goes to the presenter's second switch listener when one exists.
        normalEmoticonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateChkNormalEmoIconChecked(isChecked);
                if (chatPresenter.getSecondSwitchListener() != null) {
                    MLogger.info(this, "ChatEmotionComponent: init set custom listener for normal icon check box");
                    chatPresenter.getSecondSwitchListener().onCheckedChanged(buttonView, isChecked);
                }
            }
        });


        // Watches the window's root view so it can detect the keyboard opening and closing for the
        // whole dialog.
        keyboardWatcher = new SoftKeyboardWatcher(imEmotionContainer.getRootView());
        keyboardWatcher.setSoftKeyboardListener(new SoftKeyboardWatcher.SoftKeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The keyboard height is passed as the display type; onKeyboardHidden passes 0.
                chatPresenter.setDisplayType(keyboardHeight);
                if (checkActivityValid()) {
                    MLogger.info(this, "ChatEmotionComponent: SoftKeyBoard Opened");
                    if (inputContainerLayout != null && checkActivityValid()) {
                        try {
                            // In landscape, the input row gets a 15 dp bottom margin above the
                            // keyboard; in portrait the margin is 0. The cast assumes a
                            // LinearLayout parent, and a mismatch is caught below.
                            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                                LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) inputContainerLayout.getLayoutParams());
                                param.bottomMargin = DisplayUtils.dip2px(mContext, 15);
                                inputContainerLayout.setLayoutParams(param);
                            } else {
                                LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) inputContainerLayout.getLayoutParams());
                                param.bottomMargin = DisplayUtils.dip2px(mContext, 0);
                                inputContainerLayout.setLayoutParams(param);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputBox != null) {
                        inputBox.setFocusableInTouchMode(true);
                        inputBox.requestFocus();
                    }
                    MLogger.debug(this, "ChatEmotionComponent: SoftKeyBoard Opened, input container reLayout finished");
                }
            }


            @Override
            public void onKeyboardHidden() {
                //键盘关闭时通知实际的现实状态。
                chatPresenter.setDisplayType(0);
                if (checkActivityValid()) {
                    MLogger.info(this, "ChatEmotionComponent: SoftKeyBoard Closed");
                    if (inputContainerLayout != null && checkActivityValid()) {
                        try {
                            LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) inputContainerLayout.getLayoutParams());
                            param.bottomMargin = DisplayUtils.dip2px(mContext, 0);

                            inputContainerLayout.setLayoutParams(param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog closes only when the keyboard went away on its own. For example,
                    // the emoticon button sets emotionShowing in the same handler that hides the
                    // keyboard, so that hide leaves the dialog open, while closing the keyboard
                    // with both flags false dismisses it.
                    if (!emotionShowing && !hotWordsShowing) {
                        dismissComponent();

                    }
                    MLogger.debug(this, "ChatEmotionComponent: SoftKeyBoard Closed, input container reLayout finished");
                }
            }
        });

        hotWordsButton = (Button) rootView.findViewById(R.id.btn_hot_words);
        hotWordsButton.setBackgroundResource(R.drawable.icon_hot_words_selector);
        hotWordsButton.setSelected(false);
        hotWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is toggled first; the statistic report then records the current top
                // channel id and top mic id.
                onHotWordsBtnClick();
                Property property = new Property();
                property.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                property.putString("key3", String.valueOf(CoreManager.getChannelController().getCurrentTopMicId()));
                CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51012","0001", property);
            }
        });
        // These need emotionSelectLayout, emotionFrame and the child fragment manager, so they run
        // only after those views have been found.
        initCustomEmotionEntrace();
        initNobleIconTipInfo();
        // Replaces any shout-checkbox listener set above with one that null-checks the presenter's
        // switch listener on every change, so send enablement and the button label still follow
        // the checkbox when the presenter has no listener.
        onSetHanHuaChkStateChangeListener(chatPresenter.getSwitchListener());
        characterValuesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_character_values_layout);
        // The character-values tip view lives in its own layout; its tip action closes the dialog.
        characterValuesView = new CommonTipView(getActivity(), characterValuesLayout);
        characterValuesView.attach(getActivity());
        characterValuesView.attachView(null, characterValuesLayout);
        characterValuesView.setTipActionListener(new CommonTipView.OnTipActionListener() {
            @Override
            public void onTipAction() {
                dismissComponent();
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Produces a dialog with a transparent background and no title, placed at the bottom of
        // the screen, with no dimming behind it. In landscape it is also fullscreen.
        // requestWindowFeature has to come before the dialog's content is set, which
        // DialogFragment does after this method returns.
        MLogger.debug(this, "ChatEmotionComponent onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        MLogger.debug(this, "ChatEmotionComponent onResume");
        // The keyboard is reopened on each resume, because onPause always closes the dialog and
        // hides the keyboard.
        refreshInputOnResume();
    }

    /**
     * Shows the tip view's notice, schedules the keyboard to open 30 ms later and may refill the
     * draft. removeCallbacks comes before the post so that repeated resumes leave only one pending
     * task. After onDestroy the task is null and this step is skipped.
     */
    private void refreshInputOnResume() {
        if (inputBox != null) {
            MLogger.debug(this, "onResume showInput");
            if (characterValuesView != null) {
                characterValuesView.onToastMoralQualityStateNotice();
            }
            if (resumeShowInputTask != null) {
                getHandler().removeCallbacks(resumeShowInputTask);
                getHandler().postDelayed(resumeShowInputTask, 30);
            }

            // The cached draft is restored only when the send-state value is 0 or -1. After an
            // ordinary send, sendMessage sets 3, so the sent text is not put back into the box on
            // the next open.
            if (chatPresenter != null && !StringUtils.isBlank(chatPresenter.getFairHintText()) && (chatPresenter.getMaxLength() == 0 || chatPresenter.getMaxLength() == -1)) {
                inputBox.setText(chatPresenter.getFairHintText());
            }
        }
    }

    /**
     * Before closing, this stores the current text through setTitleText and sets the send-state to
     * -1, the value that lets refreshInputOnResume restore a draft.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputBox != null) {
                try {
                    if (checkActivityValid()) {
                        if (inputBox != null && chatPresenter != null) {
                            chatPresenter.setTitleText(inputBox.getText().toString());
                            chatPresenter.setMaxLength(-1);
                        }
                        hotWordsButton.setSelected(false);
                        dismissComponent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding only EMOTICON;
     * afterTextChanged uses it when the presenter supplies no features.
     */
    private List<RichTextManager.Feature> featureList = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};


    /**
     * Places the presenter's entrance view into emotionSelectLayout. The view is removed from any
     * previous parent first, because addView throws IllegalStateException for a view that already
     * has a parent. The custom emoticon fragment is refreshed afterwards, whether or not a view
     * was installed.
     */
    public void initCustomEmotionEntrace() {
        if (chatPresenter != null) {
            FairChatContract.ViewProvider callBack = chatPresenter.getTailLightInfo();
            if (callBack != null) {
                MLogger.info(this, "[initCustomEmotionEntrace] callBack = " + callBack);
                final View entranceView = callBack.getView();
                if (entranceView != null && emotionSelectLayout != null) {
                    if (entranceView.getParent() != null) {
                        ((ViewGroup) entranceView.getParent()).removeView(entranceView);
                    }
                    emotionSelectLayout.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    emotionSelectLayout.addView(entranceView, params);
                }
            }
        }
        updateNobleIconFragment();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNobleIconPanelCallBack() {
        updateNobleIconFragment();
    }

    /**
     * 设置贵族表情fragment
     */
    private void updateNobleIconFragment() {

        // Builds one transaction: it removes the fragment found under nobleIconTag, then attaches,
        // adds or shows the fragment from the presenter's provider. With no provider, it falls
        // back to the old fragment.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        Fragment oldFragement = fm.findFragmentByTag(nobleIconTag);
        if (oldFragement != null) {
            mTransaction.remove(oldFragement);
        }
        Fragment customFragment = oldFragement;
        if (chatPresenter.getFragmentProvider() != null) {
            customFragment = chatPresenter.getFragmentProvider().getFragment();
        }
        try {
            if (customFragment != null) {
                MLogger.info(this, "[chatdev] custom emoicon fragment is not null");
                // A detached fragment is attached again; one never added is added to emotion_frame
                // under nobleIconTag; one already added but hidden is shown. An added, visible
                // fragment needs no step.
                if (customFragment.isDetached()) {
                    mTransaction.attach(customFragment);
                } else if (!customFragment.isAdded()) {  // 先判断是否被add过
                    mTransaction.add(R.id.emotion_frame, customFragment, nobleIconTag);
                } else if (customFragment.isHidden()) {
                    mTransaction.show(customFragment);
                }
            } else {
                MLogger.info(this, "[chatdev] custom emoicon fragment is null");
            }
        } catch (Throwable ex) {
            MLogger.debug(this, "updateNobleIconFragment error! " + ex);
        }
        // commitAllowingStateLoss does not throw when called after the activity saved its state,
        // as can happen when a CoreEvent arrives late; the change may then be lost on restore.
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * Puts the presenter's panel fragment into fl_noble_tip with replace, so a second call swaps
     * the fragment instead of stacking another one.
     */
    public void initNobleIconTipInfo() {
        if (chatPresenter.getPanelFragmentProvider() != null) {
            Fragment panelFragment = chatPresenter.getPanelFragmentProvider().getFragment();
            if (panelFragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fl_noble_tip, panelFragment, "emotion_frame_noble_icon_tip_fragment").commitAllowingStateLoss();
            }
        }
    }


    /**
     * Posted from refreshInputOnResume. It clears both flags so the dialog is in keyboard mode,
     * gives the box focus and opens the keyboard.
     */
    private Runnable resumeShowInputTask = new Runnable() {
        @Override
        public void run() {
            emotionShowing = false;
            hotWordsShowing = false;
            if (inputBox != null) {
                inputBox.setFocusableInTouchMode(true);
                inputBox.requestFocus();
                inputBox.setFocusable(true);
                MLogger.debug("ChatEmotionPopupComponent", "mResumeShowIMETask showInput");
                KeyboardUtils.showKeyboard(getActivity(), inputBox);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The two quick-command buttons send their fixed texts "1" and "2" through the same ban
        // and throttle checks as typed text.
        if (v == inputOneButton) {
            onPreSendMessege(CHANNEL_COMMOND_USE_ONE);
        } else if (v == inputTwoButton) {
            onPreSendMessege(CHANNEL_COMMOND_USE_TWO);
        } else if (v == emoticonButton) {
            onEmotionBtnClick();
        } else if (v == keyboardButton) {
            onKeyBoardBtnClick();
        } else if (v == sendButton) {
            onPreSendMessege(inputBox.getText().toString());
            // The statistic is reported on every send-button tap, including taps whose message the
            // checks then refuse.
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(),"51001","0015");
        }

    }

    /**
     * 表情按钮点击事件
     */
    public void onEmotionBtnClick() {
        MLogger.info(this, "onEmotionBtnClick");
        if (inputContainerLayout != null && checkActivityValid()) {
            try {
                LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) inputContainerLayout.getLayoutParams());
                param.bottomMargin = DisplayUtils.dip2px(mContext, 0);
                inputContainerLayout.setLayoutParams(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        emotionShowing = true;
        hotWordsShowing = false;
        hideImeInfo();
    }

    /**
     * Applies the two flags to every panel. With emotionShowing true, it swaps the emoticon button
     * for the keyboard button, builds the emoticon panel on first use and reapplies the remembered
     * choice between the normal and custom panels.
     */
    private void hideImeInfo() {
        if (emotionShowing) {
            if (keyboardButton != null && keyboardButton.getVisibility() != View.VISIBLE) {
                keyboardButton.setVisibility(View.VISIBLE);
            }

            if (emoticonButton != null && emoticonButton.getVisibility() != View.GONE) {
                emoticonButton.setVisibility(View.GONE);
            }

            if (emoticonsView == null) {
                initEmoticonsView();
            }

            // setChecked fires the checkbox listener only when the value changes, so the explicit
            // onChoose call below applies the panel even when the checkbox already holds the
            // value.
            if (normalEmoticonCheckBox != null) {
                normalEmoticonCheckBox.setChecked(normalEmotionIconChecked);
                if (normalEmotionIconChecked) {
                    onChooseNormalEmoIcon();
                } else {
                    MLogger.debug(this, "hideImeInfo");
                    onChooseCustomEmoIcon();
                }
            }
        }

        if (hotWordsShowing && hotWordsView == null) {
            initHotWordsView();
        }

        if (emoticonsView != null) {
            // For example, emotionShowing true with the normal panel selected shows emoticonsView
            // and emotionLayout and hides emotionFrame; with the custom panel selected,
            // emotionFrame is shown instead of emoticonsView.
            emoticonsView.setVisibility(emotionShowing && normalEmotionIconChecked ? View.VISIBLE : View.GONE);
        }
        if (emotionFrame != null) {
            emotionFrame.setVisibility(emotionShowing && !normalEmotionIconChecked ? View.VISIBLE : View.GONE);
        }
        if (emotionLayout != null) {
            emotionLayout.setVisibility(emotionShowing ? View.VISIBLE : View.GONE);
        }
        if (hotWordsFrame != null) {
            hotWordsFrame.setVisibility(emotionShowing ? View.VISIBLE : View.GONE);
        }
        if (hotWordsView != null) {
            hotWordsView.setVisibility((hotWordsShowing) ? View.VISIBLE : View.GONE);
        }

        // This second assignment decides the final visibility of hotWordsFrame, which is shown
        // exactly when hotWordsShowing is true.
        if (hotWordsFrame != null) {
            hotWordsFrame.setVisibility(!hotWordsShowing ? View.GONE : View.VISIBLE);
        }
        hotWordsButton.setSelected(hotWordsShowing);

        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * Builds the panel only while the activity is valid; otherwise emoticonsView stays null and
     * the visibility steps that check it do nothing. Selecting an emoticon sends the whole current
     * box text through onPreSendMessege.
     */
    private void initEmoticonsView() {
        if (checkActivityValid()) {
            emoticonsView = new EmoticonPanel(getActivity(), rootView.findViewById(R.id.emoticon_layout),
                    new EmoticonPanel.OnEmoticonSelectedListener() {

                        @Override
                        public void onEmoticonSelected(String imgId) {
                            if (inputBox != null) {
                                String instructStr = inputBox.getText().toString();
                                onPreSendMessege(instructStr);
                            }
                        }
                    }, inputBox);
        }
    }

    private void initHotWordsView() {
        if (checkActivityValid()) {
            // A clicked word is sent as it is, without touching the box; a null or empty word is
            // ignored. The panel is built once, so toggleFairMode runs only on the first opening
            // of the hot-words panel.
            hotWordsView = new HotWordsView(getActivity(), hotWordsFrame, new HotWordsView.OnHotWordClickListener() {
                @Override
                public void onWordClick(String word) {
                    if (word != null && !word.isEmpty()) {
                        onPreSendMessege(word);
                    }
                }
            }, inputBox);

            hotWordsView.setLineMargin(12);
            hotWordsView.setLabelMargin(15);
            if (CoreManager.getCore(FairChatContract.class) != null) {
                CoreManager.getCore(FairChatContract.class).toggleFairMode();
            }

        }
    }

    /**
     * 键盘按钮点击事件
     */
    public void onKeyBoardBtnClick() {
        MLogger.info(this, "onKeyBoardBtnClick");
        KeyboardUtils.showKeyboard(getActivity(), inputBox);
        emotionShowing = false;
        hotWordsShowing = false;
        hideEmotionInputInfo();
        hideHotWordsInfo();
    }

    private void hideEmotionInputInfo() {
        if (keyboardButton != null && keyboardButton.getVisibility() != View.GONE) {
            keyboardButton.setVisibility(View.GONE);
        }

        if (emoticonButton != null && emoticonButton.getVisibility() != View.VISIBLE) {
            emoticonButton.setVisibility(View.VISIBLE);
        }
        if (emoticonsView != null && emoticonsView.getVisibility() != View.GONE) {
            emoticonsView.setVisibility(View.GONE);
        }

        if (emotionLayout != null && emotionLayout.getVisibility() != View.GONE) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }

    }

    /**
     * Toggles based on the button's selected state. If it was unselected, the hot-words panel
     * opens and replaces the keyboard or the emoticons. If it was selected, the panel closes and
     * the previous mode returns: the keyboard button being visible means emoticon mode was active,
     * so emoticons come back; otherwise the keyboard comes back.
     */
    public void onHotWordsBtnClick() {
        if (checkActivityValid()) {
            try {
                // inputContainerLayout is not null-checked here, so a missing layout ends in the
                // catch below and the margin stays as it was.
                LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) inputContainerLayout.getLayoutParams());
                param.bottomMargin = DisplayUtils.dip2px(mContext, 0);
                inputContainerLayout.setLayoutParams(param);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Opening the hot-words panel does not change button visibility, so the two buttons still
        // show which mode was active before it opened.
        hotWordsShowing = !hotWordsButton.isSelected();
        if (hotWordsShowing) {
            emotionShowing = false;
            KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        } else {
            if (keyboardButton != null && keyboardButton.getVisibility() == View.VISIBLE) {
                onEmotionBtnClick();
                return;
            } else if (emoticonButton != null && emoticonButton.getVisibility() == View.VISIBLE) {
                onKeyBoardBtnClick();
                return;
            }
        }
        hideImeInfo();
    }

    /**
     * Hides the custom emoticon frame and the hot-words view and syncs the hot-words button with
     * the flag, which onKeyBoardBtnClick has just cleared.
     */
    private void hideHotWordsInfo() {
        hotWordsButton.setSelected(hotWordsShowing);
        if (emotionFrame != null && emotionFrame.getVisibility() != View.GONE) {
            emotionFrame.setVisibility(View.GONE);
        }
        if (hotWordsView != null && hotWordsView.getVisibility() != View.GONE) {
            hotWordsView.setVisibility(View.GONE);
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }


    /**
     * Fixed texts of the two quick-command buttons; sendMessage sets the send-state differently
     * when one of them is the text sent.
     */
    private static final String CHANNEL_COMMOND_USE_ONE = "1";
    private static final String CHANNEL_COMMOND_USE_TWO = "2";

    public void onPreSendMessege(String prepareMsg) {
        // The checks run in order: channel-wide text ban, with channel managers exempt, then the
        // guest text ban, then the user text ban, then the throttle. A text-ban refusal still
        // passes the text to sendOwnMessage but never reaches sendMessage.
        if (channelCore.getCurrentChannelInfo().disableAllText && !isMobileChannelManager()) {
            MLogger.info(this, "[sendMessage] channel is disableAllText");
            sendMessageShow(prepareMsg);
            toast(getString(R.string.str_chat_chan_disable_text_tip));
            return;
        }
        if (channelCore.getLoginUserPowerInfo().isChannelGuest(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid)
                && channelCore.getCurrentChannelInfo().disableVisitorText) {
            MLogger.info(this, "[sendMessage] channel is disableVisitorText");
            sendMessageShow(prepareMsg);
            toast(getString(R.string.str_chat_visitor_disalbe_text_tip));
            return;
        }
        if (channelCore.getLoginUserPowerInfo().disableText) {
            MLogger.info(this, "[sendMessage] user is disableText");
            sendMessageShow(prepareMsg);
            toast(R.string.str_chat_usr_disable_text_tip);
            return;
        }
        // Throttle for outgoing chat. sendMessage stores System.currentTimeMillis() through
        // setTopSid, and this check reads it back through getCurrentTopSid. The integer division
        // floors to whole seconds, so 1999 ms after the last send gives 1 and is refused, while
        // 2000 ms gives 2 and passes. A refused message is not handed to sendOwnMessage.
        if ((System.currentTimeMillis() - chatPresenter.getCurrentTopSid()) / 1000 < 2) {
            MLogger.info(this, "[sendMessage] send chat msg too fast");
            toast(R.string.str_chat_text_counter_limited_tip);
            return;
        }
        // Only a message that passed every check above reaches sendMessage; network and content
        // checks follow there.
        sendMessage(prepareMsg);
    }

    /**
     * Echoes the text as the user's own message through the presenter. It is also used when a
     * check refuses the text, so the user still sees what was typed.
     */
    private void sendMessageShow(String prepareMsg) {
        if (chatPresenter != null) {
            chatPresenter.sendOwnMessage(prepareMsg);
        }
    }

    /**
     * 发送输入的文本
     */
    public void sendMessage(String inputString) {

        try {
            if (isNetworkAvailable()) {
                if (StringUtils.isNullOrEmpty(inputString)) {
                    return;
                }

                if (isContainSensitiveWords(inputString)) {
                    return;
                }

                if (isForbidUrlAndTicket(inputString)) {
                    return;
                }

                // Title and subtitle both start as the input. The presenter may rewrite them; the
                // subtitle is what gets echoed, and the title is what goes to the live-video
                // message and the tip text.
                FairChatContract.FairChatConfig pendingConfig = new FairChatContract.FairChatConfig();
                pendingConfig.mTitle = inputString;
                pendingConfig.mSubtitle = inputString;
                // When the text has a ticket or a group link, tickets are replaced with "1" before
                // taking the shown length (an emoticon counts as one character). The length is taken
                // on the reduced text, and a length of zero keeps the message from going out here.
                pendingConfig.mCount = ChannelTicketSpan.containsTicket(inputString) || QunGroupRichText.containsLink(inputString) ? EmoticonHandler.countLength(ChannelTicketSpan.replaceTickets(inputString, "1")) : EmoticonHandler.countLength(inputString);
                pendingConfig.mEnabled = true;
                MLogger.info(this, "[chatdev] ChatEmotionComponent: send message out for check");
                chatPresenter.setTopSid(System.currentTimeMillis());
                pendingConfig = chatPresenter.transformMessage(pendingConfig);
                // The message goes out only when the transformed config exists, has a non-empty
                // subtitle and a positive count, and is still enabled.
                if (pendingConfig != null && !StringUtils.isNullOrEmpty(pendingConfig.mSubtitle) && pendingConfig.mCount > 0 && pendingConfig.mEnabled) {
                    sendMessageShow(pendingConfig.mSubtitle);

                    chatPresenter.sendMessage(pendingConfig);
                    // When the channel tag equals "3", the title is also sent through
                    // sendMobilelLiveVideoMsg.
                    if ("3".equals(CoreManager.getChannelController().getChannelTag()) && !StringUtils.isNullOrEmpty(pendingConfig.mTitle)) {
                        sendMobilelLiveVideoMsg(pendingConfig.mTitle);
                    }
                    chatPresenter.setTipText(pendingConfig.mTitle);
                    MLogger.info(this, "[chatdev] ChatEmotionComponent: component send to sdk by self");
                    if (inputBox != null) {
                        // Sets the send-state after a send. A quick command sent while the box is
                        // blank sets 3. A quick command sent while the box holds a draft, such as
                        // "hi", sets -1 so the next resume can restore "hi". Any other sent text
                        // sets 3.
                        if (StringUtils.equal(pendingConfig.mTitle, CHANNEL_COMMOND_USE_ONE)
                                || StringUtils.equal(pendingConfig.mTitle, CHANNEL_COMMOND_USE_TWO)) {
                            if (StringUtils.isBlank(inputBox.getText().toString())) {
                                chatPresenter.setMaxLength(3);
                            } else {
                                chatPresenter.setMaxLength(-1);
                            }

                        } else {
                            chatPresenter.setMaxLength(3);
                        }

                        dismissComponent();
                    }
                } else {
                    MLogger.info(this, "[chatdev] ChatEmotionComponent: msg send by other holder");
                    // When the presenter rejects the message, the box is cleared and the dialog
                    // closed unless mVisible is true; in that case the dialog stays open with the
                    // text.
                    if (inputBox != null && pendingConfig != null && pendingConfig.mVisible != true) {
                        inputBox.setText(null);
                        dismissComponent();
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
     * True when the logged-in user passes isChannelMA for the current top and sub channel; such
     * users are exempt from the channel-wide text ban.
     */
    private boolean isMobileChannelManager() {
        ChannelController channelController = CoreManager.getChannelController();
        long topSid = channelController.getCurrentChannelInfo().topSid;
        long subSid = channelController.getCurrentChannelInfo().subSid;
        return CoreManager.getChannelController().getLoginUserPowerInfo().isChannelMA(topSid, subSid);
    }


    /**
     * 发送移动直播视频消息
     */
    public void sendMobilelLiveVideoMsg(String localMsg) {
        String iconUrl = "";
        UserInfo userInfo = CoreManager.getUserCore().getLoginUserInfo();
        if (userInfo == null) {
            CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), false);
            userInfo = CoreManager.getUserCore().getLoginUserInfo();
        }
        if (userInfo != null) {
            if (userInfo.iconIndex > 0) {
                iconUrl = AppConfig.getInstance().getAppContext() != null
                        ? AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex)
                        : userInfo.iconUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_100_100)) {
                iconUrl = userInfo.iconUrl_100_100;
            } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_144_144)) {
                iconUrl = userInfo.iconUrl_144_144;
            } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_640_640)) {
                iconUrl = userInfo.iconUrl_640_640;
            }
        } else {
            CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), false);
        }
        String msg;
        if (StringUtils.isNullOrEmpty(iconUrl)) {
            msg = MobileLiveMessageBuilder.buildLiveVideoMessage(localMsg, "");
        } else {
            msg = MobileLiveMessageBuilder.buildLiveVideoMessage(localMsg, iconUrl);
        }
        // Uses the live info's anchor uid, and falls back to the current top mic id when that uid
        // is zero or negative.
        long anchorUid = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid;
        if (anchorUid <= 0) {
            anchorUid = CoreManager.getChannelController().getCurrentTopMicId();
        }
        MLogger.debug(this, "[sendMobilelLiveVideoMsg] ent taplate mobilelive video message send to private server, msg=" + msg);
        CoreManager.getCore(MobileLiveCore.class).sendFansChatMessage(anchorUid, msg);
    }

    /**
     * 是否禁止发送URL和记票
     */
    private boolean isForbidUrlAndTicket(String finalString) {
        if (!TextUtils.isEmpty(finalString) && (ChatMessageFilter.containsExternalUrl(finalString) || ChannelTicketSpan.containsTicket(finalString) || QunGroupRichText.containsLink(finalString))) {
            if (channelCore.getCurrentChannelInfo().isGuestLimited && channelCore.getCurrentChannelInfo().forbidGuestSendUrl
                    && channelCore.getCurrentChannelInfo().forbidMemberSendUrl && (isChannelGuest() || isChannelMember())) {
                MLogger.info(this, "sendMessage  guest and member -> forbidGuestSendUrl");
                sendMessageShow(finalString);
                toast(getString(R.string.str_channel_forbid_member_send_url));
                return true;
            }
            if (channelCore.getCurrentChannelInfo().isGuestLimited && channelCore.getCurrentChannelInfo().forbidGuestSendUrl && !channelCore.getCurrentChannelInfo().forbidMemberSendUrl && isChannelGuest()) {
                MLogger.info(this, "sendMessage  guest -> forbidGuestSendUrl");
                sendMessageShow(finalString);
                toast(getString(R.string.str_channel_forbid_guest_send_url));
                return true;
            }
        }
        return false;
    }

    private boolean isChannelGuest() {
        return channelCore.getLoginUserPowerInfo().isChannelGuest(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
    }

    private boolean isChannelMember() {
        return channelCore.getLoginUserPowerInfo().isChannelMember(channelCore.getCurrentChannelInfo().topSid, channelCore.getCurrentChannelInfo().subSid);
    }

    /**
     * 本地发送时候文本过滤。
     */
    private boolean isContainSensitiveWords(String finalString) {

        try {
            boolean needLocalFilter = CoreManager.getCore(SensitiveFilterConfig.class).isNeedLocalFilter();
            MLogger.debug(this, "[isContainSensitiveWords] isNeedLocalFilter=" + needLocalFilter);
            if (needLocalFilter && CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(finalString)) {
                MLogger.info("containHighSensitiveWord", finalString);
                sendMessageShow(finalString);
                if (inputBox != null) {
                    inputBox.setText(null);
                    dismissComponent();
                }
                return true;
            } else if (channelCore.isMicEnabledNow()) {
                MLogger.info("containHighSensitiveWord", finalString);
                sendMessageShow(finalString);
                if (checkActivityValid()) {
                    toast(R.string.str_forbid_send_with_userInfo_channelPolice);
                }
                return true;
            }
        } catch (Throwable throwable) {
            MLogger.error(this, "[isContainSensitiveWords] check isContainSensitiveWords error!");
        }
        return false;
    }


    /**
     * Activity.isDestroyed exists only from API 17, so it is checked only at that level or above;
     * below it, only null and isFinishing decide.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected boolean checkActivityValid() {
        return (getActivity() != null && !getActivity().isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()));
    }

    /**
     * Stores the current text through setTipText. Non-blank text that differs from the cached hint
     * sets the send-state to -1 so it can be restored. The box is then cleared and the dialog
     * dismissed, so once the view exists the dialog does not outlive a pause.
     */
    @Override
    public void onPause() {
        if (inputBox != null && chatPresenter != null && inputBox.getText() != null) {
            String vd = chatPresenter.getFairHintText();
            String nowString = inputBox.getText().toString();

            chatPresenter.setTipText(nowString);
            if (!StringUtils.isBlank(nowString) && !StringUtils.equal(vd, nowString)) {
                chatPresenter.setMaxLength(-1);
            }
        }
        if (inputBox != null) {
            inputBox.setText("");
            dismissComponent();
        }
        MLogger.info(this, "[chatdev] onPause send msg state = " + chatPresenter.getMaxLength());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MLogger.info(this, "onDestroy 发送发言组件消失的广播");
        // The dismiss broadcast is sent here as well as in dismissComponent, so listeners can
        // receive it twice when the dialog closes normally.
        CoreManager.notifyClients(IChatEmotionClient.class, "onChatEmotionComponentDismiss");
        if (getHandler() != null) {
            // Removes every pending callback, including a queued keyboard task. Nulling the task
            // then stops refreshInputOnResume from posting it again.
            getHandler().removeCallbacksAndMessages(null);
        }
        resumeShowInputTask = null;
        if (chatPresenter != null) {
            chatPresenter.setDisplayType(0);
        }

        if (characterValuesView != null) {
            characterValuesView.dismiss();
            characterValuesView = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the keyboard, tells IChatEmotionClient listeners the component is gone, then dismisses
     * without requiring saved state. It can run several times in one close, for example from a
     * send and then from onPause, and each run broadcasts again.
     */
    public void dismissComponent() {
        MLogger.info(this, "dismissComponent send broadcast onChatEmotionComponentDismiss, msg send state = " + chatPresenter.getMaxLength() + " | cache input msg = " + chatPresenter.getFairHintText());
        KeyboardUtils.hideKeyboard(getActivity(), inputBox);
        CoreManager.notifyClients(IChatEmotionClient.class, "onChatEmotionComponentDismiss");
        dismissAllowingStateLoss();
    }

    /**
     * 设置喊话选项是否可用
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetHanHuaBtnEnable(boolean isShow) {
        // Only enables or disables the checkbox; the label change in its listener happens only
        // while it is enabled.
        if (hanHuaCheckBox != null) {
            hanHuaCheckBox.setEnabled(isShow);
        }
    }

    /**
     * 设置喊话选项的监听事件
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetHanHuaChkStateChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        if (hanHuaCheckBox != null) {
            // The installed listener forwards to the presenter's switch listener when one exists,
            // then sets send enablement and the button label.
            hanHuaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (chatPresenter.getSwitchListener() != null) {
                        chatPresenter.getSwitchListener().onCheckedChanged(buttonView, isChecked);
                    }
                    chatPresenter.setEnableSend(isChecked);
                    if (sendButton != null) {
                        if (hanHuaCheckBox.isEnabled()) {
                            if (isChecked) {
                                sendButton.setText("喊话");
                            } else {
                                sendButton.setText("发送");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The remembered choice of emoticon panel; hideImeInfo applies it each time the emoticon area
     * opens.
     */
    private boolean normalEmotionIconChecked = true;
    /**
     * True only while onSetNormalEmotionIconChecked changes the checkbox, which is the only way to
     * select the custom panel through it.
     */
    private boolean isCustomChangeState = false;

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNormalEmoIconCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        MLogger.info(this, "ChatEmotionComponent: onSetNormalEmoIconCheckedChangeListener");
        // A null listener or a missing checkbox keeps whatever listener is already installed.
        if (listener == null || normalEmoticonCheckBox == null) {
            return;
        }
        normalEmoticonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateChkNormalEmoIconChecked(isChecked);
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    /**
     * For a change requested through onSetNormalEmotionIconChecked, the chosen panel is shown and
     * remembered. For a user uncheck, the checkbox is set back to checked, which re-enters this
     * method with true, shows the normal panel and keeps normalEmotionIconChecked true.
     */
    private void updateChkNormalEmoIconChecked(boolean isChecked) {
        MLogger.info(this, "ChatEmotionComponent: updateChkNormalEmoIconChecked " + isChecked + "   " + "/isCustomChangeState = " + isCustomChangeState);
        if (isCustomChangeState) {
            if (isChecked) {
                onChooseNormalEmoIcon();
            } else {
                onChooseCustomEmoIcon();
            }
            normalEmotionIconChecked = isChecked;
        } else {
            if (isChecked) {
                onChooseNormalEmoIcon();
            } else {
                normalEmoticonCheckBox.setChecked(true);
            }
            normalEmotionIconChecked = true;
        }
        isCustomChangeState = false;
    }

    /**
     * Shows the built-in panel, hides the custom fragment frame and returns focus to the box.
     */
    public void onChooseNormalEmoIcon() {
        if (emoticonsView != null && emoticonsView.getVisibility() != View.VISIBLE) {
            emoticonsView.setVisibility(View.VISIBLE);
        }
        if (emotionFrame != null && emotionFrame.getVisibility() != View.GONE) {
            emotionFrame.setVisibility(View.GONE);
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    /**
     * Refreshes the custom fragment each time the frame is shown, so a fragment changed by the
     * presenter is picked up.
     */
    public void onChooseCustomEmoIcon() {
        MLogger.info(this, "[chatdev] custom emoicon fragment test");
        if (emoticonsView != null && emoticonsView.getVisibility() != View.GONE) {
            emoticonsView.setVisibility(View.GONE);
        }
        if (emotionFrame != null) {
            emotionFrame.setVisibility(View.VISIBLE);
            updateNobleIconFragment();
        }
        if (inputBox != null) {
            inputBox.setFocusableInTouchMode(true);
            inputBox.requestFocus();
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNormalEmotionIconChecked(boolean isChecked) {
        MLogger.info(this, "onSetNormalEmotionIconChecked " + isChecked);
        // If the checkbox already holds isChecked, setChecked fires no change event.
        // isCustomChangeState is cleared afterwards, so a later user tap is not treated as
        // requested.
        isCustomChangeState = true;
        if (normalEmoticonCheckBox != null) {
            // When the value changes, the checkbox listener runs synchronously inside this call,
            // while isCustomChangeState is still true.
            normalEmoticonCheckBox.setChecked(isChecked);
        }
        isCustomChangeState = false;
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetNobleIconEntranceCallBack() {
        MLogger.info(this, "[onSetNobleIconEntranceCallBack]");
        // Rebuilds the entrance view and the custom fragment from the presenter's current
        // providers.
        initCustomEmotionEntrace();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void setEmotionShownLayoutFragment(Fragment fragment) {
        // The fragment argument is only logged; the fragment shown comes from the presenter's
        // provider in updateNobleIconFragment.
        MLogger.debug(this, "setEmotionShownLayoutFragment emotionIconShowFragment is null " + " = " + (fragment == null));
        updateNobleIconFragment();
    }

    /**
     * 从业务方往输入框添加内容。
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onAppendTextToInput(String text) {
        MLogger.info(this, "ChatEmotionComponent: 业务方添加内容");
        if (inputBox != null) {
            // Appending fires the text watcher, so emoticon codes in the added text are rendered
            // and the send button updates.
            inputBox.append(text);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onSetTextToInput(String text) {
        // Only changes the text in landscape orientation; in portrait, or with an invalid
        // activity, the call does nothing.
        if (checkActivityValid()) {
            int orit = getResources().getConfiguration().orientation;
            if (orit == Configuration.ORIENTATION_LANDSCAPE) {
                if (inputBox != null) {
                    inputBox.setText(text);
                }
            }

        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onDeleteInputMsg() {
        if (inputBox != null) {
            // Simulates a delete key press, so the box removes text the same way a backspace on
            // the keyboard would.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputBox.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onTypeCViolationNotice(String noticeInfo) {
        MLogger.debug(this, "[onMoralQualityNotice] noticeInfo=" + noticeInfo);
        if (checkActivityValid()) {
            int orit = getResources().getConfiguration().orientation;
            // The notice goes to the tip view only in landscape, only when it exists and only when
            // fair chat is enabled.
            if (orit == Configuration.ORIENTATION_LANDSCAPE && characterValuesView != null && CoreManager.getCore(FairChatContract.class).isFairChatEnabled()) {
                characterValuesView.onTypeCViolationNotice(noticeInfo);
            }

        }
    }
}
