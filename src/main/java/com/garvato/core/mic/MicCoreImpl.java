/*
 * Reacts to channel and mic-queue events to tell the signed-in user about their own mic turn. When
 * the user reaches the head of the queue, updateMicQueue gets their AnchorLunMaiAuthInfo and,
 * unless they are already broadcasting from mobile, notifies IMicClient listeners once for each
 * new head, tracked by currentFirstMicUid. A countdown event warns the user in second place once
 * per uid, tracked by lastAlertMicUid. Fetched user details build up in userInfoMap. Leaving the
 * channel resets both markers, cancels the delayed recheck and empties the map.
 */
package com.garvato.core.mic;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthClient;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthInfo;
import com.garvato.core.anchorlunmaiauth.AnchorLunMaiAuthService;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主播轮麦提醒
 */
public class MicCoreImpl extends AbstractBaseCore implements IMicUserCore {

    private ChannelController channelCore;

    /**
     * Head-of-queue uid that has already been handled; 0 means none, which lets the next update
     * notify again.
     */
    private long currentFirstMicUid;

    /**
     * Uid that the countdown check last warned, which stops the warning from repeating for the
     * same second-place user.
     */
    private long lastAlertMicUid;

    /**
     * Created on the first checkLunMaiStartLive call, reused after that, and posted on mHandler
     * with a three-second delay.
     */
    private Runnable checkTask;

    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Builds up across requests while in a channel and is emptied only in leaveCurrentChannel.
     */
    private HashMap<Long, UserInfo> userInfoMap = new HashMap<>();

