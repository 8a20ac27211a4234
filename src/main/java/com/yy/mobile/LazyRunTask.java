/*
 * Runs the deferred part of app startup as a single Runnable, doing every step in sequence on
 * whatever thread executes it. It records whether the push service is already running and reports
 * that flag, sets up push, update and download notifications, asset directories and a fresh shared
 * map, then picks a performance level from the device's memory before obtaining a fixed list of
 * cores. Debug-only overlays, a first-use flag, device logging, a splash ad query and a start
 * report follow, and the total elapsed time is logged at the end.
 */
package com.yy.mobile;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.dodola.rocoo.Hack;
import com.yy.android.ShareRequest;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.community.DiscoveryFragment;
import com.yy.mobile.ui.gamelive.UpdateNotifier;
import com.yy.mobile.ui.notify.PushSetup;
import com.yy.mobile.ui.setting.DownLoadNotification;
import com.yy.mobile.ui.setting.UpdateNotification;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.ui.subscribebroadcast.SubscribeBroadcastCore;
import com.yy.mobile.ui.widget.fps.FpsView;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StartupUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.smoothness.FrameMonitor;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.sdk.crashreport.CrashReportInfo;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.commomscreen.CommonScreen;
import com.garvato.core.crash.IDontDisturbCore;
import com.garvato.core.foundation.CommonConfig;
import com.garvato.core.foundation.LocationService;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.media.MediaRangeChecker;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveReplay;
import com.garvato.core.pluginsconfig.PluginConfigManager;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.sharpgirl.protocol.IRenQiRankCore;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.splash.SplashCore;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the Context passed in; every step of run() reads services, preferences and package
 * data through it.
 */
public class LazyRunTask implements Runnable {
    private Context mContext;

