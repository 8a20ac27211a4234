package com.yy.mobile.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SimpleDateFormat is not thread safe: each thread gets its own instance per pattern.
 */
public class DateFormatUtil {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    /** This thread's format for pattern; don't hand it to another thread. */
    public static SimpleDateFormat getDateFormat(String pattern) {
        Map<String, SimpleDateFormat> map = FORMATS.get();
        SimpleDateFormat f = map.get(pattern);
        if (f == null) {
            f = new SimpleDateFormat(pattern, Locale.getDefault());
            map.put(pattern, f);
        }
        return f;
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return getDateFormat(pattern);
    }

    /** A new format of its own, for a field that keeps it. */
    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String getImei(Context context) {
        return PhoneInfoUtil.getImei(context);
    }

    public static void setThreadName(String name) {
        Thread.currentThread().setName(name);
    }
}
