/*
 * Tracks the one channel the app is joining or sitting in, and drives the join, sub channel
 * change, leave and mic queue flows over the outlet SDK. Public calls build outlet packets and
 * send them through SdkFacade's callback or subscriber. messageHandler is registered on the SDK
 * dispatcher at each join and removed on leave; it takes the replies and pushes and folds them
 * into currentChannelInfo, loginUserPower, adminListInfo, the mic queue lists and the user cache
 * before notifying client interfaces. A join moves channelState from No_Channel to
 * Entering_Channel, and onJoinChannelSuccess sets In_Channel and fires the follow-up requests,
 * several of which arm retry timers on mainHandler. leaveChannel tears down the channel: it
 * reports stats, cancels the timers, clears the shared state and resets currentChannelInfo in
 * place, while onUInfo and onUInfoPage parse on ScheduledTaskExecutor and post their cache writes
 * back to mainHandler.
 */
package com.garvato.core.basechannel;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import com.dodola.rocoo.Hack;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.media.MediaCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import android.text.TextUtils;
import android.widget.Toast;
import com.yy.mobile.YYHandler;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.CoreError;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.multikick.ChannelLinkMultiKickOffCaseInfo;
import com.garvato.core.basechannel.multikick.ChannelLinkMultiKickOffCaseManager;
import com.garvato.core.basechannel.multikick.MultiKickOffCase;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelInfo.ChannelMode;
import com.garvato.core.channel.ChannelInfo.ChannelType;
import com.garvato.core.channel.ChannelInfoUtils;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.IChannelVoiceClient;
import com.garvato.core.channel.OtherUserCurrentChannelKickoffInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.im.ImChannelCore;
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
import java.util.Arrays;
import android.util.SparseArray;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.CryptUtils;
import com.duowan.mobile.utils.NumberUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreRegistry;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.accoutchanged.ChannelLinkAccountChangedManager;
import com.garvato.core.basechannel.kickoff.ChannelLinkUserKickOffManager;
import com.garvato.core.basechannel.prepare.ChannelLinkPrepareManager;
import com.garvato.core.channel.ChannelChatConfig;
import com.garvato.core.channel.prepare.ChannelPrepareCallback;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.MediaStreamStore;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.LiveSwipeJoinChannelTimecost;
import com.garvato.core.statistic.VideoClickJoinChannelTimecost;
import com.garvato.core.statistic.VideoJoinChannelBroadcastTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.bratevik.outlet.OutletPackets;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.ChannelCallback;
import com.bratevik.outlet.SdkFacade;
import android.content.Context;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.channel.miccard.MicCardCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.basechannel.accoutchanged.AccountChangedListener;
import com.garvato.core.basechannel.accoutchanged.NoopAccountChangedHandler;
import com.garvato.core.basechannel.kickoff.KickOffListener;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.mobilelive.MobileLiveLinkList;
import com.garvato.core.noble.NobleService;
import com.garvato.core.statistic.UserActionCounter;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.outlet.OutletReportMessages;
import com.bratevik.outlet.ResInfos;
import com.bratevik.outlet.SessionInfos;
import com.bratevik.outlet.OutletUserInfoMessages;

