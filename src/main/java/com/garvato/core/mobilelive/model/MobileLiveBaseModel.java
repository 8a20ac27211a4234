/*
 * Turns channel, auth, media, server and phone events into stops of the anchor's broadcast. The
 * constructor registers the model, listens for call-state changes and, when already in a channel,
 * starts a heartbeat loop; destory undoes these. stopAfterRequest finishes the session through
 * MobileLiveCore at most once per 5000 ms and records the first reason, which
 * onAnchorStopLiveResult later reports. stopImmediately releases resources and reports at once.
 * stopLive's modelStopped flag limits listeners to one mobileLiveStopped notification per model.
 */
package com.garvato.core.mobilelive.model;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveModel;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;

import java.util.HashMap;
import java.util.Map;

public class MobileLiveBaseModel implements MobileLiveModel {

    private static final String TAG = "MobileLiveBaseModel";

    /**
     * Delay before the first heartbeat; the Lianmai subclass also uses it for its deferred stop.
     */
    public static final int START_DELAY_MS = 500;

    /**
     * 被顶替了
     */
    public static final int STOP_CODE_10 = 10;
    public static final int STOP_CODE_11 = 11;
    /**
     * 修改密码了
     */
    public static final int STOP_CODE_12 = 12;
    public static final int STOP_CODE_13 = 13;

    /**
     * Reason given to the last stopImmediately call; canLeaveChannel reads it, and destory zeroes
     * it.
     */
    protected int stopReasonCode;
    /**
     * First reason recorded by stopAfterRequest; it stays until destory zeroes it, and
     * onAnchorStopLiveResult reports only while it is non-zero.
     */
    private int pendingStopReason;
    /**
     * Gate for stopAfterRequest; it stays false for 5000 ms after that method finished a session.
     */
    private Boolean stopAllowed = true;
    /**
     * Once this is true, nothing sets it back, so a model reports a stop at most once.
     */
    private boolean modelStopped = false;

