/*
 * Queues an HttpTaskMgr message on every run; only on Wi-Fi does it process the queue and record
 * the upload time under PushCmdUploadLog.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.HttpTaskMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

/**
 * upload push log to server when on wifi.
 * 
 */
public class PushUploadLogTimerTask extends PushTimerTask {

    public PushUploadLogTimerTask(long interval, boolean isRepeat) {
        super(interval, isRepeat);
    }

    @Override
    public void run(PushService pushService) {
        PushMessage msg = new PushMessage();
        // The message is queued before the network check, so a run off Wi-Fi still adds one before
        // returning.
        msg.msgType = 10000;
        msg.msgBody = null;
        HttpTaskMgr.instance().addTask(msg);
        
        if (NetUtil.getNetworkState(pushService) != NetUtil.ENetworkState.WIFI) {
            PushLog.inst().log("PushUploadLogTimerTask.run, not wifi now");
            return;
        }
        
        PushLog.inst().log("PushUploadLogTimerTask.run, wifi now");
        HttpTaskMgr.instance().handleTasks();
        
        // update upload time
        long curTime = PushTimeCalculator.getCurrentTimeSecond();
        // The time is in seconds and is written only on Wi-Fi, after handleTasks returns.
        pushService.getDB().updateCmdTimeTable("PushCmdUploadLog", curTime, curTime);
    }

}
