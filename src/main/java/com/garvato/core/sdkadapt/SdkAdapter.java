/*
 * Starts the native app object, the auth SDK, the SdkFacade outlet and the video SDK, in that
 * order, from a Context. One SdkEventDispatcher is created and shared as the listener on the
 * outlet, report and subscriber channels. getListener returns that dispatcher. Static initializers
 * register the two file loggers as soon as the class loads, before init runs. deInit tears down
 * the facade through an executor.
 */
package com.garvato.core.sdkadapt;

import android.content.Context;
import android.os.Build;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.utils.Logger;
import com.yy.mediaframework.YYVideoSDK;
import com.yy.mediaframework.utils.YMFLog;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.bratevik.outlet.OutletConstants;
import com.bratevik.outlet.SdkFacade;

import java.io.File;

/**
 * Proto接口适配器
 */
public class SdkAdapter {

    /**
     * Kept static so the started app object stays referenced after init returns.
     */
    private static YYApp sYYApp;

    /**
     * Null until init runs, so getListener returns null before then.
     */
    private static SdkEventDispatcher mListener = null;

    private SdkAdapter() {

    }

    public static void init(Context context) {
        sYYApp = new YYApp(context, null, true);
        // A start failure is logged and init goes on with the remaining SDKs.
        try {
            sYYApp.start();
        } catch (Throwable e) {
            MLogger.error("SdkAdapter", e);
        }

        mListener = new SdkEventDispatcher();
        
        // Extra app ids are added only after a successful init; on failure only an error is
        // logged.
        if (AuthSDK.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET", "0", true)) {
            AuthSDK.addAppId("payplf");
            AuthSDK.addAppId("YOUR_SUB_APP_ID");
        } else {
            MLogger.error(SdkAdapter.class,"AuthSDK init failed!");
        }
        
        // The app key is the app id followed by the version name, so version "2.1.0" appends
        // "2.1.0". The video SDK init below reuses the same key.
        String appKey = "YOUR_APP_ID" + AppInfo.getInstance(context).getVersionName();
        try {
            OutletConstants.Payload payload = new OutletConstants.Payload();
            payload.keyBytes = "YOUR_APP_ID".getBytes();
            payload.appKey = appKey.getBytes();
            // May be null when no log directory is configured.
            payload.digest = getSdkLogDir();
            payload.sparseBlocks.put(1, "4095".getBytes());
            payload.sparseBlocks.put(2, "4092".getBytes());
            // Any Throwable from payload setup or facade init is logged, and the listener
            // registration below still runs.
            SdkFacade.getInstance().init(context, payload);
        } catch (Throwable e) {
            MLogger.error("SdkAdapter",e);
        }

        SdkFacade.getInstance().getOutlet().addListener(mListener);
        SdkFacade.getInstance().getCallback();
        SdkFacade.getInstance().getReport().addListener(mListener);
        SdkFacade.getInstance().getSubscriber().addListener(mListener);
        SdkFacade.getInstance().getMediaEngine();
        
        //--- Media SDK ---
        YYVideoSDK.getInstance().initSDK(context, appKey, "YOUR_APP_ID", Build.VERSION.RELEASE, Build.MODEL, null);
        // Supplies the uid, channel ids and package name that the video SDK queries.
        VideoLibInfoImpl videoInfo = new VideoLibInfoImpl(context);
        YYVideoSDK.getInstance().setVideoInfoListener(videoInfo);
        YYVideoSDK.getInstance().enbaleSTLibrary(false);
    }

    /**
     * Returns the path of the sdk log directory as bytes, or null if there is no log directory
     */
    private static byte[] getSdkLogDir() {
        // Returns null with no directory created when AppConfig has no log directory.
        final File logPath = AppConfig.getInstance().getLogDir();
        if (logPath == null) {
            return null;
        }
        final File sdkLogDir = new File(logPath, "sdklog");
        if (!sdkLogDir.exists()) {
            // The mkdirs result is not checked, so the path is returned whether or not creation
            // succeeded.
            sdkLogDir.mkdirs();
        }
        String sdkLogDirPath = sdkLogDir.getAbsolutePath();
        if (sdkLogDirPath != null) {
            return sdkLogDirPath.getBytes();
        }
        return null;
    }

    public static SdkEventDispatcher getListener() {
        return mListener;
    }

    public static void deInit() {
        // Teardown runs later on the shared executor with zero delay rather than inside this call.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                SdkFacade.getInstance().deInit();
            }

        }, 0);
    }

    /**
     * The field and its static block run in textual order when the class loads, so the loggers are
     * registered before any init call.
     */
    public static BratevikReportLogger sBratevikLogger = new BratevikReportLogger();
    static {
        Logger.registerLogger(sBratevikLogger);
    }

    public static MediaFrameworkLogger sMediaLogger = new MediaFrameworkLogger();
    static {
        YMFLog.registerLogger(sMediaLogger);
    }
    
}
