package com.yy.pushsvc.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers of the push service.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(String s) {
        return isNullOrEmpty(s);
    }

    /** The exception with its stack trace, for the push log. */
    public static String exception2String(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
