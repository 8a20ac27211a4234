package com.yy.mobile.ui.im.chat;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.im.protocol.base.Messages;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.DrawableEmoticon;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextRenderer;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.MarqueeTextView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.SwipeGestureDetector;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.KeyboardUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.IConnectivityCore;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChatActivity<T extends ImMsgInfo> extends BaseActivity {
    private static final String TAG = "ChatActivity";
    private static final int UNREAD_NAV_IDLE = 0;
    private static final int UNREAD_NAV_WAITING = 1;
    private static final int UNREAD_NAV_SCROLLING = 2;

    protected static final int ROW_TYPE_DEFAULT = 0;

    public static final String EXTRA_MY_USER_INFO = "MY_USER_INFO_KEY";
    public static final String EXTRA_MY_STATE_INTERNET = "MY_STATE_INTERNET_KEY";

    protected SimpleTitleBar titleBar;
    /**
     * 网络状连接提示View
     */
    private View internetStatusBar;
    private RecycleImageView wifiIcon;
    public TextView connectStatusText;
    View loadingMoreView;
    ProgressBar loadingProgress;
    TextView loadingText;
    protected PullToRefreshListView chatList;
    protected ListView listView;

    private SafeEditText inputEditText;

    private EmoticonPanel emoticonsView;
    private View allScreenView;

    private Button emoticonBtn, keyboardBtn;
    private Button sendBtn;

    protected View imageBtn;

    private View dismissView;

    private LinearLayout voiceBtnView;
    protected Button voiceBtn;
    private ImageButton arrowSrcBtn;
    private LinearLayout voiceChatLayout;
    private TextView voiceTimeText;
    private TextView voiceTipText;
    private ProgressBar voiceProgressBar;
    private ImTouchVoiceButton voiceTouchBtn;
    private DialogHelper voiceDialog;

    protected ChatAdapter<T> msgAdapter;

    protected DialogHelper dialogManager;

    protected boolean isEmoticonShown = false;

    protected long channelSubSid = 0;
    protected long channelTopSid;

    protected boolean isChannelIndicateShown = false;
    protected long channelIndicateType = 0;
    protected ImFriendInfo myUserInfo;
    // 频道信息
    RelativeLayout channelIndicateLayout;
    MarqueeTextView channelIndicateText;
    protected boolean isRecording = false;

    private volatile int mNavigatingUnreadPosition = -1;
    private static final int UNREAD_SCROLL_OFFSET_DP = 13;
    private int mUnreadScrollOffset = 0;
    protected int mUnreadCount = -1;
    private volatile int mScrollingUnreadContinuous = UNREAD_NAV_IDLE;
    private static final int UNREAD_OFFSET_MSGS = 5;
    public static final int UNREAD_NAV_MIN_COUNT = 10;
    private static final int HISTORY_PAGE_SIZE = 20;
    static final int MAX_UNREAD_COUNT = 300;
    protected static final int REFRESH_MODE_MANUAL = 1;
    protected static final int REFRESH_MODE_AUTO = 2;

    protected IAuthCore authCore = CoreManager.getAuthCore();
    protected IImFriendCore imFriendCore = CoreManager.getCore(IImFriendCore.class);

    private List<DialogButton> uploadMenuItems = new ArrayList<DialogButton>();

    private List<RichTextManager.Feature> rtFeature = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    protected Map<String, T> pendingMediaMsgs = new HashMap<String, T>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(com.duowan.mobile.R.layout.activity_chat);

        float density = getResources().getDisplayMetrics().density;
        mUnreadScrollOffset = (int) (UNREAD_SCROLL_OFFSET_DP * density);

        if (savedInstanceState != null) {
            myUserInfo = (ImFriendInfo) savedInstanceState
                    .getSerializable(EXTRA_MY_USER_INFO);
        }

        dialogManager = getDialogManager();

        init();

        mUid = CoreManager.getAuthCore().getUserId();

        CoreManager.getCore(StatisticApi.class)
                .recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "InChatUI");

        CoreManager.getCore(MineMsgCore.class).setLoadingFlag(true);

        initImOnlineState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerRichTextListeners();

        sendBroadcast(new Intent("com.duowan.mobile.CLEAR_IM_MSG"));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotifyManager.getInstance().notifyIdLimit.get());

        CoreManager.getCore(MineMsgCore.class).setLoadingFlag(true);

        // 每次返回在刷新可见性
        updateVoiceVisibility();

        if (!checkNetToast() && internetStatusBar != null) {
            isConnectFailed = false;
            internetStatusBar.setVisibility(View.VISIBLE);
            if (connectStatusText != null) {
                connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
            }
            if (isChannelIndicateShown && channelIndicateLayout != null) {
                channelIndicateLayout.setVisibility(View.GONE);
            }
        }

        if (isVoiceSupported() && inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            voiceBtnView.setVisibility(View.GONE);
            sendBtn.setTextColor(getContext().getResources().getColor(R.color.live_common_color_1));
            sendBtn.setBackgroundResource(com.prinoto.R.drawable.btn_yellow_selector_corner_90);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RichTextManager.getInstance().clearFeatureClickListener(RichTextManager.Feature.IMAGE);
        RichTextManager.getInstance().clearFeatureClickListener(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().clearFeatureClickListener(RichTextManager.Feature.GROUPTICKET);
        RichTextManager.getInstance().clearFeatureClickListener(RichTextManager.Feature.VOICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackHelper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    SwipeGestureDetector swipeBackHelper = new SwipeGestureDetector() {
        @Override
        public boolean onSwipeLeft() {
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {
            ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            ChatActivity.this.finish();
            return super.onSwipeRight();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        pendingMediaMsgs.clear();

        if (msgAdapter != null) {
            msgAdapter = null;
        }

        handler.removeCallbacks(runnable);
        CoreManager.removeClient(imStateListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MY_USER_INFO, myUserInfo);
    }

    protected abstract boolean isVoiceSupported();

    private boolean isListAtTop() {
        if (listView.getFirstVisiblePosition() <= 1) {
            View topView = listView.getChildAt(0);
            if (topView != null) {
                return topView.getTop() >= listView.getTop();
            }
        }
        return false;
    }

    boolean isAllHistoryLoaded = false;
    protected abstract void loadHistoryMessages(T firstMsg, int count);

    protected void onRefreshCompleted(boolean isAllLoaded, List<T> histories, long hopePosition) {
        if (isAllLoaded) {
            loadingMoreView.setVisibility(View.INVISIBLE);
            isAllHistoryLoaded = true;
        } else {
            loadingMoreView.setVisibility(View.INVISIBLE);
            MLogger.debug("UnreadMsgNavi", "onRreshCompleted mScrollingUnreadContinuous : " + mScrollingUnreadContinuous);
            if (mScrollingUnreadContinuous == UNREAD_NAV_WAITING) {
                int actualPosition = 0;
                if (histories != null) {
                    actualPosition = histories.size();
                }
                int offset = actualPosition - ((int) hopePosition - UNREAD_OFFSET_MSGS);
                MLogger.debug("UnreadMsgNavi", "onRreshCompleted. hopeSize, actualSize, offset : %d, %d, %d",
                        hopePosition, actualPosition, offset);
                mNavigatingUnreadPosition = offset;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    listView.smoothScrollToPositionFromTop(offset, mUnreadScrollOffset);
                } else {
                    listView.smoothScrollToPosition(offset);
                }
                mScrollingUnreadContinuous = UNREAD_NAV_SCROLLING;
            }
        }
    }

    /**
     * init
     */
    private void init() {
        titleBar = (SimpleTitleBar) this.findViewById(com.duowan.mobile.R.id.title_bar);
        chatList = (PullToRefreshListView) findViewById(com.duowan.mobile.R.id.chat_list);
        // 加载更多视图
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMoreView.setVisibility(View.INVISIBLE);
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    CoreManager.getCore(MineMsgCore.class).setLoadingFlag(true);
                    MLogger.debug("UnreadMsgNavi", "onScrollStateChanged SCROLL_STATE_IDLE mScrollingUnreadContinuous, mNavigatingPos : %d, %d",
                            mScrollingUnreadContinuous, mNavigatingUnreadPosition);
                    if (mNavigatingUnreadPosition == -1) {
                        if (mScrollingUnreadContinuous == UNREAD_NAV_SCROLLING) {
                            mScrollingUnreadContinuous = UNREAD_NAV_IDLE;
                        }
                    } else {
                        //current task not complete yet, continue the scrolling directly
                        MLogger.debug("UnreadMsgNavi", "continue scroll");
                        if (mNavigatingUnreadPosition == 0) {
                            listView.setSelection(mNavigatingUnreadPosition);
                        } else {
                            listView.setSelectionFromTop(mNavigatingUnreadPosition, mUnreadScrollOffset);
                        }
                    }

                    // Auto-scroll to new messages only while the last item is visible
                    if (view.getLastVisiblePosition() != view.getCount() - 1) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    } else {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    if (!isListAtTop() || isAllHistoryLoaded) {
                        return;
                    }

                    loadingMoreView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingText.setText("加载中...");
                    final T firstMsg = (msgAdapter == null || msgAdapter.getData() == null
                            || msgAdapter.getData().size() <= 0) ? null
                            : msgAdapter.getData().get(0);
                    int count = HISTORY_PAGE_SIZE;
                    if (view.getTag() != null && (view.getTag() instanceof Integer)) {
                        count = (Integer) view.getTag();
                        view.setTag(null);
                    }
                    MLogger.debug("UnreadMsgNavi", "ready to get history msg. count : %d", count);
                    final int finalCount = count;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadHistoryMessages(firstMsg, finalCount);
                        }
                    }, 1000);
                } else {
                    CoreManager.getCore(MineMsgCore.class).setLoadingFlag(false);
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (msgAdapter == null || msgAdapter.getData() == null || msgAdapter.getData().isEmpty()) {
                    return;
                }

                if (isLastUnreadPosition(firstVisibleItem)) {
                    mNavigatingUnreadPosition = -1;
                    MLogger.debug("UnreadMsgNavi", "reach last unread.");
                    if (navigateUnreadBtn != null && navigateUnreadBtn.getVisibility() == View.VISIBLE) {
                        MLogger.debug("UnreadMsgNavi", "reach last unread. dismiss navigate unread btn");
                        navigateUnreadBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
        internetStatusBar = findViewById(com.duowan.mobile.R.id.internet_status_bar);
        wifiIcon = (RecycleImageView) internetStatusBar.findViewById(com.duowan.mobile.R.id.internet_net_wifi);
        ImageLoader.getInstance().loadImage(com.duowan.mobile.R.drawable.hello_btn_msg_resend_normal, wifiIcon, DecodeOptions.getDefaultOptions());
        connectStatusText = (TextView) internetStatusBar.findViewById(com.duowan.mobile.R.id.text_change_connect);
        internetStatusBar.setOnClickListener(internetClickListener);
        listView = chatList.getRefreshableView();
        emoticonBtn = (Button) findViewById(com.duowan.mobile.R.id.btn_emoticon);
        keyboardBtn = (Button) findViewById(com.duowan.mobile.R.id.btn_keyboard);
        sendBtn = (Button) findViewById(com.duowan.mobile.R.id.btn_send);
        arrowSrcBtn = (ImageButton) findViewById(com.duowan.mobile.R.id.arrow_src_btn);

        voiceBtnView = (LinearLayout) findViewById(com.duowan.mobile.R.id.btn_voice_view);
        voiceBtn = (Button) findViewById(com.duowan.mobile.R.id.btn_voice);
        voiceTouchBtn = (ImTouchVoiceButton) findViewById(com.duowan.mobile.R.id.voice_touch_btn);
        voiceProgressBar = (ProgressBar) findViewById(com.duowan.mobile.R.id.progress_id_bg);
        voiceTipText = (TextView) findViewById(com.duowan.mobile.R.id.text_tip);
        voiceTimeText = (TextView) findViewById(com.duowan.mobile.R.id.ts_voice_time);
        voiceChatLayout = (LinearLayout) findViewById(com.duowan.mobile.R.id.voice_chat_linearlayout);
        allScreenView = findViewById(com.duowan.mobile.R.id.all_view);
        imageBtn = findViewById(com.duowan.mobile.R.id.btn_image);
        dismissView = findViewById(com.duowan.mobile.R.id.dismiss_view);
        inputEditText = (SafeEditText) findViewById(com.duowan.mobile.R.id.et_input);

        msgAdapter = new ChatAdapter<T>(this);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        navigateUnreadBtn = (Button) findViewById(com.duowan.mobile.R.id.navigate_unread_msg_btn);
        // 频道头部提示
        initExtraChannelInfo(false);
        // 设置输入框字符个数
        setInputLengthLimit();
        initMyUserInfo();
        initTitleBar();
        initListView();
        initEmoticonsView();
        initUploadMenu();
        initViewListener();
        // 切换语音输入
        switchBtnVoice();
    }

    private void setInputLengthLimit() {
        inputEditText.setFilters(new InputFilter[]{
                // Check the raw string length.
                new InputFilter.LengthFilter(2048),
        });
    }

    public void initExtraChannelInfo(boolean show) {
        MLogger.debug(this, "dev -- initSignVisible sign ");
        channelIndicateLayout = (RelativeLayout) findViewById(com.duowan.mobile.R.id.channel_chat_indicate_layout);
        channelIndicateLayout.setVisibility(View.GONE);
        channelIndicateText = (MarqueeTextView) findViewById(com.duowan.mobile.R.id.channel_indicate_text);
        channelIndicateText.startMarquee();

        channelIndicateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.toChannel(getContext(), channelSubSid, channelTopSid, "12010");
                Property property = new Property();
                property.putString("key1", String.valueOf(channelIndicateType));
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52401", "0003", property);
            }
        });
    }

    /*
     * 设置显示频道头部栏
     *
     * @param show false隐藏头部，true 显示头部 info.mTitle 标题
     */
    public void initSignVisible(boolean show, Messages.ProfileUpdate info) {
        MLogger.info(this, "dev -- initSignVisible flag " + show + " valueid " + info + " info.mType "
                + (info != null ? String.valueOf(info.mType) : "null"));
        String mTitle = "";
        if (channelIndicateLayout == null || info == null) {
            return;
        }
        if (show && info.mType != 0) {
            channelIndicateLayout.setVisibility(View.VISIBLE);
            switch (info.mType) {
                case 1:
                    mTitle = "正在看：" + info.mTitle + "，点击进入";
                    break;
                case 2:
                    mTitle = "正在频道【" + info.groupId + "】里玩耍，你也一起来吧!";
                    break;
                default:
                    mTitle = "正在开播，点击进入";
                    break;
            }
            channelIndicateText.setText(mTitle);
            channelTopSid = info.sequence;
            channelSubSid = info.groupId;
            channelIndicateType = info.mType;
            isChannelIndicateShown = true;
        } else {
            channelIndicateLayout.setVisibility(View.GONE);
            isChannelIndicateShown = false;
        }
    }

    private void initMyUserInfo() {
        myUserInfo = imFriendCore.getFriendInfo(authCore.getUserId());
        MLogger.debug("devlog", "myUserInfo = " + myUserInfo);
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.headPhotoUrl)) {
            myUserInfo = new ImFriendInfo();
            myUserInfo.id = authCore.getUserId();
            imFriendCore.requestImDetailUserInfo(authCore.getUserId());
        } else {
            msgAdapter.addFriendInfo(myUserInfo);
        }
    }

    private void registerRichTextListeners() {
        RichTextManager.getInstance().setFeatureClickListener(RichTextManager.Feature.VOICE, new RichTextRenderer.ClickListener() {
            @Override
            public void onClick(View view, Object tag) {
                if (tag instanceof SoundImageFilter.MediaTag && ImageFilter.isUrl(((SoundImageFilter.MediaTag) tag).content)) {
                }
            }
        });

        RichTextManager.getInstance().setFeatureClickListener(RichTextManager.Feature.IMAGE, new RichTextRenderer.ClickListener() {
            @Override
            public void onClick(View view, Object tag) {
                if (!(tag instanceof MediaFilter.MediaInfo)) {
                    return;
                }

                MediaFilter.MediaInfo mediaInfo = (MediaFilter.MediaInfo) tag;
                if (ImageFilter.isUrl(mediaInfo.content)) {
                    if (ImageLoader.getInstance().getCachedImage(mediaInfo.content) != null) {
                        openImagePreview(mediaInfo.content, mediaInfo);
                    }
                } else {
                    if (mediaInfo.progress != -1) {
                        return;
                    }

                    mediaInfo = (MediaFilter.MediaInfo) tag;
                    T msg = pendingMediaMsgs.get(mediaInfo.content);
                    if (msg == null) {
                        msg = msgAdapter.findMsgByText(ImageFilter.extractImageContent(mediaInfo.content));
                    }

                    if (msg == null) {
                        msg = buildMediaMessage(mediaInfo);
                        if (msg == null) {
                            return;
                        }
                    }

                    openMediaMessage(msg, mediaInfo.content);
                }
            }
        });
        // 频道
        RichTextManager.getInstance().setFeatureClickListener(RichTextManager.Feature.CHANNELAIRTICKET, new RichTextRenderer.ClickListener() {
            @Override
            public void onClick(View view, Object tag) {
                if (!(tag instanceof DrawableEmoticon.ClickableEmoticonSpan)) {
                    return;
                }
                DrawableEmoticon.ClickableEmoticonSpan span = (DrawableEmoticon.ClickableEmoticonSpan) tag;
                ChannelTicketSpan.ChannelTicketInfo talkInfo = (ChannelTicketSpan.ChannelTicketInfo) span;
                String topSid = "" + talkInfo.getTopSid();
                long subSid = talkInfo.getSubSid();
                String subSidText = subSid == talkInfo.getTopSid() ? "0" : subSid + "";
            /* 频道跳入  */
                NavigationUtils.startDownloadTaskWithPath(ChatActivity.this, topSid, subSidText, "12011", getHandler());
            }
        });
        // im群组
        RichTextManager.getInstance().setFeatureClickListener(RichTextManager.Feature.GROUPTICKET, new RichTextRenderer.ClickListener() {
            @Override
            public void onClick(View view, Object tag) {
                if (!(tag instanceof DrawableEmoticon.ClickableEmoticonSpan)) {
                    return;
                }

                QunGroupRichText.GroupIdSpan span = (QunGroupRichText.GroupIdSpan) tag;
                long groupId = span.groupId;
                ImGroupInfo info = CoreManager.getCore(IImGroupCore.class).getGroupInfo(groupId);
                if (info != null &&
                    CoreManager.getCore(IImGroupCore.class).isGroupMember(info.groupId, info.folderId)) {
                    if (getContext() instanceof GroupChatActivity) {
                        finish();
                    }
                    NavigationUtils.toGroupChat(ChatActivity.this, info.groupId, info.folderId, 0);

                } else {
                    NavigationUtils.toGroupDetailInfo(getContext(), 0, 0, groupId, 0, 0, 0, null, 0);
                }
            }
        });
    }

    private void initViewListener() {
        allScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLogger.verbose(this, "dev --- allScreenView is VISIBLE");
            }
        });

        emoticonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoticonsView();
            }
        });

        keyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardInput();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.info(this, "sendMessage");
                sendMessage();
            }
        });

        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示上传菜单
                showUploadDialog();
            }
        });

        inputEditText.addTextChangedListener(inputTextWatcher);

        try {
            inputEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (emoticonsView != null) {
                            if (emoticonsView.getVisibility() == View.VISIBLE)
                                emoticonsView.setVisibility(View.GONE);
                        }
                        emoticonBtn.setVisibility(View.VISIBLE);
                        keyboardBtn.setVisibility(View.GONE);
                        initSoftInputSetting();
                    }
                    return false;
                }

            });
            inputEditText.setOnLongClickListener(new android.view.View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

        } catch (Exception e) {
            MLogger.error(this, e);
        }
        (chatList.getRefreshableView())
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   final View view, int position, long id) {
                        MLogger.debug(this, "onItemLongClick " + position);
                        if (chatList.getRefreshableView().getHeaderViewsCount() > 0) {
                            position = position
                                    - chatList.getRefreshableView().getHeaderViewsCount();
                        }
                        final T msgInfo = msgAdapter.getMsgAt(position);
                        String nickname = "";
                        if (msgInfo != null) {
                            nickname = msgInfo.nickName;
                            if (TextUtils.isEmpty(nickname)
                                    && msgAdapter.getFriendInfo(msgInfo.getSendUid()) != null) {
                                nickname = msgAdapter.getFriendInfo(msgInfo.getSendUid()).nickName;
                            }
                        }

                        List<DialogButton> menus = new ArrayList<DialogButton>();

                        if (isVoiceSupported() && (msgInfo == null || !SoundImageFilter.containsMedia(msgInfo.msgText)) ||
                                !isVoiceSupported()) {
                            final int position2 = position;
                            menus.add(new DialogButton(
                                    getString(com.duowan.mobile.R.string.str_copy),
                                    new DialogButton.ClickAction() {
                                        @Override
                                        public void onClick() {
                                            // 0: copy
                                            onMessageOperation(position2, 0);
                                        }
                                    }));
                        }

                        final int position2 = position;
                        DialogButton clearAcion = new DialogButton(
                                getString(com.duowan.mobile.R.string.str_my_message_delete),
                                new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        // 1: delete
                                        onMessageOperation(position2, 1);
                                    }
                                });

                        final int position1 = position2;
                        DialogButton deleteAction = new DialogButton(
                                getString(com.duowan.mobile.R.string.str_my_message_clear_confirm_clear),
                                new DialogButton.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        // 2: clear
                                        onMessageOperation(position1, 2);
                                    }
                                });

                        menus.add(clearAcion);
                        dialogManager.showCommonPopup(nickname, menus, deleteAction);
                        return true;
                    }
                });

        dismissView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissView.setVisibility(View.GONE);
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                if (emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }

                // 隐藏语音输入
                if (voiceChatLayout.getVisibility() == View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                    arrowSrcBtn.setImageResource(com.duowan.mobile.R.drawable.arrow_up_voice);
                    isVoiceToggled = false;
                }
                // 隐藏输入法
                hideIME();
            }
        });

        navigateUnreadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int originChatCount = (Integer) (v.getTag() != null && v.getTag() instanceof Integer ? v.getTag() : 0);
                int position = originChatCount - mUnreadCount;
                MLogger.debug("UnreadMsgNavi", "mNavigateUnreadBtn onclick.. originChatCount, UnreadCount, position : %d, %d, %d", originChatCount, mUnreadCount, position);
                if (position >= 0) {
                    MLogger.debug("UnreadMsgNavi", "start scroll unread. continuous");
                    mScrollingUnreadContinuous = UNREAD_NAV_SCROLLING;
                    mNavigatingUnreadPosition = position + 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        listView.smoothScrollToPositionFromTop(position + 1, mUnreadScrollOffset);
                    } else {
                        listView.smoothScrollToPosition(position + 1);
                    }
                } else {
                    mNavigatingUnreadPosition = 0;
                    MLogger.debug("UnreadMsgNavi", "start scroll unread. wait");
                    mScrollingUnreadContinuous = UNREAD_NAV_WAITING;
                    listView.setTag(Math.abs(position) + UNREAD_OFFSET_MSGS);
                    listView.smoothScrollToPosition(0);
                }
                v.setVisibility(View.GONE);
            }
        });
    }

    private boolean isLastUnreadPosition(int visibleItem) {
        T msg = msgAdapter.getSelectedInfo();
        T firstMsg = msgAdapter.getMsgAt(visibleItem);
        if (firstMsg != null) {
            boolean isReachBottom = msg != null && msg.equals(firstMsg);
            boolean isUnreadLoaded = visibleItem == MAX_UNREAD_COUNT && firstMsg.readType == 16;
            if (isReachBottom || isUnreadLoaded) {
                return true;
            }
        }

        return false;
    }

    protected Button navigateUnreadBtn;

    protected abstract T getLatestMsg();

    protected void setUnreadCount(int unreadCount) {
        if (mUnreadCount <= -1) {
            if (unreadCount < UNREAD_NAV_MIN_COUNT) {
                navigateUnreadBtn.setVisibility(View.GONE);
            } else {
                navigateUnreadBtn.setVisibility(View.VISIBLE);
                navigateUnreadBtn.setText(this.getString(com.duowan.mobile.R.string.str_msg_navigate_unread_btn_txt, unreadCount));
            }

            if (unreadCount >= MAX_UNREAD_COUNT) {
                mUnreadCount = MAX_UNREAD_COUNT;
            } else {
                mUnreadCount = unreadCount;
            }

            navigateUnreadBtn.setTag(msgAdapter.getCount());
        }
    }

    protected void onMessageOperation(int position, int flag) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    protected abstract void deleteMessage(T msg);

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            public void onClick(View v) {
                hideIME();
                finish();
            }
        });
    }

    /**
     * 初始化左右列表
     */
    protected void initListView() {
        chatList.setMode(PullToRefreshBase.Mode.DISABLED);
        chatList.setScrollingWhileRefreshingEnabled(true);
        chatList.setAdapter(msgAdapter);

        chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                T mMsg;
                if (msgAdapter.getData().size() > 0) {
                    mMsg = msgAdapter.getData().get(0);
                } else {
                    mMsg = null;
                }
                loadHistoryMessages(mMsg, HISTORY_PAGE_SIZE);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        chatList.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ignore.
            }

        });
    }

    protected abstract T buildMediaMessage(MediaFilter.MediaInfo mediaInfo);

    protected abstract void openMediaMessage(T msg, String content);

    protected abstract void openImagePreview(String content, MediaFilter.MediaInfo mediaInfo);

    /**
     * 初始化表情窗
     */
    private void initEmoticonsView() {
        emoticonsView = new EmoticonPanel(this,
                findViewById(com.prinoto.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonSelectedListener() {
                    @Override
                    public void onEmoticonSelected(String emotionId) {
                        sendMessage();
                    }
                },
                inputEditText);

    }

    /**
     * 显示键盘输入,隐藏表情窗口
     */
    private void showKeyboardInput() {
        keyboardBtn.setVisibility(View.GONE);
        emoticonBtn.setVisibility(View.VISIBLE);

        if (emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
        }
        if (isVoiceSupported()) {
            isVoiceExpanded = false;
            isVoiceToggled = false;
            // 隐藏语音输入
            if (voiceChatLayout.getVisibility() == View.VISIBLE) {
                voiceChatLayout.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {
                    voiceBtn.setBackground(getContext().getResources().getDrawable(
                            com.duowan.mobile.R.drawable.key_chat_voice));
                } else {
                    voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                            com.duowan.mobile.R.drawable.key_chat_voice));
                }
                voiceChatLayout.setVisibility(View.GONE);
                arrowSrcBtn.setVisibility(View.GONE);
                inputEditText.addTextChangedListener(inputTextWatcher);
            }
        }

        inputEditText.requestFocus();
        KeyboardUtils.showSoftInput(this, inputEditText, 1);

        initSoftInputSetting();
    }

    /**
     * 显示表情窗口,隐藏键盘
     */
    private void showEmoticonsView() {
        keyboardBtn.setVisibility(View.VISIBLE);
        emoticonBtn.setVisibility(View.GONE);

        if (isVoiceSupported()) {
            isVoiceToggled = false;
            isVoiceExpanded = false;
            voiceBtnView.setVisibility(View.VISIBLE);
            // 隐藏语音输入

            if (voiceChatLayout.getVisibility() == View.VISIBLE || arrowSrcBtn.getVisibility() == View.VISIBLE) {
                voiceChatLayout.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {
                    voiceBtn.setBackground(getContext().getResources().getDrawable(
                            com.duowan.mobile.R.drawable.key_chat_voice));
                } else {
                    voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                            com.duowan.mobile.R.drawable.key_chat_voice));
                }

                voiceChatLayout.setVisibility(View.GONE);
                arrowSrcBtn.setVisibility(View.GONE);
                inputEditText.addTextChangedListener(inputTextWatcher);
            }

            if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                voiceBtnView.setVisibility(View.GONE);
                sendBtn.setTextColor(getContext().getResources().getColor(R.color.live_common_color_1));
                sendBtn.setBackgroundResource(com.prinoto.R.drawable.btn_yellow_selector_corner_90);
            }
        }
        // 先收起软件盘，延迟显示表情盘
        if (emoticonsView.getVisibility() != View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this, inputEditText);
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    emoticonsView.setVisibility(View.VISIBLE);
                }
            }, 100);
        }

        initSoftInputSetting();
    }

    private void initSoftInputSetting() {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        dismissView.setVisibility(View.VISIBLE);
    }

    private void initUploadMenu() {
        DialogButton pictureAction = new DialogButton(
                getString(com.duowan.mobile.R.string.str_local_pictures),
                new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        PhotoPickerHelper.takePhoto(ChatActivity.this, 2010,
                                3, 1);
                    }
                });
        uploadMenuItems.add(pictureAction);
        DialogButton photoAction = new DialogButton(
                getString(com.duowan.mobile.R.string.str_open_camera),
                new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        PhotoPickerHelper.takePhoto(ChatActivity.this, 2011,
                                1, 1);

                    }
                });
        uploadMenuItems.add(photoAction);
    }

    protected void showUploadDialog() {
        getDialogManager().showCommonPopupText(getString(com.duowan.mobile.R.string.str_upload_picture), uploadMenuItems, getString(com.duowan.mobile.R.string.str_cancel));
        KeyboardUtils.hideSoftInput(this, inputEditText);
    }

    // 语音输入
    private boolean isVoiceExpanded = false;
    private boolean isVoiceToggled = false;

    /**
     * 切换输入框 与 语音按钮 键盘，打开语音录音界面
     * 在<Button android:id="@+id/btn_voice" />点击时触发
     */
    protected void toggleVoiceMode() {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        isVoiceExpanded = !isVoiceExpanded;
        arrowSrcBtn.setVisibility(View.VISIBLE);
        voiceBtnView.setVisibility(View.VISIBLE);
        if (isVoiceExpanded) {
            dismissView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 16) {
                voiceBtn.setBackground(getContext().getResources().getDrawable(
                        com.duowan.mobile.R.drawable.btn_keyboard));
            } else {
                voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                        com.duowan.mobile.R.drawable.btn_keyboard));
            }
            arrowSrcBtn.setImageResource(com.duowan.mobile.R.drawable.arrow_down_voice);
            if (keyboardBtn.getVisibility() == View.VISIBLE) {
                keyboardBtn.setVisibility(View.GONE);
                emoticonBtn.setVisibility(View.VISIBLE);
            }
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    voiceChatLayout.setVisibility(View.VISIBLE);
                }
            }, 100);

            KeyboardUtils.hideSoftInput(this, inputEditText);
            inputEditText.removeTextChangedListener(inputTextWatcher);
            isVoiceToggled = false;
        } else {
            dismissView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 16) {
                voiceBtn.setBackground(getContext().getResources().getDrawable(
                        com.duowan.mobile.R.drawable.key_chat_voice));
            } else {
                voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                        com.duowan.mobile.R.drawable.key_chat_voice));
            }
            // 隐藏语音，显示键盘
            showKeyboardInput();
            voiceChatLayout.setVisibility(View.GONE);
            arrowSrcBtn.setVisibility(View.GONE);
            inputEditText.removeTextChangedListener(inputTextWatcher);
            inputEditText.addTextChangedListener(inputTextWatcher);
            isVoiceToggled = true;
        }
        if (emoticonsView.getVisibility() == View.VISIBLE) {
            emoticonsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 2010
                        || requestCode == 2011) {
                    String[] str = data
                            .getStringArrayExtra("portrait_clip_key");
                    if (!isNetworkAvailable()) {
                        for (int i = 0; i < str.length; i++) {
                            FileUtils.removeFile(str[i]);
                        }
                        checkNetToast();
                        return;
                    }

                    for (int i = 0; i < str.length; i++) {
                        String portraitPath = str[i];
                        if (TextUtils.isEmpty(portraitPath)) {
                            MLogger.error("devlog", "no picture info.");
                            continue;
                        }
                        // 发送图片消息
                        sendPicture(portraitPath);
                    }
                }
            }
        } else {
            MLogger.info(this, "return is not ok,resultCode=%d", resultCode);
        }
    }

    protected abstract void sendPicture(String filePath);

    protected abstract void sendMessage(String content);

    protected void sendMessage() {
        String message = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            if (!isNetworkAvailable()) {
                MLogger.info("ChatActivity", "sendmsg but no network");
                checkNetToast();
                return;
            }
            if (!CoreLifecycle.getImCore().isImLogined()) {
                CoreManager.getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getAuthCore().getUserId(), "IMSendMessage", "UnLogin");
                MLogger.info("ChatActivity", "sendmsg but im not login");
                Toast.makeText(this, getString(R.string.str_send_im_message_failed), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(message)) {
                    MLogger.info("ChatActivity", "containHighSensitiveWord:" + message);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52601", "0005");
                    toast(R.string.str_forbid_send_with_sensitive_word);
                    return;
                }
            }

            sendMessage(message);
        } else {
            MLogger.info("ChatActivity", "input empty");
            Toast.makeText(this, getString(com.duowan.mobile.R.string.str_chat_input_tip), Toast.LENGTH_SHORT).show();
        }
        inputEditText.setText("");
    }

    public TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (isVoiceSupported()) {
                    voiceBtnView.setVisibility(View.VISIBLE);
                }
                sendBtn.setTextColor(getContext().getResources().getColor(
                        R.color.common_color_9));
                sendBtn.setBackgroundResource(R.drawable.bg_chat_input);
            } else {
                voiceBtnView.setVisibility(View.GONE);
                sendBtn.setTextColor(getContext().getResources().getColor(
                        R.color.live_common_color_1));
                sendBtn.setBackgroundResource(com.prinoto.R.drawable.btn_yellow_selector_corner_90);
                RichTextManager.getInstance().renderFeatures(ChatActivity.this, s, rtFeature);
            }
        }
    };

    protected boolean isClickTooFast() {
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - lastClickTime > INTERVAL) {
            lastClickTime = currentTimeStamp;
            return false;
        } else {
            return true;
        }
    }

    protected void updateGroupMsgSent(long uid, long gid, long timeSeq) {
        if (msgAdapter != null) {
            msgAdapter.updateGroupMsgSent(uid, gid, timeSeq);
        }
    }

    public void updateGroupMsgSendedFailed(long uid, long gid, long timeSeq) {
        if (msgAdapter != null) {
            msgAdapter.updateGroupMsgSendedFailed(uid, gid, timeSeq);
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onRequestImDetailUserInfo(ImFriendInfo friendInfo, CoreError error) {
        if (authCore.getUserId() == friendInfo.id) {
            MLogger.debug("devlog", "userId = " + friendInfo.id + "; ImFriendInfo = " + friendInfo);
            if (TextUtils.isEmpty(friendInfo.headPhotoUrl)) {
                friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_100_100;
            }
            myUserInfo = friendInfo;
            msgAdapter.addFriendInfo(myUserInfo);
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        MLogger.debug(this, "ImFriendCoreImpl onDeleteFriendNotify");
        if (error == null && uid != 0 && myUserInfo != null && myUserInfo.id == uid) {
            finish();
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void updateFriendRemarkInfo(long nId, String szRemarkInfo) {
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onRequestImBaseUserInfo(List<ImFriendInfo> friendList,
                                        Map<Long, String> remarkInfo, CoreError coreError) {
    }

    private long mUid;

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // 用户id一致时才行
        if (mUid != uid) {
            finish();
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            // 无网络
            if (internetStatusBar != null && connectStatusText != null) {
                connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                internetStatusBar.setVisibility(View.VISIBLE);
                isConnectFailed = false;
            }
        } else if (internetStatusBar != null) {
            // 有网络
            internetStatusBar.setVisibility(View.GONE);
        }
    }

    public boolean isConnectFailed = false;

    /**
     * 处理网络连接结果的弹窗点击事件
     */
    public View.OnClickListener internetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isConnectFailed) { // 如果是重连的点击操作
                // 简单判断是否需要重连
                AccountInfo acc = CoreManager.getAuthCore().getLastLoginAccount();
                if (acc != null && acc.userId != 0) {
                    CoreLifecycle.getImCore().reconnect();
                }
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
                if(getPackageManager().resolveActivity(intent, 0) == null){

                    MLogger.info(this, "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MLogger.error(this, e);
                }
            }
        }
    };

    private Object imStateListener;

    public void initImOnlineState() {
        imStateListener = new Object() {
            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImStateChange(IImLoginClient.ImState state) {
                MLogger.info(this, "onImStateChange = " + state);

                if (internetStatusBar != null && state == IImLoginClient.ImState.Logined) {
                    internetStatusBar.setVisibility(View.GONE);
                    if (isChannelIndicateShown) {
                        channelIndicateLayout.setVisibility(View.VISIBLE);
                    }
                } else if (state == IImLoginClient.ImState.Disconnect || state == IImLoginClient.ImState.Failed) {
                    if (internetStatusBar != null) {
                        internetStatusBar.setVisibility(View.VISIBLE);
                        if (checkNetToast()) {
                            connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_fail);
                            isConnectFailed = true;
                        } else {
                            connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                            isConnectFailed = false;
                        }
                    }
                    if (isChannelIndicateShown) {
                        channelIndicateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLoginSucceed(long uid) {
                MLogger.info(this, "onImLoginSucceed = " + uid);
                if (internetStatusBar != null) {
                    internetStatusBar.setVisibility(View.GONE);
                    if (checkNetToast()) {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_fail);
                        isConnectFailed = true;
                    } else {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                        isConnectFailed = false;
                    }
                }
                if (isChannelIndicateShown) {
                    channelIndicateLayout.setVisibility(View.VISIBLE);
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLoginFail(CoreError coreError) {
                MLogger.info(this, "onImLoginFail = " + coreError);

                if (internetStatusBar != null) {
                    internetStatusBar.setVisibility(View.VISIBLE);
                    if (checkNetToast()) {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_fail);
                        isConnectFailed = true;
                    } else {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                        isConnectFailed = false;
                    }
                    if (isChannelIndicateShown) {
                        channelIndicateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImLogout() {
                MLogger.info(this, "onImLogout");
                if (internetStatusBar != null) {
                    internetStatusBar.setVisibility(View.VISIBLE);
                    if (checkNetToast()) {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_fail);
                        isConnectFailed = true;
                    } else {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                        isConnectFailed = false;
                    }
                    if (isChannelIndicateShown) {
                        channelIndicateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @CoreEvent(clientClass = IImLoginClient.class)
            public void onImKickOff() {
                MLogger.info(this, "onImKickOff");
                if (internetStatusBar != null) {
                    internetStatusBar.setVisibility(View.VISIBLE);
                    if (checkNetToast()) {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_fail);
                        isConnectFailed = true;
                    } else {
                        connectStatusText.setText(com.duowan.mobile.R.string.internet_connect_normal);
                        isConnectFailed = false;
                    }
                    if (isChannelIndicateShown) {
                        channelIndicateLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        CoreManager.addClient(imStateListener);
    }

    /**
     * 切换语音输入
     */
    public void switchBtnVoice() {
        if (isVoiceSupported()) {
            voiceBtnView.setVisibility(View.VISIBLE);
        }
        initVoiceListener();
    }

    /**
     * 初始化语音事件
     */
    public void initVoiceListener() {
        voiceDialog = new DialogHelper(this);
        voiceProgressBar.setMax(30);

        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoiceMode();
            }
        });

        arrowSrcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                isVoiceToggled = !isVoiceToggled;
                if (isVoiceToggled) {
                    dismissView.setVisibility(View.GONE);
                    arrowSrcBtn.setImageResource(com.duowan.mobile.R.drawable.arrow_up_voice);

                    if (Build.VERSION.SDK_INT >= 16) {
                        voiceBtn.setBackground(getContext().getResources().getDrawable(
                                com.duowan.mobile.R.drawable.btn_keyboard));
                    } else {
                        voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                                com.duowan.mobile.R.drawable.btn_keyboard));
                    }

                    voiceChatLayout.setVisibility(View.GONE);
                    isVoiceExpanded = true;
                } else {
                    dismissView.setVisibility(View.VISIBLE);
                    arrowSrcBtn.setImageResource(com.duowan.mobile.R.drawable.arrow_down_voice);
                    if (Build.VERSION.SDK_INT >= 16) {
                        voiceBtn.setBackground(getContext().getResources().getDrawable(
                                com.duowan.mobile.R.drawable.btn_keyboard));
                    } else {
                        voiceBtn.setBackgroundDrawable(getContext().getResources().getDrawable(
                                com.duowan.mobile.R.drawable.btn_keyboard));
                    }
                    voiceChatLayout.setVisibility(View.VISIBLE);
                    isVoiceExpanded = true;
                }

                if (emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
            }
        });

        voiceTouchBtn.setListener(new ImTouchVoiceButton.VoiceTouchListener() {
            private boolean filtered = false;

            @Override
            public void onStart() {
                if (!PermissionUtils.hasRecordAudioPermission(ChatActivity.this)) {
                    ToastUtil.showSimpleTip(ChatActivity.this, getResources().getString(com.duowan.mobile.R.string.str_perssion_tip));
                } else {
                    // 重复点击过滤
                    if (isClickTooFast()) {
                        filtered = true;
                        MLogger.verbose(ChatActivity.this, "dev -- filter  button time is too short");
                        return;
                    } else {
                        filtered = false;
                    }
                    voiceTipText.setText(getResources().getString(com.duowan.mobile.R.string.str_cancel_send_voice));
                    allScreenView.setVisibility(View.VISIBLE);
                    if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getCore(Im1v1MsgCore.class).loadLocalMsgs();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 开启录音
                                startRecord();
                                handler.post(runnable);

                            }
                        }, 1000);

                    } else {
                        // 开启录音
                        startRecord();
                        handler.post(runnable);
                    }
                }
            }

            @Override
            public void onEnd(boolean isCancel) {
                if (!PermissionUtils.hasRecordAudioPermission(ChatActivity.this)) {
                    ToastUtil.showSimpleTip(ChatActivity.this, getResources().getString(com.duowan.mobile.R.string.str_perssion_tip));
                } else {
                    if (dialogManager != null) {
                        voiceDialog.dismissDialog();
                    }
                    voiceTipText.setText(getResources().getString(com.duowan.mobile.R.string.str_press_say_voice));
                    voiceTimeText.setText("");
                    allScreenView.setVisibility(View.GONE);
                    // stat click time
                    long currentTimeStamp = System.currentTimeMillis();
                    lastClickTime = currentTimeStamp;
                    if (!filtered) {
                        // 结束录音
                        stopRecord(isCancel);
                        handler.removeCallbacks(runnable);
                        voiceProgressBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onSlideOut() {
                if (!PermissionUtils.hasRecordAudioPermission(ChatActivity.this)) {
                    ToastUtil.showSimpleTip(ChatActivity.this, getResources().getString(com.duowan.mobile.R.string.str_perssion_tip));
                } else {
                    voiceTipText.setText(getResources().getString(com.duowan.mobile.R.string.str_cancel_send_voice));

                    voiceDialog.showImVoiceDialogDefault(ChatActivity.this, "松手取消发送");
                }
            }

            @Override
            public void onSlideIn() {
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
                voiceTipText.setText(getResources().getString(com.duowan.mobile.R.string.str_cancel_send_voice));
            }
        });
    }

    // 开始录音
    protected abstract void startRecord();

    protected abstract void stopRecord(boolean isCancel);

    private void updateVoiceVisibility() {
        if (isVoiceSupported()) {
            voiceBtnView.setVisibility(View.VISIBLE);
        } else {
            voiceBtnView.setVisibility(View.GONE);
            if (voiceChatLayout.getVisibility() == View.VISIBLE) {
                voiceChatLayout.setVisibility(View.GONE);
            }
            arrowSrcBtn.setVisibility(View.GONE);
        }
    }

    // 30s time up
    int voiceSeconds = 0;

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            voiceSeconds = voiceProgressBar.getProgress() + 1;
            if (voiceSeconds > 20 && voiceSeconds <= 30) {
                voiceTimeText.setText("00:0" + (30 - voiceSeconds));
            } else if (voiceSeconds == 20) {
                voiceTimeText.setText("00:" + (30 - voiceSeconds));
            }

            voiceProgressBar.setProgress(voiceSeconds);
            handler.postDelayed(runnable, 1000);
            if (voiceSeconds >= 31) {
                voiceTouchBtn.reset();
                stopRecord(true);
                ToastUtil.showSimpleTip(ChatActivity.this, getResources().getString(com.duowan.mobile.R.string.str_voice_times_up));
                voiceProgressBar.setProgress(0);
                voiceTimeText.setText("");
                voiceTipText.setText(getResources().getString(com.duowan.mobile.R.string.str_press_say_voice));
                allScreenView.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                stopRecord(true);
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
            }
        }
    };

    public long INTERVAL = 500L;
    public long lastClickTime = 0L;
}
