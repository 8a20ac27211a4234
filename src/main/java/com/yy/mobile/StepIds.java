/*
 * Gives each startup step a distinct int id, used as the key into StartupManager's step registry.
 * The ids are handed out in declaration order from a static counter, so STEP_NOOP is 0,
 * STEP_CRASH_SDK is 1 and STEP_BASE_DATA is 15. Because the counter sets them at class
 * initialization, they are not compile-time constants and cannot be used as switch case labels.
 */
package com.yy.mobile;

public class StepIds {

    private static int nextId = 0;

    public static final int STEP_NOOP = nextId++;
    public static final int STEP_CRASH_SDK = nextId++;
    public static final int STEP_ANR_DETECTOR = nextId++;
    public static final int STEP_YLINK = nextId++;
    public static final int STEP_CORE_MANAGER = nextId++;
    public static final int STEP_NAV_REST = nextId++;
    public static final int STEP_GLOBAL_ACTIVITY = nextId++;
    public static final int STEP_DB_MANAGER = nextId++;
    public static final int STEP_CORE_MANAGER_DELAY = nextId++;
    public static final int STEP_IM_MODULE = nextId++;
    public static final int STEP_FOREBACKGROUND = nextId++;
    public static final int STEP_STATISTICS = nextId++;
    public static final int STEP_LEAKCANARY = nextId++;
    public static final int STEP_ADPOS_MONITOR = nextId++;
    public static final int STEP_LIVE_NAV_DATA = nextId++;
    public static final int STEP_BASE_DATA = nextId++;
}
