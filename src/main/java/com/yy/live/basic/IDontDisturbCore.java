package com.yy.live.basic;

import com.yy.mobile.util.log.MLogger;

/**
 * Creates a live room module from its class name, as the room components name them
 * ("com.yy.live.module." + "chatmodule.ChatModule").
 */
public class IDontDisturbCore {

    private static final String TAG = "IDontDisturbCore";

    /** Null when the class is missing, is no module or cannot be created. */
    public static ModuleHandle createModule(String className) {
        try {
            Object module = Class.forName(className).newInstance();
            if (module instanceof ModuleHandle) {
                return (ModuleHandle) module;
            }
            MLogger.error(TAG, "not a module: " + className);
        } catch (Throwable t) {
            MLogger.error(TAG, "create module failed: " + className, t);
        }
        return null;
    }
}
