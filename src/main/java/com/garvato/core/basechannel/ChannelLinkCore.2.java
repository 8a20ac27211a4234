package com.garvato.core.basechannel;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.mobile.YYHandler;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager3;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.multikick.ChannelLinkMultiKickOffCaseInfo;
import com.garvato.core.basechannel.multikick.ChannelLinkMultiKickOffCaseManager;
import com.garvato.core.basechannel.multikick.MultiKickOffCase;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelInfo.ChannelMode;
import com.garvato.core.channel.ChannelInfo.ChannelType;
import com.garvato.core.channel.ChannelInfoUtils;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.IChannelVoiceClient;
import com.garvato.core.channel.OtherUserCurrentChannelKickoffInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.im.ImChannelCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.pluginsconfig.PluginConfigManager;
import com.garvato.core.profile.ChannelAccessCache;
import com.garvato.core.roleschangefeedback.RolesChangeFeedbackUtils;
import com.garvato.core.statistic.ChannelInfoStat;
import com.garvato.core.statistic.ChannelJoinStat;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;
import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.ContextEvent;
import com.bratevik.outlet.MicEvent;
import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.SessInfo;
import com.bratevik.outlet.SvcEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps the state of the current channel, its users, admins, mic queue and text and voice rights,
 * and reacts to SDK events through messageHandler.
 */
public class ChannelLinkCore extends AbstractBaseCore implements ExtendedChannelController {

    private MediaCore mediaHelper;
    private HashMap<String, String> extendInfo;
    private long lastTopASid;
    private long lastTopSid;
    private long lastSubSid;
    private ArrayList<Integer> channelRoleList;
    private TreeMap<Long, Integer> onlineCountMap;
    private boolean inMutiMic;
    private boolean isBlacklistLoaded;
    private HashMap<String, String> channelExtras;
    private boolean isLoginReady;
    private String bulliteTimestamp;
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private boolean initialized = false;
    /**
     * Cache of channel users by uid. The onUInfo paths write it only from mainHandler, and
     * onTuoRen clears it.
     */
    private LongSparseArray<ChannelUserInfo> channelUserInfoMap = new LongSparseArray<>();
    /**
     * Selects the kick handler and travels with the rejoin after a kick-and-move; a failed change
     * restores it from the current channel.
     */
    private String changeTemplateId = "0";
    /**
     * Uids that may not send text in the current subchannel, each at most once.
     */
    private ArrayList<Long> forbiddenUids = new ArrayList<>();
    /**
     * lastMsgTime and joinDelayMs drive the chat throttle in onChanText; a joinDelayMs of 0 turns
     * it off.
     */
    private long lastMsgTime = 0L;
    private long joinDelayMs = 0L;
    private ChannelState channelState;
    private ChannelInfo currentChannelInfo;
    private List<ChannelInfo> channelInfoList;
    private int onlineCount;
    private ChannelLoginUserPowerInfo loginUserPower;
    private ChannelAdminListInfo adminListInfo;
    private List<Long> adminUidList;
    /**
     * Each multi-mic uid mapped to itself, rebuilt from scratch on every multi-mic refresh.
     */
    private LongSparseArray<Long> loginUidMapA;
    /**
     * Maps a mic uid to getUidByIndex of the time from its last mic-turn event; cleared on a mic
     * clear and by onTuoRen.
     */
    private LongSparseArray<Long> loginUidMapB;

    /**
     * Handlers are bound by message id and run on the main looper. Those that post to
     * ScheduledTaskExecutor read currentChannelInfo when the task runs, not when the event
     * arrived.
     */
    private YYHandler messageHandler = new YYHandler(Looper.getMainLooper()) {

        @YYHandler.MessageHandler(message = 20001)
        public void onJoin(SessEvent.SessJoinRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onJoin et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onJoin] topAsid: " + et.parentSid
                    + " topSid: " + et.rootSid + " subSid: " + et.mSubSid + " isSuc: " + et.success + " errId: "
                    + et.errId);

