/*
 * Runs the app's main screen: a bottom tab bar whose four tabs swap fragments in one container, a
 * slide-up panel for starting a live broadcast or a short-video recording, and red-dot badges on
 * the interact and profile tabs. onCreate routes any deep link, push notification or cross-app
 * channel request in the launching intent, then posts firstFrameTask so the first tab selection
 * and delayedInit run after the first frame; onNewIntent repeats the routing for later intents.
 * The profile badge is driven by three flags that core event callbacks set and refreshMeRedDot
 * combines with login state and hasEnteredMeTab. While logged in, a handler runnable polls the
 * unread notification count every ten minutes, and the back key walks registered listeners, the
 * fragment back stack and open overlays before a second press within two seconds ends the process.
 */
package com.yy.mobile.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.android.small.Small;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.EventCenter;
import com.yy.mobile.StartupManager;
import com.yy.mobile.UrgentRun;
import com.yy.mobile.common.AndFixUpdater;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.event.ui.ErrorEvent;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.rapidboot.RapidBootLoggers;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.community.DiscoveryRedDotManager;
import com.yy.mobile.ui.community.NotifyTimers;
import com.yy.mobile.ui.home.navto.ChooseLocateDialog;
import com.yy.mobile.ui.interact.InteractFragment;
import com.yy.mobile.ui.messagenotifycenter.MessageNotifyManager;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.PushSetup;
import com.yy.mobile.ui.notify.YYAppReceiver;
import com.yy.mobile.ui.profile.personal.MeFragment;
import com.yy.mobile.ui.refreshutil.RefreshPrefs;
import com.yy.mobile.ui.setting.UpdateActivity;
import com.yy.mobile.ui.social.nearby.NearbyFragment;
import com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.ui.startask.TaskEffectView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.utils.DensityUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.SdkVersionChecker;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.devicelottery.IDeviceLotteryCore;
import com.garvato.core.community.DiscoveryCoreApi;
import com.garvato.core.dynamicload.datacollecter.DataCollecterManager;
import com.garvato.core.foundation.StatusQuery;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.live.IAnchorClient;
import com.garvato.core.live.LiveInfoCore;
import com.garvato.core.live.gson.HomePageInfo.HomePageItemInfo;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.otherAPPjoinYY.OtherAppJoinInfo;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.performancemonitor.PerfMonitorSwitch;
import com.garvato.core.pluginsconfig.PluginConfigManager;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialService;
import com.garvato.core.statistic.AppLaunchTimecost;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.updateversion.UpdateCheckCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.CoreTextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

public class MainActivity extends UpdateActivity implements Animator.AnimatorListener, BackPressedRegistry {
    /**
     * Preference flag that onCreate clears and onResume reads: when it is true, onResume runs the
     * forced-update path instead of the normal resume work. onNewIntent reads the same key, but as
     * an intent extra rather than a preference.
     */
    public static final String UPDATE_ID_KEY = "MAIN_UPDATE_ID";
    public static final String RED_POINT_STATUS_KEY = "RED_POINT_STATUS";
    public static final String MOBILE_LIVE_TAB_ID_KEY = "MAIN_MOBILE_LIVE_TAB_ID";
    public static final String MOBILE_LIVE_TYPE_KEY = "MAIN_MOBILE_LIVE_TYPE";
    public static final String LOGIN_FROM_TINY_VIDEO_KEY = "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_TINY_VIDEO";
    public static final String NEAR_BY_PEOPLE_KEY = "MAIN_NAER_BY_PEOPLE";

    /**
     * Preference flag that makes delayedInit inflate the start-live tip overlay. stopTipLoading
     * writes it back to false, so once dismissed the tip stays away until something sets the flag
     * again.
     */
    public static final String START_LIVE_TIP_KEY = "MAIN_START_LIVE_TIP";

    /**
     * Tags registered with the support FragmentManager. goToPage looks each fragment up by its tag
     * to choose between creating, showing or hiding it, so every tag must be unique and must equal
     * the one passed to add().
     */
    public static final String LIVING_FRAGMENT_TAG = "TAG_LIVING_FRAGMENT";
    public static final String PRELOGIN_FRAGMENT_TAG = "TAG_PRELOGIN_FRAGMENT";
    public static final String SHARP_GIRLS_FRAGMENT_TAG = "TAB_FIRST_SHARP_GIRLS_FRAMENT";
    public static final String MOMENT_FRAGMENT_TAG = "TAG_MOMENT_FRAGMENT";
    public static final String INTERACTIVE_FRAGMENT_TAG = "TAG_INTERACTIVE_FRAGMENT";
    /**
     * Intent extra naming the child page that onNewIntent passes to InteractFragment.showTabbyTAG
     * after switching to the interact tab.
     */
    public static final String INTERACT_CHILD_TAG_KEY = "InteractFragment_CHILD_TAG";
    public static final String ME_FRAGMENT_TAG = "TAG_ME_FRAGMENT";

    /**
     * Intent extra holding a navigation target. When it is non-empty on a fresh onCreate it goes
     * straight to NavigationUtils.navTo, and the intent's data URI is not examined.
     */
    public static final String SPLASH_GOTO_CHANNEL_KEY = "SPlASH_GOTOCHANNEL";
    private static final String TAG = "MainActivity";

    /**
     * Saved-state key for gotoChannelFlag. On a restored instance, onCreate reruns
     * handleGotoChannelIntent only when this reads true, which is also the default when the key is
     * absent.
     */
    private static final String GOTO_CHANNEL_KEY = "GOTO_CHANNEL";
    private static final String MSG_TIMESTAMP_KEY = "user_setting_msg_timestamp";
    private static final String DONT_DISTURB_TIMESTAMP_KEY = "user_setting_dont_disturb_timestamp";
    public static final String MENU_ID_KEY = "MAIN_MENU_ID";
    /**
     * Saved-state key for menuInfo. Its templateId lets onCreate reopen the tab that was showing
     * when the activity was destroyed.
     */
    private final static String MENU_INFO_KEY = "menu_info";
    /**
     * Intent extra that, when true in onCreate or onNewIntent, finishes the activity and then ends
     * the whole process with System.exit(0).
     */
    public static final String MENU_EXIT_KEY = "MENU_EXIT";
    /**
     * Intent extra carrying a tab radio-button id. selectTabTask defaults it to the main tab,
     * while onNewIntent uses Integer.MIN_VALUE to mean that no tab was requested.
     */
    public static final String MAIN_TAB_ID_KEY = "MAIN_TAB_ID";
    /**
     * Static, so the click debounce in channelClickListener also holds across activity instances.
     * It stores the SystemClock.elapsedRealtime() value of the last accepted click, which is
     * unaffected by changes to the wall clock.
     */
    private static long lastClickTime;

    /**
     * Login tag passed to NavigationUtils.toLogin by both live-entry paths. onLoginSucceedFrom
     * does not react to this tag, so a user who logs in this way must tap the entry again.
     */
    public static final String LOGIN_FROM_MOBILE_LIVE_KEY = "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE";

    /**
     * Preference keys used by checkAppVersionStartTimes: the launch counter, and the version name
     * the counter belongs to.
     */
    private static String startTimesKey = "start_times";

    private static String APP_VERSION = "app_version";

    /**
     * Launch count that shows haopinView. With a stored count of 20, the next launch computes 21,
     * stores it and shows the view. The launch after that computes 22, which is not stored, so the
     * count stays at 21 and the view is never shown again for that version.
     */
    private static int haopinTriggerTimes = 21;

    /**
     * Minimum gap, in milliseconds, between two accepted clicks on the channel mask view.
     */
    private static int minClickIntervalMs = 500;

    /**
     * Bundle from onCreate, kept for delayedInit. firstFrameTask, and with it delayedInit, is
     * posted only when this bundle is null.
     */
    private Bundle savedInstanceState;

    /**
     * Broadcast receiver registered in delayedInit. onDestroy unregisters it only when it is
     * non-null, because delayedInit may never have run.
     */
    private YYAppReceiver appReceiver;

    private TextView livingTipView;
    /**
     * Start-task UI from the mobile-live core. It is created by initView or attachLiveTaskHelper,
     * forwarded onResume, onPause and onDestroy, and told the current tab tag by goToPage. It
     * stays null when that core is unavailable.
     */
    private TaskEffectView liveTaskHelper;
    /**
     * Assigned near the end of onCreate and run by firstFrameTask. It reads the tab id from
     * whatever intent the activity holds at that moment.
     */
    private Runnable selectTabTask; // 选中Tab的任务
    private long lastTimestamp;
    private boolean pendingFlag;

    /**
     * Set by PeopleInfoQueryDialog users so that onActivityResult results reach them. onDestroy
     * drops it.
     */
    private PeopleInfoQueryDialog.ActivityResultListener uploadImageListener;

    /**
     * Image view of the start-live tip. It exists only after showStartLiveTip inflates the tip
     * layout.
     */
    private RecycleImageView tipLoadingView;

    /**
     * Stays null unless showStartLiveTip inflated the tip. stopTipLoading treats null as "no tip
     * shown", which is why the channel click can always call it.
     */
    private ViewStub startLiveTipStub;
    /**
     * Null until the first channel click by a logged-in user triggers initLiveButtons. onKeyDown
     * and the channel click both check for null before touching the panel.
     */
    private View liveButtonLayout;
    private RadioGroup tabGroup;
    private RadioButton mainTab;
    private RadioButton momentTab;
    private RadioButton interactTab;
    private RadioButton profileTab;
    /**
     * Round centre button of the tab bar. Its click goes to channelClickListener instead of
     * selecting a tab.
     */
    private CircleImageView channelMaskView;
    private LiveInfoCore liveClient;
    /**
     * Returned by getMenuTabs.
     */
    private ArrayList<MenuInfo> menuTabs;

    /**
     * Child views of the inflated live panel. They are found once in initLiveButtons and animated
     * by slideInView and slideOutView.
     */
    private View startLivingButton;
    private View cancelButtonLayout;
    private View tinyVideoButton;
    private ViewStub liveButtonStub;
    /**
     * Animators that move the whole live panel. This activity listens to both, and
     * onAnimationStart and onAnimationEnd tell them apart by identity to change visibility at the
     * right moments.
     */
    private AnimatorSet showLiveButtonsAnim;
    private AnimatorSet hideLiveButtonsAnim;

    /**
     * Root layout of the activity. The launch-count prompt is added to it and removed from it
     * directly.
     */
    private RelativeLayout containerLayout;
    /**
     * 第21次启动后弹出的好评提示
     */
    private View haopinView;

    /**
     * Created first thing in initView, which inflates the badge stub. Every later badge call
     * assumes initView has already run.
     */
    private RedDotViews redDotViews;
    /**
     * Records the tab id last shown by goToPage so onSaveInstanceState can persist it. It can
     * become null when a restored bundle lacks the key.
     */
    private TemplateParcelable menuInfo = new TemplateParcelable();

    /**
     * Navigation config copied from the first non-empty onSharpTabs event. Later events are
     * ignored while this is non-null.
     */
    private ArrayList<NavConfig> sharpTabs = null;
    /**
     * Sum of strong and weak unread IM counts from onNewUnreadMsgEntranceCount. Together with
     * unreadNotifyCount, it decides whether isMsgDotShow is set.
     */
    private long unreadImMsgCount;
    private long lastUnReadCount = 0;
    /**
     * Arrival time, in epoch milliseconds, of the last recommendation list; -1 until one arrives.
     */
    private long recommendTime = -1;
    private List<HomePageItemInfo> recommendLivings = new ArrayList<>();
    /**
     * Unread notification count from queryNotifyRedDot, clamped so it is never negative.
     */
    private long unreadNotifyCount;
    /**
     * Set true whenever handleGotoChannelIntent starts, and false once it has navigated to a
     * channel. It is saved, so a recreated activity retries a request that never navigated.
     */
    private boolean gotoChannelFlag = false;
    /**
     * Profile-tab badge sources. refreshMeRedDot shows the badge when any of them is true, the
     * user is logged in and the profile tab is not current; resetMeRedDots clears all three.
     */
    boolean isNobleDotShow = false;
    boolean isTrueLoveShow = false;
    boolean isMsgDotShow = false;
    /**
     * True only while the profile tab is selected. updateMeTabFlag updates it on every goToPage,
     * and the unread counters leave isMsgDotShow alone while it is true.
     */
    private boolean hasEnteredMeTab;
    /**
     * Subscription to ErrorEvent made in onCreate and disposed in onDestroy, so events stop
     * reaching a destroyed activity.
     */
    private Disposable errorEventDisposable;

    /**
     * LIFO stack of back-key handlers. Entries are weak, so a handler that is garbage-collected
     * without popping itself leaves an empty reference. onKeyDown discards that reference on the
     * next back press and continues normal back handling.
     */
    private Stack<WeakReference<OnBackPressedListener>> backPressedListeners = new Stack<>();

