/*
 * Runs a plain live session: it ends on leave-mic notices, disables the mic on a channel mic close
 * during an anchor live, and leaves the channel after finishing. It also drives the invite timer.
 * A first video view in Video_NULL posts cancelRunnable one minute later, and Video_Start removes
 * it. A mic-queue update missing the linked uid while getApplyNumber is 1 or 2 starts the timer at
 * once. beforeFinish removes any pending cancelRunnable.
 */
package com.garvato.core.mobilelive.model;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.IYYVideoView;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.List;

/**
 * 直播模型：普通直播
 *
 */
public class NormalModel extends MobileLiveBaseModel{

    /**
     * 1 * 60 * 1000 = 60000 ms, one minute.
     */
    private static final int CANCEL_DELAY_MS = 1 * 60 * 1000;

    @Override
    public void beforeFinish() {
		CoreManager.getChannelController().clearChannelCache();
        // Removing the runnable here stops a delayed timer start from firing once the session is
        // finishing.
        ScheduledTaskExecutor.getInstance().removeCallbacks(cancelRunnable);
    }

    @Override
    public void afterFinish(){
        MLogger.info("MobileLiveNormalModel", "afterFinish");
        if(canLeaveChannel()) {
            CoreManager.getChannelController().leaveChannel();
        }
        super.afterFinish();
    }
    
    @CoreEvent(client = IMicClient.class)
    public void notifyAnchorMobileLiveMic() {
        MLogger.info(this, "notifyAnchorMobileLiveMic leave mic");
        int type = 22;
        stopAfterRequest(type);
    }
    
    @CoreEvent(client = IChannelMicStateClient.class)
    public void channelMicStateisColse(ChannelInfo info) {
    	if(CoreManager.getCore(MobileLiveCore.class).isAnchorLive()){
             CoreManager.getChannelController().setMicEnabled(false);
    	}
    }
    
    /**
     * 视频状态
     */
    @CoreEvent(client = IMediaClient.class)
    public void onVideoChanged() {
        List<IYYVideoView> iYYVideoViews = CoreManager.getCore(MediaCore.class).getVideoViews();
        // Only the first view's state is read; a null or empty list returns early and leaves any
        // pending run as it was.
        if (iYYVideoViews == null || iYYVideoViews.size() <= 0) {
           return;
       }
       if (iYYVideoViews.get(0).getVideoState() == IYYVideoView.VideoState.Video_Start) {
            ScheduledTaskExecutor.getInstance().removeCallbacks(cancelRunnable);
        }
        if (iYYVideoViews.get(0).getVideoState() == IYYVideoView.VideoState.Video_NULL) {
            ScheduledTaskExecutor.getInstance().postDelayed(cancelRunnable, CANCEL_DELAY_MS);
        }
    }

    @CoreEvent(client = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> micList, long sid, long subSid, boolean isClear) {
        MLogger.info(this, "updateCurrentChannelMicQueue  uid "+ CoreManager.getAuthCore().getUserId()+" micList "+micList);
        int status = CoreManager.getCore(ILianMaiManager.class).getApplyNumber();
        // Statuses other than 1 and 2 skip the check. Worked example: status 2 with linked uid 42
        // and queue [7, 9] starts the timer, while queue [42, 7] does not.
        if (2 == status || 1 == status ) {
            long uid=CoreManager.getCore(ILianMaiManager.class).getLianMaiInfo().uid;
            // contains boxes the long uid to Long and matches list entries by value.
            if(micList == null || micList.size() <= 0 || !micList.contains(uid)){
                MLogger.info(this, "cancelLianMaiByInviter");
                CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
            }
        }
    }

    /**
     * Runs one minute after the video reaches Video_NULL, unless Video_Start or beforeFinish
     * removes it first. It starts the same invite timer as the mic-queue check.
     */
    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "cancelLianMaiByInviter");
            CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
        }
    };
}
