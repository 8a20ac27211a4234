/*
 * Countdown timer for video recording: each tick only writes a log line, and when the countdown
 * ends it stops the media manager's recording, passing true.
 */
package com.webank.facelight.ui.facelive;

import com.dodola.rocoo.Hack;
import com.webank.facelight.tools.SimpleCountDownTimer;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

class RecordTimer extends SimpleCountDownTimer {
    final FaceLiveFragment owner;

    RecordTimer(FaceLiveFragment fragment, long millisInFuture, long countDownInterval) {
        // Both values go unchanged to the countdown base class, which decides when onTick and
        // onFinish run.
        super(millisInFuture, countDownInterval);
        owner = fragment;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        WLogger.i("FaceLiveFragment", "record");
    }

    @Override
    public void onFinish() {
        WLogger.i("FaceLiveFragment", "record finish");
        // Recording is stopped here and not at any tick, so it lasts the whole countdown.
        WeMediaManager.getInstance().stop(true);
    }
}
