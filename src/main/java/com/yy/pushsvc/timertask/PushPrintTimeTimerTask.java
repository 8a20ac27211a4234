/*
 * Timer task that logs the device clock next to PushTimeCalculator's time on each run, both
 * formatted as dates, so the two can be compared in the log.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushPrintTimeTimerTask extends PushTimerTask {
    
    /**
     * 60 * 1000 ms, which is one minute.
     */
    public static final long INTERVAL = 60 * 1000;
    
    public PushPrintTimeTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(PushService pushService) {
        PushLog.inst().log("PushPrintTimeTimerTask.run"
                + ", local wall time=" + PushTimeCalculator.millisToDate(System.currentTimeMillis())
                + ", local srv time=" + PushTimeCalculator.millisToDate(PushTimeCalculator.getCurrentTimeMillis()));
    }
}
