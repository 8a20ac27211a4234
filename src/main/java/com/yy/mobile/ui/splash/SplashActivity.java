/*
 * Runs the launch screen: it waits for urgent startup work (UrgentRun) and for the window's first
 * layout pass, then opens the camera preview screen or a cached splash ad. onCreate records each
 * finished condition as a bit in jumpProcess, and confirmJump checks that field each time one
 * arrives. On the first-use path, a five-page guide ViewPager (or a guide video) ends in a start
 * control that calls firstToMain, which saves the first-use preferences and then navigates. If
 * startup is still running at that point, SplashInitFragment is shown instead, and its callback
 * calls confirmJump later. Once startup completes, a request for channel splash data is sent and
 * the returned logo is shown.
 */
package com.yy.mobile.ui.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.UrgentRun;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.FixedDurationScroller;
import com.yy.mobile.util.HashUtils;
import com.yy.mobile.util.RomUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.splash.ISplashClient;
import com.garvato.core.splash.gson.SplashAdInfo;
import com.garvato.core.splash.gson.SplashAdInfo.SplashImage;
import com.garvato.core.statistic.IStatisticCore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an ISplashClient, and onDestroy removes the registration through
 * CoreClients.removeClient.
 */
public class SplashActivity extends FragmentActivity implements ISplashClient {

    /**
     * Delay in milliseconds before jumpToMainRunnable runs when UrgentRun has already finished by
     * the time onCreate runs.
     */
    public static final int jumpDelayMs = 500;
    private static final String TAG = "SplashActivity";
    /**
     * Number of guide pages kept on each side of the current one. With five pages and a limit of
     * 4, every page stays attached once it is created.
     */
    private static final int pageOffscreenLimit = 4;
    /**
     * Urgent Init done - the process can jump to main after onCreate.
     */
    private static final int mainJumpFlag = 1;
    /**
     * decorView post done - the first layout pass after onCreate has run.
     */
    private static final int decorJumpFlag = 2;
    /** Reserved flag; currently has the same value as decorJumpFlag. */
    private static final int unusedJumpFlag = 2;
    /**
     * 闪屏动画的播放时间
     */
    private static final int mDuration = 1500;
    /**
     * 是否显示第一次使用视频的Key
     */
    public static String firstUseKey = "splash_first_use";
    /**
     * 显示第一次使用视频的versionCode
     */
    private static String firstUseVersionKey = "splash_first_use_version";
    /**
     * 闪屏页面是否已经显示的标记
     */
    public static boolean splashShown = false;

    /**
     * Set in initFirstUseViews before initViewPager uses it to inflate one page per guide image.
     * It stays null on the regular splash layout.
     */
    private LayoutInflater inflater;
    /**
     * Starts as null and is returned unchanged by getNotSplash.
     */
    private Intent pendingIntent = null;

    /**
     * 闪屏广告数据
     */
    private String splashImagePath;
    /**
     * Filled by readSplashData together with splashImagePath and splashId, then passed to the
     * splash ad screen from confirmJump.
     */
    private String splashActionUrl;
    private String splashId;

    /**
     * Set to true by readSplashData only when an ad within its time window has its chosen image on
     * disk. confirmJump then goes to the ad screen instead of running startMainTask.
     */
    private boolean hasCachedSplashImage;

    // 频道闪屏后台加载的reguest tag。
    public String splashRequestTag = UrlConfig.SplashInfoUrl;
    /**
     * Checked before both requestChannelSplash calls, and it gates both the decor-view flag and
     * the layout choice in onCreate, which sets it to false before choosing the layout.
     */
    private boolean channelRequestSent;
    private String channelLogoUrl; // 频道展示logo
    private RecycleImageView channelLogoView; // 频道展示图

