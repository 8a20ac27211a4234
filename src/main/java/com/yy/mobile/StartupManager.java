/*
 * Runs the app's startup initialization as a fixed sequence of one-shot steps split into two
 * phases. A singleton holds a static SparseArray of Step objects keyed by StepIds. runPhaseOne
 * runs the first group on the calling thread, then subscribes to a HandlerHolder event. Once that
 * event is delivered on the main thread, it triggers runPhaseTwo, either right there or posted to
 * the OtherHandler thread. The boolean passed to start picks the mode and also decides when the
 * weakly held Callback gets onStepsReady; onLaunch always follows inside phase two. Each Step
 * remembers that it ran, so a later start skips finished steps.
 */
package com.yy.mobile;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.duowan.mobile.utils.LogRegistry;
import com.im.outlet.ImModuleManager;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.event.EventUtils;
import com.yy.mobile.event.HandlerHolder;
import com.yy.mobile.rapidboot.RapidBootLoggers;
import com.yy.mobile.statistic.PerfStatisticReporter;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.statistic.UidProvider;
import com.yy.mobile.ui.activity.GlobalActivityManager;
import com.yy.mobile.ui.ylink.BridgeRegistry;
import com.yy.mobile.ui.utils.rest.AnchorGalleryRoutes;
import com.yy.mobile.ui.utils.rest.ChannelRoutes;
import com.yy.mobile.ui.utils.rest.CommonRoutes;
import com.yy.mobile.ui.utils.rest.DiscoveryRoutes;
import com.yy.mobile.ui.utils.rest.HjbRoutes;
import com.yy.mobile.ui.utils.rest.ImRouteHandler;
import com.yy.mobile.ui.utils.rest.LikeLampRouteHandler;
import com.yy.mobile.ui.utils.rest.LiveCenterRouteHandler;
import com.yy.mobile.ui.utils.rest.LiveIndexRouteHandler;
import com.yy.mobile.ui.utils.rest.LoginRouteHandler;
import com.yy.mobile.ui.utils.rest.MessageCenterApiList;
import com.yy.mobile.ui.utils.rest.MobileLiveApiList;
import com.yy.mobile.ui.utils.rest.MomentApiList;
import com.yy.mobile.ui.utils.rest.PersonalCenterRouter;
import com.yy.mobile.ui.utils.rest.PhotoCenterRouter;
import com.yy.mobile.ui.utils.rest.Route1931Handler;
import com.yy.mobile.ui.utils.rest.ShenquRouteProvider;
import com.yy.mobile.ui.utils.rest.TinyVideoRouteProvider;
import com.yy.mobile.ui.utils.rest.TurnTableRoutes;
import com.yy.mobile.ui.utils.rest.UserInfoRoutes;
import com.yy.mobile.ui.utils.rest.WebRoutes;
import com.yy.mobile.ui.utils.rest.base.IRouteManager;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.UrlConfig;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.basicgunview.DanmuConfigService;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.crash.IDontDisturbCore;
import com.garvato.core.crash.LogStorage;
import com.garvato.core.db.DbManager;
import com.garvato.core.foundation.HttpDnsConfig;
import com.garvato.core.forebackground.ForeBackgroundApi;
import com.garvato.core.httphostconfig.IHttpHostConfigCore;
import com.garvato.core.live.LiveCore;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.share.ShareInfoCore;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.social.SocialService;
import com.garvato.core.statistic.AppLaunchTimecost;
import com.garvato.core.statistic.CommunityPageLoadStat;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.LoginStat;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.MomentDetailLoadStat;
import com.garvato.core.statistic.MomentListLoadStat;
import com.garvato.core.statistic.MomentNextPageLoadStat;
import com.garvato.core.statistic.NearbyPageLoadStat;
import com.garvato.core.statistic.ProfileCenterPageLoadStat;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.utils.ISuggestCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;

public class StartupManager {

    private static volatile StartupManager instance;

    /**
     * Read once when the class loads. It only gates the begin/end debug log lines in Step.run, not
     * the step tracer calls.
     */
    public static boolean DEBUG = AppConfig.getInstance()
            .isDebuggable();
    public static final String TAG = "YYStartUp";

