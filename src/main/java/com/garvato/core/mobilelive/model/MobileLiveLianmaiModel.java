/*
 * Extends the base model for lianmai sessions with handlers that stop the live when the mic queue,
 * the channel mic state or lianmai server messages show this user is no longer linked. Each base
 * stop path is preceded by stopping the lianmai invite timer.
 */
package com.garvato.core.mobilelive.model;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;

import java.util.List;

public class MobileLiveLianmaiModel extends MobileLiveBaseModel {

    public MobileLiveLianmaiModel() {
    }

    @Override
    public void beforeFinish() {
        MLogger.info("MobileLiveLianmaiModel", "beforeFinish");
        super.beforeFinish();
    }

    /**
     * The invite timer stops on every call, before the base stop runs and even inside the base
     * 5000 ms gate.
     */
    @Override
    public void stopAfterRequest(int reason) {
        CoreManager.getCore(ILianMaiManager.class).stopInviteTimer();
        super.stopAfterRequest(reason);
    }


    @Override
    public void stopImmediately(int reason, String cause) {
        CoreManager.getCore(ILianMaiManager.class).stopInviteTimer();
        super.stopImmediately(reason, cause);
    }


    /**
     * First cancels any pending deferred stop. If the queue is null, empty or lacks the user's own
     * uid, it stops with P2P_LMIC_CANCELED (27) after 500 ms, unless a later update cancels that.
     * If the own uid is present but the lianmai tcid is not, it stops at once. Example: with uid
     * 100 and tcid 300, uids [100, 200] give an immediate stop, and uids [200] a deferred one.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uids, long topSid, long subSid, boolean flag) {
        MLogger.info("MobileLiveLianmaiModel", "updateCurrentChannelMicQueue " + uids);
        long uid = CoreManager.getAuthCore().getUserId();
        long tcid = CoreManager.getCore(ILianMaiManager.class).getLianMaiTcid();
        ScheduledTaskExecutor.getInstance().removeCallbacks(delayedLianmaiStopTask);
        if (uids == null || uids.size() <= 0 || !uids.contains(uid)) {
            ScheduledTaskExecutor.getInstance().postDelayed(delayedLianmaiStopTask, START_DELAY_MS);
        } else if (!uids.contains(tcid)) {
            stopAfterRequest(StopLiveReason.P2P_LMIC_CANCELED);
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateisLeave(ChannelInfo channelInfo) {
        MLogger.info("MobileLiveLunmaiModel", "channelMicStateisLeave ");
        stopAfterRequest(StopLiveReason.P2P_LMIC_NEEDING);
    }

    @Override
    public void destory() {
        MLogger.info("MobileLiveLianmaiModel", "destory");
        // Removed before super.destory, whose stop request also runs this class's
        // stopAfterRequest.
        ScheduledTaskExecutor.getInstance().removeCallbacks(delayedLianmaiStopTask);
        super.destory();
    }

    /**
     * Acts only when the cancel names the current top and sub channel and tmid is this user.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCancelLianMai(long smid, long tmid, long stpcid, long subcid) {
        if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == stpcid
                && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid
                && tmid == CoreManager.getAuthCore().getUserId()) {
            stopAfterRequest(StopLiveReason.P2P_LMIC_CANCELED);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onServerRespond(int type, long smid, long tmid, long stpcid, long subcid) {
        MLogger.info(this, "onServerRespond type:" + type + ", inviter:" + smid + ", invitee:" + tmid + ", topcid:" + stpcid + ", subcid:" + subcid);
        if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == stpcid
                && CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid
                && tmid == CoreManager.getAuthCore().getUserId()) {
            // Only type 4 stops the live, as P2P_LMIC_NEEDING (26).
            if (4 == type) {
                stopAfterRequest(StopLiveReason.P2P_LMIC_NEEDING);
            }
        }
    }


    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteeStopLianMai() {
        stopAfterRequest(StopLiveReason.P2P_LMIC_NEEDING);
    }

    protected Runnable delayedLianmaiStopTask = new Runnable() {
        @Override
        public void run() {
            stopAfterRequest(StopLiveReason.P2P_LMIC_CANCELED);
        }
    };

    /**
     * Inside this class the simple name StopLiveReason resolves to this nested interface, hiding
     * the base one, so only these two codes are reachable through that name.
     */
    public static interface StopLiveReason {
        int P2P_LMIC_CANCELED = 27;
        int P2P_LMIC_NEEDING = 26;
    }
}
