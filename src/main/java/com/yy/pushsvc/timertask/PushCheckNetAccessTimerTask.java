/*
 * Timer task that, while the service is not in StateConnected and a network is available, probes
 * access to the current network on a new thread. It posts the result to the service as event 204
 * through sendEventToServiceOnMainThread. When the service is connected or offline, a run only
 * logs.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushCheckNetAccessTimerTask extends PushTimerTask {
    
    /**
     * 30 * 60 * 1000 ms, which is 30 minutes.
     */
    public static final long INTERVAL = 30 * 60 * 1000;
    
    public PushCheckNetAccessTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(final PushService pushService) {
        PushLog.inst().log("PushCheckNetAccessTimerTask.run, current state=" + pushService.getState().getName() + ", net=" + NetUtil.isNetworkAvailable(pushService));
        // isNetworkAvailable is called again here instead of reusing the value logged above, so
        // the two results can differ.
        if (!(pushService.getState() instanceof StateConnected) && NetUtil.isNetworkAvailable(pushService))
        {//仅在连接未连接的情况下才去check
            Runnable runnable = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public void run() {
                    PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, ping internet start");
                    try
                    {
                        final NetUtil.ENetworkAccess access = NetUtil.getAccessToCurrentNetwork(pushService.getApplicationContext());
                        // The event is posted before the log line, so a null result is still
                        // delivered, and the toString call then throws into the catch.
                        pushService.sendEventToServiceOnMainThread(204, access);
                        PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, ping internet end, getAccessToCurrentNetwork=" + access.toString());
                    }
                    catch (Exception e)
                    {
                        PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, getAccessToCurrentNetwork has error: " + StringUtil.exception2String(e));
                    }
                }
            };
            // A new thread per run lets run return without waiting for the probe; each qualifying
            // run starts its own thread.
            Thread t = new Thread(runnable);
            t.start();
        }
    }
}