            // With a network, the join stat is finished with the server's result. Without one, the
            // join, video and voice stats are stopped, so an offline failure is not recorded as a
            // join result.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).finish(et.success, et.errId);
            } else {
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
            }

            // A join counts as successful only when the success flag is set and errId is 200. Any
            // other combination releases resources and reports errId to listeners.
            if (et.success && et.errId == 200) {
                onJoinSuccess(et);
            } else {
                channelState = ChannelState.In_Channel;
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
                releaseChannelResources();
                notifyClients(IChannelLinkClient.class, "onRequestJoinChannelError", null, new CoreError(
                        CoreError.Domain.Channel, et.errId));
            }
        }

        @YYHandler.MessageHandler(message = 30004)
        public void onJoinChannelTimeout(ContextEvent.ContextMessage et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onJoinChannelTimeout et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp",
                    "[ChannelLinkCoreImp Response] => [onJoinChannelTimeout] onTimeout et.context = " + et.context);

            String action = et.context;
            // Only the "app_join" context is handled; timeouts for any other context are logged
            // and ignored.
            if (action.equals("app_join")) {
                MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onJoinChannelTimeout] onTimeout");
                // The same 1002 code finishes all three stats and is reported in the CoreError, so
                // stats and listeners agree.
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).finish(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).finish(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).finish(false, 1002);

                channelState = ChannelState.In_Channel;
                releaseChannelResources();
                initialized = false;
                notifyClients(IChannelLinkClient.class, "onRequestJoinChannelTimeout", null,
                        new CoreError(CoreError.Domain.Channel, 1002));
            }
        }

        @YYHandler.MessageHandler(message = 20039)
        public void onChangeFolder(SessEvent.ChangeFolderRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "ETChangeFolderRes et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onChangeFolder] " + et.toString()
                    + " topsid = " + et.getTopSid() + " subsid = " + et.mSid);
            // initialized is reset whatever the result code is.
            initialized = false;
            if (et.resCode == 200) {
                // On success, channelExtras becomes extendInfo, which is what the kick-and-move
                // path passes to joinChannel.
                extendInfo = channelExtras;
                onChangefolderSuccess(et);
            } else {
                // On failure, changeTemplateId goes back to the current channel's templateid,
                // which is also what selects the kick handlers.
                changeTemplateId = currentChannelInfo.templateid;
                notifyClients(IChannelLinkClient.class, "onChangeChannelError", et.getTopSid(),
                        et.mSid, currentChannelInfo,
                        new CoreError(CoreError.Domain.Channel, et.resCode));
            }
        }

        @YYHandler.MessageHandler(message = 20014)
        public void onTuoRen(SessEvent.TuoRenRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onTuoRen et=null");
                return;
            }
            // All per-subchannel state is torn down before anything is requested for the new
            // subchannel, so replies to the requests below land in empty collections.
            channelState = ChannelState.In_Channel;
            destroyMicMedia();
            startRetry();
            channelUserInfoMap.clear();
            loginUserPower.reset();
            adminListInfo.clear();
            initialized = false;
            adminUidList.clear();
            loginUidMapA.clear();
            loginUidMapB.clear();
            if (getMediaHelper() != null) {
                mediaHelper.destroy();
            }
            removeAllCallbacks();
            isLoginReady = false;
            clearMicCardList();
            clearMicInfoList();
            cancelChannelInfoRetry();
            stopUserChatCtrlRetry();
            bulliteTimestamp = null;
            // The previous ids are saved before subSid is overwritten with the target extraSidB;
            // topSid and topASid do not change on this move.
            lastTopASid = currentChannelInfo.topASid;
            lastTopSid = currentChannelInfo.topSid;
            lastSubSid = currentChannelInfo.subSid;
            currentChannelInfo.subSid = et.extraSidB;
            currentChannelInfo.isControlMic = false;
            currentChannelInfo.isDisableMic = false;

            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onTuoRen] topSid = "
                    + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
            // This is fetched after subSid has been updated, so the cached app ids belong to the
            // new subchannel.
            channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(currentChannelInfo.topSid, currentChannelInfo.subSid);
            // enterChannelTime is kept in seconds, not milliseconds.
            currentChannelInfo.enterChannelTime = TimeUtils.MILLISECONDS.toSeconds(System.currentTimeMillis());
            requestChannelInfo();
            requestOfficialChannelBulletin();

            requestChannelOnline(currentChannelInfo.topSid);
            requestSubChannelAdmins();
            // Chat control is requested only for a logged-in user; anonymous users keep the reset
            // loginUserPower.
            if (CoreManager3.getAuthCore().isLogined())
                requestUserChatCtrl();

            MicInfoCore micInfoCore = CoreManager3.getCore(MicInfoCore.class);
            micInfoCore.updateChannel(currentChannelInfo.topSid, currentChannelInfo.subSid, Integer.MAX_VALUE);
            CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onChannelTuoRenChanged", currentChannelInfo);
        }

        @YYHandler.MessageHandler(message = 20015)
        public void onSubChInfo(SessEvent.SlotListRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChInfo et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onSubChInfo length = " + et.slots.length);

            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        StatTaskScheduler.getInstance().get(ChannelInfoStat.class).finish(true, 0);
                    } else {
                        StatTaskScheduler.getInstance().get(ChannelInfoStat.class).stop();
                    }

                    // parseChannelInfo writes into currentChannelInfo in place, so the old mode
                    // and type must be copied before the call. Every change check below compares
                    // against these copies, not against fresh reads.
                    ChannelMode oldChannelMode = currentChannelInfo.channelMode;
                    ChannelType oldChannelType = currentChannelInfo.channelType;
                    ChannelInfoUtils.parseChannelInfo(et.slots, currentChannelInfo);

                    if (currentChannelInfo.channelType != ChannelType.NULL_TYPE && oldChannelMode != currentChannelInfo.channelMode) {

                        // Free-mode stats are recorded only when the mode changed and a type is
                        // set.
                        if (currentChannelInfo.channelMode == ChannelMode.Free_Mode) {
                            CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "FreeSchemaIn");
                            CoreManager.getCore(StatisticApi.class).setSourceName("FreeSchemaTime");
                        }

                    }

                    boolean channelModeChange = oldChannelMode != currentChannelInfo.channelMode;

                    // The full mic reset runs only when both the old and the new type are set. The
                    // first parse after a join, where the old type is still NULL_TYPE, can change
                    // the mode without tearing down mic state or notifying a mode change.
                    if (channelModeChange && oldChannelType != ChannelType.NULL_TYPE && currentChannelInfo.channelType != ChannelType.NULL_TYPE) {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        destroyMicMedia();
                        // The mic retry is not started while a mobile live broadcast is running.
                        if (!CoreManager3.getCore(MobileLiveCore.class).isLiveBroadcasting())
                            startRetry();
                        clearMicInfoList();
                        requestChannelOnline(currentChannelInfo.topSid);
                        CoreManager3.getCore(MicInfoCore.class).updateChannel(currentChannelInfo.topSid, currentChannelInfo.subSid, Integer.MAX_VALUE);
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelModeChange channelMode = " + oldChannelMode + " channelMode = " + currentChannelInfo.channelMode);
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onChannelChannelModeChange", currentChannelInfo, oldChannelType, currentChannelInfo.channelType);
                    }

                    boolean channelTypeChange = currentChannelInfo.channelType != oldChannelType;
                    // A type change is reported only when a type was already set before; the first
                    // type after a join is not reported here.
                    if (channelTypeChange && oldChannelType != ChannelType.NULL_TYPE) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelTypeChange oldChannelType = " + oldChannelType + " newChannelType = " + currentChannelInfo.channelType);
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onCurrentChannelTypeChange", currentChannelInfo, oldChannelType, currentChannelInfo.channelType);
                    }

                    // This runs when the previous parse had no type, the mode was MicQueue_Mode,
                    // and this parse brings a type. Only here is the channel name pushed to
                    // ImChannelCore, queryCurrentChannelInfo sent and the visit recorded. Failures
                    // in either step are logged and do not stop the updateCurrentChannelInfo
                    // notification at the end.
                    if (oldChannelType == ChannelType.NULL_TYPE && oldChannelMode == ChannelMode.MicQueue_Mode && currentChannelInfo.channelType != ChannelType.NULL_TYPE) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelTypeChange  is this one");
                        try {
                            if (currentChannelInfo != null && currentChannelInfo.channelName != null && currentChannelInfo.channelName.length() >= 0) {
                                CoreManager3.getCore(ImChannelCore.class).updateMyChannelInfo(currentChannelInfo.topSid, currentChannelInfo.channelName, "", "");
                            } else {
                                CoreManager3.getCore(ImChannelCore.class).updateMyChannelInfo(currentChannelInfo.topSid, "", "", "");
                            }
                        } catch (Throwable e) {
                            MLogger.error(this, e);
                        }
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "queryCurrentChannelInfo", currentChannelInfo);

                        try {
                            // The visit is recorded only when changeTemplateId is not "3" and
                            // topSid lies below PluginConfigManager's range begin. The record call
                            // itself is posted to mainHandler rather than made from this executor
                            // task.
                            if (!"3".equals(changeTemplateId) && currentChannelInfo.channelType != ChannelType.NULL_TYPE
                                    && currentChannelInfo.topSid < PluginConfigManager.getInstance().getChannelRangeBegin()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChannelAccessCache.getInstance().recordAccess(currentChannelInfo);//最近频道访问.
                                    }
                                });
                            }
                        } catch (Throwable e) {
                            MLogger.error(this, e);
                        }
                    }
                    CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", currentChannelInfo);
                }
            }, 0);
        }

        @YYHandler.MessageHandler(message = 20011)
        public void onChannelInfo(SessEvent.SlotListRes2 et2) {
            if (et2 == null) {
                MLogger.info("ChannelLinkCoreImp", "onChannelInfo et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "onChannelInfo  channelState = " + String.valueOf(channelState));

            // Channel lists that arrive outside In_Channel are ignored.
            if (channelState == ChannelState.In_Channel) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The list is rebuilt from scratch on every event: clear, add top
                        // channels, add subchannels, then sort, so the sort sees both groups.
                        channelInfoList.clear();
                        ChannelInfoUtils.editTopChannels(et2.slots, currentChannelInfo, channelInfoList);
                        ChannelInfoUtils.editSubChannels(et2.slots, currentChannelInfo, channelInfoList);
                        ChannelInfoUtils.sortChannelList(channelInfoList);
                        ChannelInfo nowChannelInfo = ChannelInfoUtils.updateChannelInfo(currentChannelInfo, channelInfoList);
                        // updateChannelInfo can return null; then only the list notification goes
                        // out.
                        if (nowChannelInfo != null) {
                            CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", nowChannelInfo);
                        }
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", channelInfoList, null);
                    }
                }, 0);
            }
        }

        /**
         * 聊天.
         * @param et
         */
        @YYHandler.MessageHandler(message = 20003)
        public void onChanText(SessEvent.ChatMessage et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChanText etSessOnText=null");
                return;
            }
            long sid = et.sid;
            // Messages for any other subSid are only logged. The own user's messages only confirm
            // sending and skip the throttle below.
            if (sid == currentChannelInfo.subSid) {
                ChannelChatMessageInfo chatMessageInfo = parseChatMessage(et);
                if (CoreManager3.getAuthCore().isLogined() && et.uid == CoreManager3.getAuthCore().getUserId()) {
                    notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
                } else {
                    long currentTime = System.currentTimeMillis();
                    // This throttles other users' messages. A message is dropped when it arrives
                    // less than joinDelayMs after the last one shown. Example: with joinDelayMs
                    // 500 and lastMsgTime 1000, a message at 1300 is dropped, and one at 1600 is
                    // shown and becomes the new lastMsgTime. With joinDelayMs 0 nothing is
                    // dropped. A clock that has moved back before lastMsgTime also lets the
                    // message through. Dropped messages do not move lastMsgTime.
                    if (!((currentTime - lastMsgTime < joinDelayMs) && (lastMsgTime <= currentTime))) {
                        lastMsgTime = currentTime;
                        notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", chatMessageInfo);
                    } else {
                        MLogger.info("ChannelLinkCoreImp", "onChanText interval too short, thrown away uid " + chatMessageInfo.uid + " text " + chatMessageInfo.text);
                    }
                }
            } else {
                MLogger.warn("ChannelLinkCoreImp", "onChanText message sid " + sid + "and channel subSid  " + currentChannelInfo.subSid + " are different");
            }

        }

        @YYHandler.MessageHandler(message = 20030)
        public void onChatSendMessageFeedback(SessEvent.SessionNotify et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChatSendMessageFeedback et=null");
                return;
            }

            // Any failure while parsing or notifying is logged, and the event is dropped.
            try {
                MLogger.info("ChannelLinkCoreImp", "[onChatSendMessageFeedback] : et.sid = " + et.sid + " currentChannelInfo.subSid = " + currentChannelInfo.subSid + " et.topSid = " + et.topSid +
                        " currentChannelInfo.topSid = " + currentChannelInfo.topSid + " et.reason = " + et.reason + " et.UINFO_INVALID_STR =  et.uid = " + et.uid + " ICoreManagerBase.getAuthCore().getUserId() " + CoreManager3.getAuthCore().getUserId());

                ChatSendFeedbackInfo chatSendFeedbackInfo = parseChatSendFeedback(et);
                notifyClients(IChannelLinkClient.class, "onCurrentChatSendMessageFeedbackTips", chatSendFeedbackInfo);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }

        }

        @YYHandler.MessageHandler(message = 20018)
        public void onCurrentMultiKickNotify(SessEvent.UidSidRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKickNotify kickNtf=null");
                return;
            }

            String reason = new String(et.payload);

            MLogger.info("ChannelLinkCoreImp", " onCurrentMultiKickNotify reason = " + reason);

            // The kick handler is chosen from changeTemplateId; when no handler exists for that
            // type, the event is dropped. The reason is decoded with the platform default charset.
            MultiKickOffCase multiKickOffCase = ChannelLinkMultiKickOffCaseManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(changeTemplateId));
            if (multiKickOffCase != null) {
                ChannelLinkMultiKickOffCaseInfo channelLinkMultiKickOffCaseInfo = new ChannelLinkMultiKickOffCaseInfo();
                ChannelReasonInfo channelReasonInfo = new ChannelReasonInfo();
                channelReasonInfo.reason = reason;
                channelLinkMultiKickOffCaseInfo.object = channelReasonInfo;
                multiKickOffCase.handle(channelLinkMultiKickOffCaseInfo);
            }
        }

        @YYHandler.MessageHandler(message = 20017)
        public void onMultiKick(SessEvent.SidBytesRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKick kick=null");
                return;
            }
            MultiKickOffCase multiKickOffCase = ChannelLinkMultiKickOffCaseManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(changeTemplateId));
            if (multiKickOffCase != null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKick kick = " + et);
                ChannelLinkMultiKickOffCaseInfo channelLinkMultiKickOffCaseInfo = new ChannelLinkMultiKickOffCaseInfo();
                channelLinkMultiKickOffCaseInfo.object = parseMultiKick(et);
                multiKickOffCase.handle(channelLinkMultiKickOffCaseInfo);
            }
        }

        @YYHandler.MessageHandler(message = 20016)
        public void onETSessKickoff(SessEvent.KickRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onETSessKickoff et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onETSessKickoff uid " + et.uid + " topSid " + et.getTopSid() + " sid " + et.sid + " amdin " + et.extraSidA + " toCh " + et.extraSidB + " reason " + new String(et.reasonBytes) + " et.kickType " + et.kickType + " et.secs " + et.extraCount);

            // The event is for this user when it names the logged-in uid or, when not logged in,
            // the anonymous uid.
            if ((CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getUserId() == et.uid) ||
                    (!CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getAnoymousUid() == et.uid)
                    ) {

                MLogger.info("ChannelLinkCoreImp", "onETSessKickoff user uid " + et.uid + " topSid " + et.getTopSid() + " sid " + et.sid + " amdin " + et.extraSidA + " toCh " + et.extraSidB + " reason " + new String(et.reasonBytes) + " et.kickType " + et.kickType + " et.secs " + et.extraCount);

                // An extraSidB of 0 or -1 means there is no target subchannel: resources are
                // released and the kick is reported. Any other value moves the user by rejoining
                // that subchannel under the current topSid (the event's own when the current one
                // is 0), keeping changeTemplateId and extendInfo.
                if (et.extraSidB != 0 && et.extraSidB != -1L) {
                    long topSid = currentChannelInfo.topSid == 0 ? et.getTopSid() : currentChannelInfo.topSid;
                    long subSid = et.extraSidB;
                    releaseChannelResources();
                    joinChannel(topSid, subSid, "", changeTemplateId, "", extendInfo);
                } else {
                    releaseChannelResources();
                    KickoffInfo kickoffInfo = parseKickoffInfo(et);
                    notifyClients(IChannelLinkClient.class, "onCurrentChannelKickoff", kickoffInfo);
                }
            } else {
                // Kicks of other users are reported only for kickType 1, 2 or 3; all other types
                // are only logged.
                if (et.kickType == 3 || et.kickType == 1 || et.kickType == 2) {  //其他人被踢
                    if ((CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getUserId() != et.uid) ||
                            (!CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getAnoymousUid() != et.uid)) {
                        OtherUserCurrentChannelKickoffInfo otherUserCurrentChannelKickoffInfo = new OtherUserCurrentChannelKickoffInfo();
                        otherUserCurrentChannelKickoffInfo.uid = et.uid;
                        otherUserCurrentChannelKickoffInfo.mAdmin = et.extraSidA;
                        otherUserCurrentChannelKickoffInfo.secs = et.extraCount;
                        otherUserCurrentChannelKickoffInfo.reason = new String(et.reasonBytes);
                        otherUserCurrentChannelKickoffInfo.toSubSid = et.extraSidB;
                        otherUserCurrentChannelKickoffInfo.kickType = et.kickType;
                        MLogger.info("ChannelLinkCoreImp", "onETSessKickoff otherUserCurrentChannelKickoffInfo " + otherUserCurrentChannelKickoffInfo);
                        notifyClients(IChannelLinkClient.class, "onOtherUserCurrentChannelKickoff", otherUserCurrentChannelKickoffInfo);
                    }
                }
            }
        }

        @YYHandler.MessageHandler(message = 20050)
        public void onKickoffSubChannel(SessEvent.AdminRes2 et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onKickoffSubChannel et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onKickoffSubChannel mBeKicked " + et.extraSidB + " topSid " + et.mTopSid + " subSid" + et.extraSidC + " mAdmin " + et.mAdmin + " toSubSid " + et.extraSidA + " reason " + new String(et.payload) + " et.secs " + et.codeA);

            // In this event extraSidB holds the kicked uid and extraSidA the target subSid, as the
            // log line shows. Kicks of the own user are ignored here, and kickType 0 marks this
            // source to listeners.
            if ((CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getUserId() != et.extraSidB) ||
                    (!CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getAnoymousUid() != et.extraSidB)) {
                OtherUserCurrentChannelKickoffInfo otherUserCurrentChannelKickoffInfo = new OtherUserCurrentChannelKickoffInfo();
                otherUserCurrentChannelKickoffInfo.uid = et.extraSidB;
                otherUserCurrentChannelKickoffInfo.mAdmin = et.mAdmin;
                otherUserCurrentChannelKickoffInfo.secs = et.codeA;
                otherUserCurrentChannelKickoffInfo.reason = new String(et.payload);
                otherUserCurrentChannelKickoffInfo.toSubSid = et.extraSidA;
                otherUserCurrentChannelKickoffInfo.kickType = 0;
                MLogger.info("ChannelLinkCoreImp", "onKickoffSubChannel otherUserCurrentChannelKickoffInfo " + otherUserCurrentChannelKickoffInfo);
                notifyClients(IChannelLinkClient.class, "onOtherUserCurrentChannelKickoff", otherUserCurrentChannelKickoffInfo);
            }

        }

        @YYHandler.MessageHandler(message = 20006)
        public void onLineStat(final SessEvent.OnlineCountAck et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onLineStat et=null");
                return;
            }

            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (et.success) {
                        onlineCount = et.extraInt;
                        // Counts are merged into the existing map, so subchannels missing from
                        // this reply keep their last value.
                        onlineCountMap = ChannelInfoUtils.mergeTreeMaps(onlineCountMap, et.sidOnlineCounts);
                        if (onlineCountMap != null) {
                            // A subchannel without an entry in the map shows 0.
                            currentChannelInfo.onlineCount = onlineCountMap.get(currentChannelInfo.subSid) != null ? onlineCountMap.get(currentChannelInfo.subSid) : 0;

                            // Only the first successful count after each reset schedules
                            // onlineCountTask, 50 ms later; onTuoRen sets isLoginReady back to
                            // false. removeCallbacks first keeps at most one pending run.
                            if (!isLoginReady) {
                                isLoginReady = true;
                                mainHandler.removeCallbacks(onlineCountTask);
                                mainHandler.postDelayed(onlineCountTask, 50);
                            }
                        } else {
                            MLogger.error("ChannelLinkCoreImp", "[onLineStat] et.mSuccess =" + et.success + " et.mErrId = " + et.errId);
                        }
                    }

                }
            }, 0);

        }

        /**
         * 该接口用于查询用户禁言等状态
         *
         * @param et
         */
        @YYHandler.MessageHandler(message = 20040)
        public void onUserChatCtrl(SessEvent.BoolFlagsRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUserChatCtrl et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onUserChatCtrl mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mDisableAllText = " + et.flagA + " mDisableText = " + et.flagD + " mDisableVisitorText = " + et.flagB + " mDisableVoice = " + et.flagC);

            // loginUserPower and the channel-wide text flags change only for the own uid in the
            // current channel.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && CoreManager3.getAuthCore().isLogined() && et.mUid == CoreManager3.getAuthCore().getUserId()) {
                loginUserPower.topSid = et.mTopSid;
                loginUserPower.subSid = et.mSubSid;
                loginUserPower.userId = et.mUid;
                loginUserPower.disableText = et.flagD;
                loginUserPower.disableVoice = et.flagC;
                loginUserPower.inSpeakableList = et.flagE;
                currentChannelInfo.disableAllText = et.flagA;
                currentChannelInfo.disableVisitorText = et.flagB;
                MLogger.info("ChannelLinkCoreImp", "onUserChatCtrl currentChannelLoginUserPowerInfo = " + String.valueOf(loginUserPower));
            }

            // forbiddenUids follows flagD for any uid in the current channel; the contains checks
            // keep each uid in it at most once.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && forbiddenUids != null) {
                if (!et.flagD && forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.remove(Long.valueOf(et.mUid));
                } else if (et.flagD && !forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.add(Long.valueOf(et.mUid));
                }
            }

            // Listeners are told about every uid, with the top and sub ids taken from
            // loginUserPower rather than from the event.
            notifyClients(IChannelLinkClient.class, "onRequestUserChatCtrl", loginUserPower.topSid, loginUserPower.subSid, et.mUid, et.flagD, et.flagC);
        }

        /**
         * 处理禁文字和禁语音的广播协议
         *
         * @param et
         */
        @YYHandler.MessageHandler(message = 20041)
        public void onDisableVoiceText(SessEvent.TextMsgNotify et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mAdmin =" + et.mAdmin + " mType = " + et.mType + " mDisable = " + et.disabled);

            // mType 1 is text, 0 is voice
            if (et.mType == 1 &&
                    et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && forbiddenUids != null) {
                if (!et.disabled && forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.remove(Long.valueOf(et.mUid));
                } else if (et.disabled && !forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.add(Long.valueOf(et.mUid));
                }
            }

            // Every event reaches listeners before the own user's state is updated below.
            notifyClients(IChannelLinkClient.class, "onForbiddenUserText", et.mTopSid, et.mSubSid, et.mUid, et.disabled, et.mType, et.mAdmin);
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && CoreManager3.getAuthCore().isLogined() && et.mUid == CoreManager3.getAuthCore().getUserId()) {
                loginUserPower.topSid = et.mTopSid;
                loginUserPower.subSid = et.mSubSid;
                loginUserPower.userId = et.mUid;
                // A voice change goes to IChannelVoiceClient, a text change to IChannelLinkClient;
                // other mType values only update the ids.
                if (et.mType == 0) {
                    loginUserPower.disableVoice = et.disabled;
                    notifyClients(IChannelVoiceClient.class, "disableVoice", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, loginUserPower.disableVoice);
                }

                else if (et.mType == 1) {
                    loginUserPower.disableText = et.disabled;
                    notifyClients(IChannelLinkClient.class, "onDisableText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, loginUserPower.disableText);
                }

                MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mAdmin =" + et.mAdmin + "  currentChannelLoginUserPowerInfo.disableVoice = " + loginUserPower.disableVoice + " currentChannelLoginUserPowerInfo.disableText = " + loginUserPower.disableText);
            }
        }

        @YYHandler.MessageHandler(message = 20042)
        public void onSetChannelText(SessEvent.StatusRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSetChannelText et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onSetChannelText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " mStatus = " + et.mStatus);

            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid) {
                loginUserPower.topSid = et.mTopSid;
                loginUserPower.subSid = et.mSubSid;
                loginUserPower.userId = CoreManager3.getAuthCore().getUserId();
                // 1: open, 2: all muted, 3: visitors muted
                if (et.mStatus == 1) {
                    currentChannelInfo.disableAllText = false;
                    currentChannelInfo.disableVisitorText = false;
                    notifyClients(IChannelLinkClient.class, "onDisableAllText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, currentChannelInfo.disableAllText);
                } else if (et.mStatus == 2) {
                    currentChannelInfo.disableAllText = true;
                    notifyClients(IChannelLinkClient.class, "onDisableAllText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, currentChannelInfo.disableAllText);
                } else if (et.mStatus == 3) {
                    // Status 3 changes the flags without notifying listeners, and status 2 leaves
                    // disableVisitorText as it was.
                    currentChannelInfo.disableAllText = false;
                    currentChannelInfo.disableVisitorText = true;
                }
                MLogger.info("ChannelLinkCoreImp", "onSetChannelText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " currentChannelInfo.disableAllText = " + currentChannelInfo.disableAllText);
            }
        }

        @YYHandler.MessageHandler(message = 20043)
        public void onSetUserSpeakable(SessEvent.AdminFlagRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSetUserSpeakable et=null");
                return;
            }

            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid) {
                // For the own uid in the list, disableVoice becomes the inverse of enabled. No
                // listener is notified.
                for (int i = 0; i < et.sidArray.length; i++) {
                    if (CoreManager3.getAuthCore().isLogined() && CoreManager3.getAuthCore().getUserId() == et.sidArray[i]) {
                        loginUserPower.userId = CoreManager3.getAuthCore().getUserId();
                        loginUserPower.topSid = et.mTopSid;
                        loginUserPower.subSid = et.mSubSid;
                        loginUserPower.disableVoice = !et.enabled;
                        //指定禁止或打开哪些人的发言权。
                        MLogger.info("ChannelLinkCoreImp", "onSetUserSpeakable mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " currentChannelLoginUserPowerInfo = " + loginUserPower.disableVoice);
                    }
                }
            }
        }

        @YYHandler.MessageHandler(message = 20045)
        public void onChannelRolers(SessEvent.SubSidListRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChannelRolers et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "ETSessChannelRolers mTopSid =" + et.mTopSid + " mUid = " + et.mUid + " mRolers.size = " + et.entries.size());
            if (et.mTopSid == currentChannelInfo.topSid && CoreManager3.getAuthCore().isLogined() && et.mUid == CoreManager3.getAuthCore().getUserId()) {
                loginUserPower.topSid = et.mTopSid;
                // Entries are merged into channelRolerMap, so roles for subSids missing from this
                // reply keep their earlier values.
                for (SessEvent.SubSidEntry item : et.entries) {
                    MLogger.info("ChannelLinkCoreImp", "ETSessChannelRolers mSubSid = " + item.mSubSid + " mUid = " + et.mUid + " mRoler = " + item.kind);
                    loginUserPower.channelRolerMap.put(item.mSubSid, item.kind);
                }

                // setChannelFlag runs only when the merged roles make the user admin of the
                // current subchannel.
                if (loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                    setChannelFlag(currentChannelInfo.topSid, CoreManager3.getCore(IAuthCore.class).getUserId());
                }

                notifyClients(IChannelLinkClient.class, "onChannelCurrentLoginRolers", currentChannelInfo, loginUserPower, true);
            }

        }

        @YYHandler.MessageHandler(message = 20044)
        public void onUpdateChanelMember(SessEvent.AdminChangeRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "ETSessUpdateChanelMember mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " mUid = " + et.mUid + " mRoler = " + et.opArg + " mOp = " + et.opCode);

            if (et.mTopSid == currentChannelInfo.topSid) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember currentChannelInfo.subSid = " + currentChannelInfo.subSid + " mSubSid = " + et.mSubSid + " otherUid = " + et.mUid + " mRoler = " + et.opArg);
                // A change to the own role updates loginUserPower for the event's subSid and is
                // reported even when that is not the current subSid. setChannelFlag runs only if
                // the user ends up admin of the current channel.
                if (CoreManager3.getAuthCore().isLogined() && et.mUid == CoreManager3.getAuthCore().getUserId()) {
                    MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember mSubSid = " + et.mSubSid + " authCore = " + et.mUid + " mRoler = " + et.opArg);
                    loginUserPower.topSid = et.mTopSid;
                    loginUserPower.channelRolerMap.put(et.mSubSid, et.opArg);
                    if (loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                        setChannelFlag(currentChannelInfo.topSid, CoreManager3.getCore(IAuthCore.class).getUserId());
                    }
                    notifyClients(IChannelLinkClient.class, "onChannelCurrentLoginRolers", currentChannelInfo, loginUserPower, false);
                }

                AdminInfo adminInfo;
                // Here a role below 150 counts as non-admin, and 150 or above as admin;
                // onPushChannelAdmin uses the same threshold.
                if (et.opArg < 150) {
                    if (adminListInfo.channelAdminList.contains(et.mUid)) {
                        // Long.valueOf makes this call List.remove(Object), so the element is
                        // removed rather than a position.
                        adminListInfo.channelAdminList.remove(Long.valueOf(et.mUid));
                    }
                    // A demoted admin's entry gets the old role in preRole, the new role and
                    // isChange, and is then dropped from channelAdminMap. Listeners hear of it
                    // only if name and gender were already known.
                    if (adminListInfo.channelAdminMap.indexOfKey(et.mUid) >= 0) {// 以前是管理员现在不是
                        adminInfo = adminListInfo.channelAdminMap.get(et.mUid);
                        adminInfo.preRole = adminInfo.role;
                        adminInfo.role = et.opArg;
                        adminInfo.isChange = true;
                        MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember adminInfo " + adminInfo);
                        adminListInfo.channelAdminMap.remove(et.mUid);
                        if (adminInfo.updateRoleNameAndGender && adminInfo.isChange) {
                            notifyClients(IChannelLinkClient.class, "onChannelRolesChange", et.mUid, adminInfo, false);
                        }
                    }
                } else {// 现在是管理员
                    if (!adminListInfo.channelAdminList.contains(et.mUid)) {
                        adminListInfo.channelAdminList.add(Long.valueOf(et.mUid));
                    }
                    // For roles below 200, whether an admin entry is written depends on
                    // channelOrderType(). Type 0 never writes one. Type 1 writes one only when
                    // et.mSubSid is the current subSid. Type 2 writes one only when it is a
                    // different subSid. Any other type always writes one. Roles of 200 and above
                    // skip all three checks. Example: opArg 150 with order type 1 is applied for
                    // the current subSid and skipped for another subSid, although the uid has
                    // already been added to channelAdminList just above.
                    if ((et.opArg >= 200 || currentChannelInfo.channelOrderType() != 0)
                            && (et.opArg >= 200 || et.mSubSid == currentChannelInfo.subSid
                            || currentChannelInfo.channelOrderType() != 1)
                            && (et.opArg >= 200 || et.mSubSid != currentChannelInfo.subSid
                            || currentChannelInfo.channelOrderType() != 2)) {
                        if (adminListInfo.channelAdminMap.indexOfKey(et.mUid) >= 0) { // 原来是管理员
                            adminInfo = adminListInfo.channelAdminMap.get(et.mUid);
                        } else {
                            adminInfo = new AdminInfo();
                        }
                        adminInfo.uid = et.mUid;
                        // Nothing changes when the role is the same. bigger is true only when the
                        // new role is higher than the old one.
                        if (adminInfo.role != et.opArg) {// 权限不一样需要改变
                            MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember adminInfo " + adminInfo);
                            if (adminInfo.updateRoleNameAndGender) {
                                boolean bigger = false;
                                if (adminInfo.role < et.opArg) {
                                    bigger = true;
                                }
                                adminInfo.preRole = adminInfo.role;
                                adminInfo.role = et.opArg;
                                adminInfo.isChange = false;
                                adminListInfo.channelAdminMap.put(et.mUid, adminInfo);
                                notifyClients(IChannelLinkClient.class, "onChannelRolesChange", et.mUid, adminInfo, bigger);
                            } else {
                                // Without a cached name, the entry is stored with preRole 0 and
                                // isChange set, and muteUser is called. When user info for this
                                // uid arrives, onUInfo fills in name and gender and sends
                                // onChannelRolesChange for the entry.
                                ChannelUserInfo channelUserInfo = getChannelUserInfo(et.mUid);
                                if (channelUserInfo != null && !TextUtils.isEmpty(channelUserInfo.name)) {
                                    boolean bigger = false;
                                    if (adminInfo.role < et.opArg) {
                                        bigger = true;
                                    }
                                    adminInfo.preRole = adminInfo.role;
                                    adminInfo.role = et.opArg;
                                    adminInfo.userName = channelUserInfo.name;
                                    adminInfo.gender = channelUserInfo.gender;
                                    adminInfo.updateRoleNameAndGender = true;
                                    adminInfo.isChange = false;
                                    adminListInfo.channelAdminMap.put(et.mUid, adminInfo);
                                    notifyClients(IChannelLinkClient.class, "onChannelRolesChange", et.mUid, adminInfo, bigger);
                                } else {
                                    adminInfo.role = et.opArg;
                                    adminInfo.preRole = 0;
                                    adminInfo.updateRoleNameAndGender = false;
                                    adminInfo.isChange = true;
                                    adminListInfo.channelAdminMap.put(et.mUid, adminInfo);
                                    muteUser(et.mUid); // 更新一下不然头像不能更新，个性签名，等级
                                }
                            }
                        }
                    }
                }
            }
        }

        @YYHandler.MessageHandler(message = 20057)
        public void onPushChannelAdmin(SessEvent.PushChannelAdminRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onPushChannelAdmin et=null");
                return;
            }
            try {
                MLogger.verbose("ChannelLinkCoreImp", "onPushChannelAdmin updates size = " + et.groups.length + " remove = " + Arrays
                        .toString(et.sidArray));
                for (SessEvent.ResAttrs attrs : et.groups) {
                    long uid = attrs.getUid();
                    int gender = attrs.getIntAttr(3);
                    byte[] bname = attrs.getByteAttr(100);
                    // new String(bytes) decodes with the platform default charset.
                    String name = new String(bname);
                    if (et.nestedMap != null) {
                        TreeMap<Long, Integer> treeMap = et.nestedMap.get(uid);
                        if (treeMap != null && treeMap.size() > 0) {
                            int role;
                            // Same precedence as in onUInfo: subSid, then parentSid, then topSid.
                            // A user with none of them gets role 0, which falls below 150 and
                            // removes the uid from both admin collections.
                            if (treeMap.containsKey(currentChannelInfo.subSid)) {
                                role = treeMap.get(currentChannelInfo.subSid);
                            } else if (treeMap.containsKey(currentChannelInfo.parentSid)) {
                                role = treeMap.get(currentChannelInfo.parentSid);
                            } else if (treeMap.containsKey(currentChannelInfo.topSid)) {
                                role = treeMap.get(currentChannelInfo.topSid);
                            } else {
                                role = 0;
                            }

                            if (role >= 150) {// 管理
                                if (!adminListInfo.channelAdminList.contains(uid)) {
                                    adminListInfo.channelAdminList.add(Long.valueOf(uid));
                                }

                                // For order type 2, an admin below 200 whose role comes from the
                                // current subSid but not from parentSid is removed from
                                // channelAdminMap and processing of this event stops here. The uid
                                // stays in channelAdminList.
                                if (role < 200 && currentChannelInfo.channelOrderType() == 2) {
                                    if (treeMap.containsKey(currentChannelInfo.subSid) && !treeMap.containsKey
                                            (currentChannelInfo.parentSid)) {
                                        adminListInfo.channelAdminMap.remove(uid);
                                        return;
                                    }
                                }

                                AdminInfo adminInfo;
                                if (adminListInfo.channelAdminMap.indexOfKey(uid) >= 0) { // 原来是管理员
                                    adminInfo = adminListInfo.channelAdminMap.get(uid);
                                } else {
                                    adminInfo = new AdminInfo();
                                }
                                // An unchanged role ends the handler at this point.
                                if (adminInfo.role == role) {
                                    MLogger.verbose("ChannelLinkCoreImp", "onPushChannelAdmin update return");
                                    return;
                                }
                                adminInfo.role = role;
                                adminInfo.uid = uid;

                                // A gender of -1 and an empty name are both treated as unknown.
                                // The pushed value is used first, then the cached user. needUpdate
                                // records that neither source had the value.
                                boolean needUpdate = false;
                                //性别
                                if (adminInfo.gender == -1) {
                                    if (gender == -1) {
                                        ChannelUserInfo channelUserInfo = getChannelUserInfo(uid);
                                        if (channelUserInfo != null) {
                                            adminInfo.gender = channelUserInfo.gender;
                                        } else {
                                            needUpdate = true;
                                        }
                                    } else {
                                        adminInfo.gender = gender;
                                    }
                                }

                                //昵称
                                if (TextUtils.isEmpty(adminInfo.userName)) {
                                    if (TextUtils.isEmpty(name)) {
                                        ChannelUserInfo channelUserInfo = getChannelUserInfo(uid);
                                        if (channelUserInfo != null && !TextUtils.isEmpty(channelUserInfo.name)) {
                                            adminInfo.userName = channelUserInfo.name;
                                        } else {
                                            needUpdate = true;
                                        }
                                    } else {
                                        adminInfo.userName = name;
                                    }
                                }

                                // updateRoleNameAndGender becomes true only once both name and
                                // gender are known; nothing in this handler sets it back to false.
                                if (!TextUtils.isEmpty(adminInfo.userName) && adminInfo.gender != -1) {
                                    adminInfo.updateRoleNameAndGender = true;
                                }

                                adminInfo.isChange = false;
                                adminListInfo.channelAdminMap.put(uid, adminInfo);
                                // Because && binds tighter than ||, this reads as role < 200 ||
                                // (needUpdate && !adminInfo.updateRoleNameAndGender). Every admin
                                // below 200 is refreshed through muteUser. An admin at 200 or
                                // above is refreshed only when the name or gender could be taken
                                // from neither the push nor the cache.
                                if (role < 200 || needUpdate && !adminInfo.updateRoleNameAndGender) {
                                    muteUser(uid);
                                    //更新头像等资料.
                                }
                            } else {
                                if (adminListInfo.channelAdminMap.indexOfKey(uid) >= 0) {
                                    adminListInfo.channelAdminMap.remove(uid);
                                }
                                if (adminListInfo.channelAdminList.contains(uid)) {
                                    adminListInfo.channelAdminList.remove(Long.valueOf(uid));
                                }
                            }
                        }
                    }
                }

                // 干掉动态权限之前的
                for (long uid : et.sidArray) {
                    if (adminListInfo.channelAdminMap.indexOfKey(uid) >= 0) { // 原来是管理员
                        adminListInfo.channelAdminMap.remove(uid);
                    }
                    if (adminListInfo.channelAdminList.contains(uid)) {
                        adminListInfo.channelAdminList.remove(Long.valueOf(uid));
                    }
                }

            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }

        @YYHandler.MessageHandler(message = 20058)
        public void onSubChAdminList(SessEvent.TopSidMapRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChAdminList et=null");
                return;
            }

            try {
                MLogger.info("ChannelLinkCoreImp", "onSubChAdminList topSid = " + et.topsid + " et.admin = " + (et.subSidMap == null ? 0 : et.subSidMap.size()));

                // A missing or empty map leaves every admin collection and isReqSuccess untouched.
                if (et.subSidMap == null || et.subSidMap.size() <= 0) {
                    return;
                }
                if (et.topsid == currentChannelInfo.topSid) {
                    // Only the admins of the current subSid are taken from the map; when it has no
                    // entry for that subSid, nothing changes.
                    long[] admins = et.subSidMap.get(currentChannelInfo.subSid);
                    if (admins != null) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChAdminList topSid = " + et.topsid + " subsid = " + currentChannelInfo.subSid + "  adminList = " + admins.length);
                        adminListInfo.isReqSuccess = true;
                        List<Long> temp = new ArrayList<>();
                        for (long admin : admins) {
                            // Uids already in channelAdminMap keep their entries, but every listed
                            // uid is added to channelAdminList, at most once.
                            if (adminListInfo.channelAdminMap.indexOfKey(admin) < 0) {
                                ChannelUserInfo channelUserInfo = getChannelUserInfo(admin);
                                AdminInfo adminInfo = new AdminInfo();
                                adminInfo.uid = admin;
                                adminInfo.isChange = false;
                                if (channelUserInfo != null) {// 有用户信息
                                    adminInfo.uid = channelUserInfo.userId;
                                    adminInfo.gender = channelUserInfo.gender;
                                    adminInfo.userName = channelUserInfo.name;
                                    adminInfo.updateRoleNameAndGender = true;
                                    adminInfo.role = channelUserInfo.channelRolerMap.get(currentChannelInfo.subSid);
                                    adminListInfo.channelAdminMap.put(admin, adminInfo);
                                } else {// 没用户信息、自己查比较靠谱不然角色对不上
                                    // Admins without cached user info are stored with default
                                    // fields and collected for the single setMicQueue call below.
                                    temp.add(Long.valueOf(admin));
                                    adminListInfo.channelAdminMap.put(admin, adminInfo);
                                }
                            }
                            if (!adminListInfo.channelAdminList.contains(admin)) {
                                adminListInfo.channelAdminList.add(Long.valueOf(admin));
                            }
                        }
                        setMicQueue(temp);//一次性查好了

                    }

                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }

        }

        @YYHandler.MessageHandler(message = 20002)
        public void onUpdateMaixu(MicEvent.BaseUserInfo et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateMaixu et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[micList] et.micEvtType() = " + et.getResCode() + " et.channel_id = " + et.infoKey + " currentChannelInfo.topSid = " + currentChannelInfo.topSid);

            // Mic events carry the top channel id in infoKey; events for any other top channel are
            // dropped before any state changes.
            if (et.infoKey != currentChannelInfo.topSid) {
                MLogger.error("ChannelLinkCoreImp", "onUpdateMaixu not in same channel, et.channel_id = " + et.infoKey + ", topSid = " + currentChannelInfo.topSid);
                return;
            }

            long oldTopMicUid;
            long newTopMicUid;

            // Each branch casts et to the subtype that belongs to its result code. The cast relies
            // on the SDK sending that subtype for that code.
            if (et.getResCode() == 5) {
                MicEvent.SubFlagInfo disableInfo = (MicEvent.SubFlagInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicDisable] maixu disable admin " + disableInfo.subId + " isDisable " + disableInfo.flag);

                currentChannelInfo.isDisableMic = disableInfo.flag;
                notifyClients(IChannelMicStateClient.class, "channelMicStateDisable", currentChannelInfo, currentChannelInfo.isDisableMic, disableInfo.subId);

            } else if (et.getResCode() == 7) {
                MicEvent.SubUidTimeInfo timeinfo = (MicEvent.SubUidTimeInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicDoubleTime] chorus invitation reply from uid=" +
                        timeinfo.uid + " time=" + timeinfo.time + " admin_uid = " + timeinfo.subId);

                // loginUidMapB maps a uid to getUidByIndex of the event's time. The same value
                // starts the top-mic clock and is passed to listeners.
                loginUidMapB.put(timeinfo.uid, getUidByIndex(timeinfo.time));
                startInTopMicClock(getUidByIndex(timeinfo.time));

                notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, timeinfo.uid, getUidByIndex(timeinfo.time));
            } else if (et.getResCode() == 12) {
                MicEvent.UidFlagTimeInfo muteinfo = (MicEvent.UidFlagTimeInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicMute] maixu mute admin " + muteinfo.uid + " ismute " + muteinfo.isBanned + " time = " + muteinfo.time);

                currentChannelInfo.isControlMic = muteinfo.isBanned;

                if (!muteinfo.isBanned) {
                    loginUidMapB.put(muteinfo.uid, getUidByIndex(muteinfo.time));
                    notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, muteinfo.uid, getUidByIndex(muteinfo.time));
                } else {
                    checkAdminCloseMicOnLeave();
                }

                notifyClients(IChannelMicStateClient.class, "channelMicStateControlMic", currentChannelInfo, muteinfo.isBanned, getUidByIndex(muteinfo.time), muteinfo.uid);

                // While the mic is under control, the pending firstMicClockTask is removed.
                // Lifting control restarts the clock with the event's time.
                if (currentChannelInfo.isControlMic) {
                    mainHandler.removeCallbacks(firstMicClockTask);
                } else {
                    startInTopMicClock(getUidByIndex(muteinfo.time));
                }
            } else if (et.getResCode() == 17) {
                MicEvent.MutiInviteInfo inviteInfo = (MicEvent.MutiInviteInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicMutiInvite] chorus invitation from uid=" + inviteInfo.uid);

                notifyClients(IChannelMicStateClient.class, "channelMicMutiInvite", currentChannelInfo, inviteInfo.uid);
            } else if (et.getResCode() == 18) {
                MicEvent.UidFlagNotify uidFlagNotify = (MicEvent.UidFlagNotify) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicReplyMutiInvi] chorus invitation reply from uid=" + uidFlagNotify.uid + " accept=" + uidFlagNotify.isAdmin);

                // isBlacklistLoaded takes the reply's isAdmin flag, which the log line above
                // prints as accept.
                isBlacklistLoaded = uidFlagNotify.isAdmin;

                notifyClients(IChannelMicStateClient.class, "channelMicMutiReplyMutiInvi", currentChannelInfo, uidFlagNotify.uid, isBlacklistLoaded);
            } else if (et.getResCode() == 19) {
                // Only the multi-mic snapshot is read for this code; adminUidList and the top-mic
                // clock are left as they are.
                byte[] bytes = YYSdk.queryInfo(1, 2, et.infoKey);
                SessInfo.MutiMicInfo mutiMicinfo = new SessInfo.MutiMicInfo();
                mutiMicinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMutiMicInfo] maixu SessMutiMicInfo.uids.size = " + mutiMicinfo.uidList.size());

                loginUidMapA.clear();

                // loginUidMapA maps each uid to itself. It holds the current top of adminUidList
                // first, then every multi-mic uid, so a uid present in both appears only once. It
                // is cleared first, so an empty multi-mic list leaves it empty even when the queue
                // has a top.
                if (mutiMicinfo.uidList.size() > 0) {
                    if (adminUidList.size() > 0) {
                        loginUidMapA.put(adminUidList.get(0), adminUidList.get(0));
                    }

                    for (Long item : mutiMicinfo.uidList) {
                        loginUidMapA.put(item, item);
                    }

                    // inMutiMic is true only when the own uid is in the multi-mic list. Otherwise
                    // isBlacklistLoaded is reset and checkAdminCloseMicOnLeave runs. Listeners get
                    // channelMicStateisMuti in both cases.
                    if (mutiMicinfo.uidList.contains(CoreManager3.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }

                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore().getUserId(), inMutiMic);
                } else {
                    inMutiMic = false;
                    isBlacklistLoaded = false;
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            } else if (et.getResCode() == 21) {
                if (adminUidList.size() > 0) {
                    // oldTopMicUid has to be captured here, before adminUidList.clear() further
                    // down.
                    oldTopMicUid = adminUidList.get(0);
                } else {
                    oldTopMicUid = 0;
                }

                MicEvent.GroupNotify failInfo = (MicEvent.GroupNotify) et;
                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicTopMutiMicLeave] chorus failed due to over limit first=" + failInfo.groupId);

                byte[] bytes = YYSdk.queryInfo(1, 1, et.infoKey);
                SessInfo.MicInfo micinfo = new SessInfo.MicInfo();
                micinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMicInfo] maixu SessMicInfo.uids.size = " + micinfo.uidList.size() + " time =" + micinfo.time);

                adminUidList.clear();

                for (Long item : micinfo.uidList) {
                    adminUidList.add(item);
                }

                // A mic turn is announced and the clock started only while the mic is not under
                // control. The queue itself is still replaced and reported.
                if (adminUidList.size() > 0 && !currentChannelInfo.isControlMic) {
                    loginUidMapB.put(adminUidList.get(0), getUidByIndex(micinfo.time));
                    notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, adminUidList.get(0), getUidByIndex(micinfo.time));
                    startInTopMicClock(getUidByIndex(micinfo.time));
                }

                if (adminUidList.size() > 0) {
                    newTopMicUid = adminUidList.get(0);
                } else {
                    newTopMicUid = 0;
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[updateCurrentChannelMicQueue]=> micList.size() = " + adminUidList.size() + " oldTopMicUid = " + oldTopMicUid + " newTopMicUid =" + newTopMicUid);
                notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue", adminUidList, oldTopMicUid, newTopMicUid, oldTopMicUid != newTopMicUid);

                bytes = YYSdk.queryInfo(1, 2, et.infoKey);
                SessInfo.MutiMicInfo mutiMicinfo = new SessInfo.MutiMicInfo();
                mutiMicinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMutiMicInfo] maixu SessMutiMicInfo.uids.size = " + mutiMicinfo.uidList.size());

                loginUidMapA.clear();

                if (mutiMicinfo.uidList.size() > 0) {
                    if (adminUidList.size() > 0) {
                        loginUidMapA.put(adminUidList.get(0), adminUidList.get(0));
                    }

                    for (Long item : mutiMicinfo.uidList) {
                        loginUidMapA.put(item, item);
                    }

                    if (mutiMicinfo.uidList.contains(CoreManager3.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore().getUserId(), inMutiMic);
                } else {
                    isBlacklistLoaded = false;
                    inMutiMic = false;
                    //多人坐麦离开，held 关掉
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            } else if (et.getResCode() == 13) {
                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_CLEAR] maixu clear");

                if (adminUidList.size() > 0) {
                    oldTopMicUid = adminUidList.get(0);
                } else {
                    oldTopMicUid = 0;
                }
                // A clear always leaves an empty queue, so the change flag sent below is true
                // exactly when the queue had a top before. Example: an old top of 123 gives true;
                // an already empty queue gives 0 and false.
                newTopMicUid = 0;

                adminUidList.clear();
                loginUidMapA.clear();
                loginUidMapB.clear();
                inMutiMic = false;
                isBlacklistLoaded = false;
                resetMicCountdown();
                stopInTopMicClock();
                checkAdminCloseMicOnLeave();
                notifyClients(IChannelMicStateClient.class, "channelMicStateisClear", currentChannelInfo);
                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[updateCurrentChannelMicQueue]=> micList.size() = " + adminUidList.size() + " oldTopMicUid = " + oldTopMicUid + " newTopMicUid =0");
                notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue", adminUidList, oldTopMicUid, newTopMicUid, oldTopMicUid != newTopMicUid);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);

            } else {
                // Every result code not handled by the branches above first rebuilds adminUidList
                // from the MicInfo snapshot queried from YYSdk. The code-specific handling below
                // then reads the rebuilt list; for example, the MIC_SYNC case uses its first entry
                // and the snapshot's time.
                byte[] bytes = YYSdk.queryInfo(1, 1, et.infoKey);
                SessInfo.MicInfo micinfo = new SessInfo.MicInfo();
                micinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMicInfo] maixu SessMicInfo.uids.size = " + micinfo.uidList.size() + " micList.size() = " + adminUidList.size() + " time =" + micinfo.time);

                // The old top uid must be read before adminUidList is cleared, or the change flag
                // sent after the switch would always compare the new list against itself. Example:
                // the queue [7, 9] becoming [9] gives old 7, new 9 and changed true; an empty
                // queue contributes 0.
                if (adminUidList.size() > 0) {
                    oldTopMicUid = adminUidList.get(0);
                } else {
                    oldTopMicUid = 0;
                }

                adminUidList.clear();

                for (Long item : micinfo.uidList) {
                    adminUidList.add(item);
                }

                if (adminUidList.size() > 0) {
                    newTopMicUid = adminUidList.get(0);
                } else {
                    newTopMicUid = 0;
                }

                if (et.getResCode() == 20) {
                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicOverMutiMicLimit] chorus failed due to over limit first = " + ((MicEvent.UidNotify) et).groupId);
                } else if (et.getResCode() == 8) {
                    MicEvent.UidTimeInfo turninfo = (MicEvent.UidTimeInfo) et;

                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicTurn] maixu mic turn uid = " + turninfo.uid + " time = " + turninfo.time);

                    if (!currentChannelInfo.isControlMic) {
                        loginUidMapB.put(turninfo.uid, getUidByIndex(turninfo.time));
                        startInTopMicClock(getUidByIndex(turninfo.time));
                        notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, turninfo.uid, getUidByIndex(turninfo.time));
                    }

                } else if (et.getResCode() == 9) {

                    MicEvent.UidInfo timeoutinfo = (MicEvent.UidInfo) et;

                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_TIMEOUT] maixu mic Timeout uid = " + timeoutinfo.uid);

                    // The last argument tells listeners whether the timed-out uid is the logged-in
                    // user.
                    if (CoreManager3.getAuthCore().isLogined() && timeoutinfo.uid == CoreManager3.getAuthCore().getUserId()) {
                        notifyClients(IChannelMicStateClient.class, "channelMicStateTimeOut", currentChannelInfo, timeoutinfo.uid, true);
                    } else {
                        notifyClients(IChannelMicStateClient.class, "channelMicStateTimeOut", currentChannelInfo, timeoutinfo.uid, false);
                    }
                } else if (et.getResCode() == 4) {
                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_SYNC] maixu micList.size = " + adminUidList.size() + " time =" + micinfo.time);

                    if (adminUidList.size() > 0 && !currentChannelInfo.isControlMic) {
                        loginUidMapB.put(adminUidList.get(0), getUidByIndex(micinfo.time));
                        notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, adminUidList.get(0), getUidByIndex(micinfo.time));
                        startInTopMicClock(getUidByIndex(micinfo.time));
                    }

                } else if (et.getResCode() == 11) {

                    try {
                        MicEvent.UidSimpleInfo draginfo = (MicEvent.UidSimpleInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_DRAG] maixu mic.uid = " + draginfo.uid + " LoginUserId =" + CoreManager3.getAuthCore().getUserId());
                        // This is handled when the own uid was dragged or is the dragging subId.
                        // The mic countdown starts only for the dragged user.
                        if (CoreManager3.getAuthCore().isLogined() && (draginfo.uid == CoreManager3.getAuthCore().getUserId() || draginfo.subId == CoreManager3.getAuthCore().getUserId())) {
                            if (draginfo.uid == CoreManager3.getAuthCore().getUserId()) {
                                startMicCountdown();
                            }
                            notifyClients(IChannelMicStateClient.class, "channelMicStateDragAddMic", currentChannelInfo, draginfo.uid, draginfo.subId);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 2) {
                    try {
                        MicEvent.MicAddInfo addinfo = (MicEvent.MicAddInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_ADD] maixu mic.uid = " + addinfo.uid);
                        if (CoreManager3.getAuthCore().isLogined() && addinfo.uid == CoreManager3.getAuthCore().getUserId()) {
                            startMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateFirstAddMic", currentChannelInfo, addinfo.uid);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 3) {
                    try {
                        MicEvent.UidListInfo addinfo = (MicEvent.UidListInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_ADDBATCH] maixu = mic.uid" + addinfo.uidList);

                        if (CoreManager3.getAuthCore().isLogined() && addinfo.uidList.size() > 0 && addinfo.uidList.contains(CoreManager3.getAuthCore().
                                getUserId())) {
                            startMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateFirstAddMic", currentChannelInfo, CoreManager3.getAuthCore().getUserId());
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 10) {
                    try {
                        MicEvent.UidListInfo2 leaveinfo = (MicEvent.UidListInfo2) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_LEAVE] maixu  mic.uid" + leaveinfo.uidList);
                        //主动下或者被踢等
                        if (CoreManager3.getAuthCore().isLogined() && leaveinfo.uidList.size() > 0 && leaveinfo.uidList.contains(CoreManager3.getAuthCore().
                                getUserId())) {
                            resetMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateisLeave", currentChannelInfo);
                            checkAdminCloseMicOnLeave();
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 6) {
                    try {

                        MicEvent.MicKickInfo kickinfo = (MicEvent.MicKickInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicKick] maixu  mic.uid = " + kickinfo.uid + " admin_uid = " + kickinfo.subId);
                        //被踢则关闭held
                        if (CoreManager3.getAuthCore().isLogined() && (kickinfo.uid == CoreManager3.getAuthCore().
                                getUserId() || kickinfo.subId == CoreManager3.getAuthCore().getUserId())) {
                            resetMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateMicKickLeave", currentChannelInfo, kickinfo.subId);
                            checkAdminCloseMicOnLeave();
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 23) {
                    try {
                        MicEvent.CmdAck cmdinfo = (MicEvent.CmdAck) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicOperaFailed] maixu mic.res = " + cmdinfo.seqNo + " cmd = " + cmdinfo.cmd);

                        if (CoreManager3.getAuthCore().isLogined()) {
                            // An add failure is reported only for cmd 2, and only while the own
                            // uid is not already in adminUidList. Any other failed command is only
                            // logged.
                            if (!(adminUidList.contains(CoreManager3.getAuthCore().getUserId()))) {
                                if (cmdinfo.cmd == 2) {
                                    notifyClients(IChannelMicStateClient.class, "channelMicaddMicOperaFailed", currentChannelInfo, cmdinfo.seqNo, cmdinfo.cmd);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[updateCurrentChannelMicQueue]=> micList.size() = " + adminUidList.size() + " oldTopMicUid = " + oldTopMicUid + " newTopMicUid =" + newTopMicUid);
                notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue", adminUidList, oldTopMicUid, newTopMicUid, oldTopMicUid != newTopMicUid);

                // After any default-branch code, the multi-mic snapshot is read again,
                // loginUidMapA is rebuilt and inMutiMic is recomputed. The branches for codes 19
                // and 21 repeat the same steps, so a change to this logic has to be made in all
                // three places.
                bytes = YYSdk.queryInfo(1, 2, et.infoKey);
                SessInfo.MutiMicInfo mutiMicinfo = new SessInfo.MutiMicInfo();
                mutiMicinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMutiMicInfo] maixu SessMutiMicInfo.uids.size = " + mutiMicinfo.uidList.size());

                loginUidMapA.clear();

                if (mutiMicinfo.uidList.size() > 0) {
                    if (adminUidList.size() > 0) {
                        loginUidMapA.put(adminUidList.get(0), adminUidList.get(0));
                    }

                    for (Long item : mutiMicinfo.uidList) {
                        loginUidMapA.put(item, item);
                    }

                    if (mutiMicinfo.uidList.contains(CoreManager3.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore().getUserId(), inMutiMic);
                } else {
                    inMutiMic = false;
                    isBlacklistLoaded = false;
                    //多人坐麦离开，held 关掉
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager3.getAuthCore
                            ().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            }

        }

        @YYHandler.MessageHandler(message = 20012)
        public void onUInfo(SessEvent.UInfoRes et) {
            if (et == null || et.groups == null) {
                MLogger.info("ChannelLinkCoreImp", "onUInfo et=null");
                return;
            }

            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {

                    MLogger.info("ChannelLinkCoreImp", "onUInfo uinfos.size = " + et.groups.length);
                    if (et.groups.length > 0) {
                        List<ChannelUserInfo> onLineUsers = new ArrayList<>();
                        for (SessEvent.ResAttrs attr : et.groups) {
                            ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                            channelUserInfo.userId = getUidByIndex(attr.getIntAttr(1));
                            channelUserInfo.name = new String(attr.getByteAttr(100));
                            channelUserInfo.gender = attr.getIntAttr(3);
                            channelUserInfo.sign = new String(attr.getByteAttr(101));
                            SessInfo.UserRoleInfo roleInfo = new SessInfo.UserRoleInfo();
                            roleInfo.unmarshall(attr.getByteAttr(106));
                            for (SessEvent.SubSidEntry subSidEntry : roleInfo.userRoles) {
                                channelUserInfo.channelRolerMap.put(subSidEntry.mSubSid, subSidEntry.kind);
                            }

                            // admin bookkeeping and caching run on the main thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Integer adminRole;
                                    // Roles are looked up on the current subSid first, then
                                    // parentSid, then topSid. The result is null when none of them
                                    // is present, and then only the cache write at the end runs.
                                    if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.subSid)) {
                                        adminRole = channelUserInfo.channelRolerMap.get(currentChannelInfo.subSid);
                                    } else if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.parentSid)) {
                                        adminRole = channelUserInfo.channelRolerMap.get(currentChannelInfo.parentSid);
                                    } else {
                                        adminRole = channelUserInfo.channelRolerMap.get(currentChannelInfo.topSid);
                                    }
                                    // Only uids that already have an entry in channelAdminMap get
                                    // admin bookkeeping; other users are only cached.
                                    if (adminListInfo.channelAdminMap.indexOfKey(channelUserInfo.userId) >= 0 && adminRole != null) {

                                        if (adminRole < 200) {
                                            // For order type 2, a role below 200 held on the
                                            // current subSid but not on parentSid drops the admin
                                            // entry. The return also skips caching this user in
                                            // channelUserInfoMap.
                                            if (currentChannelInfo.channelOrderType() == 2) {
                                                if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.subSid) && !channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.parentSid)) {
                                                    adminListInfo.channelAdminMap.remove(channelUserInfo.userId);
                                                    MLogger.verbose("ChannelLinkCoreImp", "onUInfo onUpdateChanelMember return");
                                                    return;
                                                }
                                            }
                                        }

                                        AdminInfo adminInfo = adminListInfo.channelAdminMap.get(channelUserInfo.userId);
                                        adminInfo.uid = channelUserInfo.userId;
                                        adminInfo.gender = channelUserInfo.gender;
                                        adminInfo.userName = channelUserInfo.name;
                                        adminInfo.updateRoleNameAndGender = true;

                                        // A role already set by onUpdateChanelMember or
                                        // onPushChannelAdmin is kept; adminRole only fills a role
                                        // that is still 0.
                                        if (adminInfo.role == 0) {
                                            adminInfo.role = adminRole;
                                        }

                                        // isChange marks entries that were waiting for name and
                                        // gender. They are announced once here, and the flag is
                                        // cleared so later user info does not announce them again.
                                        if (adminInfo.isChange) {
                                            if (adminInfo.preRole == 0) {
                                                adminInfo.preRole = adminRole;
                                            }

                                            boolean bigger = false;
                                            if (adminInfo.role >= adminRole) {
                                                bigger = true;
                                            }

                                            adminInfo.isChange = false;
                                            adminListInfo.channelAdminMap.put(channelUserInfo.userId, adminInfo);
                                            MLogger.info("ChannelLinkCoreImp", "onUInfo onUpdateChanelMember adminInfo " + adminInfo);
                                            notifyClients(IChannelLinkClient.class, "onChannelRolesChange", channelUserInfo.userId, adminInfo, bigger);
                                        } else {
                                            adminListInfo.channelAdminMap.put(channelUserInfo.userId, adminInfo);
                                        }

                                        // The cached user's role is overwritten with
                                        // adminInfo.role at the same level where it was found, so
                                        // channelUserInfoMap and the admin entry agree.
                                        if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.subSid)) {
                                            channelUserInfo.channelRolerMap.put(currentChannelInfo.subSid, adminInfo.role);
                                        } else if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.parentSid)) {
                                            channelUserInfo.channelRolerMap.put(currentChannelInfo.parentSid, adminInfo.role);
                                        } else if (channelUserInfo.channelRolerMap.containsKey(currentChannelInfo.topSid)) {
                                            channelUserInfo.channelRolerMap.put(currentChannelInfo.topSid, adminInfo.role);
                                        }
                                    }
                                    channelUserInfoMap.put(channelUserInfo.userId, channelUserInfo);
                                }
                            });

                            onLineUsers.add(channelUserInfo);
                        }

                        // This notification is sent before the runnables posted to mainHandler
                        // above have run. Listeners that read channelUserInfoMap or the admin
                        // entries at this point can still see the previous values.
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onQueryCurrentChannelUserInfo", onLineUsers);
                    }
                }
            }, 0);


        }

        @YYHandler.MessageHandler(message = 20013)
        public void onUInfoPage(SessEvent.PosRes et) {
            if (et == null || et.groups == null) {
                MLogger.info("ChannelLinkCoreImp", "onUInfoPage et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onUInfoPage uinfos.size = " + et.groups.length);
            try {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        List<ChannelUserInfo> onLineUsers = new ArrayList<>();
                        for (SessEvent.ResAttrs attr : et.groups) {
                            ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                            channelUserInfo.userId = getUidByIndex(attr.getIntAttr(1));
                            channelUserInfo.name = new String(attr.getByteAttr(100));
                            channelUserInfo.gender = attr.getIntAttr(3);
                            channelUserInfo.sign = new String(attr.getByteAttr(101));
                            SessInfo.UserRoleInfo roleInfo = new SessInfo.UserRoleInfo();
                            byte[] byteRoleInfo = attr.getByteAttr(106);
                            // Role bytes are unmarshalled only when present and non-empty;
                            // otherwise channelRolerMap stays empty for this user.
                            if (byteRoleInfo != null && byteRoleInfo.length > 0) {// 解析角色
                                roleInfo.unmarshall(byteRoleInfo);

                                for (SessEvent.SubSidEntry subSidEntry : roleInfo.userRoles) {
                                    channelUserInfo.channelRolerMap.put(subSidEntry.mSubSid, subSidEntry.kind);
                                }
                            }
                            onLineUsers.add(channelUserInfo);
                            MLogger.verbose("ChannelLinkCoreImp", "onUInfoPage channelUserInfo = " + channelUserInfo);

                            // As in onUInfo, channelUserInfoMap is written only from mainHandler,
                            // not from the executor task.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    channelUserInfoMap.put(channelUserInfo.userId, channelUserInfo);
                                }
                            });
                        }
                        CoreManager3.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onUpdateOnlineUidList", onLineUsers);
                    }
                }, 0);

            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }

        }

        @YYHandler.MessageHandler(message = 20054)
        public void onPushOnlineUser(SessEvent.PushOnlineUserRes et) {
            if (et == null) {
                return;
            }
            try {
                OnlineUserListInfo onlineUserListInfo = parseOnlineUserList(et);
                notifyClients(IChannelLinkClient.class, "onPushOnlineUserList", onlineUserListInfo);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }

        }

        @YYHandler.MessageHandler(message = 20032)
        public void onUserInfoChanged(SessEvent.GenderRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUserInfoChanged et=null");
                return;
            }
            // Only users already cached in channelUserInfoMap are updated; unknown uids and uids
            // of 0 or below are ignored.
            if (et.uid > 0 && channelUserInfoMap != null && channelUserInfoMap.size() > 0
                    && channelUserInfoMap.indexOfKey(et.uid) >= 0) {
                ChannelUserInfo channelUserInfo = channelUserInfoMap.get(et.uid);
                channelUserInfo.userId = et.uid;
                channelUserInfo.name = new String(et.dataA);
                channelUserInfo.gender = et.gender;
                channelUserInfo.sign = new String(et.dataB);
                MLogger.verbose("TAG", "onUserInfoChanged channelUserInfo = " + channelUserInfo);
                channelUserInfoMap.put(channelUserInfo.userId, channelUserInfo);
                notifyClients(IChannelLinkClient.class, "onChangeCurrentChannelUserInfo", channelUserInfo);
            }
        }

        @YYHandler.MessageHandler(message = 20046)
        public void onOneChat(SessEvent.NickTextNotify et) {
            if (et == null) {
                MLogger.error("ChannelLinkCoreImp", "onOneChat et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onOneChat et = " + et + " mContext = " + et.getDesc() + " channelState = " + String.valueOf(channelState));

            OneChatInfo oneChatInfo = parseOneChat(et);
            notifyClients(IChannelLinkClient.class, "onCurrentChannelOneChat", oneChatInfo);
        }

        @YYHandler.MessageHandler(message = 20047)
        public void onOneChatAuth(SessEvent.ReasonRes et) {
            if (et == null) {
                MLogger.error("ChannelLinkCoreImp", "onOneChatAuth et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "ETOneChatAuth et.reason = " + et.reason + " et.to = " + et.extraSid + " mContext = " + et.getDesc() + " channelState = " + String.valueOf(channelState));
            notifyClients(IChannelLinkClient.class, "onCurrentChannelChatAuth", et);
        }

        /**
         * 获取频道下被禁文字的用户列表
         */
        @YYHandler.MessageHandler(message = 20059)
        public void onSubChDisableInfo(SessEvent.SubSidArrayRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChDisableInfo et is null");
                return;
            }
            if (forbiddenUids == null) {
                forbiddenUids = new ArrayList<>();
            }
            // The forbidden list is replaced wholesale by each reply.
            forbiddenUids.clear();
            // Listeners are notified only when the reply has entries; an empty reply clears the
            // list without a notification.
            if (et.extraSubSids != null && et.extraSubSids.length > 0) {
                for (long uid : et.extraSubSids) {
                    forbiddenUids.add(Long.valueOf(uid));
                }
                notifyClients(IChannelLinkClient.class, "onReqForbidUsersListRsp", et.mSubSid, et
                        .extraSubSids);
            }
        }

        @YYHandler.MessageHandler(message = 20052)
        public void onRequestOperRes(SessEvent.SubTopUidRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onRequestOperRes et is null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onRequestOperRes et.mResCode=" + et.mResCode + ", toUnsignedLong(et.mOperType)=" +
                    getUidByIndex(et.codeA) + ", et.mOperType=" + et.codeA + ", et.mSubOperType=" + et.codeB);
            if (et.mResCode == 0) {
                // For codeA 128, success only notifies listeners.
                if (et.codeA == 128) { // 切换成功
                    notifyClients(IChannelLinkClient.class, "onChangeVPSuccess");
                }
            } else {
                if (et.codeA == 128) {// VP申请失败
                    // A failure for codeA 128 runs the roles-change feedback check on code 13 and
                    // shows the limit toast on code 12; other codes show nothing.
                    if (et.mResCode == 13) {
                        RolesChangeFeedbackUtils.getInstance().checkRolesChangeFeedback();
                    } else if (et.mResCode == 12) {
                        Toast.makeText(getContext(), "VP多于限定值，操作失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (et.codeA == 28 && et.codeB == 3) {
                    // A failure with codeA 28 and codeB 3 goes to mic listeners; every other
                    // failure shows the generic toast.
                    notifyClients(IChannelMicStateClient.class, "onMicTuorenFailure", et.mUid, et.mTopSid, et.mSubSid);
                } else {
                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @YYHandler.MessageHandler(message = 20062)
        public void onCommonAuthUnicast(SessEvent.SubSidListRes2 et) {
            MLogger.info("ChannelLinkCoreImp", "onCommonAuthUnicast");
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateUserPerm et is null");
                return;
            }
            notifyClients(IChannelLinkClient.class, "onCommonAuthUnicast");
        }

        @YYHandler.MessageHandler(message = 6)
        public void onETSvcBulliteServiceRes(SvcEvent.ChannelPayloadRes res) {
            try {
                // The payload is decoded as UTF-8. Any exception, including a null event, is
                // logged and leaves bulliteTimestamp unchanged; onTuoRen clears it.
                bulliteTimestamp = new String(res.payload, "UTF-8"); // 时间戳
                MLogger.debug("ChannelLinkCoreImp", "onETSvcBulliteServiceRes timestamp " + bulliteTimestamp);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }
        }


        @YYHandler.MessageHandler(message = 7)
        public void onETSvcBulliteUpdateBrocast(SvcEvent.ExtraSidRes res) {
            try {
                bulliteTimestamp = new String(res.payload, "UTF-8"); // 时间戳
                MLogger.debug("ChannelLinkCoreImp", "ETSvcBulliteUpdateBrocast timestamp " + bulliteTimestamp);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }
        }

        @YYHandler.MessageHandler(message = 20060)
        public void onGetUserPermRes(SessEvent.UidFlagsNotify notify) {
            MLogger.info("ChannelLinkCoreImp", "onGetUserPermRes...");
            if (notify == null) {
                MLogger.info("ChannelLinkCoreImp", "onGetUserPermRes  et is null");
                return;
            }
            if (notify.mUid == CoreManager3.getAuthCore().getUserId()) {
                // The user can speak freely when flag 33 is clear. Losing that right runs
                // checkAdminCloseMicOnLeave before listeners are notified.
                boolean free = notify.isFlagClear(33);
                loginUserPower.isFreeVoice = free;
                MLogger.info("ChannelLinkCoreImp", "onGetUserPermRes free speak=" + free);
                if (!free) {
                    checkAdminCloseMicOnLeave();
                }
                notifyClients(IChannelLinkClient.class, "onGetUserPermRes", loginUserPower);
            }
        }

    };

}
