/*
 * Sets up the push process. initPush configures and starts the PushMgr service, initCore registers
 * this object for core events and binds the token manager, initStatistics starts Hiido reporting,
 * and initLog points MLogger at a log directory. initPush, initCore and initLog each store their
 * context in mContext, and initStatistics reads that field without taking a context, so one of
 * them must run first. Exceptions in initPush and initCore are logged, not rethrown. The remaining
 * methods are flags and hooks kept on the singleton or written into NotifyManager.
 */
package com.yy.mobile.ui.notify;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.hiidostatis.api.HiidoCallback;
import com.yy.pushsvc.PushMgr;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.statistic.hiido.HiidoReporter;
import com.bratevik.misc.TokenManager;
import com.bratevik.outlet.SdkFacade;

import java.io.File;

public class PushSetup {

    private Context mContext;
    private static PushSetup instance;
    /**
     * Static, so the value set through setThirdPartyPushEnabled is shared across every PushSetup
     * instance.
     */
    public static boolean thirdPartyPushEnabled;
    public static String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public static String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
    public static String clientName = "imclient";
    private static String appSecret = "YOUR_APP_SECRET";
    public static int appKey = 1;
    /**
     * Actions for the broadcasts that YYPushReceiverProxy sends: parsed messages on
     * MSG_RECEIVE_ACTION and push tokens on TOKEN_RECEIVE_ACTION.
     */
    public static String MSG_RECEIVE_ACTION = "com.duowan.mobile.push.receiver.msg";
    public static String TOKEN_RECEIVE_ACTION = "com.duowan.mobile.push.receiver.token";

    public void initPush(Context context) {
        mContext = context;

        try {
            boolean isMIUI = false;
            // Guarded separately, so a detection failure only leaves isMIUI false instead of
            // aborting the whole setup.
            try {
                isMIUI = PhoneInfoUtil.isMiui();
            } catch (Throwable e) {
                MLogger.error(this, "TelephonyUtils.isMIUI exception occurs, e = " + e);
            }
            boolean isThridPush = false;
            // The isMiui branch passes app ID and key to PushMgr. The manufacturer branch sets
            // only the timeout. isThridPush is used only in the log line below.
            if (isMIUI) {
                PushMgr.getInstace().setXiaomiAppID(xiaomiAppId);
                PushMgr.getInstace().setXiaomiAppKey(xiaomiAppKey);
                PushMgr.getInstace().setThirdPartyPushRegisterTimeout(18000);
                isThridPush = true;
            } else {
                // equals is case-sensitive, so only this exact manufacturer string takes the
                // branch.
                if (Build.MANUFACTURER.equals("HUAWEI")) {
                    PushMgr.getInstace().setThirdPartyPushRegisterTimeout(18000);
                    isThridPush = true;
                }
            }
            MLogger.info(this, "isThridPush = " + isThridPush + " minu os = " + isMIUI);

            // The version name comes from AppConfig's app context, not from the context passed in.
            String appVer = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            PushMgr.getInstace().setAppVer(appVer);

            // The cache dir's string form is joined with "logs/sdklog", giving <cache
            // dir>/logs/sdklog.
            PushMgr.getInstace().setPushLogDir(CacheDirs.getCacheDir(context, "garvato") + File.separator+ "logs/sdklog");
            MLogger.info(this, "push svc path:" + CacheDirs.getCacheDir(context, "garvato") + File.separator+ "logs/sdklog");

            // All four receiver components are added before PushMgr.init is called.
            // YYPushReceiverProxy is the one that turns raw messages and tokens into app
            // broadcasts.
            PushMgr.getInstace().addAppReceiver(
                    new ComponentName(context.getPackageName(), YYAppReceiver.class.getName()));
            PushMgr.getInstace().addAppReceiver(
                    new ComponentName(context.getPackageName(), YYPushReceiver.class.getName()));
            PushMgr.getInstace().addAppReceiver(
                    new ComponentName(context.getPackageName(), YYTokenReceiver.class.getName()));
            PushMgr.getInstace().addAppReceiver(
                    new ComponentName(context.getPackageName(), YYPushReceiverProxy.class.getName()));
            PushMgr.getInstace().init(context, true);
            // Written only after init returns, so an exception leaves the previous value
            // (initially 0).
            NotifyManager.getInstance().initTime = System.currentTimeMillis();
        } catch (Exception ex) {
            MLogger.info(this, ex.toString());
        }
    }

