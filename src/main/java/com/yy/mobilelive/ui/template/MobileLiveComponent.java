/*
 * Runs a live-show template fragment: it inflates the template layout, registers the gift and
 * message cores, and then sets up its sub-controllers one step per handler tick through a
 * self-reposting Runnable. Because that staged setup may not have finished, the lifecycle
 * callbacks (onResume, onPause, onOrientationChanged, onDestroyView) null-check each controller
 * before forwarding to it. Core events arrive through the @CoreEvent methods: channel join and
 * leave, lamp state, auth-V results, chat input toggles and web hide requests. Outgoing chat goes
 * through a transformer installed on FairChatContract. It rejects tickets and links, muted
 * senders, fast senders and duplicates, then sends through MobileLiveCore and a channel request.
 * The landscape flag, lastSendTime, the authVViewUids map and the lamp flags are shared across
 * these paths.
 */
package com.yy.mobilelive.ui.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract.FairChatConfig;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.fullservicebroadcast.BroadcastBannerController;
import com.yy.mobile.ui.gift.BigGiftEffectController;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.gift.hotball.HotBallView;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.ui.LampExpireTipFragment;
import com.yy.mobile.ui.likelamp.ui.LampWebFragment;
import com.yy.mobile.ui.likelamp.ui.LikeLampRenewFragment;
import com.yy.mobile.ui.magichat.MagicHatView;
import com.yy.mobile.ui.actmedal.ActMedalController;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.noble.NobleEffectFragment;
import com.yy.mobile.ui.nobleSeat.NobleSeatController;
import com.yy.mobile.ui.plugincenter.PluginCenterAccess;
import com.yy.mobile.ui.plugincenter.PluginCenterContainer;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.streamlight.BaseStreamLightController;
import com.yy.mobile.ui.streamlight.StreamLightControllerHolder;
import com.yy.mobile.ui.turntable.TurnTableEntryController;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.popuptips.LuckyListController;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.webview.WebViewControl;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobilelive.ui.giftdatacore.IMobileLiveGiftCore;
import com.yy.mobilelive.ui.giftdatacore.IMobileLiveMessageCore;
import com.yy.mobilelive.ui.giftdatacore.MobileLiveGiftCoreImpl;
import com.yy.mobilelive.ui.giftdatacore.MobileLiveMessageCoreImpl;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreRegistry;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.basechannel.ChannelRequestInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.mobilelive.MessageFilter;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;
import com.garvato.core.webview.IWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开播模板主fragment
 */
