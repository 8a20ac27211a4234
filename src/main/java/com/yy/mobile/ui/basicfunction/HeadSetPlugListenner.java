/*
 * Handles broadcasts that carry a "state" extra, but only more than 2000 ms after the join time
 * held by IBasicFunctionCore. On state 0 it reports a count statistic with value 1, and on state 1
 * with value 0. Each report spans from the start time stored in that core to now. The stored start
 * time is then moved to now, so consecutive reports cover back-to-back intervals.
 */
package com.yy.mobile.ui.basicfunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * 监听设备是否插入/拔出事件
 */

public class HeadSetPlugListenner extends BroadcastReceiver {
    private static final String TAG = HeadSetPlugListenner.class.getSimpleName();

    public HeadSetPlugListenner() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Example: with the join time at t, a broadcast at t+1500 ms is ignored and one at t+2500
        // ms is handled.
        if (intent.hasExtra("state") && System.currentTimeMillis() > 0
                && System.currentTimeMillis() - com.garvato.core.CoreManager.getCore(IBasicFunctionCore.class).getJoinTime() > 2 * 1000) {
            // The default 2 matches neither branch, so any state other than 0 or 1 reports
            // nothing.
            if (intent.getIntExtra("state", 2) == 0) {
                MLogger.debug(this, "[lisi] headset 耳机拔出 ");

                CoreManager.getCore(StatisticApi.class).reportCountStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51001", "0052", 1, com.garvato.core.CoreManager.getCore(IBasicFunctionCore.class).getStartTime(), System.currentTimeMillis());
                // Resetting the start time here means the next report covers only the time since
                // this change.
                com.garvato.core.CoreManager.getCore(IBasicFunctionCore.class).setStartTime(System.currentTimeMillis());

            } else if (intent.getIntExtra("state", 2) == 1) {
                MLogger.debug(this, "[lisi] headset 耳机插入 ");

                CoreManager.getCore(StatisticApi.class).reportCountStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "51001", "0052", 0, com.garvato.core.CoreManager.getCore(IBasicFunctionCore.class).getStartTime(), System.currentTimeMillis());
                // Same reset as the unplug branch.
                com.garvato.core.CoreManager.getCore(IBasicFunctionCore.class).setStartTime(System.currentTimeMillis());
            }
        }
    }
}