public class ChannelLinkCore extends AbstractBaseCore implements ExtendedChannelController {
    private static final String TAG = "ChannelLinkCoreImp";
    private static final int SAFE_REPORT_CODE = 256266;
    private static final String SAFE_REPORT_ACTION = "udbsafe.report";
    /**
     * Same value as the literal prefix used by getSavedChannelPassword and saveChannelPassword,
     * whose preference keys take the form sub_pwd_<topSid>_<subSid>, for example sub_pwd_100_200.
     */
    public static final String SUB_PASSWORD_PREFIX = "sub_pwd_";
    /**
     * Every timer in this class is posted here on the main looper: the mic clocks, the online
     * count refresh, the retry tasks and the kick off and account change tasks. Their runs never
     * overlap, and removeAllCallbacks and the cancel methods remove them from this handler.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * No_Channel, Entering_Channel or In_Channel. The constructor and leaveChannel set No_Channel,
     * joinChannelInternal sets Entering_Channel and onJoinChannelSuccess sets In_Channel. The join
     * failure handlers also set In_Channel just before leaving, so leaveChannel does its full
     * teardown. Several request methods send nothing unless the state is In_Channel.
     */
    private ChannelState channelState;
    /**
     * sendStringData sets this while a sub channel change is in flight. Its reply clears it, as do
     * a join timeout, a drag (onTuoRen) and leaveChannel; isSelfAdmin returns the flag as it
     * stands.
     */
    private boolean initialized = false;
    /**
     * Holds the chat control retry runnable that scheduleUserChatCtrlRetry builds lazily.
     * stopUserChatCtrlRetry sets it back to null, and a later schedule builds a new one.
     */
    private Runnable topMicStopTask;
    /**
     * Holds the channel info retry runnable that scheduleChannelInfoRetry builds lazily;
     * cancelChannelInfoRetry sets it to null.
     */
    private Runnable countdownTask;
    /**
     * Ticks once a second while the head of the mic queue has time left. It recomputes
     * inTopMicInterval from SystemClock.elapsedRealtime since startInTopMicClock instead of
     * decrementing, so a late tick does not drift. It stops re-posting while the mic is under
     * control. When time runs out or the queue empties, it runs the close-mic check.
     */
    private Runnable firstMicClockTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // The test reads the value left by the previous tick. So the tick on which the
            // remaining time first drops to 0 or below still sends an update clock, and the stop
            // path below runs one second later.
            if (ChannelLinkCore.this.inTopMicInterval > 0L && ChannelLinkCore.this.adminUidList.size() > 0) {
                long elapsed = SystemClock.elapsedRealtime() - ChannelLinkCore.this.inTopMicStartTime;
                // Worked example: with inTopMicIntervalTotal 60 and 2500 ms since the start,
                // elapsed / 1000 is 2 by integer division, which leaves 58 seconds.
                ChannelLinkCore.this.inTopMicInterval = ChannelLinkCore.this.inTopMicIntervalTotal - elapsed / 1000L;
                ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.inTopMicInterval);
                // While the mic is controlled (set by the code 12 message) the clock is not
                // re-posted. Code 12 handling restarts it through startInTopMicClock when control
                // is lifted.
                if (ChannelLinkCore.this.currentChannelInfo.isControlMic) {
                    ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.firstMicClockTask);
                    MLogger.info(ChannelLinkCore.TAG, "inTopMicIntervalClockTask isControlMic=true");
                } else {
                    ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
                }
                return;
            }
            MLogger.info(ChannelLinkCore.TAG, "inTopMicIntervalClockTask is stop inTopMicInterval = " + ChannelLinkCore.this.inTopMicInterval);
            // Zeroing here keeps getCurrentSubMicId from reporting a negative or stale remainder
            // once the clock has ended.
            ChannelLinkCore.this.inTopMicInterval = 0L;
            // Runs before the stop notification. By the time clients hear
            // channelMicStateFirstMicStopUpdateClock, the local mic is already closed if
            // checkAdminCloseMic decided so.
            ChannelLinkCore.this.onFirstMicIntervalEnd();
            ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicStopUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.inTopMicInterval);
            ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.firstMicClockTask);
        }
    };
    /**
     * Seconds left on the ten-second countdown. startMicCountdown begins it when the user is added
     * or dragged onto the queue, topMicIntervalTask counts it down and resetMicCountdown zeroes
     * it. getCurrentUserRole returns this value.
     */
    private int micCountdown = 0;
    /**
     * Seconds left in the current head-of-queue turn, as last computed by firstMicClockTask;
     * getCurrentSubMicId returns it.
     */
    private long inTopMicInterval;
    /**
     * The turn length passed to startInTopMicClock, kept so each tick can subtract the elapsed
     * seconds from a fixed total.
     */
    private long inTopMicIntervalTotal;
    /**
     * The mic queue in order, head first. It is rebuilt from the SDK's mic info on queue messages,
     * and index 0 is treated as the user holding the mic. isAdmin and getMicQueueUids both read
     * this list.
     */
    private List<Long> adminUidList;
    /**
     * True while the local mic is open. setMicEnabled sets it after the stream and mic open, and
     * startRetry clears it after closing; isSubChannelOpen returns it.
     */
    private boolean isUserListLoaded = false;
    /**
     * Cache of channel users by uid. onUInfo and onUInfoPage write it on the main thread and
     * onUserInfoChanged updates it in place. getChannelUserInfo reads it to fill admin names and
     * genders.
     */
    private LongSparseArray<ChannelUserInfo> channelUserInfoMap = new LongSparseArray<>();
    /**
     * The live channel record. It is assigned only in the constructor and otherwise mutated and
     * reset in place. Clients handed it by a notification therefore see later changes and the
     * reset done by leaveChannel.
     */
    private ChannelInfo currentChannelInfo;
    /**
     * SystemClock.elapsedRealtime() at the last startInTopMicClock, the base for the turn
     * countdown.
     */
    private long inTopMicStartTime;
    /**
     * Template id of the last join or sub channel change. Through LinkChannelConstants it selects
     * the prepare, kick off and account change handlers, and getChannelTag and getJoinExtendInfo
     * return it.
     */
    private String templateId = "0";
    private int maxTopMicCount = 100;
    /**
     * App id list for the current channel pair from ChannelAppIds, refreshed on join, join success
     * and drag. getMicIndexList returns it and falls back to the last app ids while this is null.
     */
    private ArrayList<Integer> channelRoleList;
    /**
     * Uids whose text is forbidden in the current sub channel. onSubChDisableInfo replaces the
     * whole list, onUserChatCtrl and onDisableVoiceText add or drop one uid at a time, and
     * leaveChannel clears it. getOnlineUidList and getForbiddenUserIds hand out this same list.
     */
    private ArrayList<Long> forbiddenUids = new ArrayList<>();
    /**
     * Per-sid online counts merged from each onLineStat reply. It is null until the first reply
     * after a join, and again after a leave or a new join; getOnlineCountMap and getUserSeatIndex
     * read it directly.
     */
    private TreeMap<Long, Integer> onlineCountMap;
    /**
     * Total online count from the last successful onLineStat.
     */
    private int onlineCount;
    /**
     * Pushes the online count and map to clients every 3 seconds while in a channel. onLineStat
     * starts it once per join, guarded by isLoginReady. Once the state leaves In_Channel it stops
     * itself and clears that guard, so the next join can start it again.
     */
    private Runnable onlineCountTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            if (ChannelLinkCore.this.channelState == ChannelState.In_Channel) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "updateCurrentChannelOnlineCount", ChannelLinkCore.this.onlineCount, ChannelLinkCore.this.onlineCountMap);
                ChannelLinkCore.this.mainHandler.postDelayed(ChannelLinkCore.this.onlineCountTask, 3000L);
                return;
            }
            ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.onlineCountTask);
            ChannelLinkCore.this.isLoginReady = false;
        }
    };
    /**
     * Public, and shared by every KickOffRunnable, which counts its one-second waits in it. It is
     * reset to 0 only when a task finally hands off to the kick off handler, so a replacing task
     * continues from the count the old one left.
     */
    public int kickOffRetryCount = 0;
    /**
     * Same role as kickOffRetryCount, for AccountChangedRunnable.
     */
    public int accountChangeRetryCount = 0;
    /**
     * Channel info retries sent since the last cancelChannelInfoRetry; scheduleChannelInfoRetry
     * stops after 3.
     */
    private int channelInfoRetryCount = 0;
    private long micStopTime;
    /**
     * Top ASid, top sid and sub sid, saved at each join success and before a drag overwrites the
     * sub sid. getCurrentChannelId, getCurrentSubChannelSid, getCurrentChannelOwnerUid, getPreSid
     * and getPreSubSid return these fields, and leaveChannel does not clear them.
     */
    private long lastTopASid;
    private long lastTopSid;
    private long lastSubSid;
    /**
     * Counts micCountdown down once a second after startMicCountdown. When the count reaches 0, or
     * the queue empties, it sends channelMicStateFirstMicStopTenUpdateClock with 0 and stops.
     * Example: startMicCountdown sets 10 and posts at once; ten runs take it to 0, and the
     * eleventh, about ten seconds after the start, sends the stop.
     */
    private Runnable topMicIntervalTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            if (ChannelLinkCore.this.micCountdown <= 0 || ChannelLinkCore.this.adminUidList.size() <= 0) {
                ChannelLinkCore.this.micCountdown = 0;
                MLogger.info(ChannelLinkCore.TAG, "joinTopMicTask is topMicInterval is 0");
                ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicStopTenUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.micCountdown);
                ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.topMicIntervalTask);
                return;
            }
            ChannelLinkCore.this.micCountdown--;
            ChannelLinkCore.this.mainHandler.postDelayed(ChannelLinkCore.this.topMicIntervalTask, 1000L);
        }
    };
    private long lastOnlineUpdateTime;
    /**
     * The pending account change task. A new account change removes the old one from mainHandler
     * before posting its replacement, so only the latest uid pair is handled.
     */
    private AccountChangedRunnable loginChangeTask;
    /**
     * The pending kick off task, replaced the same way as loginChangeTask.
     */
    private KickOffRunnable kickOffTask;
    /**
     * Timestamp text from the bulletin service messages, decoded as UTF-8. getTimestamp returns
     * it, and it is set back to null on join success, drag and leave.
     */
    private String bulliteTimestamp;
    /**
     * Set only through setGuestLimited and returned by isReconnectPending.
     */
    private boolean isChatCtrlEnabled;
    /**
     * Guards the start of onlineCountTask: onLineStat starts the task only while this is false,
     * then sets it. Join success, drag, leave and the task's own stop clear it.
     */
    private boolean isLoginReady;
    /**
     * Set from the multi-mic invite reply (code 18). Cleared whenever the user drops out of the
     * multi-mic list or the queue is cleared; isReconnecting returns it.
     */
    private boolean isBlacklistLoaded;
    /**
     * Chat control retries sent since the last stopUserChatCtrlRetry; at most 2.
     */
    private int micRequestCount = 0;
    /**
     * Batch size for user info requests: setMicQueue and updateOnlineUids split uid lists into
     * packets of at most this many ids.
     */
    private int maxTopMicSeconds = 60;
    /**
     * True while the logged-in uid is in the SDK's multi-mic list; isKickoffPending returns it.
     */
    private boolean inMutiMic;
    /**
     * Extras passed with the last sub channel change; onChangeFolder copies them into extendInfo
     * only when the change succeeds.
     */
    private HashMap<String, String> channelExtras;
    /**
     * Created lazily by getCachedData and handed out as a live map.
     */
    private HashMap<String, String> channelProperties;
    /**
     * Set by onSvcConnectChange. While true, the kick off and account change tasks wait up to four
     * more seconds before acting.
     */
    private boolean isJoinedTopMic;
    /**
     * Two factors set by initHashFactors and passed to the uid request and uid list packets sent
     * on leave and join success.
     */
    private int[] hashFactors;
    private MediaCore mediaCore;
    /**
     * Cached by getVoiceMediaCore on first use.
     */
    private MediaStreamStore mediaSession;

    /**
     * Cached by getMediaHelper on first use. leaveChannel and getCurrentTopMicId read the field
     * directly, so they skip the media core until some path has called getMediaHelper.
     */
    private MediaCore mediaHelper;
    /**
     * Extra parameters of the last join. getReComeType, getReToken and getExtraParams read them,
     * and they are passed again when a kick moves the user to another sub channel.
     */
    private HashMap<String, String> extendInfo;
    /**
     * Starts as "0" and takes the current template id only when a sub channel change fails. This
     * field, not templateId, picks the multi kick handler.
     */
    private String changeTemplateId = "0";
    /**
     * Time in ms of the last message passed to clients. onChanText and appendChannelMessage share
     * it, so the throttle covers both paths.
     */
    private long lastMsgTime = 0L;
    /**
     * Minimum gap in ms between messages from other users: 200 when AppConfig's currentLevel is
     * below 2, otherwise 100. onPhoneTypeChange recomputes it.
     */
    private long joinDelayMs = 0L;
    /**
     * Top and sub channels built by onChannelInfo; resetChannelState answers from this list when
     * it is not empty.
     */
    private List<ChannelInfo> channelInfoList;
    /**
     * The logged-in user's powers in the current channel, filled by the handlers from messages
     * about the current channel. Its topSid staying 0 tells the chat control retry that no reply
     * has arrived yet.
     */
    private ChannelLoginUserPowerInfo loginUserPower;
    /**
     * Admin uids (channelAdminList) and per-uid AdminInfo records (channelAdminMap) for the
     * current channel, kept in step by the role and admin list handlers.
     */
    private ChannelAdminListInfo adminListInfo;
    /**
     * Multi-mic set keyed and valued by uid: the queue head plus each uid of the SDK's multi-mic
     * list, rebuilt on queue messages. getUidSubSidMap returns it.
     */
    private LongSparseArray<Long> loginUidMapA;
    /**
     * Per uid, the turn time last given with a mic turn, converted through getUidByIndex.
     */
    private LongSparseArray<Long> loginUidMapB;

    private YYHandler messageHandler = new YYHandler(Looper.getMainLooper()) {

        @YYHandler.MessageHandler(message = 20001)
        public void onJoin(OutletSessionMessages.SessJoinRes et) {
            // Every handler here starts by logging and dropping a null message.
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onJoin et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onJoin] topAsid: " + et.parentSid
                    + " topSid: " + et.rootSid + " subSid: " + et.mSubSid + " isSuc: " + et.success + " errId: "
                    + et.errId);

            // Join stats finish with the server's result only when the network is up; without a
            // network they are stopped with no result.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).finish(et.success, et.errId);
            } else {
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
            }

            // Both the success flag and errId 200 are required; anything else counts as a failed
            // join.
            if (et.success && et.errId == 200) {
                onJoinChannelSuccess(et);
            } else {
                // Marking In_Channel first makes releaseChannelResources run leaveChannel's full
                // teardown instead of its No_Channel branch, which only clears initialized. The
                // full teardown removes the handler, cancels the timers, resets the IM channel and
                // sets the state back to No_Channel.
                channelState = ChannelState.In_Channel;
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
                releaseChannelResources();
                // The error carries the server's errId in the Channel domain, with null in place
                // of channel info.
                notifyClients(IChannelLinkClient.class, "onRequestJoinChannelError", null, new CoreError(
                        CoreError.Domain.Channel, et.errId));
            }
        }

        @YYHandler.MessageHandler(message = 30004)
        public void onJoinChannelTimeout(OutletReportMessages.ContextMessage et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onJoinChannelTimeout et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp",
                    "[ChannelLinkCoreImp Response] => [onJoinChannelTimeout] onTimeout et.context = " + et.context);

            // Only a timeout whose context is "app_join" is handled; joinChannelInternal passes
            // those bytes with its join request. Timeouts of other requests are ignored here.
            String action = et.context;
            if (action.equals("app_join")) {
                MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onJoinChannelTimeout] onTimeout");
                // The timeout is recorded as a failure with code 1002 for the join, video and
                // voice stats, the same code the error below carries.
                StatTaskScheduler.getInstance().get(ChannelJoinStat.class).finish(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).finish(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).finish(false, 1002);

                // Set to In_Channel for the same reason as in onJoin, so the leave below tears
                // everything down.
                channelState = ChannelState.In_Channel;
                releaseChannelResources();
                initialized = false;
                notifyClients(IChannelLinkClient.class, "onRequestJoinChannelTimeout", null,
                        new CoreError(CoreError.Domain.Channel, 1002));
            }
        }

        @YYHandler.MessageHandler(message = 20039)
        public void onChangeFolder(OutletSessionMessages.ChangeFolderRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "ETChangeFolderRes et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onChangeFolder] " + et.toString()
                    + " topsid = " + et.getTopSid() + " subsid = " + et.mSid);
            // The change request has been answered either way, so the in-flight flag set by
            // sendStringData is cleared before the result is handled.
            initialized = false;
            if (et.resCode == 200) {
                // On success the extras given to sendStringData become the current extendInfo, and
                // then the shared join success path runs with this ChangeFolderRes.
                extendInfo = channelExtras;
                onJoinChannelSuccess(et);
            } else {
                // On failure the current channel stays as it was, and changeTemplateId takes its
                // template id, which then selects the multi kick handler.
                changeTemplateId = currentChannelInfo.templateid;
                notifyClients(IChannelLinkClient.class, "onChangeChannelError", et.getTopSid(),
                        et.mSid, currentChannelInfo,
                        new CoreError(CoreError.Domain.Channel, et.resCode));
            }
        }

        @YYHandler.MessageHandler(message = 20014)
        public void onTuoRen(OutletSessionMessages.UidExtraSidRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onTuoRen et=null");
                return;
            }
            // The server moved the user to sub channel extraSidB of the same top channel. The
            // steps below drop everything tied to the old sub channel: mic media, caches, admins,
            // queue lists, timers and retries. They then save the old sids, switch subSid, and
            // re-request channel info, bulletin, online counts, admins and chat control for the
            // new one, as onJoinChannelSuccess does for a join.
            channelState = ChannelState.In_Channel;
            // destroyMicMedia tears down the voice stream store, then startRetry closes the mic if
            // it was open.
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
            // Removes all five posted tasks; the two cancel calls below then also null the retry
            // tasks and reset their counters.
            removeAllCallbacks();
            isLoginReady = false;
            clearMicCardList();
            clearMicInfoList();
            cancelChannelInfoRetry();
            stopUserChatCtrlRetry();
            bulliteTimestamp = null;
            // The old sids are saved before subSid is overwritten, so getPreSid, getPreSubSid and
            // the other last* getters report where the user came from.
            lastTopASid = currentChannelInfo.topASid;
            lastTopSid = currentChannelInfo.topSid;
            lastSubSid = currentChannelInfo.subSid;
            // Only the sub sid changes; the top sid and ASid stay, and the mic control flags start
            // cleared in the new sub channel.
            currentChannelInfo.subSid = et.extraSidB;
            currentChannelInfo.isControlMic = false;
            currentChannelInfo.isDisableMic = false;

            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Response] => [onTuoRen] topSid = "
                    + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
            channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(currentChannelInfo.topSid, currentChannelInfo.subSid);
            // The entry time is kept in whole seconds since the epoch.
            currentChannelInfo.enterChannelTime = TimeUtils.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // requestChannelInfo and requestOfficialChannelBulletin send only because channelState
            // was set to In_Channel at the top.
            requestChannelInfo();
            requestOfficialChannelBulletin();

            requestChannelOnline(currentChannelInfo.topSid);
            requestSubChannelAdmins();
            // Chat control is only requested for a logged-in user, since the request carries the
            // logged-in uid.
            if (CoreManager.getAuthCore().isLogined())
                requestUserChatCtrl();

            MicInfoCore micInfoCore = CoreManager.getCore(MicInfoCore.class);
            // Integer.MAX_VALUE is the third argument here and on every other updateChannel call
            // in this class.
            micInfoCore.updateChannel(currentChannelInfo.topSid, currentChannelInfo.subSid, Integer.MAX_VALUE);
            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onChannelTuoRenChanged", currentChannelInfo);
        }

        @YYHandler.MessageHandler(message = 20015)
        public void onSubChInfo(OutletSessionMessages.SlotListRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChInfo et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onSubChInfo length = " + et.slots.length);

            // Channel slot info is parsed on ScheduledTaskExecutor with no delay. Mode and type
            // are captured before parseChannelInfo writes into currentChannelInfo, and the
            // comparisons below decide which change notifications go out. updateCurrentChannelInfo
            // is sent every time.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        // ChannelInfoStat finishes here on the info reply; onJoinChannelSuccess
                        // starts it when the network was up. Without a network it is stopped
                        // instead.
                        StatTaskScheduler.getInstance().get(ChannelInfoStat.class).finish(true, 0);
                    } else {
                        StatTaskScheduler.getInstance().get(ChannelInfoStat.class).stop();
                    }

                    ChannelMode oldChannelMode = currentChannelInfo.channelMode;
                    ChannelType oldChannelType = currentChannelInfo.channelType;
                    ChannelInfoUtils.parseChannelInfo(et.slots, currentChannelInfo);

                    // Entering free mode with a known type records the FreeSchemaIn event and sets
                    // FreeSchemaTime as the source. leaveChannel records the matching subscribe
                    // when the mode is still free.
                    if (currentChannelInfo.channelType != ChannelType.NULL_TYPE && oldChannelMode != currentChannelInfo.channelMode) {

                        if (currentChannelInfo.channelMode == ChannelMode.Free_Mode) {
                            CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "FreeSchemaIn");
                            CoreManager.getCore(StatisticApi.class).setSourceName("FreeSchemaTime");
                        }

                    }

                    boolean channelModeChange = oldChannelMode != currentChannelInfo.channelMode;

                    // A mode change counts only when both the old and the new type are known, so
                    // the first info after a join or change (old type NULL_TYPE) does not reset
                    // the mic. On a counted change the mic media and multi-mic flags are dropped,
                    // the mic is closed unless broadcasting live, and online counts and mic info
                    // are requested again.
                    if (channelModeChange && oldChannelType != ChannelType.NULL_TYPE && currentChannelInfo.channelType != ChannelType.NULL_TYPE) {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        destroyMicMedia();
                        if (!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting())
                            startRetry();
                        clearMicInfoList();
                        requestChannelOnline(currentChannelInfo.topSid);
                        CoreManager.getCore(MicInfoCore.class).updateChannel(currentChannelInfo.topSid, currentChannelInfo.subSid, Integer.MAX_VALUE);
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelModeChange channelMode = " + oldChannelMode + " channelMode = " + currentChannelInfo.channelMode);
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onChannelChannelModeChange", currentChannelInfo, oldChannelType, currentChannelInfo.channelType);
                    }

                    boolean channelTypeChange = currentChannelInfo.channelType != oldChannelType;
                    // A type change is reported only from a known type, so leaving NULL_TYPE on
                    // the first info is not sent as onCurrentChannelTypeChange.
                    if (channelTypeChange && oldChannelType != ChannelType.NULL_TYPE) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelTypeChange oldChannelType = " + oldChannelType + " newChannelType = " + currentChannelInfo.channelType);
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onCurrentChannelTypeChange", currentChannelInfo, oldChannelType, currentChannelInfo.channelType);
                    }

                    // First info of a channel: the old type is NULL_TYPE and the old mode
                    // MicQueue_Mode, as onJoinChannelSuccess sets them after a sub channel change,
                    // and the type is now known. Only then is the IM channel info updated with the
                    // name and the visit recorded.
                    if (oldChannelType == ChannelType.NULL_TYPE && oldChannelMode == ChannelMode.MicQueue_Mode && currentChannelInfo.channelType != ChannelType.NULL_TYPE) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChInfo onChannelChannelTypeChange  is this one");
                        try {
                            // A null name is sent as an empty string.
                            if (currentChannelInfo != null && currentChannelInfo.channelName != null && currentChannelInfo.channelName.length() >= 0) {
                                CoreManager.getCore(ImChannelCore.class).updateMyChannelInfo(currentChannelInfo.topSid, currentChannelInfo.channelName, "", "");
                            } else {
                                CoreManager.getCore(ImChannelCore.class).updateMyChannelInfo(currentChannelInfo.topSid, "", "", "");
                            }
                        } catch (Throwable e) {
                            MLogger.error(this, e);
                        }
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "queryCurrentChannelInfo", currentChannelInfo);

                        try {
                            // The visit is recorded only when changeTemplateId is not "3" and the
                            // top sid is below the plugin channel range start; the record itself
                            // is posted to mainHandler.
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
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", currentChannelInfo);
                }
            }, 0);
        }

        @YYHandler.MessageHandler(message = 20011)
        public void onChannelInfo(OutletSessionMessages.ChannelTreeRes et2) {
            if (et2 == null) {
                MLogger.info("ChannelLinkCoreImp", "onChannelInfo et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "onChannelInfo  channelState = " + String.valueOf(channelState));

            // The tree reply is used only while In_Channel; during a join it is dropped.
            if (channelState == ChannelState.In_Channel) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The list is cleared and rebuilt in order on the executor: top channels,
                        // sub channels, then sort. updateChannelInfo's result, when not null, goes
                        // out as updateCurrentChannelInfo, and the full list is always sent.
                        channelInfoList.clear();
                        ChannelInfoUtils.editTopChannels(et2.slots, currentChannelInfo, channelInfoList);
                        ChannelInfoUtils.editSubChannels(et2.slots, currentChannelInfo, channelInfoList);
                        ChannelInfoUtils.sortChannelList(channelInfoList);
                        ChannelInfo nowChannelInfo = ChannelInfoUtils.updateChannelInfo(currentChannelInfo, channelInfoList);
                        if (nowChannelInfo != null) {
                            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", nowChannelInfo);
                        }
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", channelInfoList, null);
                    }
                }, 0);
            }
        }

        /**
         * 聊天.
         * @param et
         */
        @YYHandler.MessageHandler(message = 20003)
        public void onChanText(OutletSessionMessages.ChatMessage et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChanText etSessOnText=null");
                return;
            }
            long sid = et.sid;
            // Messages for another sub sid are only logged.
            if (sid == currentChannelInfo.subSid) {
                ChannelChatMessageInfo chatMessageInfo = convertTextMessage(et);
                // The user's own message comes back as a send confirmation (onSendChannelMessage)
                // without the text; other users' messages go through the throttle.
                if (CoreManager.getAuthCore().isLogined() && et.uid == CoreManager.getAuthCore().getUserId()) {
                    notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Drops a message that arrives less than joinDelayMs after the last one
                    // passed. Example with joinDelayMs 200 and lastMsgTime 1000: at 1150 the gap
                    // is 150, so the message is dropped and lastMsgTime stays 1000; at 1210 the
                    // gap is 210 and it passes. If the clock went back so that lastMsgTime is
                    // after now, the message passes.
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
        public void onChatSendMessageFeedback(OutletSessionMessages.SessionNotify et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChatSendMessageFeedback et=null");
                return;
            }

            // Any Throwable from the conversion or from a client is logged here rather than thrown
            // into the dispatcher.
            try {
                MLogger.info("ChannelLinkCoreImp", "[onChatSendMessageFeedback] : et.sid = " + et.sid + " currentChannelInfo.subSid = " + currentChannelInfo.subSid + " et.topSid = " + et.topSid +
                        " currentChannelInfo.topSid = " + currentChannelInfo.topSid + " et.reason = " + et.reason + " et.UINFO_INVALID_STR =  et.uid = " + et.uid + " ICoreManagerBase.getAuthCore().getUserId() " + CoreManager.getAuthCore().getUserId());

                ChatSendFeedbackInfo chatSendFeedbackInfo = convertAnnounceMessage(et);
                notifyClients(IChannelLinkClient.class, "onCurrentChatSendMessageFeedbackTips", chatSendFeedbackInfo);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }

        }

        @YYHandler.MessageHandler(message = 20018)
        public void onCurrentMultiKickNotify(OutletSessionMessages.UidSidRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKickNotify kickNtf=null");
                return;
            }

            // The payload bytes are decoded with the platform default charset.
            String reason = new String(et.payload);

            MLogger.info("ChannelLinkCoreImp", " onCurrentMultiKickNotify reason = " + reason);

            // The handler is looked up by the ordinal for changeTemplateId, not templateId; when
            // none is registered the notice is dropped.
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
        public void onMultiKick(OutletSessionMessages.SidBytesRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKick kick=null");
                return;
            }
            // Picked the same way as in onCurrentMultiKickNotify. The handler receives a
            // MultiKickInfo whose payload joinChannelByKickMulti can send back under data key 1.
            MultiKickOffCase multiKickOffCase = ChannelLinkMultiKickOffCaseManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(changeTemplateId));
            if (multiKickOffCase != null) {
                MLogger.info("ChannelLinkCoreImp", "onCurrentMultiKick kick = " + et);
                ChannelLinkMultiKickOffCaseInfo channelLinkMultiKickOffCaseInfo = new ChannelLinkMultiKickOffCaseInfo();
                channelLinkMultiKickOffCaseInfo.object = convertSubChannelInfo(et);
                multiKickOffCase.handle(channelLinkMultiKickOffCaseInfo);
            }
        }

        @YYHandler.MessageHandler(message = 20016)
        public void onETSessKickoff(OutletSessionMessages.KickRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onETSessKickoff et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onETSessKickoff uid " + et.uid + " topSid " + et.getTopSid() + " sid " + et.sid + " amdin " + et.extraSidA + " toCh " + et.extraSidB + " reason " + new String(et.reasonBytes) + " et.kickType " + et.kickType + " et.secs " + et.extraCount);

            // The message is about this device's user when its uid equals the logged-in uid, or
            // the anonymous uid when not logged in.
            if ((CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == et.uid) ||
                    (!CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getAnoymousUid() == et.uid)
                    ) {

                MLogger.info("ChannelLinkCoreImp", "onETSessKickoff user uid " + et.uid + " topSid " + et.getTopSid() + " sid " + et.sid + " amdin " + et.extraSidA + " toCh " + et.extraSidB + " reason " + new String(et.reasonBytes) + " et.kickType " + et.kickType + " et.secs " + et.extraCount);

                // A nonzero extraSidB other than -1, logged as toCh, sends the user to that sub
                // channel with the same template and extras. The top and sub sids are read before
                // releaseChannelResources because leaveChannel resets currentChannelInfo; the
                // message's top sid is used when the current one is 0.
                if (et.extraSidB != 0 && et.extraSidB != -1L) {
                    long topSid = currentChannelInfo.topSid == 0 ? et.getTopSid() : currentChannelInfo.topSid;
                    long subSid = et.extraSidB;
                    releaseChannelResources();
                    joinChannelWithPassword(topSid, subSid, "", changeTemplateId, "", extendInfo);
                } else {
                    // Otherwise the user leaves, and clients get a KickoffInfo built by
                    // convertKickInfo.
                    releaseChannelResources();
                    KickoffInfo kickoffInfo = convertKickInfo(et);
                    notifyClients(IChannelLinkClient.class, "onCurrentChannelKickoff", kickoffInfo);
                }
            } else {
                // For other users, only kick types 1, 2 and 3 are reported, with the operator,
                // seconds, reason and target sub sid.
                if (et.kickType == 3 || et.kickType == 1 || et.kickType == 2) {  //其他人被踢
                    if ((CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() != et.uid) ||
                            (!CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getAnoymousUid() != et.uid)) {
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
        public void onKickoffSubChannel(OutletSessionMessages.SubChannelKickRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onKickoffSubChannel et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onKickoffSubChannel mBeKicked " + et.extraSidB + " topSid " + et.mTopSid + " subSid" + et.extraSidC + " mAdmin " + et.mAdmin + " toSubSid " + et.extraSidA + " reason " + new String(et.payload) + " et.secs " + et.codeA);

            // This message carries the uid in extraSidB. Only other users are reported, always
            // with kickType 0; a message about this device's user does nothing.
            if ((CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() != et.extraSidB) ||
                    (!CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getAnoymousUid() != et.extraSidB)) {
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
        public void onLineStat(final OutletSessionMessages.OnlineCountAck et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onLineStat et=null");
                return;
            }

            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Applied on the executor; only a successful reply changes the count and the
                    // map.
                    if (et.success) {
                        onlineCount = et.extraInt;
                        // mergeTreeMaps combines the previous map with the new per-sid counts. The
                        // current sub sid's entry becomes currentChannelInfo.onlineCount, or 0
                        // when it has none.
                        onlineCountMap = ChannelInfoUtils.mergeTreeMaps(onlineCountMap, et.sidOnlineCounts);
                        if (onlineCountMap != null) {
                            currentChannelInfo.onlineCount = onlineCountMap.get(currentChannelInfo.subSid) != null ? onlineCountMap.get(currentChannelInfo.subSid) : 0;

                            // The first successful reply after a join starts onlineCountTask 50 ms
                            // later; removing it first keeps a single copy posted.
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
        public void onUserChatCtrl(OutletSessionMessages.BoolFlagsRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUserChatCtrl et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onUserChatCtrl mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mDisableAllText = " + et.flagA + " mDisableText = " + et.flagD + " mDisableVisitorText = " + et.flagB + " mDisableVoice = " + et.flagC);

            // Powers are copied only for the logged-in uid in the current channel; per the log
            // line, flagD is text disabled and flagC voice disabled.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && CoreManager.getAuthCore().isLogined() && et.mUid == CoreManager.getAuthCore().getUserId()) {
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

            // The forbidden list sync runs for any uid in the current channel: flagD true adds the
            // uid if it is missing, and false removes it.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && forbiddenUids != null) {
                if (!et.flagD && forbiddenUids.contains(et.mUid)) {
                    // Long.valueOf makes this a removal by value through remove(Object), not by
                    // index.
                    forbiddenUids.remove(Long.valueOf(et.mUid));
                } else if (et.flagD && !forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.add(Long.valueOf(et.mUid));
                }
            }

            // Clients are notified for every message, with the sids held in loginUserPower rather
            // than those of the message.
            notifyClients(IChannelLinkClient.class, "onRequestUserChatCtrl", loginUserPower.topSid, loginUserPower.subSid, et.mUid, et.flagD, et.flagC);
        }

        /**
         * 处理禁文字和禁语音的广播协议
         *
         * @param et
         */
        @YYHandler.MessageHandler(message = 20041)
        public void onDisableVoiceText(OutletSessionMessages.TextMsgNotify et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mAdmin =" + et.mAdmin + " mType = " + et.mType + " mDisable = " + et.flag);

            // mType 1 is text, 0 is voice
            if (et.mType == 1 &&
                    et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && forbiddenUids != null) {
                // Text changes in the current channel sync the forbidden list in the same
                // add-or-remove way as onUserChatCtrl.
                if (!et.flag && forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.remove(Long.valueOf(et.mUid));
                } else if (et.flag && !forbiddenUids.contains(et.mUid)) {
                    forbiddenUids.add(Long.valueOf(et.mUid));
                }
            }

            // Clients hear every change, for any channel or uid, before the logged-in user's own
            // powers are updated below.
            notifyClients(IChannelLinkClient.class, "onForbiddenUserText", et.mTopSid, et.mSubSid, et.mUid, et.flag, et.mType, et.mAdmin);
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid && CoreManager.getAuthCore().isLogined() && et.mUid == CoreManager.getAuthCore().getUserId()) {
                loginUserPower.topSid = et.mTopSid;
                loginUserPower.subSid = et.mSubSid;
                loginUserPower.userId = et.mUid;
                // A voice change goes to IChannelVoiceClient and a text change to
                // IChannelLinkClient; other types only update the stored sids.
                if (et.mType == 0) {
                    loginUserPower.disableVoice = et.flag;
                    notifyClients(IChannelVoiceClient.class, "disableVoice", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, loginUserPower.disableVoice);
                }

                else if (et.mType == 1) {
                    loginUserPower.disableText = et.flag;
                    notifyClients(IChannelLinkClient.class, "onDisableText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, loginUserPower.disableText);
                }

                MLogger.info("ChannelLinkCoreImp", "onDisableVoiceText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mUid = " + et.mUid + " mAdmin =" + et.mAdmin + "  currentChannelLoginUserPowerInfo.disableVoice = " + loginUserPower.disableVoice + " currentChannelLoginUserPowerInfo.disableText = " + loginUserPower.disableText);
            }
        }

        @YYHandler.MessageHandler(message = 20042)
        public void onSetChannelText(OutletSessionMessages.StatusRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSetChannelText et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onSetChannelText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " mStatus = " + et.mStatus);

            // A channel-wide text status for the current channel is applied to currentChannelInfo,
            // with the logged-in uid stored in loginUserPower.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid) {
                loginUserPower.topSid = et.mTopSid;
                loginUserPower.subSid = et.mSubSid;
                loginUserPower.userId = CoreManager.getAuthCore().getUserId();
                // 1: open, 2: all muted, 3: visitors muted
                if (et.mStatus == 1) {
                    currentChannelInfo.disableAllText = false;
                    currentChannelInfo.disableVisitorText = false;
                    notifyClients(IChannelLinkClient.class, "onDisableAllText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, currentChannelInfo.disableAllText);
                } else if (et.mStatus == 2) {
                    currentChannelInfo.disableAllText = true;
                    notifyClients(IChannelLinkClient.class, "onDisableAllText", loginUserPower.topSid, loginUserPower.subSid, loginUserPower.userId, currentChannelInfo.disableAllText);
                } else if (et.mStatus == 3) {
                    // Status 3 only updates the flags; no client is notified for it.
                    currentChannelInfo.disableAllText = false;
                    currentChannelInfo.disableVisitorText = true;
                }
                MLogger.info("ChannelLinkCoreImp", "onSetChannelText mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " currentChannelInfo.disableAllText = " + currentChannelInfo.disableAllText);
            }
        }

        @YYHandler.MessageHandler(message = 20043)
        public void onSetUserSpeakable(OutletSessionMessages.AdminFlagRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSetUserSpeakable et=null");
                return;
            }

            // sidArray holds the uids whose speaking right is set. If the logged-in uid is among
            // them, its voice becomes disabled exactly when enabled is false.
            if (et.mTopSid == currentChannelInfo.topSid && et.mSubSid == currentChannelInfo.subSid) {
                for (int i = 0; i < et.sidArray.length; i++) {
                    if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == et.sidArray[i]) {
                        loginUserPower.userId = CoreManager.getAuthCore().getUserId();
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
        public void onChannelRolers(OutletSessionMessages.SubSidListRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onChannelRolers et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "ETSessChannelRolers mTopSid =" + et.mTopSid + " mUid = " + et.mUid + " mRolers.size = " + et.entries.size());
            // Roles are merged per sub sid into loginUserPower only for the logged-in uid in the
            // current top channel. Clients are told with true as the last argument, where
            // onUpdateChanelMember passes false.
            if (et.mTopSid == currentChannelInfo.topSid && CoreManager.getAuthCore().isLogined() && et.mUid == CoreManager.getAuthCore().getUserId()) {
                loginUserPower.topSid = et.mTopSid;
                for (OutletSessionMessages.SubSidEntry item : et.entries) {
                    MLogger.info("ChannelLinkCoreImp", "ETSessChannelRolers mSubSid = " + item.mSubSid + " mUid = " + et.mUid + " mRoler = " + item.kind);
                    loginUserPower.channelRolerMap.put(item.mSubSid, item.kind);
                }

                // When the merged roles make the user an admin of the current channel,
                // setChannelFlag sends the request its log calls getUserPerm.
                if (loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                    setChannelFlag(currentChannelInfo.topSid, CoreManager.getCore(IAuthCore.class).getUserId());
                }

                notifyClients(IChannelLinkClient.class, "onChannelCurrentLoginRolers", currentChannelInfo, loginUserPower, true);
            }

        }

        @YYHandler.MessageHandler(message = 20044)
        public void onUpdateChanelMember(OutletSessionMessages.AdminChangeRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "ETSessUpdateChanelMember mTopSid = " + et.mTopSid + " mSubSid = " + et.mSubSid + " mAdmin =" + et.mAdmin + " mUid = " + et.mUid + " mRoler = " + et.opArg + " mOp = " + et.opCode);

            // Only changes in the current top channel are handled, whatever the sub sid.
            if (et.mTopSid == currentChannelInfo.topSid) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember currentChannelInfo.subSid = " + currentChannelInfo.subSid + " mSubSid = " + et.mSubSid + " otherUid = " + et.mUid + " mRoler = " + et.opArg);
                // A change to the logged-in user first updates its own role map, the same way
                // onChannelRolers does.
                if (CoreManager.getAuthCore().isLogined() && et.mUid == CoreManager.getAuthCore().getUserId()) {
                    MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember mSubSid = " + et.mSubSid + " authCore = " + et.mUid + " mRoler = " + et.opArg);
                    loginUserPower.topSid = et.mTopSid;
                    loginUserPower.channelRolerMap.put(et.mSubSid, et.opArg);
                    if (loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                        setChannelFlag(currentChannelInfo.topSid, CoreManager.getCore(IAuthCore.class).getUserId());
                    }
                    notifyClients(IChannelLinkClient.class, "onChannelCurrentLoginRolers", currentChannelInfo, loginUserPower, false);
                }

                AdminInfo adminInfo;
                // Roles below 150 drop the uid from the admin list. If it had a record, the record
                // keeps the old role as preRole, is marked changed and is removed from the map.
                // Clients hear onChannelRolesChange with bigger false only when the name and
                // gender were already known.
                if (et.opArg < 150) {
                    if (adminListInfo.channelAdminList.contains(et.mUid)) {
                        adminListInfo.channelAdminList.remove(Long.valueOf(et.mUid));
                    }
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
                    // For roles of 200 and up all three parts hold. For roles 150 to 199 the
                    // record is kept only when channelOrderType is not 0, under type 1 only for
                    // the current sub sid, and under type 2 only for another sub sid. Example:
                    // role 175 under type 1 for a different sub sid fails the middle part, and no
                    // record is written.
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
                        // Nothing happens when the role is unchanged. Where computed, bigger is
                        // true when the new role is higher than the stored one.
                        if (adminInfo.role != et.opArg) {// 权限不一样需要改变
                            MLogger.info("ChannelLinkCoreImp", "onUpdateChanelMember adminInfo " + adminInfo);
                            // With the name and gender already known, the record is updated and
                            // clients are told at once.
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
                                // Otherwise the cached channel user fills the name and gender.
                                // Failing that, the record is stored with isChange true and
                                // preRole 0, and muteUser sends a request for that one uid's info.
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
        public void onPushChannelAdmin(OutletSessionMessages.TopSidGroupMapRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onPushChannelAdmin et=null");
                return;
            }
            try {
                // Each group carries a uid, with the gender in int attribute 3 and the name in
                // byte attribute 100; nestedMap gives that uid's roles by sid.
                MLogger.verbose("ChannelLinkCoreImp", "onPushChannelAdmin updates size = " + et.groups.length + " remove = " + Arrays
                        .toString(et.sidArray));
                for (OutletSessionMessages.ResAttrs attrs : et.groups) {
                    long uid = attrs.getUid();
                    int gender = attrs.getIntAttr(3);
                    byte[] bname = attrs.getByteAttr(100);
                    String name = new String(bname);
                    if (et.nestedMap != null) {
                        TreeMap<Long, Integer> treeMap = et.nestedMap.get(uid);
                        if (treeMap != null && treeMap.size() > 0) {
                            // The role used is the one set on the current sub sid, else its
                            // parent, else the top sid, else 0 — the same order as
                            // cachedRoleInCurrentChannel.
                            int role;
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

                                // Under channelOrderType 2, a role below 200 that is set on the
                                // current sub sid but not on its parent drops the record. This
                                // return leaves the whole handler, so later groups and the removal
                                // list are not processed for this push.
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
                                // An unchanged role also returns from the whole handler.
                                if (adminInfo.role == role) {
                                    MLogger.verbose("ChannelLinkCoreImp", "onPushChannelAdmin update return");
                                    return;
                                }
                                adminInfo.role = role;
                                adminInfo.uid = uid;

                                // A gender of -1 means unknown: the pushed gender is used, else
                                // the cached user's, and needUpdate marks that neither had one.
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
                                    // The name is filled the same way: the pushed name, else a
                                    // non-empty cached name.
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

                                // updateRoleNameAndGender is set once both are known; nothing here
                                // clears it.
                                if (!TextUtils.isEmpty(adminInfo.userName) && adminInfo.gender != -1) {
                                    adminInfo.updateRoleNameAndGender = true;
                                }

                                adminInfo.isChange = false;
                                adminListInfo.channelAdminMap.put(uid, adminInfo);
                                // && binds tighter than ||. A user info request goes out for every
                                // role below 200, and for higher roles only when some detail is
                                // still missing.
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
                    // Uids listed in sidArray lose both their record and their admin list entry
                    // after the groups are applied.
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
        public void onSubChAdminList(OutletSessionMessages.TopSidMapRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChAdminList et=null");
                return;
            }

            try {
                MLogger.info("ChannelLinkCoreImp", "onSubChAdminList topSid = " + et.topsid + " et.admin = " + (et.subSidMap == null ? 0 : et.subSidMap.size()));

                // A missing or empty map is ignored.
                if (et.subSidMap == null || et.subSidMap.size() <= 0) {
                    return;
                }
                // Only the current top channel and the current sub sid's admin array are used;
                // isReqSuccess marks that such a list arrived.
                if (et.topsid == currentChannelInfo.topSid) {
                    long[] admins = et.subSidMap.get(currentChannelInfo.subSid);
                    if (admins != null) {
                        MLogger.info("ChannelLinkCoreImp", "onSubChAdminList topSid = " + et.topsid + " subsid = " + currentChannelInfo.subSid + "  adminList = " + admins.length);
                        adminListInfo.isReqSuccess = true;
                        List<Long> temp = new ArrayList<>();
                        for (long admin : admins) {
                            // Uids already in channelAdminMap keep their record. New ones are
                            // filled from the user cache when possible, with the role from
                            // cachedRoleInCurrentChannel. Otherwise a bare record is stored and
                            // the uid is queued for one batched user info request.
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
                                    Integer cachedRole = cachedRoleInCurrentChannel(channelUserInfo);
                                    if (cachedRole != null) {
                                        adminInfo.role = cachedRole;
                                    }
                                    adminListInfo.channelAdminMap.put(admin, adminInfo);
                                } else {// 没用户信息、自己查比较靠谱不然角色对不上
                                    temp.add(Long.valueOf(admin));
                                    adminListInfo.channelAdminMap.put(admin, adminInfo);
                                }
                            }
                            if (!adminListInfo.channelAdminList.contains(admin)) {
                                adminListInfo.channelAdminList.add(Long.valueOf(admin));
                            }
                        }
                        // setMicQueue sends the queued uids as user info requests in batches of
                        // maxTopMicSeconds; an empty list sends nothing.
                        setMicQueue(temp);//一次性查好了

                    }

                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }

        }

        @YYHandler.MessageHandler(message = 20002)
        public void onUpdateMaixu(OutletUserInfoMessages.BaseUserInfo et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateMaixu et=null");
                return;
            }

            MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[micList] et.micEvtType() = " + et.getResCode() + " et.channel_id = " + et.infoKey + " currentChannelInfo.topSid = " + currentChannelInfo.topSid);

            // Queue messages for another top channel are dropped.
            if (et.infoKey != currentChannelInfo.topSid) {
                MLogger.error("ChannelLinkCoreImp", "onUpdateMaixu not in same channel, et.channel_id = " + et.infoKey + ", topSid = " + currentChannelInfo.topSid);
                return;
            }

            // The queue head before and after the update, with 0 for an empty queue, decide the
            // changed flag sent with updateCurrentChannelMicQueue.
            long oldTopMicUid;
            long newTopMicUid;

            // Codes 5, 7, 12, 17, 18, 19, 21 and 13 have their own branches. All other codes go to
            // the final branch, which reloads the queue from the SDK and then handles 20, 8, 9, 4,
            // 11, 2, 3, 10, 6 and 23.
            if (et.getResCode() == 5) {
                OutletUserInfoMessages.SubFlagInfo disableInfo = (OutletUserInfoMessages.SubFlagInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicDisable] maixu disable admin " + disableInfo.subId + " isDisable " + disableInfo.flag);

                // Code 5: an admin disables or enables the queue. Only the flag changes, and the
                // queue is not reloaded.
                currentChannelInfo.isDisableMic = disableInfo.flag;
                notifyClients(IChannelMicStateClient.class, "channelMicStateDisable", currentChannelInfo, currentChannelInfo.isDisableMic, disableInfo.subId);

            } else if (et.getResCode() == 7) {
                OutletUserInfoMessages.SubUidTimeInfo timeinfo = (OutletUserInfoMessages.SubUidTimeInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicDoubleTime] chorus invitation reply from uid=" +
                        timeinfo.uid + " time=" + timeinfo.time + " admin_uid = " + timeinfo.subId);

                // Code 7: the uid's turn time is stored, and the turn clock restarts with it.
                loginUidMapB.put(timeinfo.uid, getUidByIndex(timeinfo.time));
                startInTopMicClock(getUidByIndex(timeinfo.time));

                notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, timeinfo.uid, getUidByIndex(timeinfo.time));
            } else if (et.getResCode() == 12) {
                OutletUserInfoMessages.UidFlagTimeInfo muteinfo = (OutletUserInfoMessages.UidFlagTimeInfo) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicMute] maixu mute admin " + muteinfo.uid + " ismute " + muteinfo.isBanned + " time = " + muteinfo.time);

                // Code 12: isBanned puts the mic under control. Releasing control restores the
                // turn time and restarts the clock; taking control stops the clock and runs the
                // leave close-mic check.
                currentChannelInfo.isControlMic = muteinfo.isBanned;

                if (!muteinfo.isBanned) {
                    loginUidMapB.put(muteinfo.uid, getUidByIndex(muteinfo.time));
                    notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, muteinfo.uid, getUidByIndex(muteinfo.time));
                } else {
                    checkAdminCloseMicOnLeave();
                }

                notifyClients(IChannelMicStateClient.class, "channelMicStateControlMic", currentChannelInfo, muteinfo.isBanned, getUidByIndex(muteinfo.time), muteinfo.uid);

                if (currentChannelInfo.isControlMic) {
                    mainHandler.removeCallbacks(firstMicClockTask);
                } else {
                    startInTopMicClock(getUidByIndex(muteinfo.time));
                }
            } else if (et.getResCode() == 17) {
                // Code 17 passes a multi-mic invite on to the mic state clients.
                OutletUserInfoMessages.UidOnlyNotify inviteInfo = (OutletUserInfoMessages.UidOnlyNotify) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicMutiInvite] chorus invitation from uid=" + inviteInfo.uid);

                notifyClients(IChannelMicStateClient.class, "channelMicMutiInvite", currentChannelInfo, inviteInfo.uid);
            } else if (et.getResCode() == 18) {
                OutletUserInfoMessages.UidFlagNotify uidFlagNotify = (OutletUserInfoMessages.UidFlagNotify) et;

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicReplyMutiInvi] chorus invitation reply from uid=" + uidFlagNotify.uid + " accept=" + uidFlagNotify.isAdmin);

                // Code 18: the invite reply's flag becomes isBlacklistLoaded and is passed on.
                isBlacklistLoaded = uidFlagNotify.isAdmin;

                notifyClients(IChannelMicStateClient.class, "channelMicMutiReplyMutiInvi", currentChannelInfo, uidFlagNotify.uid, isBlacklistLoaded);
            } else if (et.getResCode() == 19) {
                // Code 19 reloads only the multi-mic list from the SDK for this top sid.
                byte[] bytes = YYSdk.queryInfo(1, 2, et.infoKey);
                SessionInfos.MutiMicInfo mutiMicinfo = new SessionInfos.MutiMicInfo();
                mutiMicinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMutiMicInfo] maixu SessMutiMicInfo.uids.size = " + mutiMicinfo.uidList.size());

                // The multi-mic set is rebuilt. The queue head goes in first when the multi list
                // is not empty, then each multi uid. A user not in the list drops its multi flags
                // and runs the close-mic check.
                loginUidMapA.clear();

                if (mutiMicinfo.uidList.size() > 0) {
                    if (adminUidList.size() > 0) {
                        loginUidMapA.put(adminUidList.get(0), adminUidList.get(0));
                    }

                    for (Long item : mutiMicinfo.uidList) {
                        loginUidMapA.put(item, item);
                    }

                    if (mutiMicinfo.uidList.contains(CoreManager.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }

                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore().getUserId(), inMutiMic);
                } else {
                    inMutiMic = false;
                    isBlacklistLoaded = false;
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            } else if (et.getResCode() == 21) {
                // Code 21 reloads both the queue and the multi-mic list. The head gets its turn
                // time and clock unless the mic is controlled.
                if (adminUidList.size() > 0) {
                    oldTopMicUid = adminUidList.get(0);
                } else {
                    oldTopMicUid = 0;
                }

                OutletUserInfoMessages.GroupNotify failInfo = (OutletUserInfoMessages.GroupNotify) et;
                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicTopMutiMicLeave] chorus failed due to over limit first=" + failInfo.groupId);

                byte[] bytes = YYSdk.queryInfo(1, 1, et.infoKey);
                SessionInfos.MicInfo micinfo = new SessionInfos.MicInfo();
                micinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMicInfo] maixu SessMicInfo.uids.size = " + micinfo.uidList.size() + " time =" + micinfo.time);

                adminUidList.clear();

                for (Long item : micinfo.uidList) {
                    adminUidList.add(item);
                }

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
                SessionInfos.MutiMicInfo mutiMicinfo = new SessionInfos.MutiMicInfo();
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

                    if (mutiMicinfo.uidList.contains(CoreManager.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore().getUserId(), inMutiMic);
                } else {
                    isBlacklistLoaded = false;
                    inMutiMic = false;
                    //多人坐麦离开，held 关掉
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            } else if (et.getResCode() == 13) {
                // Code 13 empties the queue and both maps, stops both countdowns and closes the
                // mic if needed; newTopMicUid is always 0 here.
                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_CLEAR] maixu clear");

                if (adminUidList.size() > 0) {
                    oldTopMicUid = adminUidList.get(0);
                } else {
                    oldTopMicUid = 0;
                }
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
                // The final branch first reloads the queue from the SDK and computes the old and
                // new heads, so the code-specific steps below see the new queue.
                byte[] bytes = YYSdk.queryInfo(1, 1, et.infoKey);
                SessionInfos.MicInfo micinfo = new SessionInfos.MicInfo();
                micinfo.unmarshall(bytes);

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[SessMicInfo] maixu SessMicInfo.uids.size = " + micinfo.uidList.size() + " micList.size() = " + adminUidList.size() + " time =" + micinfo.time);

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

                // Code 20 is only logged.
                if (et.getResCode() == 20) {
                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicOverMutiMicLimit] chorus failed due to over limit first = " + ((OutletUserInfoMessages.UidNotify) et).groupId);
                } else if (et.getResCode() == 8) {
                    OutletUserInfoMessages.UidTimeInfo turninfo = (OutletUserInfoMessages.UidTimeInfo) et;

                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicTurn] maixu mic turn uid = " + turninfo.uid + " time = " + turninfo.time);

                    // Code 8: a mic turn; its time and clock apply only while the mic is not
                    // controlled.
                    if (!currentChannelInfo.isControlMic) {
                        loginUidMapB.put(turninfo.uid, getUidByIndex(turninfo.time));
                        startInTopMicClock(getUidByIndex(turninfo.time));
                        notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, turninfo.uid, getUidByIndex(turninfo.time));
                    }

                } else if (et.getResCode() == 9) {

                    OutletUserInfoMessages.UidInfo timeoutinfo = (OutletUserInfoMessages.UidInfo) et;

                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_TIMEOUT] maixu mic Timeout uid = " + timeoutinfo.uid);

                    // Code 9: a turn timed out; the last argument tells clients whether it was the
                    // logged-in user.
                    if (CoreManager.getAuthCore().isLogined() && timeoutinfo.uid == CoreManager.getAuthCore().getUserId()) {
                        notifyClients(IChannelMicStateClient.class, "channelMicStateTimeOut", currentChannelInfo, timeoutinfo.uid, true);
                    } else {
                        notifyClients(IChannelMicStateClient.class, "channelMicStateTimeOut", currentChannelInfo, timeoutinfo.uid, false);
                    }
                } else if (et.getResCode() == 4) {
                    // Code 4: a sync; the new head gets its turn time and clock unless the mic is
                    // controlled.
                    MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_SYNC] maixu micList.size = " + adminUidList.size() + " time =" + micinfo.time);

                    if (adminUidList.size() > 0 && !currentChannelInfo.isControlMic) {
                        loginUidMapB.put(adminUidList.get(0), getUidByIndex(micinfo.time));
                        notifyClients(IChannelMicStateClient.class, "channelMicStateMicTurn", currentChannelInfo, adminUidList.get(0), getUidByIndex(micinfo.time));
                        startInTopMicClock(getUidByIndex(micinfo.time));
                    }

                } else if (et.getResCode() == 11) {

                    try {
                        OutletUserInfoMessages.SubUidInfo draginfo = (OutletUserInfoMessages.SubUidInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_DRAG] maixu mic.uid = " + draginfo.uid + " LoginUserId =" + CoreManager.getAuthCore().getUserId());
                        // Code 11: a drag onto the queue. Clients hear it when the logged-in user
                        // is the dragged uid or the subId, and only the dragged user starts the
                        // ten-second countdown.
                        if (CoreManager.getAuthCore().isLogined() && (draginfo.uid == CoreManager.getAuthCore().getUserId() || draginfo.subId == CoreManager.getAuthCore().getUserId())) {
                            if (draginfo.uid == CoreManager.getAuthCore().getUserId()) {
                                startMicCountdown();
                            }
                            notifyClients(IChannelMicStateClient.class, "channelMicStateDragAddMic", currentChannelInfo, draginfo.uid, draginfo.subId);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 2) {
                    try {
                        OutletUserInfoMessages.UidSimpleInfo addinfo = (OutletUserInfoMessages.UidSimpleInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_ADD] maixu mic.uid = " + addinfo.uid);
                        // Code 2: a single add; the logged-in user starts the countdown.
                        if (CoreManager.getAuthCore().isLogined() && addinfo.uid == CoreManager.getAuthCore().getUserId()) {
                            startMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateFirstAddMic", currentChannelInfo, addinfo.uid);
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 3) {
                    try {
                        OutletUserInfoMessages.UidListInfo addinfo = (OutletUserInfoMessages.UidListInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_ADDBATCH] maixu = mic.uid" + addinfo.uidList);

                        // Code 3: a batch add, handled like code 2 when the list holds the
                        // logged-in uid.
                        if (CoreManager.getAuthCore().isLogined() && addinfo.uidList.size() > 0 && addinfo.uidList.contains(CoreManager.getAuthCore().
                                getUserId())) {
                            startMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateFirstAddMic", currentChannelInfo, CoreManager.getAuthCore().getUserId());
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 10) {
                    try {
                        // Code 10: users left the queue. When the logged-in user is among them,
                        // the countdown stops, clients are told and the close-mic check runs.
                        OutletUserInfoMessages.MicLeaveInfo leaveinfo = (OutletUserInfoMessages.MicLeaveInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[MIC_LEAVE] maixu  mic.uid" + leaveinfo.uidList);
                        //主动下或者被踢等
                        if (CoreManager.getAuthCore().isLogined() && leaveinfo.uidList.size() > 0 && leaveinfo.uidList.contains(CoreManager.getAuthCore().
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

                        // Code 6: a kick from the queue, acted on when the logged-in user is the
                        // kicked uid or the subId.
                        OutletUserInfoMessages.SubUidPairInfo kickinfo = (OutletUserInfoMessages.SubUidPairInfo) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicKick] maixu  mic.uid = " + kickinfo.uid + " admin_uid = " + kickinfo.subId);
                        //被踢则关闭held
                        if (CoreManager.getAuthCore().isLogined() && (kickinfo.uid == CoreManager.getAuthCore().
                                getUserId() || kickinfo.subId == CoreManager.getAuthCore().getUserId())) {
                            resetMicCountdown();
                            notifyClients(IChannelMicStateClient.class, "channelMicStateMicKickLeave", currentChannelInfo, kickinfo.subId);
                            checkAdminCloseMicOnLeave();
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                } else if (et.getResCode() == 23) {
                    try {
                        // Code 23: a failed queue command. Clients hear it only for cmd 2, and
                        // only when the logged-in user is not already in the queue.
                        OutletUserInfoMessages.CmdAck cmdinfo = (OutletUserInfoMessages.CmdAck) et;

                        MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[ETSessMicOperaFailed] maixu mic.res = " + cmdinfo.seqNo + " cmd = " + cmdinfo.cmd);

                        if (CoreManager.getAuthCore().isLogined()) {
                            if (!(adminUidList.contains(CoreManager.getAuthCore().getUserId()))) {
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
                // Sent for every code that reaches the final branch, after its specific step.
                notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue", adminUidList, oldTopMicUid, newTopMicUid, oldTopMicUid != newTopMicUid);

                // The multi-mic set is then rebuilt exactly as for code 19.
                bytes = YYSdk.queryInfo(1, 2, et.infoKey);
                SessionInfos.MutiMicInfo mutiMicinfo = new SessionInfos.MutiMicInfo();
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

                    if (mutiMicinfo.uidList.contains(CoreManager.getAuthCore().getUserId())) {
                        inMutiMic = true;
                    } else {
                        inMutiMic = false;
                        isBlacklistLoaded = false;
                        checkAdminCloseMicOnLeave();
                    }
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore().getUserId(), inMutiMic);
                } else {
                    inMutiMic = false;
                    isBlacklistLoaded = false;
                    //多人坐麦离开，held 关掉
                    checkAdminCloseMicOnLeave();
                    notifyClients(IChannelMicStateClient.class, "channelMicStateisMuti", currentChannelInfo, CoreManager.getAuthCore
                            ().getUserId(), inMutiMic);
                }

                MLogger.info("ChannelLinkCoreImp", "[onUpdateMaixu]=>[channelMicStateisMutiList] micMutiList.size = " + loginUidMapA.size());
                notifyClients(IChannelMicStateClient.class, "channelMicStateisMutiList", currentChannelInfo, loginUidMapA);
            }

        }

        @YYHandler.MessageHandler(message = 20012)
        public void onUInfo(OutletSessionMessages.UserInfoListRes et) {
            // groups must be present too; the rest runs on the executor.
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
                        for (OutletSessionMessages.ResAttrs attr : et.groups) {
                            ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                            // Int attribute 1 is the uid and attribute 3 the gender; byte
                            // attributes 100, 101 and 106 are the name, sign and role blob. The
                            // role blob's entries fill the user's role map by sub sid.
                            channelUserInfo.userId = getUidByIndex(attr.getIntAttr(1));
                            channelUserInfo.name = new String(attr.getByteAttr(100));
                            channelUserInfo.gender = attr.getIntAttr(3);
                            channelUserInfo.sign = new String(attr.getByteAttr(101));
                            SessionInfos.UserRoleInfo roleInfo = new SessionInfos.UserRoleInfo();
                            roleInfo.unmarshall(attr.getByteAttr(106));
                            for (OutletSessionMessages.SubSidEntry subSidEntry : roleInfo.userRoles) {
                                channelUserInfo.channelRolerMap.put(subSidEntry.mSubSid, subSidEntry.kind);
                            }

                            // admin bookkeeping and caching run on the main thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When no role is cached, adminRole is null and only the
                                    // cache write at the end runs.
                                    Integer adminRole = cachedRoleInCurrentChannel(channelUserInfo);
                                    // Only uids already in the admin map that have a role here are
                                    // completed. This is where records left incomplete by
                                    // onUpdateChanelMember, onPushChannelAdmin and
                                    // onSubChAdminList get their names and genders.
                                    if (adminListInfo.channelAdminMap.indexOfKey(channelUserInfo.userId) >= 0 && adminRole != null) {

                                        // Same order type 2 rule as onPushChannelAdmin. Here the
                                        // return leaves only this posted runnable, so the user is
                                        // not cached either.
                                        if (adminRole < 200) {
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

                                        // A record without a role takes the cached one.
                                        if (adminInfo.role == 0) {
                                            adminInfo.role = adminRole;
                                        }

                                        // A record flagged as changed is reported now: a preRole
                                        // of 0 becomes the cached role, and bigger is true when
                                        // the stored role is at least the cached one. Example: a
                                        // record with role 200 and preRole 0, and a cached role of
                                        // 175, gets preRole 175 and bigger true.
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

                                        // The user's cached role map takes the record's role at
                                        // the first level that has an entry: sub, then parent,
                                        // then top.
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

                            // The list for clients is built right away, while the cache writes run
                            // later on the main thread. Clients may therefore get
                            // onQueryCurrentChannelUserInfo before the cache holds these users.
                            onLineUsers.add(channelUserInfo);
                        }

                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onQueryCurrentChannelUserInfo", onLineUsers);
                    }
                }
            }, 0);


        }

        @YYHandler.MessageHandler(message = 20013)
        public void onUInfoPage(OutletSessionMessages.PosRes et) {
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
                        for (OutletSessionMessages.ResAttrs attr : et.groups) {
                            ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                            channelUserInfo.userId = getUidByIndex(attr.getIntAttr(1));
                            channelUserInfo.name = new String(attr.getByteAttr(100));
                            channelUserInfo.gender = attr.getIntAttr(3);
                            channelUserInfo.sign = new String(attr.getByteAttr(101));
                            SessionInfos.UserRoleInfo roleInfo = new SessionInfos.UserRoleInfo();
                            byte[] byteRoleInfo = attr.getByteAttr(106);
                            // A missing or empty role blob leaves the role map empty and is not
                            // unmarshalled.
                            if (byteRoleInfo != null && byteRoleInfo.length > 0) {// 解析角色
                                roleInfo.unmarshall(byteRoleInfo);

                                for (OutletSessionMessages.SubSidEntry subSidEntry : roleInfo.userRoles) {
                                    channelUserInfo.channelRolerMap.put(subSidEntry.mSubSid, subSidEntry.kind);
                                }
                            }
                            onLineUsers.add(channelUserInfo);
                            MLogger.verbose("ChannelLinkCoreImp", "onUInfoPage channelUserInfo = " + channelUserInfo);

                            // Users are cached on the main thread, with no admin bookkeeping on
                            // this path.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    channelUserInfoMap.put(channelUserInfo.userId, channelUserInfo);
                                }
                            });
                        }
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelLinkClient.class, "onUpdateOnlineUidList", onLineUsers);
                    }
                }, 0);

            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }

        }

        @YYHandler.MessageHandler(message = 20054)
        public void onPushOnlineUser(OutletSessionMessages.GroupArrayRes et) {
            if (et == null) {
                return;
            }
            try {
                // The raw attribute maps pass through convertUserListInfo; any Throwable is
                // logged.
                OnlineUserListInfo onlineUserListInfo = convertUserListInfo(et);
                notifyClients(IChannelLinkClient.class, "onPushOnlineUserList", onlineUserListInfo);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }

        }

        @YYHandler.MessageHandler(message = 20032)
        public void onUserInfoChanged(OutletSessionMessages.GenderRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUserInfoChanged et=null");
                return;
            }
            // Only users already cached are updated; a change for an unknown uid is ignored.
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
        public void onOneChat(OutletSessionMessages.NickTextNotify et) {
            if (et == null) {
                MLogger.error("ChannelLinkCoreImp", "onOneChat et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onOneChat et = " + et + " mContext = " + et.getDesc() + " channelState = " + String.valueOf(channelState));

            OneChatInfo oneChatInfo = convertChatMessage(et);
            notifyClients(IChannelLinkClient.class, "onCurrentChannelOneChat", oneChatInfo);
        }

        @YYHandler.MessageHandler(message = 20047)
        public void onOneChatAuth(OutletSessionMessages.ReasonRes et) {
            if (et == null) {
                MLogger.error("ChannelLinkCoreImp", "onOneChatAuth et=null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "ETOneChatAuth et.reason = " + et.reason + " et.to = " + et.extraSid + " mContext = " + et.getDesc() + " channelState = " + String.valueOf(channelState));
            // The raw ReasonRes is passed to clients as is.
            notifyClients(IChannelLinkClient.class, "onCurrentChannelChatAuth", et);
        }

        /**
         * 获取频道下被禁文字的用户列表
         */
        @YYHandler.MessageHandler(message = 20059)
        public void onSubChDisableInfo(OutletSessionMessages.SubSidArrayRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onSubChDisableInfo et is null");
                return;
            }
            // The list is replaced, not merged. Clients hear about it only when it is not empty,
            // so an empty reply clears the list without a notice.
            if (forbiddenUids == null) {
                forbiddenUids = new ArrayList<>();
            }
            forbiddenUids.clear();
            if (et.extraSubSids != null && et.extraSubSids.length > 0) {
                for (long uid : et.extraSubSids) {
                    forbiddenUids.add(Long.valueOf(uid));
                }
                notifyClients(IChannelLinkClient.class, "onReqForbidUsersListRsp", et.mSubSid, et
                        .extraSubSids);
            }
        }

        @YYHandler.MessageHandler(message = 20052)
        public void onRequestOperRes(OutletSessionMessages.TopSubUidRes et) {
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onRequestOperRes et is null");
                return;
            }
            MLogger.info("ChannelLinkCoreImp", "onRequestOperRes et.mResCode=" + et.mResCode + ", toUnsignedLong(et.mOperType)=" +
                    getUidByIndex(et.codeA) + ", et.mOperType=" + et.codeA + ", et.mSubOperType=" + et.codeB);
            // Result 0 is reported only for operation 128; other successes are silent.
            if (et.mResCode == 0) {
                if (et.codeA == 128) { // 切换成功
                    notifyClients(IChannelLinkClient.class, "onChangeVPSuccess");
                }
            } else {
                if (et.codeA == 128) {// VP申请失败
                    // Failures of operation 128: result 13 runs the roles change feedback check,
                    // 12 shows a short toast and others are silent. Operation 28 with sub
                    // operation 3 goes to the mic state clients, and any other failure shows a
                    // generic toast.
                    if (et.mResCode == 13) {
                        RolesChangeFeedbackUtils.getInstance().checkRolesChangeFeedback();
                    } else if (et.mResCode == 12) {
                        Toast.makeText(getContext(), "VP多于限定值，操作失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (et.codeA == 28 && et.codeB == 3) {
                    notifyClients(IChannelMicStateClient.class, "onMicTuorenFailure", et.mUid, et.mTopSid, et.mSubSid);
                } else {
                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @YYHandler.MessageHandler(message = 20062)
        public void onCommonAuthUnicast(OutletSessionMessages.CommonAuthUnicastRes et) {
            MLogger.info("ChannelLinkCoreImp", "onCommonAuthUnicast");
            if (et == null) {
                MLogger.info("ChannelLinkCoreImp", "onUpdateUserPerm et is null");
                return;
            }
            notifyClients(IChannelLinkClient.class, "onCommonAuthUnicast");
        }

        @YYHandler.MessageHandler(message = 6)
        public void onETSvcBulliteServiceRes(ResInfos.ChannelPayloadRes res) {
            try {
                // The payload is decoded as UTF-8; on a decode error the error is logged and the
                // old value kept.
                bulliteTimestamp = new String(res.payload, "UTF-8"); // 时间戳
                MLogger.debug("ChannelLinkCoreImp", "onETSvcBulliteServiceRes timestamp " + bulliteTimestamp);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }
        }


        @YYHandler.MessageHandler(message = 7)
        public void onETSvcBulliteUpdateBrocast(ResInfos.ExtraSidRes res) {
            try {
                bulliteTimestamp = new String(res.payload, "UTF-8"); // 时间戳
                MLogger.debug("ChannelLinkCoreImp", "ETSvcBulliteUpdateBrocast timestamp " + bulliteTimestamp);
            } catch (Throwable e) {
                MLogger.error("ChannelLinkCoreImp", e);
            }
        }

        @YYHandler.MessageHandler(message = 20060)
        public void onGetUserPermRes(OutletSessionMessages.UidFlagsNotify notify) {
            MLogger.info("ChannelLinkCoreImp", "onGetUserPermRes...");
            if (notify == null) {
                MLogger.info("ChannelLinkCoreImp", "onGetUserPermRes  et is null");
                return;
            }
            if (notify.mUid == CoreManager.getAuthCore().getUserId()) {
                // Flag 33 being clear means free voice; without it, the close-mic check runs
                // before clients get the updated powers. Messages for other uids are ignored.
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

    private long preJoiningTopSid;

    private long preJoiningSubSid;

    public ChannelLinkCore() {
        MLogger.info("ChannelLinkCoreImp", "ChannelLinkCoreImp init");
        // Starts out of any channel. The collections made here are cleared in place afterwards
        // rather than replaced, so references handed out stay in step.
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

        // This registration is what lets the @CoreEvent methods receive auth, ent and notify
        // events.
        CoreManager.addClient(this);

        ChannelAppIds.getInstance().requestAppIdConfig(UrlConfig.AppIdConfigUrl);
        ChannelChatConfig.getInstance().requestChatConfig(UrlConfig.SwitchInfoUrl);
        ChannelChatConfig.getInstance().requestShowWindowState(UrlConfig.GameConfigUrl);
        // The four managers are set up here, before any join can look up prepare, multi kick,
        // account change or kick off handlers in them.
        ChannelLinkPrepareManager.init();
        ChannelLinkMultiKickOffCaseManager.init();
        ChannelLinkAccountChangedManager.init();
        ChannelLinkUserKickOffManager.init();
        // Example: currentLevel 1 gives 200 ms between other users' messages; currentLevel 2 or
        // more gives 100 ms.
        joinDelayMs = AppConfig.getInstance().currentLevel < 2 ? 200 : 100;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // The role cached for the current subSid, else parentSid, else topSid; null when none is.
    private Integer cachedRoleInCurrentChannel(ChannelUserInfo channelUserInfo) {
        Integer role = channelUserInfo.channelRolerMap.get(currentChannelInfo.subSid);
        if (role == null) {
            role = channelUserInfo.channelRolerMap.get(currentChannelInfo.parentSid);
        }
        return role != null ? role : channelUserInfo.channelRolerMap.get(currentChannelInfo.topSid);
    }

    private MediaCore getMediaHelper() {
        // Fetched from CoreManager on first use and kept; callers still check for null before
        // using it.
        if (mediaHelper == null) {
            mediaHelper = CoreManager.getMediaCore();
        }
        return mediaHelper;
    }

    private MediaStreamStore getVoiceMediaCore() {
        if (mediaSession == null) {
            mediaSession = CoreManager.getCore(MediaStreamStore.class);
        }
        return mediaSession;
    }

    /**
     * 别人挤掉我就请求
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] strReason, int uReason) {
        MLogger.info("ChannelLinkCoreImp", "IAuthClient onKickOff strReason = " + Arrays.toString(strReason) + " uReason = " + uReason);
        // Only acts while joining or in a channel. A pending task is removed first, so a burst of
        // kick offs leads to one hand-off, 1500 ms after the last.
        if (channelState != ChannelState.No_Channel) {
            if (kickOffTask != null) {
                mainHandler.removeCallbacks(kickOffTask);
                kickOffTask = null;
            }
            kickOffTask = new KickOffRunnable(strReason, uReason);
            mainHandler.postDelayed(kickOffTask, 1500);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState svcConnectState) {
        MLogger.info("ChannelLinkCoreImp", "onSvcConnectChange ResInfos.ETSvcChannelState = " + svcConnectState);
        // Ordinal 2 of SvcConnectState clears isJoinedTopMic; any other state sets it.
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
        // Handled like onKickOff: only in or entering a channel, with the pending task replaced
        // and run 1500 ms later.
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
    public void requestPreparedChannel(String templateId, ChannelPrepareCallback channelLinkPrepare) {
        // A null callback is ignored. Registration is keyed by the template's channel type
        // ordinal, the same key joinChannelInternal and sendStringData use to find it.
        if (channelLinkPrepare != null) {
            ChannelLinkPrepareManager.register(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(templateId), channelLinkPrepare);
        }
    }

    @Override
    public void joinChannel(long topSid, long subSid, String templateId, String from, HashMap<String, String> extendInfo) {
        // An empty password makes joinChannelWithPassword fall back to any password saved for this channel
        // pair.
        joinChannelWithPassword(topSid, subSid, "", templateId, from, extendInfo);
    }

    @Override
    public void joinChannelWithData(long topSid, long subSid, boolean isHttpOpen, byte[] stream, byte[] userData, String templateId, String from, HashMap<String, String> extendInfo) {
        SparseArray<byte[]> datas = new SparseArray<>();
        // Data keys: 2 carries "1" when HTTP is open, 3 the stream and 4 the user data. There is
        // no key 0, so no password is sent.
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
    public void joinChannelByKickMulti(long topSid, long subSid, MultiKickInfo multiKickInfo, String templateId, String from, HashMap<String, String> extendInfo) {
        SparseArray<byte[]> datas = new SparseArray<>();
        // Key 1 carries the payload from the multi kick message, and key 2 is always "1".
        datas.put(1, multiKickInfo.payload);
        datas.put(2, "1".getBytes());
        MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannelByKickMulti] topSid: " + topSid + " subSid: " + subSid
                + " from = " + from);
        joinChannelInternal(topSid, subSid, "", datas, templateId, from, extendInfo);
    }

    @Override
    public void joinChannelWithPassword(long topSid, long subSid, String password, String templateId, String from, HashMap<String, String> extendInfo) {
        String strPwd;
        // A non-empty password is saved for the pair before use, so later joins with an empty one
        // reuse it. getSavedChannelPassword never returns null, so getBytes below never sees null.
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

    /**
     * Changes sub channel inside the current top channel. The saved password is read or updated
     * only when isHttpOpen is set; otherwise the given password, or an empty one for null, is used
     * as is.
     */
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
        if (StringUtils.empty(strPwd) && isHttpOpen) {
            strPwd = getSavedChannelPassword(topASid, subASid);
        } else if (!StringUtils.empty(strPwd) && isHttpOpen) {
            saveChannelPassword(topASid, subASid, strPwd);
        }
        // Sent only while in a channel with a known top sid; otherwise only logged. initialized
        // stays true until onChangeFolder's reply.
        if (channelState == ChannelState.In_Channel && currentChannelInfo.topSid != 0) {
            initialized = true;
            this.templateId = templateId;
            this.channelExtras = channelExtras;
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [changeSubChannel" + " templateId = " + this.templateId);
            ChannelPrepareCallback channelLinkPrepare = ChannelLinkPrepareManager.getPrepare(LinkChannelConstants
                    .getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
            if (channelLinkPrepare != null) {
                ChannelPrepareInfo channelPrepareInfo = new ChannelPrepareInfo();
                channelPrepareInfo.topSid = topASid;
                channelPrepareInfo.subSid = subASid;
                // joinChannelType is 1000 here for a sub channel change and 2000 in
                // joinChannelInternal for a full join.
                channelPrepareInfo.joinChannelType = 1000;
                channelLinkPrepare.onChannelPrepared(channelPrepareInfo);
            }
            OutletPackets.LoginPacket changeSubChannelPacket = new OutletPackets.LoginPacket(topASid, subASid, strPwd.getBytes());
            getBrateVikSender().getPacketType(changeSubChannelPacket);
            // JoinChannelEventSampling is cancelled on a change; only a full join begins it.
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
        } else {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [changeSubChannel] channelState == " + channelState
                    + " topSid: " + topASid + " subSid: " + subASid + " currentChannelInfo.topSid = " + currentChannelInfo.topSid);
        }
    }

    public synchronized void joinChannelInternal(long topSid, long subSid, String password, SparseArray<byte[]> datas,
                                                String templateId, String from, HashMap<String, String> extendInfo) {
        // Stats from any earlier join are stopped first.
        try {
            StatTaskScheduler.getInstance().get(ChannelJoinStat.class).stop();
            StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
            StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).stop();
        } catch (Throwable th) {
            MLogger.error("ChannelLinkCoreImp", th);
        }
        // Top sid 0 leaves any current channel and reports error 3000 with the channel info as it
        // stands after that leave.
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

        // A join is refused as already joined in three cases: the pair is the current one; in
        // In_Channel, it matches the pending join; or the pending top sid equals both the
        // requested top sid and the current sub sid, with a nonzero pending sub sid. Example:
        // while in 100/200, joinChannel(100, 200, ...) gets onRequestJoinChannelExist with 3001,
        // and nothing is sent.
        if ((currentChannelInfo.topSid == topSid && currentChannelInfo.subSid == subSid)
                || (channelState == ChannelState.In_Channel
                && ((preJoiningTopSid == topSid && preJoiningSubSid == subSid) || (preJoiningTopSid == topSid && preJoiningTopSid == currentChannelInfo.subSid && preJoiningSubSid != 0)))) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] "
                    + "topSid: " + topSid + " subSid: " + subSid + " is Join_Exist isLogin = " + CoreManager.getAuthCore().isLogined()
                    + " isAnoymousLogin = " + CoreManager.getAuthCore().isAnoymousLogined()
                    + " AnoymousUid = " + CoreManager.getAuthCore().getAnoymousUid() + " LoginUserId = " + CoreManager.getAuthCore().getUserId()
                    + " mTemplateId = " + this.templateId + " mExtendInfo = " + this.extendInfo
                    + " preJoiningTopSid = " + preJoiningTopSid + " preJoiningSubSid = " + preJoiningSubSid + " preTopSid = " + lastTopSid);
            CoreManager.getCore(ClientNotifier.class).dispatch(IChannelLinkClient.class, "onRequestJoinChannelExist",
                    getCurrentChannelInfo(), new CoreError(CoreError.Domain.Channel, 3001));
            return;
        }

        // Any other current or pending channel is left before the new join.
        if (channelState != ChannelState.No_Channel) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] leaveChannel "
                    + " topSid: " + currentChannelInfo.topSid + " subSid: " + currentChannelInfo.subSid);
            releaseChannelResources();
        }
        ChannelTimeStatistics.getInstance().startStage1();
        // The mic is closed through the media core before the join.
        if (getMediaHelper() != null) {
            CoreManager.getMediaCore().closeMic();
        }
        channelState = ChannelState.Entering_Channel;
        this.templateId = templateId;
        this.extendInfo = extendInfo;

        // The pending pair feeds the duplicate check above. Nothing resets it, so it keeps the
        // last requested pair after a leave.
        preJoiningTopSid = topSid;
        preJoiningSubSid = subSid;

        ChannelPrepareCallback channelLinkPrepare = ChannelLinkPrepareManager.getPrepare(LinkChannelConstants
                .getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
        if (channelLinkPrepare != null) {
            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] channelLinkPrepare =  "
                    + channelLinkPrepare + " mTemplateId = " + this.templateId + " mExtendInfo = " + this.extendInfo);
            ChannelPrepareInfo channelPrepareInfo = new ChannelPrepareInfo();
            channelPrepareInfo.topSid = topSid;
            channelPrepareInfo.subSid = subSid;
            channelPrepareInfo.joinChannelType = 2000;
            channelLinkPrepare.onChannelPrepared(channelPrepareInfo);
        }
        MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [joinChannel] topSid: " + topSid + " subSid: " + subSid
                + " templateId = " + templateId + " isLogin = " + CoreManager.getAuthCore().isLogined()
                + " isAnoymousLogin = " + CoreManager.getAuthCore().isAnoymousLogined()
                + " AnoymousUid = " + CoreManager.getAuthCore().getAnoymousUid() + " LoginUserId = " + CoreManager.getAuthCore().getUserId() + " from = " + from);
        try {
            notifyClients(IChannelLinkClient.class, "onJoinChannelProgress", topSid, subSid,
                    LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(this.templateId));
        } catch (Throwable throwable) {
            MLogger.error("ChannelLinkCoreImp", throwable);
        }

        SdkEventDispatcher dispatcher = SdkHandlerManager.getInstance().getSdkHandler();
        getBrateVikSender().addListener(dispatcher::onEvent);
        // Removing before adding leaves one registration across repeated joins; leaveChannel
        // removes it again.
        dispatcher.removeHandler(messageHandler);
        dispatcher.addHandler(messageHandler);

        channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(topSid, subSid);
        // datas carries the password under key 0, or the keys set by joinChannelWithData or
        // joinChannelByKickMulti.
        getBrateVikSender().onAudioFrame(topSid, subSid, datas, "app_join".getBytes());

        ChannelTimeStatistics.getInstance().startPhase();
        try {
            // Join timing stats are closed or cancelled against this pair, and the join, video and
            // voice stats start only when the network is up.
            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).endWithSid(topSid, subSid);
            StatTaskScheduler.getInstance().get(VideoClickJoinChannelTimecost.class).cancelIfMismatch(topSid, subSid);
            StatTaskScheduler.getInstance().get(LiveSwipeJoinChannelTimecost.class).cancelIfMismatch(topSid, subSid);
            StatTaskScheduler.getInstance().get(VideoJoinChannelBroadcastTimecost.class).begin();
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).begin();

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

    private ChannelCallback getBrateVikSender() {
        return SdkFacade.getInstance().getCallback();
    }

    private String getSavedChannelPassword(long topASid, long subASid) {
        String strPwd = null;
        try {
            // The key is SUB_PASSWORD_PREFIX plus the top and sub sid. A missing entry or a
            // decrypt error yields an empty password.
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
        // An empty password is never stored, so it cannot overwrite a saved one.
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
        // Never returns null; a fresh empty ChannelInfo stands in if the field is null.
        return (currentChannelInfo == null) ? new ChannelInfo() : currentChannelInfo;
    }

    @Override
    public ChannelState getChannelState() {
        return this.channelState;
    }

    @Override
    public List<Long> getMicQueueUids() {
        // Returns the live queue list, which queue messages clear and refill in place.
        return this.adminUidList;
    }

    @Override
    public long getUidByIndex(int index) {
        // Widens the int through NumberUtils.toLong; used for uids and turn times read from int
        // attributes.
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
        // Sent only while In_Channel, for the current top and sub sid.
        if (channelState == ChannelState.In_Channel) {
            OutletSvcPackets.SidInfoPacket sidInfoPacket = new OutletSvcPackets.SidInfoPacket((int) currentChannelInfo.topSid, (int) currentChannelInfo.subSid);
            getBrateVikSender().getPacketType(sidInfoPacket);
            MLogger.info("ChannelLinkCoreImp", "requestOfficialChannelBulletin topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * 请求频道信息，并安排重试
     */
    public void requestChannelInfo() {
        // Each send also re-arms the retry timer, so a retry that sends again schedules the next
        // check.
        if (channelState == ChannelState.In_Channel) {
            OutletPackets.ShortArrayPacket shortArrayPacket = new OutletPackets.ShortArrayPacket(currentChannelInfo.topSid, new long[] {currentChannelInfo.topSid, currentChannelInfo.subSid}, true);
            getBrateVikSender().getPacketType(shortArrayPacket);
            scheduleChannelInfoRetry();
            MLogger.info("ChannelLinkCoreImp", "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * 6秒后频道类型仍未知则重新请求，最多重试3次
     */
    private void scheduleChannelInfoRetry() {
        // Example: a request at t=0 is checked at 6 s. While the type is still NULL_TYPE, retries
        // go out at 6, 12 and 18 s, and the check at 24 s finds the count at 3 and cancels. A
        // known type at any check also cancels.
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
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

        // Removing before posting keeps a single pending check.
        mainHandler.removeCallbacks(countdownTask);
        mainHandler.postDelayed(countdownTask, 6000);
    }

    /**
     * Nulling the task and zeroing the count let the next request start a fresh cycle of three
     * retries.
     */
    private void cancelChannelInfoRetry() {
        if (countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
            countdownTask = null;
            channelInfoRetryCount = 0;
        }
    }

    /**
     * 请求当前频道的信息列表，已有缓存时直接通知
     */
    @Override
    public void resetChannelState() {
        // While in a channel, a cached list is returned at once. With no list and no top sid,
        // clients get error 1001; otherwise the tree is requested and onChannelInfo answers.
        // Outside a channel, only a missing top sid gives error 1003; otherwise nothing happens.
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
            if (currentChannelInfo.topSid == 0) {
                notifyClients(IChannelLinkClient.class, "onRequestCurrentChannelInfoList", null, new CoreError(CoreError.Domain.Channel, 1003));
            }
        }
    }

    @Override
    public void setUserTextDisabled(long uid, boolean add) {
        // The third argument is 3 for this packet; leaveChannel sends it with the top sid and
        // false.
        OutletPackets.FlagPacket flagPacket = new OutletPackets.FlagPacket(uid, add, 3);
        getBrateVikSender().getPacketType(flagPacket);
        MLogger.info("ChannelLinkCoreImp", "subscribeChannelOnlineBC topSid:" + uid + ", subscribe:" + add);
    }

    @Override
    public void requestChannelOnlineList(long topSid, long subSid, int playerNum) {
        // Asks for playerNum users of the sub sid, starting at position 0, on the top sid.
        OutletPackets.PosPacket micordernPacket = new OutletPackets.PosPacket(subSid, 0, playerNum);
        micordernPacket.setSid(topSid);
        int resule = getBrateVikSender().getPacketType(micordernPacket);
        MLogger.info("ChannelLinkCoreImp", "requestChannelOnlineList result:" + resule + ", subSid:" + subSid + ", num:" + playerNum);
    }

    @Override
    public int getUserSeatIndex(long uid) {
        int seatIndex = 0;
        // Returns 0 when the map is null, empty or has no entry for the key.
        if (onlineCountMap != null && onlineCountMap.size() > 0) {
            if (onlineCountMap.containsKey(uid)) {
                seatIndex = onlineCountMap.get(uid);
            }
        }
        return seatIndex;
    }

    @Override
    public TreeMap<Long, Integer> getOnlineCountMap() {
        return onlineCountMap;
    }

    private void requestChannelOnline(long topSid) {
        // The top sid is passed for both fields.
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
        // Uses loginUserPower's isChannelPOLICE for the current pair; isTextLimitedNow uses
        // isChannelOW, and isGuestLimitedNow uses isChannelVP.
        return loginUserPower.isChannelPOLICE(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }
    /**
     * Delay in ms between chat control retry checks.
     */
    private static final long SESS_CALL_TIME_OUT_PERIOD = 6000;

    /**
     * Action and event type under which sendJoinChannelReport sends its packed report through the
     * auth core.
     */
    private final String HIIDO_REPORT_ACTION = "udbsafe.report";
    private final int HIIDO_REPORT_EVENT_TYPE = 256266;

    @Override
    public boolean isTextLimitedNow() {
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
        // Zeroes the countdown and removes its pending tick, so no stop notice is sent.
        micCountdown = 0;
        mainHandler.removeCallbacks(topMicIntervalTask);
    }

    private void startMicCountdown() {
        // Restarts the ten-second countdown: any pending tick is removed, and the first tick runs
        // at once.
        micCountdown = 10;
        mainHandler.removeCallbacks(topMicIntervalTask);
        mainHandler.post(topMicIntervalTask);
    }

    /**
     * Decides whether the local mic must close. Closing goes through startRetry and never happens
     * while broadcasting live. Outside MicQueue_Mode it always closes. In MicQueue_Mode, a
     * non-admin who is leaving keeps it only as queue head, and a non-admin at turn end closes. An
     * admin keeps it as queue head or with free voice, whatever isLeaving is.
     */
    private void checkAdminCloseMic(boolean isLeaving) {
        if (currentChannelInfo == null) {
            return;
        }
        if (currentChannelInfo.channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
            if (!loginUserPower.isChannelAdmin(currentChannelInfo.topSid, currentChannelInfo.subSid)) {
                if (isLeaving) {
                    // adminUidList.get(0) returns a Long; != against the long uid unboxes it, so
                    // values are compared, not references.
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

    /**
     * The first mic's time is up: whoever may not keep the mic now closes it.
     */
    private void onFirstMicIntervalEnd() {
        checkAdminCloseMic(false);
    }

    private void checkAdminCloseMicOnLeave() {
        checkAdminCloseMic(true);
    }
    
    @Override
    public int getCurrentUserRole() {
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


    @Override
    public void setMicEnabled(boolean onlyAudioEnabled) {
        // Does nothing when the mic is already open. The stream opens before the mic; if
        // openStream fails the mic stays closed and isUserListLoaded stays false.
        if (!isSubChannelOpen()) {
            if (getVoiceMediaCore() != null && getVoiceMediaCore().openStream()) {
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

    @Override
    public void stopRetry() {
        // Passes false to setMicEnabled, which opens the mic if it is closed.
        setMicEnabled(false);
    }

    @Override
    public void startRetry() {
        // Closes an open mic: mic first, then the stream. The open flag is cleared even when
        // closeStream reports failure.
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
        // Destroys the voice stream store but leaves isUserListLoaded as it is.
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


    @Override
    public boolean isSubChannelOpen() {
        return isUserListLoaded;
    }

    /**
     * Restarts the turn clock with a fresh base time. A clockNum of 0 or less only records the
     * values and leaves the clock stopped.
     */
    private void startInTopMicClock(long clockNum) {
        inTopMicStartTime = SystemClock.elapsedRealtime();
        inTopMicInterval = clockNum;
        inTopMicIntervalTotal = clockNum;
        mainHandler.removeCallbacks(firstMicClockTask);
        if (inTopMicInterval > 0) {
            mainHandler.post(firstMicClockTask);
        }
        MLogger.info(TAG, "startInTopMicIntervalClockTask--inTopMicInterval=" + inTopMicInterval + " inTopMicIntervalTotalTime = " + inTopMicIntervalTotal);
    }

    private void stopInTopMicClock() {
        // Removing the tick this way sends no stop notice to clients.
        inTopMicInterval = 0;
        mainHandler.removeCallbacks(firstMicClockTask);
        MLogger.info(TAG, "stopInTopMicIntervalClockTask");
    }
    

    @Override
    public void sendChannelRequest(final ChannelRequestInfo req) {
        try {
            // Nothing is sent unless the user is logged in; a null request is only logged, and any
            // Throwable from building or sending is logged.
            if (req != null) {
                OutletSvcPackets.SessionPacket sessionRequestPacket = new OutletSvcPackets.SessionPacket(req.requestCode, req.topSid, req.mSubSid, req.flags, req.requestName);
                // data and signature must be non-null; an empty array is simply not added.
                if (req.data.length > 0) {
                    sessionRequestPacket.putIntExtra(1, req.data);
                }
                if (req.signature.length > 0) {
                    sessionRequestPacket.putExtra(3, req.signature);
                }
                if (CoreManager.getAuthCore().isLogined()) {
                    sessionRequestPacket.putIntExtra(1, "0".getBytes());
                    if (CoreManager.getUserCore().getLoginUserInfo() != null) {
                        sessionRequestPacket.putExtra(3,
                                Integer.toString(genderToInt(CoreManager.getUserCore().getLoginUserInfo())).getBytes());
                    }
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

    private int genderToInt(UserInfo userInfo) {
        // Example: Female gives 0, Male 1 and any other gender 2.
        return userInfo.gender.equals(UserInfo.Gender.Female) ? 0 : userInfo.gender
                .equals(UserInfo.Gender.Male) ? 1 : 2;
    }

    @Override
    public ArrayList<Integer> getMicIndexList() {
        if (channelRoleList == null) {
            return ChannelAppIds.getInstance().getLastAppIds();
        } else {
            return channelRoleList;
        }
    }
    
    public void requestSubChannelAdmins() {
        // Asks for the admins of the current sub sid only, as a one-element list under the current
        // top sid.
        ArrayList<Long> sub = new ArrayList<Long>();
        sub.add(currentChannelInfo.subSid);
        OutletPackets.UidListPacket uidListPacket = new OutletPackets.UidListPacket(currentChannelInfo.topSid, sub);
        MLogger.info(TAG, "sessPullSubChAdminReq currentChannelInfo.topSid = " + currentChannelInfo.topSid + " currentChannelInfo.subSid = " + currentChannelInfo.subSid);
        getBrateVikSender().sendRequest(uidListPacket);
    }

    private void requestUserChatCtrl() {
        // Needs a logged-in user and a known top sid; each send re-arms the retry check.
        if (CoreManager.getAuthCore().isLogined() && currentChannelInfo.topSid != 0) {
            OutletPackets.UserSubSidPacket userSubSidPacket = new OutletPackets.UserSubSidPacket(CoreManager.getAuthCore().getUserId(),
                    currentChannelInfo.topSid, currentChannelInfo.subSid);
            getBrateVikSender().sendRequest(userSubSidPacket);
            scheduleUserChatCtrlRetry();
            MLogger.info(TAG, "sessUserChatCtrlReq "
                            + " uid = " + CoreManager.getAuthCore().getUserId() + " currentChannelInfo.topSid = " + currentChannelInfo.topSid
                            + ", currentChannelInfo.subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * Example: a request sent at t=0 is checked at 6 s. While loginUserPower.topSid is still 0,
     * retries go out at 6 and 12 s, and the check at 18 s stops after two. A reply that sets
     * topSid ends the cycle at the next check.
     */
    private void scheduleUserChatCtrlRetry() {
        if (topMicStopTask == null) {
            topMicStopTask = new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(this);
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
            topMicStopTask = null;
            micRequestCount = 0;
        }
    }

    /**
     * Removes every posted tick and retry but leaves the task fields set; the cancel methods are
     * what null them and reset their counters.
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
        // Logged as a mic disable request; sent for the current top sid only when logged in.
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicDisableReq userId = " + CoreManager.getAuthCore().getUserId() + "topsic = " + currentChannelInfo.topSid);
            OutletPackets.Info5Packet micDisablePacket = new OutletPackets.Info5Packet(currentChannelInfo.topSid, isLimited);
            micDisablePacket.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(micDisablePacket);
        } else {
            MLogger.info(TAG, "sessMicDisableReq userId is on login");
        }
    }

    @Override
    public void clearChannelCache() {
        // Logged as a mic leave request for the current top sid; sent only when logged in.
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicLeaveReq userId = " + CoreManager.getAuthCore().getUserId());
            final OutletPackets.Info1Packet packet = new OutletPackets.Info1Packet();
            packet.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(packet);
        } else {
            MLogger.info(TAG, "sessMicLeaveReq userId is on login");
        }
    }

    @Override
    public void restoreChannelState() {
        // Logged as a mic join request for the current top sid; sent only when logged in.
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "sessMicJoinReq userId = " + CoreManager.getAuthCore().getUserId());
            final OutletPackets.Info0Packet packet = new OutletPackets.Info0Packet();
            packet.setSid(currentChannelInfo.topSid);
            getBrateVikSender().sendRequest(packet);
        } else {
            MLogger.info(TAG, "sessMicJoinReq userId is on login");
        }
    }

    @Override
    public void addAdmin(long uid) {
        // Logged as a mic kick off of uid; sent only when logged in.
        if (CoreManager.getAuthCore().isLogined()) {
            OutletPackets.Info2Packet micKickOffPacket = new OutletPackets.Info2Packet(currentChannelInfo.topSid, uid);
            getBrateVikSender().sendRequest(micKickOffPacket);
        } else {
            MLogger.info(TAG, "sessMicKickOffReq userId is on login");
        }

    }

    @Override
    public void dragToMicQueue(long uid) {
        // Logged as a drag of uid onto the queue; sent only when logged in.
        if (CoreManager.getAuthCore().isLogined()) {
            OutletPackets.Info3Packet micTuorenPacket = new OutletPackets.Info3Packet(currentChannelInfo.topSid, uid);
            getBrateVikSender().sendRequest(micTuorenPacket);
            MLogger.info(TAG, "sessMicTuorenReq " + uid);
        } else {
            MLogger.info(TAG, "sessMicTuorenReq userId is on login");
        }
    }

    @Override
    public void setUserMicDisabled(long micUid, boolean disabled) {
        // Sent whether or not the user is logged in, with disabled as both the constructor flag
        // and the packet's flag.
        MLogger.info(TAG, "sessInviteChorusMicReq micUid = " + micUid + " isOK = " + disabled);
        OutletPackets.Info12Packet inviteChorusMicPacket = new OutletPackets.Info12Packet(currentChannelInfo.topSid, disabled, micUid);
        inviteChorusMicPacket.setSid(currentChannelInfo.topSid);
        inviteChorusMicPacket.mUid = micUid;
        if (disabled) {
            inviteChorusMicPacket.flag = true;
        } else {
            inviteChorusMicPacket.flag = false;
        }
        getBrateVikSender().sendRequest(inviteChorusMicPacket);
    }

    /**
     * Packs the report in a fixed field order on the executor: version 1, IMEI, uid, client IP,
     * time in ms, top sid, sub sid. It then posts the send to the main thread, where the auth core
     * forwards the bytes through its signal tunnel under the report action and event type.
     */
    private void sendJoinChannelReport(final long uid, final long topSid, final long subSid) {
        final Packer packer = new Packer();
        final Context context = AppConfig.getInstance().getAppContext();
        final SafeHandler delayHandler = new SafeHandler(Looper.getMainLooper());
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
        long topMicUid;
        // Head of the queue when known. Otherwise the first mic from MicInfoCore; if that uid is 0
        // or less, the media core's first mic, and else 0.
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
        // Returns null for a null uid, an empty cache or an unknown uid.
        if (channelUserInfoMap != null && channelUserInfoMap.size() > 0 && uid != null && channelUserInfoMap.indexOfKey(uid) >= 0) {
            return channelUserInfoMap.get(uid);
        }

        return null;
    }

    @Override
    public void sendOneChat(final JoinChannelInfo info) {
        try {
            // Needs In_Channel, a logged-in user and a non-null info. When the user's text is
            // disabled, no packet is sent and clients get onCurrentSendChannelOneChatOneAuth with
            // 7.
            if (channelState == ChannelState.In_Channel) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (info != null) {
                        OutletPackets.NamePacket oneChatReq = new OutletPackets.NamePacket(info.topSid, info.joinPassword);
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
        // Requests user info for the uids in batches of maxTopMicSeconds (60). Example: 130 uids
        // give steps 2 and mo 10, so three packets of 60, 60 and 10; exactly 120 gives two full
        // packets. Nothing is sent for a null or empty list or while the top sid is 0.
        if (channleUids != null && channleUids.size() > 0 && currentChannelInfo.topSid != 0) {
            MLogger.info(TAG, "requestChannelUserInfos channelUids.size = " + channleUids.size());
            int steps = channleUids.size() / maxTopMicSeconds;
            int mo = channleUids.size() % maxTopMicSeconds;
            if (mo != 0) {
                steps++;
            }
            for (int curStep = 0; curStep < steps; curStep++) {
                int index = curStep * maxTopMicSeconds;
                long[] indexOfUidList;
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
                final OutletPackets.ArrayOnlyPacket answerOnlyPacket = new OutletPackets.ArrayOnlyPacket();
                answerOnlyPacket.setSid(currentChannelInfo.topSid);
                answerOnlyPacket.ids = indexOfUidList;
                getBrateVikSender().sendRequest(answerOnlyPacket);
            }
        }
    }

    @Override
    public synchronized void updateOnlineUids(long[] channleUids) {
        // Same batching as setMicQueue, except that up to 60 uids go in one packet as the caller's
        // own array. Example: 61 uids give packets of 60 and 1.
        if (channleUids != null && channleUids.length > 0 && currentChannelInfo.topSid != 0) {
            MLogger.info(TAG, "requestChannelUserInfos channelUids.length = " + channleUids.length);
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
                    final OutletPackets.ArrayOnlyPacket answerOnlyPacket = new OutletPackets.ArrayOnlyPacket();
                    answerOnlyPacket.setSid(currentChannelInfo.topSid);
                    answerOnlyPacket.ids = indexOfUidList;
                    getBrateVikSender().sendRequest(answerOnlyPacket);
                }
            } else {
                final OutletPackets.ArrayOnlyPacket answerOnlyPacket = new OutletPackets.ArrayOnlyPacket();
                answerOnlyPacket.setSid(currentChannelInfo.topSid);
                answerOnlyPacket.ids = channleUids;
                getBrateVikSender().sendRequest(answerOnlyPacket);
            }
        }
    }

    @Override
    public void muteUser(long channelUid) {
        
            // Sends a one-uid user info request, the same packet setMicQueue batches; ignored for
            // uid 0 or while the top sid is 0.
            if (channelUid != 0 && currentChannelInfo.topSid != 0) {
                MLogger.info(TAG, "requestChannelUserInfos channelUid = " + channelUid);
                OutletPackets.ArrayOnlyPacket answerOnlyPacket = new OutletPackets.ArrayOnlyPacket();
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
        // Both branches return templateId; only the log differs outside a channel.
        if (channelState != ChannelState.No_Channel) {
            tag = templateId;
        } else {
            MLogger.info(TAG, "getTemplateId is channelState is no in channel");
            tag = templateId;
        }
        return tag;
    }

    private boolean videoStopFlag;
    /** The channel messages handed to clients since the cache was last cleared. */
    private final List<ChannelMessage> messageCache = new ArrayList<>();

    /** Gifts are refused while the user has the channel police status here (as isMicEnabledNow). */
    @Override
    public boolean isForbidGiftWithUserInfo() {
        return isMicEnabledNow();
    }

    @Override
    public void setVideoStopFlag(boolean stop) {
        this.videoStopFlag = stop;
    }

    /**
     * Forbids or allows a user's text in a sub channel: the outlet's sub channel blob packet
     * (top sid, sub sid, the flag, the uid, the reason's bytes). Answered by onDisableVoiceText.
     */
    @Override
    public void forbidUserText(long topSid, long subSid, boolean forbid, long uid, String reason) {
        // A null reason is sent as an empty byte array.
        byte[] reasonBytes = reason == null ? new byte[0] : reason.getBytes();
        OutletPackets.SubSidBlobPacket packet = new OutletPackets.SubSidBlobPacket(topSid, subSid, forbid, uid, reasonBytes);
        getBrateVikSender().getPacketType(packet);
        MLogger.info(TAG, "forbidUserText topSid=" + topSid + " subSid=" + subSid + " uid=" + uid + " forbid=" + forbid);
    }

    /** Asks for the sub channel's text-forbidden uids; the reply is onSubChDisableInfo. */
    @Override
    public void requestForbidUsersList(long topSid, long subSid) {
        OutletPackets.SingleValuePacket packet = new OutletPackets.SingleValuePacket(topSid, subSid);
        getBrateVikSender().getPacketType(packet);
    }

    /** The PC screen-capture uid joins the broadcaster's channel (user data packet, enabled). */
    @Override
    public void addScreenCaptureUser(long uid) {
        // Only the boolean differs between add and remove; the trailing data is always empty.
        getBrateVikSender().getPacketType(new OutletPackets.UserDataPacket(currentChannelInfo.topSid, uid, true, new byte[0]));
    }

    @Override
    public void removeScreenCaptureUser(long uid) {
        getBrateVikSender().getPacketType(new OutletPackets.UserDataPacket(currentChannelInfo.topSid, uid, false, new byte[0]));
    }

    @Override
    public void resetChannelInfoRequestTime() {
        this.lastOnlineUpdateTime = 0;
    }

    @Override
    public List<ChannelMessage> getMessageCache() {
        // The live list filled by appendChannelMessage; nothing in this class clears it.
        return messageCache;
    }

    /** The channel's cached data (channelProperties); a broadcaster's stop clears it. */
    @Override
    public HashMap<String, String> getCachedData() {
        if (channelProperties == null) {
            channelProperties = new HashMap<>();
        }
        return channelProperties;
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        // Both branches act the same: they return the stored extendInfo, or a fresh empty map that
        // is not stored.
        HashMap<String, String> extend;
        if (channelState != ChannelState.No_Channel) {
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
        // Never null: a fresh empty info is returned when the field is null.
        return adminListInfo==null?new ChannelAdminListInfo():adminListInfo;
    }

    @Override
    public LongSparseArray<AdminInfo> getAdminMap() {
        LongSparseArray<AdminInfo> adminMap = null;
        // Returns a new map holding only records whose role is 230 or more. It is null when there
        // are no records at all, and empty when records exist but none reaches 230.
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
        // Returns the live forbidden-text list, the same one getForbiddenUserIds returns, creating
        // it if null.
        if(forbiddenUids == null){
            forbiddenUids = new ArrayList<>();
        }
        return forbiddenUids;
    }

    /**
     * Leaves the current channel; the join paths call it before a new join or after a failed one.
     */
    @Override
    public void releaseChannelResources() {
        leaveChannel();
    }

    @Override
    public void leaveChannel() {
        // Stage 2 timing wraps the whole call, including the No_Channel case.
        ChannelTimeStatistics.getInstance().startStage2();
        if (this.channelState != ChannelState.No_Channel) {
            // Duration and counter stats are reported first, while currentChannelInfo still holds
            // the sids being left.
            UserActionCounter.getInstance().reportCounters();
            CoreManager.getCore(StatisticApi.class).reportBooleanStat(CoreManager.getCore(IAuthCore.class).getUserId(), false, "TotalResidenceTime");
            CoreManager.getCore(StatisticApi.class).recordDuration(CoreManager.getCore(IAuthCore.class).getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
            CoreManager.getCore(StatisticApi.class).reportCount(CoreManager.getCore(IAuthCore.class).getUserId(), 0);
            CoreManager.getCore(StatisticApi.class).reportCount(CoreManager.getCore(IAuthCore.class).getUserId(), 1);
            CoreManager.getCore(StatisticApi.class).reportCount(CoreManager.getCore(IAuthCore.class).getUserId(), 2);
            CoreManager.getCore(StatisticApi.class).reportCount(CoreManager.getCore(IAuthCore.class).getUserId(), 3);
            CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(), null, 3, getCurrentTopMicId(), CoreManager.getMediaCore().getLiveStatus());
            if (this.currentChannelInfo.channelMode == ChannelInfo.ChannelMode.Free_Mode) {
                CoreManager.getCore(StatisticApi.class).recordSubscribe(CoreManager.getCore(IAuthCore.class).getUserId(), "FreeSchemaTime");
            }

            // The IM channel info is cleared only when fully joined; a pending join skips it.
            if (this.channelState == ChannelState.In_Channel) {
                try {
                    CoreManager.getCore(ImChannelCore.class).updateMyChannelInfo(-1L, "", "", "");
                } catch (Throwable e) {
                    MLogger.error(this, e);
                }
            }

            MLogger.info("ChannelLinkCoreImp", "[ChannelLinkCoreImp Request] => [leaveChannel] topSid: " + this.currentChannelInfo.topSid + " subSid: " + this.currentChannelInfo.subSid);
            // The teardown sends the uid request and the text flag packet, cancels both retries
            // and all timers, and clears the admin, channel, user, online and mic state before the
            // media is destroyed.
            OutletSvcPackets.UidRequestPacket uidReq = new OutletSvcPackets.UidRequestPacket(this.hashFactors);
            SdkFacade.getInstance().getSubscriber().send(uidReq);
            this.setUserTextDisabled(this.currentChannelInfo.topSid, false);
            this.cancelChannelInfoRetry();
            this.stopUserChatCtrlRetry();
            this.removeAllCallbacks();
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
            this.clearMicCardList();
            this.clearMicInfoList();
            this.bulliteTimestamp = null;
            this.isLoginReady = false;
            if (forbiddenUids != null) {
                forbiddenUids.clear();
            }

            CoreManager.getCore(MobileLiveLinkList.class).clearLinks();
            // The media core is destroyed, stopped and released only if getMediaHelper ran before.
            // The SDK callback is then refreshed and messageHandler unregistered, so no further
            // channel messages arrive.
            if (this.mediaHelper != null) {
                this.mediaHelper.destroy();
                this.mediaHelper.stopAll();
                this.mediaHelper.releaseChannel();
            }

            this.getBrateVikSender().refresh();
            SdkHandlerManager.getInstance().getSdkHandler().removeHandler(this.messageHandler);

            // A join left while still entering for more than 5 seconds is recorded as failed with
            // 1002, as a timeout is.
            if(channelState == ChannelState.Entering_Channel && (StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).getTimeSinceBegin() / 1000L > 5L)){
                StatTaskScheduler.getInstance().get(ChannelVoiceStat.class).finish(false, 1002);
                StatTaskScheduler.getInstance().get(ChannelVideoStat.class).finish(false, 1002);
            }
            // The state is No_Channel before clients hear leaveCurrentChannel, so a state check
            // from that callback sees it. The info they receive is reset in place right after.
            this.channelState = ChannelState.No_Channel;
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
            this.notifyClients(IChannelLinkClient.class, "leaveCurrentChannel", this.currentChannelInfo);
            this.currentChannelInfo.reset();
        } else {
            // Out of a channel, the call only clears initialized.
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

    /**
     * Shared by a full join (SessJoinRes) and a sub channel change (ChangeFolderRes). Each shape
     * writes its sids first. The common part then saves the last* sids, clears per-channel state,
     * cancels both retry cycles so they start from zero, and sends the follow-up requests.
     */
    private synchronized void onJoinChannelSuccess(OutletSessionMessages.BaseRes et) {
        // Set before anything else, so requestChannelInfo and requestOfficialChannelBulletin below
        // actually send.
        this.channelState = ChannelState.In_Channel;
        if (et instanceof OutletSessionMessages.SessJoinRes) {
            OutletSessionMessages.SessJoinRes subSidRes = (OutletSessionMessages.SessJoinRes)et;
            MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess  ETSessJoinRes = " + subSidRes);
            // A full join maps parentSid to topASid, rootSid to topSid and mSubSid to subSid, and
            // resets every stored power.
            this.currentChannelInfo.topASid = subSidRes.parentSid;
            this.currentChannelInfo.topSid = subSidRes.rootSid;
            this.currentChannelInfo.subSid = subSidRes.mSubSid;
            this.loginUserPower.resetAll();
            CoreManager.getCore(NobleService.class).setNobleType(1);
        } else if (et instanceof OutletSessionMessages.ChangeFolderRes) {
            OutletSessionMessages.ChangeFolderRes changeSubSidRes = (OutletSessionMessages.ChangeFolderRes)et;
            MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess ETChangeFolderRes = " + changeSubSidRes + " toUnsignedLong(et.getTopSid()) = " + changeSubSidRes.getTopSid() + " toUnsignedLong(et.mSid) = " + changeSubSidRes.mSid);
            // A change takes the ASid from getSubSid. Mode and type go back to MicQueue_Mode and
            // NULL_TYPE, so the first info reply takes onSubChInfo's first-info branch. The old
            // sub channel's mic flags, media, queue maps and user cache are dropped.
            this.currentChannelInfo.topASid = changeSubSidRes.getSubSid();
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
            OutletSvcPackets.UidRequestPacket uidReq = new OutletSvcPackets.UidRequestPacket(this.hashFactors);
            SdkFacade.getInstance().getSubscriber().send(uidReq);
            CoreManager.getCore(NobleService.class).setNobleType(2);
        }

        ChannelChatConfig.getInstance().requestChatConfig(UrlConfig.SwitchInfoUrl);
        UserActionCounter.getInstance().reset();
        MLogger.info("ChannelLinkCoreImp", "onJoinChannelSuccess currentChannelInfo topASid = " + this.currentChannelInfo.topASid + " topSid = " + this.currentChannelInfo.topSid + " subSid = " + this.currentChannelInfo.subSid);
        // From here on the last* fields track the new channel.
        this.lastTopSid = this.currentChannelInfo.topSid;
        this.lastTopASid = this.currentChannelInfo.topASid;
        this.lastSubSid = this.currentChannelInfo.subSid;
        if (NetworkUtils.isNetworkAvailable(this.getContext()) && this.channelState == ChannelState.In_Channel) {
            MLogger.info("ChannelLinkCoreImp", "ChannelGetInfoSampling.requestSent");
            StatTaskScheduler.getInstance().get(ChannelInfoStat.class).start();
        }

        this.channelRoleList = ChannelAppIds.getInstance().getAppIdsAndCache(this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        OutletSvcPackets.UidListPacket uidListPackets = new OutletSvcPackets.UidListPacket(this.hashFactors);
        SdkFacade.getInstance().getSubscriber().send(uidListPackets);
        this.onlineCount = 0;
        this.onlineCountMap = null;
        this.adminListInfo.clear();
        this.loginUserPower.reset();
        // A stopped online task with isLoginReady false lets the first onLineStat reply start it
        // again.
        this.mainHandler.removeCallbacks(this.onlineCountTask);
        this.isLoginReady = false;
        this.destroyMicMedia();
        this.clearMicCardList();
        this.clearMicInfoList();
        this.bulliteTimestamp = null;
        // Cancelling before the requests gives the channel info and chat control retries a fresh
        // count.
        this.cancelChannelInfoRetry();
        this.stopUserChatCtrlRetry();
        this.requestChannelInfo();
        this.requestOfficialChannelBulletin();
        this.requestChannelOnline(this.currentChannelInfo.topSid);
        this.requestSubChannelAdmins();
        if (CoreManager.getAuthCore().isLogined()) {
            this.requestUserChatCtrl();
        }

        CoreManager.getCore(MicInfoCore.class).updateChannel(this.currentChannelInfo.topSid, this.currentChannelInfo.subSid, Integer.MAX_VALUE);
        this.currentChannelInfo.enterChannelTime = TimeUtils.MILLISECONDS.toSeconds(System.currentTimeMillis());
        CoreManager.getCore(StatisticApi.class).setUserKey(String.valueOf(this.currentChannelInfo.topSid), String.valueOf(this.currentChannelInfo.subSid));
        CoreManager.getCore(StatisticApi.class).recordDuration(CoreManager.getCore(IAuthCore.class).getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        // The join report is packed on the executor and sent on the main thread.
        this.sendJoinChannelReport(CoreManager.getAuthCore().getUserId(), this.currentChannelInfo.topSid, this.currentChannelInfo.subSid);
        // Clients of a change hear onChangeSubChannelSuccess before the general
        // onJoinChannelSuccess.
        if (et instanceof OutletSessionMessages.ChangeFolderRes) {
            this.notifyClients(IChannelLinkClient.class, "onChangeSubChannelSuccess", this.currentChannelInfo);
        }

        this.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", this.currentChannelInfo);
    }

    @Override
    public void appendChannelMessage(ChannelMessage message) {
        // The user's own messages and notice messages always pass. Other messages share
        // onChanText's throttle and timestamp, and a dropped message is not cached either.
        if (message.uid != CoreManager.getAuthCore().getUserId() && !message.channel_message_type.equals(ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE)) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastMsgTime < this.joinDelayMs && this.lastMsgTime <= currentTime) {
                MLogger.info("ChannelLinkCoreImp", "appendChannelMsg interval too short, thrown away message :" + message);
            } else {
                this.lastMsgTime = currentTime;
                this.messageCache.add(message);
                this.notifyClients(IChannelLinkClient.class, "onAppendChannelMsg", message);
            }
        } else {
            this.messageCache.add(message);
            this.notifyClients(IChannelLinkClient.class, "onAppendChannelMsg", message);
        }

    }

    /** The template id of the last join, which a re-join passes again. */
    @Override
    public String getJoinExtendInfo() {
        return templateId;
    }

    @Override
    public long getPreSid() {
        return lastTopSid;
    }

    @Override
    public long getPreSubSid() {
        return lastSubSid;
    }

    @Override
    public List<Long> getForbiddenUserIds() {
        return forbiddenUids;
    }

    @Override
    public boolean isAutoJoin() {
        String autoJoinTemp = this.getChannelTag();
        // True only when the template id is exactly "1"; null or empty gives false.
        return EmptyUtils.empty(autoJoinTemp) ? false : autoJoinTemp.equals("1");
    }

    @CoreEvent(
            clientClass = INotifyClient.class
    )
    public void onPhoneTypeChange() {
        // Recomputes the throttle gap the same way the constructor does.
        this.joinDelayMs = (long)(AppConfig.getInstance().currentLevel < 2 ? 200 : 100);
    }

    @Override
    public void unmuteUser(long uid) {
       MLogger.debug(this,"reqeustUserChatCtrl uid=" + uid);
        // The same packet requestUserChatCtrl sends, here for any uid under the current channel
        // and without a retry.
        OutletPackets.UserSubSidPacket packet = new OutletPackets.UserSubSidPacket(uid,currentChannelInfo.topSid,currentChannelInfo.subSid);
        getBrateVikSender().getPacketType(packet);
    }

    @Override
    public void setGuestLimited(boolean isChatCtrlEnabled) {
        this.isChatCtrlEnabled = isChatCtrlEnabled;
    }

    @Override
    public boolean isReconnectPending() {
        return this.isChatCtrlEnabled;
    }

    @Override
    public AdminInfo getAdminInfo(long uid) {
        return this.adminListInfo.channelAdminMap.get(uid);
    }

    @Override
    public void sendChannelCommand(long topSid, long subSid, long uid, int uRole, int uReason) {
        if (CoreManager.getAuthCore().isLogined()) {
            // Reason 200 sends the last flag false and any other reason true; the anchor id is
            // recorded only when a packet was sent.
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
        // Reads the mic queue list: true when the uid is nonzero and queued.
        return uid != 0L && this.adminUidList != null && this.adminUidList.size() > 0 ? this.adminUidList.contains(uid) : false;
    }

    @Override
    public LongSparseArray<Long> getUidSubSidMap() {
        // Returns the live multi-mic map, creating it if null.
        if (this.loginUidMapA == null) {
            this.loginUidMapA = new LongSparseArray<>();
        }

        return this.loginUidMapA;
    }

    protected ChannelChatMessageInfo convertTextMessage(OutletSessionMessages.ChatMessage et) {
        ChannelChatMessageInfo info = new ChannelChatMessageInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.subSid = et.sid;
        info.uid = et.uid;
        info.nickname = et.nickname;
        info.text = et.text;
        // The extras are copied entry by entry into the info's own map.
        if (et.extras != null) {
            for(int i = 0; i < et.extras.size(); ++i) {
                int key = et.extras.keyAt(i);
                info.extras.append(key, et.extras.get(key));
            }
        }

        return info;
    }

    protected ChatSendFeedbackInfo convertAnnounceMessage(OutletSessionMessages.SessionNotify et) {
        ChatSendFeedbackInfo info = new ChatSendFeedbackInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.sid = et.sid;
        info.uid = et.uid;
        info.topSid = et.topSid;
        info.reason = et.reason;
        info.feedbackData = new SparseArray<>();
        // feedbackData is never null; it stays empty when the message has no extra bytes.
        if (et.extraBytes != null) {
            for(int i = 0; i < et.extraBytes.byteAttrs.size(); ++i) {
                int key = et.extraBytes.byteAttrs.keyAt(i);
                info.feedbackData.append(key, et.extraBytes.getByteAttr(key));
            }
        }

        return info;
    }

    protected MultiKickInfo convertSubChannelInfo(OutletSessionMessages.SidBytesRes et) {
        MultiKickInfo info = new MultiKickInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.mSid = et.mSid;
        info.payload = et.payload;
        return info;
    }

    protected KickoffInfo convertKickInfo(OutletSessionMessages.KickRes et) {
        KickoffInfo info = new KickoffInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.uid = et.uid;
        info.sid = et.sid;
        info.operatorUid = et.extraSidA;
        // extraSidA becomes the operator and extraSidB the expire time; onETSessKickoff reads
        // extraSidB as the target sub sid.
        info.expireTime = et.extraSidB;
        info.banDuration = et.extraCount;
        info.kickType = et.kickType;
        info.extraData = et.reasonBytes;
        return info;
    }

    protected OneChatInfo convertChatMessage(OutletSessionMessages.NickTextNotify et) {
        OneChatInfo info = new OneChatInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.recipientUid = et.extraSid;
        info.nick = et.nick;
        info.text = et.text;
        return info;
    }

    protected ChannelChatAuthInfo convertBanInfo(OutletSessionMessages.ReasonRes et) {
        ChannelChatAuthInfo info = new ChannelChatAuthInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.authSeq = et.extraSid;
        info.reason = et.reason;
        return info;
    }

    protected OnlineUserListInfo convertUserListInfo(OutletSessionMessages.GroupArrayRes et) {
        OnlineUserListInfo info = new OnlineUserListInfo();
        info.setTopSid(et.getTopSid());
        info.setOwnerSid(et.getSubSid());
        info.setReComeType(et.getDesc());
        info.onlineUids = et.sidArray;
        // onlineUsers stays unset when there are no groups; each group's int and byte maps are
        // assigned by reference, not copied.
        if (et.groups != null && et.groups.length > 0) {
            info.onlineUsers = new OnlineUserInfo[et.groups.length];

            for(int i = 0; i < et.groups.length; ++i) {
                info.onlineUsers[i] = this.convertSparseMap(et.groups[i]);
            }
        }

        return info;
    }

    protected OnlineUserInfo convertSparseMap(OutletSessionMessages.ResAttrs et) {
        OnlineUserInfo info = new OnlineUserInfo();
        info.intProps = et.intAttrs;
        info.byteProps = et.byteAttrs;
        return info;
    }

    @Override
    public String getReComeType() {
        String reComeType = "0";
        // Example: extendInfo mapping "recommed" to "5" gives "5"; a missing key, or a null or
        // empty value, gives "0".
        if (this.extendInfo != null && this.extendInfo.containsKey("recommed")) {
            reComeType = this.extendInfo.get("recommed");
        }

        return TextUtils.isEmpty(reComeType) ? "0" : reComeType;
    }

    @Override
    public String getReToken() {
        String reToken = "0";
        // Same rule for the "token" key.
        if (this.extendInfo != null && this.extendInfo.containsKey("token")) {
            reToken = this.extendInfo.get("token");
        }

        return TextUtils.isEmpty(reToken) ? "0" : reToken;
    }

    @Override
    public void setChannelFlag(long topSid, long uid) {
        // Its log calls it getUserPerm; the admin role handlers call it for the logged-in user.
        OutletPackets.UserPacket packet = new OutletPackets.UserPacket(topSid, uid);
        this.getBrateVikSender().getPacketType(packet);
        MLogger.info("ChannelLinkCoreImp", "getUserPerm topSid = " + topSid + " uid = " + uid);
    }

    @Override
    public void updateSubChannelState(long topSid, long uid, long template_id) {
        // The two Info9Packet senders differ only in flag, true here and false in
        // updateSubChannelRole; value1 is the uid and value2 the template_id argument.
        OutletPackets.Info9Packet packet = new OutletPackets.Info9Packet(topSid);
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

    // Re-posts itself every second while isJoinedTopMic is set and the retry count is at most 3.
    public class AccountChangedRunnable implements Runnable {
        long newUid;
        long oldUid;

        public AccountChangedRunnable(long oldUid, long newUid) {
            this.newUid = newUid;
            this.oldUid = oldUid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Example: with isJoinedTopMic true throughout, counts 0 to 3 each wait another
            // second, so the handler runs about 4 s after this first run. Once the flag clears, it
            // runs on the next tick.
            if (ChannelLinkCore.this.isJoinedTopMic && ChannelLinkCore.this.accountChangeRetryCount <= 3) {
                ChannelLinkCore.this.accountChangeRetryCount = ChannelLinkCore.this.accountChangeRetryCount + 1;
                ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
            } else {
                ChannelLinkCore.this.accountChangeRetryCount = 0;
                AccountChangedListener channelLinkAccountChanged;
                // While broadcasting live, the change goes to a no-op handler. Otherwise the
                // handler registered for templateId's type is used, and when none is registered
                // nothing is done.
                if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    channelLinkAccountChanged = new NoopAccountChangedHandler();
                } else {
                    channelLinkAccountChanged = ChannelLinkAccountChangedManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(ChannelLinkCore.this.templateId));
                }
                MLogger.info("ChannelLinkCoreImp", "onLoginAccountChangedRunnable onLoginAccountChanged oldUid = " + this.oldUid + " newUid " + this.newUid + " mTemplateId = " + ChannelLinkCore.this.templateId + " channelLinkAccountChanged = " + channelLinkAccountChanged);
                if (channelLinkAccountChanged != null) {
                    channelLinkAccountChanged.onLoginAccountChanged(this.oldUid, this.newUid);
                }
            }
        }
    }

    // Re-posts itself every second while isJoinedTopMic is set and the retry count is at most 3.
    public class KickOffRunnable implements Runnable {
        byte[] kickReason;
        int kickReasonCode;

        public KickOffRunnable(byte[] kickReason, int kickReasonCode) {
            this.kickReason = kickReason;
            this.kickReasonCode = kickReasonCode;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Same wait as AccountChangedRunnable, counted in kickOffRetryCount. The handler is
            // then picked by templateId's type, with no live broadcast exception.
            if (ChannelLinkCore.this.isJoinedTopMic && ChannelLinkCore.this.kickOffRetryCount <= 3) {
                ChannelLinkCore.this.kickOffRetryCount = ChannelLinkCore.this.kickOffRetryCount + 1;
                ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
            } else {
                ChannelLinkCore.this.kickOffRetryCount = 0;
                KickOffListener channelLinkKickOff = ChannelLinkUserKickOffManager.getHandler(LinkChannelConstants.getLinkChannelTypeOrdinalFromTemplateId(ChannelLinkCore.this.templateId));
                MLogger.info("ChannelLinkCoreImp", "onLoginKickOffRunnable onKickOff strReason = " + Arrays.toString(this.kickReason) + " uReason " + this.kickReasonCode + " mTemplateId = " + ChannelLinkCore.this.templateId + " channelLinkKickOff = " + channelLinkKickOff);
                if (channelLinkKickOff != null) {
                    channelLinkKickOff.onKickOff(this.kickReason, this.kickReasonCode);
                }
            }
        }
    }
}
