/*
 * Timer task that reports the network state to the network transceiver as a PushReqNetworkChanged.
 * Its mNetStatus is the ordinal of NetUtil.getNetworkState's enum value, so reordering that enum
 * changes the numbers sent.
 */
package com.yy.pushsvc.timertask;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.util.NetUtil;

public class PushSendInfoToNativeTimerTask extends PushTimerTask {

    public static final long INTERVAL = 1000 * 60;
    
    /**
     * -1 matches no ordinal, so the first run always sends.
     */
    private int mLastNetState = -1;

    private int mCheckNetCount = 0;

    public PushSendInfoToNativeTimerTask(long interval, boolean runOnce) {
        super(interval, runOnce);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run(PushService pushService) {
        int nCurState = NetUtil.getNetworkState(pushService.getApplicationContext()).ordinal();
        
        mCheckNetCount++;
        
        // Sends on a change, or once the counter reaches 60. After each send the count restarts at
        // 0, so at the one-minute INTERVAL a steady state is resent every 60 runs, about once an
        // hour.
        if (nCurState != mLastNetState || mCheckNetCount == 60)
        {
            PushReqNetworkChanged netChanged = new PushReqNetworkChanged();
            netChanged.mNetStatus = nCurState;
            pushService.getNetworkTransceiver().sendRequest(netChanged);
            
            mCheckNetCount = 0;
        }

        mLastNetState = nCurState;
    }
}
