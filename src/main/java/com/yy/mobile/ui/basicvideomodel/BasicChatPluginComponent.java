/*
 * Shows the public chat list for a live or replay room and keeps its size and on-screen position
 * in step with broadcast state, video mode, webview width and the input state. onCreate picks a
 * replay or merge model by modelType and binds a PublicChatController to chatListCallback; the
 * controller then pushes messages, gift and merge updates and layout changes back through that
 * callback. onCreateView inflates the list, sizes it, and for the LIVE type starts a revenue
 * marquee controller on the same model when the revenue view exists. Each write of
 * chatListLayout's params is followed by posting locationUpdater, which broadcasts the list's
 * screen rectangle.
 */
package com.yy.mobile.ui.basicvideomodel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardClient;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.likelamp.ILikeLampComponentBehavior;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.PersonalInfoPopupComponent;
import com.yy.mobile.ui.profile.ProfilePopupHelper;
import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.publicchat.model.PublicChatMergeModel;
import com.yy.mobile.ui.publicchat.model.PublicChatReplayModel;
import com.yy.mobile.ui.publicchat.model.PublicChatViewCallback;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.CustomSwipeTouchRelativeLayout;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.commomscreen.CommonScreen;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.webview.IWebViewClient;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BasicChatPluginComponent extends Component {
    /**
     * Bundle key under which onSaveInstanceState stores modelType, so onCreate can restore it
     * after the fragment is recreated.
     */
    public static final String MODEL_TYPE_KEY = "model_type";
    public static final int UNSET_VALUE = -2;
    /**
     * Delay of 5000 ms after the list comes to rest away from the bottom before idleReporter
     * resumes auto-scroll.
     */
    public static final int SCROLL_IDLE_DELAY_MS = 5 * 1000;
    private static final String TAG = "BasicChatPluginComponent";
    /**
     * Shared by chatPresenter and revenueController; onCreate and onCreateView reuse an existing
     * instance only when it already has the needed subclass, and onDestroy does not clear it.
     */
    protected PublicChatBaseModel chatModel;
    protected PublicChatController chatPresenter;
    /**
     * Ordinal of PublicChatBaseModel.ModelType: REPLAY selects the replay model and the personal
     * info popup, LIVE enables the revenue marquee, and any other value uses the merge model with
     * the marquee hidden.
     */
    protected int modelType;
    protected LinearLayout revenueView;
    protected PublicChatRevenueController revenueController;
    /**
     * Screen size measured as if in portrait: onCreate swaps the display's width and height when
     * created in landscape, so screenWidth is the short side in both orientations.
     */
    private int screenWidth;
    private int screenHeight;
    private CustomSwipeTouchRelativeLayout rootView;
    private ListView chatListView;
    private RelativeLayout chatListLayout;
    private RelativeLayout likeLampTouchView;
    private ChatMessageAdapter chatAdapter;
    /**
     * Cached orientation; locationUpdater and postChatListLocationUpdate do nothing while it is
     * true, and onOrientationChanged keeps it current.
     */
    private boolean landScape;
    private FragmentManager fragmentManager;
    private GestureDetector gestureDetector;
    private int chatListMarginPx;
    /**
     * Last width reported through webviewwidth, capped at half of screenWidth; zero until a report
     * arrives, and getLayoutWidth treats zero as no webview.
     */
    private int webviewWidth;
    /**
     * Starts at 36; initView replaces it with the list's own fading edge length when it turns
     * vertical fading on.
     */
    private int fadingEdgeLength = 36;
    /**
     * Set by onPause and cleared by onResume; onShowPersonCard shows no popup while it is true.
     */
    private boolean paused = false;
    // 用户滚动列表时暂停自动滚动到底部
    private boolean userScrolling = false;

    /**
     * Forwards every touch on the like-lamp overlay to the chat list, to the revenue marquee when
     * present, and to the gesture detector, so the overlay does not block list scrolling.
     * Returning true consumes the event, which keeps later events of the same gesture coming to
     * this listener. On finger-up it broadcasts onTouchPublicChat.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            chatListView.dispatchTouchEvent(event);
            if (revenueView != null)
                revenueView.dispatchTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onTouchPublicChat");
            }
            return true;
        }
    };

    /**
     * Broadcasts the chat list's rectangle (x, y, width, height) to IPublicChatBroadcastClient
     * listeners. A layout height of zero or less, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2),
     * is replaced by getChatListDefaultHeight so listeners get a usable height.
     */
    private Runnable locationUpdater = new Runnable() {
        @Override
        public void run() {
            // Together with the next check, an invalid activity always stops the update, whether
            // or not the fragment is added; landscape or a missing list also stop it.
            if ((!checkActivityValid() && !isAdded()) || landScape || chatListView == null)
                return;

            if (!checkActivityValid()) {
                return;
            }

            // getLocationOnScreen gives absolute screen coordinates, not coordinates relative to
            // the parent.
            int[] location = new int[2];
            chatListView.getLocationOnScreen(location);
            ViewGroup.LayoutParams params = chatListView.getLayoutParams();
            int height = params.height;
            if (height <= 0) {
                height = getChatListDefaultHeight();
            }
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onChatListLocationChange", new Rect(location[0], location[1], params.width, height));
        }
    };

    /**
     * A single tap on the overlay asks the template's like-lamp behavior, when both the template
     * and the behavior exist, to add a lamp.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (getTemplate() != null) {
                ILikeLampComponentBehavior iLikeLampPluginBehavior = getTemplate().getComponentBehavior(ILikeLampComponentBehavior.class);
                if (iLikeLampPluginBehavior != null) {
                    iLikeLampPluginBehavior.addLamp();
                }
            }
            return super.onSingleTapUp(e);
        }
    };

    /**
     * modelType is set on the field directly rather than through arguments, so after recreation it
     * survives only through onSaveInstanceState.
     */
    public static BasicChatPluginComponent newInstance(int modelType) {
        BasicChatPluginComponent instance = new BasicChatPluginComponent();
        instance.modelType = modelType;
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MODEL_TYPE_KEY, modelType);
    }

    /**
     * Resolves orientation and portrait screen size, chooses the chat model by modelType and binds
     * the controller; it must run before onCreateView, which reads screenWidth, chatModel and
     * modelType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        landScape = isLandScape();

        // A saved modelType overrides the one set by newInstance; Bundle.getInt returns 0 when the
        // key is absent.
        if (savedInstanceState != null) {
            modelType = savedInstanceState.getInt(MODEL_TYPE_KEY);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Example: a 1920x1080 landscape display yields screenWidth 1080 and screenHeight 1920,
        // the same as in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = wm.getDefaultDisplay().getHeight();
            screenHeight = wm.getDefaultDisplay().getWidth();
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        fragmentManager = getActivity().getSupportFragmentManager();

        // 40dp converted to pixels; getLayoutWidth subtracts it as a gap beside the webview.
        chatListMarginPx = (int) ScreenUtils.dp2px(40, AppConfig.getInstance().getAppContext());
        // A REPLAY type gets a replay model and every other type gets a merge model; an existing
        // chatModel of the right class is kept.
        if (modelType == PublicChatBaseModel.ModelType.REPLAY.ordinal()) {

            if (chatModel == null || !(chatModel instanceof PublicChatReplayModel)) {
                chatModel = new PublicChatReplayModel();
            }
            chatPresenter = new PublicChatController(chatModel);
        } else {
            if (chatModel == null || !(chatModel instanceof PublicChatMergeModel)) {
                chatModel = new PublicChatMergeModel();
            }
            chatPresenter = new PublicChatController(chatModel);
        }

        // From here on the controller drives the view only through chatListCallback.
        chatPresenter.init(getContext());
        chatPresenter.setView(chatListCallback);
    }

    /**
     * Inflates the layout, sets up the list, sizes it by network type, hooks the like-lamp
     * overlay, hides the root in landscape, and for the LIVE type starts the revenue marquee on
     * chatModel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (CustomSwipeTouchRelativeLayout) inflater.inflate(R.layout.fragment_live_chat, container, false);
        chatListView = (ListView) rootView.findViewById(R.id.basic_live_plugin_chat_screen);
        chatListLayout = (RelativeLayout) rootView.findViewById(R.id.chatlist_layout);
        // An empty click listener makes the layout clickable, so taps on it are consumed here
        // instead of reaching views beneath.
        chatListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initView();
        // A network type of 2 or more goes through measureUILocation and lower values through
        // setChatListLayoutParams, both with sending off; onOrientationChanged repeats this
        // choice.
        if (CoreManager.getMediaCore().getNetworkType() >= 2) {
            measureUILocation(false);
        } else {
            setChatListLayoutParams(false);
        }
        likeLampTouchView = (RelativeLayout) rootView.findViewById(R.id.rl_likelamp_touch);
        likeLampTouchView.setOnTouchListener(onTouchListener);

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // Landscape hides the whole chat root; onOrientationChanged applies the same rule later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        revenueView = (LinearLayout) rootView.findViewById(R.id.public_chat_revenue);
        if (revenueView != null) {
            if (modelType == PublicChatBaseModel.ModelType.LIVE.ordinal()) {
                showRevenueMarque(true);
                // The marquee controller shares chatModel with chatPresenter, replacing it only
                // when it is not a merge model.
                if (chatModel == null || !(chatModel instanceof PublicChatMergeModel)) {
                    chatModel = new PublicChatMergeModel();
                }
                revenueController = new PublicChatRevenueController(chatModel);
                revenueController.attach(getActivity());
                revenueController.attachView(savedInstanceState, revenueView);
                if (chatListLayout != null) {
                    // The layout has not been measured yet, so getWidth may give 0 here; every
                    // later chat-list layout call sets the marquee width again.
                    int width = chatListLayout.getWidth();
                    revenueController.setMarqueWidth(width);
                }
            } else {
                showRevenueMarque(false);
            }

        }

        // Posted rather than run inline, so the rectangle is read later on the handler, not before
        // this view is returned.
        postChatListLocationUpdate();
        return rootView;
    }

    /**
     * Business id of the active template, or null when no template config is loaded; it is the key
     * for CommonScreen's per-template layout params.
     */
    private String getTemplateBusinessId() {
        TemplateConfig templateConfig = TemplateConfigHolder.getInstance().getTemplateConfig();
        String id = templateConfig != null ? templateConfig.businessId : null;
        return id;
    }

    /**
     * Takes the height from CommonScreen's chat params for the template, falling back to the
     * new_chatlist_height dimension when there is no id or no params.
     */
    protected int getChatListDefaultHeight() {
        String id = getTemplateBusinessId();
        MLogger.info(this, "lena getLayoutHeightDefaultParams getTemplate id = " + id);
        if (id != null) {
            RelativeLayout.LayoutParams layoutParams = CoreManager.getCore(CommonScreen.class).getChatLayoutParams(id);
            if (layoutParams != null) {
                return layoutParams.height;
            }
        }

        int h = (int) getResources().getDimension(R.dimen.new_chatlist_height);

        return h;
    }

    /**
     * True when there is no template id or CommonScreen has no chat params for it; callers then
     * compute the width themselves instead of calling getDefaultChatListWidth.
     */
    protected boolean hasNoDefaultLayoutParams() {
        String id = getTemplateBusinessId();
        MLogger.info(this, "lena getLayoutHeightDefaultParams getTemplate id = " + id);
        if (id == null) {
            return true;
        }

        RelativeLayout.LayoutParams layoutParams = CoreManager.getCore(CommonScreen.class).getChatLayoutParams(id);

        return layoutParams == null;
    }

    /**
     * Reads the width from CommonScreen's chat params without a null check, so callers use it only
     * after hasNoDefaultLayoutParams returned false.
     */
    protected int getDefaultChatListWidth() {
        return CoreManager.getCore(CommonScreen.class).getChatLayoutParams(getTemplateBusinessId()).width;
    }

    /**
     * Height while the input is open: CommonScreen's screen params for the template if present,
     * else screen height minus 130dp and minus a 4:3 video area of screenWidth * 3 / 4. Example:
     * 1080x1920 at density 3 gives 1920 - (390 + 810) = 720.
     */
    protected int getOpenInputChatListHeight() {
        String id = getTemplateBusinessId();
        MLogger.info(this, "lena getLayoutHeightOpenInputParams getTemplate id = " + id);
        if (id != null) {
            RelativeLayout.LayoutParams layoutParams = CoreManager.getCore(CommonScreen.class).getScreenLayoutParams(id);
            if (layoutParams != null) {
                return layoutParams.height;
            }

        }

        int h = screenHeight - (DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 130)
                + screenWidth * 3 / 4);

        return h;
    }

    /**
     * Resizes the whole root view, not the chat list layout, and posts no location update; reached
     * through updateLayoutParams.
     */
    protected void setLayoutHeight(int h) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = h;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Posts only in portrait with a list, a valid activity and a handler; otherwise no rectangle
     * is broadcast.
     */
    protected void postChatListLocationUpdate() {
        if (!landScape && chatListView != null && checkActivityValid() && getHandler() != null) {
            getHandler().post(locationUpdater);
        }
    }

    /**
     * Binds the adapter and scroll listener, enables vertical fading except on devices whose model
     * string contains the checked name, jumps to the newest message and turns off over-scroll.
     */
    private void initView() {
        chatAdapter = new ChatMessageAdapter(getActivity());
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);
        if (!Build.MODEL.contains("Meitu")) {
            chatListView.setVerticalFadingEdgeEnabled(true);
            fadingEdgeLength = chatListView.getVerticalFadingEdgeLength();
        }
        scrollToBottom();
        // setOverScrollMode exists from API 9 (GINGERBREAD), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Detaches the overlay listener, drops the gesture detector and cancels a pending location
     * broadcast before the views go away.
     */
    @Override
    public void onDestroyView() {
        if (likeLampTouchView != null) {
            likeLampTouchView.setOnTouchListener(null);
        }
        gestureDetector = null;
        if (getHandler() != null) {
            getHandler().removeCallbacks(locationUpdater);
        }
        super.onDestroyView();
    }

    /**
     * Releases the chat controller, the marquee controller and the adapter, and resets the scroll
     * and orientation flags; chatModel stays on the instance for reuse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        userScrolling = false;
        landScape = false;
        if (chatPresenter != null) {
            chatPresenter.destroy();
        }

        if (revenueController != null) {
            revenueController.release();
        }
        if (chatAdapter != null) {
            chatAdapter.destory();
            chatAdapter = null;
        }
        fragmentManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Core event: opens a profile popup for uid unless paused. REPLAY uses
     * PersonalInfoPopupComponent.newInstanceWithPrivateHide(uid, true); other types use
     * ProfilePopupHelper with the flag true.
     */
    @CoreEvent(clientClass = IAnchorInfoCardClient.class)
    public void onShowPersonCard(long uid) {
        if (!paused) {
            if (modelType == PublicChatBaseModel.ModelType.REPLAY.ordinal()) {
                PersonalInfoPopupComponent.newInstanceWithPrivateHide(uid, true).show(fragmentManager,
                        "Personal_Info_Popup_Fragment");
            } else {
                ProfilePopupHelper.showPersonalInfoPopupWithFlag(true, uid, fragmentManager);
            }
        }

    }

    /**
     * Both broadcast variants route to showRevenueMarque with the same flag.
     */
    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onShowRevenueMarque(boolean show) {
        showRevenueMarque(show);
    }

    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onShowRevenueMarqueByCommonBc(boolean show) {
        showRevenueMarque(show);
    }

    /**
     * The marquee is visible only when show is true and modelType is LIVE; any other combination
     * hides it, and without a revenue view nothing happens.
     */
    private void showRevenueMarque(boolean show) {
        if (revenueView != null) {
            if (show) {
                if (modelType == PublicChatBaseModel.ModelType.LIVE.ordinal()) {
                    revenueView.setVisibility(View.VISIBLE);
                } else {
                    revenueView.setVisibility(View.GONE);
                }

            } else {
                revenueView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caps the reported webview width at half the portrait screen width, then lays out the list
     * again using FairChatContract's send state. Example: screenWidth 1080 and a report of 700
     * store 540.
     */
    @CoreEvent(clientClass = IWebViewClient.class)
    public void webviewwidth(int width) {
        MLogger.debug(this, "webviewwidth=" + width);
        if (width > screenWidth / 2) {
            this.webviewWidth = screenWidth / 2;
        } else {
            this.webviewWidth = width;
        }
        setChatListLayoutParams(CoreManager.getCore(FairChatContract.class).isSendEnabled());
    }

    /**
     * 辅助聊天列表layout参数设置
     *
     * @param sendEnabled
     */
    public void measureUILocation(boolean sendEnabled) {
        // While broadcasting, or when the video mode has a nonzero originalScreen or
        // mNeedSpecialDeal, the list is bottom-left aligned and sized from template params or
        // screen width minus 140dp; any other case goes to setSmallChatListLayoutParams with no
        // webview width. An invalid activity skips everything.
        if (!checkActivityValid()) {
            return;
        }

        if (CoreManager.getCore(MobileLiveCore.class) != null && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            if (chatListLayout != null) {
                int width;
                if (hasNoDefaultLayoutParams()) {
                    // Example: screenWidth 1080 at density 3 gives 1080 - 420 = 660 px when the
                    // template has no chat params.
                    width = screenWidth - DensityUtils.dip2px(getActivity(), 140);
                } else {
                    width = getDefaultChatListWidth();
                }

                int height = getChatListDefaultHeight();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                // The bottom margin converts 0dp, so the list sits flush on the parent's bottom.
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 0));
                chatListLayout.setLayoutParams(layoutParams);
                postChatListLocationUpdate();
                if (revenueController != null) {
                    revenueController.setMarqueWidth(width);
                }

            }
        } else {

            if ((CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen != 0) || CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().mNeedSpecialDeal) {
                if (chatListLayout != null) {
                    int width;
                    if (hasNoDefaultLayoutParams()) {
                        width = screenWidth - DensityUtils.dip2px(getActivity(), 140);
                    } else {
                        width = getDefaultChatListWidth();
                    }

                    int height = getChatListDefaultHeight();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 0));
                    chatListLayout.setLayoutParams(layoutParams);
                    postChatListLocationUpdate();
                    if (revenueController != null) {
                        revenueController.setMarqueWidth(width);
                    }

                }
            } else {
                // sendEnabled chooses between the open-input height and a list placed below the
                // video area.
                setSmallChatListLayoutParams(sendEnabled, 0);
            }
        }
    }

    /**
     * 聊天列表layout参数设置
     */
    public void setChatListLayoutParams(boolean sendEnabled) {
        // The local webviewWidth shadows the field of the same name: it holds getLayoutWidth's
        // result, where zero means use a fallback. Broadcasting prefers template params, then that
        // width, then screen minus 140dp; otherwise landscape-style video or small-screen mode
        // goes to the small layout, and the rest use template params, that width, or three
        // quarters of the screen.
        if (chatListLayout != null) {
            // 公聊: chatListLayout 宽度设置
            int webviewWidth = getLayoutWidth(sendEnabled);

            // 频道
            if (CoreManager.getCore(MobileLiveCore.class) != null && CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                if (chatListLayout != null) {
                    int width = 0;
                    if (hasNoDefaultLayoutParams()) {
                        if (webviewWidth > 0) {
                            width = webviewWidth;
                        } else {
                            width = screenWidth - DensityUtils.dip2px(getActivity(), 140);
                        }
                    } else {
                        width = getDefaultChatListWidth();
                    }
                    int height = getChatListDefaultHeight();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 0));
                    chatListLayout.setLayoutParams(layoutParams);
                    postChatListLocationUpdate();
                    if (revenueController != null) {
                        revenueController.setMarqueWidth(width);
                    }
                }
            } else {
                boolean isSmallScreenMode = CoreManager.getDeviceInfo().isSmallScreenMode();
                if ((CoreManager.getCore(MediaVideoBasicCore.class).getVideoModeInfo().originalScreen == 0 && shouldUseLandscapeLayout()) || isSmallScreenMode) {
                    setSmallChatListLayoutParams(sendEnabled, webviewWidth);
                } else {
                    int width = 0;
                    if (hasNoDefaultLayoutParams()) {
                        // Example: screenWidth 1080 with no template params and no positive width
                        // gives an 810 px wide list.
                        width = screenWidth * 3 / 4;
                        // chatListLayout宽度由getLayoutWidth返回值保持未变
                        if (webviewWidth > 0) {
                            width = webviewWidth;
                        }
                    } else {
                        width = getDefaultChatListWidth();
                    }
                    int height = getChatListDefaultHeight();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    chatListLayout.setLayoutParams(layoutParams);
                    postChatListLocationUpdate();
                    if (revenueController != null) {
                        revenueController.setMarqueWidth(width);
                    }

                }
            }
        }
    }

    /**
     * Width is webviewWidth when positive, else three quarters of screenWidth. With sendEnabled
     * the list is bottom-aligned at the open-input height; without it the list fills downward from
     * a top margin of 80dp plus the video height screenWidth * 3 / 4. Example: screenWidth 1080 at
     * density 3 puts the top at 240 + 810 = 1050 px.
     */
    public void setSmallChatListLayoutParams(boolean sendEnabled, int webviewWidth) {
        if (chatListLayout != null) {
            if (sendEnabled) {
                int layoutHeightOpen = getOpenInputChatListHeight();

                int width = screenWidth * 3 / 4;
                if (webviewWidth > 0) {
                    width = webviewWidth;
                }


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, layoutHeightOpen);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                chatListLayout.setLayoutParams(layoutParams);
                postChatListLocationUpdate();

                if (revenueController != null) {
                    revenueController.setMarqueWidth(width);
                }

            } else {
                int width = screenWidth * 3 / 4;
                if (webviewWidth > 0) {
                    width = webviewWidth;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 80) + screenWidth * 3 / 4, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                MLogger.debug(this, "screenWidth * 3 / 4 = " + (screenWidth * 3 / 4));
                chatListLayout.setLayoutParams(layoutParams);
                postChatListLocationUpdate();
                if (revenueController != null) {
                    revenueController.setMarqueWidth(width);
                }
            }
        }
    }

    /**
     * Returns screenWidth minus 140dp when the video view site has style 0 and either the network
     * type is at least 2 or, with no template config, a live type other than NOT_LIVING is set at
     * network type 1 or more. Otherwise, with sending off and a known webview width, it returns
     * the space left beside it: 1080 - 540 - 120 = 420 at density 3. Any other case returns 0,
     * which callers read as use the fallback width.
     */
    public int getLayoutWidth(boolean sendEnabled) {
        MediaVideoViewSite videoViewSite = CoreManager.getCore(MediaVideoBasicCore.class)
                .getMediaVideoViewSite();
        // 视频样式为 0 时，公聊宽度为屏幕宽度减去 140dp
        if ((CoreManager.getMediaCore().getNetworkType() >= 2
                || (TemplateConfigHolder.getInstance().getTemplateConfig() == null
                && CoreManager.getCore(MobileLiveCore.class).getLiveType() != null
                && CoreManager.getCore(MobileLiveCore.class).getLiveType() != MobileLiveType.NOT_LIVING
                && CoreManager.getMediaCore().getNetworkType() >= 1))
                && videoViewSite != null
                && videoViewSite.getStyle() == 0) {
            return screenWidth - DensityUtils.dip2px(getActivity(), 140);
        } else {
            if (!sendEnabled && webviewWidth != 0) {
                return screenWidth - webviewWidth - chatListMarginPx;
            } else {
                return 0;
            }
        }
    }

    /**
     * Replaces the adapter's contents with the given queue and jumps to the end, but only in
     * portrait, while visible and resumed, with an adapter, and while the user is not scrolled
     * away; a skipped call is dropped and the list keeps its old contents until the next call.
     */
    public void flushChatData(ConcurrentLinkedQueue<ChannelMessage> messages) {
        if (!checkActivityValid()) {
            return;
        }

        if (Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation
                || !getUserVisibleHint() || !isResumed() || chatAdapter == null) {
            return;
        }
        if (!userScrolling) {
            chatAdapter.replaceMessages(messages);
            scrollToBottom();
        }
    }

    /**
     * The adapter is null after onDestroy, so updates arriving then are dropped.
     */
    public void updateGiftDrawable(GiftChannelMessage giftMessage) {
        if (chatAdapter != null) {
            chatAdapter.updateGiftMessage(giftMessage);
        }
    }

    public void updateMergeMessage(MergeChannelMessage mergeMessage) {
        if (chatAdapter != null) {
            chatAdapter.updateMergeMessage(mergeMessage);
        }
    }

    /**
     * setSelection jumps to the last row without animation; an empty adapter leaves the list as it
     * is.
     */
    public void scrollToBottom() {
        if (chatListView != null && chatAdapter != null) {
            if (chatAdapter.getCount() > 0) {
                chatListView.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }

    /**
     * True in landscape or whenever the video's verticalStyle is anything other than 1.
     */
    private boolean shouldUseLandscapeLayout() {
        return isLandScape() || CoreManager.getCore(MediaVideoBasicCore.class)
                .getVideoModeInfo().verticalStyle != 1;
    }

    /**
     * An invalid activity counts as portrait.
     */
    private boolean isLandScape() {
        return checkActivityValid() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returning to portrait repeats onCreateView's sizing choice by network type; entering
     * landscape leaves the layout as it was. Visibility follows the current resource
     * configuration, not the landScape argument.
     */
    @Override
    public void onOrientationChanged(boolean landScape) {
        this.landScape = landScape;
        if (!this.landScape) {
            if (CoreManager.getMediaCore().getNetworkType() >= 2) {
                measureUILocation(false);
            } else {
                setChatListLayoutParams(false);
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drives userScrolling: dragging or flinging pauses auto-scroll; coming to rest on the last
     * row resumes it at once and cancels idleReporter, while resting elsewhere restarts the
     * SCROLL_IDLE_DELAY_MS countdown to idleReporter.
     */
    ListView.OnScrollListener scrollListener = new ListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        userScrolling = false;
                        getHandler().removeCallbacks(idleReporter);
                    } else {
                        userScrolling = true;
                        getHandler().removeCallbacks(idleReporter);
                        getHandler().postDelayed(idleReporter, SCROLL_IDLE_DELAY_MS);
                    }
                    break;
                case SCROLL_STATE_FLING:
                    userScrolling = true;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    userScrolling = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 停止滚动且未到底部时延迟执行：恢复自动滚动并上报统计
     */
    private Runnable idleReporter = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag while the list is still away from the bottom means the next
            // flushChatData jumps back to the newest message.
            userScrolling = false;
            CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(), "51001", "0049");
        }
    };

    /**
     * Maps the controller's view interface onto this component: getMarqueeHeight returns
     * getLayoutWidth, and setMarqueeVisible, setLoopEnabled and setMarqueeState each lay out the
     * chat list again through a different sizing method.
     */
    private PublicChatViewCallback chatListCallback = new PublicChatViewCallback() {
        @Override
        public void setMarqueeVisible(boolean isHorizontal) {
            measureUILocation(isHorizontal);
        }

        @Override
        public void setLoopEnabled(boolean enabled) {
            setChatListLayoutParams(enabled);
        }

        @Override
        public void setMarqueeState(boolean visible, int marqueeWidth) {
            setSmallChatListLayoutParams(visible, marqueeWidth);
        }

        @Override
        public int getMarqueeHeight(boolean visible) {
            return getLayoutWidth(visible);
        }

        @Override
        public void showMessages(ConcurrentLinkedQueue<ChannelMessage> messages) {
            flushChatData(messages);
        }

        @Override
        public void showGiftMessage(GiftChannelMessage giftChannelMessage) {
            updateGiftDrawable(giftChannelMessage);
        }

        @Override
        public void showMergeMessage(MergeChannelMessage mergeChannelMessage) {
            updateMergeMessage(mergeChannelMessage);
        }

        @Override
        public void updateLayoutParams(RelativeLayout.LayoutParams layoutParams) {
            // Only the height of the given params is used, and it is applied to the root view
            // rather than to the chat list layout.
            setLayoutHeight(layoutParams.height);
        }
    };

}
