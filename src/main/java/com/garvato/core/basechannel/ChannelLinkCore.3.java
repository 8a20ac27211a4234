package com.garvato.core.basechannel;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.CryptUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.NumberUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreRegistry;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.accoutchanged.ChannelLinkAccountChangedManager;
import com.garvato.core.basechannel.kickoff.ChannelLinkUserKickOffManager;
import com.garvato.core.basechannel.multikick.ChannelLinkMultiKickOffCaseManager;
import com.garvato.core.basechannel.prepare.ChannelLinkPrepareManager;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelChatConfig;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.prepare.ChannelLinkPrepare;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaStreamStore;
import com.garvato.core.statistic.ChannelJoinStat;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.LiveSwipeJoinChannelTimecost;
import com.garvato.core.statistic.VideoClickJoinChannelTimecost;
import com.garvato.core.statistic.VideoJoinChannelBroadcastTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.bratevik.outlet.OutletPackets;
import com.bratevik.outlet.OutletPackets2;
import com.bratevik.outlet.ProtoSession;
import com.bratevik.outlet.SdkFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ChannelLinkCore extends AbstractBaseCore implements Controller {
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private MediaCore mediaHelper;
    private MediaStreamStore mediaSession;
    private boolean initialized = false;
    private long lastTopSid;
    private long lastSubSid;
    private long lastTopASid;
    /**频道当前使用的模板id*/
    private String templateId = "0";
    /**频道模板的扩展字段*/
    private HashMap<String, String> extendInfo;
    /**
     * 频道状态
     */
    private ChannelState channelState;
    /**
     * 频道的基本信息
     */
    private ChannelInfo currentChannelInfo;
    /**
     * 获取频道的信息的重试次数
     */
    private int channelInfoRetryCount = 0;
    private String bulliteTimestamp;
    private long lastOnlineUpdateTime = 0;
    private long joinDelayMs = 0;
    private List<ChannelInfo> channelInfoList;
    /**频道信息重试任务*/
    private Runnable countdownTask;
    private ArrayList<Integer> channelRoleList;
    /**
     * 在线人数
     */
    private int onlineCount;
    private TreeMap<Long, Integer> onlineCountMap;
    private ChannelLoginUserPowerInfo loginUserPower;
    private ChannelAdminListInfo adminListInfo;
    private List<Long> adminUidList;
    private LongSparseArray<Long> loginUidMapA;
    private LongSparseArray<Long> loginUidMapB;
    private int[] hashFactors;
    private HashMap<String, String> channelExtras;
    private boolean isJoinedTopMic;
    private AccountChangedRunnable loginChangeTask;
    private KickOffTask kickOffTask;

    private long preJoiningTopSid;

    private long preJoiningSubSid;

    public ChannelLinkCore() {
        MLogger.info("ChannelLinkCoreImp", "ChannelLinkCoreImp init");
        channelState = ChannelState.No_Channel;
        initHashFactors();

        currentChannelInfo = new ChannelInfo();
        channelInfoList = new ArrayList<>();
        onlineCount = 0;
        loginUserPower = new ChannelLoginUserPowerInfo();
        adminListInfo = new ChannelAdminListInfo();
        adminUidList = new ArrayList<>();
        loginUidMapA = new LongSparseArray<>();
        loginUidMapB = new LongSparseArray<>();

        CoreRegistry.addClient(this);

        ChannelAppIds.getInstance().requestAppIdConfig(UrlConfig.AppIdConfigUrl);
        ChannelChatConfig.getInstance().requestChatConfig(UrlConfig.SwitchInfoUrl);
        ChannelChatConfig.getInstance().requestShowWindowState(UrlConfig.GameConfigUrl);
        ChannelLinkPrepareManager.init();
        ChannelLinkMultiKickOffCaseManager.init();
        ChannelLinkAccountChangedManager.init();
        ChannelLinkUserKickOffManager.init();
        // The delay depends on the configured level: below 2 it is 200 ms, otherwise 100 ms.
        joinDelayMs = AppConfig.getInstance().currentLevel < 2 ? 200 : 100;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private MediaCore getMediaHelper() {
        if (mediaHelper == null) {
            mediaHelper = CoreRegistry.getMediaCore();
        }
        return mediaHelper;
    }

    private MediaStreamStore getVoiceMediaCore() {
        if (mediaSession == null) {
            mediaSession = CoreRegistry.getCore(MediaStreamStore.class);
        }
        return mediaSession;
    }

    /**
     * 别人挤掉我就请求
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] strReason, int uReason) {
        MLogger.info("ChannelLinkCoreImp", "IAuthClient onKickOff strReason = " + Arrays.toString(strReason) + " uReason = " + uReason);
        // Kick-offs only matter while entering or inside a channel. A kick-off that arrives when
        // already at No_Channel is dropped.
        if (channelState != ChannelState.No_Channel) {
            // Any pending kick-off task is replaced, so kicks within 1.5 s collapse into one run
            // using the latest reason.
            if (kickOffTask != null) {
                mainHandler.removeCallbacks(kickOffTask);
                kickOffTask = null;
            }
            kickOffTask = new KickOffTask(strReason, uReason);
            mainHandler.postDelayed(kickOffTask, 1500);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState svcConnectState) {
        MLogger.info("ChannelLinkCoreImp", "onSvcConnectChange SvcEvent.ETSvcChannelState = " + svcConnectState);
        // Only the state at ordinal 2 clears the flag and every other state sets it. Reordering
        // the SvcConnectState constants changes this behaviour.
        if (svcConnectState.ordinal() == 2) {
            if (isJoinedTopMic) {
                isJoinedTopMic = false;
            }
        } else {
            isJoinedTopMic = true;
        }
    }

    /**
     * 帐号改变了,请求
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        MLogger.info("ChannelLinkCoreImp",
                "onLoginAccountChanged oldUid = " + oldUid + " newUid = " + newUid + " channelState = " + channelState + " mTemplateId = " + templateId);
        // Same debounce as onKickOff: only while not at No_Channel, and a newer change within 1.5
        // s replaces the pending one.
        if (channelState != ChannelState.No_Channel) {
            if (loginChangeTask != null) {
                mainHandler.removeCallbacks(loginChangeTask);
                loginChangeTask = null;
            }
            loginChangeTask = new AccountChangedRunnable(oldUid, newUid);
            mainHandler.postDelayed(loginChangeTask, 1500);
        }
    }

    private void initHashFactors() {
        hashFactors = new int[2];
        hashFactors[0] = 31;
        hashFactors[1] = 17;
    }

    @Override
    public void requestPreparedChannel(String templateId, ChannelLinkPrepare channelLinkPrepare) {
        // A null prepare is ignored. The key is the type ordinal derived from templateId, the same
        // lookup used by joinChannelInternal and sendStringData.
        if (channelLinkPrepare != null) {
            ChannelLinkPrepareManager.register(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(templateId), channelLinkPrepare);
        }
    }

    @Override
    public void sendTextMessage(long topSid, long subSid, String templateId, String from, HashMap<String, String> extendInfo) {
        // An empty password makes sendChannelChat fall back to any password saved for this channel
        // pair.
        sendChannelChat(topSid, subSid, "", templateId, from, extendInfo);
    }

    @Override
    public void sendRawData(long topSid, long subSid, boolean isHttpOpen, byte[] stream, byte[] userData, String templateId, String from, HashMap<String, String> extendInfo) {
        // Keys 2, 3 and 4 are used here and key 0 is never set, so no password goes with this
        // join. Null stream or userData entries are simply left out.
        SparseArray<byte[]> datas = new SparseArray<>();
        if(isHttpOpen) {
            datas.put(2, "1".getBytes());
        }
        if(stream != null) {
            datas.put(3, stream);
        }
        if(userData != null) {
            datas.put(4, userData);
        }
        joinChannelInternal(topSid, subSid, "", datas, templateId, from, extendInfo);
    }

    @Override
    public void sendChannelText(long topSid, long subSid, MultiKickInfo multiKickInfo, String templateId, String from, HashMap<String, String> extendInfo) {
        SparseArray<byte[]> datas = new SparseArray<>();
        // multiKickInfo must not be null. Key 2 is always "1" on this path.
        datas.put(1, multiKickInfo.pwd);
        datas.put(2, "1".getBytes());
        MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannelByKickMulti] topSid: " + topSid + " subSid: " + subSid
                + " from = " + from);
        joinChannelInternal(topSid, subSid, "", datas, templateId, from, extendInfo);
    }

    @Override
    public void sendChannelChat(long topSid, long subSid, String password, String templateId, String from, HashMap<String, String> extendInfo) {
        String strPwd;
        // An empty password loads the saved one, which is "" if none or on error, so strPwd is
        // never null. A non-empty password is stored for later joins of the same pair.
        if (StringUtils.empty(password)) {
            strPwd = getSavedChannelPassword(topSid, subSid);
        } else {
            strPwd = password;
            saveChannelPassword(topSid, subSid, strPwd);
        }
        SparseArray<byte[]> datas = new SparseArray<>();
        datas.put(0, strPwd.getBytes());
        joinChannelInternal(topSid, subSid, strPwd, datas, templateId, from, extendInfo);
    }

    @Override
    public synchronized void sendStringData(long topASid, long subASid, boolean isHttpOpen, String password, String templateId, String from, HashMap<String, String> channelExtras) {
        MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [changeSubChannel] topSid: " + topASid + " subSid: " + subASid +
                " hasPassword = " + isHttpOpen + " from = " + from);
        String strPwd;
        if(password == null) {
            strPwd = "";
        } else {
            strPwd = password;
        }
        // With isHttpOpen false a supplied password is still sent but is not persisted.
        if (StringUtils.empty(strPwd) && isHttpOpen) {
            strPwd = getSavedChannelPassword(topASid, subASid);
        } else if (!StringUtils.empty(strPwd) && isHttpOpen) {
            saveChannelPassword(topASid, subASid, strPwd);
        }
        if (channelState == ChannelState.In_Channel && currentChannelInfo.topSid != 0) {
            initialized = true;
            this.templateId = templateId;
            this.channelExtras = channelExtras;
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [changeSubChannel" + " templateId = " + this.templateId);
            ChannelLinkPrepare channelLinkPrepare = ChannelLinkPrepareManager.getPrepare(LinkChannelConstants
                    .getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
            if (channelLinkPrepare != null) {
                ChannelPrepareInfo channelPrepareInfo = new ChannelPrepareInfo();
                channelPrepareInfo.topSid = topASid;
                channelPrepareInfo.subSid = subASid;
                // 1000 marks a sub-channel change; a full join uses 2000.
                channelPrepareInfo.joinChannelType = 1000;
                channelLinkPrepare.prepare(channelPrepareInfo);
            }
            OutletPackets.ChangeSubChannelPacket changeSubChannelPacket = new OutletPackets.ChangeSubChannelPacket(topASid, subASid, strPwd.getBytes());
            getBrateVikSender().getPacketType(changeSubChannelPacket);
            // The join sampling started in joinChannelInternal is cancelled, so a sub-channel
            // switch does not count as a join.
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
        } else {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [changeSubChannel] channelState == " + channelState
                    + " topSid: " + topASid + " subSid: " + subASid + " currentChannelInfo.topSid = " + currentChannelInfo.topSid);
        }
    }

    /**
     * Synchronized with sendStringData so state, templateId and the pre-joining ids change
     * together. The steps run in a fixed order: stop stats, handle topSid 0, reject duplicates,
     * leave the old channel, then send the join.
     */
    public synchronized void joinChannelInternal(long topSid, long subSid, String password, SparseArray<byte[]> datas,
                                                String templateId, String from, HashMap<String, String> extendInfo) {
        // Stats are stopped on every call, including rejected ones, and restarted only after a
        // join is sent with the network up.
        try {
            StatTaskScheduler.getInstance().get(ChannelJoinStat.class).stop();
            StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
            StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
        } catch (Throwable th) {
            MLogger.error("ChannelLinkCoreImp", th);
        }
        // topSid 0 means leave. It releases any current channel and always reports error 3000,
        // even when already at No_Channel.
        if (topSid == 0) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] topSid is 0 ");
            if (channelState != ChannelState.No_Channel) {
                MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] topSid is 0 leaveChannel " + " topSid: " + currentChannelInfo.topSid + " subSid: " + currentChannelInfo.subSid +
                        " mTemplateId = " + this.templateId + " mExtendInfo = " + this.extendInfo);
                releaseChannelResources();
            }
            notifyClients(IChannelLinkClient.class, "onRequestJoinChannelNoChannel", getCurrentChannelInfo(), new CoreError(CoreError.Domain.Channel, 3000));
            return;
        }

        // Join_Exist applies when the pair equals the current channel. While In_Channel it also
        // applies when the pair equals the pending join, or when the pending top id equals the
        // current sub id and the pending sub id is nonzero. Such calls report 3001 and send
        // nothing.
        if ((currentChannelInfo.topSid == topSid && currentChannelInfo.subSid == subSid)
                || (channelState == ChannelState.In_Channel
                && ((preJoiningTopSid == topSid && preJoiningSubSid == subSid) || (preJoiningTopSid == topSid && preJoiningTopSid == currentChannelInfo.subSid && preJoiningSubSid != 0)))) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] "
                    + "topSid: " + topSid + " subSid: " + subSid + " is Join_Exist isLogin = " + CoreRegistry.getAuthCore().isLogined()
                    + " isAnoymousLogin = " + CoreRegistry.getAuthCore().isAnoymousLogined()
                    + " AnoymousUid = " + CoreRegistry.getAuthCore().getAnoymousUid() + " LoginUserId = " + CoreRegistry.getAuthCore().getUserId()
                    + " mTemplateId = " + this.templateId + " mExtendInfo = " + this.extendInfo
                    + " preJoiningTopSid = " + preJoiningTopSid + " preJoiningSubSid = " + preJoiningSubSid + " preTopSid = " + lastTopSid);
            CoreRegistry.getCore(ClientNotifier.class).dispatch(IChannelLinkClient.class, "onRequestJoinChannelExist",
                    getCurrentChannelInfo(), new CoreError(CoreError.Domain.Channel, 3001));
            return;
        }

        // The old channel is released before the new join, so two channels are never held at once.
        if (channelState != ChannelState.No_Channel) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] leaveChannel "
                    + " topSid: " + currentChannelInfo.topSid + " subSid: " + currentChannelInfo.subSid);
            releaseChannelResources();
        }
        ChannelTimeStatistics.getInstance().startJoin();
        if (getMediaHelper() != null) {
            CoreRegistry.getMediaCore().closeMic();
        }
        // The state becomes Entering_Channel before prepare and progress callbacks run, so those
        // callbacks already see it.
        channelState = ChannelState.Entering_Channel;
        this.templateId = templateId;
        this.extendInfo = extendInfo;

        // Recorded so a repeat request for the same pair during or after this join is caught as
        // Join_Exist.
        preJoiningTopSid = topSid;
        preJoiningSubSid = subSid;

        ChannelLinkPrepare channelLinkPrepare = ChannelLinkPrepareManager.getPrepare(LinkChannelConstants
                .getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
        if (channelLinkPrepare != null) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] channelLinkPrepare =  "
                    + channelLinkPrepare + " mTemplateId = " + this.templateId + " mExtendInfo = " + this.extendInfo);
            ChannelPrepareInfo channelPrepareInfo = new ChannelPrepareInfo();
            channelPrepareInfo.topSid = topSid;
            channelPrepareInfo.subSid = subSid;
            channelPrepareInfo.joinChannelType = 2000;
            channelLinkPrepare.prepare(channelPrepareInfo);
        }
        MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] topSid: " + topSid + " subSid: " + subSid
                + " templateId = " + templateId + " isLogin = " + CoreRegistry.getAuthCore().isLogined()
                + " isAnoymousLogin = " + CoreRegistry.getAuthCore().isAnoymousLogined()
                + " AnoymousUid = " + CoreRegistry.getAuthCore().getAnoymousUid() + " LoginUserId = " + CoreRegistry.getAuthCore().getUserId() + " from = " + from);
        // Listener exceptions are logged and swallowed so a failing client cannot abort the join.
        try {
            notifyClients(IChannelLinkClient.class, "onJoinChannelProgress", topSid, subSid,
                    LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
        } catch (Throwable throwable) {
            MLogger.error("ChannelLinkCoreImp", throwable);
        }

        SdkEventDispatcher dispatcher = SdkHandlerManager.getInstance().getSdkHandler();
        getBrateVikSender().addListener(dispatcher);
        // Remove before add keeps messageHandler registered only once across repeated joins.
        dispatcher.removeHandler(messageHandler);
        dispatcher.addHandler(messageHandler);

        channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(topSid, subSid);
        // datas carries the password under key 0, or the keys set by sendRawData or
        // sendChannelText.
        getBrateVikSender().onAudioFrame(topSid, subSid, datas, "app_join".getBytes());

        ChannelTimeStatistics.getInstance().startPhase();
        try {
            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).endWithSid(topSid, subSid);
            StatTaskScheduler.getInstance().get(VideoClickJoinChannelTimecost.class).cancelIfMismatch(topSid, subSid);
            StatTaskScheduler.getInstance().get(LiveSwipeJoinChannelTimecost.class).cancelIfMismatch(topSid, subSid);
            StatTaskScheduler.getInstance().get(VideoJoinChannelBroadcastTimecost.class).begin();
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).begin();

            // Join, video and voice stats start only when the network is available; otherwise they
            // stay stopped from the top of this method.
            boolean isConnected = NetworkUtils.isNetworkAvailable(getContext());
            if (isConnected) {
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).start();
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).start();
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).start();
            }
        } catch (Throwable th) {
            MLogger.error("ChannelLinkCoreImp", th);
        }
        ChannelTimeStatistics.getInstance().endStage3();
    }

    private ProtoSession getBrateVikSender() {
        return SdkFacade.getInstance().getCallback();
    }

    /**
     * Never returns null. A missing entry or a decrypt error gives "". Entries are stored under
     * "sub_pwd_<top>_<sub>", e.g. "sub_pwd_123_456".
     */
    private String getSavedChannelPassword(long topASid, long subASid) {
        String strPwd = null;
        try {
            String savedPwd = CommonPrefs.getInstance().getString("sub_pwd_" + topASid + "_" + subASid);
            if(savedPwd != null) {
                strPwd = CryptUtils.decrypt(savedPwd);
            }
        } catch (Exception e) {
            MLogger.error(this,
                    "getSavedChannelPassword error! topSid = " + topASid + ", subSid = " + subASid + ", error = " + e.toString());
        }
        if(strPwd == null) {
            strPwd = "";
        }
        return strPwd;
    }

    private void saveChannelPassword(long topSid, long subSid, String password) {
        // Empty passwords are not written, so a previously saved password for the pair stays in
        // place.
        if (StringUtils.empty(password)) {
            return;
        }

        try {
            String encodedPwd = CryptUtils.encrypt(password);
            CommonPrefs.getInstance().putString("sub_pwd_" + topSid + "_" + subSid, encodedPwd);
            MLogger.debug("ChannelLinkCoreImp", "jdoe, channel password saved");
        } catch (Exception e) {
            MLogger.error(this,
                    "saveChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + e.toString());
        }
    }

    @Override
    public long getCurrentChannelId() {
        return lastSubSid;
    }

    @Override
    public long getCurrentSubChannelSid() {
        return lastTopSid;
    }

    @Override
    public long getCurrentChannelOwnerUid() {
        return lastTopASid;
    }

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        // Never returns null. When no info is held, a fresh empty ChannelInfo is returned and it
        // is not stored.
        return (currentChannelInfo == null) ? new ChannelInfo() : currentChannelInfo;
    }

    @Override
    public ChannelState getChannelState() {
        return this.channelState;
    }

    @Override
    public List<Long> getMicQueueUids() {
        return this.adminUidList;
    }

    @Override
    public long getUidByIndex(int index) {
        return NumberUtils.toLong(index);
    }

    @Override
    public String getTimestamp() {
        return bulliteTimestamp;
    }

    /**
     * 话题公告的请求
     */
    public void requestOfficialChannelBulletin() {
        if (channelState == ChannelState.In_Channel) {
            // The packet takes int ids, so both long ids are cast to int here.
            OutletPackets2.SidInfoPacket sidInfoPacket = new OutletPackets2.SidInfoPacket((int) currentChannelInfo.topSid, (int) currentChannelInfo.subSid);
            getBrateVikSender().getPacketType(sidInfoPacket);
            MLogger.info("ChannelLinkCoreImp", "requestOfficialChannelBulletin topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * 请求频道信息，并安排重试
     */
    public void requestChannelInfo() {
        if (channelState == ChannelState.In_Channel) {
            OutletPackets.ShortArrayPacket shortArrayPacket = new OutletPackets.ShortArrayPacket(currentChannelInfo.topSid, new long[] {currentChannelInfo.topSid, currentChannelInfo.subSid}, true);
            getBrateVikSender().getPacketType(shortArrayPacket);
            // Every request restarts the 6 s retry timer.
            scheduleChannelInfoRetry();
            MLogger.info("ChannelLinkCoreImp", "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * 6秒后频道类型仍未知则重新请求，最多重试3次
     */
    private void scheduleChannelInfoRetry() {
        // The task is created once and reused until cancelChannelInfoRetry clears it. While the
        // channel type stays NULL_TYPE, requests go out at 0, 6, 12 and 18 s. The run at 24 s sees
        // the count at 3 and cancels.
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // Dropping any queued copy of this task keeps at most one posting pending
                    // after requestChannelInfo reposts it.
                    mainHandler.removeCallbacks(this);
                    if (currentChannelInfo.channelType == ChannelInfo.ChannelType.NULL_TYPE && channelInfoRetryCount < 3) {
                        channelInfoRetryCount++;
                        MLogger.info("ChannelLinkCoreImp", "requestChannelRuanbable");
                        requestChannelInfo();
                    } else {
                        cancelChannelInfoRetry();
                    }
                }
            };
        }

        // Removing first means repeated calls push the deadline back instead of queueing extra
        // runs.
        mainHandler.removeCallbacks(countdownTask);
        mainHandler.postDelayed(countdownTask, 6000);
    }

    private void cancelChannelInfoRetry() {
        if (countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
            countdownTask = null;
            // The retry count is reset only here. Calling requestChannelInfo again mid-cycle keeps
            // the count already reached.
            channelInfoRetryCount = 0;
        }
    }

    /**
     * 请求当前频道的信息列表，已有缓存时直接通知
     */
    @Override
    public void resetChannelState() {
        // While In_Channel, a non-empty cached list is returned at once. An empty list with topSid
        // 0 reports 1001, and otherwise the list is requested from the server.
        if (channelState == ChannelState.In_Channel) {
            MLogger.info("ChannelLinkCoreImp", "requestChannelInfoList topSid:" + currentChannelInfo.topSid + " channelInfoList = " + channelInfoList.size());
            if (channelInfoList.size() > 0) {
                notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", channelInfoList, null);
            } else {
                if (currentChannelInfo.topSid == 0) {
                    notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", null, new CoreError(CoreError.Domain.Channel, 1001));
                } else {
                    OutletPackets.AckPacket ack = new OutletPackets.AckPacket(currentChannelInfo.topSid);
                    getBrateVikSender().getPacketType(ack);
                }
            }
        } else {
            MLogger.info("ChannelLinkCoreImp", "requestChannelInfoList NO In_Channel topSid:" + currentChannelInfo.topSid + " channelInfoList = " + channelInfoList.size());
            // Outside a channel only topSid 0 gets a reply (1003). A nonzero topSid produces no
            // callback at all.
            if (currentChannelInfo.topSid == 0) {
                notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", null, new CoreError(CoreError.Domain.Channel, 1003));
            }
        }
    }

    @Override
    public void setUserTextDisabled(long uid, boolean add) {
        OutletPackets.FlagPacket flagPacket = new OutletPackets.FlagPacket(uid, add, 3);
        getBrateVikSender().getPacketType(flagPacket);
        MLogger.info("ChannelLinkCoreImp", "subscribeChannelOnlineBC topSid:" + uid + ", subscribe:" + add);
    }

    @Override
    public void setMicStatus(long topSid, long subSid, int playerNum) {
        OutletPackets.PosPacket micordernPacket = new OutletPackets.PosPacket(subSid, 0, playerNum);
        // The sub id goes into the packet body and the top id is attached through setSid.
        micordernPacket.setSid(topSid);
        int resule = getBrateVikSender().getPacketType(micordernPacket);
        MLogger.info("ChannelLinkCoreImp", "requestChannelOnlineList result:" + resule + ", subSid:" + subSid + ", num:" + playerNum);
    }

    @Override
    public int getUserSeatIndex(long uid) {
        // Returns 0 when the map is null, empty or lacks the uid, so callers cannot tell a missing
        // uid from seat 0.
        int seatIndex = 0;
        if (onlineCountMap != null && onlineCountMap.size() > 0) {
            if (onlineCountMap.containsKey(uid)) {
                seatIndex = onlineCountMap.get(uid);
            }
        }
        return seatIndex;
    }

    @Override
    public TreeMap<Long, Integer> getOnlineCountMap() {
        // Returns the live map itself, which is null until it has been filled.
        return onlineCountMap;
    }

    private void requestChannelOnline(long topSid) {
        OutletPackets.ValueSetPacket valueSetPacket = new OutletPackets.ValueSetPacket(topSid, topSid);
        getBrateVikSender().getPacketType(valueSetPacket);
        MLogger.info("ChannelLinkCoreImp", "requestChannelOnline topSid = " + topSid);
    }

    /**
     * 获得频道在线人数
     */
    @Override
    public int getOnlineCount() {
        return onlineCount;
    }

    @Override
    public ChannelLoginUserPowerInfo getLoginUserPowerInfo() {
        return loginUserPower;
    }

    @Override
    public boolean isMicEnabledNow() {
        // Evaluated against the ids of the channel currently held.
        return loginUserPower.isChannelPOLICE(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }
}
