/*
 * Timer task that keeps a reconnect schedule going by adding new PushReloginTimerTask instances to
 * the service's timer worker. The next delay depends on what this run sees: 300000 ms (5 minutes)
 * with no network, 1800000 ms (30 minutes) when connected, and 900000 ms (15 minutes) after
 * calling linkReconnect.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;

public class PushReloginTimerTask extends PushTimerTask {
    
    public PushReloginTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(PushService pushService) {
        if (!NetUtil.isNetworkAvailable(pushService))
        {
            PushLog.inst().log("PushReloginTimerTask.run network unavailable");
            //网络不可用，TimerTask延迟5分钟
            if (pushService.getTimerWorker().hasThisKindOfTaskNotMyself(this))
            {
                PushLog.inst().log("PushReloginTimerTask.run network unavailable has same task");
                //当前已经有了这个class的timertask，啥都不用干
            }
            else
            {
                PushLog.inst().log("PushReloginTimerTask.run network unavailable insert new task");
                //当前没有这个class的timertask，需要加入一个
                pushService.getTimerWorker().addTaskInTask(new PushReloginTimerTask(300000, false));
            }
        }
        //根据网络是否可用以及当前的状态是否在连接状态下来判断是否需要重连
        else if (pushService.getState() instanceof StateConnected)
        {
            PushLog.inst().log("PushReloginTimerTask.run link is connected");
            //已经连接上了，再延迟半个小时后重新判断是否连接
            pushService.getTimerWorker().addTaskInTask(new PushReloginTimerTask(1800000, false));
        }
        else
        {
            PushLog.inst().log("PushReloginTimerTask.run link try to connect");
            // The reconnect is attempted before the follow-up task is considered.
            pushService.linkReconnect();
            
            if (pushService.getTimerWorker().hasThisKindOfTaskNotMyself(this))
            {
                PushLog.inst().log("PushReloginTimerTask.run link try to connect has same task");
                //当前已经有了这个class的timertask，啥都不用干
            }
            else
            {
                PushLog.inst().log("PushReloginTimerTask.run link try to connect insert new task");
                //当前没有这个class的timertask，需要加入一个
                pushService.getTimerWorker().addTaskInTask(new PushReloginTimerTask(900000, false));
            }
        }
    }
}
