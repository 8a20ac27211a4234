/*
 * Timer task that calls linkReconnect on each run where a network is available and the service is
 * not in StateConnected, and otherwise does nothing; its period comes only from the constructor
 * argument.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;

public class PushLinkMonitorTimerTask extends PushTimerTask {
    
    public PushLinkMonitorTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(PushService pushService) {
        if (NetUtil.isNetworkAvailable(pushService) && !(pushService.getState() instanceof StateConnected))
        {//根据网络是否可用以及当前的状态是否在连接状态下来判断是否需要重连
            PushLog.inst().log("PushLinkMonitorTimerTask.run try reconnect");
            pushService.linkReconnect();
        }
    }
}
