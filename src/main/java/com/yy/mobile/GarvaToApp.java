package com.yy.mobile;

import android.app.Application;
import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.leakcanary.YYLeakcanary;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: Android creates it from the manifest. It keeps the application context in
 * the static fields its callers read, and the maps shared by the chat screens.
 */
public class GarvaToApp extends Application {

    public static Context sContext;
    public static Context appContext;
    public static Context context;
    public static Context gContext;
    public static Context ns;
    public static boolean pushRunning;
    public static Map<Long, Boolean> msgFromAppendedMap = new HashMap<>();
    public static Map<Long, Boolean> msgFromTagFolders = new HashMap<>();
    public static Map sharedMap = new HashMap();

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = appContext = context = gContext = ns = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initStorageAndLog();
    }

    /** The app's folders and log, as the background process sets up its own. */
    private void initStorageAndLog() {
        AppConfig.getInstance().setAppContext(this);
        AppConfig.getInstance().ensureStorageState();
        AppConfig.getInstance().setLogDir("yyassist4game" + File.separator + "logs");
        AppConfig.getInstance().setConfigDir("yyassist4game" + File.separator + "config");
        AppConfig.getInstance().initDataDir("yyassist4game");
        File logDir = AppConfig.getInstance().getLogDir();
        if (logDir != null) {
            MLogger.LogConfig config = new MLogger.LogConfig();
            config.level = 3;
            config.logFileName = "logs.txt";
            MLogger.configureAndCheck(logDir.getAbsolutePath(), config);
        }
    }

    /** Sets up LeakCanary for the app (the startup's LeakCanary step calls this). */
    public static void installLeakCanary() {
        new YYLeakcanary().init((Application) sContext);
    }
}
