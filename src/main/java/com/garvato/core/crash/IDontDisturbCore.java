package com.garvato.core.crash;

import android.content.Context;

import com.yy.mobile.crash.CrashHandler;

/**
 * The crash reporting the start sets up: init installs the app's CrashHandler (the crash log
 * writer) in front of the handler that was the default, once.
 */
public class IDontDisturbCore {
    private static final IDontDisturbCore INSTANCE = new IDontDisturbCore();
    private CrashHandler handler;

    public static IDontDisturbCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (handler == null) {
            handler = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        }
    }
}
