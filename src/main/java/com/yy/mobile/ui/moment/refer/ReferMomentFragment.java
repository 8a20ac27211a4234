/*
 * Builds the repost editor, pre-filling the text field with "//", an @-span for the original
 * author and the moment's own rendered messages, while the author and each @-mention in those
 * messages go into publishData.followers. The user can insert emoticons from a panel that takes
 * turns with the soft keyboard, and can add mentions picked in FollowerChooserActivity.
 * publishMoment checks the text, shows a progress dialog, converts the field into messages and
 * passes their JSON with the moment's mid to MomentService. The outcome arrives through
 * onPublishMomentResult, an IMomentClient core event, which closes the screen on success or offers
 * a retry.
 */
package com.yy.mobile.ui.moment.refer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.richtext.DrawableEmoticon;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.ListenSelectionEditText;
import com.yy.mobile.ui.moment.msgParser.MsgTextUtils;
import com.yy.mobile.ui.moment.publish.PublishMsgList;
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
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.MsgJsonParser;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen for reposting a moment. publishData.followers collects the @-mentions as
 * FollowerItems and is saved across recreation; the typed text is added to it only at publish
 * time.
 */
public class ReferMomentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ReferMomentActivity looks the fragment up by this tag so that an instance restored after
     * recreation is reused rather than added again.
     */
    public static final String TAG = "ReferMomentFragment";
    /**
     * Bundle key for the saved follower list; onCreate restores the list only when it is present
     * and non-empty.
     */
    public static final String SAVED_MSG_KEY = "saved_msg";
    /**
     * Argument key for the serialized MomentInfo; ReferdMomentInfoFragment stores and reads its
     * own argument under this same key.
     */
    public static final String MOMENT_INFO_EXTRA = "moment_info";
    //root view
    private View rootView;
    //title view
    private SimpleTitleBar titleBar;
    //edit view
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardRootView;
    private EmoticonPanel emoticonView;
    private ListenSelectionEditText editText;
    private View keyboardIcon;
    private View emotionIcon;
    private Button cancelButton;
    private Button publishButton;
    //refer moment
    MomentInfo momentInfo;
    //publish data
    PublishMsgList publishData;
    //features
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            // Emoticons are the only rich-text feature, used both for the prefilled moment text
            // and for re-rendering after each edit.
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public static ReferMomentFragment newInstance(final long uid) {
        ReferMomentFragment fragment = new ReferMomentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The moment is kept as a Serializable argument so that it is still there when the fragment is
     * recreated; onCreate reads it back.
     */
    public static ReferMomentFragment newInstance(final MomentInfo momentInfo) {
        ReferMomentFragment fragment = new ReferMomentFragment();
        Bundle args = new Bundle();
        args.putSerializable(MOMENT_INFO_EXTRA, momentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.momentInfo = (MomentInfo) getArguments().getSerializable(MOMENT_INFO_EXTRA);
        // A restored follower list replaces the fresh PublishMsgList only when it has at least one
        // entry; otherwise onCreateView creates an empty one and initView collects the mentions
        // again from the moment.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY) != null
                && savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY).size() > 0) {
            this.publishData = new PublishMsgList();
            this.publishData.followers = savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_refer_moment, null, false);
        // onCreate may already have set publishData from saved state; it is created here only when
        // absent, so restored mentions are kept.
        if (this.publishData == null) {
            this.publishData = new PublishMsgList();
        }
        initTitleView();
        initView();
        return rootView;
    }

    private void initTitleView() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_refer_moment);
        titleBar.setBg(com.ixnofen.R.color.new_title_bar_color);
        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams viewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        cancelButton.setText(getString(com.prinoto.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only field closes the screen at once; otherwise a confirm
                // dialog appears and only its OK button finishes the activity. With the prefilled
                // "//@name" text the trimmed length is above 0, so the dialog is what normally
                // appears.
                if (editText.getText().toString().trim().length() == 0) {
                    getActivity().finish();
                    return;
                }
                getDialogManager().showConfirmTextDialog("确认退出编辑？", "退出", "取消",
                        new DialogHelper.OkCancelCallback() {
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
        viewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        publishButton.setText(getString(com.prinoto.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        publishButton.setTextColor(getResources().getColorStateList(com.ixnofen.R.color.common_color_14));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishMoment();
            }
        });
        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        titleBar.setCenterTitleStyled("转发", getResources().getColor(com.ixnofen.R.color.common_color_14), 16);
    }

    private void initView() {
        // The quoted-moment preview is a child fragment placed in its own container and given the
        // same MomentInfo.
        getChildFragmentManager().beginTransaction().add(R.id.rl_refer_moment_info, ReferdMomentInfoFragment.newInstance(momentInfo))
                .commitAllowingStateLoss();

        keyboardIcon = rootView.findViewById(R.id.iv_keyboard);
        emotionIcon = rootView.findViewById(R.id.iv_emotion);
        keyboardRootView = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.rl_refer_moment_rootview);
        // If the soft keyboard opens while the emoticon panel is visible, the panel is hidden and
        // the icons switch back so the emoticon icon shows again.
        keyboardRootView.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible && emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
                    emoticonView.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
            }
        });
        editText = (ListenSelectionEditText) rootView.findViewById(R.id.et_edit_moment);
        // Prefill runs only for a moment whose referMsgList is non-null, giving text such as "//"
        // followed by the "@name" span and then the moment's MsgList rendered with emoticons.
        if (momentInfo != null && momentInfo.referMsgList != null) {
            // Mentions restored after recreation already hold the author and the quoted mentions.
            boolean addMentions = publishData.followers.isEmpty();
            editText.getText().append("//");
            AtMsg atMsg = new AtMsg();
            atMsg.uid = momentInfo.uid;
            atMsg.txt = "@" + momentInfo.name;
            editText.append(MsgTextUtils.createAtSpan(atMsg, getContext(), (int) editText.getTextSize(), false));

            // The author is stored with the same "@"-prefixed nickname as the span text, the same
            // form onActivityResult uses for chosen followers.
            FollowerItem followerItem = new FollowerItem();
            followerItem.nickName = atMsg.txt;
            followerItem.uid = atMsg.uid;
            if (addMentions) {
                publishData.followers.add(followerItem);
            }

            editText.append(RichTextManager.getInstance().renderFeatures(getContext(), MsgTextUtils.buildSpannable(
                    momentInfo.MsgList, getContext(), (int) editText.getTextSize(), false), features));
            // Each AtMsg in the moment's messages becomes one more follower entry, added in
            // message order after the author.
            if (addMentions && momentInfo.MsgList != null && momentInfo.MsgList.size() > 0) {
                for (Msg msg : momentInfo.MsgList) {
                    if (msg instanceof AtMsg) {
                        FollowerItem item = new FollowerItem();
                        item.nickName = ((AtMsg) msg).txt;
                        item.uid = ((AtMsg) msg).uid;
                        publishData.followers.add(item);
                    }
                }
            }
        }
        // The cursor starts at 0, ahead of the prefilled "//", so the user's own text comes before
        // the quoted content.
        editText.setSelection(0);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On every edit all emoticon image spans are removed and the whole text is
                // rendered again, so emoticon codes typed or inserted anywhere show as images.
                DrawableEmoticon.EmoticonImageSpan[] spans = s.getSpans(0, s.length(), DrawableEmoticon.EmoticonImageSpan.class);
                for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                    s.removeSpan(span);
                }
                RichTextManager.getInstance().renderFeaturesLimited(getContext(), s, features, (int) editText.getTextSize());

                // The remaining-character counter is refreshed after each change here, and once
                // more below for the prefilled text.
                TextView contentHint = (TextView) rootView.findViewById(R.id.tv_content_count);
                contentHint.setText(MsgTextUtils.getRemainingCount(editText.getText().toString()));
            }
        });
        TextView contentHint = (TextView) rootView.findViewById(R.id.tv_content_count);
        contentHint.setText(MsgTextUtils.getRemainingCount(editText.getText().toString()));
        // The panel's selection callback does nothing; emoticons reach the text through the
        // adapter's item click below.
        emoticonView = new EmoticonPanel(getContext(), rootView.findViewById(com.prinoto.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String emoticonKey) {
            }
        }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj) {
                insertEmoticon((EmoticonHandler.EmoticonItem) obj);
            }

            public void insertEmoticon(EmoticonHandler.EmoticonItem emoticon) {
                if (editText != null) {
                    // The delete item is turned into a synthetic DEL key press on the field, which
                    // removes text just before the cursor; any other item's text is inserted at
                    // the selection start.
                    if (emoticon.getText().equals("/{del")) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        editText.getText().insert(editText.getSelectionStart(), emoticon.getText());
                    }
                }
            }
        });
        emotionIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        rootView.findViewById(R.id.iv_mark).setOnClickListener(this);
    }

    /**
     * true shows the keyboard icon (the panel is open) and false shows the emoticon icon; each
     * branch acts only when the icons are not already in that state, so repeated calls change
     * nothing.
     */
    public void changeEmoticonAndKeyboardState(boolean isKeyboard) {
        if (!isKeyboard && emotionIcon.getVisibility() == View.GONE) {
            emotionIcon.setVisibility(View.VISIBLE);
            keyboardIcon.setVisibility(View.GONE);
        } else if (isKeyboard && emotionIcon.getVisibility() == View.VISIBLE) {
            emotionIcon.setVisibility(View.GONE);
            keyboardIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_emotion:
                // The keyboard is hidden before the panel is shown so that the two are not open
                // together.
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                emoticonView.setVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.iv_keyboard:
                emoticonView.setVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                KeyboardUtils.showKeyboard(getActivity(), editText);
                break;
            case R.id.iv_mark:
                // A statistic is reported before the chooser opens; its result returns to
                // onActivityResult under request code 0x21.
                CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                getActivity().startActivityFromFragment(this, intent, 0x21);
                break;
            case R.id.et_edit_moment:
                // Tapping the field closes an open emoticon panel and restores the emoticon icon.
                if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
                    emoticonView.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onPublishMomentResult(final long resCode, final String forbidWords, final String content) {
        // resCode 0 is success: the progress dialog is dismissed, a toast and a statistic follow,
        // and the activity closes.
        if (resCode == 0) {
            getDialogManager().dismissDialog();
            toast("转发成功");
            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0004");
            getActivity().finish();
        } else {
            // On failure the dialog shows the returned content when it is not blank, or a fixed
            // message otherwise; Retry dismisses it and runs publishMoment again.
            getDialogManager().showOkCancelDialogTitled(ValidUtils.isBlank(content) ? "发布动态失败，请重试！" : content, "重试", "取消",
                    false, new DialogHelper.OkCancelCallback() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                            // Cancel removes the last built message when it is an ImgMsg.
                            if (publishData.getMessages().size() != 0
                                    && publishData.getMessages().get(publishData.getMessages().size() - 1) instanceof ImgMsg) {
                                publishData.getMessages().remove(publishData.getMessages().size() - 1);
                            }
                        }

                        @Override
                        public void onOk() {
                            getDialogManager().dismissDialog();
                            publishMoment();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result carrying data for the follower chooser's request code is
        // handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 0x21 || data == null) {
            return;
        }
        // Each chosen follower gets an @-span appended at the end of the text, and its nickName is
        // rewritten with the "@" prefix before it is stored, so "bob" becomes "@bob" and matches
        // the span text.
        ArrayList<FollowerItem> followerItems = data.getParcelableArrayListExtra("last_subscribe_datas");
        for (FollowerItem item : followerItems) {
            AtMsg atMsg = new AtMsg();
            atMsg.txt = "@" + item.nickName;
            atMsg.uid = item.uid;
            editText.getText().append(
                    MsgTextUtils.createAtSpan(atMsg, getContext(), (int) editText.getTextSize(), false));
            item.nickName = atMsg.txt;
            publishData.followers.add(item);
        }
    }

    /**
     * Does nothing before the title bar has built the publish button; otherwise it sets the
     * button's colour and whether it can be clicked.
     */
    public void enablePublish(final boolean enable) {
        if (publishButton != null) {
            if (enable) {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_16));
                publishButton.setClickable(true);
            } else {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
                publishButton.setClickable(false);
            }
        }
    }

    public void publishMoment() {
        // An empty field is filled with a default repost text, so an otherwise empty repost still
        // carries words through the checks below.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setText("转发动态");
        }
        // The checks run in order: high-sensitivity words, then the length limit, then a usable
        // moment; the first two show a toast and stop before the progress dialog appears.
        if (CoreFactory.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editText.getText().toString())) {
            MLogger.info("containHighSensitiveWord", editText.getText().toString());
            toast(R.string.str_forbid_send_with_moment_word);
            return;
        }
        if (!MsgTextUtils.isWithinLimit(editText.getText().toString())) {
            toast(getString(R.string.moment_content_limit_notify));
            return;
        }
        // Without a moment that has a non-empty mid nothing is sent and no dialog is shown.
        if (momentInfo == null || CollectionUtils.empty(momentInfo.mid)) {
            return;
        }
        getDialogManager().showCancelableProgress(getContext(), "正在转发动态，请稍后！");
        // The field's current text and spans are converted into publishData's message list, which
        // is then serialized to JSON and sent with the moment's mid.
        publishData.updateFromEditable(editText.getText());
        //do publish
        String str = MsgJsonParser.toMsgsJson(publishData.getMessages()).toString();
        CoreFactory.getCore(MomentService.class).showShareDialog(str, momentInfo.mid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens again 500 ms after resume unless the emoticon panel is showing.
        if (emoticonView.getVisibility() == View.GONE) {
            KeyboardUtils.showKeyboardDelayed(getActivity(), editText, 500L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the follower list is saved here; onCreate puts it back when it is non-empty.
        outState.putParcelableArrayList(SAVED_MSG_KEY, publishData.followers);
        super.onSaveInstanceState(outState);
    }
}
