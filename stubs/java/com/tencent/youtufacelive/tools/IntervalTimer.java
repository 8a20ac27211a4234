/* Stand-in for the Youtu face-live SDK's interval timer (outside face SDK, not served): Android's CountDownTimer. */
package com.tencent.youtufacelive.tools;

import android.os.CountDownTimer;

public abstract class IntervalTimer extends CountDownTimer {

    public IntervalTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
