/*
 * Screen for composing and publishing a moment made of text with emoticons, @-mentions of chosen
 * followers and photos held by a child AddPhotosFragment. Each text edit re-renders emoticon
 * spans, refreshes the remaining-character label and recolors the publish button. The publish
 * button posts publishTask, which validates the input. It then either hands the photos to the
 * child fragment or turns the editor text into a PublishMsgList and passes its JSON to
 * MomentService. Results arrive through the two CoreEvent methods, which finish the activity on
 * success or offer a retry dialog, and the followers picked for mentions are kept across
 * instance-state saves.
 */
package com.yy.mobile.ui.moment.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.DrawableEmoticon;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.ListenSelectionEditText;
import com.yy.mobile.ui.moment.msgParser.MsgTextUtils;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerChooserActivity;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonAdapter;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.MsgJsonParser;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the emoticon, keyboard and mention icons and for the editor;
 * onClick dispatches on the view id.
 */
public class PublishMomentFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "PublishMomentFragment";
    /**
     * Bundle key under which msgList.followers is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String SAVED_MSG_KEY = "saved_msg";
    public static final int MAX_PUBLISH_COUNT = 10000;
    private View rootView;
    //标题栏
    private SimpleTitleBar titleBar;
    //软键盘布局
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;
    //表情面板
    private EmoticonPanel emoticonPanel;
    //取消按钮
    private Button cancelButton;
    //发布按钮
    private Button publishButton;
    //编辑文本框
    private ListenSelectionEditText contentEditText;
    //添加照片列表面板
    AddPhotosFragment photosFragment;
    //软键盘图标
    private View keyboardIcon;
    //表情图标
    private View emotionIcon;
    //消息列表
    PublishMsgList msgList;

    /**
     * Only emoticons are rendered in the editor; this list is passed to renderFeaturesLimited on
     * every text change.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * Wraps publishMoment so the publish button can post it to the handler with a delay.
     */
    private Runnable publishTask = new Runnable() {
        @Override
        public void run() {
            publishMoment();
        }
    };

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static PublishMomentFragment newInstance() {
        PublishMomentFragment fragment = new PublishMomentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Followers are restored only when the saved list is non-empty; otherwise msgList stays
        // null here and onCreateView creates a fresh one, so msgList is set once the view exists.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY) != null && savedInstanceState
                    .getParcelableArrayList(SAVED_MSG_KEY).size() > 0) {
                msgList = new PublishMsgList();
                msgList.followers = savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_moment_publish, null, false);
        initTitleView();
        initView();
        if (msgList == null) {
            msgList = new PublishMsgList();
        }
        initPhotosFragment();
        return rootView;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_create_dynamic);
        titleBar.setBg(com.ixnofen.R.color.new_title_bar_color);

        // Cancel and publish are plain Buttons built in code and placed in the title bar's left
        // and right slots.
        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        cancelButton.setText(getString(com.prinoto.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with a blank (whitespace-only) editor and no photos finishes at once;
                // anything else asks for confirmation first.
                if (contentEditText.getText().toString().trim().length() == 0 &&
                        photosFragment.isPhotosEmpty()) {
                    getActivity().finish();
                    return;
                }
                getDialogManager().showConfirmTextDialog("确认退出编辑？", "退出", "取消", new DialogHelper.OkCancelCallback() {
                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        getActivity().finish();
                    }
                });
            }
        });

        publishButton = new Button(getContext());
        lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        publishButton.setText(getString(com.prinoto.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        // Starts in the dimmed color, the same one enablePublish(false) sets, since the editor
        // starts empty.
        publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing any pending task before posting collapses repeated taps within 100 ms
                // into a single publishMoment call.
                getHandler().removeCallbacks(publishTask);
                getHandler().postDelayed(publishTask, 100L);
            }
        });

        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        titleBar.setCenterTitleStyled("发布图文动态", getResources().getColor(com.ixnofen.R.color.common_color_23), 16);
    }

    private void initView() {
        keyboardIcon = rootView.findViewById(R.id.iv_keyboard);
        emotionIcon = rootView.findViewById(R.id.iv_emotion);
        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.rl_publish_moment_rootview);
        // When the soft keyboard appears while the emoticon panel is open, the panel is hidden and
        // the toolbar goes back to the emoticon icon, so the two never show together.
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isShowing) {
                if (isShowing && emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
            }
        });
        contentEditText = (ListenSelectionEditText) rootView.findViewById(R.id.et_edit_moment);
        contentEditText.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every emoticon image span is stripped and the whole text re-rendered on each
                // change, so the image spans always follow the current text.
                DrawableEmoticon.EmoticonImageSpan[] spans = s.getSpans(0, s.length(), DrawableEmoticon
                        .EmoticonImageSpan.class);
                for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                    s.removeSpan(span);
                }
                RichTextManager.getInstance().renderFeaturesLimited(getContext(), s, richTextFeatures, (int)
                        contentEditText.getTextSize());
                // Publish looks available when the trimmed text is non-empty or at least one photo
                // is present; the photo-count listener uses the same rule and publishMoment checks
                // it again.
                enablePublish(contentEditText.getText().toString().trim().length() > 0 ||
                        !photosFragment.isPhotosEmpty());
                ((TextView) rootView.findViewById(R.id.tv_content_count)).setText(MsgTextUtils.getRemainingCount(contentEditText.getText
                        ().toString()));
            }
        });

        // Selections arrive through the item-click listener; the face-key callback is left empty.
        emoticonPanel = new EmoticonPanel(getContext(), rootView.findViewById(com.prinoto.R.id.emoticon_layout), new
                EmoticonPanel
                        .OnEmoticonSelectedListener() {
                    @Override
                    public void onEmoticonSelected(String faceKey) {
                    }
                }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                insertEmoticon((EmoticonHandler.EmoticonItem) item);
            }

            public void insertEmoticon(EmoticonHandler.EmoticonItem emoticon) {
                if (contentEditText != null) {
                    // The delete item is turned into a simulated DEL key press, so the editor
                    // removes text before the cursor as a real keystroke would.
                    if (emoticon.getText().equals("/{del")) {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        contentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                    } else {
                        // Inserting the emoticon's text code at the cursor fires afterTextChanged,
                        // which renders it.
                        contentEditText.getText().insert(contentEditText.getSelectionStart(), emoticon.getText());
                    }
                }
            }
        });
        emotionIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        rootView.findViewById(R.id.iv_mark).setOnClickListener(this);
    }

    /**
     * true shows the keyboard icon (used while the emoticon panel is open) and false shows the
     * emoticon icon; each branch acts only when the icons are in the opposite state, so repeated
     * calls change nothing.
     */
    public void changeEmoticonAndKeyboardState(boolean isShowKeyboard) {
        if (!isShowKeyboard && emotionIcon.getVisibility() == View.GONE) {
            emotionIcon.setVisibility(View.VISIBLE);
            keyboardIcon.setVisibility(View.GONE);
        } else if (isShowKeyboard && emotionIcon.getVisibility() == View.VISIBLE) {
            emotionIcon.setVisibility(View.GONE);
            keyboardIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the chosen followers are saved; updateFromEditable needs them to map mention spans
        // back to user ids.
        outState.putParcelableArrayList(SAVED_MSG_KEY, msgList.followers);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "onResume");
        // The keyboard is brought up after a 500 ms delay only when the emoticon panel is not
        // showing.
        if (emoticonPanel.getVisibility() == View.GONE) {
            KeyboardUtils.showKeyboard(getActivity(), contentEditText, 500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(this, "onStop");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        MLogger.info(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotion:
                // The keyboard is hidden before the panel opens, and true switches the toolbar to
                // the keyboard icon so the user can switch back.
                KeyboardUtils.hideKeyboard(getActivity(), contentEditText);
                emoticonPanel.setVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.iv_keyboard:
                // Reverse of the emoticon case: the panel closes, the emoticon icon returns and
                // the keyboard is shown for the editor.
                emoticonPanel.setVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                KeyboardUtils.showKeyboard(getActivity(), contentEditText);
                break;
            case R.id.iv_mark:
                // Reports the mention tap with the current user id before opening the follower
                // chooser; 0x21 is the request code matched in onActivityResult.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                getActivity().startActivityFromFragment(this, intent, 0x21);
                break;
            case R.id.et_edit_moment:
                if (emoticonPanel == null) {
                    break;
                }
                // Tapping the editor while the emoticon panel is open closes it and restores the
                // emoticon icon.
                if (emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发布动态后回调
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onPublishMomentResult(final long uid, final String roomId, final String errMsg) {
        // A zero uid is treated as success: the dialog closes, a toast is shown and the activity
        // finishes after 500 ms. Any other value shows errMsg, or a default message when it is
        // blank, with retry and cancel.
        if (uid == 0) {
            getDialogManager().dismissDialog();
            Toast.makeText(GarvaToApp.getContext(), "动态发布成功！", Toast.LENGTH_LONG).show();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 500);
        } else {
            getDialogManager().showOkCancelDialogTitled(ValidUtils.isBlank(errMsg) ? "发布动态失败，请重试！" : errMsg, "重试", "取消", false, new DialogHelper.OkCancelCallback() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    // Cancel removes the last message if it is an ImgMsg and, when photos remain,
                    // calls publishMoment(false) on the photo fragment.
                    if (msgList.getMessages().size() != 0 && msgList.getMessages().get(msgList
                            .getMessages().size() - 1) instanceof ImgMsg) {
                        msgList.getMessages().remove(msgList.getMessages().size() - 1);
                    }
                    if (photosFragment != null && !photosFragment.isPhotosEmpty()) {
                        photosFragment.publishMoment(false);
                    }
                }

                @Override
                public void onOk() {
                    getDialogManager().dismissDialog();
                    // Retry runs the full publishMoment again after 500 ms, validation included.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            publishMoment();
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful follower-chooser result (request 0x21 with data) is handled here;
        // every other result, including a cancelled chooser, is forwarded to the photo fragment.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x21 && data != null) {
            ArrayList<FollowerItem> list = data.getParcelableArrayListExtra("last_subscribe_datas");
            for (FollowerItem item : list) {
                AtMsg msg = new AtMsg();
                // Each chosen follower becomes an "@name" mention span appended at the end of the
                // text, not at the cursor.
                msg.txt = "@" + item.nickName;
                msg.uid = item.uid;
                contentEditText.getText().append(MsgTextUtils.createAtSpan(msg, getContext(), (int)
                        contentEditText.getTextSize(), false));
                // The nickName is rewritten to the "@"-prefixed text so updateFromEditable can
                // match it against the span text; e.g. "bob" becomes "@bob".
                item.nickName = msg.txt;
                msgList.followers.add(item);
            }
        } else if (photosFragment != null) {
            photosFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPhotosFragment() {
        // The child is looked up by tag first so a restored instance is reused rather than added
        // twice; the photo-count listener is attached only when a new instance is created here.
        photosFragment = (AddPhotosFragment) getChildFragmentManager().findFragmentByTag
                ("AddPhotosFragment");
        if (photosFragment == null) {
            photosFragment = AddPhotosFragment.newInstance();
            photosFragment.setPublishMomentPhotosNumChangeListener(new AddPhotosFragment.OnPhotosNumChangeListener
                    () {
                @Override
                public void onPhotosNumChanged(boolean isEmpty) {
                    enablePublish(contentEditText.getText().toString().trim().length() > 0 || !isEmpty);
                }
            });
            // commitAllowingStateLoss lets the add go through even if the fragment state has
            // already been saved.
            getChildFragmentManager().beginTransaction().add(R.id.choose_photo_contains,
                    photosFragment, "AddPhotosFragment").commitAllowingStateLoss();
        }
    }

    /**
     * 发布图片动态后回调
     * @param result  上传动态是否成功
     * @param msg      动态内容
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onMomentUpLoadPhotoResult(boolean result, ImgMsg msg) {
        MLogger.info(this, " result=" + result + " msg=" + msg);
        // On success the editor text is rebuilt into msgList, the ImgMsg is appended when it has
        // at least one image, and the whole list is sent as JSON to showShareDialog. A null msg or
        // an empty image list still sends the text alone.
        if (result) {
            msgList.updateFromEditable(contentEditText.getText());
            if (msg == null || msg.images == null || msg.images.size() <= 0) {
            } else {
                msgList.getMessages().add(msg);
            }
            CoreManager.getCore(MomentService.class).showShareDialog(MsgJsonParser.toMsgsJson(msgList.getMessages()).toString(), "");
        } else {
            // Failure gets the same retry and cancel handling as onPublishMomentResult, always
            // with the default message.
            getDialogManager().showOkCancelDialogTitled("发布动态失败，请重试！", "重试", "取消", false, new DialogHelper.OkCancelCallback() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    if (msgList.getMessages().size() != 0 && msgList.getMessages().get(msgList
                            .getMessages().size() - 1) instanceof ImgMsg) {
                        msgList.getMessages().remove(msgList.getMessages().size() - 1);
                    }
                    if (photosFragment != null && !photosFragment.isPhotosEmpty()) {
                        photosFragment.publishMoment(false);
                    }
                }

                @Override
                public void onOk() {
                    getDialogManager().dismissDialog();
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            publishMoment();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * 设置发布按钮是否可用
     */
    public void enablePublish(boolean isEnabled) {
        // Only the text color changes; the button stays clickable, which is why publishMoment
        // repeats the emptiness check.
        if (publishButton != null) {
            if (isEnabled) {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
            } else {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
            }
        }
    }

    /**
     * 发布动态
     */
    public synchronized void publishMoment() {
        // Checks run in order: empty text with no photos, a high-sensitivity word, then the length
        // limit; the first failing check shows a toast and nothing is sent.
        if (contentEditText.getText().toString().trim().length() == 0 && photosFragment.isPhotosEmpty()) {
            toast("请输入内容!");
        } else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(contentEditText.getText().toString()) == true) {
            MLogger.info("containHighSensitiveWord", contentEditText.getText().toString());
            toast(R.string.str_forbid_send_with_moment_word);
        } else if (!MsgTextUtils.isWithinLimit(contentEditText.getText().toString())) {
            toast(getString(R.string.moment_content_limit_notify));
        } else {
            getDialogManager().showCancelableProgress(getContext(), "正在发动态，请稍候！");
            // With photos, the child fragment's publishMoment(true) takes over and the text is not
            // converted here; without photos the text is turned into messages and sent at once.
            if (photosFragment != null && !photosFragment.isPhotosEmpty()) {
                //图片和文字都上传
                photosFragment.publishMoment(true);
            } else {
                //只发布文字
                msgList.updateFromEditable(contentEditText.getText());

                CoreManager.getCore(MomentService.class).showShareDialog(MsgJsonParser.toMsgsJson(msgList.getMessages()).toString(), "");
            }
        }
    }

    /**
     * 添加at标签
     */
    public void addTag(AtMsg msg) {
        // The mention text is inserted at the cursor under a foreground-color span;
        // ForegroundColorSpans are what updateFromEditable scans when building at-messages.
        SpannableStringBuilder string = new SpannableStringBuilder(msg.txt);
        ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(com.ixnofen.R.color.common_color_21));
        string.setSpan(foreground, 0, msg.txt.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentEditText.getText().insert(contentEditText.getSelectionStart(), string);
    }
}