    /**
     * Posted to the decor view only on a fresh onCreate, so it runs once the view hierarchy has
     * been attached and laid out. From there it selects the first tab at once, starts delayedInit
     * 100 ms later and runs diagnostics 5 s later.
     */
    private Runnable firstFrameTask = new Runnable() {

        @Override
        public void run() {
            RapidBootLoggers.bootLogger.begin("RunAfterFirstFrame");
            StartupManager.logTotalTime();
            if (StartupManager.DEBUG)
                MLogger.debug("YYStartUp", "mainActivity firstFrame!");
            // Runs before the delayed init below because both go to the same handler queue and
            // this one has no delay.
            getHandler().post(selectTabTask);
            // The 100 ms delay queues delayedInit behind selectTabTask, so the first tab's
            // fragment is committed before the heavier receiver, config and query work starts.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayedInit(savedInstanceState);
                }
            }, 100);
            // Diagnostics deferred 5 s so they stay out of the startup path. The SDK version check
            // only runs against the Test or Dev URI settings.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PerfMonitorSwitch.registerConfigListener();
                    if (Env.getInstance().getUriSetting() == EnvUriSetting.Test || Env.getInstance().getUriSetting() == EnvUriSetting.Dev) {
                        if (mHandler != null) {
                            SdkVersionChecker.checkSdkVersion(MainActivity.this.getContext());
                        }
                    }
                    MLogger.info(TAG, RapidBootLoggers.bootLogger.toString());
                    // Resetting after logging the summary keeps later sections from accumulating
                    // on top of the startup timings.
                    RapidBootLoggers.bootLogger.reset();
                }
            }, 5000);
            RapidBootLoggers.bootLogger.end("RunAfterFirstFrame");
        }
    };

    /**发现tab小红点的监听器*/
    private DiscoveryRedDotManager.RedDotListener discoveryRedDotListener = new DiscoveryRedDotManager.RedDotListener() {

        // The first call after install never shows the dot. The preference defaults to true and is
        // set to false at the end of every call, so only the second and later notifications can
        // show it. The dot is also hidden rather than shown while the interact tab is current.
        @Override
        public void onRedDotChanged(boolean showRedDot) {
            MLogger.info(this, "beta showRedDot=" + showRedDot + ",DISCOVERY_RED_DOT_FIRST=" + CommonPrefs.getInstance().getBoolean("discovery_red_dot_first", true));
            if (showRedDot && !CommonPrefs.getInstance().getBoolean("discovery_red_dot_first", true) &&
                    !currentTag.equals(INTERACTIVE_FRAGMENT_TAG)) {//如果用户不在发现tab,才给予提示
                // Sets the manager's app-level dot count to 1, alongside showing the tab badge.
                DiscoveryRedDotManager.getInstance().setAppRedDotCount(1);
                redDotViews.showInteractRedDot();
            } else {
                redDotViews.hideInteractRedDot();
            }
            // Written on every call, not only the first, so the flag stays false after the first
            // notification.
            CommonPrefs.getInstance().putBoolean("discovery_red_dot_first", false);
        }
    };

    /**
     * Runs 2 s after goToPage or onResume. Both callers remove any pending copy before posting, so
     * rapid tab switches run it only once, after the last switch. When the profile tab is not
     * current, it writes MomentService's last uid back through setLastUid.
     */
    Runnable refreshMomentTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, " currentTag=" + currentTag);
            if (currentTag == null || !currentTag.equals(ME_FRAGMENT_TAG)) {
                long lastUid = CoreManager.getCore(MomentService.class).getLastUid();
                if (CoreManager.getCore(MomentService.class) != null) {
                    CoreManager.getCore(MomentService.class).setLastUid(lastUid);
                }
            }
        }
    };

    /**
     * Clicks within 500 ms of the last accepted one are dropped, and the timestamp is only
     * refreshed once a click passes that check. With location ready and permitted on API 18 or
     * later, a logged-in user gets the slide-up panel, which is inflated on first use. Otherwise a
     * logged-in user leaves any current channel and goes straight to camera preview. A logged-out
     * user is sent to login in both cases.
     */
    @NonNull
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - lastClickTime < minClickIntervalMs) {
                return;
            }
            // Any accepted click also dismisses the start-live tip and clears its preference, so
            // the tip does not come back.
            stopTipLoading();
            lastClickTime = SystemClock.elapsedRealtime();
            if (CoreManager.getCore(StatusQuery.class).isLocationReady()
                    && CoreManager.getCore(StatusQuery.class).isLocationPermitted()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (liveButtonLayout == null) {
                        initLiveButtons();
                    }
                    toggleLiveButtons();
                } else {
                    NavigationUtils.toLogin(getContext(), LOGIN_FROM_MOBILE_LIVE_KEY);
                }
            } else {
                if (CoreManager.getAuthCore().isLogined()) {
                    // Leaves the current channel before opening camera preview, so the user is not
                    // in a channel and broadcasting at the same time.
                    if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelController().leaveChannel();
                    }
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(
                            getContext(), "live_entrance", "1");
                } else {
                    NavigationUtils.toLogin(getContext(), LOGIN_FROM_MOBILE_LIVE_KEY);
                }
            }
        }
    };

    /**
     * Recommended channel chosen by onGetRecommendInfos. It is cleared after being removed from
     * the list when the user is in no channel.
     */
    private HomePageItemInfo recommendLiving = null;
    /**
     * Tab index used by the click listeners: 1 main, 2 moment, 3 interact, 4 profile. A click
     * whose index equals this asks RefreshPrefs to scroll the current page to its head instead of
     * switching tabs. goToPage does not update it.
     */
    private int currentTabIndex = 0;
    /**
     * Tag of the fragment goToPage last selected. The discovery listener and refreshMomentTask
     * read it.
     */
    private String currentTag = LIVING_FRAGMENT_TAG;
    /**
     * Wall-clock time of the back press that showed the exit toast. It drives the two-second
     * double-press exit in onKeyDown.
     */
    private long lastBackPressTime = 0L;
    /**
     * Separate from getHandler() and used only for the polling runnable below. This lets
     * removeNotifyMessage cancel the poll without touching other posted work.
     */
    private Handler mHandler = new Handler();
    /**
     * Unread-notification poll. Each run queries the count and schedules the next run 600000 ms
     * (ten minutes) later, so the chain continues only while runs find the user logged in.
     * requestNotifyMessage starts it, and removeNotifyMessage, called from onPause and onDestroy,
     * stops it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The trailing isLogined() term is combined by &&, so a query and a reschedule happen
            // only when it returns true.
            if ((CoreManager.getAuthCore().isLogined()
                    || CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable())
                    && CoreManager.getAuthCore().isLogined()) {
                CoreManager.getCore(IMessageNotifyCenterCore.class)
                        .queryUnreadNotifyCount(CoreManager.getAuthCore().getUserId());
                mHandler.postDelayed(runnable, 600000L);
            }
        }
    };

    /**
     * Registers the listener that receives onActivityResult results. A later call replaces the
     * earlier listener.
     */
    public void setUploadImageListener(PeopleInfoQueryDialog.ActivityResultListener uploadImageListener) {
        this.uploadImageListener = uploadImageListener;
    }

    /**
     * Startup order matters here. Urgent work runs before super.onCreate. An exit extra ends the
     * process before any view exists. Intent routing happens before setContentView, and views must
     * exist before initTabListeners and goToPage. A restored instance goes straight to the saved
     * tab and never posts firstFrameTask, so neither selectTabTask nor delayedInit runs for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RapidBootLoggers.bootLogger.begin("MainActivity onCreate");
        beginLoadStatistics();
        if (StartupManager.DEBUG)
            MLogger.debug("YYStartUp", "mainActivity onCreate!");
        RapidBootLoggers.bootLogger.begin("MainActivity ensureUrgentRun");
        // Runs before super.onCreate, so the base activity setup can rely on this work being done.
        UrgentRun.ensureUrgentRun();
        RapidBootLoggers.bootLogger.end("MainActivity ensureUrgentRun");
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The exit extra is honoured before anything else, so a relaunch carrying it ends the
        // process instead of showing the screen.
        if(getIntent() != null) {
            boolean exit = getIntent().getBooleanExtra(MENU_EXIT_KEY, false);
            MLogger.verbose(this,"gamma exit=" + exit);
            if (exit) {
                finish();
                System.exit(0);
                return;
            }
        }
        // Cleared on every creation, so onResume takes the normal path unless the flag is set
        // again afterwards.
        CommonPrefs.getInstance().putBoolean(UPDATE_ID_KEY, false);

        RapidBootLoggers.bootLogger.begin("MainActivity intent handle");
        Intent intent = getIntent();
        // Routing runs only on a fresh start. A restored activity has already acted on its intent.
        if (intent != null && savedInstanceState == null) {
            String gotoChannelFromSplash = intent.getStringExtra(SPLASH_GOTO_CHANNEL_KEY);
            if (!TextUtils.isEmpty(gotoChannelFromSplash)) {
                NavigationUtils.navTo(this, gotoChannelFromSplash);
            } else {
                Uri url = intent.getData();
                MLogger.verbose(this,"gamma  gotouri=" + url);
                if (url != null) {
                    // Web links carry the real route in their "action" query parameter, while
                    // links with the app's own scheme are passed to RestRouter whole. Links with
                    // any other scheme are not routed, but they still reach setIfNotify.
                    if (url.toString().startsWith("http")) {
                        String action = url.getQueryParameter("action");
                        RestRouter.getInstance().handleUri(this, action, true);
                    } else if (url.toString().startsWith("garvato")) {
                        RestRouter.getInstance().handleUri(this, url.toString(), true);
                    }
                    setIfNotify(true, true);
                }
            }
        }
        RapidBootLoggers.bootLogger.end("MainActivity intent handle");
        // Offers a restart straight away when the patch updater has already flagged that one is
        // required.
        if (AndFixUpdater.rocooRestartRequired) {
            showRestartDialog();
        }
        // Initialised before setContentView so density-based sizing is ready when views inflate.
        DensityUtils.getInstance().init(this);

        RapidBootLoggers.bootLogger.begin("MainActivity setContentView");
        setContentView(R.layout.layout_main_activity);
        RapidBootLoggers.bootLogger.end("MainActivity setContentView");

        RapidBootLoggers.bootLogger.begin("MainActivity initView");
        initView();
        RapidBootLoggers.bootLogger.end("MainActivity initView");

        initTabListeners();
        RapidBootLoggers.bootLogger.begin("MainActivity savedInstanceState handle");
        // getParcelable returns null when the key is missing, in which case the main tab is
        // opened.
        if (savedInstanceState != null) {
            menuInfo = savedInstanceState.getParcelable(MENU_INFO_KEY);
            if (menuInfo != null) {
                MLogger.info(this, "onCreate savedInstanceState mTab:" + menuInfo.templateId);
                goToPage(menuInfo.templateId);
            } else {
                goToPage(R.id.rb_main);//default to home-living
            }
        } else {
            // Posting to the decor view rather than the handler delays the task until the window
            // is attached and laid out.
            getWindow().getDecorView().post(firstFrameTask);
        }

        // Notification extras are only acted on for a fresh launch. onNewIntent handles them for
        // later intents.
        if (savedInstanceState == null) {
            handleNotifyIntent(getIntent(), true);
        }

        // A restored instance retries channel entry unless the saved flag says the earlier attempt
        // already navigated.
        if (savedInstanceState == null || savedInstanceState.getBoolean(GOTO_CHANNEL_KEY, true)) {
            handleGotoChannelIntent(getIntent());
        }

        RapidBootLoggers.bootLogger.end("MainActivity savedInstanceState handle");

        // Follow count query, deferred 500 ms. It runs only for a logged-in user whose attention
        // core reports no further friends to load.
        getHandler().postDelayed(new Runnable() {
            public void run() {
                if (!CoreManager.getCore(IAttentionFriendCore.class).hasMoreAttentionFriends()
                        && isLogined()) {
                    CoreManager.getCore(IAttentionFriendCore.class).queryAttentionNum(CoreManager.getAuthCore().getUserId());
                }
            }
        }, 500);

        // Daily push-switch statistics and a push-status request, deferred 500 ms. The request is
        // skipped for a zero or negative user id.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMomentPushSwitch();
                sendDontDisturbStatis();
                if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() > 0) {
                    CoreManager.getCore(SettingClient.class).requestPushStatus(CoreManager.getAuthCore().getUserId());
                }
            }
        }, 500);

        // Assigned after firstFrameTask was posted. The decor-view post cannot run before onCreate
        // returns, so this field is set by the time the task reads it.
        selectTabTask = new Runnable() {
            @Override
            public void run() {
                int menuResId = getIntent().getIntExtra(MAIN_TAB_ID_KEY, R.id.rb_main);
                goToPage(menuResId);
            }
        };
        // 初始化开播提醒控制器
        LiveNoticeController.getInstance(this);
        LiveNoticeController.getInstance(this);
        RapidBootLoggers.bootLogger.end("MainActivity onCreate");
        smallStart("SONG_CHOOSE");

        // A null error on an ErrorEvent triggers a fresh unread-notification query. Events
        // carrying an error are only logged.
        errorEventDisposable = EventCenter.getDefault().register(ErrorEvent.class).subscribe(new Consumer() {

            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) {

                handleError((ErrorEvent) o);
            }

            public void handleError(@io.reactivex.annotations.NonNull ErrorEvent error) {
                MLogger.info(TAG, "accept -- onNotifyMsgUpdate error=" + error.getError());
                // Only error-free events refresh the badge count.
                if (error.getError() == null) {
                    queryNotifyRedDot();
                }
            }
        });
    }

    @Override
    public void onUpdateRequestCompleted(boolean success) {
    }

    /**
     * Only the "SONG_CHOOSE" key starts its plugin action; other keys do nothing. A null key
     * throws NullPointerException because equals is called on it.
     */
    public void smallStart(String key) {
        if (key.equals("SONG_CHOOSE")) {
            Intent intent = new Intent("SONG_CHOOSE_CONTROLLER_START");
            Small.startAction(intent, this);
        }
    }

    /**
     * 延迟初始化
     */
    private void delayedInit(Bundle savedInstanceState) {
        // Work deferred until after the first frame: auto-login, the task UI, tips and launch
        // counting, config refreshes, the update check, receiver registration, badge queries,
        // message sync, notification polling and the product query. It runs only for a fresh
        // onCreate.
        CoreManager.getAuthCore().AutoLoginIfNecessary();

        // Builds liveTaskHelper here when initView found no mobile-live core earlier.
        redDotViews.attachLiveTaskHelper();

        // The tip and the launch-count prompt add views, so they are skipped when the activity is
        // no longer valid.
        if (checkActivityValid()) {
            showStartLiveTip();
            checkAppVersionStartTimes();
        }

        // Clears the stored refresh intervals so each tab's first display on this screen counts as
        // due. onDestroy resets them again.
        RefreshPrefs.resetAllIntervals();
        PluginConfigManager.getInstance().refreshConfigIfNeeded();

        if (savedInstanceState == null) {
            // Photo preload for the home tab, done only on a fresh start.
            CoreManager.getCore(ISharpGirlCore.class).loadPhotos();//到首页才预加载
        }
        // Marks a check as pending before asking, so the update core runs it either now or once it
        // becomes ready.
        CoreManager.getCore(UpdateCheckCore.class).setCheckPending(true);
        CoreManager.getCore(UpdateCheckCore.class).checkUpdateIfReady();

        // Listens for push-message and IM-clear broadcasts. handleNotifyIntent's ordered broadcast
        // uses the same push action.
        appReceiver = new YYAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushSetup.MSG_RECEIVE_ACTION);
        filter.addAction("com.duowan.mobile.CLEAR_IM_MSG");
        // For ordered broadcasts, priority 100 lets this receiver run before lower-priority
        // receivers of the same actions.
        filter.setPriority(100);
        registerReceiver(appReceiver, filter);

        // Noble and true-love queries for the current user; their results arrive through later
        // core events.
        if (isLogined()) {
            queryUserInfoOnVisible();
        }
        // Register the manager before requesting red-dot info and before adding the listener, so
        // the discovery result has a registered listener to reach.
        DiscoveryRedDotManager.getInstance().register();
        CoreManager.getCore(DiscoveryCoreApi.class).getDiscoveryRedDotInfo();
        DiscoveryRedDotManager.getInstance().addListener(discoveryRedDotListener);
        requestRedDotOrIMMessage();

        recordFirstStartTime();

        CoreManager.getCore(IDeviceLotteryCore.class).queryDeviceState();
        CoreManager.getCore(IDeviceLotteryCore.class).queryLotteryState();

        // Restarts message syncing for a logged-in user. requestRedDotOrIMMessage above makes the
        // same call.
        if (isLogined()) {
            CoreManager.getCore(MineMsgCore.class).resumeSync();
            MLogger.debug(this, "delta--- MainActivity onResume requestQueryAllMineMessageTipCount");
        }

        // When the screen is marked inactive and the polling interval has passed, polling starts
        // after 200 ms. When it is inactive and the interval has not passed, the first run waits
        // for the remainder. For example, a current time of 1000000 and an interval timer of
        // 760000 give 240000 elapsed, so the first run comes 360000 ms later. When the screen is
        // marked active, no poll is scheduled here.
        if (NotifyTimers.getMainActivityStatus() == false && NotifyTimers.isIntervalElapsed() == true) {
            requestNotifyMessage();
        } else if (NotifyTimers.getMainActivityStatus() == false) {
            removeNotifyMessage();
            // The delay goes negative once more than ten minutes have elapsed, and Handler then
            // runs the post as soon as possible.
            mHandler.postDelayed(runnable, 600000L - (NotifyTimers.getCurrentTime() - NotifyTimers.getIntervalTimer()));
        }
        // The pay core may be missing, so the product query is guarded.
        if (CoreManager.getCore(IPayCore.class) != null) {
            CoreManager.getCore(IPayCore.class).queryProducts(this);
        }
    }

    /**
     * Starts two first-load timing samples, but only when a network is available. Throwable is
     * caught so a statistics failure cannot abort onCreate.
     */
    private void beginLoadStatistics() {
        if (isNetworkAvailable()) {
            try {
                StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).begin();
                StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).begin();
            } catch (Throwable th) {
                MLogger.error(this, th);
            }
        }
    }

    /**
     * After inflate(), ViewStub forwards setVisibility calls to the inflated layout, which is how
     * startTipLoading and stopTipLoading show and hide the tip through startLiveTipStub.
     */
    private void showStartLiveTip() {
        if (CommonPrefs.getInstance().getBoolean(START_LIVE_TIP_KEY, false)) {
            startLiveTipStub = (ViewStub) findViewById(R.id.layout_start_live_tips);
            // Inflated at most once, because stopTipLoading clears the preference that leads here.
            startLiveTipStub.inflate();

            tipLoadingView = (RecycleImageView) findViewById(R.id.tip_loading);
            startTipLoading();

            findViewById(R.id.layout_loading_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent prop the layout which is under the loading tip.
                    stopTipLoading();
                }
            });
            findViewById(R.id.tip_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTipLoading();
                }
            });
        }
    }

    /**
     * Sets a fresh drawable each time and starts it only if it is an AnimationDrawable that is not
     * already running. Calling start twice would restart the frames.
     */
    private void startTipLoading() {
        startLiveTipStub.setVisibility(View.VISIBLE);
        tipLoadingView.setImageDrawable(getResources().getDrawable(R.drawable
                .main_startlive_tips));
        if (tipLoadingView != null && tipLoadingView.getDrawable() != null) {
            MLogger.info(this, "tips--startTipsLoading");
            if (tipLoadingView.getDrawable() instanceof AnimationDrawable) {
                if (!((AnimationDrawable) tipLoadingView.getDrawable()).isRunning()) {
                    ((AnimationDrawable) tipLoadingView.getDrawable()).start();
                }
            }
        }
    }

    /**
     * A null stub means the tip was never inflated, so there is nothing to hide or stop.
     */
    private void stopTipLoading() {
        if (startLiveTipStub != null) {
            MLogger.info(this, "tips--stopTipsLoading");
            startLiveTipStub.setVisibility(View.GONE);
            // Persisting false here is what keeps the tip from appearing on later launches.
            CommonPrefs.getInstance().putBoolean(START_LIVE_TIP_KEY, false);
            if (tipLoadingView != null && tipLoadingView.getDrawable() != null) {
                if (tipLoadingView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) tipLoadingView.getDrawable()).stop();
                }
                // Dropping the drawable once stopped lets its animation frames be released.
                tipLoadingView.setImageDrawable(null);
            }
        }
    }

    /**
     * Counts launches per app version: the count resets to 1 on first use or after a version
     * change, and otherwise goes up by one per call until it is past the trigger count.
     */
    private void checkAppVersionStartTimes() {
        String appVersion = CommonPrefs.getInstance().getString(APP_VERSION);
        // First use stores count 1 together with the version name, so the next launch of that
        // version computes 2.
        if (EmptyUtils.empty(appVersion)) {//第一次使用
            CommonPrefs.getInstance().putInt(startTimesKey, 1);
            CommonPrefs.getInstance().putString(APP_VERSION, AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());

        } else {
            String appVersionNow = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            // A version change restarts the count at 1, so each new version gets its own prompt.
            if (!appVersion.equals(appVersionNow)) {//更新新版本
                CommonPrefs.getInstance().putInt(startTimesKey, 1);
                CommonPrefs.getInstance().putString(APP_VERSION, appVersionNow);
            } else {
                // The count is stored only while it is 21 or less, which keeps the stored value
                // from growing without bound and makes the equality check below true on exactly
                // one launch.
                int startTimes = CommonPrefs.getInstance().getInt(startTimesKey) + 1;
                if (startTimes < (haopinTriggerTimes + 1)) {
                    CommonPrefs.getInstance().putInt(startTimesKey, startTimes);
                    MLogger.info(this, "gamma-d startTimes=" + startTimes + ",appVersion=" + appVersion + ",appVersionNow=" + AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                }
                // Reuses haopinView if it already exists; otherwise inflates it without a parent
                // and adds it full-size to the container.
                if (startTimes == haopinTriggerTimes) {
                    if (haopinView == null) {
                        // Inflated with a null parent because it is added to containerLayout
                        // explicitly with MATCH_PARENT params on the next lines.
                        haopinView = LayoutInflater.from(getContext()).inflate(R.layout.haopin_layout, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        containerLayout.addView(haopinView, params);
                    }
                    haopinView.setVisibility(View.VISIBLE);
                    Button button = (Button) findViewById(R.id.haopin_btn_1);
                    // All three buttons are looked up from the activity, which finds them because
                    // haopinView is attached by now. Each button removes the view and nulls the
                    // field, so a later prompt inflates a new one.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (haopinView != null) {
                                containerLayout.removeView(haopinView);
                            }
                            haopinView = null;
                        }
                    });
                    button = (Button) findViewById(R.id.haopin_btn_2);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.toFeedBack(MainActivity.this, null);
                            if (haopinView != null) {
                                containerLayout.removeView(haopinView);
                            }
                            haopinView = null;
                        }
                    });
                    button = (Button) findViewById(R.id.haopin_btn_3);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.toAppMarket(MainActivity.this);
                            if (haopinView != null) {
                                containerLayout.removeView(haopinView);
                            }
                            haopinView = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Tries three request shapes in order: a cross-app join (mainflag plus other_channel_from), a
     * foreground notification request, and a URI with sid and ssid query parameters. Missing sid
     * and ssid extras default to -1. Everything runs inside a catch of Throwable, so malformed
     * extras are logged instead of crashing startup.
     */
    private void handleGotoChannelIntent(Intent intent) {
        if (intent != null) {
            try {
                // Stays true until one of the branches navigates, and onSaveInstanceState persists
                // it so a recreated activity retries.
                gotoChannelFlag = true;
                final String flag = intent.getStringExtra("mainflag");
                final String transFrom = intent.getStringExtra("other_channel_from");
                String pkgTransFrom = intent.getStringExtra("notify_channel_from_foreground");
                final long sid = intent.getLongExtra("channel_sid", -1);
                final long ssid = intent.getLongExtra("channel_ssid", -1);
                final String userName = intent.getStringExtra("username");
                final String password = intent.getStringExtra("password");

                String uidMark = intent.getStringExtra("key_uid_mark");
                String gameForm = intent.getStringExtra("key_game_form");
                String token = intent.getStringExtra("key_event_token");
                Uri url = intent.getData();
                // Stores the join details in the OtherAppJoinInfo singleton, overwriting only
                // fields whose new values are non-empty. Values from an earlier join are kept when
                // a later one omits them.
                if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(transFrom)) {

                    OtherAppJoinInfo.getInstance().flag = flag;
                    if (!TextUtils.isEmpty(uidMark)) {
                        OtherAppJoinInfo.getInstance().uidMark = uidMark;
                    }
                    if (!TextUtils.isEmpty(gameForm)) {
                        OtherAppJoinInfo.getInstance().gameForm = gameForm;
                    }
                    if (!TextUtils.isEmpty(token)) {
                        OtherAppJoinInfo.getInstance().token = token;
                    }

                    MLogger.info(this, "gotoChannelIntent otherAPP: flag = " + (flag == null ? "null" : flag) + " other_channel_from = " + (transFrom == null ? "null" : transFrom)
                            + " key_uid_mark = " + (uidMark == null ? "null" : uidMark) + " key_game_form = " + (gameForm == null ? "null" : gameForm)
                            + " key_event_token = " + (token == null ? "null" : token));

                    // 统计第三方进入
                    if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(transFrom) && flag != null && flag.equals("gamelive") && sid <= 0) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "OhterAppToHome", transFrom);
                    }
                    if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(transFrom) && flag != null && flag.equals("lolgame") && sid <= 0) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "OhterAppToHome", transFrom);
                    }
                    // For a logged-in user with different supplied credentials, a dialog chooses
                    // the account. Cancel keeps the current account; OK logs out and logs in with
                    // the supplied name and password. In every branch the channel is entered and
                    // the activity finished only when sid is positive.
                    if (isLogined()) {
                        // getAccountName() must be non-null here, because equals is called on it.
                        if (!TextUtils.isEmpty(userName) && !CoreManager.getAuthCore().getAccountName().equals(userName) && !TextUtils.isEmpty(password)) {
                            getDialogManager().showOkCancelDialog((getString(R.string.str_otherapp_username_notice, userName)),
                                    getString(R.string.str_otherapp_username_notice_ok), getString(R.string.str_otherapp_username_notice_cancle),
                                    false, new DialogHelper.OkCancelCallback() {
                                        @Override
                                        public void onCancel() { //取消，仍以当前用户进频道
                                            // Finishing after the hand-off closes the main screen
                                            // behind the channel. gotoChannelFlag is cleared first
                                            // so no retry is saved.
                                            if (sid > 0) {
                                                NavigationUtils.toChannelFromOtherApp(MainActivity.this, sid, ssid, flag, transFrom, userName, password);
                                                gotoChannelFlag = false;
                                                finish();
                                            }

                                        }

                                        // Logs out before logging in, so the supplied account
                                        // replaces the current one instead of joining alongside
                                        // it.
                                        @Override
                                        public void onOk() { //登录第三方用户，进入频道处理
                                            CoreManager.getAuthCore().logout();
                                            CoreManager.getAuthCore().login(userName, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online, true);
                                            if (sid > 0) {
                                                NavigationUtils.toChannelFromOtherApp(MainActivity.this, sid, ssid, flag, transFrom, userName, password);
                                                gotoChannelFlag = false;
                                                finish();
                                            }
                                        }
                                    });
                        } else if (sid > 0) {
                            NavigationUtils.toChannelFromOtherApp(this, sid, ssid, flag, transFrom, userName, password);
                            gotoChannelFlag = false;
                            finish();
                        }
                    } else {
                        // A logged-out user is logged in with the supplied credentials only when
                        // both the name and the password are present; channel entry then depends
                        // on sid alone.
                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
                            CoreManager.getAuthCore().login(userName, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online, true);

                        if (sid > 0) {
                            NavigationUtils.toChannelFromOtherApp(this, sid, ssid, flag, transFrom, userName, password);
                            gotoChannelFlag = false;
                            finish();
                        }
                    }
                } else if (!TextUtils.isEmpty(pkgTransFrom) && "notify_channel_from_foreground".equals(pkgTransFrom)) {
                    MLogger.info(this, "gotoChannelIntent notify");
                    NavigationUtils.toChannel(this, sid, ssid, pkgTransFrom);
                    gotoChannelFlag = false;
                } else if (url != null && !TextUtils.isEmpty(url.getQueryParameter("sid")) && !TextUtils.isEmpty(url.getQueryParameter("ssid"))) {
                    NavigationUtils.toChannelWithTemplate(this, StringUtils.safeParseLong(url.getQueryParameter("sid")),
                            StringUtils.safeParseLong(url.getQueryParameter("ssid")), pkgTransFrom, "16777217");
                    gotoChannelFlag = false;
                }
            } catch (Throwable th) {
                MLogger.error(this, th);
            }
        }
    }

    /**
     * Persists the selected tab and whether channel entry is still pending, so onCreate can
     * restore both.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menuInfo != null) {
            MLogger.info(this, "onSaveInstanceState mTab:" + menuInfo.templateId);
            outState.putParcelable(MENU_INFO_KEY, menuInfo);
        }

        // Saved even when menuInfo is null, so the retry decision survives on its own.
        outState.putBoolean(GOTO_CHANNEL_KEY, gotoChannelFlag);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the photo selection each time the activity returns from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        CoreManager.getCore(ISharpGirlCore.class).clearSelection();
    }

    /**
     * Checks for notification updates and resumes the task UI before super.onResume. A pending
     * forced update then replaces the normal resume work: marking the screen active for polling,
     * the recharge prompt, the push-notice request, the moment refresh and the end of launch
     * timing.
     */
    @Override
    protected void onResume() {
        RapidBootLoggers.bootLogger.begin("MainActivity onResume");
        // Runs before super.onResume.
        checkNotifyUpdate();
        if (liveTaskHelper != null) {
            liveTaskHelper.onResume();
        }
        super.onResume();

        boolean mainUpdate = CommonPrefs.getInstance().getBoolean(UPDATE_ID_KEY, false);
        MLogger.debug(this, "UpdateCoreImpl onResume MAIN_UPDATE_ID boolean " + mainUpdate);
        // A pending forced update skips the rest of resume, so the launch-time statistic is not
        // ended on this pass.
        if (mainUpdate) {
            //强制升级
            try {
                CoreLifecycle.onForceUpdate();
            } catch (Exception e) {
                MLogger.errorWithStack(this, "CoreManager.onForceUpdate() error", e);
            }
            MLogger.debug("delta", "CoreManager.onForceUpdate();");
            checkForceUpdate();
        } else {
            // Marks the screen active, which delayedInit reads to decide whether to schedule
            // polling.
            NotifyTimers.setMainActivityStatus(true);
            showRechargeDialog();
            Fragment livingPageFragment = getSupportFragmentManager().findFragmentByTag(LIVING_FRAGMENT_TAG);
            Fragment momentFragment = getSupportFragmentManager().findFragmentByTag(MOMENT_FRAGMENT_TAG);
            // Notice requests are sent only while the living or moment fragment is visible;
            // onPause removes them again.
            if ((livingPageFragment != null && livingPageFragment.isVisible()) ||
                    (momentFragment != null && momentFragment.isVisible())) {
                CoreManager.getCore(LivePushCore.class).sendNoticeRequest();
                MLogger.info(this, "reinvoke");
            }
            // Removing first keeps a single pending copy when resume and tab switches both post
            // the task.
            getHandler().removeCallbacks(refreshMomentTask);
            getHandler().postDelayed(refreshMomentTask, 2000);
            // Ends the launch timing started during startup, so the sample covers the time up to
            // the first normal resume.
            StatTaskScheduler.getInstance().get(AppLaunchTimecost.class).end();
            RapidBootLoggers.bootLogger.end("MainActivity onResume");


        }

    }

    /**
     * Releases what onCreate and delayedInit set up. Each release is guarded because a restored
     * instance never ran delayedInit. Marking NotifyTimers active here mirrors onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (uploadImageListener != null) {
            uploadImageListener = null;
        }
        if (CoreManager.getCore(IPayCore.class) != null) {
            CoreManager.getCore(IPayCore.class).refreshBalance();
        }
        // Stops the notification poll so the runnable no longer runs after the activity is gone.
        removeNotifyMessage();
        RefreshPrefs.resetAllIntervals();
        // unregisterReceiver would throw for a receiver that was never registered, so the null
        // check covers an activity destroyed before delayedInit ran.
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
        DiscoveryRedDotManager.getInstance().unregister();
        NotifyTimers.setMainActivityStatus(true);
        // Nulled after the manager is unregistered; the listener is not explicitly removed from
        // the manager.
        this.discoveryRedDotListener = null;
        if (errorEventDisposable != null) {
            errorEventDisposable.dispose();
            errorEventDisposable = null;
        }
        CoreManager.getCore(IAttentionFriendCore.class).setAutoRefresh(false);

        // Covers an activity destroyed before its first frame, when firstFrameTask is still queued
        // on the decor view.
        getWindow().getDecorView().removeCallbacks(firstFrameTask);

        if (liveTaskHelper != null) {
            liveTaskHelper.deInit();
        }

    }

    /**
     * Stops polling and marks the screen inactive before super.onPause, then drops the push-notice
     * request and records the pause time in LivePushCore.
     */
    @Override
    protected void onPause() {
        MLogger.debug(this, "[onPause]");
        // Cancels the poll. The inactive mark set next lets delayedInit schedule polling when it
        // runs.
        removeNotifyMessage();
        NotifyTimers.setMainActivityStatus(false);
        if (liveTaskHelper != null) {
            liveTaskHelper.onPause();
        }
        super.onPause();
        CoreManager.getCore(LivePushCore.class).removeNoticeRequest();
        // Stores the pause time in wall-clock milliseconds.
        CoreManager.getCore(LivePushCore.class).setTime(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        MLogger.debug(this, "[onStop]");
        super.onStop();
    }

    /**
     * 发送动态push开关数据统计，每天一次
     */
    public void sendMomentPushSwitch() {
        // Reports the moment-push switch at most once per calendar day per user. An empty stored
        // timestamp means first use; otherwise the stored and current times are formatted with a
        // day-level pattern and compared. A timestamp from late one evening and one from just
        // after midnight format differently, so the second call reports. Any exception, such as a
        // stored value that does not parse, is logged and nothing is sent.
        boolean login = isLogined();
        try {
            if (login) {
                //动态push开关
                String timestampLast = UidPref.forUid(CoreManager.getAuthCore().getUserId())
                        .getString(MSG_TIMESTAMP_KEY, "");
                // The timestamp is stored under the current uid, so each account gets its own
                // daily report.
                if (timestampLast.equals("")) {
                    long timestampNow = System.currentTimeMillis();
                    UidPref.forUid(CoreManager.getAuthCore().getUserId())
                            .putString(MSG_TIMESTAMP_KEY, String.valueOf(timestampNow));
                    Property propertyOpen = new Property();
                    // The value is inverted: push status 0 reports "1", and any other status
                    // reports "0". Event "0002" is always sent alongside with an empty property.
                    propertyOpen.putString("key1", String.valueOf(CoreManager.getCore(SettingClient.class).getPushStatus() != 0 ? 0 : 1));
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0001", propertyOpen);
                    Property propertyClose = new Property();
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0002", propertyClose);
                } else {
                    // Only year, month and day appear in the pattern, so two times on the same
                    // local day format identically.
                    SimpleDateFormat date = DateFormatUtil.getDateFormat("yyyy年-MM月dd日");
                    long timestampLastValue = Long.parseLong(timestampLast);
                    long timestampNow = System.currentTimeMillis();
                    Date old = new Date(timestampLastValue);
                    Date now = new Date(timestampNow);
                    // The stored timestamp is updated only when a report is sent, so it always
                    // marks the last reported day.
                    if (!date.format(old).equals(date.format(now))) {//不同天
                        UidPref.forUid(CoreManager.getAuthCore().getUserId())
                                .putString(MSG_TIMESTAMP_KEY, String.valueOf(timestampNow));
                        Property propertyOpen = new Property();
                        propertyOpen.putString("key1", String.valueOf(CoreManager.getCore(SettingClient.class).getPushStatus() != 0 ? 0 : 1));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0001", propertyOpen);
                        Property propertyClose = new Property();
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0002", propertyClose);
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through can leave the timestamp updated without the events having
            // been sent.
            MLogger.error(this, e);
        }
    }

    /**
     * 发送免打扰开关数据统计，每天一次
     */
    public void sendDontDisturbStatis() {
        // Same once-per-day scheme as sendMomentPushSwitch, with its own preference key. It
        // reports the stored do-not-disturb switch value, which defaults to 0.
        if (isLogined()) {
            try {
                String timestampLast = UidPref.forUid(CoreManager.getAuthCore().getUserId())
                        .getString(DONT_DISTURB_TIMESTAMP_KEY, "");
                if (timestampLast.equals("")) {
                    long timestampNow = System.currentTimeMillis();
                    UidPref.forUid(CoreManager.getAuthCore().getUserId())
                            .putString(DONT_DISTURB_TIMESTAMP_KEY, String.valueOf(timestampNow));
                    Property propertyOpen = new Property();
                    // The switch is read from the per-uid preference, so it reflects the current
                    // account's setting.
                    propertyOpen.putString("key1", String.valueOf(UidPref.forUid(CoreManager.getAuthCore().getUserId()).getInt("PRE_SETTING_DONT_DISTURB_SWITCH", 0)));
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0004", propertyOpen);
                } else {
                    SimpleDateFormat date = DateFormatUtil.getDateFormat("yyyy年-MM月dd日");
                    long timestampLastValue = Long.parseLong(timestampLast);
                    long timestampNow = System.currentTimeMillis();
                    Date old = new Date(timestampLastValue);
                    Date now = new Date(timestampNow);
                    if (!date.format(old).equals(date.format(now))) {//不同天
                        UidPref.forUid(CoreManager.getAuthCore().getUserId())
                                .putString(DONT_DISTURB_TIMESTAMP_KEY, String.valueOf(timestampNow));
                        Property propertyOpen = new Property();
                        propertyOpen.putString("key1", String.valueOf(UidPref.forUid(CoreManager.getAuthCore().getUserId()).getInt("PRE_SETTING_DONT_DISTURB_SWITCH", 0)));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51401", "0004", propertyOpen);
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Inflates the live panel stub. A ViewStub can be inflated only once, so callers check that
     * liveButtonLayout is null before calling. The panel and its cancel layout start hidden; each
     * start button runs its action and, 200 ms later, hides the panel without animation if it is
     * still shown.
     */
    private void initLiveButtons() {
        liveButtonStub = (ViewStub) findViewById(R.id.main_live_btn_layout);
        // inflate() returns the inflated root, which becomes the view that the panel animators
        // move.
        liveButtonLayout = liveButtonStub.inflate();
        liveButtonLayout.setVisibility(View.GONE);
        startLivingButton = findViewById(R.id.living_btn_animation_start_living);
        startLivingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50009", "0003");
                startMobileLive();
                // The 200 ms delay lets the navigation begin before the panel disappears
                // underneath it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (liveButtonLayout.isShown()) {
                            liveButtonLayout.setVisibility(View.GONE);
                            cancelButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        });
        tinyVideoButton = findViewById(R.id.living_btn_animation_start_tinyVideo);
        tinyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50009", "0005");
                startTinyVideo();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (liveButtonLayout.isShown()) {
                            liveButtonLayout.setVisibility(View.GONE);
                            cancelButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        });

        // Tapping either the cancel area or its operation view toggles the panel, which hides it
        // because it is showing.
        cancelButtonLayout = findViewById(R.id.living_btn_animation_cencel_layout);
        cancelButtonLayout.setVisibility(View.GONE);
        cancelButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLiveButtons();
            }
        });
        findViewById(R.id.living_btn_animation_cencel_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLiveButtons();
            }
        });

        initLiveAnimations();
    }

    /**
     * Both animators move the panel's "y" property between 640 and 0 pixels over 200 ms,
     * accelerating. This activity is registered on both so its callbacks can switch visibility at
     * start and end.
     */
    private void initLiveAnimations() {
        showLiveButtonsAnim = new AnimatorSet();
        showLiveButtonsAnim.setInterpolator(new AccelerateInterpolator());
        // Animates absolute y, not translation, so the panel ends at the top of its parent.
        showLiveButtonsAnim.playTogether(
                ObjectAnimator.ofFloat(liveButtonLayout, "y", 640.0F, 0.0F));
        showLiveButtonsAnim.setDuration(200);
        showLiveButtonsAnim.addListener(this);

        hideLiveButtonsAnim = new AnimatorSet();
        hideLiveButtonsAnim.setInterpolator(new AccelerateInterpolator());
        hideLiveButtonsAnim.playTogether(
                ObjectAnimator.ofFloat(liveButtonLayout, "y", 0.0F, 640.0F));
        hideLiveButtonsAnim.setDuration(200);
        hideLiveButtonsAnim.addListener(this);
    }

    /**
     * Makes the view visible and slides it up from 640 px below to its resting place over 450 ms,
     * using the back-ease evaluator with scale 300. A null view is ignored.
     */
    private void slideInView(View slidingView) {
        if (slidingView != null) {
            slidingView.setVisibility(View.VISIBLE);
            ValueAnimator animator = ObjectAnimator.ofFloat(slidingView, "translationY", 640.0F, 0.0F);
            animator.setDuration(450);
            BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
            // Both slide helpers use the same scale for the evaluator.
            backEaseEvaluator.setScale(300.0F);
            animator.setEvaluator(backEaseEvaluator);
            animator.start();

        }
    }

    /**
     * Mirror of slideInView that slides the view 640 px down. It does not change visibility; the
     * panel itself is hidden when hideLiveButtonsAnim ends.
     */
    private void slideOutView(View slidingView) {
        if (slidingView != null) {
            ValueAnimator animator = ObjectAnimator.ofFloat(slidingView, "translationY", 0.0F, 640.0F);
            animator.setDuration(450);
            BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
            backEaseEvaluator.setScale(300.0F);
            animator.setEvaluator(backEaseEvaluator);
            animator.start();
        }
    }

    /**
     * Requires initLiveButtons to have run. isShown() is the open-or-closed state. Closing slides
     * the tiny-video button out, then 50 ms later the start button, then starts the panel hide.
     * Opening only starts the show animator, whose start callback reveals and staggers the
     * buttons. The isRunning checks ignore toggles while an animation is already running.
     */
    private void toggleLiveButtons() {
        if (liveButtonLayout.isShown()) {
            // Only the hide animator is checked, so taps during the 50 ms gap before it starts can
            // queue a second hide sequence.
            if (!hideLiveButtonsAnim.isRunning()) {
                slideOutView(tinyVideoButton);
                // The 50 ms stagger makes the two buttons leave one after the other, in the
                // reverse order of their entry.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutView(startLivingButton);
                        hideLiveButtonsAnim.start();
                    }
                }, 50);

            }
        } else {
            // Ignored while the show animation is running, so double taps do not restart it.
            if (!showLiveButtonsAnim.isRunning()) {
                showLiveButtonsAnim.start();
            }
        }
    }

    /**
     * The panel must be visible before it moves up, so visibility is set when the show animation
     * starts. The start button enters at once and the tiny-video button 50 ms later. The cancel
     * layout is hidden at the start of a hide.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        if (animator == showLiveButtonsAnim) {
            liveButtonLayout.setVisibility(View.VISIBLE);
            slideInView(startLivingButton);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideInView(tinyVideoButton);
                }
            }, 50);
        } else if (animator == hideLiveButtonsAnim) {
            // Hidden at hide start so the cancel area cannot be tapped while the panel is leaving.
            cancelButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The panel is hidden only after it has moved off-screen, and the cancel layout appears only
     * after the panel has fully arrived.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == hideLiveButtonsAnim) {
            liveButtonLayout.setVisibility(View.GONE);
        } else if (animator == showLiveButtonsAnim) {
            // Showing the cancel layout only after the show completes prevents a toggle from
            // starting mid-animation through that layout.
            cancelButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Requires setContentView to have run. RedDotViews is created first because the task helper
     * below needs its task container and award dot.
     */
    private void initView() {
        redDotViews = new RedDotViews();
        liveClient = CoreManager.getCore(LiveInfoCore.class);
        // Container for the launch-count prompt added by checkAppVersionStartTimes.
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        //init navi-tab
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // Leaves no tab checked until goToPage checks one.
        tabGroup.clearCheck();
        mainTab = (RadioButton) findViewById(R.id.rb_main);
        momentTab = (RadioButton) findViewById(R.id.rb_moment);
        interactTab = (RadioButton) findViewById(R.id.rb_interact);
        profileTab = (RadioButton) findViewById(R.id.rb_profile);
        channelMaskView = (CircleImageView) findViewById(R.id.rb_channel_mask);
        channelMaskView.setOnClickListener(channelClickListener);
        // The mobile-live core may be absent. In that case liveTaskHelper stays null here and
        // attachLiveTaskHelper tries again later.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            if (liveTaskHelper == null) {
                liveTaskHelper = CoreManager.getCore(IMobileLiveView.class).getStartTaskUi();
                liveTaskHelper.init(this, redDotViews.taskContainer, redDotViews.taskAwardRedDot);
            }
        }
        livingTipView = (TextView) findViewById(R.id.living_tip);
    }

    /**
     * Each tab first checks for a downloaded update package. Tapping the current tab asks
     * RefreshPrefs to refresh that page to its head; tapping another stores the new index and its
     * refresh interval. The main, moment and profile listeners always call goToPage, while the
     * interact listener only does so when switching.
     */
    private void initTabListeners() {
        mainTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadedApk();
                // Re-tapping the main tab also reports a statistic. A switch reports access only
                // when the living fragment already exists.
                if (currentTabIndex == 1) {
                    RefreshPrefs.notifyRefreshToHead(currentTabIndex, true);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1403", "0002");
                } else {//需要切换Tab
                    currentTabIndex = 1;
                    RefreshPrefs.saveTabAndInterval(1, RefreshPrefs.getInterfaceValue(currentTabIndex));
                    // The access statistic is sent only when the living fragment already exists.
                    if (getSupportFragmentManager().findFragmentByTag(LIVING_FRAGMENT_TAG) != null)//发送统计数据
                        CoreManager.notifyClients(ISocialCoreClient.class, "sendHomeLiveAccessStatic");
                }
                goToPage(R.id.rb_main);
            }
        });

        // The interact tab calls goToPage only when switching, so a re-tap refreshes the page
        // without re-running the fragment transaction.
        interactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadedApk();
                // Re-tapping the current tab refreshes it instead of switching.
                if (currentTabIndex == 3) {
                    RefreshPrefs.notifyRefreshToHead(currentTabIndex, true);
                } else {
                    currentTabIndex = 3;
                    RefreshPrefs.saveTabAndInterval(3, RefreshPrefs.getInterfaceValue(currentTabIndex));
                    RefreshPrefs.notifyTabChanged(currentTabIndex, true);

                    // The badge is cleared, and the manager's times recorded, when the interact
                    // fragment does not exist yet or is not visible.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(INTERACTIVE_FRAGMENT_TAG);
                    if (fragment != null) {
                        if (fragment != null && !fragment.isVisible()) {
                            redDotViews.hideInteractRedDot();
                            DiscoveryRedDotManager.getInstance().setRedDotTimes(DiscoveryRedDotManager.getInstance().getTimes());
                        }
                    } else {
                        redDotViews.hideInteractRedDot();//红点去除
                        DiscoveryRedDotManager.getInstance().setRedDotTimes(DiscoveryRedDotManager.getInstance().getTimes());
                    }
                    // Inside the switch branch, unlike the other three listeners.
                    goToPage(R.id.rb_interact);
                }
            }
        });
        // Profile tab: selects the page, then resumes data collection after the page is shown.
        profileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadedApk();
                if (currentTabIndex == 4) {
                    RefreshPrefs.notifyRefreshToHead(currentTabIndex, true);
                } else {
                    currentTabIndex = 4;
                    RefreshPrefs.saveTabAndInterval(4, RefreshPrefs.getInterfaceValue(currentTabIndex));
                }

                goToPage(R.id.rb_profile);
                // Runs on every profile tap, including re-taps.
                DataCollecterManager.getInstance().onResume();
            }
        });
        // Moment tab: on a switch, the access statistic depends on which page of the social
        // service is current.
        momentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDownloadedApk();
                if (currentTabIndex == 2) {
                    RefreshPrefs.notifyRefreshToHead(currentTabIndex, true);
                } else {
                    currentTabIndex = 2;
                    RefreshPrefs.saveTabAndInterval(2, RefreshPrefs.getInterfaceValue(currentTabIndex));
                    RefreshPrefs.notifyTabChanged(currentTabIndex, true);
                    // Page index 0 reports nearby-live access and index 1 nearby-people access;
                    // other indexes report nothing.
                    if (getSupportFragmentManager().findFragmentByTag(MOMENT_FRAGMENT_TAG) != null) {
                        int pageIndex = CoreManager.getCore(SocialService.class).getPageIndex();
                        if (pageIndex == 0) {
                            CoreManager.notifyClients(ISocialCoreClient.class, "sendNearByLiveAccessStatic");
                        } else if (pageIndex == 1) {
                            CoreManager.notifyClients(ISocialCoreClient.class, "sendNearByPeopleAccessStatic");
                        }
                    }
                }

                goToPage(R.id.rb_moment);
            }
        });
    }

    /**
     * Returns the tag set by the last goToPage, initially the living tag.
     */
    public String getCurrentTab() {
        return currentTag;
    }

    /**
     * 随机列表
     *
     * @param list
     * @return
     */
    public static List<HomePageItemInfo> randomList(List<HomePageItemInfo> list) {
        // Shuffles the list in place and returns the same instance. Each position i is swapped
        // with a random index from 0 to size-1, so a three-item list gets three swaps. An empty
        // list is returned unchanged, and a null list throws NullPointerException.
        Random r = new Random();
        for (int i = 0; i < list.size(); i++) {
            int c = r.nextInt(list.size());
            HomePageItemInfo data = list.get(i);
            list.set(i, list.get(c));
            list.set(c, data);
        }
        return list;
    }

    /**
     * 页面选择
     *
     * @param menuResId
     */
    public void goToPage(int menuResId) {
        // Central tab switch. The id picks the fragment: moment, interact, profile, or the living
        // page for rb_main and any other id. An existing fragment is reused by tag, otherwise a
        // new one is created. All other known fragments are hidden, any pre-login fragment is
        // removed, and the transaction is committed before any page-specific follow-up.
        MLogger.info(this, "goToPage index:" + menuResId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment livingFragment = fragmentManager.findFragmentByTag(LIVING_FRAGMENT_TAG);
        Fragment meFragment = fragmentManager.findFragmentByTag(ME_FRAGMENT_TAG);
        Fragment preloginFragment = fragmentManager.findFragmentByTag(PRELOGIN_FRAGMENT_TAG);
        Fragment momentFragment = fragmentManager.findFragmentByTag(MOMENT_FRAGMENT_TAG);
        Fragment interactFragment = fragmentManager.findFragmentByTag(INTERACTIVE_FRAGMENT_TAG);

        //update: mHasEnterMeTab
        updateMeTabFlag(menuResId);
        //change the current fragment
        Fragment toShow = null;
        // The living tag is the default, so any id not matched below lands on the living page.
        String tag = LIVING_FRAGMENT_TAG;
        // Each case tells the task UI the new tag and reports its own activity statistic before
        // the transaction is built.
        switch (menuResId) {
            case R.id.rb_moment:
                if (liveTaskHelper != null) {
                    liveTaskHelper.setMessage(MOMENT_FRAGMENT_TAG);
                }
                if (momentFragment == null) {
                    toShow = NearbyFragment.newInstance();
                } else {
                    toShow = momentFragment;
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50003", "0002");
                tag = MOMENT_FRAGMENT_TAG;
                break;
            case R.id.rb_interact:
                if (liveTaskHelper != null) {
                    liveTaskHelper.setMessage(INTERACTIVE_FRAGMENT_TAG);
                }
                if (interactFragment == null) {
                    toShow = InteractFragment.newInstance();
                } else {
                    toShow = interactFragment;
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50003", "0007");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52901", "0001");
                tag = INTERACTIVE_FRAGMENT_TAG;
                break;
            case R.id.rb_profile:
                if (liveTaskHelper != null) {
                    liveTaskHelper.setMessage(ME_FRAGMENT_TAG);
                }
                // Entering the profile tab dismisses its badge and clears all three badge flags,
                // which refreshMeRedDot then applies.
                if (redDotViews.isMeRedDotShown()) {
                    MeFragment.dismissMeRedDot();
                }

                // Runs after updateMeTabFlag has set hasEnteredMeTab, so the refresh hides the
                // badge.
                resetMeRedDots();
                if (meFragment == null) {
                    toShow = MeFragment.newInstance();
                } else {
                    toShow = meFragment;
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50003", "0005");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50205", "0002");
                tag = ME_FRAGMENT_TAG;
                break;
            // rb_main and unknown ids land here.
            default:

                if (liveTaskHelper != null) {
                    liveTaskHelper.setMessage(LIVING_FRAGMENT_TAG);
                }
                if (livingFragment == null) {
                    toShow = LivingPagerFragment.newInstance();
                } else {
                    toShow = livingFragment;
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50003", "0003");//默认首页活跃度
                break;
        }

        MLogger.info(this, "alpha, tag = " + tag + ", toShow = " + toShow);

        // Updated before the transaction, so callbacks fired during the commit already see the new
        // tab.
        currentTag = tag;
        if (toShow != null) {
            // Checks the radio button programmatically, which keeps the bar in step when the
            // switch comes from an intent or core event rather than a tap.
            tabGroup.check(menuResId);
            menuInfo = new TemplateParcelable();
            menuInfo.templateId = menuResId;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            // Hides every other known fragment instead of removing it, so their state survives tab
            // switches.
            if (toShow != livingFragment && livingFragment != null) {
                fragmentTransaction.hide(livingFragment);
            }
            if (toShow != meFragment && meFragment != null) {
                fragmentTransaction.hide(meFragment);
            }
            if (toShow != interactFragment && interactFragment != null) {
                fragmentTransaction.hide(interactFragment);
            }
            if (toShow != momentFragment && momentFragment != null) {
                fragmentTransaction.hide(momentFragment);
            }

            // The pre-login fragment is removed rather than hidden, so it is not kept once a
            // regular tab is shown.
            if (toShow != preloginFragment && preloginFragment != null) {//移除登陆前的Fragment
                fragmentTransaction.remove(preloginFragment);
            }

            // A detached fragment is re-attached, one never added is added under its tag, and a
            // hidden one is shown. A fragment already visible needs no operation.
            if (toShow.isDetached()) {
                fragmentTransaction.attach(toShow);
            } else if (!toShow.isAdded()) {
                fragmentTransaction
                        .add(R.id.container_fragment_content, toShow, tag);
            } else if (toShow.isHidden()) {
                fragmentTransaction.show(toShow);
            }

            // No back-stack entry is added, so commitAllowingStateLoss returns a negative id and
            // the pending transaction is executed at once. The fragment is therefore attached
            // before requestLivingNavData runs. Allowing state loss lets switches from posted
            // tasks or core events commit after onSaveInstanceState.
            if (fragmentTransaction.commitAllowingStateLoss() < 0) {
                getSupportFragmentManager().executePendingTransactions();
            }

            // The living tag always pairs with a LivingPagerFragment here, so the cast holds.
            if (LIVING_FRAGMENT_TAG.equals(tag) && toShow != null) {
                ((LivingPagerFragment) toShow).requestLivingNavData();
            }

            // Reposting restarts the 2 s wait for the moment refresh after each switch.
            getHandler().removeCallbacks(refreshMomentTask);
            getHandler().postDelayed(refreshMomentTask, 2000);
        }
    }

    /**
     * Pure delegation to the superclass.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Stores the list and its arrival time. A null list is ignored. With a previous pick of sid 5,
     * the list [5, 8, 9] yields the entry with sid 8; a list whose entries all have sid 5 keeps
     * the old pick. Without a previous pick, the first entry is taken. When the user is in no
     * channel and goIn is true, the pick is removed from the list and cleared.
     */
    @CoreEvent(clientClass = IAnchorClient.class)
    public void onGetRecommendInfos(List<HomePageItemInfo> list, Boolean goIn) {
        MLogger.info("zeta", "recommendLiving:" + list + " goin:" + goIn);
        // A null list leaves the stored list, time and pick untouched.
        if (list == null) {
            return;
        }
        recommendLivings = list;
        recommendTime = System.currentTimeMillis();

        // Picks the first entry whose sid differs from the current pick, so repeated lists do not
        // keep recommending the same channel.
        if (recommendLiving != null) {//有sid不一样的频道信息则赋值
            for (int i = 0; i < list.size(); i++) {
                if (recommendLiving.sid != list.get(i).sid) {
                    recommendLiving = list.get(i);
                    break;
                }
            }
        } else if (!list.isEmpty()) {//没有频道信息则取第一个
            recommendLiving = list.get(0);
        }
        // A top sid of 0 or No_Channel state both count as being in no channel.
        if ((CoreManager.getChannelController().getCurrentChannelInfo().topSid == 0 || CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel)
                && goIn && recommendLiving != null) {
            try {
                // recommendLivings refers to the same list object, so this removal also shrinks
                // the stored list.
                list.remove(recommendLiving);
                recommendLiving = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the list kept from onSharpTabs, or null before the first non-empty event.
     */
    public ArrayList<NavConfig> getmInfos() {
        return sharpTabs;
    }

    /**
     * Empties the special tabs of the first config entry in place, which every holder of this list
     * sees.
     */
    public void clearFirstPage() {
        if (sharpTabs != null && sharpTabs.size() > 0 && sharpTabs.get(0).specTabs != null) {
            sharpTabs.get(0).specTabs.clear();
        }
    }

    /**
     * Copies only the first non-empty tab list. result is not checked, and later lists are ignored
     * because sharpTabs is then non-null.
     */
    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpTabs(final int result, List<NavConfig> tabs) {
        // A copy is made, so later changes to the event's list do not reach sharpTabs.
        if (tabs != null && tabs.size() > 0 && sharpTabs == null) {
            sharpTabs = new ArrayList<>();
            sharpTabs.clear();
            sharpTabs.addAll(tabs);
        }
    }

    /**
     * Broadcasts the unread total through the application context, under the "TOTAL" extra.
     */
    private void sendUnreadCountBroadcast(long count) {
        Intent intent = new Intent("com.duowan.mobile.action.UPDATE_MESSAGE_COUNT");
        intent.putExtra("TOTAL", count);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Shown on every resume while the preference flag is true. Both buttons clear the flag, and
     * each choice reports its own statistic; the prompt itself reports one when shown.
     */
    private void showRechargeDialog() {
        if (CommonPrefs.getInstance().getBoolean("pref_is_alipay_large_amount_recharge", false)) {
            getDialogManager().showOkCancelColorDialog(MainActivity.this.getString(R.string.str_whether_continue_recharge),
                    MainActivity.this.getString(R.string.str_continue_recharge_yes), 0,
                    MainActivity.this.getString(R.string.str_continue_recharge_no),
                    MainActivity.this.getResources().getColor(com.ixnofen.R.color.common_color_12), false, new DialogHelper.OkCancelCallback() {
                        @Override
                        public void onCancel() {
                            CommonPrefs.getInstance().putBoolean("pref_is_alipay_large_amount_recharge", false);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "06");
                        }

                        @Override
                        public void onOk() {
                            NavigationUtils.toRechargeActivity(MainActivity.this.getContext(), true);
                            CommonPrefs.getInstance().putBoolean("pref_is_alipay_large_amount_recharge", false);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "05");
                        }
                    });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "04");
        }
    }

    /**
     * Back-key order: the top registered listener, then the fragment back stack, the living page's
     * navigation layout, the location dialog, and the live panel. Only when none of them takes the
     * press does the double-press exit apply. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The top entry is popped on every back press. If its listener is still alive it
            // handles the press; a cleared reference is discarded and handling continues below.
            if (!EmptyUtils.empty(backPressedListeners)) {
                OnBackPressedListener listener = backPressedListeners.pop().get();
                if (listener != null) {
                    listener.onBackPressed();
                    return result;
                }
            }
            // popBackStackImmediate throws IllegalStateException once state is saved. That case is
            // logged and the press is consumed.
            try {
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    //pop any stacked fragment
                    return result;
                }
            } catch (IllegalStateException e) {
                MLogger.error(this, e.toString());
                return result;
            }

            // The living page's navigation layouts are hidden first when shown, so back closes
            // them before leaving.
            LivingPagerFragment livingMenu = (LivingPagerFragment) getSupportFragmentManager()
                    .findFragmentByTag(LIVING_FRAGMENT_TAG);
            if (livingMenu != null && livingMenu.isNavShown()) { // hide the tags if shown
                livingMenu.hideLivingNavLayout();
                livingMenu.hideNavLayout();
                result = false;
            } else {
                //检查地址选择弹出窗是否存在
                ChooseLocateDialog dialog = (ChooseLocateDialog) getSupportFragmentManager().findFragmentByTag("choose_locate");

                // An open location dialog is dismissed before anything else.
                if (dialog != null) {
                    dialog.dismissDialog();
                    result = false;
                } else if (liveButtonLayout != null && liveButtonLayout.isShown()) {
                    //退出开播浮层
                    toggleLiveButtons();
                    result = false;
                } else {
                    // The first press shows a toast and stores the time. A second press 1500 ms
                    // later is within 2000 ms and ends the process; a second press 3000 ms later
                    // shows another toast instead.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                        Toast.makeText(this.getApplicationContext(), getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        MLogger.debug(this, "onKeyDown--onTerminate()--");
                        // Core shutdown and the exit statistic run before finish() and
                        // System.exit(0), because nothing runs after the exit.
                        CoreLifecycle.onTerminate();
                        MLogger.debug(this, "onKeyDown--onTerminate()--");
                        reportAppExit();
                        finish();// 退出Activity
                        System.exit(0);
                    }
                    result = true;
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /** 应用退出埋点 */
    private void reportAppExit() {
        // Sends one exit event with a single "EXIT" entry for the current user id.
        Map<String, String> eventExit = new HashMap<>(1);
        eventExit.put("key1", "EXIT");

        long userId = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(StatisticApi.class).reportMapStat(userId,
                "52002", "0001", eventExit);
        MLogger.debug(this, "EVENT_ID_PERF_MONITOR, app exit,userId=%d ", userId);
    }

    /**
     * Logs the notification fields for live notices only; the superclass handles the notification
     * itself.
     */
    @Override
    public void onNotify(NotifyInfo info) {
        super.onNotify(info);
        if (info.type == 0 && !ValidUtils.isNull(info)) {
            MLogger.info("YYPushTest", "photourl:" + info.photourl
                    + " anchornick:" + info.anchornick);
        }
    }

    /**
     * On logout the interact badge is hidden and all profile badge flags are cleared. The refresh
     * then hides the profile badge because the flags are false.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        redDotViews.hideInteractRedDot();
        resetMeRedDots();
    }

    /**
     * Clears all three profile badge flags and applies the result at once.
     */
    private void resetMeRedDots() {
        isTrueLoveShow = false;
        isNobleDotShow = false;
        isMsgDotShow = false;
        refreshMeRedDot();
    }

    /**
     * Clears the photo selection and, while logged in, refreshes the message manager. The two
     * daily switch statistics run 2 s later, so a newly logged-in account gets its own per-uid
     * report.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        MLogger.debug(this, "onLoginSucceed");
        CoreManager.getCore(ISharpGirlCore.class).clearSelection();
        // Re-checked here before refreshing and scheduling the statistics.
        if (isLogined()) {
            MessageNotifyManager.INSTANCE.refresh();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMomentPushSwitch();
                    sendDontDisturbStatis();
                }
            }, 2000);
        }

    }

    /**
     * 从附近直播登录成功后，执行开始手机直播请求
     *
     * @param uid
     * @param tag
     */
    @Override
    public void onLoginSucceedFrom(long uid, String tag) {
        // Only the exact nearby-live tag starts a live broadcast after login. Other tags,
        // including LOGIN_FROM_MOBILE_LIVE_KEY used in this class, are only logged.
        MLogger.info(this, "onLoginSucceedFrom tag=" + tag);
        if (tag != null && tag.length() > 0 && "NEAR_LIVE_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE".equals(tag)) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0017");
            startMobileLive();
        }
    }

    /**
     * 获取后台配置选项卡
     *
     * @return
     */
    public ArrayList<MenuInfo> getMenuTabs() {
        // Returns menuTabs as held.
        return menuTabs;
    }

    /**
     * 处理推送通知点击进入的intent
     *
     * @param intent
     * @param isOnCreate
     */
    private void handleNotifyIntent(Intent intent, boolean isOnCreate) {
        // Reads the NotifyInfo under "info" and labels its push source. It reports an open
        // statistic chosen by skiptype, type and imtype, then navigates to skiplink. Skip types 7,
        // 9 and 10 navigate with the normal live type; others pass Boolean.TRUE. A push count
        // reset or a count-revert broadcast follows. Intents without that extra are ignored.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final NotifyInfo info = (NotifyInfo) extras.getSerializable("info");
            if (info != null) {
                // Default source label, kept unless the third-party checks below replace it.
                String pushFrom = "yyPush";
                //push点开统计
                Property pushOpen = new Property();

                // Source detection sits in a catch of Throwable, so a failure there still leaves
                // the default label.
                try{
                    if (info.pushFromThird) {
                        if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                            pushFrom = "huaweiPush";
                            PushSetup.getInstance().setHuaweiPush(true);
                        } else if (PhoneInfoUtil.isMiui()) {
                            pushFrom = "xiaomiPush";
                        }
                    }
                }catch(Throwable th){
                    MLogger.error(this,th);
                }

                pushOpen.putString("key1", pushFrom);
                MLogger.info("YYPushTest", "info:" + info.skiplink + " isOnCreate:" + isOnCreate + " PushFrom:" + pushFrom);
                // Skip type 9 reports only its own event. The type and imtype events below run for
                // all other skip types.
                if (info.skiptype == 9) {//预约开播
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "PushOpenSucceed", "LivePreviewAudience_" + String.valueOf(info.pushId), pushOpen);
                } else {
                    if (info.type == 0) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "PushOpenSucceed", "LiveNotice_" + String.valueOf(info.pushId), pushOpen);
                    } else if (info.type == 1) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "PushOpenSucceed", "Activities_" + String.valueOf(info.pushId), pushOpen);
                    }
                    if (info.imtype != null && info.imtype.equals("yy3_0")) {//im
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "PushOpenSucceed", "IM_" + String.valueOf(info.pushId), pushOpen);
                    }
                }

                // On creation, for that one manufacturer's builds, navigation is posted 1000 ms
                // later rather than run immediately. Both paths choose the navTo variant by the
                // same skip types.
                if (isOnCreate&& android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (info.skiptype == 7
                                    || info.skiptype == 9
                                    || info.skiptype == 10) {
                                NavigationUtils.navTo(MainActivity.this, info.skiplink, Integer.valueOf(MobileLiveConstants.LIVE_TYPE_NORMAL));
                            } else {
                                NavigationUtils.navTo(MainActivity.this,info.skiplink, Boolean.TRUE);
                            }
                        }
                    }, 1000);

                } else {
                    if (info.skiptype == 7
                            || info.skiptype == 9
                            || info.skiptype == 10) {
                        NavigationUtils.navTo(this, info.skiplink, Integer.valueOf(MobileLiveConstants.LIVE_TYPE_NORMAL));
                    } else {
                        NavigationUtils.navTo(this, info.skiplink, Boolean.TRUE);
                    }
                }
                // Clients are told about the notification only on creation. Later intents reach
                // this method through onNewIntent without that notice.
                if(isOnCreate) {
                    CoreManager.notifyClients(INotifyClient.class, "onNotify", info);
                }
                // skiplink must be non-null here, because equals is called on it.
                if (info.skiplink.equals("garvato://Channel/")) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(0, "12009", "");
                }

                // Without an IM type the push count is reset. With one, an ordered broadcast
                // carrying RevertImCount goes to the push action this activity's receiver also
                // listens for.
                if (ValidUtils.isBlank(info.imtype)) {
                    PushSetup.getInstance().resetNotifyCount();
                } else {
                    Intent revertCountIntent = new Intent(PushSetup.MSG_RECEIVE_ACTION);
                    revertCountIntent.putExtra("RevertImCount", true);
                    sendOrderedBroadcast(revertCountIntent, null);
                }
                setIfNotify(true,isOnCreate);
            }
        }
    }

    /**
     * Checks run in a fixed order, and most return early: exit, start-live request, live tab and
     * type, interact tag, moment tag. URI routing follows without returning, then forced update,
     * which returns. Next come the tab id and the video, topic or chat targets. Notification and
     * channel handling run only when none of those targets is present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLogger.debug(this, "onNewIntent");

        // The exit extra is checked before anything else, so it overrides every other instruction
        // in the intent.
        boolean exit = intent.getBooleanExtra(MENU_EXIT_KEY, false);
        MLogger.verbose(this,"gamma exit=" + exit);
        if (exit) {
            finish();
            System.exit(0);
            return;
        }

        // Integer.MIN_VALUE marks an absent extra. Value 111 starts a live broadcast and ends
        // handling.
        int message = intent.getIntExtra("EXTRA_START_FROM_ANCHOR_PER",
                Integer.MIN_VALUE);
        if (message == 111) {//开始直播
            startMobileLive();
            return;
        } else {
            int tabId = intent.getIntExtra(MOBILE_LIVE_TAB_ID_KEY,
                    Integer.MIN_VALUE);
            int liveType = intent.getIntExtra(MOBILE_LIVE_TYPE_KEY,
                    Integer.MIN_VALUE);
            // The profile tab opens only when both the live tab id and the live type are present.
            if (liveType != Integer.MIN_VALUE && tabId != Integer.MIN_VALUE) {//不是默认值
                goToPage(R.id.rb_profile);
                return;
            }
        }

        // The extra's value must equal its own key. The child page is selected only if the
        // fragment exists after the switch.
        String tag = intent.getStringExtra(INTERACTIVE_FRAGMENT_TAG);
        if (INTERACTIVE_FRAGMENT_TAG.equals(tag)) {
            goToPage(R.id.rb_interact);
            InteractFragment interActive = (InteractFragment) getSupportFragmentManager().findFragmentByTag(INTERACTIVE_FRAGMENT_TAG);
            if (interActive != null) {
                String childTag = intent.getStringExtra(INTERACT_CHILD_TAG_KEY);
                interActive.showTabbyTAG(childTag);
            }
            return;
        }
        //切换到附近tab
        tag = intent.getStringExtra(MOMENT_FRAGMENT_TAG);
        // Same pattern for the moment tab, which then selects its first nearby item.
        if (MOMENT_FRAGMENT_TAG.equals(tag)) {
            goToPage(R.id.rb_moment);
            NearbyFragment momentFrags = (NearbyFragment) getSupportFragmentManager().findFragmentByTag(MOMENT_FRAGMENT_TAG);
            if (momentFrags != null) {
                momentFrags.showNearByItem(0);
            }
            return;
        }

        // Same URI routing as onCreate. No early return follows, so the later checks still run for
        // the same intent.
        Uri url = intent.getData();
        MLogger.verbose(this,"gamma  gotouri=" + url);
        if (url != null) {
            if (url.toString().startsWith("http")) {
                String action = url.getQueryParameter("action");
                RestRouter.getInstance().handleUri(this, action, true);
            } else if (url.toString().startsWith("garvato")) {
                RestRouter.getInstance().handleUri(this, url.toString(), true);
            }
        }

        // A forced update stops all further handling, so tab and video extras in the same intent
        // are not acted on.
        boolean mainUpdateId = intent.getBooleanExtra(UPDATE_ID_KEY, false);
        if (mainUpdateId) {
            //强制升级
            MLogger.debug(this, "UpdateCoreImpl onNewIntent MAIN_UPDATE_ID boolean " + mainUpdateId);
            try {
                CoreLifecycle.onForceUpdate();
            } catch (Exception e) {
                MLogger.errorWithStack(this, "CoreManager.onForceUpdate() error", e);
            }
            MLogger.debug("delta", "CoreManager.onForceUpdate();");
            checkForceUpdate();
            return;

        }

        // Any tab id goes to goToPage, which treats unknown ids as the living tab.
        int mainTabIndex = intent.getIntExtra(MAIN_TAB_ID_KEY, Integer.MIN_VALUE);
        if (mainTabIndex != Integer.MIN_VALUE) {
            goToPage(mainTabIndex);
        }

        // Long.MIN_VALUE marks an absent video id.
        long ugcVideoId = intent.getLongExtra("com.yy.mobile.ui.ugc.video_id", Long.MIN_VALUE);
        String ugcVideoUrl = intent.getStringExtra("com.yy.mobile.ui.ugc.video_url");

        long shenquId = intent.getLongExtra("com.yy.mobile.ui.shenqu.shenqu_id", Long.MIN_VALUE);
        String shenquUrl = intent.getStringExtra("param_video_url");
        String videoCommunityTab = intent.getStringExtra("VideoCommunityTab");
        String shenquTab = intent.getStringExtra("extra_main_shenqu_tab");

        String videoTopic = intent.getStringExtra("video_topic");
        String groupTopic = intent.getStringExtra("group_topic");

        // Only the first present target in order is opened: shenqu id, then UGC id, shenqu tab,
        // video topic, group topic, and finally chat tab.
        if (shenquId != Long.MIN_VALUE) {
            NavigationUtils.toVideoPlayer(this, shenquId, shenquUrl, 0f, null);
        } else if (ugcVideoId != Long.MIN_VALUE) {
            NavigationUtils.toVideoPlayer(this, ugcVideoId, ugcVideoUrl, 0f, null);
        } else if (!EmptyUtils.empty(shenquTab) && "extra_main_shenqu_tab".equals(shenquTab)) {
            NavigationUtils.toShenquTab(getContext());
        } else if (!EmptyUtils.empty(videoTopic)) {
            NavigationUtils.toVideoTopic(getContext(), videoTopic);
        } else if (!EmptyUtils.empty(groupTopic)) {
            NavigationUtils.toGroupTopic(getContext(), groupTopic, 0);
        } else {
            MLogger.warn(this, "alpha, shenqu id = " + shenquId + ", videourl = " + shenquUrl +
                    " , ugcVideoId = " + ugcVideoId + " , ugcVideoUrl=" + ugcVideoUrl + " , videoCommunityTab = " + videoCommunityTab);

            // The chat tab counts as a target too, so notification and channel handling run only
            // when it is empty as well.
            String myChatTab = intent.getStringExtra("MY_CHAT_TAB_ID");

            if (!EmptyUtils.empty(myChatTab)) {
                NavigationUtils.toMyChatTab(this, myChatTab);
            }else {
                // Notification handling runs before channel entry; both use this intent rather
                // than the original one.
                handleNotifyIntent(intent, false);
                handleGotoChannelIntent(intent);
            }
        }
    }

    /**
     * Starts the noble refresh when the mobile-live core exists, and starts the true-love query
     * for the current user.
     */
    private void queryUserInfoOnVisible() {
        MLogger.info(this, "onThisVisible login");
        final Vector<Uint32> uids = new Vector<Uint32>();
        uids.add(Uint32.toUInt(CoreManager.getAuthCore().getUserId()));

        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).refreshNoble(CoreManager.getAuthCore().getUserId());
        }
        MLogger.info(this, "queryNobleOverDue");

        // Runs even when the mobile-live core is missing.
        CoreManager.getCore(TrueLoveService.class).startTrueLove(CoreManager.getAuthCore().getUserId());
        MLogger.info(this, "queryAllTloveAnchor");
    }

    /**
     * The badge shows when any flag is true, the user is logged in and the profile tab is not
     * current. Otherwise it is hidden, so entering the profile tab always hides it regardless of
     * the flags.
     */
    private void refreshMeRedDot() {
        MLogger.info(this, "refreshMeRedDot--isTrueLoveShow = " + isTrueLoveShow + " isNobleDotShow = " + isNobleDotShow +
                " isMsgNoticeOrImMsgShow = " + isMsgDotShow + " mHasEnterMeTab = " + hasEnteredMeTab);
        // hasEnteredMeTab is part of the check, so flags set while on the profile tab show only
        // after the user leaves it.
        if ((isTrueLoveShow || (isNobleDotShow || isMsgDotShow)) && isLogined() && !hasEnteredMeTab) {
            redDotViews.showMeRedDot();
        } else {
            redDotViews.hideMeRedDot();

        }
    }

    /**
     * Plain delegation to refreshMeRedDot.
     */
    private void requestMeRedDotRefresh() {
        refreshMeRedDot();
    }

    /**
     * The log line already dereferences mAchorList, extendInfo and result, so all three must be
     * non-null. Only events for the current user change the badge or trigger a subscription.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 result, long yyuid, Map<Uint32, TrueLoveData
            .AnchorInfo> mAchorList, Map<String, String> extendInfo) {
        MLogger.info(this,
                "onAllTloveAnchor,result=" + result.intValue() + ",uid=" + yyuid + ",mAchorList="
                        + mAchorList.size() + ",extendInfo=" + extendInfo);

        // Events for other uids are logged and otherwise ignored.
        if (yyuid == CoreManager.getAuthCore().getUserId()) {
            String type = extendInfo.get("type") == null ? "" : extendInfo.get("type");
            MLogger.debug(this, "onAllTloveAnchor type=" + type);

            showDueTime(mAchorList);

            // Type "1" with a non-empty anchor id subscribes to that anchor while logged in. A
            // non-numeric id makes Long.parseLong throw NumberFormatException.
            if (type.equals("1")) {
                String anchorid = extendInfo.get("anchorid");
                if (!CoreTextUtils.isEmpty(anchorid)) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        final long anchorId = Long.parseLong(anchorid);
                        CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorId);
                    }
                }
            }
        }
    }

    /**
     * Each entry can overwrite isTrueLoveShow, so the map's iteration order decides the result. An
     * entry with renewClick 1 and 5 days left may set it true, and a later entry with renewClick 0
     * sets it back to false.
     */
    private void showDueTime(Map<Uint32, TrueLoveData.AnchorInfo> mAchorList) {
        MLogger.debug(this, "showDueTime");
        for (Uint32 anchorId : mAchorList.keySet()) {
            TrueLoveData.AnchorInfo itemInf = mAchorList.get(anchorId);
            if (itemInf != null) {
                MLogger.info(this, "showDueTime anchorId=" + anchorId.intValue() + ",xufei_click=" + itemInf.renewClick
                        .intValue() + ",leftDay=" + itemInf.leftDays.intValue());

                // renewClick 1 with 0 to 7 days left sets the flag only when the feature is not
                // enabled and the profile badge has not been clicked. With 8 or more days, the
                // flag is left unchanged.
                if (itemInf.renewClick.intValue() == 1) {
                    if (itemInf.leftDays.intValue() < 8) {
                        if (!CoreManager.getCore(TrueLoveService.class).isTrueLoveEnabled() && !MeFragment
                                .isClickMeRedDot()) {
                            isTrueLoveShow = true;
                            refreshMeRedDot();
                        }
                    }
                } else {
                    isTrueLoveShow = false;
                    refreshMeRedDot();
                }
            }
        }

    }

    /**
     * overTime and nowTime are decimal strings of epoch seconds; the log multiplies them by 1000
     * to format them. Only a zero result for the current user changes the badge, and non-numeric
     * times make Long.parseLong throw.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleOverDue(int result, long uid,
                               int isOverdue, String overTime, String nowTime, int renewNum) {
        MLogger.debug("epsilon", "onNobleOverDue result="
                + result + ",uid=" + uid + ",isOverdue=" + isOverdue + ",overtime=" + overTime
                + ",nowtime=" + nowTime + ",renewNum=" + renewNum);

        // Events with a non-zero result or another uid are only logged.
        if (result == 0 && CoreManager.getAuthCore().getUserId() == uid) {
            long overTimePoint = Long.parseLong(overTime);
            long nowTimePoint = Long.parseLong(nowTime);
            // Not overdue: the flag can only be set true here. When expiry is past or more than a
            // week away, it keeps its previous value.
            if (isOverdue == 0) {
                MLogger.debug("epsilon", "overTime="
                        + TimeUtils.formatDateTime(overTimePoint * 1000)
                        + ",nowTime=" + TimeUtils.formatDateTime(nowTimePoint * 1000));
                // The window is 7*24*60*60 = 604800 seconds, so an expiry 86400 seconds (one day)
                // away qualifies.
                if (overTimePoint - nowTimePoint > 0) {
                    //一周内到期显示小红点
                    if (overTimePoint - nowTimePoint <= 7 * 24 * 60 * 60) {
                        if (CoreManager.getCore(IMobileLiveView.class) != null) {
                            if (!CoreManager.getCore(IMobileLiveView.class).isBound("click_type_me") && !MeFragment.isClickMeRedDot()) {
                                isNobleDotShow = true;
                            }
                        }
                    }
                }
            } else {
                // Any non-zero isOverdue clears the noble flag.
                isNobleDotShow = false;
            }
            refreshMeRedDot();
        }
    }

    /**
     * 开始手机直播请求
     */
    private void startMobileLive() {
        MLogger.info(TAG, "startMobileLive from mainActivity");

        // Proceeds only when checkNetToast returns true.
        if (checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                NavigationUtils.toLogin(getContext(), LOGIN_FROM_MOBILE_LIVE_KEY);
            } else {
                // Leaves any current channel before opening camera preview.
                if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                    CoreManager.getChannelController().leaveChannel();
                }

                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(getContext());
            }
        }
    }

    /**
     * Same gating as startMobileLive, with its own login tag. It reports a statistic and opens
     * tiny-video recording with argument 1.
     */
    private void startTinyVideo() {
        if (checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                NavigationUtils.toLogin(getContext(), LOGIN_FROM_TINY_VIDEO_KEY);
            } else {
                if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                    CoreManager.getChannelController().leaveChannel();
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1101", "0002");
                NavigationUtils.toTinyVideoRecord(getContext(), 1);
            }
        }
    }

    /**
     * 有新的动态时，更新“我”tab的小红点。
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onMomentNotify(long uid) {
        MLogger.info(this, "refreshMeRedDot--onMomentNotify result = " + uid
                + " mUnreadImMsgCount=" + unreadImMsgCount + " mUnreadNotifyCount = " + unreadNotifyCount);
        // Only uid 0 counts as new content, and it sets the message flag only while the profile
        // tab is not current.
        if (uid == 0) {
            if (!hasEnteredMeTab) {
                isMsgDotShow = true;
                requestMeRedDotRefresh();
            }
        }
    }

    /**
     * 根据封面审核结果更新本地保存的封面url和时间
     *
     * @param result
     * @param url
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorCoverCheckRsp(int result, String url) {
        MLogger.info(this, "cover result = " + result + " url = " + url);
        UidPref prefs = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        // Result 1 (approved) backs up the current URL and time under the "-BAK" keys, then stores
        // the new URL with the current time.
        if (result == 1) {
            //备份当前的url和时间
            prefs.putLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY + "-BAK", prefs.getLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY, 0));
            prefs.putString(MobileLiveConstants.COVER_IMG_URL_KEY + "-BAK", prefs.getString(MobileLiveConstants.COVER_IMG_URL_KEY));
            //更新成功则刷新时间以及url
            prefs.putLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY, System.currentTimeMillis());
            prefs.putString(MobileLiveConstants.COVER_IMG_URL_KEY, url);
        } else {
            // Rejection changes nothing unless the rejected URL is the one currently stored. With
            // current A and backup B, rejecting A restores B and B's time.
            if (url != null && url.equals(prefs.getString(MobileLiveConstants.COVER_IMG_URL_KEY))) {
                String bakUrl = prefs.getString(MobileLiveConstants.COVER_IMG_URL_KEY + "-BAK");
                // When the backup holds the same rejected URL, there is nothing to fall back to,
                // so both current and backup values are cleared.
                if (url.equals(bakUrl)) {
                    //清空保存的时间和url
                    prefs.putLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY, 0);
                    prefs.putLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY + "-BAK", 0);
                    prefs.putString(MobileLiveConstants.COVER_IMG_URL_KEY, "");
                    prefs.putString(MobileLiveConstants.COVER_IMG_URL_KEY + "-BAK", "");
                } else {
                    //换成bak url
                    prefs.putLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY, prefs.getLong(MobileLiveConstants.COVER_IMG_SAVE_TIME_KEY + "-BAK", 0));
                    prefs.putString(MobileLiveConstants.COVER_IMG_URL_KEY, prefs.getString(MobileLiveConstants.COVER_IMG_URL_KEY + "-BAK"));
                }
            }
        }
    }

    /**
     * 记录当前选中的tab是否是“我”
     *
     * @param id
     */
    private void updateMeTabFlag(int id) {
        // Only rb_profile sets the flag, and every other id, known or not, clears it.
        switch (id) {
            case R.id.rb_main:
                hasEnteredMeTab = false;
                break;
            case R.id.rb_moment:
                hasEnteredMeTab = false;
                break;
            case R.id.rb_interact:
                hasEnteredMeTab = false;
                break;
            case R.id.rb_profile:
                hasEnteredMeTab = true;
                break;
            default:
                hasEnteredMeTab = false;
                break;
        }
    }

    /**
     * 查询底部tab小红点以及消息。
     */
    public void requestNotifyMessage() {
        // Removing first keeps a single polling chain. The first query follows after 200 ms, then
        // the runnable repeats every ten minutes.
        removeNotifyMessage();
        mHandler.postDelayed(runnable, 200);
    }

    /**
     * Cancels any pending poll; the chain restarts only through requestNotifyMessage or
     * delayedInit.
     */
    public void removeNotifyMessage() {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * For a logged-in user, starts notification polling and resumes message sync. In the
     * disconnected-but-logged-in case the outer check passes, but the inner one returns before any
     * query.
     */
    public void requestRedDotOrIMMessage() {
        if (CoreManager.getAuthCore().isLogined()
                || CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable()) {// 当前是已经登录的或者是 非手动退出的但是网络已经断开的
            // Returns unless isLogined() is true.
            if (!CoreManager.getAuthCore().isLogined()) {
                return;
            }
            requestNotifyMessage();

            if (CoreManager.getCore(MineMsgCore.class) != null) {
                CoreManager.getCore(MineMsgCore.class).resumeSync();
            }
        }
    }

    /**
     * Totals strong and weak IM counts, updates the message badge and re-queries the notification
     * count while the profile tab is not current. The IM total is then broadcast. lastUnReadCount
     * only appears in the log.
     */
    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(int intStrongCount, int intWeakCount) {
        // int arithmetic, widened to long only after the sum.
        unreadImMsgCount = intStrongCount + intWeakCount;

        MLogger.info(this, "[onNewUnreadMsgEntranceCount] intStrongCount="
                + intStrongCount + ", intWeakCount=" + intWeakCount);

        updateUnreadNotifyDot();

        // No re-query while the profile tab is current, because the badge stays hidden there.
        if (!hasEnteredMeTab) {
            queryNotifyRedDot();
        }

        MLogger.verbose(this,"delta---onNewUnreadMsgEntranceCount-- cout "+unreadImMsgCount+" isLastUnReadCount-- "+ lastUnReadCount);
        // The broadcast carries only the IM total, not the notification count.
        sendUnreadCountBroadcast(unreadImMsgCount);
    }


    /**
     * Each call makes a new subscription. Errors are logged and leave unreadNotifyCount at its
     * previous value.
     */
    private void queryNotifyRedDot(){
        MLogger.info(TAG, "queryNotifyRedDot start");
        MessageNotifyManager.INSTANCE.queryRedDot(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                MLogger.info(TAG, "queryNotifyRedDot onSubscribe");
            }

            @Override
            public void onNext(Integer count) {
                MLogger.info(TAG, "queryNotifyRedDot onNext=" + count);
                // Negative counts are stored as 0, so a bad value cannot show the badge.
                unreadNotifyCount = count >= 0 ? count : 0;
                updateUnreadNotifyDot();
            }

            @Override
            public void onError(Throwable e) {
                // No retry here; the next poll or event queries again.
                MLogger.errorWithStack(TAG, "queryNotifyRedDot onError", e);
            }

            @Override
            public void onComplete() {
                MLogger.info(TAG, "queryNotifyRedDot onComplete");
            }
        });
    }

    /**
     * Recomputes isMsgDotShow from the two counters only when logged in and not on the profile
     * tab. Otherwise the flag keeps its value until resetMeRedDots or a later call.
     */
    private void updateUnreadNotifyDot() {
        if (CoreManager.getAuthCore().isLogined() && !hasEnteredMeTab) {
            MLogger.info(this, "refreshMeRedDot--updateUnreadNotifyTipsView mUnreadImMsgCount = "
                    + unreadImMsgCount + " mUnreadNotifyCount = " + unreadNotifyCount);
            // Either counter above zero is enough to set the message flag.
            if (unreadImMsgCount > 0 || (unreadNotifyCount > 0)) {
                isMsgDotShow = true;
            } else {
                isMsgDotShow = false;
            }
            requestMeRedDotRefresh();
        }
    }

    /**
     * Core event entry that shows the same restart prompt as startup.
     */
    @CoreEvent(clientClass = IMainActivityClient.class)
    public void showReStartAppDialog() {
        showRestartDialog();
    }

    /**
     * Uses the patch updater's tip text when it is longer than three characters; otherwise the
     * built-in message. Cancel does nothing, and OK restarts the app.
     */
    private void showRestartDialog() {
        String content;
        // Tip text of three characters or fewer falls back to the built-in message.
        if (AndFixUpdater.tips != null && AndFixUpdater.tips.length() > 3)
            content = AndFixUpdater.tips;
        else {
            content = "修复了一个问题，重启应用即可生效，是否马上重启？";
        }
        getDialogManager().showOkCancelDialog(content, "重启", "取消", false, new DialogHelper.OkCancelCallback() {
            @Override
            public void onCancel() {
                //do nothing
            }

            @Override
            public void onOk() {
                restartApplication();
            }
        });
    }

    /**
     * Schedules the splash screen through AlarmManager and ends the process right away, so the app
     * starts again after the alarm fires.
     */
    private void restartApplication() {
        final Intent intent = new Intent(getContext(), SplashActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for the same
        // activity.
        PendingIntent restartIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake a sleeping device; the alarm fires 50 ms after the current wall-clock
        // time.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent); // 50毫秒后重启应用
        System.exit(0);
    }

    /**
     * A null listener is ignored. The others are held weakly, so this stack alone does not keep
     * them reachable.
     */
    @Override
    public void pushBackPressedListener(OnBackPressedListener listener) {
        if (listener != null) {
            backPressedListeners.push(new WeakReference<>(listener));
        }
    }

    /**
     * Pops only when the top entry is alive and has the given hash. A match deeper in the stack,
     * or a cleared top reference, stays until onKeyDown pops it.
     */
    @Override
    public void popBackPressedListener(int listenerHashCode) {
        if (!EmptyUtils.empty(backPressedListeners)) {
            OnBackPressedListener listener = backPressedListeners.peek().get();
            // Matches by hashCode, so two listeners with equal hashes are indistinguishable here.
            if (listener != null && listener.hashCode() == listenerHashCode) {
                backPressedListeners.pop();
            }
        }
    }

    /**
     * Results go to the upload listener, if any, and then to all user clients.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadImageListener != null) {
            uploadImageListener.onActivityResult(requestCode, resultCode, data);
        }
        // Clients are notified with the raw request code, result code and data, whether or not the
        // upload listener handled them.
        CoreManager.notifyClients(IUserClient.class, "onMainHostOnActivityResult", requestCode, resultCode, data);
    }

    /**
     * @param tab
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void changeTab(int tab) {
        // Tab 1 opens the main tab and tab 2 the profile tab; other values are ignored.
        if (tab == 1) {
            goToPage(R.id.rb_main);
        } else if (tab == 2)
            goToPage(R.id.rb_profile);
    }

    /**
     * INVISIBLE, not GONE, hides the award dot while keeping its space in the layout.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskAwardRedDotState(boolean state) {
        if (redDotViews != null) {
            if (state == true) {
                redDotViews.taskAwardRedDot.setVisibility(View.VISIBLE);
            } else {
                redDotViews.taskAwardRedDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 底部tab的小红点及任务入口视图，从ViewStub中加载
     */
    private class RedDotViews {
        private ImageView interactRedDot; //“交友”的小红点
        private ImageView meRedDot; //“我”的小红点

        /**
         * Public so liveTaskHelper.init can receive the task container and award dot found during
         * inflation.
         */
        public RelativeLayout taskContainer;
        public ImageView taskAwardRedDot;

        /**
         * Inflates the stub immediately, so every later initView call finds meRedDot set and
         * skips.
         */
        RedDotViews() {
            initView();
        }

        /**
         * Guarded on meRedDot because a ViewStub cannot be inflated twice: after the first inflate
         * it has no parent, and inflate would throw IllegalStateException.
         */
        private void initView() {
            // Also makes the task container visible as part of the same one-time setup.
            if (meRedDot == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.tips_layout_stub);
                stub.inflate();
                interactRedDot = (ImageView) findViewById(R.id.interact_redDot);
                meRedDot = (ImageView) findViewById(R.id.meRedDot);
                taskContainer = (RelativeLayout) MainActivity.this.findViewById(R.id.ll_task_contain);
                taskContainer.setVisibility(View.VISIBLE);
                taskAwardRedDot = (ImageView) MainActivity.this.findViewById(R.id.tv_accept_award_red_dot);
            }
        }

        /**
         * Ensures the views exist, then creates liveTaskHelper only if initView has not already
         * done so and the mobile-live core is available.
         */
        public void attachLiveTaskHelper() {
            initView();
            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                // Once created, the helper is never replaced.
                if (liveTaskHelper == null) {
                    liveTaskHelper = CoreManager.getCore(IMobileLiveView.class).getStartTaskUi();
                    liveTaskHelper.init(MainActivity.this, taskContainer, taskAwardRedDot);
                }
            }
        }

        /**
         * Ensures the views are inflated before showing the dot.
         */
        public void showInteractRedDot() {
            initView();
            if (interactRedDot != null) {
                interactRedDot.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Does nothing before inflation.
         */
        public void hideInteractRedDot() {
            if (interactRedDot != null) {
                interactRedDot.setVisibility(View.GONE);
            }
        }

        public void showMeRedDot() {
            initView();
            if (meRedDot != null) {
                meRedDot.setVisibility(View.VISIBLE);
            }
        }

        /**
         * True only when the dot exists and is VISIBLE; goToPage uses it to dismiss the profile
         * badge on entry.
         */
        public boolean isMeRedDotShown() {
            return meRedDot != null && meRedDot.getVisibility() == View.VISIBLE;
        }

        public void hideMeRedDot() {
            if (meRedDot != null) {
                meRedDot.setVisibility(View.GONE);
            }
        }
    }
}
