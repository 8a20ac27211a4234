/*
 * Holds the parameter names for the two looper reports built in LooperMonitor: MsgKeys for each
 * slow message reported on its own, and StatesKeys for the ten-bucket duration histogram.
 */
package com.garvato.core.performancemonitor;

/**
 * @desc 性能监测常量声明部分
 */
public class PerfMonitorConstants {


    public static final int SLOW_MSG_THRESHOLD = 250;

    //主线程是否有缓慢消息的统计规则
    public static class MsgKeys {
        public static final String APP_NAME = "appname";
        public static final String LOOPER_NAME = "loopername";
        public static final String MSG_ID = "msgid";
        public static final String MSG_TARGET = "mtarget";
        public static final String MSG_LATENCY = "mlt";
        public static final String MSG_CPU_TIME = "mct";
        public static final String USER_ID = "uid";
        /**
         * CALLBACK receives the callback text before any "@", and CALLBACK_ARG receives the part
         * from "@" on.
         */
        public static final String CALLBACK = "mcb";
        public static final String CALLBACK_ARG = "mcba";
        public static final String MSG_TYPE = "stype";
    }

    /**
     * 主线程消息耗时分布的统计规则
     */
    public static class StatesKeys {
        public static final String APP_NAME = "appname";
        public static final String LOOPER_NAME = "loopername";
        /**
         * STATE_n carries the count of bucket n. As assigned in LooperMonitor, bucket 0 is below
         * 50, bucket 6 is 500 to 999, and bucket 9 is 2000 up to 60000.
         */
        public static final String STATE_0 = "states0";
        public static final String STATE_1 = "states1";
        public static final String STATE_2 = "states2";
        public static final String STATE_3 = "states3";
        public static final String STATE_4 = "states4";
        public static final String STATE_5 = "states5";
        public static final String STATE_6 = "states6";
        public static final String STATE_7 = "states7";
        public static final String STATE_8 = "states8";
        public static final String STATE_9 = "states9";
        public static final String USER_ID = "uid";
        public static final String EXT = "ext";
    }
}
