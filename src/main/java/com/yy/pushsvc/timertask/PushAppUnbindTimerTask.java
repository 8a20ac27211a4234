/*
 * Timer task that, once setAppID and setAccount have given it an app id above zero and a non-null
 * account, has the push-to-app sender send an unregister result for that pair with a final
 * argument of -1. Until both are set, each run only logs.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

public class PushAppUnbindTimerTask extends PushTimerTask {
    
    /**
     * 60 * 1000 ms, which is one minute.
     */
    public static final long INTERVAL = 60 * 1000;

    private int mAppID = -1;
    private String mAccount = null;
    
    public PushAppUnbindTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void run(PushService pushService) {
        PushLog.inst().log("PushAppUnbindTimerTask.run appid=" + mAppID + ", account=" + mAccount);
        if (mAppID > 0 && mAccount != null)
        {
            pushService.getPush2AppSender().sendUnregPushAppRes(mAppID, mAccount, -1);
        }
    }
    
    public void setAppID(int appid) {
        mAppID = appid;
    }
    
    public void setAccount(String account) {
        mAccount = account;
    }

}
