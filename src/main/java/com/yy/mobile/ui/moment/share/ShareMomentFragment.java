/*
 * Lets the user write the text that goes with a reshared moment and submit it. The MomentInfo from
 * the arguments fills the editor with a prefix, an @-mention span of its author and its share
 * content, and is also handed to a child ShareMomentInfoFragment as a preview. Mentions picked in
 * FollowerChooserActivity are appended as spans and recorded in publishData.followers, which is
 * saved across recreation. Publishing checks the text, loads it into publishData, adds a ShareMsg
 * describing the shared item and passes the serialized messages to MomentService. The result
 * arrives in onPublishMomentResult, which either closes the activity or offers a retry.
 */
package com.yy.mobile.ui.moment.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.R;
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
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.MsgJsonParser;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Also acts as the click listener for the emoticon, keyboard, mention and editor views, and
 * onClick tells them apart by view id.
 */
public class ShareMomentFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ShareMomentFragment";

    private View rootView;

    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;

    private ListenSelectionEditText editText;

    private Button publishButton;

    private Button cancelButton;

    /**
     * Holds the mention list (followers) and the message list that is built at publish time. It is
     * created in onCreate only when saved mentions exist, and otherwise in onCreateView, so it is
     * non-null once the view exists.
     */
    PublishMsgList publishData;

    private View keyboardButton;

    private View emotionButton;

    private SimpleTitleBar titleBar;

    public static final String SAVED_MSG = "saved_msg";

    private EmoticonPanel emoticonView;

    public static final String MOMENT_INFO = "moment_info";

    /**
     * The moment being reshared, read from the arguments. When it is null the editor starts empty
     * and publishMoment stops after its text checks.
     */
    MomentInfo momentInfo;

    /**
     * Only emoticon rendering is applied, both to the prefilled share content and on every edit.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    public static ShareMomentFragment newInstance(long momentId) {
        ShareMomentFragment shareMomentFragment = new ShareMomentFragment();
        Bundle args = new Bundle();
        shareMomentFragment.setArguments(args);
        return shareMomentFragment;
    }

    public static ShareMomentFragment newInstance(MomentInfo momentInfo) {
        ShareMomentFragment shareMomentFragment = new ShareMomentFragment();
        Bundle args = new Bundle();
        args.putSerializable(MOMENT_INFO, momentInfo);
        shareMomentFragment.setArguments(args);
        return shareMomentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as both newInstance methods do. The cast yields
        // null when MOMENT_INFO is absent.
        this.momentInfo = (MomentInfo) getArguments().getSerializable(MOMENT_INFO);
        // Restores the mentions written by onSaveInstanceState. A missing or empty list leaves
        // publishData null, so onCreateView creates a fresh one.
        if (savedInstanceState != null) {
            ArrayList<Parcelable> msgs = savedInstanceState.getParcelableArrayList(SAVED_MSG);
            if (msgs != null && msgs.size() > 0) {
                publishData = new PublishMsgList();
                publishData.followers = savedInstanceState.getParcelableArrayList(SAVED_MSG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_refer_moment, null, false);
        // Covers first creation and a restore without saved mentions. This must happen before
        // initView, which reads publishData.followers.
        if (publishData == null) {
            publishData = new PublishMsgList();
        }
        initTitleView();
        initView();
        return rootView;
    }

    /**
     * Builds both title-bar buttons in code, with the title-bar color as background and 16sp text,
     * then installs them to the left and right of the centered title.
     */
    private void initTitleView() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_refer_moment);
        titleBar.setBg(com.ixnofen.R.color.new_title_bar_color);
        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        cancelButton.setText(getString(com.prinoto.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed-blank text closes the screen without asking, and any other content asks
                // for confirmation first. With a moment present the editor is prefilled, so the
                // dialog appears unless the user has deleted everything.
                if (editText.getText().toString().trim().length() == 0) {
                    getActivity().finish();
                    return;
                }
                getDialogManager().showOkCancelDialog("确认退出编辑？", "退出", "取消", new DialogHelper.OkCancelCallback() {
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
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        publishButton.setText(getString(com.prinoto.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        // This is the initial color only; enablePublish later switches both the color and the
        // clickability.
        publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishMoment();
            }
        });
        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        titleBar.setCenterTitleStyled("转发", getResources().getColor(com.ixnofen.R.color.common_color_23), 16);

    }

    /**
     * Runs after rootView is inflated and publishData exists.
     */
    private void initView() {
        // Shows the shared moment's preview in the child container. commitAllowingStateLoss lets
        // the commit go through even if state has already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.rl_refer_moment_info,
                ShareMomentInfoFragment.newInstance(momentInfo)).commitAllowingStateLoss();

        keyboardButton = rootView.findViewById(R.id.iv_keyboard);
        emotionButton = rootView.findViewById(R.id.iv_emotion);

        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.rl_refer_moment_rootview);
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                // When the soft keyboard appears while the emoticon panel is open, the panel is
                // hidden and the buttons swap back so the emoticon button shows again. The
                // keyboard hiding is ignored.
                if (keyboardVisible && emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
                    emoticonView.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
            }
        });

        editText = (ListenSelectionEditText) rootView.findViewById(R.id.et_edit_moment);
        if (momentInfo != null) {
            // The prefill order is prefix, then author mention span, then share content. The
            // TextWatcher is attached later, so none of these appends pass through it.
            editText.getText().append("//分享");
            AtMsg msg = new AtMsg();
            msg.uid = momentInfo.uid;
            msg.txt = "@" + momentInfo.name;
            // The mention span carries the author's uid and "@name" text and is sized to the
            // editor's text size.
            editText.append(MsgTextUtils.createAtSpan(msg, getContext(), (int) editText.getTextSize(), false));
            FollowerItem item = new FollowerItem();
            item.nickName = msg.txt;
            item.uid = msg.uid;
            // The nickname keeps the "@" prefix so it matches the span text. Chosen followers are
            // stored the same way in onActivityResult. Mentions restored after recreation already
            // hold the author.
            if (publishData.followers.isEmpty()) {
                publishData.followers.add(item);
            }
            // Blank share content is skipped. Otherwise its emoticon codes are rendered to images
            // before the text is appended.
            if (!BlankUtil.isBlank(momentInfo.shareContent)) {
                CharSequence charSequence = RichTextManager.getInstance().renderFeatures(getContext(), momentInfo.shareContent , features);
                editText.append(charSequence);
            }

        }

        // Puts the cursor before all the prefilled text, so typing starts ahead of the prefix and
        // the mention.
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
                // Every edit strips all emoticon image spans and re-renders the whole text, so
                // added or deleted emoticon codes are redrawn consistently. The
                // remaining-character counter is then refreshed from the plain text.
                DrawableEmoticon.EmoticonImageSpan[] spans = s.getSpans(0, s.length(), DrawableEmoticon.EmoticonImageSpan.class);
                for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                    s.removeSpan(span);
                }
                RichTextManager.getInstance().renderFeaturesLimited(getContext(), s, features, (int) editText.getTextSize());
                ((TextView) rootView.findViewById(R.id.tv_content_count)).setText(MsgTextUtils.getRemainingCount(editText.getText().toString()));
            }
        });

        ((TextView) rootView.findViewById(R.id.tv_content_count)).setText(MsgTextUtils.getRemainingCount(editText.getText().toString()));

        // The selection listener does nothing. Emoticon input is handled by the item click
        // listener, which edits editText directly.
        emoticonView = new EmoticonPanel(getContext(), rootView.findViewById(com.prinoto.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String text) {
            }
        }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object handler) {
                handleEmoticon((EmoticonHandler.EmoticonItem) handler);
            }

            public void handleEmoticon(EmoticonHandler.EmoticonItem handler) {
                if (editText != null) {
                    // The delete item inserts nothing; it sends a DEL key-down to the editor, as a
                    // backspace press would. Every other item's text is inserted at the selection
                    // start, and the TextWatcher then renders it as an image.
                    if (handler.getText().equals("/{del")) {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                    } else {
                        editText.getText().insert(editText.getSelectionStart(), handler.getText());
                    }
                }
            }
        });


        emotionButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        // The mention button opens the follower chooser (see onClick).
        rootView.findViewById(R.id.iv_mark).setOnClickListener(this);
    }

    /**
     * True means the emoticon panel is showing, so the emotion button hides and the keyboard
     * button appears; false reverses this. Each branch checks the current visibility, so repeated
     * calls with the same flag change nothing.
     */
    public void changeEmoticonAndKeyboardState(boolean flag) {
        if (!flag && emotionButton.getVisibility() == View.GONE) {
            emotionButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
        } else if (flag && emotionButton.getVisibility() == View.VISIBLE) {
            emotionButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotion:
                // Hides the soft keyboard first, then shows the panel in its place.
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                emoticonView.setVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.iv_keyboard:
                emoticonView.setVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                // This is the reverse of the emotion case: the panel is hidden before the keyboard
                // is requested.
                KeyboardUtils.showKeyboard(getActivity(), editText);
                break;
            case R.id.iv_mark:
                // Reports the mention action for the current user before the chooser opens.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                // Started through the activity on behalf of this fragment with request code 0x21.
                // The selection therefore comes back to onActivityResult here, which checks for
                // the same code.
                getActivity().startActivityFromFragment(this,intent,0x21);
                break;
            case R.id.et_edit_moment:
                // Tapping the editor closes an open emoticon panel and swaps the buttons back.
                if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
                    emoticonView.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Delivered through the core event system for IMomentClient, once publishing has been
     * attempted.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onPublishMomentResult(long code, String id, String message) {
        // Code 0 is the success case: the progress dialog shown by publishMoment is dismissed, the
        // statistic is reported and the activity closes.
        if (code == 0) {
            getDialogManager().dismissDialog();
            toast("转发成功");
            //分享(转发)成功
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "50501", "0004");
            getActivity().finish();
        } else {
            // Any other code shows the server message, or a default text when the message is
            // blank, with false passed for its cancel flag. Retry runs the full publishMoment
            // again, including the text checks.
            getDialogManager().showOkCancelDialogCancelable(BlankUtil.isBlank(message) ? "发布动态失败，请重试！" : message, "重试", "取消", false, new DialogHelper.OkCancelCallback() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    // Cancel removes the last message from publishData only when it is an ImgMsg.
                    // An empty list or any other type leaves the list unchanged.
                    if (publishData.getMessages().size() != 0 && publishData.getMessages().get(publishData.getMessages().size() - 1) instanceof ImgMsg) {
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
        // Only the chooser's result (0x21) with RESULT_OK and non-null data is handled. The
        // selected followers are read from the "last_subscribe_datas" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x21 && data != null) {
            List<FollowerItem> subscribeProts = data.getParcelableArrayListExtra("last_subscribe_datas");
            for (FollowerItem followerItem : subscribeProts) {
                AtMsg atMsg = new AtMsg();
                atMsg.txt = "@" + followerItem.nickName;
                atMsg.uid = followerItem.uid;
                // Each chosen follower becomes a mention span appended at the end of the text, not
                // at the cursor. No check is made for repeats, so choosing someone already
                // mentioned adds a second span and a second entry.
                editText.getText().append(MsgTextUtils.createAtSpan(atMsg, getContext(), (int) editText.getTextSize(), false));
                followerItem.nickName = atMsg.txt;
                publishData.followers.add(followerItem);
            }
        }
    }


    /**
     * Does nothing before initTitleView has created the button. Disabled means greyed text and no
     * clicks.
     */
    public void enablePublish(boolean enabled) {
        if (this.publishButton != null) {
            if (enabled) {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_16));
                publishButton.setClickable(true);
            } else {
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
                publishButton.setClickable(false);
            }
        }
    }

    public void publishMoment() {
        // Blank text is replaced by a default label chosen from momentInfo.shareTab: one for short
        // video, one for replay, and a generic one for any other tab or a null moment. setText
        // fires the TextWatcher, so the counter updates too.
        if (editText.getText().toString().trim().length() == 0) {
            String defaultTxt = "分享动态";
            if (momentInfo != null && momentInfo.shareTab == MomentInfo.ShareTab.SHORTVIDEO) {
                defaultTxt = "分享作品";
            } else if (momentInfo != null && momentInfo.shareTab == MomentInfo.ShareTab.REPLAY) {
                defaultTxt = "分享回放";
            }
            editText.setText(defaultTxt);
        }
        // The sensitive-word check runs before the length check. Only text that passes both, with a
        // moment to share, shows the progress dialog and is appended to publishData.
        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editText.getText().toString())) {
            MLogger.info("containHighSensitiveWord", editText.getText().toString());
            toast(R.string.str_forbid_send_with_moment_word);
        } else if (!MsgTextUtils.isWithinLimit(editText.getText().toString())) {
            toast(getString(R.string.moment_content_limit_notify));
        } else if (momentInfo != null) {
            // On success, onPublishMomentResult dismisses this dialog.
            getDialogManager().showProgressDialog(getContext(), "正在转发动态，请稍后！");
            // The editor content is loaded into publishData first, and publishShareMoment then
            // appends the ShareMsg after it.
            publishData.updateFromEditable(editText.getText());
            publishShareMoment();
        }
    }

    public void publishShareMoment() {
        if (momentInfo != null) {
            // The shared item is a nested message array that always starts with an @-mention of
            // the author. After that, SHORTVIDEO adds text, a video and a details action, REPLAY
            // adds text and a live entry, and any other tab leaves only the mention.
            JSONArray jsonArray = new JSONArray();
            AtMsg atMsg = new AtMsg();
            atMsg.txt = "@" + momentInfo.name;
            atMsg.uid = momentInfo.uid;
            MsgJsonParser.appendToJson(jsonArray, atMsg);
            if (momentInfo.shareTab == MomentInfo.ShareTab.SHORTVIDEO) {
                TxtMsg txtMsg = new TxtMsg();
                txtMsg.txt = momentInfo.shareContent;
                MsgJsonParser.appendToJson(jsonArray, txtMsg);
                VideoMsg video = new VideoMsg();
                video.snapshot = momentInfo.icon;
                video.videoUrl = momentInfo.shareVideoUrl;
                // The video URL is encoded twice. For example, "a b" becomes "a+b" and then
                // "a%2Bb", and a "%" in the URL ends up as "%25".
                String encodeUrl = URLEncoder.encode(URLEncoder.encode(video.videoUrl));
                // The placeholders are filled in order: "resid" becomes shareResId (e.g. 42), then
                // "url" becomes the encoded URL. Because the URL goes in last, any "resid" inside
                // it is left untouched.
                String action = "garvato://Shenqu/TV/D/resid/url".replace("resid", String.valueOf(momentInfo.shareResId)).replace("url", encodeUrl);
                MsgJsonParser.appendToJson(jsonArray, video);
                ActionMsg actionMsg = new ActionMsg();
                actionMsg.txt = "查看详情";
                actionMsg.action = action;
                MsgJsonParser.appendToJson(jsonArray, actionMsg);
            } else if (momentInfo.shareTab == MomentInfo.ShareTab.REPLAY) {
                TxtMsg txtMsg = new TxtMsg();
                txtMsg.txt = momentInfo.shareContent;
                MsgJsonParser.appendToJson(jsonArray, txtMsg);
                LiveMsg liveMsg = new LiveMsg();
                liveMsg.pid = momentInfo.shareReplayPid;
                // The live entry's action is built from the author uid, so uid 1001 gives an
                // action ending in "/Uid/1001".
                liveMsg.action = "garvato://MobileLive/Uid/" + momentInfo.uid;
                liveMsg.snapshot = momentInfo.icon;
                MsgJsonParser.appendToJson(jsonArray, liveMsg);
            }
            // The ShareMsg wraps the nested array and is appended to the publish list. The whole
            // list is then serialized and handed, together with the moment id, to
            // MomentService.showShareDialog.
            ShareMsg shareMsg = new ShareMsg();
            shareMsg.msgs = jsonArray;
            publishData.getMessages().add(shareMsg);
            String momentJson = MsgJsonParser.toMsgsJson(publishData.getMessages()).toString();
            CoreManager.getCore(MomentService.class).showShareDialog(momentJson, momentInfo.mid);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard 500 ms after resume unless the emoticon panel is open. initView has
        // already set emoticonView by the time the fragment resumes.
        if (emoticonView.getVisibility() == View.GONE) {
            KeyboardUtils.showKeyboardDelayed(getActivity(), editText, 500L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the mention list is saved, and onCreate restores it when it is non-empty.
        outState.putParcelableArrayList(SAVED_MSG, publishData.followers);
        super.onSaveInstanceState(outState);
    }

}
