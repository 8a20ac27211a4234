/*
 * Lazily created singleton that prepares the push process's environment. The constructor resolves
 * the log directory. setAppContext then stores the context, sets up the HTTP manager, configures
 * Logger with that directory when one was resolved, and registers a MiuiReceiver for two broadcast
 * actions. unregisterMiuiReceiver undoes that registration against the same stored context.
 * PushPreferences takes its context from getContext, which returns null until setAppContext has
 * run.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.log.MLogger;

import java.io.File;

public class PushEnvironment {
    private static PushEnvironment instance;
    private Context mContext;
    private File logDir;
    public static final String APP_DIR_NAME = "garvato";

    public static synchronized PushEnvironment getInstance() {
        if (instance == null) {
            instance = new PushEnvironment();
        }
        return instance;
    }

    private PushEnvironment() {
        // Runs before setAppContext, so mContext is still null when getCacheDir is called here.
        initLogDir(APP_DIR_NAME + File.separator + "logs");
    }

    private MiuiReceiver miuiReceiver;

    /**
     * Any failure in HTTP, logger or receiver setup is logged and otherwise ignored, which can
     * leave miuiReceiver null. Priority 1 puts it ahead of default-priority receivers of ordered
     * broadcasts for these actions.
     */
    public void setAppContext(Context context) {
        // The context is stored first, so getContext returns it even if a later step throws.
        mContext = context;
        try {
            HttpManager.getInstance().init(mContext, APP_DIR_NAME + File.separator + "http");
            Logger.Config parameter = new Logger.Config();
            if (getLogDir() != null) {
                parameter.dirPath = getLogDir().getAbsolutePath();
            }
            Logger.init(parameter);
            MLogger.info(this, "YYPush process set context");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.APPLICATION_MESSAGE_QUERY");
            intentFilter.addAction("com.duowan.mobile.action.UPDATE_MESSAGE_COUNT");
            intentFilter.setPriority(1);
            miuiReceiver = new MiuiReceiver();
            mContext.registerReceiver(miuiReceiver, intentFilter);
        } catch (Throwable t) {
            Log.e("PushEnvironment", "YYPush process set context error", t);
        }
    }

    public void unregisterMiuiReceiver() {
        // Skipped when setAppContext never ran or failed before the receiver was created.
        if (miuiReceiver != null) {
            mContext.unregisterReceiver(miuiReceiver);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void initLogDir(String logDirName) {
        // Places logDirName under the cache location chosen by CacheDirs and creates it if
        // missing. A failed mkdirs is only logged and still leaves logDir set. An exception leaves
        // logDir at its previous value, which is null on first use.
        try {
            logDir = CacheDirs.getCacheDir(mContext,logDirName);
            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    MLogger.error(this, "Can't create log dir " + logDir);
                }
            }
        } catch (Exception e) {
            MLogger.logException(this, "Set log dir error", e);
        }
    }

    public File getLogDir() {
        return logDir;
    }
}
