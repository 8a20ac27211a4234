/*
 * Prefixes log text with the template tag. For example, wrap("x") returns "#channel_template# x".
 */
package com.yy.mobile.ui.basicchanneltemplate;

public class ChannelTemplateLogs {
    public static class LogFormat {
        public static final String TAG = "channel_template";
        public static final String LOG_FORMAT = "#" + TAG + "# %s";

        public static String wrap(String sourceLog) {
            return String.format(LOG_FORMAT, sourceLog);
        }
    }
}
