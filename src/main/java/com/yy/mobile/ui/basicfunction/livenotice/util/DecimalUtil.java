package com.yy.mobile.ui.basicfunction.livenotice.util;

import com.yy.mobile.util.log.MLogger;

import java.math.BigDecimal;

public class DecimalUtil {

    /**
     * Rounds a decimal string, e.g. "2.345", scale 2, ROUND_HALF_UP gives "2.35"; a non-numeric
     * value makes BigDecimal throw NumberFormatException.
     */
    public static String roundDecimal(final String value, final int scale, final int roundingMode) {
        // a negative scale is only logged; setScale decides what happens with it
        if (0 > scale) {
            MLogger.error("DecimalUtil", new IllegalArgumentException("The scale must be a positive integer or zero"));
        }

        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(scale, roundingMode).toString();
    }
}
