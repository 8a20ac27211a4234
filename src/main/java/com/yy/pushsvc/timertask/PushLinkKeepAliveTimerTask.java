/*
 * Timer task that asks the service to send a ping, as event 2, once enough time has passed since
 * the last one. The wait is PushPingMgr's ping interval when positive, else 30 seconds. Each time
 * a ping is sent, the task's own interval is reset to that value.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushPingMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushLinkKeepAliveTimerTask extends PushTimerTask {
    
    public static final long INTERVAL = 30 * 1000;
    /**
     * Set to construction time, so the first ping comes at least one interval after the task is
     * created.
     */
    public long mLastPingTime = 0;
    
    public PushLinkKeepAliveTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        mLastPingTime =  PushTimeCalculator.getCurrentTimeMillis();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(PushService pushService) {
	    long currentTime = PushTimeCalculator.getCurrentTimeMillis();
	    long currentPingInterval = ( PushPingMgr.getInstance().getPingInterval() > 0 ? PushPingMgr.getInstance().getPingInterval() : INTERVAL );
        PushLog.inst().log("PushLinkKeepAliveTimerTask.run before send ping, currentTime=" + currentTime 
                + ", mLastPingTime=" + mLastPingTime 
                + ", real excute run interval=" + (currentTime - mLastPingTime) 
                + ", current ping interval=" + PushPingMgr.getInstance().getPingInterval());
	    // Example with the 30000 ms default: a last ping at 1000 and a current time of 31000 gives
	    // 30000, which sends; at 25000 nothing is sent until a later run.
	    if (currentTime - mLastPingTime >= currentPingInterval)
	    {//到了ping间隔，通知service发ping
	        setInterval(currentPingInterval);
	        PushLog.inst().log("PushLinkKeepAliveTimerTask.run will send ping, currentTime=" + currentTime + ", mLastPingTime=" + mLastPingTime + ", real ping interval=" + (currentTime - mLastPingTime) + ", current ping interval=" + PushPingMgr.getInstance().getPingInterval());
	        pushService.sendEventToServiceOnMainThread(2, null);
	        mLastPingTime = currentTime;
	    }
	}
}
