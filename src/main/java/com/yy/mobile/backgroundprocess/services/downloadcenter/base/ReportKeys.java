/*
 * Defines the string keys and flag values used in report maps for download tasks, plus a cap on
 * list size. Per-file keys extend the task-level ones, so every TaskReportKeys constant can also
 * be read through FileReportKeys.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class ReportKeys {

    public static final String VERSION_1 = "1";
    public static final String VERSION_2 = "2";
    public static final String KEY_UID = "uid";
    /**
     * Flags are the strings "1" and "0" rather than booleans, and VERSION_1 and VERSION_2 are
     * digit strings too.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";
    /*****
     * 最大任务列表任务数
     ****/
    public static final int MAX_LIST_SIZE = 250;

    /*****
     * 非任务状态统计
     ********/
    public static class TaskReportKeys {
        /** 文件名 **/
        public static final String FILENAME = "name";
        /** 任务返回码 */
        public static final String RES = "res";

        /** 下载组 */
        public static final String DGROUP = "dgroup";

        /** 重试次数 */
        public static final String RETRY = "retry";

        /** 本次下载过程中的网络态 */
        public static final String NET = "net";

        /** 从任务最开始到现在的 用时 */
        public static final String TUST = "tust";

    }

    /** 单次下载 */
    public static class FileReportKeys extends TaskReportKeys {
        /**
         * Inherited TaskReportKeys constants share this namespace, so a new key here must not
         * reuse "name", "res", "dgroup", "retry", "net" or "tust" unless it is meant to be the
         * same entry.
         */
        public static final String CONTENT_LENGTH = "contentlength";
        public static final String FILE_SIZE = "filesize";
        public static final String HTTP_CODE = "httpcode";
        public static final String FHEAD = "fhead";
        public static final String ETAG = "etag";

        public static final String CONTENT_LOCATION = "contentlocation";
        public static final String LOCATION = "location";
        public static final String CONTENT_TYPE = "contenttype";

        public static final String FTAIL = "ftail";
        public static final String RELATIVE_INFO = "relativeinfo";
        public static final String SPACE_INFO = "spaceinfo";
        public static final String NO_TEMP_FILE = "notempfile";
        public static final String NO_DIR = "nodir";
        public static final String RENAME_ERROR = "renameerror";
        public static final String USE_UP_TIME = "useuptime";
        public static final String TEMP_FILE_SIZE = "tempfilesize";
        /**子线程，真正使用的时间**/
        public static final String CTHREAD_UP_TIME = "cthreaduptime";
        public static final String PNET = "pnet";
        public static final String EXC = "exc";
        public static final String EXC_EX = "excex";

        /**
         * Same "url" string as TaskBundleKeys.URL.
         */
        public static final String URL_KEY = "url";
        /*** 网络变化次数*/
        public static final String NET_C = "netc";
        /*** 前后 网络状态不一致*/
        public static final String WNET = "wnet";

        public static final String DSIZE = "dsize";

        public static final String GUID = "guid";

    }
}
