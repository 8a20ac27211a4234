/*
 * Shows a live channel's public chat in one or two list views, kept in step with batches pushed by
 * a PublicChatController. The controller calls back through chatBroadcastListener.showMessages,
 * which records one-time tip preferences and then calls flushChatData. flushChatData stores the
 * queue and, depending on showMode, either splits gift and flower messages into the gift list and
 * the rest into the chat list, or puts everything in the chat list. The scroll listeners set
 * per-list flags that stop non-forced batches from moving a list the user has scrolled, and
 * runnables clear those flags five seconds later. A model and controller set through the setters
 * before onCreate are reused; otherwise onCreate builds them, and the revenue marquee in
 * onCreateView shares the same model.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardClient;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicvideomodel.ChatMessageAdapter;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelTemplate;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveBasicInfoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveChatMessageComponentBehavior;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowTemplate;
import com.yy.mobile.ui.profile.ProfilePopupHelper;
import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.publicchat.model.PublicChatMergeModel;
import com.yy.mobile.ui.publicchat.model.PublicChatViewCallback;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.statistic.StatisticApi;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 手机直播公屏聊天组件，按显示模式合并或拆分礼物与聊天消息
 */
public class MobileLiveChatMessageComponent extends Component implements MobileLiveChatMessageComponentBehavior {
    /**
     * Wait after the user leaves a list away from its bottom before auto-follow resumes;
     * tipsFinish uses the same wait before showing deferred filter tips.
     */
    public static final int RESUME_DELAY_MS = 5000;
    /**
     * Preference key read once in onCreate; later mode changes arrive through
     * onChangeChannelMessageShowMode and are not written back here.
     */
    public static final String SHOW_MODE_KEY = "channel_message_show_mode";
    /**
     * flushChatData compares these with ==, so any mode value other than SHOW_MODE_SPLIT renders
     * as combined.
     */
    public static int SHOW_MODE_COMBINED = 0;
    public static int SHOW_MODE_SPLIT = 1;

    /**
     * In combined mode this adapter holds every message, in split mode only non-gift ones; it also
     * receives incremental gift and merge updates in both modes.
     */
    private ChatMessageAdapter chatAdapter;
    /**
     * Filled only in split mode and emptied on every combined-mode flush.
     */
    private ChatMessageAdapter giftAdapter;

    /**
     * Set when the filter-tips trigger fires while the fullscreen tips component is showing;
     * tipsFinish consumes it.
     */
    private boolean filterTipsPending = false;
    private int showMode = SHOW_MODE_COMBINED;
    /**
     * While a flag is true, non-forced flushes leave that list's contents and position alone.
     */
    private boolean chatUserScrolling = false;
    private boolean giftUserScrolling = false;
    /**
     * When true, the revenue marquee can't be toggled and onDestroy keeps the chat controller
     * alive.
     */
    private boolean isEnlarged = false;

    private ListView giftListView;
    private ListView chatListView;
    private TextView noGiftsView;

    private SlidableRelativeLayout slidableLayout;
    private RelativeLayout rootView;


    protected LinearLayout revenueView;
    protected PublicChatRevenueController revenueController;

    /**
     * Becomes false when a controller was already set before onCreate, which makes onViewCreated
     * pause that controller.
     */
    private boolean isFirstCreate = true;
    /**
     * Last queue passed to flushChatData, kept so a mode change can re-render it without waiting
     * for the next batch.
     */
    private ConcurrentLinkedQueue<ChannelMessage> pendingMessages;

