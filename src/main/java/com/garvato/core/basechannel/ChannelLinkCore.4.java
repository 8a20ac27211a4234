package com.garvato.core.basechannel;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.miccard.MicCardCore;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.user.UserInfo;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.outlet.ServiceRequest;
import com.bratevik.outlet.SessionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Channel session controller for the mic state, channel requests and batched uid queries. Timers
 * run on a main looper handler.
 */
public class ChannelLinkCore extends AbstractBaseCore implements ExtendedChannelController {
    private static final String TAG = "ChannelLinkCoreImp";
    /**
     * Delay in milliseconds between a user chat control request and its retry check.
     */
    private static final long SESS_CALL_TIME_OUT_PERIOD = 6000;

    private final String HIIDO_REPORT_ACTION = "udbsafe.report";
    private final int HIIDO_REPORT_EVENT_TYPE = 256266;

    private boolean inMutiMic;

    private MediaCore mediaHelper;
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private long inTopMicInterval;
    private long inTopMicIntervalTotal;
    private boolean initialized = false;
    private long inTopMicStartTime;
    private int micCountdown = 0;
    private boolean isBlacklistLoaded;
    /**
     * Mic open flag, read by isSubChannelOpen.
     */
    private boolean isUserListLoaded = false;
    private LongSparseArray<ChannelUserInfo> channelUserInfoMap = new LongSparseArray<>();

    private String templateId = "0";
    private HashMap<String, String> extendInfo;
    private Runnable topMicStopTask;
    private Runnable countdownTask;
    private int micRequestCount = 0;

    /**
     * Batch size for the uid request packets in setMicQueue and updateOnlineUids.
     */
    private int maxTopMicSeconds = 60;

    private ChannelState channelState;
    private ChannelInfo currentChannelInfo;
    private List<ChannelInfo> channelInfoList;
    private ArrayList<Integer> channelRoleList;

    private ChannelLoginUserPowerInfo loginUserPower;
    private ChannelAdminListInfo adminListInfo;
    private List<Long> adminUidList;

