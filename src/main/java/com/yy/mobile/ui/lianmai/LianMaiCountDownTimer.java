/*
 * Counts down a lianmai wait and rebroadcasts each tick and the final timeout to ILianMaiClient
 * listeners; LianMainComponent passes the ticks on to the loading view's timer.
 */
package com.yy.mobile.ui.lianmai;

import android.os.CountDownTimer;

import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiClient;

public class LianMaiCountDownTimer extends CountDownTimer {

    public LianMaiCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l) {
        // l is the milliseconds still left, so the shown timer counts down.
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiTick",l);
    }

    @Override
    public void onFinish() {
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiTimeout");
    }
}
