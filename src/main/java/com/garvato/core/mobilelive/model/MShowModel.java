/*
 * Ends the session on publish failures and leave-mic notices, and disables the mic on a channel
 * mic close while the anchor is live. After finishing, it leaves the channel when canLeaveChannel
 * allows and then runs the base afterFinish. The video-link-broken override is empty, so that
 * event does nothing here.
 */
package com.garvato.core.mobilelive.model;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;

/**
 * 手机魅影
 *
 */
public class MShowModel extends MobileLiveBaseModel{
	
    @CoreEvent(client = IMobileLiveClient.class)
    public void onRtmpPublishFailed(int code) {
        // Only publish code 9 becomes CODE_32 with its own message; any other code, for example 0
        // or 3, becomes CODE_1 with the network message.
        if (code == 9) {
            stopImmediately(MobileLiveCodes.CODE_32, "解说席瞬间被抢光啦，先喝口水再点我吧");
        } else {
            stopImmediately(MobileLiveCodes.CODE_1, "网络异常，您的直播已中断。");
        }
    }
    
    @Override
    public void beforeFinish() {
		CoreManager.getChannelController().clearChannelCache();
    }
    
    @CoreEvent(client = IMicClient.class)
    public void notifyAnchorMobileLiveMic() {
        MLogger.info(this, "notifyAnchorMobileLiveMic leave mic");
        int type=22;
        stopAfterRequest(type);
    }
    
    @CoreEvent(client = IChannelMicStateClient.class)
    public void channelMicStateisColse(ChannelInfo info) {
    	// Outside an anchor live, a mic close leaves the mic setting unchanged.
    	if(CoreManager.getCore(MobileLiveCore.class).isAnchorLive()){
             CoreManager.getChannelController().setMicEnabled(false);
    	}
    }
    
    /**
     * 主播连麦断开
     */
    @Override
    @CoreEvent(client = IMobileLiveClient.class)
    public void anchorMobileLiveVideoLinkBroken() {
    	
    }
    
    @Override
    public void afterFinish(){
    	MLogger.info("MobileLiveMShowModel", "afterFinish");
    	// The channel is left before super.afterFinish, so the base step runs after the leave.
    	if(canLeaveChannel()) {
    		
    		CoreManager.getChannelController().leaveChannel();
    	}
    	super.afterFinish();
    }
	
}
