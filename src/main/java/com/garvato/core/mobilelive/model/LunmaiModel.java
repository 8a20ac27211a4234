/*
 * Ends the live session when this user leaves the mic queue or the channel mic changes, and tears
 * down its timers on destroy. Mic-queue updates decide whether to post the inherited
 * delayedStopTask. The mic-state handlers call stopAfterRequest with codes 22, 23 and 24. destory
 * stops the heartbeat, then cancels any pending stop, then calls the base teardown.
 */
package com.garvato.core.mobilelive.model;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.List;

public class LunmaiModel  extends MobileLiveBaseModel {
	
	@Override
	public void beforeFinish() {
		MLogger.info("MobileLiveLunmaiModel", "beforeFinish");
		CoreManager.getChannelController().clearChannelCache();
	}
	
	@Override
	public void destory() {
		MLogger.info("MobileLiveLunmaiModel", "destory");
		// Stopping the heartbeat and removing the queued stop before super.destory keeps a delayed
		// stop from running on a torn-down model.
		CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
		ScheduledTaskExecutor.getInstance().removeCallbacks(delayedStopTask);
		super.destory();
	}
	
	@CoreEvent(client = IChannelLinkClient.class)
	public void updateCurrentChannelMicQueue(List<Long> micList, long sid, long ssid, boolean isClear) {
		MLogger.info("MobileLiveLunmaiModel", "updateCurrentChannelMicQueue "+micList);
        // Schedules the stop 500 ms later when the queue is null or empty or this user is not its
        // first entry. A pending stop is dropped first, so an update that puts this user back
        // first cancels it. A delayedStopTask still pending when destory runs is removed there.
        ScheduledTaskExecutor.getInstance().removeCallbacks(delayedStopTask);
        // Worked example: with this user's id 9, queue [7, 9] posts the stop and [9, 7] does not.
        if (micList == null || micList.size() <= 0 || micList.get(0).longValue() != CoreManager.getAuthCore().getUserId()) {
        	ScheduledTaskExecutor.getInstance().postDelayed(delayedStopTask, 500L);
        }
    }
	
    @CoreEvent(client = IChannelMicStateClient.class)
    public void channelMicStateisLeave(ChannelInfo info) {
    	MLogger.info("MobileLiveLunmaiModel", "channelMicStateisLeave "); 
        // 22 has the same value as MobileLiveCodes.CODE_22, the code also used for a leave-mic
        // notice in the other models.
        int type=22;
        stopAfterRequest(type);
    }
    
    /**
     * 麦上主播队列被踢麦被踢下麦
     */
    @CoreEvent(client = IChannelMicStateClient.class)
    public void channelMicStateMicKickLeave(ChannelInfo info,long kickUid) {
    	MLogger.info("MobileLiveLunmaiModel", "channelMicStateMicKickLeave "); 
        // The stop runs only for a logged-in user when someone else's uid was kicked; the user's
        // own kick is ignored here.
        if (!CoreManager.getAuthCore().isLogined() || CoreManager.getCore(IAuthCore.class).getUserId() == kickUid) {
            return;
        }
        int type=23;
        stopAfterRequest(type);
    }
   
    @CoreEvent(client = IChannelMicStateClient.class)
    public void channelMicStateisClear(ChannelInfo info) {
    	MLogger.info("MobileLiveLunmaiModel", "channelMicStateisClear ");
        // 24 has the same value as MobileLiveCodes.CODE_24.
        int type=24;
        stopAfterRequest(type);
    }
}
