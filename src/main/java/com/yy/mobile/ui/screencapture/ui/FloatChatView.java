/*
 * Runs a draggable floating chat window over a live broadcast, fed by a PublicChatController whose
 * callbacks pass filtered channel messages into a list adapter and a one-line preview of the
 * newest message. The window switches between two layouts. One shows the bottom input area at chat
 * height and lets the window take focus. The other shows the content area at menu-bar height and
 * is not focusable. Each switch writes the inherited layoutParams and then applies them with
 * updateLayout(). The view registers with CoreManager on construction so it receives online-count
 * events, and removes itself in detach(). It also holds an event subscription from attach() to
 * detach(). Typed text is wrapped with the user's noble, guard, medal and combo details and sent
 * through FairChatContract.
 */
package com.yy.mobile.ui.screencapture.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.EventCenter;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.ui.basicvideomodel.ChatMessageAdapter;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.model.PublicChatMergeModel;
import com.yy.mobile.ui.publicchat.model.PublicChatViewCallback;
import com.yy.mobile.ui.screencapture.CaptureConstant;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.increasegrade.IncreaseGradeProtocols;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FloatChatView extends FloatWindow {
    private static final String TAG = "FloatChatView";
    private EditText inputEditText;
    private View rootView;
    private RelativeLayout bottomLayout;
    private RelativeLayout contentLayout;
    private ListView chatListView;
    private Button arrowButton;

    /**
     * One optional decimal digit for counts above 10000. For example, 25678 gives 2.5678, which
     * formats as "2.6".
     */
    private final DecimalFormat countFormat = new DecimalFormat("#.#");
    private TextView onlineCountView;
    private TextView chatTextView;
    private RecycleImageView emotionImageView;
    private PublicChatController chatPresenter;
    private ChatMessageAdapter chatAdapter;
    /**
     * Set while the user is scrolling or is parked away from the newest item. While it is true,
     * flushChatData leaves the list contents alone so the user's position is kept.
     */
    private boolean userScrolling = false;
    /**
     * When true, the bottom input layout is shown and the window is focusable at chat height. When
     * false, the content layout is shown and the window is non-focusable at menu-bar height. It
     * starts true, and attach() flips it.
     */
    private boolean collapsed = true;

    public FloatChatView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The controller is created here but only gets its context and callback in createView(),
        // so no messages reach this view before then.
        chatPresenter = new PublicChatController(new PublicChatMergeModel());
        // Registers this object for CoreManager events such as updateCurrentChannelOnlineCount.
        // detach() removes the registration.
        CoreManager.addClient(this);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_float_chat, null);
        chatListView = (ListView) rootView.findViewById(R.id.basic_live_plugin_chat_screen);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layout_bottom);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_content);
        chatTextView = (TextView) rootView.findViewById(R.id.tv_chat_content);
        emotionImageView = (RecycleImageView) rootView.findViewById(R.id.noble_emotion);
        inputEditText = (EditText) rootView.findViewById(R.id.et_input_text);
        enableDrag(rootView.findViewById(R.id.layout_drag));
        // The context must be set with init() before setView() hands over the callback. The
        // adapter is created right after, and callbacks that arrive before it exists are skipped
        // by the null checks further down.
        chatPresenter.init(getContext());
        chatPresenter.setView(chatDataListener);
        chatAdapter = new ChatMessageAdapter(getContext());
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);
        if (!"Meitu M4".equals(Build.MODEL)) {
            chatListView.setVerticalFadingEdgeEnabled(true);
        }
        // At this point the adapter is empty, so this call does nothing. It only takes effect once
        // messages arrive.
        scrollToBottom();
        if (Build.VERSION.SDK_INT >= 9) {
            chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        rootView.findViewById(R.id.btn_float_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLogger.info(this, "wahahfloat click send");
                String messageContent = inputEditText.getText().toString();
                // Empty input sends nothing and reports nothing. Otherwise the two statistic
                // actions are reported, the message is sent, and the field is cleared.
                if (!TextUtils.isEmpty(messageContent)) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0012");
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0015");
                    sendEmotionMessage(messageContent);
                    inputEditText.setText("");
                }
            }
        });
        arrowButton = (Button) rootView.findViewById(R.id.btn_arrow);
        rootView.findViewById(R.id.layout_drag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch more than 10 px outside the root view's bounds switches the window to
                // its non-focusable content layout, but only from the focusable state. Returning
                // false leaves the event unconsumed.
                if (event.getX() < -10 || event.getY() < -10 || event.getX() >= rootView.getWidth() + 10 || event
                        .getY() >= rootView.getHeight() + 10) {
                    if (collapsed) {
                        togglePanel();
                    }
                }
                return false;
            }
        });

        onlineCountView = (TextView) rootView.findViewById(R.id.txt_online);
        updateOnlineCount();
        return rootView;
    }

    /**
     * Each call flips collapsed, swaps which of the two layouts is visible, sets the window's
     * focus flag and height, and reports two statistic actions. It then calls updateLayout() so
     * the edited layoutParams take effect.
     */
    private void togglePanel() {
        if (collapsed) {
            collapsed = false;
            arrowButton.setBackgroundResource(R.drawable.bg_mr_list_up_selector);
            bottomLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            Context mContext = getContext();
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0011");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0014");
        } else {
            collapsed = true;
            arrowButton.setBackgroundResource(R.drawable.bg_mr_list_down_selector);
            bottomLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            layoutParams.flags = 0;
            Context mContext = getContext();
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.menu_chat_height);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0010");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0013");
        }
        updateLayout();
    }

    @Override
    public void attach() {
        super.attach();
        // collapsed starts true, so the first attach switches the window to the non-focusable
        // content layout.
        if (collapsed) {
            togglePanel();
        }
        // Each UcIntoChannelResp event is delivered on the main thread and logged, and stream
        // errors are logged as warnings. The subscription is kept so detach() can dispose it.
        onlineCountDisposable = EventCenter.getDefault().register(IncreaseGradeProtocols.UcIntoChannelResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<IncreaseGradeProtocols.UcIntoChannelResp>() {
                            @Override
                            public void accept(@NonNull IncreaseGradeProtocols.UcIntoChannelResp ucIntoChannelResp) {
                                logResponse(ucIntoChannelResp);
                            }

                            public void logResponse(@NonNull IncreaseGradeProtocols.UcIntoChannelResp response) {
                                MLogger.info(TAG, "CloseTeamUpResp UcIntoChannelResp %s", response.toString());
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                MLogger.warn(TAG, "UcIntoChannelResp error", throwable);
                            }
                        }
                );

    }

    /**
     * Bridges the controller to this view. The marquee hooks are left empty and report a height of
     * 0. Message lists go to flushChatData, and gift and merge updates go to the adapter.
     */
    private PublicChatViewCallback chatDataListener = new PublicChatViewCallback() {
        @Override
        public void setMarqueeVisible(boolean visible) {

        }

        @Override
        public void setLoopEnabled(boolean enable) {

        }

        @Override
        public void setMarqueeState(boolean isMarqueeEnabled, int lineCount) {

        }

        @Override
        public int getMarqueeHeight(boolean multiLine) {
            return 0;
        }

        @Override
        public void showMessages(ConcurrentLinkedQueue<ChannelMessage> msgs) {
            flushChatData(msgs);
        }

        @Override
        public void showGiftMessage(GiftChannelMessage msg) {
            updateGiftDrawable(msg);
        }

        @Override
        public void showMergeMessage(MergeChannelMessage msg) {
            updateMergeMessage(msg);
        }

        @Override
        public void updateLayoutParams(RelativeLayout.LayoutParams lp) {
        }
    };

    private Disposable onlineCountDisposable = null;

    /**
     * The preview shows the last element of the queue, which is reached through toArray() because
     * the queue has no tail accessor. An empty or null queue leaves the preview as it was.
     */
    private void showLatestMessage(ConcurrentLinkedQueue<ChannelMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        ChannelMessage message = (ChannelMessage) msgs.toArray()[msgs.size() - 1];
        // The emoticon image is hidden first, so a previous message's image does not stay on
        // screen when the newest message has none.
        emotionImageView.setVisibility(View.GONE);
        if (message.channel_message_type == ChannelMessage.ChannelMsgType.NOBLEEMOTION_MESSAGE_TYPE) {
            // A noble emoticon needs a positive noble level and a valid gif URL. When both hold,
            // the message text is blanked so only the image shows.
            if (message.nobleLevel > 0 && ImageLoader.isValidUrl(message.gifUri)) {
                emotionImageView.setVisibility(View.VISIBLE);
                message.text = "";
                ImageLoader.getInstance().loadImage(message.gifUri, this.emotionImageView, DecodeOptions.defaultOptions(), 0, 0);
            }
        }
        if (message.spannable != null) {
            try {
                chatTextView.setText(message.spannable);
                // For gift messages, the text view is tagged with the gift type id and held weakly
                // by the message, which gives later gift updates a target for this view.
                if (message instanceof GiftChannelMessage) {
                    chatTextView.setTag(new StringBuilder().append("").append(((GiftChannelMessage) message).giftTypeId).toString());
                    message.spannableTarget = new WeakReference(this.chatTextView);
                }
            } catch (Throwable e) {
                if (!TextUtils.isEmpty(message.text)) {
                    chatTextView.setText(message.text);
                }
                MLogger.errorWithStack(this, "getView", e);
            }
        } else if (!TextUtils.isEmpty(message.text)) {
            chatTextView.setText(message.text);
        }
        // The preview line is made non-interactive, and the content layout is disabled as well.
        chatTextView.setLongClickable(false);
        chatTextView.setClickable(false);
        contentLayout.setClickable(false);
        contentLayout.setEnabled(false);
    }

    private void updateOnlineCount() {
        long count = CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount();
        // Counts above 10000 are shown in units of 10000 with a "W" suffix. 10000 itself shows as
        // "10000在线", and a negative count shows as "0在线".
        if (count > 10000) {
            onlineCountView.setText(new StringBuilder().append(countFormat.format((double) count / 10000.0)).append("W在线").toString());
        } else {
            onlineCountView.setText(new StringBuilder().append(count < 0 ? 0 : count).append("在线").toString());
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public
    void updateCurrentChannelOnlineCount(int currentCount, TreeMap<Long, Integer> onlineCount) {
        updateOnlineCount();
    }

    private void sendEmotionMessage(String content) {
        String fansLevel;
        String medal;
        boolean isCBA = false;
        FairChatContract.FairChatConfig config = new FairChatContract.FairChatConfig();
        config.mSubtitle = content;
        // mCount is the shown length of the raw user text. mSubtitle is replaced further below by
        // the built message.
        config.mCount = EmoticonHandler.countLength(config.mSubtitle);
        String sid = String.valueOf(CoreManager.getCore(IAuthCore.class).getUserId());
        int guardLevel = 0;

        // Without current medal info, the medal and fans level are empty strings and isCBA stays
        // false.
        if (TreasureMedalHelper.getCurrentMedalInfo() != null) {
            medal = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
            fansLevel = TreasureMedalHelper.getCurrentMedalInfo().actualFansLevel;
            isCBA = TreasureMedalHelper.getCurrentMedalInfo().isCBA;
        } else {
            medal = "";
            fansLevel = "";
        }
        CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());

        long timeOffset;
        int comboLevel = 0;
        // guardLevel and comboLevel each stay 0 unless timeDiff from the current time to the
        // matching due time is negative. This means the two levels are checked independently.
        if (cavalierInfo != null) {
            timeOffset = DateFormatter.timeDiff(DateFormatter.currentTime(), cavalierInfo.dueTime);
            if (timeOffset < 0) {
                guardLevel = cavalierInfo.medalLevel;
            }
            timeOffset = DateFormatter.timeDiff(DateFormatter.currentTime(), cavalierInfo.comboDueTime);
            if (timeOffset < 0) {
                comboLevel = cavalierInfo.comboLevel;
            }
        }

        int nobleLevel = 0;
        // The noble level is preferred. The act noble type is used only when the level is not
        // positive, and 0 is used when the noble info is empty.
        if (!EntIdentity.isNobleInfoEmpty()) {
            if (EntIdentity.nobleInfo.level > 0) {
                nobleLevel = EntIdentity.nobleInfo.level;
            } else if (EntIdentity.nobleInfo.actNobleType > 0) {
                nobleLevel = EntIdentity.nobleInfo.actNobleType;
            }
        }

        String reportId = null;
        // A like-lamp report id is requested only when the config is enabled. Otherwise null is
        // passed to the message builder.
        if (config.mEnabled) {
            reportId = CoreManager.getCore(LikeLampClient.class).getReportId(content);
        }

        ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).getMedal(CoreManager.getAuthCore().getUserId());
        // A missing act medal is replaced with an empty one, so the builder always receives
        // non-null level and url values.
        if (actMedalInfo == null) {
            actMedalInfo = new ActMedalInfo("", "");
        }
        MobileLiveMessageBuilder.MessageParams params = new MobileLiveMessageBuilder.MessageParams(nobleLevel, sid, fansLevel, medal, guardLevel, reportId,
                actMedalInfo.level, actMedalInfo.url, isCBA);
        // The combo level is only added to the message tail when it is positive.
        if (comboLevel > 0) {
            params.tailMap.put("comboTaskLevel", Integer.toString(comboLevel));
        }
        config.mSubtitle = MobileLiveMessageBuilder.buildMessage(content,
                params);
        // The config carries the built message as its subtitle and the raw-text length as its
        // count. The same built message becomes the hint text.
        CoreManager.getCore(FairChatContract.class).sendMessage(config);
        CoreManager.getCore(FairChatContract.class).setHintText(config.mSubtitle);
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window type follows the same API-level and manufacturer rules as the exit panel's
        // window.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 24) {
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") && Build.VERSION.SDK_INT == 25) {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") &&
                    Build.VERSION.SDK_INT == 24) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else { // 4.4以下
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = 1;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The window is centred horizontally within the shorter screen side. For example, with a
        // 1080×1920 screen and a chat width of 600 px, x = (1080 − 600) / 2 = 240. y =
        // statusBarHeight places it just below the status bar.
        int maxLength = Math.min(CaptureConstant.screenWidth, CaptureConstant.screenHeight);
        Context mContext = getContext();
        // No FLAG_NOT_FOCUSABLE is set here, so the window starts focusable. togglePanel() changes
        // this on the first attach.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.x = (maxLength - mContext.getResources().getDimensionPixelSize(R.dimen.menu_chat_width)) / 2;
        params.y = CaptureConstant.statusBarHeight;
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.menu_chat_width);
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.menu_chat_height);
        return params;
    }

    @Override
    public void detach() {
        // The CoreManager client and the event subscription are released before the base class
        // detaches the window.
        CoreManager.removeClient(this);
        if (onlineCountDisposable != null && !onlineCountDisposable.isDisposed()) {
            onlineCountDisposable.dispose();
        }
        super.detach();
    }

    /**
     * Moves the selection to the last item. This is a no-op before createView() has run or while
     * the adapter is empty.
     */
    public void scrollToBottom() {
        if (chatListView != null && chatAdapter != null) {
            final int count = chatAdapter.getCount();
            if (count > 0) {
                chatListView.setSelection(count - 1);
            }
        }
    }

    public void flushChatData(
            ConcurrentLinkedQueue<ChannelMessage> msgs) {
        // Only common and subscribe messages are kept. The list is replaced and scrolled to the
        // end only while the user is not scrolling, but the preview line is always updated.
        ConcurrentLinkedQueue<ChannelMessage> channelMsgs = filterMessages(msgs);
        if (chatAdapter != null && !userScrolling) {
            chatAdapter.replaceMessages(channelMsgs);
            scrollToBottom();
        }
        showLatestMessage(channelMsgs);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Flinging or touch-scrolling marks the user as scrolling. Going idle clears the mark
            // only if the last item is visible. For example, with 50 items, a last visible
            // position of 49 clears it, while 45 keeps it set.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    userScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        userScrolling = false;
                    } else {
                        userScrolling = true;
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    userScrolling = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Builds a new queue in the input's iteration order, holding only common and subscribe
     * messages. The input queue is not modified.
     */
    private ConcurrentLinkedQueue<ChannelMessage> filterMessages(ConcurrentLinkedQueue<ChannelMessage> msgs) {
        ConcurrentLinkedQueue<ChannelMessage> channelMsgs = new ConcurrentLinkedQueue<>();
        for (ChannelMessage msg : msgs) {
            if (msg.channel_message_type == ChannelMessage.ChannelMsgType.COMMON_MESSAGE_TYPE || msg.channel_message_type == ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE) {
                channelMsgs.add(msg);
            }
        }

        return channelMsgs;
    }

    /**
     * Does nothing until createView() has created the adapter.
     */
    public void updateGiftDrawable(GiftChannelMessage msg) {
        if (chatAdapter != null) {
            chatAdapter.updateGiftMessage(msg);
        }
    }

    /**
     * Does nothing until createView() has created the adapter.
     */
    public void updateMergeMessage(MergeChannelMessage msg) {
        if (chatAdapter != null) {
            chatAdapter.updateMergeMessage(msg);
        }
    }
}