    /**
     * Created lazily by getSmallHandler on its own HandlerThread; quitHandlers stops it.
     */
    private Handler smallHandler;

    /**
     * Backs getHandler. In deferred mode it carries the 200 ms delayed event post and the whole of
     * phase two, and it is the handler handed out inside the HandlerHolder event.
     */
    private Handler otherHandler;

    private Context mContext;

    /**
     * Held weakly so the manager does not keep the listener alive. If the referent has been
     * collected, get() returns null and both notifications are silently skipped.
     */
    private WeakReference<Callback> callback;

    /**
     * Static and shared by all callers. If resetStartTime was never called it stays 0, and
     * logTotalTime then logs the raw current time in milliseconds instead of a duration.
     */
    private static long mStartTime;

    public static void resetStartTime() {
        mStartTime = System.currentTimeMillis();
    }

    public static void logTotalTime() {
        MLogger.info("YYStartUpConsume", "total time:" + (System.currentTimeMillis() - mStartTime));
    }

    /**
     * Static, so the registry outlives any single start call. Because each Step instance carries
     * its own done flag, a step finished in one start is skipped by the next unless it overrides
     * needsRerun.
     */
    private static volatile SparseArray<Step> steps = new SparseArray<>();

    private StartupManager() {
        mContext = AppConfig.getInstance()
                .getAppContext();
        // Registry already built, so existing Step instances and their done flags are kept instead
        // of being replaced by fresh ones.
        if (steps.size() > 0) {
            return;
        }
        steps.clear();
        // The insertion order here does not matter, since lookups are by id. Execution order is
        // set only by the explicit get(...).run() sequences in runPhaseOne and runPhaseTwo.
        steps.put(StepIds.STEP_NOOP, new NoopStep());

        steps.put(StepIds.STEP_CRASH_SDK, new CrashSdkInitStep());
        steps.put(StepIds.STEP_ANR_DETECTOR, new AnrDetectorStep());
        steps.put(StepIds.STEP_BASE_DATA, new BaseDataStep());
        steps.put(StepIds.STEP_LIVE_NAV_DATA, new LiveNavDataStep());

        steps.put(StepIds.STEP_YLINK, new YlinkStep());
        steps.put(StepIds.STEP_CORE_MANAGER, new CoreManagerStep());
        steps.put(StepIds.STEP_NAV_REST, new NavRestStep());

        steps.put(StepIds.STEP_GLOBAL_ACTIVITY, new GlobalActivityStep());
        steps.put(StepIds.STEP_DB_MANAGER, new DbManagerStep());
        steps.put(StepIds.STEP_CORE_MANAGER_DELAY, new CoreManagerDelayStep());
        steps.put(StepIds.STEP_FOREBACKGROUND, new ForebackgroundStep());
        steps.put(StepIds.STEP_IM_MODULE, new ImModuleStep());
        steps.put(StepIds.STEP_STATISTICS, new StatisticsStep());
        steps.put(StepIds.STEP_ADPOS_MONITOR, new AdposMonitorStep());

        steps.put(StepIds.STEP_LEAKCANARY, new LeakCanaryStep());
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * volatile field makes a fully constructed instance visible to other threads.
     */
    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a dedicated HandlerThread on first use and binds a Handler to its looper. The thread
     * keeps running until quitHandlers quits the looper.
     */
    private Handler getSmallHandler() {
        if (smallHandler == null) {
            HandlerThread handlerThread = new HandlerThread("SmallHandler");
            handlerThread.start();
            smallHandler = new Handler(handlerThread.getLooper());
        }
        return smallHandler;
    }

    /**
     * Same lazy pattern as getSmallHandler, but on a separate thread named "OtherHandler".
     * Repeated calls return the same Handler until quitHandlers clears it.
     */
    public Handler getHandler() {
        if (otherHandler == null) {
            HandlerThread handlerThread = new HandlerThread("OtherHandler");
            handlerThread.start();
            otherHandler = new Handler(handlerThread.getLooper());
        }
        return otherHandler;
    }

    /**
     * Quits both loopers and nulls the fields, so a later getHandler or getSmallHandler starts a
     * brand-new thread rather than posting to a dead looper.
     */
    private void quitHandlers() {
        if (smallHandler != null) {
            smallHandler.getLooper().quit();
        }
        if (otherHandler != null) {
            otherHandler.getLooper().quit();
        }
        otherHandler = null;
        smallHandler = null;
    }

    /**
     * isImmediate true means phase two runs on the main thread as soon as the event arrives, and
     * onStepsReady fires only after phase two's first steps. False defers phase two to the
     * OtherHandler thread and fires onStepsReady at the end of phase one.
     */
    public void start(final boolean isImmediate) {
        runPhaseOne(isImmediate);
    }

    private void runPhaseOne(final boolean isImmediate) {
        // Crash reporting is set up first, so failures in the following steps happen with it
        // active. CoreManagerStep comes before the steps that look cores up through CoreManager.
        steps.get(StepIds.STEP_CRASH_SDK).run();
        steps.get(StepIds.STEP_CORE_MANAGER).run();

        steps.get(StepIds.STEP_STATISTICS).run();

        steps.get(StepIds.STEP_YLINK).run();
        steps.get(StepIds.STEP_NAV_REST).run();
        steps.get(StepIds.STEP_GLOBAL_ACTIVITY).run();

        // Deferred mode reports readiness right after the phase-one steps, before phase two is
        // even scheduled. Immediate mode reports it from runPhaseTwo instead.
        if (!isImmediate) {
            // Notify listeners
            if (callback != null) {
                // The local shadows the field. The WeakReference may already be cleared, in which
                // case nothing is notified.
                Callback callback = StartupManager.this.callback.get();
                if (callback != null)
                    callback.onStepsReady();
            }
        }

        // The second phase starts once the handler event has been delivered on the main thread
        EventCenter.getInstance().register(HandlerHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HandlerHolder>() {
            @Override
            public void accept(@NonNull HandlerHolder holder) {
                // Immediate mode runs phase two directly on the main thread, where observeOn
                // delivered the event. Deferred mode hops to the OtherHandler thread so phase two
                // does not block the main thread.
                if (isImmediate) {
                    runPhaseTwo(isImmediate);
                } else {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            runPhaseTwo(isImmediate);
                        }
                    });
                }
            }
        });

        // The subscription above is registered before this post, so the subscriber already exists
        // when the holder is delivered. The holder carries the OtherHandler for any other
        // subscribers of the event.
        final HandlerHolder holder = new HandlerHolder();
        holder.handler = getHandler();
        // Immediate mode posts at once. Deferred mode delays the post by 200 ms on the
        // OtherHandler thread, so phase two starts at least that long after phase one.
        if (isImmediate) {
            EventCenter.getInstance().post(holder);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventCenter.getInstance().post(holder);
                }
            }, 200);
        }
    }

    /**
     * Runs on the main thread in immediate mode and on the OtherHandler thread in deferred mode.
     * The DB, auto-login, IM, foreground tracking and ad-position steps all run before any
     * listener is told about launch.
     */
    private void runPhaseTwo(final boolean isImmediate) {
        MLogger.info("StartupManager", "EntLiveGetCoreEvent");
        steps.get(StepIds.STEP_DB_MANAGER).run();
        steps.get(StepIds.STEP_CORE_MANAGER_DELAY).run();
        steps.get(StepIds.STEP_IM_MODULE).run();
        steps.get(StepIds.STEP_FOREBACKGROUND).run();
        steps.get(StepIds.STEP_ADPOS_MONITOR).run();

        // In immediate mode this is the only onStepsReady call, made after the five steps above.
        // For UrgentRun that is the point where its lock is released.
        if (isImmediate) {
            // Notify listeners
            if (callback != null) {
                Callback callback = StartupManager.this.callback.get();
                if (callback != null)
                    callback.onStepsReady();
            }
        }

        // Called on every phase-two run in both modes, always after any onStepsReady from the same
        // run.
        if (callback != null) {
            Callback callback = StartupManager.this.callback.get();
            if (callback != null)
                callback.onLaunch();
        }

        // These run after onLaunch, so work the listener starts in onLaunch may overlap with them.
        // LiveNavDataStep is the only step that can execute again on a later start.
        steps.get(StepIds.STEP_LIVE_NAV_DATA).run();
        steps.get(StepIds.STEP_LEAKCANARY).run();

        steps.get(StepIds.STEP_ANR_DETECTOR).run();
        steps.get(StepIds.STEP_BASE_DATA).run();
        // A plain EventUtils instance is posted once the last step has run, as a completion signal
        // for subscribers of that type.
        EventCenter.getInstance().post(new EventUtils());
    }

    /**
     * Replaces any earlier listener. Only the latest one set before a notification fires is
     * called.
     */
    public void setCallback(Callback callback) {
        this.callback = new WeakReference<Callback>(callback);
    }

    public interface Callback {
        void onStepsReady();

        void onLaunch();
    }

    /**
     * Template for a step. run() wraps execute() with debug logging and stepTracer begin/end
     * calls, and keeps a done flag so the body runs once unless needsRerun says otherwise.
     */
    private abstract static class Step implements Runnable {
        private boolean done;

        @Override
        public final void run() {
            // Example: the first call sees done false and executes. A second call sees done true
            // and needsRerun false, so it returns without doing anything.
            if (done && !needsRerun()) {
                return;
            }
            // done is cleared before execute and set only after it returns. If execute throws, the
            // flag stays false and the next run() tries again.
            done = false;
            String desc = getDescription();
            if (DEBUG && desc != null) {
                MLogger.debug(TAG, "begin step: " + desc);
            }

            // desc is passed to the tracer even when it is null. Only the debug log lines skip a
            // null description.
            RapidBootLoggers.stepTracer.onStepBegin(desc);
            execute();
            RapidBootLoggers.stepTracer.onStepEnd(desc);

            if (DEBUG && desc != null) {
                MLogger.debug(TAG, "end step: " + desc);
            }
            done = true;
        }

        /**
         * Default is a one-shot step. Overriding this to return true makes run() execute the body
         * again even after a successful run.
         */
        protected boolean needsRerun() {
            return false;
        }

        public abstract void execute();

        public abstract String getDescription();
    }

    private class NoopStep extends Step {

        @Override
        public void execute() {
        }

        @Override
        public String getDescription() {
            return "StepInitCrashSdk init";
        }
    }

    private class CrashSdkInitStep extends Step {
        @Override
        public void execute() {
            IDontDisturbCore.getInstance().init(mContext);
        }

        @Override
        public String getDescription() {
            return "StepInitCrashSdk init";
        }
    }

    /**
     * Fires a set of configuration and data requests through CoreManager cores. The HTTPS preload
     * file is read first, then official info, danmu config, social data clearing and DNS config.
     */
    private class BaseDataStep extends Step {

        @Override
        public void execute() {
            loadHttpsConfig();

            requestOfficialInfo();

            requestBasicGunData();

            requestSocialData();

            requestFoundationData();

            // The slip-channel core is used only if it is both registered and non-null. The next
            // two cores are fetched and called with no check.
            if (CoreManager.isRegistered(SlipChannelService.class) &&
                    CoreManager.getCore(SlipChannelService.class) != null) {
                CoreManager.getCore(SlipChannelService.class).moveToPrevious();
            }
            CoreManager.getCore(LogUploadCore.class).requestLogSwitchFlag();
            CoreManager.getCore(ShareInfoCore.class).requestTimestamp();
        }

        /**
         * Reads https.json from the app config directory when both the directory and the file
         * exist and the content is non-empty. requestHttpHostConfig runs in every case, including
         * when the file is missing.
         */
        private void loadHttpsConfig() {
            File configDir = AppConfig.getInstance().getConfigDir();
            if (configDir.exists()) {
                File httpsPreloadFile = new File(AppConfig.getInstance().getConfigDir().getAbsolutePath() + "/https.json");
                if (httpsPreloadFile.exists()) {
                    String httpsPreloadJson = FileUtils.readFile(httpsPreloadFile.getAbsolutePath());
                    if (httpsPreloadJson != null && !httpsPreloadJson.isEmpty()) {
                        ISuggestCore.parseHttpsConfig(httpsPreloadJson);
                    }
                }
            }
            requestHttpHostConfig();
        }

        private void requestOfficialInfo() {
            if (CoreManager.isRegistered(OfficialInfoCore.class) && CoreManager.getCore(OfficialInfoCore.class) != null) {
                CoreManager.getCore(OfficialInfoCore.class).requestOfficialList();
            }
        }

        private void requestBasicGunData() {
            CoreManager.getCore(DanmuConfigService.class).requestDanmuConfig();
        }

        private void requestSocialData() {
            CoreManager.getCore(SocialService.class).clearData();
        }

        /**
         * A null host-config core skips the subscription without error. The same null guard
         * applies to HttpDnsConfig below.
         */
        private void requestHttpHostConfig() {
            IHttpHostConfigCore httpHostConfig = CoreManager.getCore(IHttpHostConfigCore.class);
            if (httpHostConfig != null) {
                httpHostConfig.subscribeHostConfig();
            }
        }

        private void requestFoundationData() {
            HttpDnsConfig httpDnsConfig = CoreManager.getCore(HttpDnsConfig.class);
            if (httpDnsConfig != null) {
                httpDnsConfig.loadDnsConfig();
            }
        }

        @Override
        public String getDescription() {
            return "RequestBaseData";
        }
    }

    /**
     * The only step that overrides needsRerun. It keeps executing on each run() until the live
     * core service has been registered.
     */
    private class LiveNavDataStep extends Step {

        /**
         * Starts true and is cleared only once LiveCore.LiveCoreService is registered. Until then
         * needsRerun returns true, so every start calls requestLivingNavData again.
         */
        private boolean needsRequest = true;

        @Override
        public void execute() {
            requestLivingNavData();
        }

        /**
         * Requests the live navigation data once the live core is available.
         */
        private void requestLivingNavData() {
            // If the service is not registered yet, needsRequest stays true and the step will
            // retry on the next start.
            if (CoreManager.isRegistered(LiveCore.LiveCoreService.class)) {
                LiveCore.LiveCoreService liveCore = CoreManager.getCore(LiveCore.LiveCoreService.class);
                if (liveCore != null) {
                    // The reset, cache clearing and reload happen only when nav data is not loaded
                    // yet. A loaded nav is left untouched.
                    if (!liveCore.isNavLoaded()) {
                        liveCore.resetLiveState();
                        liveCore.clearNavCache();
                        liveCore.reloadNav();
                        liveCore.clearLiveList();
                        liveCore.clearCache();
                    }
                }
                // Cleared whenever the service is registered, even if getCore returned null or the
                // nav was already loaded, so no further retries happen after this point.
                needsRequest = false;
            }
        }

        @Override
        protected boolean needsRerun() {
            return needsRequest;
        }

        @Override
        public String getDescription() {
            return "StepRequestLiveNavData";
        }
    }

    private class AnrDetectorStep extends Step {
        @Override
        public void execute() {
            LogStorage.getInstance().init();
        }

        @Override
        public String getDescription() {
            return "NewAnrDetector init";
        }
    }

    private class YlinkStep extends Step {

        @Override
        public void execute() {
            BridgeRegistry.init();
        }

        @Override
        public String getDescription() {
            return "Ylink init";
        }
    }

    private class CoreManagerStep extends Step {
        @Override
        public void execute() {
            CoreLifecycle.init(mContext);
            // The live room's cores, templates and stores come after the app's own cores.
            com.duowan.mobile.entlive.EntLiveCoreManager.init();
        }

        @Override
        public String getDescription() {
            return "Coremanager init";
        }
    }

    /**
     * Adds the route table of each listed provider to the IRouteManager core. If that core is
     * null, no routes are registered and the step still counts as done.
     */
    private class NavRestStep extends Step {
        @Override
        public void execute() {
            IRouteManager mgr = CoreManager.getCore(IRouteManager.class);
            if (mgr != null) {
                bindRestAdapter(mgr, new LoginRouteHandler());
                bindRestAdapter(mgr, new Route1931Handler());
                bindRestAdapter(mgr, new ChannelRoutes());
                bindRestAdapter(mgr, new WebRoutes());
                bindRestAdapter(mgr, new LiveCenterRouteHandler());
                bindRestAdapter(mgr, new ShenquRouteProvider());
                bindRestAdapter(mgr, new TinyVideoRouteProvider());
                bindRestAdapter(mgr, new PersonalCenterRouter());
                bindRestAdapter(mgr, new UserInfoRoutes());
                bindRestAdapter(mgr, new ImRouteHandler());
                bindRestAdapter(mgr, new CommonRoutes());
                bindRestAdapter(mgr, new DiscoveryRoutes());
                bindRestAdapter(mgr, new MessageCenterApiList());
                bindRestAdapter(mgr, new AnchorGalleryRoutes());
                bindRestAdapter(mgr, new PhotoCenterRouter());
                bindRestAdapter(mgr, new MobileLiveApiList());
                bindRestAdapter(mgr, new MomentApiList());
                bindRestAdapter(mgr, new LiveIndexRouteHandler());
                bindRestAdapter(mgr, new HjbRoutes());
                bindRestAdapter(mgr, new LikeLampRouteHandler());
                bindRestAdapter(mgr, new TurnTableRoutes());
            }
        }

        /**
         * A null provider is skipped. Otherwise its getRoutes() result is passed straight to
         * addRoutes.
         */
        private void bindRestAdapter(@android.support.annotation.NonNull IRouteManager mgr, IRouteProvider provider) {
            if (provider != null) {
                mgr.addRoutes(provider.getRoutes());
            }
        }

        @Override
        public String getDescription() {
            return "NavRest init";
        }
    }

    private class GlobalActivityStep extends Step {
        @Override
        public void execute() {
            // The cast requires the context taken from AppConfig to be an Application instance, or
            // it throws ClassCastException.
            GlobalActivityManager.INSTANCE.init((Application) mContext);
        }

        @Override
        public String getDescription() {
            return "GlobalActivityManager init";
        }
    }

    private class DbManagerStep extends Step {
        @Override
        public void execute() {
            // Uses GarvaToApp.gContext, not mContext.
            DbManager.init(GarvaToApp.gContext);
        }

        @Override
        public String getDescription() {
            return "DbManager init";
        }
    }

    private class CoreManagerDelayStep extends Step {
        @Override
        public void execute() {
            CoreLifecycle.autoLogin();
        }

        @Override
        public String getDescription() {
            return "Coremanager delay init";
        }
    }

    private class ForebackgroundStep extends Step {
        /**
         * mContext must be a GarvaToApp, or the cast below throws ClassCastException.
         */
        @Override
        public void execute() {
            ((GarvaToApp) mContext).registerActivityLifecycleCallbacks(CoreManager.getCore(ForeBackgroundApi.class).getLifecycleCallbacks());
        }

        @Override
        public String getDescription() {
            return "ForebackgroundCore init";
        }
    }

    private class ImModuleStep extends Step {
        @Override
        public void execute() {
            initImSdk();
        }

        /**
         * Returns the absolute path of logDir/sdklog as bytes in the platform default charset,
         * creating the directory if it does not exist. It returns null when AppConfig has no log
         * directory.
         */
        private byte[] getSdkLogDir() {
            byte[] bret = null;
            File logDir = AppConfig.getInstance().getLogDir();
            if (logDir != null) {
                String ret;
                File sdkLogDir = new File(logDir, "sdklog");
                if (!sdkLogDir.exists()) {
                    sdkLogDir.mkdirs();
                }
                ret = sdkLogDir.getAbsolutePath();
                if (ret != null) {
                    bret = ret.getBytes();
                }
            }
            return bret;
        }

        private void initImSdk() {
            // The IM app id is the base id string followed by the build's release source value.
            String strAppId = "YOUR_APP_ID" + AppInfo.getInfo(mContext).getReleaseSource();

            // The log path is rebuilt from the bytes with the default charset. The IM module's log
            // path and the SDK logger registration happen only when a log directory exists.
            if (getSdkLogDir() != null) {
                String dir = new String(getSdkLogDir());
                MLogger.info("SdkAdapter", "im sdk log path = " + dir);
                ImModuleManager.setLogPath(dir);
                LogRegistry.registerLogger(SdkAdapter.sBratevikLogger);
            }

            // Any Throwable from IM init is logged and swallowed, so markInitStarted and getImCore
            // still run after a failed init.
            try {
                AppInfo.Info info = AppInfo.getInfo(mContext);
                ImModuleManager.init(mContext, "YOUR_APP_ID".getBytes(), strAppId.getBytes(), 0, 1,
                        String.valueOf(info.getVersionCode()));
            } catch (Throwable e) {
                MLogger.error("SdkAdapter", e);
            }

            ImModuleManager.markInitStarted();
            CoreLifecycle.getImCore();
        }

        @Override
        public String getDescription() {
            return "ImModule init";
        }
    }

    /**
     * Installs the page-load and launch statistic tasks, starts the launch timer, registers two
     * periodic reporters and supplies the user id source.
     */
    private class StatisticsStep extends Step {
        @Override
        public void execute() {

            StatTaskScheduler.getInstance().install(LoginStat.class);
            StatTaskScheduler.getInstance().install(HomeFragmentLoadSampling.class);
            StatTaskScheduler.getInstance().install(MainPageFirstLoadStat.class);

            StatTaskScheduler.getInstance().install(
                    MomentDetailLoadStat.class,
                    MomentListLoadStat.class,
                    MomentNextPageLoadStat.class);

            StatTaskScheduler.getInstance().install(
                    NearbyPageLoadStat.class,
                    ProfileCenterPageLoadStat.class);

            StatTaskScheduler.getInstance().install(CommunityPageLoadStat.class);
            // The launch is timed from here to the first screen's onResume (MainActivity, SplashAdActivity).
            StatTaskScheduler.getInstance().install(AppLaunchTimecost.class);
            // Fetches the AppLaunchTimecost task installed on the line above and starts its timer.
            StatTaskScheduler.getInstance().get(AppLaunchTimecost.class).begin();

            // Both reporters use 5 units of TimeUtils.INTERVAL_UNIT converted to milliseconds. One
            // reports to the phone-client URL, the other sends the PerfStatisticReporter data to
            // the data-collect URL.
            StatTaskScheduler.getInstance().registerReporter(TimeUtils.INTERVAL_UNIT.toMillis(5L), UrlConfig.PhoneClientReportUrl, com.yy.mobile.statistic.StatisticManager.getInstance());
            StatTaskScheduler.getInstance().registerReporter(TimeUtils.INTERVAL_UNIT.toMillis(5L), UrlConfig.DataCollectUrl, StatisticManager.getInstance().getStat(PerfStatisticReporter.class));

            // The uid is read from the auth core each time getUid is called, not captured once
            // here.
            StatTaskScheduler.getInstance().setDataProvider(new UidProvider() {
                @Override
                public long getUid() {
                    return CoreManager.getAuthCore().getUserId();
                }
            });
        }

        @Override
        public String getDescription() {
            return "StatisticService init";
        }
    }

    private class AdposMonitorStep extends Step {
        @Override
        public void execute() {
            CoreManager.getCore(AdPosMonitorService.class).requestConfig();
        }

        @Override
        public String getDescription() {
            return "AdposMonitorCore query";
        }
    }

    /**
     * Acts only in debuggable builds. LeakCanary is installed only when the stored
     * "leakcanaryCheck" flag is already true, and each branch writes the same value back.
     */
    private class LeakCanaryStep extends Step {
        @Override
        public void execute() {
            if (AppConfig.getInstance().isDebuggable()) {
                if (CommonPrefs.getInstance().getBoolean("leakcanaryCheck", false)) {
                    GarvaToApp.installLeakCanary();
                    CommonPrefs.getInstance().putBoolean("leakcanaryCheck", true);
                } else {
                    CommonPrefs.getInstance().putBoolean("leakcanaryCheck", false);
                }
            }
        }

        @Override
        public String getDescription() {
            return "Leakcanary start";
        }
    }
}
