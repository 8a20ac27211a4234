/*
 * Screen for writing a comment on a moment, or a reply to someone. The activity's extras become
 * fragment arguments, which set reply mode, the title and the hint. The edit text renders
 * emoticons as you type, and it takes @-mentions picked in FollowerChooserActivity. Those mentions
 * are collected in publishData.followers, which survives recreation through onSaveInstanceState
 * and onCreate. Publishing validates the text, builds messages from the editable (with a ReplyMsg
 * first when replying) and hands their JSON to MomentService. onCommentNotify then closes the
 * progress dialog and, on success, the activity.
 */
package com.yy.mobile.ui.moment.comment;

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
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.MsgJsonParser;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布评论或回复评论的类
 */
public class MomentCommentOrReplyFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Also the tag the host activity uses to find an existing instance.
     */
    public static final String TAG = "MomentCommentOrReplyFragment";
    /**
     * Bundle key for the selected followers list kept across recreation.
     */
    public static final String SAVED_MSG_KEY = "saved_msg";

    View rootView;

    private SimpleTitleBar titleBar;

    //回复模块
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;
    private EmoticonPanel emoticonPanel;
    private Button cancelButton;
    private Button publishButton;
    private ListenSelectionEditText editText;
    private View keyboardIcon;
    private View emotionIcon;
    /**
     * Created in onCreate when saved followers exist, otherwise in onCreateView. Later code
     * assumes it is non-null.
     */
    PublishMsgList publishData;
    /**
     * Greater than 0 means reply mode: the title shows the reply label and publishComment prepends
     * a ReplyMsg.
     */
    long replyToUid;
    String replyToName;
    String commentId;
    private ArrayList<FollowerItem> selectedFollowers;


    /**
     * Only the emoticon feature is rendered in the input.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    /**
     * Uses the same keys as the activity's intent extras, so one set of constants serves both.
     */
    public static MomentCommentOrReplyFragment newInstance(String commentId, long commentToUid, String commentToName) {
        Bundle bundle = new Bundle();
        bundle.putString(MomentCommentOrReplyActivity.COMMENT_ID_EXTRA, commentId);
        bundle.putLong(MomentCommentOrReplyActivity.COMMENT_TO_UID_EXTRA,commentToUid);
        bundle.putString(MomentCommentOrReplyActivity.COMMENT_TO_NAME_EXTRA, commentToName);
        MomentCommentOrReplyFragment f = new MomentCommentOrReplyFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replyToUid = getArguments().getLong(MomentCommentOrReplyActivity.COMMENT_TO_UID_EXTRA, 0);
        replyToName = getArguments().getString(MomentCommentOrReplyActivity.COMMENT_TO_NAME_EXTRA, "");
        commentId = getArguments().getString(MomentCommentOrReplyActivity.COMMENT_ID_EXTRA, "");
        // Followers are restored only when the saved list is non-empty; otherwise onCreateView
        // creates an empty PublishMsgList.
        if(savedInstanceState!=null){
            ArrayList<FollowerItem> msgs = savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY);
            if(msgs!=null&&msgs.size()>0){
                publishData = new PublishMsgList();
                publishData.followers = savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this,"onCreateView");
        // Inflated with no parent and not attached, so the layout's root parameters are not
        // applied against a container.
        rootView = inflater.inflate(R.layout.fragment_comment_or_reply,null, false);

        initTitleView();
        initView();
        if(publishData==null){
            publishData = new PublishMsgList();
        }
        return rootView;
    }

    private void initTitleView() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_comment_moment);
        titleBar.setBg(com.ixnofen.R.color.new_title_bar_color);
        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        cancelButton.setText(getString(com.prinoto.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming closes the screen at once; anything else asks
                // for confirmation first.
                if(editText.getText().toString().trim().length()==0){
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
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(com.ixnofen.R.color.new_title_bar_color);
        publishButton.setText(getString(com.prinoto.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        // Starts in the dimmed colour; afterTextChanged switches it once the text is non-empty.
        publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        // The title depends only on replyToUid, which is fixed from the arguments.
        titleBar.setCenterTitleStyled(replyToUid>0?"回复":getString(R.string.moment_detail_tab_comment), getResources().getColor(com.ixnofen.R.color.common_color_23), 16);
    }

    private void initView() {
        keyboardIcon = rootView.findViewById(R.id.iv_keyboard);
        emotionIcon = rootView.findViewById(R.id.iv_emotion);
        //键盘监测
        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.rl_publish_moment_rootview);
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                // When the soft keyboard appears while the emoticon panel is open, the panel is
                // hidden and the icons swap back, so both are never shown together.
                if(visible){
                    if(emoticonPanel!=null&&emoticonPanel.getVisibility()==View.VISIBLE){
                        emoticonPanel.setVisibility(View.GONE);
                        changeEmoticonAndKeyboardState(false);
                    }
                }
            }
        });
        //编辑框
        editText = (ListenSelectionEditText) rootView.findViewById(R.id.et_edit_comment);
        // The hint is built from replyToName in both modes, so with the default "" it reads
        // "回复@:".
        String replyToName = this.replyToName;
        editText.setHint("回复@" + replyToName+ ":");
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
                // After each edit, existing emoticon spans are removed and rendering runs again
                // over the whole text, so spans follow the current characters after insertions and
                // deletions.
                DrawableEmoticon.EmoticonImageSpan[] spans = s.getSpans(0, s.length(), DrawableEmoticon.EmoticonImageSpan.class);
                for (DrawableEmoticon.EmoticonImageSpan span : spans) {
                    s.removeSpan(span);
                }
                RichTextManager.getInstance().renderFeaturesLimited(getContext(), s, features, (int) editText.getTextSize());
                // Only the colour changes here; the button stays clickable, and publishComment
                // handles empty text itself.
                if (s.length() > 0) {
                    publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14));
                }else{
                    publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
                }

                TextView count = (TextView) rootView.findViewById(R.id.tv_content_count);
                // The remaining count is recomputed from the plain string after each edit.
                count.setText(MsgTextUtils.getRemainingCount(editText.getText().toString()));
            }
        });

        emoticonPanel = new EmoticonPanel(getContext(),
                rootView.findViewById(com.prinoto.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonSelectedListener() {
                    @Override
                    public void onEmoticonSelected(String unicode) {

                    }
                },
                new EmoticonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object obj) {
                        insertEmoticon((EmoticonHandler.EmoticonItem) obj);
                    }

                    public void insertEmoticon(EmoticonHandler.EmoticonItem data) {
                        if (editText != null) {
                            // The delete item is turned into a DEL key press sent to the edit
                            // text's own onKeyDown, so a mention span next to the caret is deleted
                            // as a whole.
                            if (data.getText().equals("/{del")) {
                                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                            } else {
                                // The emoticon text is inserted at the selection start;
                                // afterTextChanged then renders it as an image.
                                editText.getText().insert(editText.getSelectionStart(), data.getText());
                            }
                        }
                    }
                }
        );

        emotionIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        rootView.findViewById(R.id.iv_mark).setOnClickListener(this);
    }

    /**
     * Passing true shows the keyboard icon and hides the emotion icon; false does the opposite.
     * Each branch runs only when the icons are not already in the requested state.
     */
    public void changeEmoticonAndKeyboardState(boolean isKeyboardShow){
        if(!isKeyboardShow&&emotionIcon.getVisibility()==View.GONE){
            emotionIcon.setVisibility(View.VISIBLE);
            keyboardIcon.setVisibility(View.GONE);
        }else if(isKeyboardShow&&emotionIcon.getVisibility()==View.VISIBLE){
            emotionIcon.setVisibility(View.GONE);
            keyboardIcon.setVisibility(View.VISIBLE);

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotion:
                // The soft input is hidden before the panel is shown, so the two do not overlap.
                KeyboardUtils.hideSoftInput(getActivity(), editText);
                emoticonPanel.setVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.iv_keyboard:
                emoticonPanel.setVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                KeyboardUtils.showSoftInput(getActivity(), editText);
                break;
            case R.id.et_edit_comment:
                if(emoticonPanel!=null&& emoticonPanel.getVisibility()==View.VISIBLE){
                    emoticonPanel.setVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            case R.id.iv_mark:
                // Reports the mention action to statistics with the current user id before opening
                // the chooser.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"50501","0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                // Request code 33 must match the check in onActivityResult.
                getActivity().startActivityFromFragment(this, intent, 33);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 33 that carries data is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 33 && data != null) {
            ArrayList<FollowerItem> items = data.getParcelableArrayListExtra("last_subscribe_datas");
            for(FollowerItem item : items){
                AtMsg msg = new AtMsg();
                // Each chosen follower becomes an "@nickname" mention span appended at the end of
                // the text, not at the caret.
                msg.txt = "@"+ item.nickName;
                msg.uid = item.uid;
                editText.getText().append(MsgTextUtils.createAtSpan(msg, getContext(), (int)editText.getTextSize(), false));
                // The follower's nickName is overwritten with the "@" form, so the stored item
                // carries the same text as its span.
                item.nickName = msg.txt;
                publishData.followers.add(item);
            }
        }
    }

    /**
     * Unlike the text watcher, this also toggles clickability. It does nothing before the title
     * view is built.
     */
    public void enablePublish(boolean enabled){
        if(publishButton!=null){
            if(enabled){
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_16));
                publishButton.setClickable(true);
            }else{
                publishButton.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_14_transparent_26));
                publishButton.setClickable(false);

            }
        }
    }

    /**
     * The checks run in order: empty text, high-sensitive words, then length limit. The first
     * failure shows a toast and stops without showing the progress dialog.
     */
    public void publishComment(){
        // Only a zero length is rejected here; whitespace-only text passes to the later checks.
        if(editText.getText().length() == 0){
            toast("请输入内容!");
            return;
        }

        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editText.getText().toString())) {
            MLogger.info("containHighSensitiveWord",editText.getText().toString());
            toast(R.string.str_forbid_send_with_moment_word);
            return;
        }

        if(!MsgTextUtils.isWithinLimit(editText.getText().toString())) {
            toast(getString(R.string.moment_content_limit_notify));
            return;
        }
        getDialogManager().showProgressDialog(getContext(),"正在发布评论，请稍后！");
        // The message list is rebuilt from the current editable together with the followers picked
        // so far.
        publishData.updateFromEditable(editText.getText());
        List<Msg> msgs = publishData.getMessages();
        if(replyToUid>0) {
            ReplyMsg replyMsg = new ReplyMsg();
            replyMsg.toUid = replyToUid;
            replyMsg.txt = "回复@"+ replyToName;
            // In reply mode the ReplyMsg goes at index 0, ahead of the content messages.
            msgs.add(0, replyMsg);
        }
        // The progress dialog stays open until onCommentNotify dismisses it.
        CoreManager.getCore(MomentService.class).showDetailDialog(MsgJsonParser.toMsgsJson(msgs).toString(), commentId);
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onCommentNotify(int reason, String errorInfo){
        getDialogManager().dismissDialog();
        if (reason == 0) {
            errorInfo = "评论成功";
        } else if(ValidUtils.isBlank(errorInfo)){
            errorInfo = "评论失败";
        }
        toast(errorInfo);
        if (reason == 0) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"50501","0006");
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens with a 500 ms delay on each resume, unless the emoticon panel is
        // showing.
        if(emoticonPanel.getVisibility()==View.GONE) {
            KeyboardUtils.showSoftInputDelayed(getActivity(), editText, 500);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here so onCreate can rebuild publishData.followers after recreation.
        outState.putParcelableArrayList(SAVED_MSG_KEY, publishData.followers);
        super.onSaveInstanceState(outState);

    }
}