    public MobileLiveBaseModel() {

        MLogger.info(TAG, "MobileLiveBaseModel()");
        CoreManager.addClient(this);
        TelephonyManager tManager = (TelephonyManager) AppConfig.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Field initialisers run before this constructor body, so the listener declared below
        // already exists here; destory passes LISTEN_NONE to stop it.
        tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Otherwise the heartbeat waits for onJoinChannelSuccess.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            ScheduledTaskExecutor.getInstance().postDelayed(heartbeatTask, START_DELAY_MS);
        }
        modelStopped = false;
    }


    protected Runnable delayedStopTask = new Runnable() {
        @Override
        public void run() {
            stopAfterRequest(StopLiveReason.PAUSE_LINK);
        }
    };

    /**
     * Sends heartbeat type 0 and reposts itself every 5000 ms until removeCallbacks cancels it;
     * posting it twice would run two loops.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(TAG, " host send heart beat");
            CoreManager.getCore(MobileLiveCore.class).sendHeartbeat(0);
            ScheduledTaskExecutor.getInstance().postDelayed(this, 5000);
        }
    };

    /**
     * Only going off-hook is acted on, by telling ModelManager PHONE_CALL (19).
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    ModelManager.getInstance().notifyState(StopLiveReason.PHONE_CALL);
                    break;
            }
        }
    };

    @Override
    public boolean isMobileLiveActive() {
        return false;
    }

    @Override
    public void beforeFinish() {
    }

    @Override
    public void afterFinish() {
        MLogger.info(TAG, "afterFinish");
    }

    @Override
    public void onSubChannelChanged(long cid, long subcid) {
    }

    /**
     * Returns false only when the last immediate stop was MOBILE_ON_FOREGROUND (31); the value 0,
     * before any stop, allows leaving.
     */
    protected boolean canLeaveChannel() {
        MLogger.info(TAG, "invokeLeaveChannel mStopMobileLiveImmediate= " + stopReasonCode);
        return stopReasonCode == StopLiveReason.MOBILE_ON_FOREGROUND ? false : true;
    }

    @Override
    public void destory() {
        MLogger.info(TAG, "destory");
        CoreManager.removeClient(this);
        beforeFinish();
        // Zeroed first so that, when the stop request below passes the gate, DESTROY (8) becomes
        // the recorded reason.
        pendingStopReason = 0;
        ((TelephonyManager) AppConfig.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        ScheduledTaskExecutor.getInstance().removeCallbacks(resetStopAllowedTask);
        ScheduledTaskExecutor.getInstance().removeCallbacks(heartbeatTask);
        CoreManager.getCore(MobileLiveCore.class).releaseLiveResources();
        // This call is dispatched virtually, so a subclass override also runs its extra steps
        // here.
        stopAfterRequest(StopLiveReason.DESTROY);
        CoreManager.getCore(MobileLiveMusicManager.class).destory();
        afterFinish();
        stopReasonCode = 0;
        CoreManager.getCore(YyConnectorApi.class).setConnectorEnabled(false);
    }


    /**
     * Gated stop: the first call finishes the session, cancels the heartbeat and closes the gate
     * for 5000 ms, and later calls in that window only reset the connector and seat queue.
     * Example: requests 21 then 11, made two seconds apart, finish the session once and leave
     * pendingStopReason at 21.
     */
    @Override
    public void stopAfterRequest(int reason) {
        MLogger.info(TAG, "stopMobileLiveAfterRequest reason =" + reason);
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).clearTransState();
        if (stopAllowed) {
            stopAllowed = false;
            ScheduledTaskExecutor.getInstance().postDelayed(resetStopAllowedTask, 5000);
            if (pendingStopReason == StopLiveReason.NORMAL) {
                pendingStopReason = reason;
            }
            CoreManager.getCore(MobileLiveCore.class).finishLiveSession();
            cancelHeartbeat();
        }
        if (CoreManager.getCore(YyConnectorApi.class).isConnected()) {
            CoreManager.getCore(YyConnectorApi.class).connect();
        }
        CoreManager.getCore(YyConnectorApi.class).reset();
        ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).reset();
    }


    /**
     * Ungated stop for errors: it records the reason, releases resources, reports with zero
     * channel ids and cancels the heartbeat, without calling finishLiveSession.
     */
    @Override
    public void stopImmediately(int reason, String cause) {
        MLogger.info(TAG, "stopMobileLiveImmediate reasonCode =" + reason);
        this.stopReasonCode = reason;
        CoreManager.getCore(MobileLiveCore.class).releaseLiveResources();
        stopLive(reason, cause, 0, 0, 0);
        cancelHeartbeat();
    }

    private void stopLive(int stopReason, String stopDesc
            , long channelTopSid, long channelSub,long SubSid) {
        stopLive(stopReason, stopDesc
                , channelTopSid, channelSub, SubSid,new HashMap<String, String>());
    }

    /**
     * Only the first call notifies IMobileLiveClient listeners and unregisters the model; later
     * calls just log. The three long values are forwarded in argument order.
     */
    private void stopLive(int stopReason, String stopDesc
            , long channelTopSid, long channelSub,long SubSid
            , Map<String, String> resolutionPowerInfo) {
        MLogger.info(TAG, "stopLiveWithReason reasonCode =" + stopReason + " hasModelStopped:" + modelStopped);
        if (!modelStopped) {
            modelStopped = true;
            CoreManager.removeClient(this);
            CoreManager.notifyClients(IMobileLiveClient.class,
                    "mobileLiveStopped", stopReason, stopDesc
                    , channelTopSid, channelSub,SubSid,resolutionPowerInfo);
        }
    }

    /**
     * destory removes any pending instance of this task before its own stop request.
     */
    private Runnable resetStopAllowedTask = new Runnable() {
        @Override
        public void run() {
            stopAllowed = true;
        }
    };


    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void anchorMobileLiveVideoLinkBroken() {
        stopImmediately(StopLiveReason.NETWORK_ERROR, "网络异常，请检查网络连接");
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorStopLiveBroad(int code, long uid
            , long subSid, long resolution, long segDuration, long totalDuration
            , String message, String alter, String codeOne, String codeTwo) {
        MLogger.info(TAG, "onAnchorStopLiveBroad result = %d", code);
        // Ignored unless the anchor is live. Either close code gives MOBILE_CLOSEBROAD (2), and
        // P2P_ENTERING gives 4. DENY_BROAD gives DENYSUBSIDY with codeTwo, or DENYBROADCAST with
        // codeOne when codeTwo is empty. Any other code gives ABNORMAL (-1) with codeTwo.
        if (CoreManager.getCore(MobileLiveCore.class).isAnchorLive()) {
            if (code == MobileLiveProtocol.StopBroadResult.CLOSE_BROAD.intValue()
                    || code == MobileLiveProtocol.StopBroadResult.CLOSE_BROAD_ALT.intValue()) {
                stopLive(LiveStopType.MOBILE_CLOSEBROAD, message
                        , segDuration, resolution,totalDuration);
            } else if (code == MobileLiveProtocol.StopBroadResult.P2P_ENTERING.intValue()) {
                stopLive(LiveStopType.P2P_ENTERING, message
                        , segDuration, resolution,totalDuration);
            } else if (code == MobileLiveProtocol.StopBroadResult.DENY_BROAD.intValue()) {
                if (!TextUtils.isEmpty(codeTwo)) {
                    stopLive(LiveStopType.DENYSUBSIDY, codeTwo.replace("<br>", "\n")
                            , segDuration, resolution,totalDuration);
                } else {
                    stopLive(LiveStopType.DENYBROADCAST, codeOne
                            , segDuration, resolution,totalDuration);
                }
            } else {
                stopLive(StopLiveReason.ABNORMAL, codeTwo
                        , segDuration, resolution,totalDuration);
            }
        }
    }

    //媒体发布失败，结束直播
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onCPublish(String data, boolean success) {
        // A failed publish only notifies listeners; it neither releases resources nor cancels the
        // heartbeat.
        if (!success) {
            stopLive(StopLiveReason.MEDIA_PUSH_FAIL, data, 0, 0,0);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorStopLiveResult(int result, long cid, long subcid, long reason) {
        // Reports only stops requested through stopAfterRequest: after stopAfterRequest(21), this
        // result is forwarded with reason 21 and an empty description.
        if (pendingStopReason != StopLiveReason.NORMAL) {
            stopLive(pendingStopReason, "", subcid, cid,reason);
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] tip, int kickOffType) {
        // Types 0 and 13 are ignored, and types 12 and 10 map to PASSWORD_CHANGED (9) and
        // LOGIN_ELSEWHERE (10). Any other type stops as LOGIN_OUT (7), with the tip bytes decoded
        // in the default charset.
        if (kickOffType != 0) {
            if (kickOffType == STOP_CODE_12) {
                stopImmediately(StopLiveReason.PASSWORD_CHANGED, "您的账号已被改密");
            } else if (kickOffType == STOP_CODE_10) {
                stopImmediately(StopLiveReason.LOGIN_ELSEWHERE, "您的账号已在其他端登录");
            } else if (kickOffType != STOP_CODE_13) {
                stopImmediately(StopLiveReason.LOGIN_OUT, "您因[" + new String(tip) + "]被系统封号");
            }
        }

    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKickNotify(String tip) {
        stopAfterRequest(StopLiveReason.ANCHOR_SUBMIT_FIRST);
    }

    @CoreEvent(clientClass = ILiveClient.class)
    public void onVideoPublishStatus(int status) {
        // Any status other than 1 stops the live.
        if (status != 1) {
            stopImmediately(StopLiveReason.NETWORK_ANOMALY, "直播发生异常，请重新开播。");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        // Null info and topSid 0 are ignored, so only leaving the broadcast's own top channel,
        // compared with getLiveInfo().cid, stops the live.
        if (info != null && info.topSid != 0 && info.topSid == CoreManager.getCore(MobileLiveCore.class).getLiveInfo().cid) {
            stopImmediately(StopLiveReason.CHANNEL_LEFT, "直播发生异常，请重新开播。");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo info, CoreError error) {
        // A null error takes the generic ENTER_CHANNEL_FAILED branch.
        if (error != null && error.code == 12) {
            //频道不存在
            stopImmediately(StopLiveReason.NO_CHANNEL_FOUND, "频道不存在，请前往设置->开播频道设置绑定新的频道开播");
        } else {
            stopImmediately(StopLiveReason.ENTER_CHANNEL_FAILED, "进频道失败，请重新开播。");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo info, CoreError error) {
        stopImmediately(StopLiveReason.ENTER_CHANNEL_TIME_OUT, "进频道超时，请重新开播。");
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo currentInfo) {
        // Cancelling first keeps a rejoin from starting a second heartbeat loop.
        cancelHeartbeat();
        ScheduledTaskExecutor.getInstance().postDelayed(heartbeatTask, START_DELAY_MS);
    }

    private void cancelHeartbeat() {
        ScheduledTaskExecutor.getInstance().removeCallbacks(heartbeatTask);
    }

    /**
     * Codes passed to listeners, to ModelManager and to canLeaveChannel.
     */
    public static interface StopLiveReason {
        int NORMAL = 0;
        int DESTROY = 8;
        int PAUSE_LINK = 21;
        int ANCHOR_SUBMIT_FIRST = 11;
        int MOBILE_ON_FOREGROUND = 31;
        int MEDIA_PUSH_FAIL = 25;
        int DENYSUBSIDY = 25;
        int P2P_ENTERING = 4;
        int DENYBROADCAST = 5;
        int MOBILE_CLOSEBROAD = 2;
        int LOGIN_OUT = 7;
        int PASSWORD_CHANGED = 9;
        int LOGIN_ELSEWHERE = 10;
        int CHANNEL_LEFT = 13;
        int NETWORK_ANOMALY = 14;
        int PHONE_CALL = 19;
        int NO_CHANNEL_FOUND = 29;
        int ENTER_CHANNEL_FAILED = 15;
        int ENTER_CHANNEL_TIME_OUT = 16;
        int ABNORMAL = -1;
        int NETWORK_ERROR = 1;
    }

    public static interface LiveStopType {
        int DENYSUBSIDY = StopLiveReason.DENYSUBSIDY;
        int DENYBROADCAST = StopLiveReason.DENYBROADCAST;
        int P2P_ENTERING = StopLiveReason.P2P_ENTERING;
        int MOBILE_CLOSEBROAD = StopLiveReason.MOBILE_CLOSEBROAD;
    }
}
