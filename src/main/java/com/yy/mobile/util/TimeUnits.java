package com.yy.mobile.util;

import java.util.concurrent.TimeUnit;

/**
 * The unit time-outs are counted in.
 */
public class TimeUnits {
    public static final TimeUnit TIMEOUT_UNIT = TimeUtils.TIME_UNIT;
}
