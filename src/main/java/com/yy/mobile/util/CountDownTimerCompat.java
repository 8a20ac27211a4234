package com.yy.mobile.util;

import android.os.CountDownTimer;

/**
 * A countdown that ticks every interval and finishes after millisInFuture, on the creating
 * thread's looper.
 */
public abstract class CountDownTimerCompat extends CountDownTimer {

    public CountDownTimerCompat(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