    public void initCore(Context context) {
        mContext = context;

        try {
            // Registering here is what routes auth and IM events to the @CoreEvent methods below.
            CoreManager.addClient(this);

            // Seeds the token manager with the IMEI bytes in the default charset. A null IMEI
            // throws here, is caught below and skips bind.
            TokenManager.getInstance().init(PhoneInfoUtil.getImei(mContext).getBytes());
            TokenManager.getInstance().bind(SdkFacade.getInstance().getOutlet(), SdkAdapter.getListener());
        } catch (Exception ex) {
            MLogger.error(this, ex.toString());
        }
    }

    public void initStatistics() {
        // The callback always reports uid 0, so statistics from this process carry no user.
        HiidoCallback callback  = new HiidoCallback() {
            @Override
            public long getCurrentUid() {
                return 0;
            }
        };

        CharSequence channelCs = AppUtils.getChannelID(mContext);
        // String.valueOf on a null CharSequence yields "null", so a missing channel becomes
        // "null_push".
        String channel = String.valueOf(channelCs) + "_push";

        // A reporting URL is passed only in the Dev environment; in any other environment the
        // argument is null.
        boolean isDev = Env.getEnvInstance().getUriSetting() == EnvUriSetting.Dev;
        com.yy.mobile.backgroundprocess.Util.HiidoStats.initWithOptions(mContext,
                callback,
                null,
                isDev ? HiidoReporter.HIIDO_URL : null,
                channel, false);
    }

    public void initLog(Context ctx) {
        mContext = ctx;
        String logDirPath = null;
        try {
            String savePath = "";
            // The cache dir is chosen only when external storage is both unmounted and removable.
            // For example, unmounted but non-removable storage still uses the external storage
            // root.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                savePath = ctx.getCacheDir().getPath();
            } else {
                savePath = Environment.getExternalStorageDirectory().getPath();
            }
            String logDir = "yyassist4game" + File.separator + "logs/sdklog";
            File file = new File(savePath + File.separator + logDir);
            if (file != null) {
                // A failed mkdirs returns from initLog without initializing MLogger. An exception
                // instead falls through to the second block.
                if (file.exists() || file.mkdirs()) {
                    logDirPath = file.getAbsolutePath();
                } else {
                    MLogger.error(PushSetup.this, "Can't create log dir " + file.getAbsolutePath());
                    return;
                }
            }
        } catch (Exception e) {
            MLogger.logException(PushSetup.this, "Set log dir error", e);
        }

        try {
            // Reached with a null path only if the first block threw; logs then go straight into
            // the external storage root.
            if (logDirPath == null || logDirPath.length() <= 0) {
                logDirPath = Environment.getExternalStorageDirectory().getPath();
            }

            MLogger.LogConfig config = new MLogger.LogConfig();
            // Records DEBUG and above, but verbose output is not written to the file.
            config.level = android.util.Log.DEBUG;
            config.verboseToFile = false;

            config.logFileName = "logs-yypush.txt";
            MLogger.initialize(logDirPath, config);
            MLogger.info("Logger", "yypush init MLog, logFilePath = " + logDirPath + File.separator + config.logFileName);
        } catch (Throwable e) {
            MLogger.logException(PushSetup.this, " MLog.initialize", e);
        }
    }

    private boolean launchByHuaweiPush;

    public synchronized static PushSetup getInstance() {
        if (instance == null) {
            instance = new PushSetup();
        }
        return instance;
    }

    /**
     * These events arrive because initCore registers this object through CoreManager.addClient.
     * Only login is logged. Logout, kick-off and unread notices do nothing.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        MLogger.info("YYPushTest", "onLoginSucceed:" + String.valueOf(uid));
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(final byte[] reason, int code) {
    }

    /**
     * Set when the app is opened from a Huawei push notification; the splash then skips its ad.
     */
    public void setHuaweiPush(boolean launchByHuaweiPush) {
        this.launchByHuaweiPush = launchByHuaweiPush;
    }

    public boolean isLaunchByHuaweiPush() {
        return launchByHuaweiPush;
    }

    /**
     * Starts the push notification count again, as a push that asks to revert the count does.
     */
    public void resetNotifyCount() {
        NotifyManager.getInstance().count = 1;
    }

    /**
     * No method in this class clears the flag once it is set.
     */
    public void markExit() {
        NotifyManager.getInstance().exiting = true;
    }

    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onNewUnreadMsgNotice(int unreadCount) {
    }

    /**
     * An instance method that writes the static flag, so it changes the value for every caller.
     */
    public void setThirdPartyPushEnabled(boolean enabled) {
        thirdPartyPushEnabled = enabled;
    }

    public boolean isThirdPartyPushEnabled() {
        return thirdPartyPushEnabled;
    }
}