    public LazyRunTask(Context context) {
        this.mContext = context;
        // Boolean.FALSE unboxes to false, so the print never executes; the branch only places a
        // reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // Sampled before initPush below, so the flag and the statistic built from it reflect the
        // push service state before this task's own push setup; true is reported as "1" and false
        // as "0".
        GarvaToApp.pushRunning = AppPackageUtil.isServiceRunning(this.mContext, this.mContext.getPackageName(),
                PushService.class.getName());
        MLogger.info(this, "pushRuning=" + GarvaToApp.pushRunning);
        Property property = new Property();
        property.putString("key1", String.valueOf(GarvaToApp.pushRunning ? 1 : 0));
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51201", "0008", property);
        PushSetup.getInstance().initPush(this.mContext);
        PushSetup.getInstance().initCore(this.mContext);
        UpdateNotification.instance().init(this.mContext);
        DownLoadNotification.instance().init(this.mContext);
        UpdateNotifier.getInstance().init(this.mContext);
        AppConfig.getInstance().setTurntableDir("yyassist4game" + File.separator + "turntable");
        AppConfig.getInstance().setBigGiftEffectDir("yyassist4game" + File.separator + "bigGiftEffect");
        AppConfig.getInstance().setGiftAnimationDir("yyassist4game" + File.separator + "giftanimation");
        // Replaces whatever map GarvaToApp held with a new empty one each time run() executes.
        GarvaToApp.sharedMap = new HashMap();
        // Runs before initCores, so the level is already stored in AppConfig when the cores are
        // obtained.
        setMemoryLevel();
        initCores();
        ShareRequest.DEFAULT_NOTIFICATION_ICON = R.drawable.ic_launcher_yy;
        PluginConfigManager.getInstance().initConfig();
        // Both checks must pass: a debuggable build, and a stored preference that defaults to
        // false when it was never written.
        if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_FPS", false)) {
            // The three size arguments are given in dp and converted to pixels for this device's
            // density before being passed on.
            FpsView.attach(this.mContext, "com.duowan.mobile").show(0, (int) ScreenUtils.dip2px(50.0f, this.mContext), (int) ScreenUtils.dip2px(100.0f, this.mContext), (int) ScreenUtils.dip2px(50.0f, this.mContext));
        }
        if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
            CoreManager.getCore(IMobileLiveView.class).showGuide();
        }
        StartupUtils.init();
        updateDiscoveryPrompt();
        logDeviceInfo();
        IDontDisturbCore.getInstance().init(mContext);
        CoreManager.getCore(SplashCore.class).querySplashAd();
        reportAppStart();
        long endTime = System.currentTimeMillis();
        MLogger.info(this, "LazyRun cost : " + (endTime - startTime));
    }

    private void logDeviceInfo() {
        MLogger.info(this, "Crash device id:" + CrashReportInfo.getDeviceId());
        MLogger.info(this, "YYVersion:" + AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName(AppConfig.getInstance().getAppContext()));
    }

    private void updateDiscoveryPrompt() {
        // The first-use key defaults to true, so a missing value counts as first use; this method
        // only ever writes true and never clears the discovery flag.
        if (CommonPrefs.getInstance().getBoolean(SplashActivity.firstUseKey, true)) {
            CommonPrefs.getInstance().putBoolean(DiscoveryFragment.FIRST_USE_KEY, true);
        }
    }

    private void reportAppStart() {
        // Capacity 1 fits the single "key1" entry put into the map.
        Map<String, String> map = new HashMap(1);
        map.put("key1", "START");
        long userId = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(StatisticApi.class).reportMapStat(userId, "52002", "0001", map);
        // The same userId sent with the statistic is logged, boxed as a Long for the %d
        // placeholder.
        MLogger.debug(this, "EVENT_ID_PERF_MONITOR, app start,userId=%d ", Long.valueOf(userId));
    }

    // Chooses a performance level from the API level, the vendor and the total memory.
    private void setMemoryLevel() {
        // Read only in the branch for the manufacturer checked by name, where it is always
        // overwritten with 0 or 2 before use.
        int i = 1;
        ActivityManager activityManager = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        try {
            // Levels run from 0 to 2, and 1073741824 bytes is 1 GiB, compared with <= so exactly 1
            // GiB counts as low memory. Example: API 23 from an unnamed vendor with 2 GiB gives 2,
            // and with exactly 1 GiB gives 1; the same 1 GiB on API 18 gives 0. API 18 can reach
            // at most 1, and any API below 18 always gets 0.
            if (Build.VERSION.SDK_INT < 18) {
                AppConfig.getInstance().setLevel(0);
            } else if (Build.VERSION.SDK_INT == 18) {
                AppConfig.getInstance().setLevel(outInfo.totalMem <= 1073741824 ? 0 : 1);
                MLogger.debug(this, "=api18 the result is:" + AppConfig.getInstance().currentLevel + ":" + outInfo.totalMem);
            } else if (Build.VERSION.SDK_INT > 18) {
                // For this one manufacturer the middle level is skipped: more than 1 GiB gives 2,
                // anything else gives 0.
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    if (outInfo.totalMem > 1073741824) {
                        i = 2;
                    } else {
                        i = 0;
                    }
                    AppConfig.getInstance().setLevel(i);
                    MLogger.debug(this, ">api18 xiaomi the result is:" + AppConfig.getInstance().currentLevel + ":" + outInfo.totalMem);
                } else {
                    AppConfig.getInstance().setLevel(outInfo.totalMem <= 1073741824 ? 1 : 2);
                    MLogger.debug(this, ">api18 the result is:" + AppConfig.getInstance().currentLevel + ":" + outInfo.totalMem);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
            AppConfig.getInstance().setLevel(0);
        }
    }

    /**
     * Most calls discard the returned core, so each is made only for what getCore does when asked
     * for that type; the order of the calls is the order in which those types are requested.
     */
    private void initCores() {
        boolean monitorFrames = true;
        CoreManager.getCore(IRenQiRankCore.class);
        CoreManager.getCore(IImFriendCore.class);
        CoreManager.getCore(BlackListService.class);
        CoreManager.getCore(LocationService.class);
        CoreManager.getCore(CommonConfig.class);
        CoreManager.getCore(IImGroupCore.class);
        CoreManager.getCore(SettingClient.class);
        CoreManager.getCore(MineMsgCore.class);
        CoreManager.getCore(Im1v1MsgCore.class);
        CoreManager.getCore(ImGroupMsgCore.class);
        CoreManager.getCore(IMessageNotifyCenterCore.class);
        CoreManager.getCore(SlipChannelService.class);
        CoreManager.getCore(SubscribeBroadcastCore.class);
        CoreManager.getCore(ICavalierManager.class);
        CoreLifecycle.getConnectivityCore();
        // Uses the SettingClient core obtained earlier in this method to shrink its image cache.
        CoreManager.getCore(SettingClient.class).shrinkImageCache();
        CoreManager.getCore(IArtistCore.class);
        // Frame monitoring starts only when the build is debuggable and the API level is at least
        // 16; either condition failing turns it off.
        if (!AppConfig.getInstance().isDebuggable() || Build.VERSION.SDK_INT < 16) {
            monitorFrames = false;
        }
        if (monitorFrames) {
            FrameMonitor.getInstance().init();
        }
        CoreManager.getCore(CommonScreen.class);
        CoreManager.getCore(LivePushCore.class);
        CoreManager.getCore(MediaRangeChecker.class);
        CoreManager.getCore(ISensitiveWordsCore.class);
        CoreManager.getCore(MobileLiveReplay.class);
    }

    /**
     * Returns the absolute path of a "sdklog" folder inside the configured log directory, encoded
     * with the platform default charset, creating the folder if it does not exist yet.
     */
    private static byte[] getSdkLogDirBytes() {
        File logDir = AppConfig.getInstance().getLogDir();
        // With no log directory configured, nothing is created and the method returns null.
        if (logDir != null) {
            File file = new File(logDir, "sdklog");
            if (!file.exists()) {
                file.mkdirs();
            }
            String absolutePath = file.getAbsolutePath();
            if (absolutePath != null) {
                return absolutePath.getBytes();
            }
        }
        return null;
    }
}