    /**
     * Made visible in onRestart once the guide video has completed, so returning to the activity
     * shows the end background.
     */
    private FrameLayout endBackground;
    /**
     * Created in onCreate on the main thread. The jump runnables and the delayed video restart are
     * posted to it, and onDestroy removes startMainTask from it.
     */
    private Handler mainHandler;
    /**
     * Index i here matches guide image i. onPageSelected reads pointViews with pager positions, so
     * both lists must hold as many entries as guideImageIds (five).
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    private Integer[] guideImageIds = new Integer[]{R.drawable.splash_fg_01, R.drawable.splash_fg_02,
            R.drawable.splash_fg_03, R.drawable.splash_fg_04,R.drawable.splash_fg_05};
    private GuidePagerAdapter guidePagerAdapter;
    private StartClickListener startClickListener;
    private SurfaceView videoSurface;
    private MediaPlayer guideMediaPlayer;
    private LinearLayout skipLayout;
    private RelativeLayout beginLayout;
    /**
     * Video position in milliseconds. It is captured when the surface is destroyed and restored
     * from the "playerTime" saved state. A value above 0 makes surfaceCreated resume from that
     * point, and the value is reset to 0 after the seek.
     */
    private int playerPosition;
    /**
     * Set by the completion listener. onRestart reads it, and onDestroy resets it.
     */
    private boolean videoCompleted;
    private FixedTouchViewPager guideViewPager;
    /**
     * 向UrgentRun发起的RequestStart，等待结束后可以自动跳转到主界面
     */
    private boolean jumpRequested = false;
    /**
     * Bit field built from mainJumpFlag and decorJumpFlag. It is reset to 0 in onCreate and
     * compared in confirmJump.
     */
    private int jumpProcess = 0;
    /**
     * True between onResumeFragments and onPause. StartClickListener only commits the loading
     * fragment while this is true, so the transaction is not committed while the activity is
     * paused.
     */
    private boolean resumed = false;
    /**
     * Created at most once by StartClickListener. While it exists and is still loading,
     * jumpToMainRunnable does not call confirmJump; the fragment's onLoadingFinished callback
     * calls it instead.
     */
    private SplashInitFragment loadingFragment;

    /**
     * The FixedDurationScroller put into the ViewPager by reflection. It stays null if that
     * reflection fails.
     */
    private FixedDurationScroller pagerScroller;