public class MobileLiveComponent extends Component implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. onCreate stores the hash code of the newest
     * instance here, and onDestroy stops the live heartbeat only when the instance being destroyed
     * is still the one recorded.
     */
    public static int       activeComponentId;
    private static final String TAG                    = MobileLiveComponent.class.getSimpleName();
    /**
     * Current orientation. showGift, onClick and initGiftButtonLayout read it,
     * onOrientationChanged sets it, and onDestroy resets it to portrait.
     */
    private              boolean landscape            = false;

    /**
     * Tag used by showGiftList to find a GiftComponent already in the fragment manager, so
     * repeated opens reuse one instance instead of stacking new ones.
     */
    private static final String          giftFragmentTag = "mobilelive_gift_fragment_tag";
    /**
     * Serves both as the actionTag when the atmosphere item is added and as the key that
     * onDestroyView passes to removeActionInfo, so both uses must stay the same string.
     */
    private static final String          atmosphereTag = "mobile_live_atmosphere";
    private              RelativeLayout  rootLayout;
    private              RelativeLayout  giftStreamContainer, bigGiftEffectContainer, hotBallContainer, magicHatContainer;
    private              RelativeLayout  webViewContainer, pluginCenterContainer;
    private              RelativeLayout  pluginCenterSmallContainer;
    private              RecycleImageView giftButton;
    private              IMobileLiveGiftCore  giftDataCore;
    private              View            extendLayout;

    /**
     * Index of the next staged init step that initRunnable will run. onDestroyView sets it back to
     * 0 so a recreated view starts the chain from the beginning.
     */
    private int initStep = 0;
    /**
     * Delay in milliseconds between consecutive init steps, and also before the first step.
     */
    private final int initDelayMs = 100;
    private BigGiftEffectController bigGiftEffect;
    private HotBallView             hotBall;
    private MagicHatView            magicHat;
    NobleEffectFragment nobleEffect;
    RelativeLayout nobleComeInContainer;
    private WebViewControl   webViewController;
    private PluginCenterContainer pluginCenterSmall;
    private PluginCenterAccess    pluginCenterController;
    private RelativeLayout.LayoutParams portraitGiftParams;
    private RelativeLayout.LayoutParams landscapeGiftParams;
    int icon_margin;
    int size;
    private NobleSeatController nobleSeat;
    private ActMedalController      actMedal;
    private LuckyListController     turntablePopupTips;
    private BroadcastBannerController fullServiceBroadcast;
    /**
     * Kept from onCreate because initNobleEffectController runs later from the init chain and
     * passes it to nobleEffect.attachView.
     */
    Bundle savedInstanceState;

    private View atmosphereView;

    /**
     * Set from LikeLampClient in onUserLampState; together with hadMonthPay it decides whether the
     * atmosphere item opens the renew popup or the lamp web page.
     */
    private boolean isMonthPay = false;

    private boolean hadMonthPay = false;

    /**
     * Stays false until the first onUserLampState event; until then the atmosphere click only
     * shows a loading toast and returns.
     */
    private boolean lampStateLoaded = false;

    private static final String lampFragmentTag = "lamp_tag";

    // 分步延迟初始化各个组件
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            switch (initStep) {
                case 0:
                    initGiftButtonLayout();
                    break;
                case 2:
                    initChatSendInterceptor();
                    break;
                case 3:
                    initBasicFunctionOptions();
                    // Hides the channel id in the program info view; onJoinChannelSuccess sets it
                    // again after each channel join.
                    CoreManager.getCore(ProgramInfoView.class).setChannelIdHidden(true);
                    break;
                case 4:
                    initGiftStreamComponent();
                    break;
                case 5:
                    initBigGiftEffectComponent();
                    break;
                case 6:
                    initHotBallComponent();
                    break;
                case 7:
                    initMagicHatComponent();
                    break;
                case 8:
                    initNobleEffectController();
                    break;
                case 9:
                    initWebViewController();
                    break;
                case 10:
                    initActMedal();
                    break;
                case 11:
                    initFullServiceBroadcast();
                    break;
                case 12:
                    initAtmosphereMenu();
                    break;
                case 13:
                    initTurntable();
                    break;
                case 14:
                    initTurntablePopupTips();
                    break;
                case 15:
                    initPluginCenter();
                    break;
                // Step 1 and any value above 15 fall here and do nothing.
                default:
                    break;
            }
            // The chain reposts itself until initStep reaches 15, and the run made with initStep
            // 15 does not repost. Each run does the case for the current step, so a step with no
            // case only advances. With the 100 ms delay that is 16 runs, the last about 1.6 s
            // after startInitSequence. If there is no handler, the chain stops with initStep
            // already advanced.
            if (initStep < 15) {
                initStep++;
                if (getHandler() != null) {
                    getHandler().removeCallbacks(initRunnable);
                    getHandler().postDelayed(initRunnable, initDelayMs);
                }
            }
        }
    };

    /**
     * Static and shared across instances. key1 holds the current top channel id, written in
     * onCreate and onJoinChannelSuccess and sent with the atmosphere click stat report.
     */
    public static Property statProperty = new Property();
    private TurnTableEntryController turntable;

    // 氛围菜单
    private FunctionAction atmosphereMenuItem;
    private BasicFunctionApi basicFunctionApi;

    /**
     * Avatar badge views mapped to the uid they should show. The two auth-V callbacks fill it,
     * onGetAuthVList reads it, and initAuthVListener replaces it with an empty map on each call.
     */
    private Map<ImageView, Long> authVViewUids;

    @Override
    public void onAttach(Activity activity) {
        // Registration has to happen here because onCreateView then fetches IMobileLiveGiftCore
        // through CoreManager.
        super.onAttach(activity);
        // 注册各种api的实现类
        CoreRegistry.register(IMobileLiveGiftCore.class, MobileLiveGiftCoreImpl.class, true);
        CoreRegistry.register(IMobileLiveMessageCore.class, MobileLiveMessageCoreImpl.class, true);
        // Only the mic queue mode is allowed for this template; onDestroy clears the modes again.
        ArrayList<ChannelInfo.ChannelMode> modes = new ArrayList<ChannelInfo.ChannelMode>();
        modes.add(ChannelInfo.ChannelMode.MicQueue_Mode);
        // 设置该开播现场支持的频道模式
        CoreManager.getCore(IMicChannelCore.class).setChannelModes(modes);
        // Turned off in leaveCurrentChannel and turned back on in onJoinChannelSuccess.
        CoreManager.getCore(MediaVideoBasicCore.class).setFreeModeImageTopMicShow(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads getCurrentChannelInfo().topSid directly, so the channel controller must already
        // hold channel info when this runs.
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "zy onCreate() call");
        this.savedInstanceState = savedInstanceState;
        // Marks this instance as the active one; onDestroy compares against this value before
        // stopping the heartbeat.
        activeComponentId = hashCode();
        if(isLogined()){
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }
        statProperty.putString("key1",String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        // Cached for sendMessageShow, which writes rejected or sent text back into the chat input
        // hint.
        chatEmotionController = CoreManager.getCore(FairChatContract.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // against the container.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.template_mobilelive_layout, null);
        giftButton = (RecycleImageView) rootLayout.findViewById(R.id.mobilelive_gift_btn);
        giftStreamContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobilelive_gift_stream);
        bigGiftEffectContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobile_live_gift_effect);
        hotBallContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobile_live_hot_ball);
        magicHatContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobile_live_magic_hat);
        nobleComeInContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobilelive_NobleComeInAniController);
        webViewContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobilelive_webview_controller);
        pluginCenterContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobilelive_plugincenter_controller);
        pluginCenterSmallContainer = (RelativeLayout) rootLayout.findViewById(R.id.mobilelive_plugincenter_small);


        // Cores are resolved after onAttach has registered their implementations; setLandscape,
        // startInitSequence and setListener below need giftDataCore and giftButton to be set.
        giftDataCore = CoreManager.getCore(IMobileLiveGiftCore.class);
        mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        basicFunctionApi = CoreApiManager.getInstance().getApi(BasicFunctionApi.class);
        giftDataCore.setLandscape(landscape);
        startInitSequence();
        setListener();
        initAuthVListener();
        initMobileLiveShare();
        return rootLayout;
    }

    /**
     * Installs auth-V hooks on the program info view and the profile component, each guarded by a
     * null check on its core. Each hook records the view and uid and starts a query. The provider
     * returns null, and the badge is drawn later when onGetAuthVList updates the recorded views.
     */
    public void initAuthVListener() {
        authVViewUids = new HashMap<>();
        if (CoreManager.getCore(ProgramInfoView.class) != null) {
            CoreManager.getCore(ProgramInfoView.class).setAvatarProvider(new ProgramInfoView.AvatarProvider() {
                @Override
                public Bitmap provideAvatar(long uid, ImageView authV) {
                    if(!authVViewUids.containsKey(System.identityHashCode(authV)) || !authVViewUids.containsValue(uid)){
                        // put replaces any earlier uid for the same view, so a reused avatar view
                        // is updated with the uid it was last asked to show.
                        authVViewUids.put(authV,uid);
                        CoreManager.getCore(AuthVerifyService.class).queryAuthV(uid, null);
                    }
                    return null;
                }
            });
        }

        if (CoreManager.getCore(ProfileComponent.class) != null){
            CoreManager.getCore(ProfileComponent.class).setAuthVCallback(new ProfileComponent.AuthVCallback() {
                @Override
                public void onShowAuthV(long uid, ImageView avatarAuthV) {
                    if (!authVViewUids.containsKey(System.identityHashCode(avatarAuthV)) || !authVViewUids.containsValue(uid)) {
                        authVViewUids.put(avatarAuthV, uid);
                        CoreManager.getCore(AuthVerifyService.class).queryAuthV(uid, null);
                    }
                }
            });
        }
    }

    /**
     * removeCallbacks before postDelayed keeps a repeated start from running two chains at once.
     * Without a handler nothing is posted and none of the staged steps run.
     */
    private void startInitSequence() {
        CommonPrefs.getInstance().put("openShow"," ");
        if (getHandler() != null) {
            getHandler().removeCallbacks(initRunnable);
            getHandler().postDelayed(initRunnable, initDelayMs);
        }
    }

    /**
     * Step 13. Builds a new controller on each call and attaches it to the activity; onDestroyView
     * calls its onDestroy.
     */
    private void initTurntable() {
        turntable = new TurnTableEntryController();
        turntable.attach(getActivity());
    }

    /**
     * The item and its view are built only while atmosphereMenuItem is null, but the item is
     * handed to IBasicFunctionCore on every call. This method runs from init step 12 and again
     * from onJoinChannelSuccess.
     */
    private void initAtmosphereMenu() {
        if (atmosphereMenuItem == null) {
            atmosphereMenuItem = new FunctionAction();
            atmosphereMenuItem.position = 1;
            atmosphereMenuItem.index = 4;
            atmosphereMenuItem.actionTag = atmosphereTag;

            atmosphereView = LayoutInflater.from(getContext()).inflate(R.layout.view_atmosphere_slide_menu_biz_item, null);
            atmosphereView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-in users get a stat report and then the lamp flow; others get a login
                    // dialog. The slide menu is hidden afterwards on every path except the early
                    // return for unloaded lamp state.
                    if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51001", "0054", statProperty);
                        if (!lampStateLoaded) {
                            Toast.makeText(getContext(), "数据加载中", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A paid lamp or a lamp already showing leads to the renew popup, each
                        // with its own stat code; otherwise the lamp web page opens.
                        if (isMonthPay || hadMonthPay) {
                            ViewUtils.showPopup(getActivity(), getChildFragmentManager(), LikeLampRenewFragment.class, "LIKELAMP_RENEW_FRAGMENT");
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51016", "0004");
                        } else {
                            showLampWebFragment();
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51016", "0003");
                        }
                    } else {
                        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null)
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) getContext(), "请先登录");
                    }
                    CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                }
            });
            // The provider returns the same inflated view each time, so the menu shows the one
            // view whose click listener was set above.
            atmosphereMenuItem.data = new ContentViewProvider() {
                @Override
                public View getContentView() {
                    return atmosphereView;
                }
            };
        }
        // onDestroyView removes the item by atmosphereTag and nulls the field, so the next call
        // builds a fresh item and view.
        CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(atmosphereMenuItem);
    }

    /**
     * Step 11. Created only once per field lifetime, attached to rootLayout, and released in
     * onDestroyView.
     */
    private void initFullServiceBroadcast() {
        if (fullServiceBroadcast == null) {
            fullServiceBroadcast = new BroadcastBannerController(getContext(), rootLayout);
        }
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void lampOpen(String url, String searchStr) {
        if(isLogined()) {
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }
    }

    /**
     * Reuses the LampWebFragment found under lampFragmentTag in the child fragment manager, and
     * calls show only when that fragment is not already added. Nothing happens when
     * checkActivityValid fails.
     */
    private void showLampWebFragment() {
        if (checkActivityValid()) {
            FragmentManager manager = getChildFragmentManager();
            LampWebFragment webFragment = (LampWebFragment) manager.findFragmentByTag(lampFragmentTag);
            if (webFragment == null) {
                webFragment = new LampWebFragment();
            }
            if (!webFragment.isAdded()) {
                webFragment.show(manager, lampFragmentTag);
            }
        }
    }


    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onJsCallHideWeb() {
        MLogger.debug(this, "onJsCallHideWeb " + Thread.currentThread());
        closeLampWeb();
    }

    private void closeLampWeb() {

        if (checkActivityValid()) {
            CoreManager.notifyClients(ILikeLampClient.class, "onLampCloseWeb");
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void showGift() {
        showGiftList(landscape, "");
    }

    /**
     * Step 10. The controller is created even when the context is not usable, but init runs only
     * with a valid activity; onDestroyView calls unregisterEvents whenever the field is set.
     */
    private void initActMedal() {
        actMedal = new ActMedalController();
        if (getContext() != null && checkActivityValid()) {
            actMedal.init(getContext());
        }
    }

    private void initTurntablePopupTips() {
        if (getContext() != null && checkActivityValid()) {
            // Step 14. Left null when the activity is not valid, and onDestroyView skips it in
            // that case.
            turntablePopupTips = new LuckyListController(getContext(), this);
        }
    }

    /**
     * 点击底部菜单栏的礼物图标，打开礼物列表
     */
    public GiftComponent showGiftList(boolean landscape, String from) {
        // Uses getFragmentManager, the manager that holds this fragment, not the child manager, so
        // the gift list lives in the same manager under giftFragmentTag.
        GiftComponent giftComponent = (GiftComponent) getFragmentManager().findFragmentByTag(giftFragmentTag);
        if (giftComponent == null) {
            giftComponent = new GiftComponent();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // An added fragment is shown again; a new one is added into mobilelive_gift_list. Both
        // commit with commitAllowingStateLoss, which does not throw when state has already been
        // saved.
        if (giftComponent.isAdded()) {
            ft.show(giftComponent).commitAllowingStateLoss();
        } else {
            ft.add(R.id.mobilelive_gift_list, giftComponent, giftFragmentTag).commitAllowingStateLoss();
        }
        giftComponent.setTemplate(getTemplate());
        giftComponent.setFrom(from);
        giftComponent.careBackPress();
        // The stat label depends on the landscape argument: ListGift in portrait, LandListGift in
        // landscape.
        if (!landscape) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "ListGift", "GiftWindow");
        } else {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "LandListGift", "GiftWindow");
        }
        return giftComponent;
    }

    @Override
    public void onDestroy() {
        MLogger.info(TAG, "zy onDestroy() call");
        // Cleanup and super.onDestroy sit in separate try blocks, so a failure in cleanup is
        // logged and super.onDestroy still runs.
        try {
            landscape = false;
            if (null != chatMessageQueue) {
                chatMessageQueue.clear();
            }

            // Example: instance A is created, then B, so activeComponentId holds B's hash. When A
            // is destroyed the test fails and the heartbeat keeps running for B.
            if (activeComponentId == hashCode()) {
                CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
            }
            if (giftButton != null) {
                giftButton.setOnClickListener(null);
                giftButton = null;
            }
            if (rootLayout != null) {
                rootLayout = null;
            }
            CoreManager.getCore(IMicChannelCore.class).clearChannelModes();
            giftDataCore.setLandscape(true);

            giftDataCore.clearGiftList();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onDestroy() business error  throwable == " + throwable);
        }

        try {
            super.onDestroy();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onDestroy() error  throwable == " + throwable);
        }
    }


    @Override
    public void onDestroyView() {
        MLogger.info(TAG, "zy onDestroyView call ");
        // Runs the teardown inside one try block and super.onDestroyView in a second one. A
        // throwable from any controller is logged, the teardown calls after it are skipped, and
        // super is still called.
        try {
            if (getHandler() != null) {
                // Drops any pending init step and resets the counter so a view created again
                // starts from step 0 and no step runs against views that are gone.
                getHandler().removeCallbacks(initRunnable);
            }
            initStep = 0;
            if (turntable != null) {
                turntable.onDestroy();
            }
            if (giftStreamController != null) {
                giftStreamController.deInit();
            }
            if (bigGiftEffect != null) {
                bigGiftEffect.deInit();
            }
            if (hotBall != null) {
                hotBall.onDestroy();
            }
            if (magicHat != null) {
                magicHat.onDestroy();
            }
            if (nobleEffect != null) {
                nobleEffect.destroy();
            }
            if (nobleSeat != null) {
                nobleSeat.dispose();
            }
            if (webViewController != null) {
                webViewController.destory();
            }
            if (actMedal != null) {
                actMedal.unregisterEvents();
            }
            if (turntablePopupTips != null) {
                turntablePopupTips.onDestroy();
            }
            if (fullServiceBroadcast != null) {
                fullServiceBroadcast.release();
            }
            // Clears the auth-V hooks that initAuthVListener set, in the same way
            // leaveCurrentChannel does.
            if (CoreManager.getCore(ProgramInfoView.class) != null) {
                CoreManager.getCore(ProgramInfoView.class).setAvatarProvider(null);
            }
            if (CoreManager.getCore(ProfileComponent.class) != null) {
                CoreManager.getCore(ProfileComponent.class).setAuthVCallback(null);
            }
            // Nulled so the next initAtmosphereMenu builds a new item and view instead of reusing
            // ones tied to this view.
            atmosphereMenuItem = null;
            CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo(atmosphereTag);
            if(pluginCenterSmall != null){
                pluginCenterSmall.destory();
            }
            if(pluginCenterController != null){
                pluginCenterController.destory();
            }

        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onDestroyView business error throwable == " + throwable);
        }

        try {
            super.onDestroyView();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onDestroyView  error throwable == " + throwable);
        }
    }

    /**
     * 各种点击监听事件
     */
    public void setListener() {
        // giftButton must already be found, which onCreateView does before it calls this.
        giftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mobilelive_gift_btn) {
            MLogger.info(this, "zy gift button is onclick");
            // The stat code depends on the viewer: 0008 when the logged-in user is the anchor of
            // the current live, 0001 otherwise, including when there is no live info.
            if (CoreManager.getCore(MobileLiveCore.class).getLiveInfo() != null && CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid == CoreManager.getAuthCore().getUserId()) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1917", "0008");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1917", "0001");
            }
            // Without network the gift list is not opened and only the network toast is shown.
            if (isNetworkAvailable()) {
                MLogger.info(TAG, "zy onclick() checkAnchor");
                showGiftList(landscape, "");
            } else {
                checkNetToast();
            }
        }
    }

    public void showLoginDialog() {
        // Each link in the chain is null-checked, so with no valid activity or no BaseFragmentApi
        // nothing is shown.
        if (checkActivityValid() && CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
        }
    }

    /**
     * 退出当前频道后的监听
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        // Undoes the per-channel setup: top mic display off and both auth-V hooks removed.
        // onJoinChannelSuccess installs them again.
        CoreManager.getCore(MediaVideoBasicCore.class).setFreeModeImageTopMicShow(false);
        if (CoreManager.getCore(ProgramInfoView.class) != null) {
            CoreManager.getCore(ProgramInfoView.class).setAvatarProvider(null);
        }
        if (CoreManager.getCore(ProfileComponent.class) != null) {
            CoreManager.getCore(ProfileComponent.class).setAuthVCallback(null);
        }

    }

    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int code, HashMap<Long, Uint32> authVMap, Map<String, String> errMap) {
        // Only a success code of 0 with a non-empty map is handled. Views whose uid is missing
        // from the result keep their current state.
        if (code == 0 && authVMap != null && authVMap.size() > 0) {
            Bitmap authVBitmap;
            for(ImageView authV : authVViewUids.keySet()){
                authVBitmap = null;
                Long uid = authVViewUids.get(authV);
                if (authVMap.containsKey(uid)) {
                    // Example: a tracked view with uid 42 and a result of {42 to 2} shows
                    // common_portrait_auth_v_10. A result of 1 shows common_portrait_auth_v_1, and
                    // any other value makes the view INVISIBLE, which keeps its layout space.
                    if (authVMap.get(uid).intValue() == 1) {
                        authVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_portrait_auth_v_1);
                    } else if (authVMap.get(uid).intValue() == 2) {
                        authVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_portrait_auth_v_10);
                    }
                    if (authVBitmap != null) {
                        authV.setVisibility(View.VISIBLE);
                        authV.setImageBitmap(authVBitmap);
                    }else {
                        authV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Resolves lazily because the chat transformer can be installed from onJoinChannelSuccess
     * before onCreateView has set the field.
     */
    public MobileLiveCore getMobileLiveCore() {
        if (mobileLiveCore == null) {
            mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        }
        return mobileLiveCore;
    }

    private MobileLiveCore mobileLiveCore;
    /**
     * MessageFilter singleton; the transformer uses it to decide whether a message repeats a
     * recent one.
     */
    private MessageFilter  mobileLiveMessageSender;
    private FairChatContract chatEmotionController;
    /**
     * 拦截待发送的聊天消息，检查通过后发送到开播现场
     */
    private void initChatSendInterceptor() {
        if (mobileLiveMessageSender == null) {
            mobileLiveMessageSender = MessageFilter.getInstance();
        }
        CoreManager.getCore(FairChatContract.class).setMessageTransformer(new FairChatContract.MessageTransformer() {
            @Override
            public FairChatConfig transform(FairChatConfig chatMsgInfo) {
                {
                    if (chatMsgInfo != null && !StringUtils.isNullOrEmpty(chatMsgInfo.mSubtitle)) {
                        MLogger.info(this, "[initSendMessageToPrivatePlace] chatMsgInfo.msgToSend;" + chatMsgInfo.mSubtitle);
                        String originalText = chatMsgInfo.mSubtitle;
                        // Ticket text and links are refused. The text is put back as the input
                        // hint, and the message is returned disabled and visible.
                        if (ChannelTicketSpan.isTicket(originalText) || QunGroupRichText.containsLink(originalText)) {
                            MLogger.info(this, "[initSendMessageToPrivatePlace] mobilelive forbid ticket");
                            sendMessageShow(chatMsgInfo.mSubtitle);
                            toast("现场模板禁止发送飞机票");
                            chatMsgInfo.mEnabled = false;
                            chatMsgInfo.mVisible = true;
                            return chatMsgInfo;
                        }
                        if (!getMobileLiveCore().isSendMsgAllowed()) {
                            MLogger.info(this, "[initSendMessageToPrivatePlace] 您已被禁言：" + getMobileLiveCore().getForbidCountdown());
                            sendMessageShow(chatMsgInfo.mSubtitle);
                            // A countdown of zero or more shows the message with the remaining
                            // time; a negative one shows it without a time.
                            if (getMobileLiveCore().getForbidCountdown() >= 0) {
                                toast(getString(R.string.mobile_live_has_bean_forbid_send_message_with_time, getMobileLiveCore().getForbidCountdown()));
                            } else {
                                toast(getString(R.string.mobile_live_has_bean_forbid_send_message));
                            }
                            chatMsgInfo.mEnabled = false;
                            chatMsgInfo.mVisible = true;
                            return chatMsgInfo;
                        } else {
                            long cur = System.currentTimeMillis();
                            // Integer division counts whole seconds since the last send. Example:
                            // 4.9 s later gives 4900 / 1000 = 4, which is under 5 and is rejected;
                            // 5.0 s later gives 5 and passes. The texts "1" and "2" skip this
                            // check, and the first message passes because lastSendTime starts at
                            // 0.
                            if (!StringUtils.equal(chatMsgInfo.mSubtitle, "1") && !StringUtils.equal(chatMsgInfo.mSubtitle, "2") && ((cur - lastSendTime) / 1000) < 5) {
                                MLogger.info(this, "[initSendMessageToPrivatePlace] 发言太快");
                                toast(R.string.mobile_live_send_message_too_fast_notice);
                                chatMsgInfo.mEnabled = false;
                                chatMsgInfo.mVisible = true;
                                return chatMsgInfo;
                            }
                            UserInfo userInfo = CoreManager.getUserCore().getLoginUserInfo();
                            // The user info is requested and read again. It can still be null
                            // afterwards, and then the last branch below rejects the message.
                            if (userInfo == null) {
                                CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), false);
                                userInfo = CoreManager.getUserCore().getLoginUserInfo();
                            }
                            String avatarUrl = "";
                            if (userInfo != null) {
                                // A positive iconIndex gives a URL built from the app string
                                // resource, or the 100x100 URL when the app context is missing.
                                // Otherwise the first non-empty URL among 100x100, 144x144 and
                                // 640x640 is used, and avatarUrl stays empty if none is set.
                                if (userInfo.iconIndex > 0) {
                                    if (AppConfig.getInstance().getAppContext() != null) {
                                        avatarUrl = AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);
                                    } else {
                                        avatarUrl = userInfo.iconUrl_100_100;
                                    }
                                } else {
                                    if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_100_100)) {
                                        avatarUrl = userInfo.iconUrl_100_100;
                                    } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_144_144)) {
                                        avatarUrl = userInfo.iconUrl_144_144;
                                    } else if (!StringUtils.isNullOrEmpty(userInfo.iconUrl_640_640)) {
                                        avatarUrl = userInfo.iconUrl_640_640;
                                    }
                                }
                            } else {
                                CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), false);
                            }
                            String messageSend;
                            if (StringUtils.isNullOrEmpty(avatarUrl)) {
                                messageSend = MobileLiveMessageBuilder.build(originalText, "");
                            } else {
                                messageSend = MobileLiveMessageBuilder.build(originalText, avatarUrl);
                            }
                            boolean isFiltered = false;
                            if (!StringUtils.equal(chatMsgInfo.mSubtitle, "1") && !StringUtils.equal(chatMsgInfo.mSubtitle, "2")) {
                                // The texts "1" and "2" skip the duplicate filter as well as the
                                // rate limit, so only other text can be rejected here.
                                isFiltered = mobileLiveMessageSender.shouldFilter(CoreManager.getAuthCore().getUserId(), messageSend, 10);
                            }
                            // On success the message goes out twice: as a fans chat message to the
                            // anchor through MobileLiveCore, and as a channel request through
                            // sendMessage. The subtitle is replaced with the built message first,
                            // so both carry the same text.
                            if (userInfo != null && !isFiltered) {
                                // getLiveInfo is dereferenced here without a null check, so a live
                                // must be loaded whenever a message gets this far.
                                final long anchorUid = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid;
                                CoreManager.getCore(MobileLiveCore.class).sendFansChatMessage(anchorUid, messageSend);
                                MLogger.info(this, "[initSendMessageToPrivatePlace] MobileLiveComponent send" + ",[anchorUid=" + anchorUid + ", message=" + messageSend + "]");
                                chatMsgInfo.mEnabled = false;
                                chatMsgInfo.mVisible = false;
                                chatMsgInfo.mSubtitle = messageSend;
                                sendMessageShow(chatMsgInfo.mSubtitle);
                                sendMessage(chatMsgInfo);
                                return chatMsgInfo;
                            } else if (userInfo != null && isFiltered) {
                                MLogger.info(this, "[initSendMessageToPrivatePlace] Message is filtered：[userInfo = " + userInfo + ", message = " + messageSend + "]");
                                toast("短时间内请勿发送重复消息");
                                chatMsgInfo.mEnabled = false;
                                chatMsgInfo.mVisible = true;
                                return chatMsgInfo;
                            } else {
                                MLogger.info(this, "[initSendMessageToPrivatePlace] Message is filtered：[userInfo = " + userInfo + ", message = " + messageSend + "]");
                                toast("服务器开小差了，发言失败");
                                chatMsgInfo.mEnabled = false;
                                chatMsgInfo.mVisible = false;
                                return chatMsgInfo;
                            }
                        }
                    }
                    return chatMsgInfo;
                }
            }
        });
    }

    /**
     * Writes the text into the chat input hint through the FairChatContract cached in onCreate;
     * does nothing while that cache is null.
     */
    private void sendMessageShow(String msg) {
        if(chatEmotionController != null){
            chatEmotionController.setHintText(msg);
        }
    }

    /**
     * Millisecond time of the last channel send. sendMessage sets it and the rate check in the
     * transformer reads it.
     */
    private long lastSendTime = 0;
    /**
     * Maps gender to the code sent as the channel request signature: Female 0, Male 1, anything
     * else 2. userInfo and its gender must be non-null, because equals is called on the gender.
     */
    private int genderToCode(UserInfo userInfo) {
        if (userInfo.gender.equals(UserInfo.Gender.Female)) {
            return 0;
        }
        if (userInfo.gender.equals(UserInfo.Gender.Male)) {
            return 1;
        }
        //未知返回2
        return 2;
    }

    public void sendMessage(FairChatConfig chatMsgInfo) {
        try {
            // A request is sent only when the user is logged in, chatMsgInfo is non-null and the
            // channel state is In_Channel; each failing case only logs.
            if (CoreManager.getAuthCore().isLogined()) {
                if (chatMsgInfo != null && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                    // The request carries the current top and sub channel ids together with mCount
                    // and the subtitle text, which the transformer has already replaced with the
                    // built message.
                    ChannelRequestInfo request = new ChannelRequestInfo(31, CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, chatMsgInfo.mCount, chatMsgInfo.mSubtitle);
                    request.data = "0".getBytes();
                    if (CoreManager.getUserCore().getLoginUserInfo() != null) {
                        // Example: a male user gives the code 1, sent as the bytes of the string
                        // "1".
                        String signatureStr = Integer.toString(genderToCode(CoreManager.getUserCore().getLoginUserInfo()));
                        request.signature = signatureStr.getBytes();
                    } else {
                        CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), false);
                        // getLoginUserInfo is read again right after the request; if it is still
                        // null, genderToCode throws, the catch below logs it, and neither
                        // lastSendTime nor the send is reached.
                        String signatureStr = Integer.toString(genderToCode(CoreManager.getUserCore().getLoginUserInfo()));
                        request.signature = signatureStr.getBytes();
                    }
                    // Set just before the request is sent, so the 5 second limit in the
                    // transformer counts from this moment.
                    lastSendTime = System.currentTimeMillis();
                    CoreManager.getChannelController().sendChannelRequest(request);
                } else {
                    MLogger.info(TAG, "[ChannelLinkCoreImp Request] => [sendMessage] is fail and is not In_Channel");
                }
            } else {
                MLogger.info(TAG, "[ChannelLinkCoreImp Request] => [sendMessage] is fail message is null or is not login");
            }
        } catch (Throwable throwable) {
            MLogger.error(this, throwable);
        }
    }

    /**
     * 设置横竖屏扩展区域对应的按钮内容。
     */
    private void setExtendLayoutLandscape(boolean landscape) {
        // Shows exactly one of the portrait and landscape child sections; does nothing while
        // extendLayout is null.
        if (extendLayout != null) {
            if (landscape) {
                extendLayout.findViewById(R.id.extend_layout_portrait).setVisibility(View.GONE);
                extendLayout.findViewById(R.id.extend_layout_landscape).setVisibility(View.VISIBLE);
            } else {
                extendLayout.findViewById(R.id.extend_layout_portrait).setVisibility(View.VISIBLE);
                extendLayout.findViewById(R.id.extend_layout_landscape).setVisibility(View.GONE);
            }
        }
    }

    public void initBasicFunctionOptions() {
        // Replaces the whole function menu option list with just listen-show and private chat.
        List<IBasicFunctionCore.FunctionMenuOption> optionList = new ArrayList<IBasicFunctionCore.FunctionMenuOption>();
        optionList.add(IBasicFunctionCore.FunctionMenuOption.LISTENSHOW);
        optionList.add(IBasicFunctionCore.FunctionMenuOption.PRIVATECHAT);
        CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuOptions(optionList);
    }

    public void initMobileLiveShare() {
        // The share callback notifies IBasicFunctionClient listeners with onRequestLiveShare. It
        // does so only when a context exists and basicFunctionApi has been set by onCreateView;
        // otherwise it logs an error.
        CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack(new IBasicFunctionCore.ActionCallBack() {
            @Override
            public void onMenuAction() {
                MLogger.debug(this, "[initMobileLiveShare] share CustomShareCallBack");
                if (getContext() != null && basicFunctionApi != null) {
                    CoreManager.notifyClients(IBasicFunctionClient.class, "onRequestLiveShare");
                } else {
                    MLogger.error("myf", "share info is null");
                }
            }
        });
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(TAG, "zy onJoinChannelSuccess call ");
        statProperty.putString("key1", String.valueOf(channelInfo.topSid));
        // The gift list is cleared in place so the new channel does not show gifts from the
        // previous one.
        if (giftDataCore != null && giftDataCore.getGiftList() != null) {
            giftDataCore.getGiftList().clear();
        }
        initChatSendInterceptor();
        initBasicFunctionOptions();
        initAuthVListener();
        initMobileLiveShare();
        CoreManager.getCore(ProgramInfoView.class).setChannelIdHidden(true);
        CoreManager.getCore(MediaVideoBasicCore.class).setFreeModeImageTopMicShow(true);
        initAtmosphereMenu();
        if(isLogined()){
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }

    }

    private BaseStreamLightController giftStreamController;

    public void initGiftStreamComponent() {
        if (getContext() != null && giftStreamContainer != null && checkActivityValid()) {
            CoreManager.getCore(IGiftCore.class).getGiftContainer().setFreeGiftEnabled(true);

            // Gets the controller in slot 0 from StreamLightControllerHolder using the child
            // fragment manager, turns stream light off, and lays it out in the gift stream
            // container.
            giftStreamController = StreamLightControllerHolder.getOrCreateController(0, getChildFragmentManager());
            giftStreamController.setStreamLightEnabled(false);
            giftStreamController.initLayout(getContext(), giftStreamContainer);
        }
    }

    /**
     * 模板根布局添加 mobile_live_gift_effect 组件并由此初始化显示
     */
    public void initBigGiftEffectComponent() {
        // Step 5. Created only when the context, the container and the activity are all usable;
        // onResume, onPause, onOrientationChanged and onDestroyView skip it while null.
        if (getContext() != null && bigGiftEffectContainer != null && checkActivityValid()) {
            bigGiftEffect = new BigGiftEffectController();
            bigGiftEffect.attach(getContext(), bigGiftEffectContainer);
        }
    }

    public void initHotBallComponent() {
        if (getContext() != null && hotBallContainer != null && checkActivityValid()) {
            // Step 6. Hot ball and magic hat (step 7) follow the same guard, and onDestroyView
            // calls onDestroy on each one that exists.
            hotBall = new HotBallView(getContext(), hotBallContainer);
        }

    }

    public void initMagicHatComponent() {
        if (getContext() != null && magicHatContainer != null && checkActivityValid()) {
            magicHat = new MagicHatView(getContext(), magicHatContainer);
        }
    }


    public void initNobleEffectController() {
        // Step 8. Uses the savedInstanceState kept from onCreate, and casts the context to
        // Activity for attach.
        if (getContent() != null && nobleComeInContainer != null && checkActivityValid()) {
            nobleEffect = new NobleEffectFragment();
            nobleEffect.attach((Activity) getContext());
            nobleEffect.attachView(savedInstanceState, nobleComeInContainer);
        }
    }

    public void initNobleSeatComponent() {
        // Initialises noble seats with the fragment manager of getContent(), not the child
        // fragment manager.
        if (getContent() != null && checkActivityValid()) {
            nobleSeat = new NobleSeatController();
            nobleSeat.init((Activity) getContext(), getContent().getFragmentManager());
        }
    }

    @Override
    public void onResume() {
        MLogger.info(TAG, "zy onResume call ");
        // Controllers resume before super.onResume, in a separate try block, so a failing
        // controller does not keep super from running.
        try {
            if (giftStreamController != null) {
                giftStreamController.onResume();
            }
            if (bigGiftEffect != null) {
                bigGiftEffect.onResume();
            }
            if (nobleSeat != null) {
                nobleSeat.onResume();
            }
            if (pluginCenterSmall != null) {
                pluginCenterSmall.onResume();
            }
            if (webViewController != null){
                webViewController.onResume();
            }
            if (pluginCenterController != null){
                pluginCenterController.onResume();
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onResume() business error throwable == " + throwable);
        }
        try {
            super.onResume();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onResume() error throwable == " + throwable);
        }
    }

    @Override
    public void onPause() {
        MLogger.info(TAG, "zy onPause call ");
        // Controllers pause before super.onPause; errors are logged in the same two-block pattern
        // as onResume.
        try {
            if (giftStreamController != null) {
                giftStreamController.onPause();
            }
            if (bigGiftEffect != null) {
                bigGiftEffect.onPause();
            }
            if (webViewController != null) {
                webViewController.onPause();
            }
            if (fullServiceBroadcast != null) {
                fullServiceBroadcast.onPause();
            }
            if (pluginCenterSmall != null) {
                pluginCenterSmall.onPause();
            }
            if (pluginCenterController != null){
                pluginCenterController.onPause();
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onPause() business error throwable == " + throwable);
        }
        try {
            super.onPause();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy onPause() error throwable == " + throwable);
        }
    }

    /**
     * Queue of chat configs; onDestroy clears it.
     */
    private ArrayList<FairChatConfig> chatMessageQueue = new ArrayList<FairChatConfig>();


    private void initGiftButtonLayout() {
        // Step 0. Needs getActivity to be non-null. Both parameter sets are square at
        // gift_bottom_icon_size and sit at the bottom right with the same bottom margin. Portrait
        // uses a 10 dp right margin and landscape uses gift_icon_margin.
        size = getActivity().getResources().getDimensionPixelSize(R.dimen.gift_bottom_icon_size);
        icon_margin = getActivity().getResources().getDimensionPixelSize(R.dimen.gift_icon_margin);
        portraitGiftParams = new RelativeLayout.LayoutParams(size, size);
        portraitGiftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        portraitGiftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        portraitGiftParams.bottomMargin = icon_margin;
        portraitGiftParams.rightMargin = (int) ScreenUtils.dpToPx(10f, getActivity());

        landscapeGiftParams = new RelativeLayout.LayoutParams(size, size);
        landscapeGiftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        landscapeGiftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        landscapeGiftParams.bottomMargin = icon_margin;
        landscapeGiftParams.rightMargin = icon_margin;
        // Applies the set that matches the current orientation, so a rotation before this step
        // still gets the right layout. onOrientationChanged skips the button while these fields
        // are null.
        if (giftButton != null) {
            if (landscape) {
                giftButton.setLayoutParams(landscapeGiftParams);
            } else {
                giftButton.setLayoutParams(portraitGiftParams);
            }
        }
    }

    private void initWebViewController() {
        // Step 9. The controller always exists after this step, but init runs only with a valid
        // activity; onResume, onPause, rotation and teardown still call it.
        webViewController = new WebViewControl();
        if (getContext() != null && checkActivityValid()) {
            webViewController.init(getContext(), webViewContainer);
        }
    }

    private void initPluginCenter() {
        // Step 15, the last step of the chain. Both controllers are created unconditionally and
        // initialised only with a valid activity, each on its own container.
        pluginCenterSmall = new PluginCenterContainer();
        pluginCenterController = new PluginCenterAccess();

        if (getContext() != null && checkActivityValid()){
            pluginCenterSmall.init(getActivity(), pluginCenterSmallContainer);
            pluginCenterController.init(getActivity(), pluginCenterContainer);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean chatInputSwitch) {
        MLogger.info(TAG, "zy onChatInputSwitch call chatInputSwitch == " + chatInputSwitch);
        // While chat input is open the gift button is INVISIBLE, which keeps its layout space, and
        // the extend layout is GONE; both come back when input closes.
        if (chatInputSwitch) {
            if (giftButton != null) {
                giftButton.setVisibility(View.INVISIBLE);
            }
            if (extendLayout != null) {
                extendLayout.setVisibility(View.GONE);
            }
        } else {
            if (giftButton != null) {
                giftButton.setVisibility(View.VISIBLE);
            }
            if (extendLayout != null) {
                extendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expiry tip dialog created in onUserLampState and attached to rootLayout.
     */
    private LampExpireTipFragment likeLampTipDialog;

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onUserLampState(String uid, String isMonthPay, String rema, String inUse) {
        // The two fields come from LikeLampClient, not from the event arguments; the isMonthPay
        // parameter shadows the field, and the check below reads the parameter.
        this.isMonthPay = CoreManager.getCore(LikeLampClient.class).isPaidLampEnabled();
        hadMonthPay = CoreManager.getCore(LikeLampClient.class).isLampShowing();
        MLogger.debug(this, "[onUserLampState],uid=" + uid + ",isMonthPay=" + isMonthPay + ",remainDays" + rema + ",hadMonthPay" + inUse);
        if (isMonthPay != null && isMonthPay.equals("1")) {
            // rema is parsed as an integer, so non-numeric text throws and lampStateLoaded is not
            // set. Example: isMonthPay "1" with rema "2" shows the tip, while rema "4" does not.
            if (rema != null && Integer.valueOf(rema) <= 3) {
                // The preference key is the user id followed by "first". The tip shows once per
                // user, and the key is written before the dialog is built.
                if (CommonPrefs.getInstance().get(CoreManager.getAuthCore().getUserId()+"first") == null) {
                    CommonPrefs.getInstance().put(CoreManager.getAuthCore().getUserId()+"first", "1");
                    likeLampTipDialog = new LampExpireTipFragment();
                    likeLampTipDialog.attach(getActivity());
                    likeLampTipDialog.attachView(null, rootLayout);
                    likeLampTipDialog.showExpireTip(rema);
                }
            }
        }
        // Set only after the tip handling, so the atmosphere click stays in its loading state
        // until a state event has been processed without error.
        lampStateLoaded = true;

    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // The flag is stored first so that everything below, and any init step that runs later,
        // reads the new orientation.
        landscape = isLandscape;
        MLogger.info(this,TAG + "onOrientationChanged==" + landscape);
        giftDataCore.setLandscape(landscape);
        setExtendLayoutLandscape(landscape);
        // Entering landscape also clears the gift list; going back to portrait only swaps the
        // button layout. The layout is swapped only once initGiftButtonLayout has built the
        // parameter sets.
        if (landscape) {
            if (giftButton != null && landscapeGiftParams != null) {
                giftButton.setLayoutParams(landscapeGiftParams);
            }
            giftDataCore.clearGiftList();
        } else {
            if (giftButton != null && portraitGiftParams != null) {
                giftButton.setLayoutParams(portraitGiftParams);
            }
        }
        // Each controller hears about the rotation only if its init step has already created it.
        if (giftStreamController != null) {
            giftStreamController.onOrientationChanges(landscape);
        }
        if (bigGiftEffect != null) {
            bigGiftEffect.onOrientationChanges(landscape);
        }
        if (fullServiceBroadcast != null) {
            fullServiceBroadcast.onOrientationChanges(landscape);
        }
        if (hotBall != null) {
            hotBall.setNobleLayout(landscape);
        }
        if (nobleEffect != null) {
            nobleEffect.notifyOrientationChanged(landscape);
        }
        if (webViewController != null) {
            webViewController.changeOrientation(landscape);
        }
        if (pluginCenterSmall != null){
            pluginCenterSmall.onOrientationChange(landscape);
        }
    }

}
