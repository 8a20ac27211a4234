/*
 * Groups the download center's integer codes and config key strings into nested holder classes.
 * Error codes are zero for success and negative for failures, while result and status codes are
 * numbered by a counter when the class loads.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadCodes {

    /** 各个错误码 */
    public static class ErrorCode {
        
        /** 成功 **/
        public static final int OK = 0;
        /** 网络错误 **/
        public static final int ERR_NETWORK = -1;
        /** 内部异常 **/
        public static final int ERR_IO = -2;
        /** 超时异常 **/
        public static final int ERR_TIMEOUT = -3;
        /** 文件异常 **/
        public static final int ERR_FILE = -4;
        /** 空间不足 **/
        public static final int ERR_SPACE = -5;
        /** 用户停止请求 **/
        public static final int ERR_CANCEL = -6;
    }
    
    
    /** 相关ResultCode */
    public static class ResultCode {
        /**
         * Static initializers run in textual order, so this counter must stay above the fields:
         * RESULT_FIRST gets 1000, RESULT_SECOND 1001, up to RESULT_FOURTH at 1003. The values are
         * not compile-time constants, so they cannot be switch case labels.
         */
        private static int nextCode = 1000;
        public static final int RESULT_FIRST = nextCode++;
        public static final int RESULT_SECOND = nextCode++;
        public static final int RESULT_THIRD = nextCode++;
        public static final int RESULT_FOURTH = nextCode++;
    }
    
    /** 相关StatusCode */
    public static class StatusCode {
        
        /**
         * Same scheme starting at 1: STATE_INIT is 1 and STATE_DONE is 7, and inserting a field
         * shifts every later value.
         */
        private static int nextValue = 1;
        
        public static final int STATE_INIT = nextValue++;
        public static final int STATE_PREPARE = nextValue++;
        public static final int STATE_RUNNING = nextValue++;
        public static final int STATE_PAUSE = nextValue++;
        public static final int STATE_STOP = nextValue++;
        public static final int STATE_RETRY = nextValue++;
        public static final int STATE_DONE = nextValue++;
    }
    
    /** 配置相关Key  */
    public static class ConfigKeys {
        /** 用户uid **/
        public static final String UID = "uid";
        /** 版本策略标识 **/
        public static final String DEV_VER = "devver";
        /** 下载开关  **/
        public static final String CD_SWITCH = "cdswitch";
    }
}