    /**
     * Leaves the splash: when the activity is not the task root it only finishes; otherwise it
     * opens the camera preview screen. The finally block runs finish in every case, so a failed
     * navigation is logged and the activity still closes.
     */
    private Runnable startMainTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isTaskRoot()) {
                    finish();
                } else {
                    MLog.info(TAG, "startMainTask toCameraPerviewActivity");
                    NavigationUtils.toCameraPerviewActivity(SplashActivity.this);
                }
            }
            catch (Exception e) {
                MLog.error(this, "startMainTask error:" + e);
            } finally {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.yy.mobile.rapidboot.RapidBootLoggers.bootLogger.begin("SplashActivity onCreate");

        MLog.info("YYStartUp", "SplashActivity onCreate");
        super.onCreate(savedInstanceState);

        // splashShown is static, so a second creation in the same process finishes at once if the
        // activity is not the task root or UrgentRun is still running. Otherwise the splash runs
        // again.
        if (splashShown) {
            MLog.info(this, "onCreate is true");
            if (!isTaskRoot()) {
                MLog.info(this, "onCreate finish");
                finish();
                return;
            }
            if (UrgentRun.isRunning()) {
                MLog.info(this, "finish by UrgentRun.isRunning()");
                finish();
                return;
            }
        } else {
            MLog.info(this, "onCreate set true");
            splashShown = true;
        }

        mainHandler = new Handler();
        jumpProcess = 0;
        // Sets mainJumpFlag. It then jumps right away unless a loading fragment exists and has not
        // finished loading.
        final Runnable jumpToMainRunnable = new Runnable() {
            @Override
            public void run() {
                jumpProcess |= mainJumpFlag;
                MLog.info("RapidBoot", "jumpToMainRunnable mJumpProcess:" + jumpProcess);
                if (loadingFragment == null || loadingFragment.isLoadingEnded()) {
                    confirmJump();
                }
            }
        };
        // When UrgentRun is already done, the flag is set after jumpDelayMs (500 ms). Otherwise
        // the completion callback posts the runnable to mainHandler, so the flag is always updated
        // through the main-thread handler.
        if (UrgentRun.isDone()) {
            MLog.info("RapidBoot", "jumpToMainRunnable UrgentRun isDone");
            mainHandler.postDelayed(jumpToMainRunnable, jumpDelayMs);
            if (!channelRequestSent) {
                requestChannelSplash();
            }
        } else {
            UrgentRun.ensureUrgentRunAsync(new UrgentRun.Callback() {
                @Override
                public void onComplete() {
                    MLog.info("RapidBoot", "jumpToMainRunnable ensureUrgentRunAsync");
                    mainHandler.post(jumpToMainRunnable);

                    if (!channelRequestSent) {
                        requestChannelSplash();
                    }
                }
            });
        }

        // 等待decorView的调用树已经遍历至少一次，这个过程从setContentView开始，包含measure, draw树的创建
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The decor flag is added only while channelRequestSent is false. Without it,
                // jumpProcess can never reach 3, and only a user start through jumpRequested can
                // leave the screen.
                if (!channelRequestSent) {
                    jumpProcess |= decorJumpFlag;
                    confirmJump();
                }
            }
        });
        try {
            channelRequestSent = false;
            // The saved position is restored only when it is above 0, so a missing key (read as 0)
            // keeps the field's default.
            if (savedInstanceState != null) {
                if (savedInstanceState.getInt("playerTime") > 0) {
                    playerPosition = savedInstanceState.getInt("playerTime");
                }
            }

            // Any stored first-use version, meaning firstToMain has run at least once, sets the
            // living tab first-use preference.
            if (com.yy.mobile.util.pref.CommonPrefs.getInstance().getString(firstUseVersionKey) != null) {
                com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean("living_tab_first_use", true);
            }

            // firstUseKey defaults to true, so a fresh install with no stored value also enables
            // the start-live tip.
            if (com.yy.mobile.util.pref.CommonPrefs.getInstance().getBoolean(firstUseKey, true)) {
                com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean("MAIN_START_LIVE_TIP", true);
            }

        } catch (Exception e) {
            MLog.error(this, e);
        }

        // Runs after both jump runnables have been scheduled, so finishing here does not cancel
        // them.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        hideSystemUi();

        // The first-use guide layout is used when channelRequestSent is true; otherwise the normal
        // splash layout is shown, along with any channel logo already known.
        if (channelRequestSent) {
            try {
                setContentView(R.layout.activity_splash_first_use);
                initFirstUseViews();
            } catch (Throwable e) {
                MLog.error(this, e);
            }
        } else {
            try {
                setContentView(R.layout.activity_splash);
                showChannelLogo();
            } catch (Exception e) {
                MLog.error(this, e);
            }
        }
        com.yy.mobile.rapidboot.RapidBootLoggers.bootLogger.end("SplashActivity onCreate");
    }

    /**
     * 确认是否可以跳转下一个Activity
     */
    private void confirmJump() {
        // Called once for each finished condition and from the loading fragment's callback, so it
        // has to handle partially set flags.
        MLog.info("RapidBoot", "confirmJump : " + jumpProcess);
        // unusedJumpFlag equals decorJumpFlag, so the target is 1|2|2 = 3, requiring both bits.
        // For example, the main runnable alone gives 1, which is not 3, so it only leaves if a
        // start click has already set jumpRequested, in which case firstToMain runs.
        if (jumpProcess != (mainJumpFlag | decorJumpFlag | unusedJumpFlag)) {
            if (jumpRequested) {
                firstToMain();
            }
        } else {
            MLog.info("RapidBoot", "all process done. jump next Activity");
            if (startMainTask != null && mainHandler != null) {
                // Removes any queued copy first, so startMainTask runs here at most once for this
                // jump.
                mainHandler.removeCallbacks(startMainTask);
                // With no cached ad image, startMainTask runs synchronously.
                if (!hasCachedSplashImage) {
                    startMainTask.run();
                } else {
                    boolean launchByHuaweiPush = com.yy.mobile.ui.notify.PushSetup.getInstance().isLaunchByHuaweiPush();
                    MLog.info("RapidBoot", "launchByHuaweiPush=" + launchByHuaweiPush);
                    // When the app was launched by that manufacturer's push and Build.MANUFACTURER
                    // matches, the ad is skipped and the camera preview opens directly.
                    if (launchByHuaweiPush && Build.MANUFACTURER.equals("HUAWEI")) {
                        finish();
                        NavigationUtils.toCameraPerviewActivity(SplashActivity.this);
                    } else {
                        // Opens the ad screen with the cached image, action URL and id. It then
                        // reports the ad view to the statistic core with the user id, reports the
                        // ad position as "Splash", and finishes.
                        NavigationUtils.toSplashAd(SplashActivity.this, splashImagePath, splashActionUrl, splashId);
                        IStatisticCore i = com.garvato.core.CoreFactory.getCore(IStatisticCore.class);
                        i.reportLiveAction(com.garvato.core.CoreFactory.getCore(IAuthCore.class).getUserId(), "1301", splashId);
                        com.garvato.core.CoreFactory.getCore(com.garvato.core.adposmintor.AdPosMonitorService.class).reportAdPosition("Splash", splashId, false);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 检查是否添加快捷方式，如果没有则添加
     */
    private void addShortcutIfNeeded() {
        // The shortcut is added once: the ADD_SHORTCUT preference is saved as true after adding.
        // An IOException from the ROM check leaves isMiui false, and any other exception is only
        // logged.
        try {
            boolean isAdded = com.yy.mobile.util.pref.CommonPrefs.getInstance().getBoolean("ADD_SHORTCUT", false);
            boolean isMiui = false;
            try {
                isMiui = RomUtils.isMiui();
            } catch (IOException ex) {
                MLog.error(this, "isMiui throw ex = " + ex);
            }
            final boolean isSmartBar = RomUtils.isSmartBar();
            if (!isAdded && !isMiui && !isSmartBar) {
                com.yy.mobile.util.ShortcutUtils.addShortcut(this);
                com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean("ADD_SHORTCUT", true);
            }
        } catch (Exception e) {
            MLog.error(this, e);
        }
    }

    /**
     * 如果是通过桌面快捷方式进来的，记录并上报
     */
    private void reportShortcutLaunch() {
        // Reports the launch source only when the launching intent carries FROM_SHORTCUT=true. Any
        // Throwable from the cores is logged.
        if (getIntent().getBooleanExtra("FROM_SHORTCUT", false)) {
            try {
                com.garvato.core.CoreFactory.getCore(IStatisticCore.class)
                        .reportLaunchSource(com.garvato.core.CoreFactory.getCore(IAuthCore.class).getUserId(), "ShortCut");
            } catch (Throwable t) {
                MLog.errorWithStack(this, "[kaede] onCreate", t);
            }
        }
    }

    /**
     * 是不是第一次使用。
     *
     * @param fromLaunch 为true时，从未使用过且从未启动过的用户不算第一次使用
     */
    private boolean isFirstUse(boolean fromLaunch) {
        // A stored version equal to the current one, ignoring case, gives false, and a different
        // stored version gives true. With nothing stored and fromLaunch true, the result is false
        // only when firstUseKey is still true and first_launch is 0. For example, a fresh install
        // gives !(true && true) = false. Any exception gives false.
        boolean isFirsUse = true;
        final String version = VersionUtils.from(this).getVersionName();
        try {
            final String lastVersion = com.yy.mobile.util.pref.CommonPrefs.getInstance().getString(firstUseVersionKey);
            if (!StringUtils.isNullOrEmpty(lastVersion)) {
                if (version.equalsIgnoreCase(lastVersion)) {
                    isFirsUse = false;
                }
            } else if (fromLaunch) {
                isFirsUse = !((com.yy.mobile.util.pref.CommonPrefs.getInstance().getBoolean(firstUseKey, true)) &&
                        (com.yy.mobile.util.pref.CommonPrefs.getInstance().getLong("com.duowan.mobile2.first_launch", 0L) == 0L));
            }
        } catch (Exception e) {
            MLog.error(this, e);
            isFirsUse = false;
        }

        return isFirsUse;
    }

    /**
     * Loads the cached ad list and picks the first ad whose time window covers now and whose
     * best-fitting image file already exists on disk. Failures in one ad are logged and the loop
     * moves on to the next.
     */
    public void readSplashData() {
        String splashJson = "";
        try {
            splashJson = com.garvato.core.splash.SplashCoreImpl.loadSplashCache();
        } catch (Exception e) {
            MLog.errorWithStack(this, "SplashCoreImpl getSplashAdDataFromFile error.", e);
        }

        if (StringUtils.isBlank(splashJson) || StringUtils.isNullOrEmpty(splashJson)) {
            return;
        }

        List<SplashAdInfo> splashInfo = new ArrayList<>();
        try {
            splashInfo = (List<SplashAdInfo>) new Gson().fromJson(splashJson, new TypeToken<List<SplashAdInfo>>() {
            }.getType());
        } catch (Exception e) {
            MLog.error(this, e);
        }

        if (splashInfo == null || splashInfo.size() <= 0) {
            return;
        }

        for (int i = 0; i < splashInfo.size(); i++) {
            SplashAdInfo splashAdInfo = splashInfo.get(i);
            String id = splashAdInfo.id;
            try {
                long currentTime = System.currentTimeMillis();
                // Both times are parsed as milliseconds, and both bounds are inclusive. A value
                // that is not a number throws NumberFormatException, which the Throwable handler
                // catches to skip the ad.
                long beginTime = Long.parseLong(splashAdInfo.beginTime);
                long endTime = Long.parseLong(splashAdInfo.endTime);
                if (currentTime < beginTime || currentTime > endTime) {
                    MLog.info(this, "[pro] readSplashData beginTime = " + beginTime + ", endTime = " + endTime);
                    continue;
                }

                String actionUrl = splashAdInfo.actionUrl;
                String thumb = "";
                float currentRatio = ScreenUtils.getScreenRatio(this, null);
                // Starts at Float.MAX_VALUE, so the first image always wins the first comparison.
                // For example, with a screen ratio of 0.5625 and images at 0.5 and 0.6, the
                // differences are 0.0625 and 0.0375, so the 0.6 image is chosen.
                float nearRatio = Float.MAX_VALUE;
                // 选出宽高比最接近屏幕的图片
                for (SplashImage splashImage : splashAdInfo.images) {
                    float ratio = splashImage.ratioW / splashImage.ratioH;
                    MLog.info(TAG, "[pro] readSplashData new ratio = " + ratio);
                    if (Math.abs(ratio - currentRatio) < Math.abs(nearRatio - currentRatio)) {
                        nearRatio = ratio;
                        thumb = splashImage.thumb;
                    }
                }

                // Cache name is the hash of the thumb URL plus its extension from the last dot,
                // such as ".jpg". A thumb with no dot (including the empty thumb of an ad without
                // images) makes substring(-1) throw, and the ad is skipped.
                String fileName = HashUtils.hash(thumb) + thumb.substring(thumb.lastIndexOf("."));

                File cacheDir = com.yy.mobile.config.BasicConfig.getInstance().getDataDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }

                File imageFolder = new File(cacheDir.getAbsoluteFile() + File.separator + "image");
                if (!imageFolder.exists()) {
                    imageFolder.mkdir();
                }

                File imageFile = new File(imageFolder.getAbsolutePath() + File.separator + fileName);
                // The first ad with an existing file fills all splash fields and stops the scan.
                // Ads whose image is not downloaded yet are passed over.
                if (imageFile.exists()) {
                    hasCachedSplashImage = true;
                    splashImagePath = imageFile.getAbsolutePath();
                    splashActionUrl = actionUrl;
                    splashId = id;
                    return;
                }

                MLog.info(this, "[pro] readSplashData image is not exists!");
            } catch (Throwable t) {
                MLog.errorWithStack(this, "[pro] readSplashData exception", t);
            }
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices check isFinishing alone.
     */
    @TargetApi(17)
    public boolean checkActivityValid() {
        // 适配Activity条件的代码
        return !isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed());
    }

    /**
     * 隐藏导航栏并进入沉浸模式
     */
    private void hideSystemUi() {

        // Immersive sticky mode needs API 19 (KITKAT), so older versions keep their system bars.
        if (checkActivityValid() && getWindow().getDecorView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);// 设置immersive模式
        }
    }

    /**
     * inflater must be set before initViewPager, which inflates the pages with it.
     */
    private void initFirstUseViews() {
        inflater = LayoutInflater.from(this);
        guideViewPager = (FixedTouchViewPager) findViewById(R.id.splashViewpager);
        initViewPager();
        initBottomPoints();
        initNoticeSettings();
    }

    /**
     * canEndLoading stays false until UrgentRun is done. When loading finishes, confirmJump runs
     * with jumpRequested already set, so it calls firstToMain unless both jump flags are present.
     */
    private SplashInitFragment createLoadingFragment() {
        MLog.info(TAG, "create loading fragment");
        SplashInitFragment fragment = SplashInitFragment.newInstance();
        fragment.setLoadingListener(new SplashInitFragment.LoadingListener() {
            @Override public void onLoadingFinished() {
                confirmJump();
            }
            @Override public boolean canEndLoading() {
                return UrgentRun.isDone();
            }
        });
        return fragment;
    }

    /**
     * The five dots are added in page order so that pager position i selects dot i.
     */
    private void initBottomPoints() {
        ImageView bottomPoint1 = (ImageView) findViewById(R.id.splash_bottom_point1);
        ImageView bottomPoint2 = (ImageView) findViewById(R.id.splash_bottom_point2);
        ImageView bottomPoint3 = (ImageView) findViewById(R.id.splash_bottom_point3);
        ImageView bottomPoint4 = (ImageView) findViewById(R.id.splash_bottom_point4);
        ImageView bottomPoint5 = (ImageView) findViewById(R.id.splash_bottom_point5);
        pointViews.add(bottomPoint1);
        pointViews.add(bottomPoint2);
        pointViews.add(bottomPoint3);
        pointViews.add(bottomPoint4);
        pointViews.add(bottomPoint5);
    }

    /**
     * Forces the vibrate and voice switches in the notice-settings disk cache to "true", removing
     * old values first. Any failure is only logged.
     */
    private void initNoticeSettings() {
        try {
            final com.yy.mobile.cache.DiskCache cache = com.yy.mobile.cache.DiskCache.open(com.yy.mobile.http.CacheDirs.getCacheDir(this, "garvato" + File.separator + "notice_settings"),
                    1000L);
            cache.remove("vibrate_switch");
            cache.put("vibrate_switch", String.valueOf(true));
            cache.remove("voice_switch");
            cache.put("voice_switch", String.valueOf(true));
        } catch (Exception e) {
            MLog.error(this, "initializeNoticeMsgSettings error");
        }
    }

    private void initViewPager() {
        guideViewPager.setOffscreenPageLimit(pageOffscreenLimit);
        // Each guide image is decoded in the background into its own page. Only the last page gets
        // the start listener.
        for (int i = 0; i < guideImageIds.length; i++) {
            View pageView = inflater.inflate(R.layout.activity_splash_first_use_item, null);
            RecycleImageView splashFgView = (RecycleImageView) pageView.findViewById(R.id.splash_fg);
            loadBackgroundImage(guideImageIds[i], splashFgView);
            if (i == guideImageIds.length - 1) {
                startClickListener = new StartClickListener();
                pageView.setOnClickListener(startClickListener);
            }
            pageViews.add(pageView);
        }
        try {
            // ViewPager's private mScroller is swapped for a FixedDurationScroller with mDuration (1500
            // ms). If reflection fails, the default scroller stays and only the error is logged.
            Field slideDurationField = ViewPager.class.getDeclaredField("mScroller");
            // Makes the private mScroller field writable so the FixedDurationScroller can replace
            // it.
            slideDurationField.setAccessible(true);
            pagerScroller = new FixedDurationScroller(guideViewPager.getContext(), mDuration);
            slideDurationField.set(guideViewPager, pagerScroller);
        } catch (Exception e) {
            MLog.error("", "initFirstUse set scroller duration fail:" + e);
        }

        guidePagerAdapter = new GuidePagerAdapter(pageViews);
        guideViewPager.setAdapter(guidePagerAdapter);
        guideViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch switches the scroller to setUseCallerDuration(true). Returning false
                // lets the ViewPager still handle the event.
                pagerScroller.setUseCallerDuration(true);
                return false;
            }
        });

        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Starts at 0, so page 0's dot counts as selected before any page change.
            private int currentPosition = 0;

            @Override
            public void onPageSelected(int position) {
                // The previously selected dot gets the point image and the new one gets the strip
                // image, then the position is remembered for the next change.
                ImageView preView = pointViews.get(currentPosition);
                ImageView nowView = pointViews.get(position);
                ImageLoader.getInstance().loadResource(R.drawable.splash_bottom_point, preView, DecodeOptions.thumbOptions());
                ImageLoader.getInstance().loadResource(R.drawable.splash_bottom_strip, nowView, DecodeOptions.thumbOptions());
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 请求频道页闪屏的数据
     */
    private void requestChannelSplash() {
        // Sends a string request tagged with splashRequestTag using the common parameters. On
        // success it stores data.thumb as channelLogoUrl and shows it. Errors are only logged.
        final RequestParams splashChannelParam = com.garvato.core.utils.RequestParamsFactory.getCommonParams();

        MLog.info(this, "queryChannelSplashImg, RequestParam:" + splashChannelParam);
        RequestManager.instance().submitStringRequest(splashRequestTag, splashChannelParam, new ResponseListener<String>() {
            @Override
            public void onResponse(String jsonString) {
                // Responses that arrive after the activity is finishing or destroyed are ignored.
                if (checkActivityValid()) {
                    try {

                        MLog.info(this, "queryChannelSplashImg, response:" + jsonString);

                        JSONObject json = new JSONObject(jsonString);
                        // The message and code are read but not used. A missing field throws
                        // JSONException, which stops parsing before the logo is read.
                        json.getString("message");
                        json.getInt("code");

                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            channelLogoUrl = data.getString("thumb");

                            if (checkActivityValid()) {
                                showChannelLogo();
                            }
                        }
                    } catch (JSONException e) {
                        MLog.error(this, "get splash json error : " + e);
                    }
                }
            }
        }, new ErrorListener() {

            @Override public void onErrorResponse(RequestError error) {
                MLog.error(this, "get splash RequestError : " + error);
            }
        });
    }

    private void showChannelLogo() {
        // Called from onCreate, where channelLogoUrl may still be empty, and again after the
        // request returns. The view becomes visible only once a URL is known.
        if (checkActivityValid()) {
            MLog.info(this, "checkActivityValid() = " + checkActivityValid());
            channelLogoView = (RecycleImageView) findViewById(R.id.iv_splash_channel_logo);
            // Returns when the current layout has no logo view.
            if (channelLogoView == null) {
                return;
            }
            if (!StringUtils.isNullOrEmpty(channelLogoUrl)) {
                channelLogoView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(channelLogoUrl, channelLogoView, DecodeOptions.fullOptions(), R.drawable.xunzhang_default_bitmap);
            }
        }
    }

    /**
     * Decodes the drawable resource on an AsyncTask worker thread and sets it as the view's
     * background on the main thread in onPostExecute.
     */
    private void loadBackgroundImage(final int rid, final RecycleImageView backgroudView) {
        AsyncTask<Void, Void, BitmapDrawable> backgroundLoaderTask = new AsyncTask<Void, Void, BitmapDrawable>() {
            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                MLog.debug(SplashActivity.this, "doInBackground loading big Splash Background Image,rid=%d", rid);
                return ImageLoader.getInstance().loadResource(rid, DecodeOptions.fullOptions());
            }

            @Override
            protected void onPostExecute(BitmapDrawable backgroundDrawable) {
                backgroudView.setBackgroundDrawable(backgroundDrawable);
                MLog.debug(SplashActivity.this, "end loading big Splash Background Image,rid=%d", rid);
            }
        };

        backgroundLoaderTask.execute();
    }

    private Intent getNotSplash() {
        return pendingIntent;
    }

    /**
     * Switches to the video layout, sets up the player and listeners, then starts playback. Skip
     * calls firstToMain directly; completion hides skip and shows the begin button, which uses a
     * StartClickListener.
     */
    private void showFirstUseVideo() {
        setContentView(R.layout.activity_splash_first_video);
        endBackground = (FrameLayout) findViewById(R.id.splash_end_bg);
        videoSurface = (SurfaceView) findViewById(R.id.surfaceView);
        skipLayout = (LinearLayout) findViewById(R.id.splash_bottom_skip);
        beginLayout = (RelativeLayout) findViewById(R.id.first_use_item_begin);
        initNoticeSettings();
        guideMediaPlayer = new MediaPlayer();
        guideMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MLog.info(TAG, "mMediaPlayer  setOnCompletionListener ");
                videoCompleted = true;
                skipLayout.setVisibility(View.GONE);
                beginLayout.setVisibility(View.VISIBLE);
                Button beginButton = (Button) findViewById(R.id.splash_begin);
                beginButton.setVisibility(View.VISIBLE);
                beginButton.setBackgroundResource(R.drawable.begin_video_exp_selector);
                startClickListener = new StartClickListener();
                beginButton.setOnClickListener(startClickListener);
            }
        });
        videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the screen on while the video surface is shown.
        videoSurface.getHolder().setKeepScreenOn(true);
        videoSurface.getHolder().addCallback(new SurfaceCallback());
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.info(TAG, " mSkip  setOnClickListener ");
                firstToMain();
            }
        });
        playGuideVideo();
    }

    private void playGuideVideo() {
        MLog.info(TAG, "playGuideVideo");
        try {
            // reset clears any earlier player state. prepareAsync returns at once, and onPrepared
            // attaches the surface and starts playback.
            guideMediaPlayer.reset();
            guideMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            guideMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    MLog.info(TAG, "onPrepared  MediaPlayer  mp");
                    guideMediaPlayer.setDisplay(videoSurface.getHolder());
                    guideMediaPlayer.start();
                }
            });
            guideMediaPlayer.prepareAsync();
        } catch (Exception e) {
            MLog.error(this, "MediaPlayer error=" + e);
        }
    }

    /**
     * Resumes the video 20 ms after the surface is back. It prepares synchronously, starts, and
     * seeks to the saved position, then sets playerPosition to 0 so the seek happens only once.
     */
    private void playContinueGuideVideo() {
        MLog.info(TAG, "playContinueGuideVideo");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    guideMediaPlayer.reset();
                    guideMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    guideMediaPlayer.setDisplay(videoSurface.getHolder());
                    guideMediaPlayer.prepare();
                    guideMediaPlayer.start();
                    if (playerPosition > 0) {
                        guideMediaPlayer.seekTo(playerPosition);
                        playerPosition = 0;
                    }
                } catch (Exception e) {
                    MLog.error(this, "MediaPlayer error=" + e);
                }
            }
        }, 20);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        MLog.info(TAG, "onResumeFragments");
        // Marks the activity as able to commit the loading fragment.
        resumed = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLog.info(TAG, "onRestart");
        // endBackground only exists after showFirstUseVideo, and videoCompleted only becomes true
        // there.
        if (videoCompleted) {
            endBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause");
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player and cancels a queued startMainTask, so nothing runs
        // against a destroyed activity. The page and dot lists are set to null afterwards.
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        if (guideMediaPlayer != null) {
            if (guideMediaPlayer.isPlaying())
                guideMediaPlayer.stop();
            guideMediaPlayer.release();
        }

        if (startMainTask != null && mainHandler != null) {
            mainHandler.removeCallbacks(startMainTask);
        }

        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (guideImageIds != null) {
            guideImageIds = null;
        }
        if (pointViews != null) {
            pointViews.clear();
            pointViews = null;
        }
        guidePagerAdapter = null;
        startClickListener = null;
        videoCompleted = false;
        playerPosition = 0;
        com.garvato.core.CoreClients.removeClient(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last captured video position so onCreate can resume it after recreation.
        outState.putInt("playerTime", playerPosition);
    }

    /**
     * Writes firstUseKey=false and the current version name, so isFirstUse returns false on later
     * launches of the same version. It then opens the camera preview and finishes. If an exception
     * occurs, it is logged and the activity stays.
     */
    public void firstToMain() {
        try {
            MLog.info(TAG, "first to main");
            com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean(firstUseKey, false);
            String version = VersionUtils.from(com.yy.mobile.config.BasicConfig.getInstance().getAppContext()).getVersionName();
            com.yy.mobile.util.pref.CommonPrefs.getInstance().putString(firstUseVersionKey, version);
            NavigationUtils.toCameraPerviewActivity(this);
            finish();
        } catch (Exception e) {
            MLog.error(this, e);
        }
    }

    /**
     * If startup is done, it leaves at once. Otherwise, while resumed, the first click sets
     * jumpRequested and adds the loading fragment; later clicks do nothing until confirmJump calls
     * firstToMain.
     */
    private class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (UrgentRun.isDone()) {
                firstToMain();
            } else {
                if (resumed && !jumpRequested) {
                    jumpRequested = true;
                    if (loadingFragment == null) {
                        loadingFragment = createLoadingFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_init_loading, loadingFragment).commit();
                    }
                }
            }
        }
    }

    /**
     * Serves the prebuilt page views. Each page view is also its own key, so isViewFromObject
     * compares identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public GuidePagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // Returns the added view itself as the key that isViewFromObject matches.
            return pageViews.get(position);
        }

    }

    /**
     * Saves the position when the surface is destroyed during playback and resumes from it when a
     * new surface is created. For example, leaving at 4200 ms stores 4200, and the next
     * surfaceCreated seeks back to 4200.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            MLog.info(TAG, "surfaceCreated");
            if (playerPosition > 0) {
                try {
                    playContinueGuideVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            MLog.info(TAG, "surfaceDestroyed");
            if (guideMediaPlayer != null && guideMediaPlayer.isPlaying()) {
                // The position is captured only while playing, so a completed or paused video
                // keeps its previous playerPosition.
                playerPosition = guideMediaPlayer.getCurrentPosition();
                guideMediaPlayer.stop();
            }
        }
    }
}