    public MicCoreImpl() {
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Gets the controller lazily and keeps the first non-null result for later calls.
     */
    private ChannelController getChannelCore() {
        if (channelCore == null) {
            channelCore = CoreManager.getChannelController();
        }
        return channelCore;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> aAnchors, long topSid, long subSid, boolean isBroadcast) {
        // The marker resets unless the user is signed in and first in the queue; for queue [42,
        // 7], user 7 resets it while user 42 keeps it, so a later return to the head notifies
        // again.
        if (!CoreManager.getAuthCore().isLogined() || aAnchors == null || aAnchors.size() == 0 || (CoreManager.getAuthCore().isLogined() && aAnchors.size() > 0 && aAnchors.get(0).longValue() != CoreManager.getAuthCore().getUserId())) {
            MLogger.info(this, "updateCurrentChannelMicQueue currentFirstMicUid reset 0");
            currentFirstMicUid = 0;
        }

        // Runs after the reset, so a user who has just become head, with a marker of 0 or another
        // uid, is handled by updateMicQueue.
        if (CoreManager.getAuthCore().isLogined() && aAnchors != null && aAnchors.size() > 0 ){
            MLogger.debug(this, "updateCurrentChannelMicQueue = " + aAnchors.size());
            updateMicQueue(aAnchors);
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void checkLunMaiStartLive(){
        MLogger.info(this, "checkLunMaiStartLive");
        // Clearing the marker lets the delayed recheck notify even if the user was already the
        // head.
        currentFirstMicUid = 0;

        if (checkTask != null) {
            // Cancels any pending check, so repeated events leave only one recheck, three seconds
            // after the latest event.
            mHandler.removeCallbacks(checkTask);
        }

        if (checkTask == null) {
            checkTask = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // Reads the queue from the controller when the check runs, not when it is
                    // scheduled.
                    updateMicQueue(CoreManager.getChannelController().getMicQueueUids());
                }
            };
        }

        mHandler.postDelayed(checkTask, 3 * 1000);
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstAddMic(ChannelInfo info, long uid){
        MLogger.info(this, "channelMicStateFirstAddMic = " + uid );
        // Only reacts when the added uid is the signed-in user, and then queries that user's
        // permission for the current channel's top and sub ids.
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid) {
            CoreManager.getCore(AnchorLunMaiAuthService.class).queryAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(),
                    getChannelCore().getCurrentChannelInfo().topSid, getChannelCore().getCurrentChannelInfo().subSid, true);
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDragAddMic(ChannelInfo info, long uid, long adminUid){
        MLogger.info(this, "channelMicStateDragAddMic = " + uid +" adminUid "+adminUid );
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid) {
            CoreManager.getCore(AnchorLunMaiAuthService.class).queryAnchorLunMaiAuth(CoreManager.getCore(IAuthCore.class).getUserId(),
                    getChannelCore().getCurrentChannelInfo().topSid, getChannelCore().getCurrentChannelInfo().subSid, true);

            if (getContext() != null) {
                // When an admin drags the user onto the mic, the pull_mic_tips text is also sent,
                // but only if a context is available.
                notifyClients(IMicClient.class, "notifyAnchorImMediateOPlayer", getContext().getResources().getString(R.string.pull_mic_tips));
            }
        }
    }

    private void updateMicQueue(List<Long> micList) {

                // Every condition must hold: signed in, a current channel, a non-empty list whose
                // first entry is the user, and a head that differs from currentFirstMicUid.
                if (CoreManager.getAuthCore().isLogined() && getChannelCore() != null && getChannelCore().getCurrentChannelInfo() != null
                        && micList != null && micList.size() > 0
                        && micList.contains(CoreManager.getCore(IAuthCore.class).getUserId())
                        && micList.get(0).longValue() == CoreManager.getCore(IAuthCore.class).getUserId()
                        && currentFirstMicUid != micList.get(0).longValue()) {
                    AnchorLunMaiAuthInfo anchorLunMaiAuth = CoreManager.getCore(AnchorLunMaiAuthService.class).
                            getAnchorLunMaiAuthInfo(CoreManager.getCore(IAuthCore.class).getUserId(),
                                    getChannelCore().getCurrentChannelInfo().topSid, getChannelCore().getCurrentChannelInfo().subSid);
                    if (anchorLunMaiAuth != null && anchorLunMaiAuth.anchorLunMaiAuthAvailable()) {
                        boolean isLoginUserMobileLive = CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting();
                        MLogger.info(this, "updateOnAnchorLunMaiAuth notifyAnchorAuthTurnInfo anchorLunMaiAuth =" + anchorLunMaiAuth + "isLoginUserMobileLive = " + isLoginUserMobileLive);
                        // The head is recorded even while the user is broadcasting from mobile, so
                        // no notification is sent later for that same head.
                        currentFirstMicUid = micList.get(0).longValue();
                        if (!isLoginUserMobileLive) {
                            notifyClients(IMicClient.class, "notifyAnchorAuthTurnInfo", null, null, null, null, null, false,
                                    getChannelCore().getCurrentChannelInfo().topSid,
                                    getChannelCore().getCurrentChannelInfo().subSid, anchorLunMaiAuth.ctype, true);
                        }
                    } else if (anchorLunMaiAuth != null && anchorLunMaiAuth.anchorLunMaiAuthUnAvailable()) {
                        boolean isLoginUserMobileLive = CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting();
                        MLogger.info(this, "updateOnAnchorLunMaiAuth notifyAnchorAuthTurnInfo anchorLunMaiAuth =" + anchorLunMaiAuth + "isLoginUserMobileLive = " + isLoginUserMobileLive);
                        currentFirstMicUid = micList.get(0).longValue();
                        if (!isLoginUserMobileLive) {
                            notifyClients(IMicClient.class, "notifyAnchorAuthTurnInfo", null, null, null, null, null, false,
                                    getChannelCore().getCurrentChannelInfo().topSid,
                                    getChannelCore().getCurrentChannelInfo().subSid, anchorLunMaiAuth.ctype, false);
                        }
                    }
                }

    }


    /**
     * @param showOder 当前正好是主播麦序位置时 排麦弹框条件：showOder==true ，其他情况都不弹框
     */
    @CoreEvent(clientClass = AnchorLunMaiAuthClient.class)
    public void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo authInfo, boolean showOder) {
        MLogger.debug(this, "onAnchorLunMaiAuth isAuth = " + showOder + " success= "+ success +"  authInfo = " + authInfo + " isLoginUserMobileLive = " + CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() );
        // Rechecks the current queue only when showOder is true, the user is signed in, not
        // broadcasting from mobile, and the queue is non-empty; success and authInfo are only
        // logged because updateMicQueue gets the permission info itself.
        if (showOder && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && CoreManager.getAuthCore().isLogined() && CoreManager.getChannelController().getMicQueueUids() != null && CoreManager.getChannelController().getMicQueueUids().size() > 0) {
            MLogger.info(this, "onAnchorLunMaiAuth updateOnAnchorLunMaiAuth  success= " + success + "  authInfo = " + authInfo +" micList = " + CoreManager.getChannelController().getMicQueueUids().size());
            updateMicQueue(CoreManager.getChannelController().getMicQueueUids());
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateFirstMicUpdateClock(ChannelInfo info, long timeStamp) {
        List<Long> micList = CoreManager.getChannelController().getMicQueueUids();
        if (micList != null && micList.size() >= 2) {
            MLogger.debug(this, "channelMicStateFirstMicUpdateClock1 interval =" + timeStamp);
            // Warns the user in second place only for a countdown from 1 to 60 inclusive; for
            // queue [5, 9] with user 9, timeStamp 30 warns, while 0 or 61 do not.
            if (micList.get(1).longValue() == CoreManager.getCore(IAuthCore.class).getUserId() && timeStamp <=60 && timeStamp >0) {
                AnchorLunMaiAuthInfo anchorLunMaiAuth = CoreManager.getCore(AnchorLunMaiAuthService.class).
                        getAnchorLunMaiAuthInfo(CoreManager.getCore(IAuthCore.class).getUserId(),
                                getChannelCore().getCurrentChannelInfo().topSid, getChannelCore().getCurrentChannelInfo().subSid);
                if (lastAlertMicUid != micList.get(1).longValue() && anchorLunMaiAuth != null && anchorLunMaiAuth.anchorLunMaiAuthAvailable()) {
                    MLogger.debug(this, "channelMicStateFirstMicUpdateClock3 interval =" + timeStamp);
                    if (getContext() != null) {
                        notifyClients(IMicClient.class, "notifyAnchorImMediateOPlayer", getContext().getResources().getString(R.string.mic_tips));
                    }
                    // Recorded even when no context was available to show the text, so the warning
                    // is not tried again for this uid.
                    lastAlertMicUid = micList.get(1).longValue();
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info){
        // clear resets the markers and the recheck, and the user map is emptied only here.
        clear();
        userInfoMap.clear();
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> info, boolean fail, CoreError error, String reqId) {
        // uids and info are paired by index, so both lists must be non-null and of equal length.
        MLogger.debug(this, "onRequestBasicUserInfo "+ uids.size()+ "    "+info.size() + "  ctx =  " + reqId );
        // On failure nothing is stored or sent; on success, entries for existing uids are
        // replaced, and the whole map goes to listeners.
        if (!fail) {
            for (int i = 0; i < uids.size(); i++) {
                userInfoMap.put(uids.get(i), info.get(i));
            }
            notifyClients(IMicClient.class, "onMicOderLineUserInfo", userInfoMap);
        }
    }

    @Override
    public void clear() {
        // Also called from leaveCurrentChannel, and it leaves userInfoMap as it is.
        currentFirstMicUid = 0;
        lastAlertMicUid = 0;
        if (checkTask != null) {
            mHandler.removeCallbacks(checkTask);
        }
    }

    @Override
    public Map<Long, UserInfo> getUserInfoMap(){
        // Returns the internal map itself, so changes made by callers affect this core.
        return userInfoMap;
    }
}