    AbsListView.OnScrollListener giftScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        giftUserScrolling = false;
                        getHandler().removeCallbacks(giftResumeRunnable);
                    } else {
                        giftUserScrolling = true;
                        getHandler().removeCallbacks(giftResumeRunnable);
                        getHandler().postDelayed(giftResumeRunnable, RESUME_DELAY_MS);
                    }

                    break;
                // Touch and fling mark the list as user-driven so batches arriving mid-gesture
                // don't replace its rows.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    giftUserScrolling = true;

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    giftUserScrolling = true;

                    break;
            }
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {


        }
    };


    /**
     * Same logic as the gift listener, applied to the chat list and its own flag and runnable.
     */
    AbsListView.OnScrollListener chatScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        chatUserScrolling = false;
                        getHandler().removeCallbacks(chatResumeRunnable);
                    } else {
                        chatUserScrolling = true;
                        getHandler().removeCallbacks(chatResumeRunnable);
                        getHandler().postDelayed(chatResumeRunnable, RESUME_DELAY_MS);
                    }

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    chatUserScrolling = true;

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    chatUserScrolling = true;

                    break;
            }
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {


        }
    };

    /**
     * Only clears the flag; the list itself jumps to the bottom on the next flush, not here.
     */
    private Runnable chatResumeRunnable = new Runnable() {
        @Override
        public void run() {
            chatUserScrolling = false;

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51001", "0049");
        }
    };

    /**
     * Gift-list counterpart of chatResumeRunnable; it reports the same statistic action.
     */
    private Runnable giftResumeRunnable = new Runnable() {
        @Override
        public void run() {
            giftUserScrolling = false;

            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51001", "0049");

        }
    };

    protected PublicChatBaseModel chatModel;
    protected PublicChatController publicChatController;


    public static MobileLiveChatMessageComponent newInstance() {
        MobileLiveChatMessageComponent fragment = new MobileLiveChatMessageComponent();
        return fragment;
    }

    /**
     * Keeps an injected model or controller and only creates defaults when none was set; init and
     * setView run in both cases so the controller always reports to this component's callback.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);


        if (chatModel == null) {
            chatModel = new PublicChatMergeModel();
        }
        if (publicChatController == null) {
            publicChatController = new PublicChatController(chatModel);
        } else {
            isFirstCreate = false;
        }

        publicChatController.init(getContext());
        publicChatController.setView(chatBroadcastListener);



        // Defaults to combined when the preference was never written.
        showMode = CommonPrefs.getInstance().getInt(SHOW_MODE_KEY, SHOW_MODE_COMBINED);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before initView, which binds adapters and listeners to them.
        rootView = (RelativeLayout) inflater.inflate(R.layout.mobile_live_chat_message, container, false);


        giftListView = (ListView) rootView.findViewById(R.id.lv_live_plugin_gift);
        chatListView = (ListView) rootView.findViewById(R.id.basic_live_plugin_chat_screen);
        noGiftsView = (TextView) rootView.findViewById(R.id.tv_no_gifts);

        slidableLayout = (SlidableRelativeLayout) rootView.findViewById(R.id.rl_chatlist_layout);


        initView();


        // The revenue marquee is optional in the layout; without it, revenueController stays null
        // and every later use of it is skipped.
        revenueView = (LinearLayout) rootView.findViewById(R.id.public_chat_revenue);
        if (null != revenueView) {
            showRevenueMarque(true);
            // Normally already set in onCreate; building it here ensures the revenue controller
            // always gets a model.
            if (chatModel == null) {
                chatModel = new PublicChatMergeModel();
            }
            revenueController = new PublicChatRevenueController(chatModel);
            revenueController.attach(getActivity());
            revenueController.attachView(savedInstanceState, revenueView);

            // The marquee width is set first from the layout params, then overwritten with the
            // view's current width once it has been laid out.
            int width = slidableLayout.getLayoutParams().width;
            revenueController.setMarqueWidth(width);
            if (slidableLayout != null && slidableLayout.getWidth() > 0) {
                width = slidableLayout.getWidth();
                revenueController.setMarqueWidth(width);
            }
        }
        return rootView;

    }

    /**
     * Changes the root height in place through its existing layout params and passes the same
     * number to the revenue controller when one exists.
     */
    protected void setLayoutHeight(int height) {
        ViewGroup.LayoutParams llp = rootView.getLayoutParams();
        llp.height = height;
        rootView.setLayoutParams(llp);
        if (null != revenueController) {
            revenueController.setMarqueWidth(height);
        }
    }

    /**
     * Waits one second on the handler before asking the chat controller to refresh like settings
     * after login roles arrive.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo channelUserInfo, boolean isFullScreen) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                publicChatController.refreshLikeSettings();
            }
        }, 1000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isEnlarged) {
        }
        // A reused controller is paused when the view is rebuilt.
        if (!isFirstCreate) {
            publicChatController.pause();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Scales the chat area to cover the visible window. Example in portrait: display 1080x1920,
     * rect.top 60, density 3: height 1860, chatWidth 1080-420=660, scale 1.076, list 710 by
     * (1860*660/1080=1136)*1.076=1222, ratio 1080/660/1.076≈1.52, so 710*1.52 spans the 1080
     * width.
     */
    private void enLargeCommonScreen() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Rect rect = new Rect();

        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        slidableLayout.setBackgroundColor(Color.parseColor("#cc000000"));


        // The top of the visible frame is treated as the title bar height and subtracted from the
        // display height.
        int titleBarHeight = rect.top;

        int decorVisibleHeight = display.getHeight() - titleBarHeight;
        int decorVisibleWidth = display.getWidth();


        int chatWidth;
        if (!isLandScape()) {
            chatWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 140);
        } else {
            // In landscape, the chat width is fixed at 300dp instead of being derived from the
            // screen width.
            ViewGroup.LayoutParams llp = slidableLayout.getLayoutParams();
            chatWidth = DensityUtils.dip2px(getContext(), 300);
            llp.width = chatWidth;
        }

        float scale = 1.47f;
        if (isLandScape()) {
            scale = 1.47f;
        } else {
            scale = 1.076f;
        }


        // The height keeps the window's aspect ratio; the integer product is divided before
        // scaling, so fractions are dropped before multiplying.
        ViewGroup.LayoutParams changlp = new RelativeLayout.LayoutParams((int) (chatWidth * scale), (int) ((decorVisibleHeight * chatWidth / decorVisibleWidth) * scale));
        chatListView.setLayoutParams(changlp);

        // -1 is MATCH_PARENT in both directions, letting the slidable layout fill its parent.
        ViewGroup.LayoutParams llp = new RelativeLayout.LayoutParams(-1, -1);
        slidableLayout.setLayoutParams(llp);


        // Chosen so that chatWidth*scale multiplied by ratio equals decorVisibleWidth.
        float ratio = (float) decorVisibleWidth / chatWidth / scale;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(slidableLayout, "ScaleX", 1.0f, ratio);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(slidableLayout, "ScaleY", 1.0f, ratio);
        AnimatorSet motionSet = new AnimatorSet();
        motionSet.playTogether(animatorX, animatorY);
        // Zero duration applies the scale at once; the pivot at 0,0 makes the view grow right and
        // down from its top-left corner.
        motionSet.setDuration(0);


        slidableLayout.setPivotX(0);
        slidableLayout.setPivotY(0f);
        motionSet.start();

    }


    private void initView() {

        // Separate adapters let each list keep its own rows, scroll flag and resume timer.
        giftAdapter = new ChatMessageAdapter(getActivity());
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnScrollListener(giftScrollListener);

        chatAdapter = new ChatMessageAdapter(getActivity());
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(chatScrollListener);

        // Fading edges are enabled except on devices whose model string contains the checked
        // substring.
        if (!Build.MODEL.contains("Meitu")) {
            chatListView.setVerticalFadingEdgeEnabled(true);
            giftListView.setVerticalFadingEdgeEnabled(true);
        }


        // These return early when the adapter reports no items.
        scrollToBottom();
        scrollGiftToBottom();
        // Over-scroll glow is disabled on API levels where setOverScrollMode exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            giftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }


    }

    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onChangeChannelMessageShowMode(int mode) {
        // Re-renders the last batch with forceRefresh so even a list the user scrolled switches
        // layout; before any batch arrives, only the field changes.
        showMode = mode;

        if (pendingMessages != null) {
            flushChatData(pendingMessages, true);
        }

    }

    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onShowRevenueMarque(boolean isShow) {
        showRevenueMarque(isShow);
    }

    private void showRevenueMarque(boolean show) {
        // Ignored while enlarged or when the layout has no revenue view.
        if (isEnlarged || null == revenueView) {
            return;
        }

        if (show) {
            revenueView.setVisibility(View.VISIBLE);
        } else {
            revenueView.setVisibility(View.GONE);
        }


    }


    /**
     * With 12 items this selects position 11; empty or unbound lists are left alone.
     */
    public void scrollGiftToBottom() {
        if (giftListView == null || giftAdapter == null
                || giftAdapter.getCount() <= 0)
            return;

        giftListView.setSelection(giftAdapter.getCount() - 1);
    }

    public void scrollToBottom() {
        if (chatListView == null || chatAdapter == null
                || chatAdapter.getCount() <= 0)
            return;

        chatListView.setSelection(chatAdapter.getCount() - 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Adapters are nulled so late callbacks such as showGiftMessage, which check for null, do
        // nothing.
        if (chatAdapter != null) {
            chatAdapter.destory();
            chatAdapter = null;
        }


        if (giftAdapter != null) {
            giftAdapter.destory();
            giftAdapter = null;
        }

        // An enlarged component leaves the controller running.
        if (null != publicChatController && !isEnlarged) {
            publicChatController.destroy();
        }

        if (null != revenueController) {
            revenueController.release();
        }
    }

    /**
     * Opens the profile popup for the number carried by the event.
     */
    @CoreEvent(clientClass = IAnchorInfoCardClient.class)
    public void onShowPersonCard(long yyNo) {
        ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, yyNo, getActivity().getSupportFragmentManager());
    }

    public void flushChatData(ConcurrentLinkedQueue<ChannelMessage> pendingMessages, boolean forceRefresh) {
        // Stored before the visibility check, so a hidden component still remembers the newest
        // batch.
        this.pendingMessages = pendingMessages;
        MLogger.info(this, "checkActivityValid():" + checkActivityValid() + " getUserVisibleHint():" + getUserVisibleHint() + " isResumed():" + isResumed());
        // && binds tighter than ||, so rendering happens when the activity is valid and visible,
        // or whenever LastChosenGame.isActive() is true.
        if (checkActivityValid() && getUserVisibleHint() || LastChosenGame.isActive()) {
            if (showMode == SHOW_MODE_SPLIT) {//拆分，礼物队列和聊天分开
                giftListView.setVisibility(View.VISIBLE);

                ConcurrentLinkedQueue<ChannelMessage> tempGiftMessage = new ConcurrentLinkedQueue<ChannelMessage>();
                ConcurrentLinkedQueue<ChannelMessage> tempChatMessage = new ConcurrentLinkedQueue<ChannelMessage>();
                // Example: [chat, gift, chat, flower] gives two gift messages and two chat
                // messages, in their original order.
                for (ChannelMessage channelMessage : pendingMessages) {
                    if (channelMessage instanceof GiftChannelMessage
                            || channelMessage instanceof FlowerChinneMessage) {
                        tempGiftMessage.add(channelMessage);
                    } else {
                        tempChatMessage.add(channelMessage);
                    }
                }

                // Each list is checked separately, so a scrolled chat list can stay put while the
                // gift list still updates.
                if (chatAdapter != null && (forceRefresh || !chatUserScrolling)) {
                    chatAdapter.replaceMessages(tempChatMessage);
                    scrollToBottom();
                }
                if (giftAdapter != null && (forceRefresh || !giftUserScrolling)) {
                    giftAdapter.replaceMessages(tempGiftMessage);
                    scrollGiftToBottom();
                }

                // The empty hint follows this batch's partition even when the gift adapter skipped
                // the update because the user was scrolling.
                noGiftsView.setVisibility(tempGiftMessage.size() == 0 ? View.VISIBLE : View.GONE);

            } else {
                // The whole queue goes to the chat list; the gift adapter is then emptied whatever
                // its scroll state.
                if (chatAdapter != null && (forceRefresh || !chatUserScrolling)) {
                    chatAdapter.replaceMessages(pendingMessages);
                    scrollToBottom();
                }

                if (giftAdapter != null) {
                    giftAdapter.replaceMessages(new ConcurrentLinkedQueue<ChannelMessage>());
                }

                giftListView.setVisibility(View.GONE);
                noGiftsView.setVisibility(View.GONE);

            }


        }

    }

    /**
     * Returns false when the activity check fails.
     */
    private boolean isLandScape() {
        return checkActivityValid() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Passed to the controller in onCreate; the four marquee methods do nothing, and
     * getMarqueeHeight returns the slidable layout's params width, or 0 before the view exists.
     */
    private PublicChatViewCallback chatBroadcastListener = new PublicChatViewCallback() {
        @Override
        public void updateLayoutParams(RelativeLayout.LayoutParams layoutParams) {

        }

        @Override
        public void setMarqueeVisible(boolean isShow) {

        }

        @Override
        public void setLoopEnabled(boolean isEnable) {

        }

        @Override
        public void setMarqueeState(boolean set, int time) {

        }

        @Override
        public int getMarqueeHeight(boolean isFullScreen) {
            if (slidableLayout != null) {
                return slidableLayout.getLayoutParams().width;
            }
            return 0;
        }

        @Override
        public void showMessages(ConcurrentLinkedQueue<ChannelMessage> tmpQueue) {

            // The enlarge tip fires once per preference store, only on a batch of exactly 10
            // messages; it marks the preference, reports an action and tells clients to hide the
            // dual-camera guide.
            if (tmpQueue.size() == 10 &&
                    !CommonPrefs.getInstance().getBoolean("HAS_SHOWN_ENLARGE_COMMONSCREEN_TIPS", false)) {
                CommonPrefs.getInstance().putBoolean("HAS_SHOWN_ENLARGE_COMMONSCREEN_TIPS", true);

                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0038", "");

                Bundle bundle = new Bundle();
                bundle.putString("TIPS_TYPE", "enlarge");

                CoreManager.notifyClients(IMobileLiveClient.class, "onHideDualCameraGuide");
            }

            // The filter tip needs at least 100 messages and a live time of at least 60 from the
            // basic-info behavior; if fullscreen tips are showing, it is deferred via
            // filterTipsPending.
            if (!CommonPrefs.getInstance().getBoolean("HAS_SHOWN_FILTER_COMMONSCREEN_TIPS", false) && tmpQueue.size() >= 100 && getTemplate().getBehavior(MobileLiveBasicInfoComponentBehavior.class).getLiveTime() >= 60) {
                CommonPrefs.getInstance().putBoolean("HAS_SHOWN_FILTER_COMMONSCREEN_TIPS", true);

                if (getTemplate().getComponent(MobileLiveFullscreenTipsComponent.class).isShowing()) {
                    filterTipsPending = true;
                }
                CoreManager.notifyClients(IMobileLiveClient.class, "onHideDualCameraGuide");
            }

            // Non-forced, so lists the user is scrolling are not replaced.
            flushChatData(tmpQueue, false);
        }

        // Gift updates go to the chat adapter in both modes.
        @Override
        public void showGiftMessage(GiftChannelMessage giftChannelMessage) {
            if (chatAdapter != null) {
                chatAdapter.updateGiftMessage(giftChannelMessage);
            }
        }

        @Override
        public void showMergeMessage(MergeChannelMessage mergeChannelMessage) {
            if (chatAdapter != null) {
                chatAdapter.updateMergeMessage(mergeChannelMessage);
            }
        }
    };

    private void showFilterTips() {

    }

    @Override
    public PublicChatBaseModel getPublicChatBaseModel() {
        return chatModel;
    }

    /**
     * A model set before onCreate is used instead of the default merge model; setting it later
     * does not rebuild the existing controller.
     */
    @Override
    public void setPublicChatBaseModel(PublicChatBaseModel chatBaseModel) {
        this.chatModel = chatBaseModel;
    }

    /**
     * Lets the template mark the enlarged state directly, which also disables marquee toggling and
     * controller teardown.
     */
    @Override
    public void setIsEnlarged(boolean isEnlarged) {
        this.isEnlarged = isEnlarged;
    }

    /**
     * Swipe right enlarges once and sets isEnlarged; swipe left only asks the template to restore
     * and leaves isEnlarged unchanged here. Templates are matched by exact class, so subclasses
     * are not handled.
     */
    SlidableRelativeLayout.SlideListener slideListener = new SlidableRelativeLayout.SlideListener() {
        @Override
        public void onSwipeLeft() {
            MLogger.info(this, "janedoe onSlideLeft");
            if (isEnlarged) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0037");


                if (getTemplate().getCurrentTemplate().getClass() == MobileLiveChannelTemplate.class) {
                    ((MobileLiveChannelTemplate) getTemplate().getCurrentTemplate()).restoreCommonScreen();
                } else if (getTemplate().getCurrentTemplate().getClass() == MobileLiveMShowTemplate.class) {
                    ((MobileLiveMShowTemplate) getTemplate().getCurrentTemplate()).restoreCommonScreen();
                }


            }

        }

        @Override
        public void onSwipeRight() {
            MLogger.info(this, "janedoe onSlideRight");
            if (!isEnlarged) {
                isEnlarged = true;

                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0036");


                if (getTemplate().getCurrentTemplate().getClass() == MobileLiveChannelTemplate.class) {
                    ((MobileLiveChannelTemplate) getTemplate().getCurrentTemplate()).enlargeCommonScreen();
                } else if (getTemplate().getCurrentTemplate().getClass() == MobileLiveMShowTemplate.class) {
                    ((MobileLiveMShowTemplate) getTemplate().getCurrentTemplate()).enlargeCommonScreen();
                }

            }
        }
    };

    @Override
    public PublicChatController getPublicChatController() {
        return publicChatController;
    }

    /**
     * A controller set before onCreate is reused there and marks the component as not
     * first-created.
     */
    @Override
    public void setPublicChatController(PublicChatController publicChatController) {
        this.publicChatController = publicChatController;
    }

    @Override
    public void tipsFinish() {
        // Runs showFilterTips five seconds after the fullscreen tips finish, then clears the flag
        // so it runs once per deferral.
        if (filterTipsPending) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFilterTips();
                }
            }, RESUME_DELAY_MS);

            filterTipsPending = false;
        }
    }
}
