package com.garvato.core.basechannel;

import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager3;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.accoutchanged.AccountChangedListener;
import com.garvato.core.basechannel.accoutchanged.ChannelLinkAccountChangedManager;
import com.garvato.core.basechannel.accoutchanged.NoopAccountChangedHandler;
import com.garvato.core.basechannel.kickoff.ChannelLinkUserKickOffManager;
import com.garvato.core.basechannel.kickoff.KickOffListener;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelChatConfig;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.im.ImChannelCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveLinkList;
import com.garvato.core.noble.NobleService;
import com.garvato.core.roleschangefeedback.RolesChangeFeedbackUtils;
import com.garvato.core.statistic.ChannelInfoStat;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.UserActionCounter;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.bratevik.outlet.OutletMessages3;
import com.bratevik.outlet.OutletPackets;
import com.bratevik.outlet.OutletPackets2;
import com.bratevik.outlet.SdkFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ChannelLinkCore extends AbstractBaseCore implements ExtendedChannelController {
    private MediaCore mediaHelper;
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private boolean initialized = false;
    private LongSparseArray<ChannelUserInfo> channelUserInfoMap = new LongSparseArray<>();
    private HashMap<String, String> extendInfo;
    /**
     * Holds "0" until a template is known. The kick-off and account-change handlers are chosen
     * from this value.
     */
    private String templateId = "0";
    private ArrayList<Long> forbiddenUids = new ArrayList<>();
    private ArrayList<Integer> channelRoleList;
    private long lastTopSid;
    private long lastTopASid;
    private long lastSubSid;
    public int kickOffRetryCount = 0;
    public int accountChangeRetryCount = 0;
    private long lastMsgTime = 0L;
    /**
     * Stays 0 until onPhoneTypeChange runs, so no messages are throttled before then.
     */
    private long joinDelayMs = 0L;
    private TreeMap<Long, Integer> onlineCountMap;
    private boolean inMutiMic;
    private boolean isJoinedTopMic;
    private ChannelInfo currentChannelInfo;
    private List<ChannelInfo> channelInfoList;
    private boolean isChatCtrlEnabled;
    private int onlineCount;
    private boolean isBlacklistLoaded;
    private ChannelState channelState;
    private ChannelAdminListInfo adminListInfo;
    private List<Long> adminUidList;
    private LongSparseArray<Long> loginUidMapA;
    private LongSparseArray<Long> loginUidMapB;
    private String bulliteTimestamp;
    private boolean isLoginReady;
    private int[] hashFactors;
    private ChannelLoginUserPowerInfo loginUserPower;

    /**
     * Returns null when no admin list is loaded or it is empty. Otherwise it returns a new map
     * holding only entries with a role of at least 230, which may also be empty.
     */
    @Override
    public LongSparseArray<AdminInfo> getAdminMap() {
        LongSparseArray<AdminInfo> adminMap = null;
        if (this.adminListInfo != null && this.adminListInfo.channelAdminMap != null && this.adminListInfo.channelAdminMap.size() > 0) {
            adminMap = new LongSparseArray<>();

            for(int i = 0; i < this.adminListInfo.channelAdminMap.size(); ++i) {
                if (this.adminListInfo.channelAdminMap.valueAt(i).role >= 230) {
                    adminMap.put(this.adminListInfo.channelAdminMap.keyAt(i), this.adminListInfo.channelAdminMap.valueAt(i));
                }
            }
        }

        return adminMap;
    }

    @Override
    public ArrayList<Long> getOnlineUidList() {
        if(forbiddenUids == null){
            forbiddenUids = new ArrayList<>();
        }
        return forbiddenUids;
    }

    @Override
    public void leaveChannel() {
        ChannelTimeStatistics.getInstance().startStage2();
        // Teardown runs only when a channel is held. Otherwise only the initialized flag is
        // cleared. Both paths are bracketed by stage-2 timing.
        if (this.channelState != ChannelState.No_Channel) {
            UserActionCounter.getInstance().reportCounters();
            // The statistics reports read currentChannelInfo, so they must come before the reset
            // at the end of this block.
            CoreManager.getCore(StatisticApi.class).reportBooleanStat(CoreManager.getCore(IAuthCore.class).getUserId(), false, "TotalResidenceTime");
            CoreManager.getCore(StatisticApi.class).reportDuration(CoreManager.getCore(IAuthCore.class).getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
            CoreManager.getCore(StatisticApi.class).reportRank(CoreManager.getCore(IAuthCore.class).getUserId(), 0);
            CoreManager.getCore(StatisticApi.class).reportRank(CoreManager.getCore(IAuthCore.class).getUserId(), 1);
            CoreManager.getCore(StatisticApi.class).reportRank(CoreManager.getCore(IAuthCore.class).getUserId(), 2);
            CoreManager.getCore(StatisticApi.class).reportRank(CoreManager.getCore(IAuthCore.class).getUserId(), 3);
            CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager3.getAuthCore().getUserId(), null, 3, getCurrentTopMicId(), CoreManager3.getMediaCore().getLiveStatus());
            if (this.currentChannelInfo.channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                CoreManager.getCore(StatisticApi.class).recordSubscribe(CoreManager.getCore(IAuthCore.class).getUserId(), "FreeSchemaTime");
            }

            if (this.channelState == ChannelState.In_Channel) {
                // Failures here are logged and swallowed so that the rest of the teardown still
                // runs.
                try {
                    CoreManager3.getCore(ImChannelCore.class).updateMyChannelInfo(-1L, "", "", "");
                } catch (Throwable e) {
                    MLogger.error(this, e);
                }
            }

            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [leaveChannel] topSid: " + this.currentChannelInfo.topSid + " subSid: " + this.currentChannelInfo.subSid);
            OutletPackets2.UidRequestPacket uidReq = new OutletPackets2.UidRequestPacket(this.hashFactors);
            SdkFacade.getInstance().getSubscriber().send(uidReq);
            this.setUserTextDisabled(this.currentChannelInfo.topSid, false);
            this.cancelChannelInfoRetry();
            this.stopUserChatCtrlRetry();
            this.removeAllCallbacks();
            // These collections are cleared without null checks, so they must already be allocated
            // whenever a channel is held.
            this.adminListInfo.clear();
            this.initialized = false;
            this.channelInfoList.clear();
            this.channelUserInfoMap.clear();
            this.onlineCount = 0;
            this.onlineCountMap = null;
            this.adminUidList.clear();
            this.loginUidMapB.clear();
            this.loginUidMapA.clear();
            this.inMutiMic = false;
            this.isBlacklistLoaded = false;
            this.destroyMicMedia();
            this.releaseChannelResources();
            this.clearMicCardList();
            this.clearMicInfoList();
            this.bulliteTimestamp = null;
            this.isLoginReady = false;
            if (forbiddenUids != null) {
                forbiddenUids.clear();
            }

            CoreManager3.getCore(MobileLiveLinkList.class).clearLinks();
            // Calls destroy, stopAll and release in that order.
            if (this.mediaHelper != null) {
                this.mediaHelper.destroy();
                this.mediaHelper.stopAll();
                this.mediaHelper.release();
            }

            this.getBrateVikSender().reset();
            // The message handler is removed only after the sender has been reset.
            SdkHandlerManager.getInstance().getSdkHandler().removeHandler(this.messageHandler);

            if(channelState == ChannelState.Entering_Channel && (StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).getTimeSinceBegin() / 1000L > 5L)){
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).reportResult(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).reportResult(false, 1002);
            }
            this.channelState = ChannelState.No_Channel;
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
            // Clients get the same object that is reset on the next line, so any reference they
            // keep will show the cleared values afterwards.
            this.notifyClients(IChannelLinkClient.class, "leaveCurrentChannel", this.currentChannelInfo);
            this.currentChannelInfo.reset();
        } else {
            this.initialized = false;
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [leaveChannel] error: No Channel!");
        }
        ChannelTimeStatistics.getInstance().endStage2();
    }

    @Override
    public void sendBinaryData(long topSid, long subSid, boolean isMulti, long reqId, byte[] orgData) {
        OutletPackets.SubSidDataPacket packet = new OutletPackets.SubSidDataPacket(topSid, subSid, isMulti, reqId, orgData);
        this.getBrateVikSender().getPacketType(packet);
    }

    @Override
    public void switchChannel(long topSid, long subSid) {
        OutletPackets.SubSidPacket packet = new OutletPackets.SubSidPacket(topSid, subSid);
        this.getBrateVikSender().getPacketType(packet);
    }

    @Override
    public void changeUserRole(long topSid, long subSid, int uReason) {
        OutletPackets.SubChannelModePacket packet = new OutletPackets.SubChannelModePacket(topSid, subSid, uReason);
        this.getBrateVikSender().getPacketType(packet);
    }

    private synchronized void onJoinChannelSuccess(OutletMessages3.BaseRes et) {
        // The state is set before the branches below, so the network check further down sees
        // In_Channel for this join.
        this.channelState = ChannelState.In_Channel;
        // A fresh join takes the ids from rootSid, parentSid and mSubSid and resets all login-user
        // power. A response of any other type skips both branches and keeps the current ids.
        if (et instanceof OutletMessages3.SessJoinRes) {
            OutletMessages3.SessJoinRes subSidRes = (OutletMessages3.SessJoinRes)et;
            MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess  ETSessJoinRes = " + subSidRes);
            this.currentChannelInfo.topASid = subSidRes.parentSid;
            this.currentChannelInfo.topSid = subSidRes.rootSid;
            this.currentChannelInfo.subSid = subSidRes.mSubSid;
            this.loginUserPower.resetAll();
            CoreManager3.getCore(NobleService.class).setNobleType(1);
        } else if (et instanceof OutletMessages3.ChangeFolderRes) {
            OutletMessages3.ChangeFolderRes changeSubSidRes = (OutletMessages3.ChangeFolderRes)et;
            MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess ETChangeFolderRes = " + changeSubSidRes + " toUnsignedLong(et.getTopSid()) = " + changeSubSidRes.getTopSid() + " toUnsignedLong(et.mSid) = " + changeSubSidRes.mSid);
            this.currentChannelInfo.topASid = changeSubSidRes.getSubSid2();
            this.currentChannelInfo.topSid = changeSubSidRes.getTopSid();
            this.currentChannelInfo.subSid = changeSubSidRes.mSid;
            this.currentChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            this.currentChannelInfo.channelType = ChannelInfo.ChannelType.NULL_TYPE;
            this.currentChannelInfo.isControlMic = false;
            this.currentChannelInfo.isDisableMic = false;
            this.cancelChannelInfoRetry();
            this.stopUserChatCtrlRetry();
            if (this.getMediaHelper() != null) {
                this.mediaHelper.destroy();
            }

            this.adminUidList.clear();
            this.loginUidMapA.clear();
            this.loginUidMapB.clear();
            this.inMutiMic = false;
            this.isBlacklistLoaded = false;
            this.channelUserInfoMap.clear();
            OutletPackets2.UidRequestPacket uidReq = new OutletPackets2.UidRequestPacket(this.hashFactors);
            SdkFacade.getInstance().getSubscriber().send(uidReq);
            CoreManager3.getCore(NobleService.class).setNobleType(2);
        }

        ChannelChatConfig.getInstance().requestChatConfig(UrlConfig.SwitchInfoUrl);
        UserActionCounter.getInstance().reset();
        MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess currentChannelInfo topASid = " + this.currentChannelInfo.topASid + " topSid = " + this.currentChannelInfo.topSid + " subSid = " + this.currentChannelInfo.subSid);
        // Records the ids of the channel just joined. leaveChannel does not clear them.
        this.lastTopSid = this.currentChannelInfo.topSid;
        this.lastTopASid = this.currentChannelInfo.topASid;
        this.lastSubSid = this.currentChannelInfo.subSid;
        if (NetworkUtils.isNetworkAvailable(this.getContext()) && this.channelState == ChannelState.In_Channel) {
            MLogger.info("ChannelLinkCoreImp", "ChannelGetInfoSampling.requestSent");
            StatTaskScheduler.getInstance().get(ChannelInfoStat.class).requestSent();
        }

        this.channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        OutletPackets2.UidListPacket uidListPackets = new OutletPackets2.UidListPacket(this.hashFactors);
        SdkFacade.getInstance().getSubscriber().send(uidListPackets);
        this.onlineCount = 0;
        this.onlineCountMap = null;
        this.adminListInfo.clear();
        this.loginUserPower.reset();
        this.mainHandler.removeCallbacks(this.onlineCountTask);
        this.isLoginReady = false;
        this.destroyMicMedia();
        this.releaseChannelResources();
        this.clearMicCardList();
        this.clearMicInfoList();
        this.bulliteTimestamp = null;
        // Pending retries are cancelled before the request calls below, so the fresh requests are
        // not cancelled along with the stale ones.
        this.cancelChannelInfoRetry();
        this.stopUserChatCtrlRetry();
        this.requestChannelInfo();
        this.requestOfficialChannelBulletin();
        this.requestChannelOnline(this.currentChannelInfo.topSid);
        this.requestSubChannelAdmins();
        // Chat-control state is requested only for a logged-in user.
        if (CoreManager3.getAuthCore().isLogined()) {
            this.requestUserChatCtrl();
        }

        CoreManager3.getCore(MicInfoCore.class).updateChannel(this.currentChannelInfo.topSid, this.currentChannelInfo.subSid, 2147483647);
        // The enter time is stored in seconds, not milliseconds.
        this.currentChannelInfo.enterChannelTime = TimeUtils.MILLISECONDS.toSeconds(System.currentTimeMillis());
        CoreManager.getCore(StatisticApi.class).setUserKey(String.valueOf(this.currentChannelInfo.topSid), String.valueOf(this.currentChannelInfo.subSid));
        CoreManager.getCore(StatisticApi.class).recordDuration(CoreManager.getCore(IAuthCore.class).getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        this.sendJoinChannelReport(CoreManager3.getAuthCore().getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        // A switch produces onChangeSubChannelSuccess followed by onJoinChannelSuccess, while a
        // fresh join only produces the second.
        if (et instanceof OutletMessages3.ChangeFolderRes) {
            this.notifyClients(IChannelLinkClient.class, "onChangeSubChannelSuccess", this.currentChannelInfo);
        }

        this.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", this.currentChannelInfo);
    }

    @Override
    public void appendChannelMessage(ChannelMessage message) {
        if (message.uid != CoreManager3.getAuthCore().getUserId() && !message.channel_message_type.equals(ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE)) {
            long currentTime = System.currentTimeMillis();
            // Messages from other users, other than notices, are dropped if they arrive within
            // joinDelayMs of the last accepted one. For example, with a 200 ms delay and the last
            // accepted message at 1000 ms, one at 1150 ms is dropped and one at 1200 ms passes.
            // The second condition lets a message through when the clock has moved backwards.
            if (currentTime - this.lastMsgTime < this.joinDelayMs && this.lastMsgTime <= currentTime) {
                MLogger.info("ChannelLinkCoreImp", "appendChannelMsg interval too short, thrown away message :" + message);
            } else {
                this.lastMsgTime = currentTime;
                this.notifyClients(IChannelLinkClient.class, "onAppendChannelMsg", message);
            }
        } else {
            this.notifyClients(IChannelLinkClient.class, "onAppendChannelMsg", message);
        }

    }

    @Override
    public boolean isAutoJoin() {
        String autoJoinTemp = this.getChannelTag();
        // True only when the channel tag is exactly "1". A null or empty tag gives false.
        return StringUtils2.empty(autoJoinTemp) ? false : autoJoinTemp.equals("1");
    }

    @CoreEvent(
            clientClass = INotifyClient.class
    )
    public void onPhoneTypeChange() {
        // Sets the message throttle interval: 200 ms when the config level is below 2, and 100 ms
        // otherwise.
        this.joinDelayMs = (long)(AppConfig.getInstance().currentLevel < 2 ? 200 : 100);
    }

    @Override
    public void unmuteUser(long uid) {
       MLogger.debug(this,"reqeustUserChatCtrl uid=" + uid);
        OutletPackets.UserSubSidPacket packet = new OutletPackets.UserSubSidPacket(uid,currentChannelInfo.topSid,currentChannelInfo.subSid);
        getBrateVikSender().getPacketType(packet);
    }

    @Override
    public void setGuestLimited(boolean isChatCtrlEnabled) {
        this.isChatCtrlEnabled = isChatCtrlEnabled;
    }

    @Override
    public boolean isReconnectPending() {
        // Reports the flag last stored by setGuestLimited.
        return this.isChatCtrlEnabled;
    }

    @Override
    public AdminInfo getAdminInfo(long uid) {
        // Assumes the admin list and its map are allocated. An unknown uid gives null.
        return this.adminListInfo.channelAdminMap.get(uid);
    }

    @Override
    public void sendChannelCommand(long topSid, long subSid, long uid, int uRole, int uReason) {
        // Nothing is sent unless the user is logged in. In that case only a log line is written.
        if (CoreManager3.getAuthCore().isLogined()) {
            // Reason 200 sends the packet with the last flag false. Every other reason sends it
            // with true.
            if (uReason == 200) {
                OutletPackets.ChannelEnterPacket packet = new OutletPackets.ChannelEnterPacket(topSid, subSid, uid, uRole, uReason, false);
                this.getBrateVikSender().getPacketType(packet);
            } else {
                OutletPackets.ChannelEnterPacket packet = new OutletPackets.ChannelEnterPacket(topSid, subSid, uid, uRole, uReason, true);
                this.getBrateVikSender().getPacketType(packet);
            }

            RolesChangeFeedbackUtils.getInstance().setAnchorId(uid);
        } else {
            MLogger.info("ChannelLinkCoreImp", "setUserChannelRoler userId is on login");
        }

    }

    @Override
    public boolean isAdmin(long uid) {
        // A uid of 0 is never an admin. A null or empty list also gives false.
        return uid != 0L && this.adminUidList != null && this.adminUidList.size() > 0 ? this.adminUidList.contains(uid) : false;
    }

    @Override
    public LongSparseArray<Long> getUidSubSidMap() {
        if (this.loginUidMapA == null) {
            this.loginUidMapA = new LongSparseArray<>();
        }

        return this.loginUidMapA;
    }

    protected ChannelChatMessageInfo convertTextMessage(OutletMessages3.ChatMessage et) {
        ChannelChatMessageInfo info = new ChannelChatMessageInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.subSid = et.sid;
        info.uid = et.uid;
        info.nickname = et.nickname;
        info.text = et.text;
        // Extras are copied entry by entry only when present.
        if (et.extras != null) {
            for(int i = 0; i < et.extras.size(); ++i) {
                int key = et.extras.keyAt(i);
                info.extras.append(key, et.extras.get(key));
            }
        }

        return info;
    }

    protected ChatSendFeedbackInfo convertAnnounceMessage(OutletMessages3.SessionNotify et) {
        ChatSendFeedbackInfo info = new ChatSendFeedbackInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.sid = et.sid;
        info.uid = et.uid;
        info.topSid = et.topSid;
        info.reason = et.reason;
        // Always non-null, and left empty when the notify carries no extra bytes.
        info.feedbackData = new SparseArray<>();
        if (et.extraBytes != null) {
            for(int i = 0; i < et.extraBytes.byteAttrs.size(); ++i) {
                int key = et.extraBytes.byteAttrs.keyAt(i);
                info.feedbackData.append(key, et.extraBytes.getByteAttr(key));
            }
        }

        return info;
    }

    protected MultiKickInfo convertSubChannelInfo(OutletMessages3.SidBytesRes et) {
        MultiKickInfo info = new MultiKickInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.mSid = et.mSid;
        info.payload = et.payload;
        return info;
    }

    protected KickoffInfo convertKickInfo(OutletMessages3.KickRes et) {
        KickoffInfo info = new KickoffInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.uid = et.uid;
        info.sid = et.sid;
        info.operatorUid = et.extraSidA;
        info.expireTime = et.extraSidB;
        info.banDuration = et.extraCount;
        info.kickType = et.kickType;
        info.extraData = et.reasonBytes;
        return info;
    }

    protected OneChatInfo convertChatMessage(OutletMessages3.NickTextNotify et) {
        OneChatInfo info = new OneChatInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.recipientUid = et.extraSid;
        info.nick = et.nick;
        info.text = et.text;
        return info;
    }

    protected ChannelChatAuthInfo convertBanInfo(OutletMessages3.ReasonRes et) {
        ChannelChatAuthInfo info = new ChannelChatAuthInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.authSeq = et.extraSid;
        info.reason = et.reason;
        return info;
    }

    protected OnlineUserListInfo convertUserListInfo(OutletMessages3.ArrayAzRes et) {
        OnlineUserListInfo info = new OnlineUserListInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid2());
        info.setReComeType(et.getDesc());
        info.onlineUids = et.sidArray;
        // onlineUsers is left unset when there are no groups. Otherwise it holds one entry per
        // group, in the same order.
        if (et.groups != null && et.groups.length > 0) {
            info.onlineUsers = new OnlineUserInfo[et.groups.length];

            for(int i = 0; i < et.groups.length; ++i) {
                info.onlineUsers[i] = this.convertSparseMap(et.groups[i]);
            }
        }

        return info;
    }

    protected OnlineUserInfo convertSparseMap(OutletMessages3.ResAttrs et) {
        OnlineUserInfo info = new OnlineUserInfo();
        // These are assigned by reference, so later changes to the source maps show through.
        info.intProps = et.intAttrs;
        info.byteProps = et.byteAttrs;
        return info;
    }

    @Override
    public String getReComeType() {
        // Falls back to "0" when there is no extra info, the key is absent, or the stored value is
        // null or empty.
        String reComeType = "0";
        if (this.extendInfo != null && this.extendInfo.containsKey("recommed")) {
            reComeType = this.extendInfo.get("recommed");
        }

        return TextUtils.isEmpty(reComeType) ? "0" : reComeType;
    }

    @Override
    public String getReToken() {
        // Falls back to "0" when there is no extra info, the key is absent, or the stored value is
        // null or empty.
        String reToken = "0";
        if (this.extendInfo != null && this.extendInfo.containsKey("token")) {
            reToken = this.extendInfo.get("token");
        }

        return TextUtils.isEmpty(reToken) ? "0" : reToken;
    }

    @Override
    public void setChannelFlag(long topSid, long uid) {
        OutletPackets.UserPacket packet = new OutletPackets.UserPacket(topSid, uid);
        this.getBrateVikSender().getPacketType(packet);
        MLogger.info("ChannelLinkCoreImp", "getUserPerm topSid = " + topSid + " uid = " + uid);
    }

    @Override
    public void updateSubChannelState(long topSid, long uid, long template_id) {
        OutletPackets.Info9Packet packet = new OutletPackets.Info9Packet(topSid);
        // The flag is true here and false in updateSubChannelRole. Apart from that, the two send
        // the same packet.
        packet.flag = true;
        packet.value1 = uid;
        packet.value2 = template_id;
        this.getBrateVikSender().getPacketType(packet);
        MLogger.info("ChannelLinkCoreImp", "micInviteModChorusMic tcid:" + topSid + ", invitee:" + uid + ", inviter:" + template_id);
    }

    @Override
    public void updateSubChannelRole(long topSid, long uid, long template_id) {
        OutletPackets.Info9Packet packet = new OutletPackets.Info9Packet(topSid);
        packet.flag = false;
        packet.value1 = uid;
        packet.value2 = template_id;
        this.getBrateVikSender().getPacketType(packet);
    }

    // Re-posts itself every second while isJoinedTopMic is set or the retry count is above 3.
    public class AccountChangedRunnable implements Runnable {
        long newUid;
        long oldUid;

        public AccountChangedRunnable(long oldUid, long newUid) {
            this.newUid = newUid;
            this.oldUid = oldUid;
            // The condition is always false, so this never prints.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // When this branch is not taken, the retry count is reset before dispatching, so the
            // next account change starts again from zero.
            if (ChannelLinkCore.this.isJoinedTopMic || ChannelLinkCore.this.accountChangeRetryCount > 3) {
                ChannelLinkCore.this.accountChangeRetryCount = ChannelLinkCore.this.accountChangeRetryCount + 1;
                ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
            } else {
                ChannelLinkCore.this.accountChangeRetryCount = 0;
                AccountChangedListener channelLinkAccountChanged;
                // While broadcasting live, account changes go to a no-op handler instead of the
                // handler chosen by the template.
                if (CoreManager3.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    channelLinkAccountChanged = new NoopAccountChangedHandler();
                } else {
                    channelLinkAccountChanged = ChannelLinkAccountChangedManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(ChannelLinkCore.this.templateId));
                }
                MLogger.info("ChannelLinkCoreImp", "onLoginAccountChangedRunnable onLoginAccountChanged oldUid = " + this.oldUid + " newUid " + this.newUid + " mTemplateId = " + ChannelLinkCore.this.templateId + " channelLinkAccountChanged = " + channelLinkAccountChanged);
                // The lookup may find no handler for the template, and then the change is only
                // logged.
                if (channelLinkAccountChanged != null) {
                    channelLinkAccountChanged.onLoginAccountChanged(this.oldUid, this.newUid);
                }
            }
        }
    }

    // Re-posts itself every second while isJoinedTopMic is set or the retry count is above 3.
    public class KickOffRunnable implements Runnable {
        byte[] kickReason;
        int kickReasonCode;

        public KickOffRunnable(byte[] kickReason, int kickReasonCode) {
            this.kickReason = kickReason;
            this.kickReasonCode = kickReasonCode;
            // The condition is always false, so this never prints.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // When this branch is not taken, the retry count is reset before the kick-off handler
            // is looked up.
            if (ChannelLinkCore.this.isJoinedTopMic || ChannelLinkCore.this.kickOffRetryCount > 3) {
                ChannelLinkCore.this.kickOffRetryCount = ChannelLinkCore.this.kickOffRetryCount + 1;
                ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
            } else {
                ChannelLinkCore.this.kickOffRetryCount = 0;
                KickOffListener channelLinkKickOff = ChannelLinkUserKickOffManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(ChannelLinkCore.this.templateId));
                MLogger.info("ChannelLinkCoreImp", "onLoginKickOffRunnable onKickOff strReason = " + Arrays.toString(this.kickReason) + " uReason " + this.kickReasonCode + " mTemplateId = " + ChannelLinkCore.this.templateId + " channelLinkKickOff = " + channelLinkKickOff);
                // With no handler for the template, the kick-off is only logged.
                if (channelLinkKickOff != null) {
                    channelLinkKickOff.onKickOff(this.kickReason, this.kickReasonCode);
                }
            }
        }
    }
}