    @Override
    public boolean isTextLimitedNow() {
        // Both currentChannelInfo and loginUserPower must be non-null here.
        return loginUserPower.isChannelOW(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }

    @Override
    public boolean isGuestLimitedNow() {
        return loginUserPower.isChannelVP(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }

    /*****************************
     * mic action
     *********************************************************/
    /**
     * 重置
     */
    private void resetMicCountdown() {
        micCountdown = 0;
        mainHandler.removeCallbacks(topMicIntervalTask);
    }

    private void startMicCountdown() {
        // Removing before posting keeps a single countdown task queued even when this is called
        // twice.
        micCountdown = 10;
        mainHandler.removeCallbacks(topMicIntervalTask);
        mainHandler.post(topMicIntervalTask);
    }

    /**
     * Closes the mic through startRetry unless the user is live broadcasting. In MicQueue mode, a
     * non-admin who is leaving keeps the mic only when first in adminUidList. An admin closes only
     * when not first in that list and isFreeVoice is false. In MicQueue mode adminUidList must be
     * non-null.
     */
    private void checkAdminCloseMic(boolean isLeaving) {
        if (currentChannelInfo == null) {
            return;
        }
        if (currentChannelInfo.channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
            if (!loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                if (isLeaving) {
                    if ((adminUidList.size() == 0 || (adminUidList.size() > 0 && adminUidList.get(0) != CoreManager.getAuthCore().getUserId()))) {
                        if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                            MLogger.info(TAG, "adminCloseMic: not micList");
                            startRetry();
                        }
                    }
                } else {
                    if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                        MLogger.info(TAG, "adminCloseMic: not isLoginUserMobileLive");
                        startRetry();
                    }
                }
            } else {
                if (adminUidList.size() == 0 || (adminUidList.size() > 0 && adminUidList.get(0) != CoreManager.getAuthCore().getUserId())) {
                    if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && !loginUserPower.isFreeVoice) {
                        MLogger.info(TAG, "adminCloseMic: isFreeVoice");
                        startRetry();
                    }
                }
            }
        } else {
            if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                MLogger.info(TAG, "adminCloseMic: not MicQueue_Mode");
                startRetry();
            }
        }
    }

    private void checkAdminCloseMicOnLeave() {
        checkAdminCloseMic(true);
    }
    
    @Override
    public int getCurrentUserRole() {
        // Returns the current micCountdown value.
        return micCountdown;
    }
    
    @Override
    public long getCurrentSubMicId() {
        return inTopMicInterval;
    }

    @Override
    public boolean isKickoffPending(){
        return inMutiMic;
    }

    @Override
    public boolean isReconnecting(){
        return isBlacklistLoaded;
    }


    /**
     * Opens only when the mic flag is false and the voice stream is ready. The flag is set true
     * even when getMediaHelper() returns null. Clients are notified only while In_Channel.
     */
    @Override
    public void setMicEnabled(boolean onlyAudioEnabled) {
        if (!isSubChannelOpen()) {
            if (getVoiceMediaCore() != null && getVoiceMediaCore().isStreamReady()) {
                if (getMediaHelper() != null) {
                    mediaHelper.openMic(onlyAudioEnabled);
                }
                MLogger.info(TAG, "openMic: sucesss");
                isUserListLoaded = true;
                if (channelState == ChannelState.In_Channel) {
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisOpen", currentChannelInfo);
                }
            } else {
                MLogger.info(TAG, "openMic: fail");
            }
        } else {
            MLogger.info(TAG, "openMic: isMicphoneOpened is open");
        }
    }

    /**
     * Goes through setMicEnabled with false, so this opens the mic rather than closing it.
     */
    @Override
    public void stopRetry() {
        setMicEnabled(false);
    }

    /**
     * Closes only when the mic flag is true. The flag is cleared even if closeStream fails, so a
     * later setMicEnabled can try to open again.
     */
    @Override
    public void startRetry() {
        if (isSubChannelOpen()) {
            if (getMediaHelper() != null) {
                mediaHelper.closeMic();
            }
            if (getVoiceMediaCore() != null && getVoiceMediaCore().closeStream()) {
                MLogger.info(TAG, "closeMic: success");
            } else {
                MLogger.info(TAG, "closeMic: fail");
            }
            isUserListLoaded = false;
            if (channelState == ChannelState.In_Channel) {
                notifyClients(IChannelMicStateClient.class, "channelMicStateisColse", currentChannelInfo);
            }
        } else {
            MLogger.info(TAG, "closeMic: isMicphoneOpened  is close");
        }
    }

    /**
     * 停止服务
     */
    private void destroyMicMedia() {
        if (getVoiceMediaCore() != null) {
            getVoiceMediaCore().destroy();
        }
    }

    private void clearMicCardList() {
        CoreManager.getCore(MicCardCore.class).clear();
    }

    private void clearMicInfoList() {
        CoreManager.getCore(MicInfoCore.class).clear();
    }


    /**
     * Reports the mic flag that setMicEnabled sets and startRetry clears.
     */
    @Override
    public boolean isSubChannelOpen() {
        return isUserListLoaded;
    }

    private void startInTopMicClock(long clockNum) {
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the elapsed time.
        inTopMicStartTime = SystemClock.elapsedRealtime();
        inTopMicInterval = clockNum;
        inTopMicIntervalTotal = clockNum;
        // Removing first keeps only one copy queued. Nothing is posted when clockNum is 0 or
        // negative.
        mainHandler.removeCallbacks(firstMicClockTask);
        if (inTopMicInterval > 0) {
            mainHandler.post(firstMicClockTask);
        }
        MLogger.info(TAG, "startInTopMicIntervalClockTask--inTopMicInterval=" + inTopMicInterval + " inTopMicIntervalTotalTime = " + inTopMicIntervalTotal);
    }

    private void stopInTopMicClock() {
        inTopMicInterval = 0;
        mainHandler.removeCallbacks(firstMicClockTask);
        MLogger.info(TAG, "stopInTopMicIntervalClockTask");
    }
    

    @Override
    public void sendChannelRequest(final ChannelRequestInfo req) {
        try {
            if (req != null) {
                ServiceRequest.SessionPacket sessionRequestPacket = new ServiceRequest.SessionPacket(req.requestCode, req.topSid, req.mSubSid, req.flags, req.requestName);
                if (req.data.length > 0) {
                    sessionRequestPacket.putIntExtra(1, req.data);
                }
                if (req.signature.length > 0) {
                    sessionRequestPacket.putExtra(3, req.signature);
                }
                // When logged in, extras 1 and 3 are put again under the same keys, with "0" and
                // the gender digit from genderToInt. req.data and req.signature must be non-null,
                // since their lengths are read first.
                if (CoreManager.getAuthCore().isLogined()) {
                    sessionRequestPacket.putIntExtra(1, "0".getBytes());
                    if (CoreManager.getUserCore().getLoginUserInfo() != null) {
                        sessionRequestPacket.putExtra(3,
                                Integer.toString(genderToInt(CoreManager.getUserCore().getLoginUserInfo())).getBytes());
                    }
                    // This log reads currentChannelInfo before sendRequest runs. If it is null,
                    // the request is not sent, and the error is only logged by the catch below.
                    MLogger.info(TAG, "[ChannelLinkCoreImp Request] => [sendMessage] req =" + sessionRequestPacket + " channelState = " + channelState + " topASid " + currentChannelInfo.topASid + " topSid =  " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid + " uid =" + CoreManager.getAuthCore().getUserId());
                    SdkFacade.getInstance().getSubscriber().sendRequest(sessionRequestPacket);
                } else {
                    MLogger.error(TAG, "sendMessage is not login");
                }
            } else {
                MLogger.error(TAG, "sendMessage req is null");
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, throwable);
        }
    }

    /**
     * Female maps to 0, Male to 1 and any other gender to 2. A null gender throws.
     */
    private int genderToInt(UserInfo userInfo) {
        return userInfo.gender.equals(UserInfo.Gender.Female) ? 0 : userInfo.gender
                .equals(UserInfo.Gender.Male) ? 1 : 2;
    }

    @Override
    public ArrayList<Integer> getMicIndexList() {
        // Falls back to the last app ids while no role list is set.
        if (channelRoleList == null) {
            return ChannelAppIds.getInstance().getLastAppIds();
        } else {
            return channelRoleList;
        }
    }
    
    public void requestSubChannelAdmins() {
        ArrayList<Long> sub = new ArrayList<Long>();
        // The request covers exactly one sub channel, the current one.
        sub.add(currentChannelInfo.subSid);
        SessionRequest.UidListPacket uidListPacket = new SessionRequest.UidListPacket(currentChannelInfo.topSid, sub);
        MLogger.info(TAG, "sessPullSubChAdminReq currentChannelInfo.topSid = " + currentChannelInfo.topSid + " currentChannelInfo.subSid = " + currentChannelInfo.subSid);
        getBrateVikSender().sendRequest(uidListPacket);
    }

    private void requestUserChatCtrl() {
        // Sends only when logged in with a non-zero topSid. Each send re-arms the retry timer.
        if (CoreManager.getAuthCore().isLogined() && currentChannelInfo.topSid != 0) {
            SessionRequest.UserSubSidPacket userSubSidPacket = new SessionRequest.UserSubSidPacket(CoreManager.getAuthCore().getUserId(),
                    currentChannelInfo.topSid, currentChannelInfo.subSid);
            getBrateVikSender().sendRequest(userSubSidPacket);
            scheduleUserChatCtrlRetry();
            MLogger.info(TAG, "sessUserChatCtrlReq "
                            + " uid = " + CoreManager.getAuthCore().getUserId() + " currentChannelInfo.topSid = " + currentChannelInfo.topSid
                            + ", currentChannelInfo.subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * The runnable is created once and reused. It is removed before each postDelayed, so at most
     * one retry is queued at a time.
     */
    private void scheduleUserChatCtrlRetry() {
        if (topMicStopTask == null) {
            topMicStopTask = new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(this);
                    // Retries only while loginUserPower.topSid is still 0, up to 2 times. With the
                    // 6000 ms delay that means requests at 0 s, 6 s and 12 s, and a final check at
                    // 18 s that stops the loop.
                    if (loginUserPower.topSid == 0 && micRequestCount < 2) { // 重试机制
                        micRequestCount++;
                        requestUserChatCtrl();
                        MLogger.info(TAG, "requestChannelsessUserChatCtrlReqRunnable");
                    } else {
                        stopUserChatCtrlRetry();
                    }
                }
            };
        }
        mainHandler.removeCallbacks(topMicStopTask);
        mainHandler.postDelayed(topMicStopTask, SESS_CALL_TIME_OUT_PERIOD);
    }

    private void stopUserChatCtrlRetry() {
        if (topMicStopTask != null) {
            MLogger.info(TAG, "stopRequestChannelsessUserChatCtrlReqRunnable");
            mainHandler.removeCallbacks(topMicStopTask);
            // Nulling the runnable and resetting the count lets the next scheduleUserChatCtrlRetry
            // start a fresh cycle of two retries.
            topMicStopTask = null;
            micRequestCount = 0;
        }
    }

    /**
     * Each task is checked for null before removal, since some are only created on demand.
     */
    private void removeAllCallbacks() {
        if (firstMicClockTask != null) {
            mainHandler.removeCallbacks(firstMicClockTask);
        }
        if (topMicStopTask != null) {
            mainHandler.removeCallbacks(topMicStopTask);
        }
        if (countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
        }
        if (topMicIntervalTask != null) {
            mainHandler.removeCallbacks(topMicIntervalTask);
        }
        if (onlineCountTask != null) {
            mainHandler.removeCallbacks(onlineCountTask);
        }
    }

    @Override
    public void setTextLimited(boolean isLimited) {
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicDisableReq userId = " + CoreManager.getAuthCore().getUserId() + "topsic = " + currentChannelInfo.topSid);
            // The topSid is passed both to the constructor and to setSid.
            SessionRequest.MicDisablePacket micDisablePacket = new SessionRequest.MicDisablePacket(currentChannelInfo.topSid, isLimited);
            micDisablePacket.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(micDisablePacket);
        } else {
            MLogger.info(TAG, "sessMicDisableReq userId is on login");
        }
    }

    @Override
    public void clearChannelCache() {
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicLeaveReq userId = " + CoreManager.getAuthCore().getUserId());
            // Sent only when logged in. The packet carries only the current topSid.
            final SessionRequest.MicLeavePacket packet = new SessionRequest.MicLeavePacket();
            packet.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(packet);
        } else {
            MLogger.info(TAG, "sessMicLeaveReq userId is on login");
        }
    }

    @Override
    public void restoreChannelState() {
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicJoinReq userId = " + CoreManager.getAuthCore().getUserId());
            // Sent only when logged in, addressed by the current topSid.
            final SessionRequest.MicJoinPacket packet = new SessionRequest.MicJoinPacket();
            packet.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(packet);
        } else {
            MLogger.info(TAG, "sessMicJoinReq userId is on login");
        }
    }

    @Override
    public void addAdmin(long uid) {
        if (CoreManager.getAuthCore().isLogined()) {
            SessionRequest.MicKickOffPacket micKickOffPacket = new SessionRequest.MicKickOffPacket(currentChannelInfo.topSid, uid);
            getBrateVikSender().sendRequest(micKickOffPacket);
        } else {
            MLogger.info(TAG, "sessMicKickOffReq userId is on login");
        }

    }

    @Override
    public void removeAdmin(long uid) {
        if (CoreManager.getAuthCore().isLogined()) {
            SessionRequest.MicTuorenPacket micTuorenPacket = new SessionRequest.MicTuorenPacket(currentChannelInfo.topSid, uid);
            getBrateVikSender().sendRequest(micTuorenPacket);
            MLogger.info(TAG, "sessMicTuorenReq " + uid);
        } else {
            MLogger.info(TAG, "sessMicTuorenReq userId is on login");
        }
    }

    @Override
    public void setUserMicDisabled(long micUid, boolean disabled) {
        MLogger.info(TAG, "sessInviteChorusMicReq micUid = " + micUid + " isOK = " + disabled);
        SessionRequest.InviteChorusMicPacket inviteChorusMicPacket = new SessionRequest.InviteChorusMicPacket();
        inviteChorusMicPacket.setSid(currentChannelInfo.topSid);
        inviteChorusMicPacket.micUid = micUid;
        // true is sent as accepted = 1 and false as 0.
        if (disabled) {
            inviteChorusMicPacket.accepted = 1;
        } else {
            inviteChorusMicPacket.accepted = 0;
        }
        getBrateVikSender().sendRequest(inviteChorusMicPacket);
    }

    private void sendJoinChannelReport(final long uid, final long topSid, final long subSid) {
        final Packer packer = new Packer();
        final Context context = AppConfig.getInstance().getAppContext();
        final SafeHandler delayHandler = new SafeHandler(Looper.getMainLooper());
        // The executor fills the packer off the main thread, then the send is posted to the main
        // looper with zero delay.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uint32 version = new Uint32(1);
                final String imei = PhoneInfoUtil.getImei(context);
                final Uint64 yyuid = new Uint64(uid);
                final String clientIP = NetworkUtils.getIpAddress();
                final Uint64 timestamp = new Uint64(System.currentTimeMillis());
                final Uint64 ptopsid = new Uint64(topSid);
                final Uint64 psubsid = new Uint64(subSid);
                // The field order is the wire layout: version, imei, uid, IP, wall clock timestamp
                // in ms, topSid, subSid. Changing it changes the report format.
                packer.pushUint32(version);
                packer.pushString(imei);
                packer.pushUint64(yyuid);
                packer.pushString(clientIP);
                packer.pushUint64(timestamp);
                packer.pushUint64(ptopsid);
                packer.pushUint64(psubsid);
                MLogger.debug(TAG, "sendMPJoinChannelReport yyuid=" + yyuid.longValue() + ", clientIP=" + clientIP);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.getAuthCore().transmitDataViaSignalTunel(HIIDO_REPORT_ACTION, HIIDO_REPORT_EVENT_TYPE, packer.toBytes());
                    }
                }, 0);
            }
        }, 0);

    }

    @Override
    public long getCurrentTopMicId() {
        // Uses the first admin uid, then the first mic info uid if positive, then the media
        // helper's first mic uid. Returns 0 when all are empty.
        long topMicUid;
        if (adminUidList != null && adminUidList.size() > 0) {
            topMicUid = adminUidList.get(0);
        } else {
            topMicUid = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().uid;
            if (topMicUid <= 0) {
                topMicUid = (mediaHelper != null && mediaHelper.getMicListSize() > 0)
                        ? mediaHelper.getFirstMicUid() : 0;
            }
        }
        return topMicUid;
    }

    /*****************************
     * outcall
     ***********************************************************/
    @Override
    public ChannelUserInfo getChannelUserInfo(Long uid) {
        // Returns null for a null uid, an empty map or an unknown key.
        if (channelUserInfoMap != null && channelUserInfoMap.size() > 0 && uid != null && channelUserInfoMap.indexOfKey(uid) >= 0) {
            return channelUserInfoMap.get(uid);
        }

        return null;
    }

    @Override
    public void sendJoinRequest(final JoinChannelInfo info) {
        try {
            // Sends only when In_Channel, logged in and info is non-null. If text is disabled,
            // clients get code 7 and nothing is sent.
            if (channelState == ChannelState.In_Channel) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (info != null) {
                        SessionRequest.NamePacket oneChatReq = new SessionRequest.NamePacket(info.channelId, info.joinPassword);
                        if (loginUserPower != null && loginUserPower.disableText) {
                            MLogger.info("ChannelCore", "sendChannelOneChatOne currentChannelInfo.topSid = "
                                    + currentChannelInfo.topSid + ", currentChannelInfo.subSid = " + currentChannelInfo.subSid +
                                    " oneChatReq = " + oneChatReq + "is disableText = " + loginUserPower.disableText);
                            notifyClients(IChannelLinkClient.class, "onCurrentSendChannelOneChatOneAuth", 7);
                        } else {
                            MLogger.info("ChannelCore", "sendChannelOneChatOne currentChannelInfo.topSid = "
                                    + currentChannelInfo.topSid + ", currentChannelInfo.subSid = " + currentChannelInfo.subSid + " oneChatReq = " + oneChatReq);
                            oneChatReq.setSid(currentChannelInfo.topSid);
                            oneChatReq.setText(info.getReComeType());
                            getBrateVikSender().sendRequest(oneChatReq);
                        }
                    } else {
                        MLogger.error(TAG, "sendChannelOneChatOne sessOneChatReq is null");
                    }
                } else {
                    MLogger.error(TAG, "sendChannelOneChatOne sessOneChatReq is no login");
                }
            } else {
                MLogger.error(TAG, "sendChannelOneChatOne channelState is no inChannel");
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, throwable);
        }
    }

    @Override
    public List<ChannelInfo> getChannelInfoList() {
        return channelInfoList;
    }

    @Override
    public synchronized void setMicQueue(List<Long> channleUids) {
        if (channleUids != null && channleUids.size() > 0 && currentChannelInfo.topSid != 0) {
            MLogger.info(TAG, "requestChannelUserInfos channelUids.size = " + channleUids.size());
            // Splits the uids into batches of maxTopMicSeconds (60) and sends one packet per
            // batch. For example, 130 uids give steps = 2 and mo = 10, so steps becomes 3 and the
            // batches are 60, 60 and 10. Exactly 120 uids give mo = 0 and two full batches. A null
            // or empty list, or a topSid of 0, sends nothing, and currentChannelInfo must be
            // non-null.
            int steps = channleUids.size() / maxTopMicSeconds;
            int mo = channleUids.size() % maxTopMicSeconds;
            if (mo != 0) {
                steps++;
            }
            for (int curStep = 0; curStep < steps; curStep++) {
                int index = curStep * maxTopMicSeconds;
                long[] indexOfUidList;
                // Only the last batch of an uneven split is sized to the remainder, so no array
                // carries trailing zero slots.
                if (mo != 0 && curStep == (steps - 1)) {
                    indexOfUidList = new long[mo];
                    int j = 0;
                    while (j < maxTopMicSeconds && index < channleUids.size()) {
                        indexOfUidList[j++] = channleUids.get(index++);
                    }
                } else {
                    indexOfUidList = new long[maxTopMicSeconds];
                    int j = 0;
                    while (j < maxTopMicSeconds && index < channleUids.size()) {
                        indexOfUidList[j++] = channleUids.get(index++);
                    }
                }
                MLogger.info(TAG, "requestChannelUserInfos indexOfUidList: " + indexOfUidList.length);
                final SessionRequest.ArrayOnlyPacket answerOnlyPacket = new SessionRequest.ArrayOnlyPacket();
                answerOnlyPacket.setSid(currentChannelInfo.topSid);
                answerOnlyPacket.ids = indexOfUidList;
                getBrateVikSender().sendRequest(answerOnlyPacket);
            }
        }
    }

    @Override
    public synchronized void updateOnlineUids(long[] channleUids) {
        if (channleUids != null && channleUids.length > 0 && currentChannelInfo.topSid != 0) {
            MLogger.info(TAG, "requestChannelUserInfos channelUids.length = " + channleUids.length);
            // Up to 60 uids go out as a single packet that holds the caller's own array. Above
            // that, the array is split like setMicQueue, so 61 uids give batches of 60 and 1.
            if (channleUids.length > maxTopMicSeconds) {
                int steps = channleUids.length / maxTopMicSeconds;
                int mo = channleUids.length % maxTopMicSeconds;
                if (mo != 0) {
                    steps++;
                }
                for (int curStep = 0; curStep < steps; curStep++) {
                    int index = curStep * maxTopMicSeconds;
                    long[] indexOfUidList;
                    if (mo != 0 && curStep == (steps - 1)) {//最后一分批操作
                        indexOfUidList = new long[mo];
                        int j = 0;
                        while (j < maxTopMicSeconds && index < channleUids.length) {
                            indexOfUidList[j++] = channleUids[index++];
                        }
                    } else {//除了最后一分组外的操作
                        indexOfUidList = new long[maxTopMicSeconds];
                        int j = 0;
                        while (j < maxTopMicSeconds && index < channleUids.length) {
                            indexOfUidList[j++] = channleUids[index++];
                        }
                    }
                    MLogger.info(TAG, "requestChannelUserInfos indexOfUidList: " + indexOfUidList.length);
                    final SessionRequest.ArrayOnlyPacket answerOnlyPacket = new SessionRequest.ArrayOnlyPacket();
                    answerOnlyPacket.setSid(currentChannelInfo.topSid);
                    answerOnlyPacket.ids = indexOfUidList;
                    getBrateVikSender().sendRequest(answerOnlyPacket);
                }
            } else {
                final SessionRequest.ArrayOnlyPacket answerOnlyPacket = new SessionRequest.ArrayOnlyPacket();
                answerOnlyPacket.setSid(currentChannelInfo.topSid);
                answerOnlyPacket.ids = channleUids;
                getBrateVikSender().sendRequest(answerOnlyPacket);
            }
        }
    }

    @Override
    public void muteUser(long channelUid) {
        
            // A zero uid or zero topSid sends nothing. Otherwise one uid goes out in a one-element
            // array.
            if (channelUid != 0 && currentChannelInfo.topSid != 0) {
                MLogger.info(TAG, "requestChannelUserInfos channelUid = " + channelUid);
                SessionRequest.ArrayOnlyPacket answerOnlyPacket = new SessionRequest.ArrayOnlyPacket();
                answerOnlyPacket.setSid(currentChannelInfo.topSid);
                long[] indexOfUidList = new long[1];
                indexOfUidList[0] = channelUid;
                answerOnlyPacket.ids = indexOfUidList;
                getBrateVikSender().sendRequest(answerOnlyPacket);
            }
       
    }

    @Override
    public String getChannelTag() {
        String tag;
        // Both branches return templateId, which starts as "0". Outside a channel this only adds a
        // log line.
        if (channelState != ChannelState.No_Channel) {
            tag = templateId;
        } else {
            MLogger.info(TAG, "getTemplateId is channelState is no in channel");
            tag = templateId;
        }
        return tag;
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        HashMap<String, String> extend;
        if (channelState != ChannelState.No_Channel) {
            // Returns the stored map itself, so caller changes reach extendInfo. When it is unset,
            // a new empty map is returned and not stored.
            if (extendInfo == null) {
                extend = new HashMap();
            } else {
                extend = extendInfo;
            }
        } else {
            MLogger.info(TAG, "getExtendInfo is channelState is no in channel");
            if (extendInfo == null) {
                extend = new HashMap();
            } else {
                extend = extendInfo;
            }
        }
        return extend;
    }

    @Override
    public boolean isSelfAdmin(){
        return initialized;
    }

    @Override
    public ChannelAdminListInfo getAdminListInfo(){
        // Never returns null. The empty fallback is not kept, so each call without a list builds a
        // new one.
        return adminListInfo==null?new ChannelAdminListInfo():adminListInfo;
    }

}
