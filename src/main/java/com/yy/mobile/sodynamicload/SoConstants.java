/*
 * Shared constants for native library loading and its reports: load-type codes, event and
 * parameter names, and the library allowed to load from a custom directory.
 */
package com.yy.mobile.sodynamicload;

/**
 * SoConstants
 *
 * @see SoLoader#reportLoadResult(int, String, boolean, Throwable)
 */
public class SoConstants {
    /**
     * 自定义库加载
     */
    public static final int LOT_CUSTOM_LOAD = 2;
    /**
     * 系统库加载
     */
    public static final int LOT_SYSTEM_LOAD = 1;


    /**
     * so加载上报事件
     */
    public static final String EVENT_LOADSO = "loadso";

    /**
     * 最大异常信息上报长度
     */
    public static final int MAX_EXCEPTION_LENGTH = 250;

    /**
     * 布尔参数值
     */
    public static final String VALUE_FALSE = "0";
    public static final String VALUE_TRUE = "1";

    /**
     * 参数标准名称
     */
    public static final String KEY_UID = "uid";

    /**
     * loadNativeLibrary compares the name against STACKBLUR alone; every other library skips the
     * custom directory.
     */
    public static class LibraryNames{
        public static final String STACKBLUR = "stackblur";
    }

    /**
     * so上报使用的参数名字
     */
    public static class ReportKeys {
        /**
         * These are the same keys that SoLoader.reportLoadResult writes as string literals into
         * the report map.
         */
        public static final String KEY_RES = "res";
        public static final String KEY_EXC = "exc";
        public static final String KEY_NAME = "name";
        public static final String KEY_LOT = "lot";
        public static final String KEY_PATH = "path";
        public static final String KEY_SOPATH = "sopath";
    }
}
