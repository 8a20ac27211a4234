/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its timer, Android's CountDownTimer. */
package com.webank.facelight.tools;

import android.os.CountDownTimer;

public abstract class SimpleCountDownTimer extends CountDownTimer {
    public SimpleCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
