package com.yy.mobile.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date format that several threads may share: each format call works on its own copy.
 */
public class FastDateFormat {
    private final ThreadLocal<SimpleDateFormat> format;

    private FastDateFormat(final String pattern) {
        format = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.US);
            }
        };
    }

    public static FastDateFormat getInstance(String pattern) {
        return new FastDateFormat(pattern);
    }

    public String format(long millis) {
        return format.get().format(new Date(millis));
    }
}
