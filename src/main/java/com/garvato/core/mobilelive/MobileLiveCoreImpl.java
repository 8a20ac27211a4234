/*
 * Runs a mobile live session for the anchor and for viewers. It builds protocol requests and sends
 * them through the ent core. onReceive takes the replies and broadcasts, picks a branch by app id
 * and sub id, and turns each into client notifications. Starting a live follows a fixed order:
 * requestAnchorAuth, then handleAnchorAuthRsp holds the result in mAuthResult and asks for a
 * transcoding config, then startLiveAfterTranscodeConfig sends onGetAnchorAuth. After that,
 * startLive accepts only the authorised channel. State lives in mCurrentMobileLiveInfo and in
 * tasks on mainHandler or ScheduledTaskExecutor, which leaveCurrentChannel and stopLiveHeartbeat
 * remove.
 */
package com.garvato.core.mobilelive;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.yy.mediaframework.PictureInPictureDisplayInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.FilePostRequest;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.mobileliveext.MobileLiveExtApi;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.UrlConfig;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveDescantConfig;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;
import com.garvato.core.jsonp.EntJSONPProtocols;
import com.garvato.core.jsonp.EntJSONPRegistry;
import com.garvato.core.jsonp.IEntJSONPService;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.DualCameraMaskInfo;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MobileLiveTranscodingInfo;
import com.garvato.core.media.VideoDisplayInfo;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.mobilelive.CodecConfigReqTimecost;
import com.garvato.core.statistic.mobilelive.EnterChannelTimecost;
import com.garvato.core.statistic.mobilelive.StartLiveAuthReqTimecost;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;
import com.garvato.core.yyconnector.IYYConnectorClient;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileLiveCoreImpl extends AbstractBaseCore implements MobileLiveExtApi, ConfigListener, MobileLivePictureInPicture {
    private static final String TAG = "MobileLiveCoreImpl";
    /**
     * Time after onVideoLinkConnection at which the anchor is told the video link broke, unless
     * onVideoLinkConnected removes the task first. 70000 ms is 70 seconds, against the 1000 ms
     * used for the publish loss task scheduled at the same moment.
     */
    private static final int LINK_BROKEN_TIMEOUT_MS = 70000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_LIVING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPING = 4;
    public static final int STATE_ERROR = 5;
    public static String sStatusText;
    /**
     * App id passed to setExtraParams with the live config's params in onPictureInPictureResume,
     * and only when the config satisfies isRtmpToYy and has non-empty params.
     */
    private static final int RTMP_APP_ID = 15031;
    /**
     * Period of screenshotTask after it has captured a frame. When the media core returns no
     * frame, the retry comes after a third of this, 20000 ms, so a missing frame is retried
     * sooner.
     */
    private static final long SCREENSHOT_INTERVAL_MS = 60000;
    /**
     * Runnables built by onStartLive for a delayed recording window. They are kept in fields so
     * cancelRecordTasks can remove them from ScheduledTaskExecutor when the channel is left or
     * live resources are released.
     */
    private Runnable recordStartTask;
    private Runnable recordStopTask;
    /**
     * Number of virtual users counted as present. On the anchor side virtualUserIncreaseTask
     * raises it one at a time. On a viewer an enter broadcast overwrites it with the broadcast
     * total. getLiveOnlineCount adds it to the real count, and getMicUidList returns this many
     * ids.
     */
    private long virtualUserCount;
    /**
     * Frame kept by screenshotTask at half size, or a cover set through setLiveCoverBitmap.
     * getLiveFrameBitmap returns it, and a successful channel join clears it so a frame from an
     * earlier live is not shown.
     */
    private Bitmap cachedScreenshot;
    /**
     * Last quality level sent to clients. onVideoQualityNotify notifies only when the newly
     * computed level differs from this one. stopLiveHeartbeat sets it back to null, so the first
     * sample after that always notifies.
     */
    private MobileLiveLivingQuality livingQuality;
    private boolean isPreviewMode;
    /**
     * Set by setChargingState and setBatteryLevel respectively. Both transcoding requests send
     * them, after the device model, through setExtendInfo.
     */
    private int extendParam1;
    private int extendParam2;
    private boolean titleEditable;
    /**
     * Cached picture-in-picture layout. getPictureInPictureInfo changes it in place when asked to
     * update and replaces it with a new object otherwise, so callers holding the old object only
     * see changes made by an update.
     */
    private PictureInPictureDisplayInfo pictureInPictureInfo;

    public boolean isMobileLiveActive;

    /**
     * Upper bound, in ms, for the random delay between anchor-side virtual user increments.
     * updateVirtualUserCount sets it to 60000 divided by the number of known ids, so twenty ids
     * give 3000 and the ids come in over roughly a minute.
     */
    private int maxVirtualUserDelay;

    private long lastUpdateTime = 0;
    /**
     * Input mode starts as the gift number mode. setEditTextMode tells clients whether the new
     * mode is any other mode than that one.
     */
    private EditTextMode mEditTextMode = EditTextMode.EDIT_GIFT_NUM_MODE;
    /**
     * True once a transcoding reply or error has been acted on for the latest transcoding request.
     * It stops startLiveAfterTranscodeConfig from running a second time when both a reply and an
     * error arrive for one request.
     */
    private boolean isTranscodeResultHandled = false;
    /**
     * Camera facing set through setCameraFacingFront and read by isCameraFront.
     * hasCameraPermission reads the saved preference under CAMERA_FACING_KEY instead of this
     * field.
     */
    private boolean mCameraFacingFront = true;
    /**
     * Virtual user ids in arrival order. A good query reply replaces the whole list, and enter
     * broadcasts append to it. The first virtualUserCount entries are the ones shown. Channel
     * leave and releaseLiveCamera clear it.
     */
    private LinkedList<Long> virtualUserIds = new LinkedList<Long>();
    /**
     * Context string that sendRequest returned for the pending live status query. A non-empty
     * value means a reply is expected. The LIVE_SHOW_STATUS reply is dropped while it is empty,
     * and the reply, the error path and stopLiveHeartbeat all clear it.
     */
    private String liveStatusRequestContext = "";
    private boolean isShareEnabled = true;
    /**
     * Returned by hasManagePermission. It is set back to false, with a client notification,
     * whenever the channel is left.
     */
    private boolean isDanmakuManagePermitted = false;
    /**
     * False while the current user is muted. startForbidCountdown clears it. The countdown sets it
     * again when it reaches 0, and leaving the channel sets it true at once.
     */
    private boolean isSendMsgAllowed = true;
    /**
     * Seconds left of a timed mute. 0 means not muted. -1 means a mute with no end, which is what
     * startForbidCountdown stores when called with zero or fewer seconds.
     */
    private int forbidCountdown = 0;
    private Runnable forbidCountdownTask;
    /**
     * True from onPreviewStartSuccess until stopLiveHeartbeat or initPreviewState clears it.
     */
    private boolean isPreviewStarted = false;
    /**
     * Handler for the screenshot, virtual user, forbid countdown, RTMP status and descant tasks.
     * leaveCurrentChannel removes everything queued on it in one call, so any task posted here
     * ends when the channel is left.
     */
    private SafeHandler mainHandler = new SafeHandler();
    /**
     * Both gift switches start unknown. onJoinChannelSuccess requests the switch config only while
     * the gift list mode is still unknown. giftSwitchListener sets either mode from the reply.
     */
    private GiftFunctionOnOrOffMode mGiftFunctionOnOrOffMode = GiftFunctionOnOrOffMode.GIFT_FUNCTION_MODE_UNKNOW;
    private GiftAnimationFunctionOnOrOffMode mGiftAnimationFunctionOnOrOffMode = GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_UNKNOW;
    /**
     * Type of the current live. setLiveType sets it and stopLiveHeartbeat puts it back to
     * NOT_LIVING.
     */
    private MobileLiveType mMobileLiveType = MobileLiveType.NOT_LIVING;
    /**
     * Video view handed out by getVideoView. stopLiveHeartbeat replaces it with a fresh instance,
     * so a view set for one live does not carry into the next.
     */
    private MediaVideoViewSite basicVideoView = new MediaVideoViewSite();
    /**
     * Publish button link and label filled by requestPricyConfig. An empty link is the condition
     * that makes requestPricyConfig fetch the config, so once a link is set the config is not
     * fetched again.
     */
    private String pricyUrl = "";
    private String pricyButtonText = "";

    /**
     * Posted 1 s after onVideoLinkConnection when the current user is the anchor. It passes an fps
     * of 100 to onVideoQualityNotify, which is above 30 and so always gives the bad level, and
     * then tells media clients that publishing was lost.
     */
    private Runnable publishLossTask = new Runnable() {

        @Override
        public void run() {
            onVideoQualityNotify(100, 600, 0);
            CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaClient.class, "onMobileLivePublishLossNotify", CoreManager.getAuthCore().getUserId(), true);
        }

    };

    /**
     * Posted 70 s after onVideoLinkConnection. If onVideoLinkConnected or stopLiveHeartbeat has
     * not removed it by then, clients are told that the anchor's video link broke.
     */
    private Runnable videoLinkBrokenTask = new Runnable() {
        @Override
        public void run() {
            notifyClients(IMobileLiveClient.class, "anchorMobileLiveVideoLinkBroken");
        }
    };

    private ChannelMessageFilter channelCache = new ChannelMessageFilter();

    /**
     * Reports the descant source to the media core again, using the app id, uid and play URL that
     * handleAnchorAuthRsp stored from the auth reply. onFlvHttpStatusNotify posts it 2 s after
     * status 1 or 2.
     */
    private Runnable descantRefreshTask = new Runnable() {
        @Override
        public void run() {
            MediaControl avControl = (MediaControl) CoreManager.getMediaCore();
            avControl.reportMediaEvent(true, mCurrentMobileLiveInfo.descantLiveInfo.srcAppId,
                    mCurrentMobileLiveInfo.descantLiveInfo.srcUid, mCurrentMobileLiveInfo.descantLiveInfo.flvUrl);
        }
    };

    /**
     * Holds the last RTMP publish status from onRtmpPublishStatusInfo. When run, it notifies
     * clients if that status counts as failed. Statuses 1, 2 and 10 are the only ones not counted
     * as failed. isPublishing accepts 9, and since 9 is not among those three, a run with 9 also
     * notifies.
     */
    private class RtmpPublishStatusTask implements Runnable {
        public int status;

        public boolean isFailed() {
            if (status == 1 || status == 2 || status == 10) {
                return false;
            }
            return true;
        }

        public boolean isPublishing() {
            return status == 9;
        }

        @Override
        public void run() {
            if (isFailed()) {
                MLogger.info(TAG, "RtmpPublishStatusTask run: " + status);
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onRtmpPublishFailed", status);
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onMobileRtmpPublishInfo", status);
            }
        }
    }

    /**
     * Single shared instance. Each callback overwrites its status, so a delayed run reports the
     * status current when it runs, not the one that scheduled it.
     */
    private RtmpPublishStatusTask rtmpStatusTask = new RtmpPublishStatusTask();
    /**
     * True only when tempCloseLianMai(true) turned invites off itself. tempCloseLianMai(false)
     * turns invites back on only in that case, so invites that were already off stay off.
     */
    private boolean lianMaiApplyTempClosed = false;

    /**
     * Lower bound for the virtual user update interval. The computed interval is raised to this
     * value and then capped at 8000 ms.
     */
    public long minTaskIntervalMs = 0;

    /**
     * Synchronized map cleared on a successful join, by stopLiveHeartbeat and by
     * releaseLiveCamera.
     */
    private Map<Long, Long> userCountCache = Collections.synchronizedMap(new HashMap<Long, Long>());

    /**
     * Sends the first virtualUserCount ids to the mic queue and clients. It picks an interval from
     * the real plus virtual audience size. If less than that interval has passed since the last
     * update, it reposts itself instead of updating.
     */
    private Runnable virtualUserUpdateTask = new Runnable() {
        // Uptime of the last update pushed to clients. It is private to this task and starts at 0,
        // so the first run normally updates at once.
        private long lastIncreaseTime = 0;

        @Override
        public void run() {
            try {
                long taskTime = minTaskIntervalMs;

                // Real online count of the current sub-channel. Any throwable here or below, for
                // example from a missing current channel, ends the run in the catch block without
                // rescheduling.
                long useCount = CoreManager.getChannelController().getSubChannelOnlineCount(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                // Larger audiences get slower updates. Above 10000 the interval is 5000 ms, above
                // 5000 it is 3500, above 2000 it is 3000, above 1000 it is 2500, and otherwise
                // 2000. For example, 1500 real plus 100 virtual is 1600, which gives 2500 ms.
                if (useCount + virtualUserCount <= 10000) {

                    if (useCount + virtualUserCount > 5000) {

                        taskTime = 3500;
                    } else if (useCount + virtualUserCount > 2000) {

                        taskTime = 3000;
                    } else if (useCount + virtualUserCount > 1000) {

                        taskTime = 2500;
                    } else {
                        taskTime = 2000;
                    }

                } else {
                    taskTime = 5000;
                }
                // Clamp: with minTaskIntervalMs at 6000 the 2500 becomes 6000. No result stays
                // above 8000, so a minimum set above 8000 still gives 8000.
                taskTime = Math.max(taskTime, minTaskIntervalMs);
                taskTime = Math.min(taskTime, 8000);

                long currentTime = SystemClock.uptimeMillis();
                // Rate limit. An update is pushed only when at least taskTime ms of uptime have
                // passed since the previous one.
                if (currentTime - lastIncreaseTime >= taskTime) {
                    List<Long> increaseList = new ArrayList<Long>();
                    // Collects ids 0 to virtualUserCount minus 1. If the count has grown past the
                    // known ids, the increase task is removed and this run ends without notifying
                    // anyone, which stops the anchor-side drip.
                    for (int i = 0; i < virtualUserCount; ++i) {
                        if (virtualUserIds.size() > i) {
                            increaseList.add(virtualUserIds.get(i));
                        } else {
                            mainHandler.removeCallbacks(virtualUserIncreaseTask);
                            return;
                        }
                    }

                    MLogger.debug(TAG, "isLoginUserMobileLive increaseCount = " + increaseList.size() + " totalCount=" + virtualUserCount);
                    // The mic queue and the clients get the same list, its size as the increase,
                    // and the running total.
                    CoreManager.getCore(MobileLiveMicQueue.class).updateMicQueue(increaseList, increaseList.size(), virtualUserCount);
                    notifyClients(IMobileLiveClient.class, "onUpdateVirtualUserListNew", increaseList, increaseList.size(), virtualUserCount);
                    lastIncreaseTime = currentTime;
                } else {
                    // Too early: any queued copy is removed and the task is reposted for a full
                    // interval from now, not for the time that remains. With a 2000 ms interval
                    // and 1500 ms elapsed, the update comes 3500 ms after the previous one.
                    mainHandler.removeCallbacks(virtualUserUpdateTask);
                    mainHandler.postDelayed(this, taskTime);
                }

            } catch (Throwable e) {
                MLogger.error(TAG, "updateOnlineUserListTask error! " + e);
            }

        }
    };

    /**
     * Two separate location clients, one for the address lookup in initLiveCamera and one for
     * startFindLocation. Each is stopped and nulled after its first callback, and each start first
     * stops its own earlier client.
     */
    private LocationClient baiduLocationClient = null;
    private LocationClient findLocationClient = null;

    /**
     * Captures a preview frame while in a channel, and only while isLiveBroadcasting holds. A
     * frame is scaled to half size and the next capture comes in 60 s; no frame means a retry in
     * 20 s. Outside a channel it does not reschedule, which ends the chain.
     */
    private Runnable screenshotTask = new Runnable() {
        @Override
        public void run() {
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                Bitmap b = null;
                if (isLiveBroadcasting()) {
                    b = CoreManager.getMediaCore().getPreviewScreenshot();

                }
                if (b != null) {
                    // extractThumbnail with OPTIONS_RECYCLE_INPUT recycles the source bitmap, so b
                    // must not be used after this line. A 720x1280 frame is stored as 360x640.
                    cachedScreenshot = ThumbnailUtils.extractThumbnail(b, b.getWidth() / 2, b.getHeight() / 2, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    scheduleScreenshot(SCREENSHOT_INTERVAL_MS);
                } else {
                    MLogger.debug("zs -- ", " mCacheScreenshotTask " + cachedScreenshot);
                    scheduleScreenshot(SCREENSHOT_INTERVAL_MS / 3);
                }
            }

        }

    };
    /**
     * Shared random source for the increment delays of virtualUserIncreaseTask and
     * updateVirtualUserCount.
     */
    private Random random = new Random();
    /**
     * Anchor-side drip of virtual users. On each run, while in a channel with known ids and a
     * network, it adds one to virtualUserCount and schedules an update. It then reposts itself
     * after a random delay below maxVirtualUserDelay. With no network it reposts without counting.
     * Leaving the channel or an empty id list ends the chain.
     */
    private Runnable virtualUserIncreaseTask = new Runnable() {
        @Override
        public void run() {
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && !virtualUserIds.isEmpty()) {
                boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext());
                if (isNetworkAvailable) {
                    virtualUserCount++;
                    scheduleVirtualUserIncrease();
                }
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, random.nextInt(maxVirtualUserDelay));

            }

        }
    };
    /**
     * Begin time of the last tape request sent. requestTape drops a request for the same time, and
     * initLastTime sets it back to -1 so any time is accepted again.
     */
    int lastTapeTime = -1;
    /**
     * State of the tracked live, including anchor uid, authorised channel, program id, descant
     * source and record settings. Most methods read or write it, replies update it, and
     * stopLiveHeartbeat resets it.
     */
    private MobileLiveInfo mCurrentMobileLiveInfo;
    /**
     * Auth reply fields held between handleAnchorAuthRsp and startLiveAfterTranscodeConfig, which
     * sends them to clients once the transcoding step has finished or failed.
     */
    private MobileLiveAuthResult mAuthResult;

    /**
     * Registers this core for client events and registers the protocol classes. It creates the
     * live and auth holders, initialises the URI config from the environment, turns music on when
     * that core exists, and subscribes to descant config changes.
     */
    public MobileLiveCoreImpl() {
        MLogger.info(TAG, "constructor");
        CoreManager.addClient(this);
        registerProtocols();
        mCurrentMobileLiveInfo = new MobileLiveInfo();
        mAuthResult = new MobileLiveAuthResult();
        MobileLiveUriConfig.init(EnvUriSetting.getUriSetting());
        if (CoreManager.getCore(MobileLiveMusicManager.class) != null) {
            CoreManager.getCore(MobileLiveMusicManager.class).setMusicEnabled(true);
        }

        // From here on, a change to the descant config calls onConfigChanged.
        CoreManager.getCore(ConfigService.class).obtainConfig(MobileLiveDescantConfig.class).setListener(this);
    }

    /**
     * Registers all protocol classes this core decodes, plus the JSONP transcoding reply.
     * checkProtocolRegistered calls it again if the mapping is missing.
     */
    private void registerProtocols() {
        MobileLiveProtocol.registerProtocols();
        UserForbidProtocol.registerProtos();
        MobileLiveExtendProtocol.registerProtocol();

        EntJSONPRegistry.register(MobileLiveTranscodingRsp.class);
    }

    /**
     * Looks up the AnchorAuthRsp class in the protos mapper. If nothing is mapped for its app id
     * and sub id, every protocol is registered again. requestAnchorAuth calls this right after
     * sending, so its reply can still be decoded.
     */
    private void checkProtocolRegistered() {
        Class<?> clazz = ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO).getProtosClass(MobileLiveProtocol.AnchorAuthRsp.APP_ID.intValue(), MobileLiveProtocol.AnchorAuthRsp.SUB_APP_ID.intValue());
        if (clazz == null) {
            MLogger.info(TAG, "checkProtocolRegister, registerProtocols");
            registerProtocols();
        }
    }

    /**
     * A descant config change while in a channel queries descant availability again for the
     * current user and channel, with the whitelist check on.
     */
    @Override
    public void onConfigChanged(ConfigItem item) {
        if (item instanceof MobileLiveDescantConfig) {
            MLogger.info(TAG, "onUpdate: " + item);
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
                updatePictureInPicture(CoreManager.getAuthCore().getUserId(), info.topSid, info.subSid, true);
            }
        }
    }

    /**
     * Whitelist test: whether the descant config enables this pair of top and sub channels.
     */
    private boolean shouldRequestDescant(long topSid, long subSid) {
        boolean enabled = CoreManager
                .getCore(ConfigService.class)
                .findConfig(MobileLiveDescantConfig.class)
                .isSubChannelEnabled(topSid, subSid);
        MLogger.debug(TAG, "shouldRequestDescant: " + enabled);
        return enabled;
    }

    /**
     * Sends the anchor auth request built from the builder. handleAnchorAuthRsp handles the reply.
     * The error path sends onGetAnchorAuth with result 100. For landscape builders it also asks
     * the media core about the LIANMAI_2st config type before checking that protocols are
     * registered.
     */
    @Override
    public void requestAnchorAuth(LiveRequestBuilder builder) {
        MobileLiveProtocol.AnchorAuthReq req = new MobileLiveProtocol.AnchorAuthReq();
        fillAnchorAuthExtras(req, builder);
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10000, 0, 0.5f, false));
        MLogger.info(TAG, "requestAnchorAuthReq: req = " + req);
        if (builder.landscape) {
            MediaControl avControl = (MediaControl) CoreManager.getMediaCore();
            avControl.isConfigTypeSupported(LiveConfig.Type.LIANMAI_2st);
        }
        checkProtocolRegistered();
    }

    /**
     * Copies the builder into the request's extend info as strings and also records the title and
     * address in mCurrentMobileLiveInfo. Optional values go in only when set: description, photo
     * and location when non-empty, channel ids when positive, the range when its start is
     * non-zero, and the tag pair when both parts are non-empty.
     */
    private void fillAnchorAuthExtras(MobileLiveProtocol.AnchorAuthReq req, LiveRequestBuilder builder) {
        req.title = builder.title;
        if (builder.channelInfo != null) {
            req.location = builder.channelInfo.addr;
            mCurrentMobileLiveInfo.location = builder.channelInfo.addr;
        }
        mCurrentMobileLiveInfo.title = builder.title;

        if (!StringUtils.isNullOrEmpty(builder.description)) {
            req.extendInfo.put("timestamp", builder.description);
        }
        // A hidden live sends create_ch. Otherwise a positive topSid is sent as binding_ch, so the
        // two keys never go out together.
        if (builder.hidden) {
            req.extendInfo.put("create_ch", "1");
        } else if (builder.topSid > 0) {
            req.extendInfo.put("binding_ch", builder.topSid + "");
        }
        StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
        if (statisticApi != null) {
            req.extendInfo.put("hdid", statisticApi.getOperatorId());
        }
        // Login type code: 5 for no third party, 9 for SINA, 7 for QQ and 8 for WECHAT. It stays 0
        // when the type is null or any other value.
        String loginType = "0";
        IAuthCore.ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
        if (type != null) {
            if (type.equals(IAuthCore.ThirdType.None)) {
                loginType = "5";
            } else if (IAuthCore.ThirdType.SINA.equals(type)) {
                loginType = "9";
            } else if (IAuthCore.ThirdType.QQ.equals(type)) {
                loginType = "7";
            } else if (IAuthCore.ThirdType.WECHAT.equals(type)) {
                loginType = "8";
            }
        }
        req.extendInfo.put("loginType", String.valueOf(loginType));
        // Device and network details as a JSON object string built by buildAnchorExtraJson.
        req.extendInfo.put("anchorExtra", buildAnchorExtraJson());

        req.extendInfo.put("videoQuality", String.valueOf(CoreManager.getMediaCore().getLiveBitrateLevel()));

        if (!StringUtils.isNullOrEmpty(builder.photoUrl)) {
            req.extendInfo.put("photo", builder.photoUrl);
        }

        if (!StringUtils.isNullOrEmpty(builder.location)) {
            req.extendInfo.put("recentLiveId", builder.location);
        }
        req.extendInfo.put("continue_flag", String.valueOf(builder.category));
        if (builder.channelInfo != null) {
            req.extendInfo.put("country", builder.channelInfo.country);
            req.extendInfo.put("province", builder.channelInfo.province);
            req.extendInfo.put("city", builder.channelInfo.city);
            req.extendInfo.put("department", builder.channelInfo.district);
            if (builder.channelInfo.isValid()) {
                req.extendInfo.put("longitude", String.valueOf(builder.channelInfo.longitude));
                req.extendInfo.put("latitude", String.valueOf(builder.channelInfo.latitude));
            } else {
                // 空字符串表示无定位信息
                req.extendInfo.put("longitude", "");
                req.extendInfo.put("latitude", "");
            }
            req.extendInfo.put("LBSErrorCode", String.valueOf(builder.channelInfo.errorCode));
            req.extendInfo.put("LBSErrorMsg", String.valueOf(builder.channelInfo.msg));
        }
        // enable_location follows builder.recorded: 1 when true, 0 otherwise.
        if (builder.recorded) {
            req.extendInfo.put("enable_location", "1");
        } else {
            req.extendInfo.put("enable_location", "0");
        }

        if (builder.channelId > 0) {
            req.extendInfo.put("ctype", builder.channelId + "");
        }
        if (builder.topSid > 0) {
            req.extendInfo.put("tcid", builder.topSid + "");
        }

        if (builder.subSid > 0) {
            req.extendInfo.put("scid", builder.subSid + "");
        }

        // Landscape requests mark the live as lianmai and repeat the top and sub channel under the
        // lianmai keys. Unlike tcid and scid above, these are sent even when the ids are 0.
        if (builder.landscape) {
            req.extendInfo.put("lianmai", "1");
            req.extendInfo.put("lianmai_tcid", builder.topSid + "");
            req.extendInfo.put("lianmai_scid", builder.subSid + "");
        }
        req.extendInfo.put("imei", com.yy.hiidostatis.inner.implementation.b.getIMEI(AppConfig.getInstance().getAppContext()));
        req.extendInfo.put("mac", com.yy.hiidostatis.inner.implementation.b.getMacAddr(AppConfig.getInstance().getAppContext()));
        req.extendInfo.put("osVersionExpired", CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled() ? "1" : "0");

        if (builder.rangeStart != 0) {
            req.extendInfo.put("src_vstream_tid", String.valueOf(builder.rangeStart));
            req.extendInfo.put("src_vstream_sid", String.valueOf(builder.rangeEnd));
        }
        // Caller-chosen key and value. Only the screen-capture keys are written after it, so it
        // can overwrite any earlier key of the same name.
        if (!TextUtils.isEmpty(builder.tagName) && !TextUtils.isEmpty(builder.tagValue)) {
            req.extendInfo.put(builder.tagName, builder.tagValue);
        }
        // autoStart adds mobile_screencap. The game id is added only when the connector API has a
        // current connector.
        if (builder.autoStart) {
            req.extendInfo.put("mobile_screencap", "1");
            ConnectorInfo info = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
            if (info != null) {
                req.extendInfo.put("game_id", String.valueOf(info.id));
            }
        }
    }

    /**
     * Sends the simple auth request with no location data, the same as passing a null builder.
     */
    @Override
    public void startLiveHeartbeat() {
        addPictureInPictureListener((LiveRequestBuilder) null);
    }

    /**
     * Sends the simple anchor auth request. With a builder, it carries the builder's location
     * fields and enable_location, written the same way as in fillAnchorAuthExtras. The reply
     * reaches clients as onGetAnchorSimpleAuth with its result, and an error reaches them as
     * result 100.
     */
    @Override
    public void addPictureInPictureListener(LiveRequestBuilder builder) {
        MobileLiveProtocol.AnchorSimpleAuthReq req = new MobileLiveProtocol.AnchorSimpleAuthReq();
        if (builder != null) {
            if (builder.channelInfo != null) {
                req.extendInfo.put("country", builder.channelInfo.country);
                req.extendInfo.put("province", builder.channelInfo.province);
                req.extendInfo.put("city", builder.channelInfo.city);
                req.extendInfo.put("department", builder.channelInfo.district);
                if (builder.channelInfo.isValid()) {
                    req.extendInfo.put("longitude", String.valueOf(builder.channelInfo.longitude));
                    req.extendInfo.put("latitude", String.valueOf(builder.channelInfo.latitude));
                } else {
                    // 空字符串表示无定位信息
                    req.extendInfo.put("longitude", "");
                    req.extendInfo.put("latitude", "");
                }
            }
            if (builder.recorded) {
                req.extendInfo.put("enable_location", "1");
            } else {
                req.extendInfo.put("enable_location", "0");
            }
        }
        sendEntRequest(req);
        MLogger.info(TAG, "requestAnchorSimpleAuth: " + req);
    }

    /**
     * Asks for the descant availability flag of a user in a channel. With checkSid, no request is
     * sent for channels the descant config does not enable. The reply arrives as COMMON_DATA_RSP
     * and becomes onGetDescantAvailable.
     */
    @Override
    public void updatePictureInPicture(long uid, long topSid, long subSid, boolean checkSid) {
        MLogger.info(TAG, "requestDescant uid:" + uid + ", topSid:" + topSid + ", subSid:" + subSid + ", checkSid:" + checkSid);
        if (checkSid && !shouldRequestDescant(topSid, subSid)) {
            MLogger.info(TAG, "requestDescant ignore, " + topSid + " " + subSid + " not in white list");
        } else {
            MobileLiveProtocol.PCliQueryCommonDataReq req = new MobileLiveProtocol.PCliQueryCommonDataReq();
            req.uid = new Uint32(uid);
            req.tid = new Uint32(topSid);
            req.sid = new Uint32(subSid);
            sendEntRequest(req);
            MLogger.info(TAG, "requestDescant: " + req);
        }

    }

    /**
     * Asks for replay info of a program. The reply becomes onQueryLeaveReplayInfo with the list
     * converted by convertLeaveReplayList.
     */
    @Override
    public void queryLeaveReplayInfo(String pid, long anchorId, long uid) {
        MobileLiveProtocol.QueryLeaveReplayInfoReq req = new MobileLiveProtocol.QueryLeaveReplayInfoReq();
        req.pid = pid;
        req.anchorId = Uint32.toUInt(anchorId);
        req.uid = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.info(TAG, "queryLeaveReplayInfo: req = " + req.toString());
    }

    /**
     * Pages through an anchor's record history, starting at offset start and taking count items.
     * The reply gives onQueryRecordListInfo a ReplayListPage.
     */
    @Override
    public void queryRecordHistory(long anchorId, int start, int count) {
        MobileLiveProtocol.QueryRecordHistoryReq req = new MobileLiveProtocol.QueryRecordHistoryReq();
        req.anchorId = Uint32.toUInt(anchorId);
        req.offset = Uint32.toUInt(start);
        req.size = Uint32.toUInt(count);
        sendEntRequest(req);
        MLogger.info(TAG, "queryRecordListInfoHistory: req = " + req.toString());
    }

    /**
     * Device maker and model, OS and app version, ISP and network type, app channel id and IMEI,
     * as a flat string map serialised to JSON.
     */
    private String buildAnchorExtraJson() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "android");
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("yyVersion", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
        params.put("ispType", String.valueOf(RequestParamsFactory.getIspType()));
        params.put("netType", String.valueOf(RequestParamsFactory.getNetworkType()));
        params.put("channelId", AppUtils.getChannelId(YYApp.ns));
        params.put("imei", PhoneInfoUtil.getImei(YYApp.ns));

        return JsonParser.toJson(params);
    }

    /**
     * Queries whether an anchor is live. Only the newest query counts: a pending query is
     * cancelled through its context first. The new context is what the reply handler checks before
     * it accepts LIVE_SHOW_STATUS_RSP.
     */
    @Override
    public void requestLiveShowStatus(long anchorUid) {
        MobileLiveProtocol.LiveShowStatusReq req = new MobileLiveProtocol.LiveShowStatusReq();
        req.anchorUid = Uint32.toUInt(anchorUid);
        if (liveStatusRequestContext != null && !liveStatusRequestContext.equals("")) {
            if (CoreManager.getEntCore() != null) {
                CoreManager.getEntCore().cancelRequest(liveStatusRequestContext);
            }
            MLogger.debug(TAG, "requestLiveShowStatus cancel mRequestLiveShowStatusContext=" + liveStatusRequestContext);
        }
        liveStatusRequestContext = CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(5000, 3, 0.0f, false));
        MLogger.debug(TAG, "requestLiveShowStatus req:" + req + "mRequestLiveShowStatusContext =" + liveStatusRequestContext);
    }

    /**
     * Sends a fan ballot for an anchor, with channelId written into the request's count field. The
     * reply becomes onSendHeartResult.
     */
    @Override
    public void sendFansBallot(long anchorUid, long channelId) {
        MobileLiveProtocol.FansSendBallotReq req = new MobileLiveProtocol.FansSendBallotReq();
        req.anchorUid = Uint32.toUInt(anchorUid);
        req.count = Uint32.toUInt(channelId);
        sendEntRequest(req);
        MLogger.debug(TAG, "requestSendHeart req:" + req);
    }

    /**
     * Reports that the current user entered an anchor's live. onJoinChannelSuccess sends it on
     * each successful join while an anchor uid is known.
     */
    private void sendFansEnterReport(long anchorUid) {
        MobileLiveProtocol.FansEnterLivingReq req = new MobileLiveProtocol.FansEnterLivingReq();
        req.anchorUid = Uint32.toUInt(anchorUid);
        sendEntRequest(req);
        MLogger.debug(TAG, "reportFansEnterLiving req:" + req);
    }

    /**
     * Reply dispatch. Replies with a null app id or sub id are ignored. The app id then picks a
     * protocol family and the sub id a message. Most branches cast to the matching class and
     * forward the decoded fields to clients. Some also update mCurrentMobileLiveInfo or the
     * virtual user state.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase rsp) {
        Uint32 appId = rsp.getAppId();
        Uint32 subId = rsp.getSubAppId();

        if (appId != null && subId != null) {
            MLogger.info(this, " IEntProtocol:" + rsp.getAppId() + " " + rsp.getSubAppId() + " rsp = " + rsp.toString());
            if (appId.equals(MobileLiveProtocol.AppIds.MOBILE_LIVE)) {
                MLogger.debug(TAG, "onReceive: " + rsp);
                // The simple auth result is forwarded as is. The error path sends 100 instead.
                if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_SIMPLE_AUTH_RSP)) {
                    MobileLiveProtocol.AnchorSimpleAuthRsp rspAuthSimple = (MobileLiveProtocol.AnchorSimpleAuthRsp) rsp;
                    notifyClients(IMobileLiveClient.class, "onGetAnchorSimpleAuth", rspAuthSimple.result.intValue());
                } else if (subId.equals(MobileLiveProtocol.AnchorAuthRsp.SUB_APP_ID)) {
                    StatTaskScheduler.getInstance().get(StartLiveAuthReqTimecost.class).end();
                    handleAnchorAuthRsp(rsp);
                } else if (subId.equals(MobileLiveProtocol.AnchorAuthChRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.AnchorAuthChRsp rspChAuth = (MobileLiveProtocol.AnchorAuthChRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorAuthChRsp rsp = " + rspChAuth.toString());
                    notifyClients(IMobileLiveClient.class, "onGetAnchorChAuth", rspChAuth.room2reason, rspChAuth.extendInfo);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.FANS_SEND_BALLOT_RSP)) {
                    MobileLiveProtocol.FansSendBallotRsp rsHeart = (MobileLiveProtocol.FansSendBallotRsp) rsp;
                    notifyClients(IMobileLiveLinkClient.class, "onSendHeartResult", rsHeart.result.intValue(), rsHeart.anchorUid.longValue(), rsHeart.fansUid.longValue(), rsHeart.count.longValue());
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_BALLOT_BROAD)) {
                    MobileLiveProtocol.AnchorBallotBroad heartBeatBC = (MobileLiveProtocol.AnchorBallotBroad) rsp;
                    MLogger.debug(TAG, "onSendHeartBroadCast cid:" + heartBeatBC.topSid.longValue() + ", anchorUid:" + heartBeatBC.anchorUid.longValue()
                            + ", increaseCount:" + heartBeatBC.increaseCount.longValue() + ", totalCount:" + heartBeatBC.totalCount.longValue());
                    notifyClients(IMobileLiveLinkClient.class, "onSendHeartBroadCast", heartBeatBC.topSid.longValue(), heartBeatBC.anchorUid.longValue(), heartBeatBC.increaseCount.longValue(),
                            heartBeatBC.totalCount.longValue());
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.LIVE_SHOW_STATUS_RSP)) {
                    if (EmptyUtils.empty(liveStatusRequestContext)) {
                        MLogger.warn(TAG, "LIVE_SHOW_STATUS_RES mRequestLiveShowStatusContext empty");
                        return;
                    }
                    // Cleared first, so a duplicate reply to the same query is dropped by the
                    // check above.
                    liveStatusRequestContext = "";
                    MobileLiveProtocol.LiveShowStatusRsp liveShowStatusRes = (MobileLiveProtocol.LiveShowStatusRsp) rsp;
                    if (liveShowStatusRes.result.equals(MobileLiveProtocol.LiveShowStatusRsp.VALUE_0)) {
                        mCurrentMobileLiveInfo.state = MobileLiveInfo.State.Live;
                        mCurrentMobileLiveInfo.cid = liveShowStatusRes.cid.longValue();
                        mCurrentMobileLiveInfo.timeLength = liveShowStatusRes.timeLength.longValue();
                        mCurrentMobileLiveInfo.heartCount = liveShowStatusRes.ballotCount.longValue();
                        mCurrentMobileLiveInfo.guestCount = liveShowStatusRes.guestCount.longValue();
                        mCurrentMobileLiveInfo.title = liveShowStatusRes.title;
                        mCurrentMobileLiveInfo.location = liveShowStatusRes.location;

                        if (liveShowStatusRes.extend != null && !liveShowStatusRes.extend.equals("")) {
                            mCurrentMobileLiveInfo.start = StringUtils.safeParseLong(liveShowStatusRes.extend.get("beginTime"));
                            mCurrentMobileLiveInfo.programId = liveShowStatusRes.extend.get("programID");
                            // streamType 1 gives PC live, 0 gives mobile live, and any other
                            // non-empty value gives unknown. A missing or empty value keeps the
                            // previous stream type.
                            if (liveShowStatusRes.extend.get("streamType") != null && !liveShowStatusRes.extend.get("streamType").equals("")) {
                                if (liveShowStatusRes.extend.get("streamType").equals("1")) {
                                    mCurrentMobileLiveInfo.streamType = MobileLiveInfo.StreamType.PCLive;
                                } else if (liveShowStatusRes.extend.get("streamType").equals("0")) {
                                    mCurrentMobileLiveInfo.streamType = MobileLiveInfo.StreamType.MobileLive;
                                } else {
                                    mCurrentMobileLiveInfo.streamType = MobileLiveInfo.StreamType.Unknown;
                                }
                            }
                        }
                    } else if (liveShowStatusRes.result.equals(MobileLiveProtocol.LiveShowStatusRsp.VALUE_1)) {
                        mCurrentMobileLiveInfo.state = MobileLiveInfo.State.LiveEnd;
                        mCurrentMobileLiveInfo.cid = liveShowStatusRes.cid.longValue();
                        mCurrentMobileLiveInfo.timeLength = liveShowStatusRes.timeLength.longValue();
                        mCurrentMobileLiveInfo.heartCount = liveShowStatusRes.ballotCount.longValue();
                        mCurrentMobileLiveInfo.guestCount = liveShowStatusRes.guestCount.longValue();
                        mCurrentMobileLiveInfo.title = liveShowStatusRes.title;
                        mCurrentMobileLiveInfo.location = liveShowStatusRes.location;
                        if (liveShowStatusRes.extend != null && !liveShowStatusRes.extend.equals("")) {
                            mCurrentMobileLiveInfo.start = StringUtils.safeParseLong(liveShowStatusRes.extend.get("beginTime"));
                            mCurrentMobileLiveInfo.programId = liveShowStatusRes.extend.get("programID");
                        }
                    } else if (liveShowStatusRes.result.equals(MobileLiveProtocol.LiveShowStatusRsp.VALUE_2)) {
                        mCurrentMobileLiveInfo.state = MobileLiveInfo.State.Failed;
                    }
                    // Clients are not told while the PREF_MOBILE_LIVE_PRODUCT_CHANNEL preference
                    // is true, but the live info above has been updated either way.
                    if (!CommonPrefs.getInstance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false)) {
                        notifyClients(IMobileLiveClient.class, "onRequestLiveShowStatus", liveShowStatusRes.result.intValue(), mCurrentMobileLiveInfo);
                        notifyClients(IMobileLiveClient.class, "onRequestLiveShowEnd", liveShowStatusRes.result.intValue(), mCurrentMobileLiveInfo);
                    }

                } else if (subId.equals(MobileLiveProtocol.AnchorStopLiveRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.AnchorStopLiveRsp rspAnchorStopLive = (MobileLiveProtocol.AnchorStopLiveRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorStopLiveRsp rsp.result = " + rspAnchorStopLive.result);
                    notifyClients(IMobileLiveClient.class, "onAnchorStopLiveResult", rspAnchorStopLive.result.intValue(), rspAnchorStopLive.timeLength.longValue(),
                            rspAnchorStopLive.ballotCount.longValue(), rspAnchorStopLive.guestCount.longValue());
                } else if (subId.equals(MobileLiveProtocol.AnchorSendHeartBeatRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.AnchorSendHeartBeatRsp rspAnchorSendHeartBeat = (MobileLiveProtocol.AnchorSendHeartBeatRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorSendHeartBeatRsp result = " + rspAnchorSendHeartBeat.result);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_STOP_LIVE_BC)) {
                    MobileLiveProtocol.AnchorStopLiveBC rspAnchorStopLiveBC = (MobileLiveProtocol.AnchorStopLiveBC) rsp;
                    MLogger.info(TAG, "onReceive: AnchorStopLiveBC rsp.result  = " + rspAnchorStopLiveBC.result);
                    String message_anchor = "";
                    String message_viewers = "";
                    String error_msg = "";
                    String warnText = "";
                    // The four texts start empty. When extend is present, the anchor and viewer
                    // messages are read without a key check and so can become null. error_msg and
                    // warnText change only when their keys exist.
                    if (rspAnchorStopLiveBC.extend != null) {
                        message_anchor = rspAnchorStopLiveBC.extend.get("message_anchor");
                        message_viewers = rspAnchorStopLiveBC.extend.get("message_viewers");
                        if (rspAnchorStopLiveBC.extend.containsKey("error_msg")) {
                            error_msg = rspAnchorStopLiveBC.extend.get("error_msg");
                        }
                        if (rspAnchorStopLiveBC.extend.containsKey("warnText")) {
                            warnText = rspAnchorStopLiveBC.extend.get("warnText");
                        }
                    }
                    LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
                    // The stop broadcast reaches clients only when there is no live config or the
                    // config does not satisfy isRtmpToYy. In that mode it is dropped here.
                    if (lc == null || lc.isRtmpToYy() == false) {
                        MLogger.info(TAG, "AnchorStopLiveBC return");
                        notifyClients(IMobileLiveClient.class, "onAnchorStopLiveBroad", rspAnchorStopLiveBC.result.intValue(), rspAnchorStopLiveBC.cid.longValue(),
                                rspAnchorStopLiveBC.anchorUid.longValue(), rspAnchorStopLiveBC.timeLength.longValue(), rspAnchorStopLiveBC.ballotCount.longValue(), rspAnchorStopLiveBC.guestCount.longValue(),
                                message_anchor, message_viewers, error_msg, warnText);
                    }


                } else if (subId.equals(MobileLiveProtocol.SubAppIds.SUB_ID_19)) {
                    // not handled here
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_TAPE_FANS_RSP)) {
                    MobileLiveProtocol.GetTapeFansRsp rspTapeFans = (MobileLiveProtocol.GetTapeFansRsp) rsp;
                    MLogger.info(TAG, "onReceive: GET_TAPE_FANS_RSP rsp = " + rspTapeFans);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_TAPE_RSP)) {
                    MobileLiveProtocol.GetTapeRsp rspTape = (MobileLiveProtocol.GetTapeRsp) rsp;
                    TapeDataInfo tapeDataInfo = new TapeDataInfo();
                    tapeDataInfo.tapeKey = rspTape.tapeKey;
                    tapeDataInfo.beginTime = rspTape.beginTime.intValue();
                    tapeDataInfo.durationTime = rspTape.durationTime.intValue();
                    tapeDataInfo.isDirty = rspTape.isDirty.intValue();
                    tapeDataInfo.ballotCount = rspTape.ballotCount.intValue();
                    tapeDataInfo.fansCount = rspTape.fansCount.intValue();
                    tapeDataInfo.discussMap = convertTanmuMap(rspTape.discussMap);
                    notifyClients(IMobileLiveClient.class, "onGetTape", tapeDataInfo);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_VIDEO_URL_RSP)) {
                    MobileLiveProtocol.QueryVideoUrlRsp QueryVideoUrlRsp = (MobileLiveProtocol.QueryVideoUrlRsp) rsp;
                    if (QueryVideoUrlRsp.extendInfo != null) {
                        // isLiving is parsed from the extend info. A non-blank timestamp is parsed
                        // and sent as a sixth argument; otherwise the five-argument
                        // onGetReplayInfos is used. Without extend info no client is told.
                        int isLiving = StringUtils.safeParseInt(QueryVideoUrlRsp.extendInfo.get("isLiving"));
                        String timestamp = ValidUtils.isBlank(QueryVideoUrlRsp.extendInfo
                                .get("timestamp")) ? "" : QueryVideoUrlRsp.extendInfo
                                .get("timestamp");
                        if (!ValidUtils.isBlank(timestamp)) {
                            notifyClients(IMobileLiveClient.class,
                                    "onGetReplayInfos",
                                    QueryVideoUrlRsp.result.intValue(),
                                    QueryVideoUrlRsp.videoUrl,
                                    QueryVideoUrlRsp.imageUrl, isLiving,
                                    StringUtils.safeParseLong(timestamp));
                        } else {
                            notifyClients(IMobileLiveClient.class, "onGetReplayInfos",
                                    QueryVideoUrlRsp.result.intValue(),
                                    QueryVideoUrlRsp.videoUrl,
                                    QueryVideoUrlRsp.imageUrl, isLiving);
                        }
                    }

                    MLogger.info(TAG, "onReceive: QUERY_VIDEO_URL_RSP info = " + QueryVideoUrlRsp);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_RECORD_HISTORY_RSP)) {
                    MobileLiveProtocol.QueryRecordHistoryRes QueryRecordHistoryRsp = (MobileLiveProtocol.QueryRecordHistoryRes) rsp;
                    int isLastPage = 0;
                    if (QueryRecordHistoryRsp.extendInfo != null) {
                        // has_more of 1 gives isLastPage 0, and any other value gives 1. With no
                        // extend info, isLastPage stays 0.
                        isLastPage = StringUtils.safeParseInt(QueryRecordHistoryRsp.extendInfo.get("has_more")) == 1 ? 0 : 1;
                    }
                    notifyClients(IMobileLiveClient.class, "onQueryRecordListInfo", QueryRecordHistoryRsp.result.intValue(),
                            QueryRecordHistoryRsp.anchorId.longValue(), convertReplayListPage(QueryRecordHistoryRsp.recordList, isLastPage));
                    MLogger.info(TAG, "onReceive: QUERY_RECORD_HISTORY_RSP info = " + QueryRecordHistoryRsp);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_ALTER_TITLE_RSP)) {
                    MobileLiveProtocol.AnchorAlterTitleRsp AnchorAlterTitleRsp = (MobileLiveProtocol.AnchorAlterTitleRsp) rsp;
                    mCurrentMobileLiveInfo.title = AnchorAlterTitleRsp.title;
                    notifyClients(IMobileLiveClient.class, "onSetMobileLiveTitle", AnchorAlterTitleRsp.result.intValue(), AnchorAlterTitleRsp.title);
                    MLogger.info(TAG, "onReceive: ANCHOR_ALTER_TITLE_RSP info = " + AnchorAlterTitleRsp);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.DELETE_RECORD_HISTORY_RSP)) {
                    MobileLiveProtocol.DeleteRecordHistoryRsp rspDeleteHistoryRsp = (MobileLiveProtocol.DeleteRecordHistoryRsp) rsp;
                    notifyClients(IMobileLiveClient.class, "onDeleteMobileLiveReplayHistories", rspDeleteHistoryRsp.result.intValue());
                    MLogger.info(TAG, "onReceive: DELETE_RECORD_HISTORY_RSP info = + " + rspDeleteHistoryRsp);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_REPLAY_NUM_RSP)) {
                    MobileLiveProtocol.QueryReplayNumRsp queryReplayNumRsp = (MobileLiveProtocol.QueryReplayNumRsp) rsp;
                    MLogger.info(TAG, "onReceive: QUERY_REPLAY_NUM_RSP info = + " + queryReplayNumRsp);
                    // Only a result of 0 is forwarded. Other results are logged above and reach no
                    // client.
                    if (queryReplayNumRsp.result.intValue() == 0) {
                        notifyClients(IMobileLiveLinkClient.class, "onGetReplayNum", queryReplayNumRsp.uid.longValue(), queryReplayNumRsp.count.intValue());
                    }
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.LIVING_ANCHOR_ATTENTION_BROAD)) {
                    MobileLiveProtocol.LivingAnchorAttentionBroad LiveAnchorAttentionBC = (MobileLiveProtocol.LivingAnchorAttentionBroad) rsp;
                    MLogger.info(TAG, "onReceive: LivingAnchorAttentionBroad rsp =  " + LiveAnchorAttentionBC);
                    notifyClients(IMobileLiveClient.class, "onAnchorAttentionNumChangeBroad", LiveAnchorAttentionBC.anchorUid.longValue(), LiveAnchorAttentionBC.attentionCount.intValue());

                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_QUERY_PREDICT_RSP)) {
                    MobileLiveProtocol.AnchorQueryPredictRsp AnchorQueryPredictRsp = (MobileLiveProtocol.AnchorQueryPredictRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorQueryPredictRsp rsp =  " + AnchorQueryPredictRsp);
                    notifyClients(IMobileLiveClient.class, "onAnchorQueryPredict", AnchorQueryPredictRsp.result.intValue(), AnchorQueryPredictRsp.previewId.longValue(),
                            AnchorQueryPredictRsp.title);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_START_PREDICT_RSP)) {
                    MobileLiveProtocol.AnchorStartPredictRsp AnchorStartPredictRsp = (MobileLiveProtocol.AnchorStartPredictRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorStartPredictRsp rsp =  " + AnchorStartPredictRsp);
                    notifyClients(IMobileLiveClient.class, "onAnchorStartPredict", AnchorStartPredictRsp.result.intValue());
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_ABANDON_PREDICT_RSP)) {
                    MobileLiveProtocol.AnchorAbandonPredictRsp AnchorAbandonPredictRsp = (MobileLiveProtocol.AnchorAbandonPredictRsp) rsp;
                    MLogger.info(TAG, "onReceive: AnchorAbandonPredictRsp rsp =  " + AnchorAbandonPredictRsp);
                    notifyClients(IMobileLiveClient.class, "onAnchorAbandonPredict", AnchorAbandonPredictRsp.result.intValue());
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_BS2_TOKEN_RSP)) {
                    MobileLiveProtocol.GetBs2TokenRsp getBs2TokenRsp = (MobileLiveProtocol.GetBs2TokenRsp) rsp;
                    MLogger.info(TAG, "onReceive: GetBs2TokenRsp rsp =  " + getBs2TokenRsp);
                    notifyClients(IMobileLiveClient.class, "onGetBs2TokenRsp", getBs2TokenRsp.ret.intValue(), getBs2TokenRsp.len.longValue(), getBs2TokenRsp.token);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_RECENT_LIVE_RSP)) {
                    MobileLiveProtocol.QueryRecentLiveRsp QueryRecentLiveRsp = (MobileLiveProtocol.QueryRecentLiveRsp) rsp;
                    MLogger.info(TAG, "onReceive: QueryRecentLiveRsp rsp =  " + QueryRecentLiveRsp);
                    String photoUrl = "";
                    // photoUrl falls back to an empty string both when the key is missing and when
                    // its value is null.
                    if (QueryRecentLiveRsp.extendInfo != null && QueryRecentLiveRsp.extendInfo.containsKey("photourl")) {
                        photoUrl = QueryRecentLiveRsp.extendInfo.get("photourl");
                    }
                    if (null == photoUrl) {
                        photoUrl = "";
                    }
                    notifyClients(IMobileLiveClient.class, "onQueryRecentLiveRsp", QueryRecentLiveRsp.result.intValue(), QueryRecentLiveRsp.recentLiveId, QueryRecentLiveRsp.title, photoUrl);

                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_LIVE_SET_RECORD_RSP)) {
                    MobileLiveProtocol.QueryLiveSetRecordRsp QueryLiveSetRecordRsp = (MobileLiveProtocol.QueryLiveSetRecordRsp) rsp;
                    MLogger.info(TAG, "onReceive: queryLiveSetRecordReq rsp =  " + QueryLiveSetRecordRsp);
                    notifyClients(IMobileLiveClient.class, "onGetLiveSetRecord", QueryLiveSetRecordRsp.result.intValue(), QueryLiveSetRecordRsp.recordList);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_CHANNEL_ID_BY_UID_RSP)) {
                    MobileLiveProtocol.PGetChannelIdByUidRsp channelIdRsp = (MobileLiveProtocol.PGetChannelIdByUidRsp) rsp;
                    MLogger.info(TAG, "onReceive: " + channelIdRsp.toString());
                    notifyClients(IMobileLiveLinkClient.class, "onGetChannelIdByUidRsp", channelIdRsp.result.intValue(), channelIdRsp.cid.longValue());
                } else if (subId.equals(MobileLiveProtocol.GetUserLiveContextRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.GetUserLiveContextRsp rsp_live_context = (MobileLiveProtocol.GetUserLiveContextRsp) rsp;
                    MLogger.info(TAG, "onReceive: GetUserLiveContextRsp result = " + rsp_live_context.result);
                    notifyClients(IMobileLiveClient.class, "onGetUserLiveContext", rsp_live_context.result.longValue(), rsp_live_context.cid.longValue(), rsp_live_context.sid.longValue(),
                            rsp_live_context.ts.longValue());

                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_ANCHOR_COVER_CHECK_RSP)) {
                    MobileLiveProtocol.QueryAnchorCoverCheckResultRsp coverCheckRsp = (MobileLiveProtocol.QueryAnchorCoverCheckResultRsp) rsp;
                    MLogger.info(TAG, "onReceive: " + coverCheckRsp.toString());
                    notifyClients(IMobileLiveClient.class, "onGetAnchorCoverCheckRsp", coverCheckRsp.result.intValue(), coverCheckRsp.url.toString());
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.GOLD_SINGER)) {
                if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_GOLD_SINGER_RSP)) {
                    MobileLiveProtocol.PQuerySingerIsGoldSingerRsp querySinger = (MobileLiveProtocol.PQuerySingerIsGoldSingerRsp) rsp;
                    MLogger.info(TAG, "onReceive: " + querySinger.toString());
                    notifyClients(IMobileLiveLinkClient.class, "onPQuerySingerIsGoldSingerRsp", querySinger.result.intValue(), querySinger.uid.longValue(), querySinger.state.intValue());
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.VIRTUAL_USER)) {
                MLogger.info(TAG, "onReceive: " + rsp);
                if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_VIRTUAL_USER_RSP)) {
                    MobileLiveProtocol.QueryVirtualUserRsp userList = (MobileLiveProtocol.QueryVirtualUserRsp) rsp;
                    long increaseCount = 0;
                    MLogger.info(TAG, "QueryVirtualUserRsp " + rsp);
                    MLogger.info(TAG, "QueryVirtualUserRsp anchorUid=" + mCurrentMobileLiveInfo.anchorUid + "  userList.size=" + userList.userList.size());
                    // A good reply for the current anchor that has ids replaces the id list and
                    // restarts the count at 0. updateVirtualUserCount then starts the anchor-side
                    // drip or fills a viewer's queue. Result 1 with no ids for the current anchor
                    // keeps the old list and calls it with 0. Any other reply is ignored.
                    if (userList.result.intValue() == 0 && userList.anchorUid.longValue() == mCurrentMobileLiveInfo.anchorUid && userList.userList.size() > 0) {
                        virtualUserIds.clear();
                        virtualUserCount = 0;
                        for (Uint32 id : userList.userList) {
                            virtualUserIds.add(id.longValue());
                        }

                        // The count comes from the extend info under COUNT_KEY. A missing key, or
                        // a value Long.valueOf cannot parse, gives 0.
                        if (!userList.extendInfo.containsKey(MobileLiveConstants.COUNT_KEY)) {
                            increaseCount = 0;
                        } else {
                            try {
                                increaseCount = Long.valueOf(userList.extendInfo.get(MobileLiveConstants.COUNT_KEY));
                            } catch (Exception e) {
                                MLogger.warn(TAG, "count parse error!");
                                increaseCount = 0;
                            }
                        }
                        MLogger.debug(TAG, "result = 0, increaseCount = " + increaseCount + " totalCount=" + increaseCount);
                        updateVirtualUserCount(increaseCount);
                    } else if (userList.result.intValue() == 1 && userList.anchorUid.longValue() == mCurrentMobileLiveInfo.anchorUid && userList.userList.size() == 0) {
                        MLogger.debug(TAG, "result = 0, increaseCount = " + increaseCount + " totalCount=" + increaseCount);
                        updateVirtualUserCount(0L);
                    }

                } else if (subId.equals(MobileLiveProtocol.SubAppIds.VIRTUAL_USER_ENTER_BROAD_NEW)) {
                    MobileLiveProtocol.VirtualUserEnterBroadNew userListBC = (MobileLiveProtocol.VirtualUserEnterBroadNew) rsp;
                    long increaseCount = userListBC.incCount.intValue();
                    // Handled only for the current anchor and a positive increase. The total
                    // replaces virtualUserCount and the new ids are appended. The anchor side
                    // tells clients and the mic queue; a viewer updates only the mic queue, with
                    // the broadcast total.
                    if (userListBC.anchorId.longValue() == mCurrentMobileLiveInfo.anchorUid && increaseCount > 0) {
                        List<Long> increaseList = new ArrayList<Long>();
                        virtualUserCount = userListBC.totalCount.longValue();
                        if (!EmptyUtils.empty(userListBC.userList)) {
                            for (Uint32 id : userListBC.userList) {
                                increaseList.add(id.longValue());
                                virtualUserIds.add(id.longValue());
                            }
                        }

                        if (isLiveBroadcasting()) {
                            notifyClients(IMobileLiveClient.class, "onUpdateVirtualUserListNew", increaseList, increaseCount, virtualUserCount);
                            MLogger.debug(TAG, "isLoginUserMobileLive increaseCount = " + increaseCount + " totalCount=" + virtualUserCount);
                            CoreManager.getCore(MobileLiveMicQueue.class).updateMicQueue(increaseList, increaseCount, virtualUserCount);
                        } else {
                            MLogger.debug(TAG, "not isLoginUserMobileLive increaseCount = " + increaseCount + " totalCount=" + virtualUserCount);
                            CoreManager.getCore(MobileLiveMicQueue.class).updateMicQueue(increaseList, increaseCount, userListBC.totalCount.longValue());
                        }
                    }
                }
            } else if (appId.equals(UserForbidProtocol.ModuleId.moduleId)) {
                MLogger.debug(TAG, "onReceive: " + rsp);
                if (subId.equals(UserForbidProtocol.UserStatusRsp.commandId)) {
                    MLogger.info(TAG, "onReceive: " + rsp);
                } else if (subId.equals(UserForbidProtocol.ForbidRsp.commandId)) {
                    UserForbidProtocol.ForbidRsp rspForbid = (UserForbidProtocol.ForbidRsp) rsp;
                    MLogger.info(TAG, "onReceive: " + rspForbid.toString());
                    long uid = 0;
                    try {
                        if (rspForbid.extend.containsKey("forbidUid"))
                            uid = Long.parseLong(rspForbid.extend.get("forbidUid"));
                    } catch (NumberFormatException e) {
                        MLogger.error(TAG, e.toString());
                        uid = 0;
                    }
                    notifyClients(IMobileLiveClient.class, "onForbidUserSendMsgRsp", rspForbid.resultCode.intValue(), uid, rspForbid.time);
                    notifyClients(ILiveClient.class, "onForbidUserSendMsgRsp", rspForbid.resultCode.intValue(), uid, rspForbid.time);
                } else if (subId.equals(UserForbidProtocol.ForbidResultBasic.commandId)) {
                    UserForbidProtocol.ForbidResultBasic rspForbid = (UserForbidProtocol.ForbidResultBasic) rsp;
                    MLogger.info(TAG, "onReceive: " + rspForbid.toString());
                    long uid = 0;
                    try {
                        if (rspForbid.extend.containsKey("forbidUid"))
                            uid = Long.parseLong(rspForbid.extend.get("forbidUid"));
                    } catch (NumberFormatException e) {
                        MLogger.error(TAG, e.toString());
                        uid = 0;
                    }
                    notifyClients(IMobileLiveClient.class, "onCancelForbidUserSendMsgRsp", rspForbid.resultCode.intValue(), uid);
                    notifyClients(ILiveClient.class, "onCancelForbidUserSendMsgRsp", rspForbid.resultCode.intValue(), uid);
                } else if (subId.equals(UserForbidProtocol.ForbidTimedStart.commandId)) {
                    UserForbidProtocol.ForbidTimedStart rspForbidBC = (UserForbidProtocol.ForbidTimedStart) rsp;
                    MLogger.info(TAG, "onReceive: " + rspForbidBC.toString());

                    if (CoreManager.getChannelController().getCurrentChannelInfo() == null) {
                        return;
                    } else if (CoreManager.getChannelController().getCurrentChannelInfo().topSid != rspForbidBC.cid.longValue()) {
                        return;
                    }

                    startForbidCountdown(rspForbidBC.time);
                    notifyClients(IMobileLiveClient.class, "onForbidUserSendMsgBc", rspForbidBC.reason.intValue());
                    notifyClients(IChatEmotionClient.class, "onForbidUserSendMsgBc", rspForbidBC.reason.intValue());
                } else if (subId.equals(UserForbidProtocol.BatchQueryUserForbidStatusRsp.commandId)) {
                    UserForbidProtocol.BatchQueryUserForbidStatusRsp blocksRsp = (UserForbidProtocol.BatchQueryUserForbidStatusRsp) rsp;
                    MLogger.info(TAG, "onReceive: " + blocksRsp.toString());
                    notifyClients(IMobileLiveClient.class, "onRequestUsersStatusRsp", blocksRsp.uidForbidStatus);
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.RECORD)) {
                if (subId.equals(MobileLiveProtocol.PQuerySingerIsGoldSingerFlagRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.PQuerySingerIsGoldSingerFlagRsp res = (MobileLiveProtocol.PQuerySingerIsGoldSingerFlagRsp) rsp;
                    MLogger.info(TAG, "onReceive:FindLiveRecordWhiteResp4MobileRsp  " + res.toString());
                    notifyClients(IMobileLiveClient.class, "onGetFindLiveRecordWhiteResp4MobileRsp", res.result.longValue(), res.flag.longValue(),
                            res.extendInfo);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_LEAVE_REPLAY_INFO_RSP)) {
                    MobileLiveProtocol.QueryLeaveReplayInfoRsp rspQueryLeaveReplay = (MobileLiveProtocol.QueryLeaveReplayInfoRsp) rsp;
                    notifyClients(IMobileLiveClient.class, "onQueryLeaveReplayInfo",
                            rspQueryLeaveReplay.result.intValue(), rspQueryLeaveReplay.type.longValue(),
                            convertLeaveReplayList(rspQueryLeaveReplay.recordList));
                    MLogger.info(TAG, "onReceive: QUERY_RECORD_LEAVE_REPLAY_RSP info = " + rspQueryLeaveReplay);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_USER_RECORD_RSP)) {
                    MobileLiveProtocol.QueryUserRecordRsp rspUserReplay = (MobileLiveProtocol.QueryUserRecordRsp) rsp;
                    int isLastPage = 0;
                    if (rspUserReplay.extendInfo != null) {
                        isLastPage = StringUtils.safeParseInt(rspUserReplay.extendInfo.get("has_more")) == 1 ? 0 : 1;
                    }
                    notifyClients(IMobileLiveClient.class, "onQueryUserReplayList",
                            rspUserReplay.result.intValue(), convertReplayListPage(rspUserReplay.recordList, isLastPage), rspUserReplay.extendInfo);
                    MLogger.info(TAG, "onReceive: onQueryUserReplayList info = " + rspUserReplay);
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.COMMON_DATA)) {
                // Warning message. The server text under WARN_CODE_200 replaces the built-in
                // default, with each <br> turned into a newline. WARN_CODE_199 equal to 1 makes
                // the second onCPublish argument true.
                if (subId.equals(MobileLiveProtocol.PVideoWarnMessageInfo.SUB_APP_ID)) {
                    MobileLiveProtocol.PVideoWarnMessageInfo res = (MobileLiveProtocol.PVideoWarnMessageInfo) rsp;
                    MLogger.info(TAG, "PVideoWarnMessageInfo=" + rsp.toString());
                    String message = "您本月内已累计C类违规1次，如再次违规将被中断直播，请严守直播条例。";
                    if (res.extendInfo.containsKey(MobileLiveProtocol.PVideoWarnMessageInfo.WARN_CODE_200)) {
                        message = res.extendInfo.get(MobileLiveProtocol.PVideoWarnMessageInfo.WARN_CODE_200);
                        message = message.replace("<br>", "\n");
                    }
                    if (res.extendInfo.containsKey(MobileLiveProtocol.PVideoWarnMessageInfo.WARN_CODE_199) && res.extendInfo.get(MobileLiveProtocol.PVideoWarnMessageInfo.WARN_CODE_199).equals("1")) {
                        notifyClients(IMobileLiveClient.class, "onCPublish", message, true);
                    } else {
                        notifyClients(IMobileLiveClient.class, "onCPublish", message, false);
                    }
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.COMMON_DATA_RSP)) {
                    MobileLiveProtocol.PCliQueryCommonDataRes res = (MobileLiveProtocol.PCliQueryCommonDataRes) rsp;
                    MLogger.info(TAG, "onReceive requestDescant:" + res);
                    // Only a result of 0 is forwarded. available is true only when the value is
                    // exactly the string 1.
                    if (res.result.intValue() == 0) {
                        boolean available = "1".equals(res.value);
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveLinkClient.class, "onGetDescantAvailable", res.uid.longValue(),
                                res.tid.longValue(), res.sid.longValue(), available);
                    }
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.LEGACY_RECORD)) {
                if (subId.equals(MobileLiveProtocol.ShareRecordRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.ShareRecordRsp res = (MobileLiveProtocol.ShareRecordRsp) rsp;
                    MLogger.info(TAG, "shareRecordRsp=" + rsp.toString());
                } else if (subId.equals(MobileLiveProtocol.IsNeedRecordRsp.SUB_APP_ID)) {
                    MobileLiveProtocol.IsNeedRecordRsp res = (MobileLiveProtocol.IsNeedRecordRsp) rsp;
                    // isNeedRecordResponse is true only for result 0 together with flag 1.
                    if (res.result.intValue() == 0 && res.flag.intValue() == 1) {
                        notifyClients(IMobileLiveClient.class, "isNeedRecordResponse", true);
                    } else {
                        notifyClients(IMobileLiveClient.class, "isNeedRecordResponse", false);
                    }
                    MLogger.info(TAG, "IsNeedRecordRsp=" + rsp.toString());
                }
            } else if (appId.equals(MobileLiveExtendProtocol.ReplayFlowIds.MAX_TYPE_ID)) {
                if (subId.equals(MobileLiveExtendProtocol.ReplaySnapIds.MIN_TYPE_ID)) {
                    MobileLiveExtendProtocol.ReplayExtendProtocol ev = (MobileLiveExtendProtocol.ReplayExtendProtocol) rsp;
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveLinkClient.class, "onNoticeRecommend", ev.senderUid.intValue());
                }
            }
        }
    }

    /**
     * Error dispatch for failed requests, chosen like onReceive but by the request's sub ids. Most
     * branches send clients the same callback a reply would, filled with failure values such as
     * 100, -1, zeros or empty strings.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(ProtoHeaderBase rsp, EntError err) {
        Uint32 appId = rsp.getAppId();
        Uint32 subId = rsp.getSubAppId();

        if (appId != null && subId != null) {
            if (appId.equals(MobileLiveProtocol.AppIds.MOBILE_LIVE)) {
                if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_SIMPLE_AUTH_REQ)) {
                    MLogger.info(TAG, "onError: AnchorSimpleAuthReq  = " + (MobileLiveProtocol.AnchorSimpleAuthReq) rsp);
                    notifyClients(IMobileLiveClient.class, "onGetAnchorSimpleAuth", 100);
                } else if (subId.equals(MobileLiveProtocol.AnchorAuthReq.SUB_APP_ID)) {
                    StatTaskScheduler.getInstance().get(StartLiveAuthReqTimecost.class).cancel();
                    MobileLiveProtocol.AnchorAuthReq req = (MobileLiveProtocol.AnchorAuthReq) rsp;
                    MLogger.info(TAG, "onError: AnchorAuthReq  = " + req.toString());
                    String msg = "";
                    String timestamp = "";
                    if (req.extendInfo != null) {
                        msg = req.extendInfo.get("msg");
                        timestamp = req.extendInfo.get("timestamp");
                    }
                    notifyClients(IMobileLiveClient.class, "onGetAnchorAuth", 100L, -1, msg, timestamp, "", 0, 0);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.LIVE_SHOW_STATUS_REQ)) {
                    // Clearing the context also makes a late reply to this query be dropped.
                    // Clients get result VALUE_3 with an empty live info, not the tracked one.
                    liveStatusRequestContext = "";
                    MLogger.debug(TAG, "onError: LiveShowStatusReq  = " + err.toString());
                    notifyClients(IMobileLiveClient.class, "onRequestLiveShowStatus", MobileLiveProtocol.LiveShowStatusRsp.VALUE_3.intValue(), new MobileLiveInfo());
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_STOP_LIVE_REQ)) {
                    MLogger.debug(TAG, "onError: AnchorStopLiveReq  = " + err.toString());
                    notifyClients(IMobileLiveClient.class, "onAnchorStopLiveResult", MobileLiveProtocol.AnchorStopLiveRsp.VALUE_1.intValue(), 0, 0, 0);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_HEART_BEAT_REQ)) {
                    MLogger.info(IMobileLiveClient.class, "onError:onAnchorSendHeartBeatResult" + err.toString());
                } else if (subId.equals(MobileLiveProtocol.QueryVideoUrlReq.SUB_APP_ID)) {
                    MLogger.info(TAG, "onError: getReplayInfos  = " + err);
                    notifyClients(IMobileLiveClient.class, "onGetReplayInfos", -1, "", "", 0);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.ANCHOR_ALTER_TITLE_REQ)) {
                    MLogger.info(TAG, "onError: ANCHOR_ALTER_TITLE_REQ  = " + err);
                    notifyClients(IMobileLiveClient.class, "onSetMobileLiveTitle", MobileLiveProtocol.AnchorAlterTitleRsp.VALUE_1.intValue(), "");
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_BS2_TOKEN_REQ)) {
                    MLogger.info(TAG, "onError: GET_BS2TOKEN_REQ rsp =  " + err);
                    notifyClients(IMobileLiveClient.class, "onGetBs2TokenRsp", -1, 0, "");
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_LIVE_SET_RECORD_REQ)) {
                    MLogger.info(TAG, "onError: QUERY_LIVE_SET_RECORD_REQ rsp =  " + err);
                    notifyClients(IMobileLiveClient.class, "onGetLiveSetRecord", -1, null);
                } else if (subId.equals(MobileLiveProtocol.SubAppIds.GET_USER_LIVE_CONTEXT_REQ)) {
                    MLogger.info(TAG, "onError: GET_USER_LIVE_CONTEXT_RSP rsp =  " + err);
                    notifyClients(IMobileLiveClient.class, "onGetUserLiveContext", -1, 0, 0, 0);
                }
            } else if (appId.equals(UserForbidProtocol.ModuleId.moduleId)) {
                if (subId.equals(UserForbidProtocol.SubCommandId.forbidTimedReqCmd)) {
                    UserForbidProtocol.ForbidTimedReq reqForbid = (UserForbidProtocol.ForbidTimedReq) rsp;
                    MLogger.info(TAG, "onError: ForbidReq  = " + reqForbid.toString());
                    notifyClients(IMobileLiveClient.class, "onForbidUserSendMsgRsp", -1, reqForbid.forbidUid.longValue(),
                            reqForbid.time);
                }
            } else if (appId.equals(EntJSONPProtocols.TypeIds.typeTranscode) && rsp.getSubAppId().equals(EntJSONPProtocols.SubTypeIds.subTranscodeReq)) {
                MLogger.error(TAG, "onReceiveJSONP transcodingInfo entError" + err + "entProtocol=" + rsp);
                if (!isTranscodeResultHandled) {
                    try {
                        if (new JSONObject(((EntJSONPProtocols.MobTranscodeReq) rsp).getBody())
                                .getString("uri").equals(
                                        "/mobtranscode/getTranscodeResultMob")) {

                            StatTaskScheduler.getInstance().get(
                                    CodecConfigReqTimecost.class).cancel();
                            isTranscodeResultHandled = true;
                            startLiveAfterTranscodeConfig();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.LEGACY_RECORD)) {
                if (subId.equals(MobileLiveProtocol.SubAppIds.SHARE_RECORD_REQ)) {
                    MLogger.info(TAG, "onError: shareRecordReq  = " + ((MobileLiveProtocol.ShareRecordReq) rsp).toString());
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.RECORD)) {
                if (subId.equals(MobileLiveProtocol.SubAppIds.QUERY_RECORD_HISTORY_REQ_EXT)) {
                    notifyClients(IMobileLiveClient.class, "onQueryUserReplayListError", err);
                }
            } else if (appId.equals(MobileLiveProtocol.AppIds.COMMON_DATA)) {
                if (subId.equals(MobileLiveProtocol.SubAppIds.COMMON_DATA_REQ)) {
                    MLogger.info(TAG, "onError: requestDescant " + rsp);
                }
            }
        }
    }

    /**
     * Blocks sending at once. A positive duration counts down once a second on mainHandler and
     * allows sending again at 0. Zero or fewer seconds gives an open-ended mute held at -1. For 3
     * seconds the ticks leave 2, then 1, then 0, and sending is allowed again after about 3 s.
     */
    public void startForbidCountdown(int seconds) {
        isSendMsgAllowed = false;
        if (forbidCountdownTask != null) {
            mainHandler.removeCallbacks(forbidCountdownTask);
        }
        if (seconds > 0) {
            forbidCountdown = seconds;
            forbidCountdownTask = new Runnable() {
                @Override
                public void run() {
                    // Setting the counter to 0 from elsewhere, as leaveCurrentChannel does, ends
                    // the chain at its next tick. A second call while a chain is running replaces
                    // that chain.
                    if (forbidCountdown != 0) {
                        forbidCountdown--;
                        if (forbidCountdown > 0) {
                            mainHandler.postDelayed(this, 1000);
                        } else if (forbidCountdown == 0) {
                            isSendMsgAllowed = true;
                            forbidCountdown = 0;
                        } else if (forbidCountdown == -1) {
                            isSendMsgAllowed = false;
                            forbidCountdown = -1;
                        }
                    }
                }
            };
            mainHandler.postDelayed(forbidCountdownTask, 1000);
        } else {
            forbidCountdown = -1;
        }
    }

    @Override
    public GiftFunctionOnOrOffMode getGiftFunctionMode() {
        return mGiftFunctionOnOrOffMode;
    }

    @Override
    public GiftAnimationFunctionOnOrOffMode getGiftAnimationMode() {
        return mGiftAnimationFunctionOnOrOffMode;
    }

    /**
     * Turns a media quality sample into good, normal or bad, and notifies only on a change. The
     * level is bad unless fps is at most 30, bitrate at most 600 and latency above 5. Within that
     * range, fps above 5 or bitrate above 200 gives normal, else good. So fps 20, bitrate 100,
     * latency 10 is normal, and fps 3, bitrate 100, latency 10 is good.
     */
    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onVideoQualityNotify(int fps, int bitrate, int netLatency) {
        if (fps <= 30 && bitrate <= 600 && netLatency > 5) {
            if (fps <= 30 && fps > 5 || bitrate <= 600 && bitrate > 200) {
                if (livingQuality == null || livingQuality != MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_NORMAL) {
                    livingQuality = MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_NORMAL;
                    notifyClients(IMobileLiveClient.class, "mobileLiveQualityNotify", MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_NORMAL);
                }
            } else if (livingQuality == null || livingQuality != MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_GOOD) {
                livingQuality = MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_GOOD;
                notifyClients(IMobileLiveClient.class, "mobileLiveQualityNotify", MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_GOOD);
            }
        } else if (livingQuality == null || livingQuality != MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_BAD) {
            livingQuality = MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_BAD;
            notifyClients(IMobileLiveClient.class, "mobileLiveQualityNotify", MobileLiveLivingQuality.MOBILE_LIVE_LIVING_QUALITY_BAD);
        }
    }

    /**
     * Marks the preview as started. When no anchor uid is known yet, the logged-in user becomes
     * the anchor through setLiveAnchorUid.
     */
    @CoreEvent(coreClientClass = ILiveClient.class)
    public void onPreviewStartSuccess() {
        MLogger.info(TAG, "onPreviewStartSuccess");
        isPreviewStarted = true;
        if (mCurrentMobileLiveInfo.anchorUid == 0) {
            setLiveAnchorUid(CoreManager.getAuthCore().getUserId());
        }
    }

    /**
     * When the current user is the anchor, starts the 1 s publish loss timer and the 70 s link
     * broken timer. They run on ScheduledTaskExecutor, so clearing mainHandler does not touch
     * them; only onVideoLinkConnected and stopLiveHeartbeat remove them.
     */
    @CoreEvent(coreClientClass = ILiveClient.class)
    public void onVideoLinkConnection() {
        MLogger.info(TAG, "VideoLinkConnection mCurrentMobileLiveInfo.anchorUid:" + mCurrentMobileLiveInfo.anchorUid
                + "  ICoreManagerBase.getAuthCore().getUserId():" + CoreManager.getAuthCore().getUserId());
        if (mCurrentMobileLiveInfo.anchorUid > 0 && mCurrentMobileLiveInfo.anchorUid == CoreManager.getAuthCore().getUserId()) {
            MLogger.info(TAG, "VideoLinkConnection postDelay anchorHasNoVideoLinkNeedStopTask");
            ScheduledTaskExecutor.getInstance().postDelayed(publishLossTask, 1000);
            ScheduledTaskExecutor.getInstance().postDelayed(videoLinkBrokenTask, LINK_BROKEN_TIMEOUT_MS);
        }
    }

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void onVideoLinkConnected() {
        if (mCurrentMobileLiveInfo.anchorUid > 0 && mCurrentMobileLiveInfo.anchorUid == CoreManager.getAuthCore().getUserId()) {
            MLogger.info(TAG, "VideoLinkConnected remove anchorHasNoVideoLinkNeedStopTask");
            ScheduledTaskExecutor.getInstance().removeCallbacks(publishLossTask);
            ScheduledTaskExecutor.getInstance().removeCallbacks(videoLinkBrokenTask);
        }
    }

    /**
     * 0 for female, 1 for male, 2 for any other gender.
     */
    private int genderToCode(UserInfo userInfo) {
        return userInfo.gender.equals(UserInfo.Gender.Female) ? 0 : userInfo.gender.equals(UserInfo.Gender.Male) ? 1 : 2;
    }

    /**
     * A channel id of 0 falls back to the user id. The join is then started with source 3 and the
     * enter-channel timing stat begins; onJoinChannelSuccess ends it.
     */
    @Override
    public void joinLiveChannel(long userId, long mChannelId) {
        if (mChannelId == 0) {
            mChannelId = userId;
        }
        CoreManager.getChannelController().joinChannel(userId, mChannelId, "3", "0", null);
        StatTaskScheduler.getInstance().get(EnterChannelTimecost.class).begin();
    }

    /**
     * Join with kick info and source 3. Unlike joinLiveChannel, this starts no timing stat.
     */
    @Override
    public void joinChannel(long topSid, long subSid, MultiKickInfo multiKickInfo) {
        CoreManager.getChannelController().joinChannelByKickMulti(topSid, subSid, multiKickInfo, "3", "0", null);
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return CoreManager.getChannelController().getCurrentChannelInfo();
    }

    @Override
    public MobileLiveInfo getLiveInfo() {
        return mCurrentMobileLiveInfo;
    }

    /**
     * Changes the anchor only for a positive uid that differs from the current one. isAnchor comes
     * from a cached profile when there is one. Otherwise a profile request goes out, and
     * onRequestProfile sets isAnchor when the reply arrives.
     */
    @Override
    public void setLiveAnchorUid(long anchorUid) {
        MLogger.info(TAG, "setMobileLiveAnchorUid " + anchorUid);
        if (anchorUid > 0 && anchorUid != mCurrentMobileLiveInfo.anchorUid) {
            mCurrentMobileLiveInfo.anchorUid = anchorUid;
            EntUserInfo entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(anchorUid);
            if (entUserInfo != null) {
                mCurrentMobileLiveInfo.isAnchor = entUserInfo.userType == 1;
            } else {
                CoreManager.getCore(ProfileCore.class).requestProfile(anchorUid);
            }
        }

    }

    /**
     * Program id that startLive and recording use. Auth and status replies also overwrite it.
     */
    @Override
    public void setLiveHeadline(String programId) {
        mCurrentMobileLiveInfo.programId = programId;
    }

    @Override
    public ChannelState getChannelState() {
        return CoreManager.getChannelController().getChannelState();
    }

    /**
     * Ends the local session state: a fresh video view, the not-living type, the preview flag off,
     * quality reset, live info reset, caches and the message filter cleared, both link timers
     * removed and any pending status query dropped. No request is sent to the server.
     */
    @Override
    public void stopLiveHeartbeat() {

        basicVideoView = new MediaVideoViewSite();
        mMobileLiveType = MobileLiveType.NOT_LIVING;
        isPreviewStarted = false;
        livingQuality = null;
        mCurrentMobileLiveInfo.reset();
        userCountCache.clear();
        MessageFilter.getInstance().reset();

        ScheduledTaskExecutor.getInstance().removeCallbacks(publishLossTask);
        ScheduledTaskExecutor.getInstance().removeCallbacks(videoLinkBrokenTask);
        liveStatusRequestContext = "";
    }

    @Override
    public void leaveChannel() {
        MLogger.info(TAG, "leaveChannel");
        CoreManager.getChannelController().leaveChannel();

    }

    /**
     * Runs only while an anchor uid is known. It ends the enter-channel stat and, when the user is
     * broadcasting, switches into the same channel again. It clears the cached frame, reports the
     * fan entry, and requests the gift switches while their mode is still unknown.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (mCurrentMobileLiveInfo != null && mCurrentMobileLiveInfo.anchorUid > 0) {
            StatTaskScheduler.getInstance().get(EnterChannelTimecost.class).end();
            if (isLiveBroadcasting()) {
                rejoinCurrentChannel();
            }
            clearLiveFrame();
            userCountCache.clear();

            sendFansEnterReport(mCurrentMobileLiveInfo.anchorUid);
            // The switch request repeats on later joins until a reply with a giftlist item sets
            // the mode.
            if (mGiftFunctionOnOrOffMode == GiftFunctionOnOrOffMode.GIFT_FUNCTION_MODE_UNKNOW) {
                String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
                RequestParams params = new DefaultRequestParams();
                params.put(MobileLiveConstants.KEY_TYPE, MobileLiveConstants.MOBILE_LIVE_TAG);
                params.put("yyVersion", yyVersion);
                params.put("os", "Android");
                HttpManager.getInstance().submitStringRequest(UrlConfig.SwitchInfoUrl, params, giftSwitchListener, giftSwitchErrorListener);
                MLogger.info(TAG, "request GiftFunctionOnOrOff ");
            }
        }
    }

    /**
     * Calls switchChannel with the current channel's own top and sub ids.
     */
    private void rejoinCurrentChannel() {
        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        CoreManager.getChannelController().switchChannel(channelInfo.topSid, channelInfo.subSid);
    }

    /**
     * Queries virtual users for an anchor. A uid of zero or less sends nothing. COUNT_KEY is sent
     * as both key and value.
     */
    @Override
    public void requestVirtualUserList(long anchorUid) {
        if (anchorUid > 0) {
            MobileLiveProtocol.QueryVirtualUserReq virtualUserReq = new MobileLiveProtocol.QueryVirtualUserReq();
            virtualUserReq.anchorUid = new Uint32(anchorUid);
            virtualUserReq.extendInfo.put(MobileLiveConstants.COUNT_KEY, MobileLiveConstants.COUNT_KEY);
            sendEntRequest(virtualUserReq);
            MLogger.info(TAG, "requestVirtualUserList " + virtualUserReq);
        }
    }

    /**
     * The first screenshot is scheduled 2 s after a video preview is created. Audio-only lives get
     * none, so screenshotTask never starts for them.
     */
    @CoreEvent(coreClientClass = ILiveClient.class)
    public void onPreviewCreated(VideoPreview videoPreview) {
        //手机直播需要调用截图
        if (videoPreview != null && !CoreManager.getMediaCore().isAudioOnly()) {
            scheduleScreenshot(2 * 1000L);
        }
    }

    /**
     * After an account switch, a channel that is not left leads to leaving when the tracked anchor
     * is not the new account, the channel has a top id and the join source is 3. The live status
     * is then queried again for the same anchor.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldAccount, long newAccount) {
        if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
            // Source "3" is the join source that joinLiveChannel and joinChannel pass.
            if (mCurrentMobileLiveInfo != null && mCurrentMobileLiveInfo.anchorUid > 0
                    && newAccount != mCurrentMobileLiveInfo.anchorUid && CoreManager.getChannelController().getCurrentChannelInfo().topSid != 0
                    && "3".equals(CoreManager.getChannelController().getJoinExtendInfo())) {
                long anchorUid = mCurrentMobileLiveInfo.anchorUid;
                MLogger.info(TAG, "onLoginAccountChanged leaveChannel");
                CoreManager.getChannelController().leaveChannel();
                // The anchor uid is put back after leaving, in case leaving reset the live info,
                // so the status query targets the same anchor.
                mCurrentMobileLiveInfo.anchorUid = anchorUid;
                requestLiveShowStatus(mCurrentMobileLiveInfo.anchorUid);
            }
        }
    }

    /**
     * A profile reply for the current anchor sets isAnchor when userType is 1. The logged-in
     * user's fan count is then requested from the profile core for anchors, or from the artist
     * core otherwise.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        if (info != null && info.uid == mCurrentMobileLiveInfo.anchorUid) {
            MLogger.debug(TAG, "onRequestProfile info = " + info);

            mCurrentMobileLiveInfo.isAnchor = info.userType == 1;

            if (mCurrentMobileLiveInfo.isAnchor) {
                CoreManager.getCore(ProfileCore.class).queryFansNum(CoreManager.getAuthCore().getUserId());
            } else {
                CoreManager.getCore(IArtistCore.class).queryUserFansNum(CoreManager.getAuthCore().getUserId());
            }
        }
    }

    /**
     * Channel leave resets the mute state, danmaku permission, message filter and virtual users.
     * If the user was broadcasting in a channel with a top id, it also stops media and the local
     * session state. Last, it removes every mainHandler task and the record tasks.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo lastChannelInfo) {
        forbidCountdown = 0;
        isSendMsgAllowed = true;
        isDanmakuManagePermitted = false;
        notifyClients(IMobileLiveClient.class, "onDanmakuManagePermissonNotify", false);

        channelCache.clear();
        virtualUserIds.clear();
        virtualUserCount = 0;
        // Checked after the virtual users are cleared but before stopLiveHeartbeat resets the live
        // info, because isLiveBroadcasting reads that info.
        if (isLiveBroadcasting() && lastChannelInfo != null && lastChannelInfo.topSid != 0) {
            releaseLiveResources();
            stopLiveHeartbeat();

        }
        mainHandler.removeCallbacksAndMessages(null);
        cancelRecordTasks();
    }

    /**
     * While broadcasting, status 1 or 2 from the descant source uid schedules a re-report 2 s
     * later. A repeated status restarts that delay rather than adding a second report.
     */
    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onFlvHttpStatusNotify(long uid, int status) {
        MLogger.info(TAG, "onFlvHttpStatusNotify uid:" + uid + ", status:" + status);
        if (isLiveBroadcasting() && uid == mCurrentMobileLiveInfo.descantLiveInfo.srcUid) {
            if (status == 1 || status == 2) {
                mainHandler.removeCallbacks(descantRefreshTask);
                mainHandler.postDelayed(descantRefreshTask, 2000);
            }
        }
    }

    /**
     * 推流状态回调
     */
    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onRtmpPublishStatusInfo(int appId, int status) {
        // When the config satisfies isRtmpToYy, the status is stored and always forwarded.
        // Otherwise it is acted on only while broadcasting: 9 runs the task at once, other failed
        // statuses run it after 30 s, and 1, 2 or 10 remove any pending run.
        MLogger.info(TAG, "onRtmpPublishStatusInfo appId:" + appId + ", status:" + status);

        LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
        if (lc != null && lc.isRtmpToYy() == true) {
            rtmpStatusTask.status = status;
            MLogger.info(TAG, "onRtmpPublishStatusInfo notify clients");
            CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onMobileRtmpPublishInfo", status);
        } else if (isLiveBroadcasting()) {
            rtmpStatusTask.status = status;
            if (rtmpStatusTask.isPublishing()) {
                rtmpStatusTask.run();
            } else if (rtmpStatusTask.isFailed()) {
                mainHandler.postDelayed(rtmpStatusTask, 30000);
            } else {
                mainHandler.removeCallbacks(rtmpStatusTask);
            }
        }
    }

    /**
     * Converts each uid to Uint32 and asks for all their mute states in one request. The reply
     * becomes onRequestUsersStatusRsp.
     */
    @Override
    public void queryUsersForbidStatus(List<Long> uids) {
        UserForbidProtocol.BatchQueryUserForbidStatusReq blocksReq = new UserForbidProtocol.BatchQueryUserForbidStatusReq();
        List<Uint32> uidList = new ArrayList<>();
        for (int i = 0; i < uids.size(); i++) {
            uidList.add(Uint32.toUInt(uids.get(i).longValue()));
        }
        blocksReq.uids = uidList;
        sendEntRequest(blocksReq);
        MLogger.info(TAG, blocksReq.toString());
    }

    /**
     * Parses the switch config. Each data item whose itemKey is giftlist or giftanimation notifies
     * clients and sets its mode, on when switchs is 1 and off otherwise. A parse error stops at
     * the failing item and keeps what was already set.
     */
    ResponseListener<String> giftSwitchListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            MLogger.debug(TAG, "successListener response = " + response);
            if (EmptyUtils.empty(response)) {
                MLogger.error(TAG, "successListener result.content is empty or result.mResult is not Success!");
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item.getString("itemKey").equals("giftlist")) {
                        notifyClients(IMobileLiveClient.class, "onMobileLiveGiftFunctionOnOrOffNotify", item.getInt("switchs") == 1);
                        mGiftFunctionOnOrOffMode = item.getInt("switchs") == 1 ? GiftFunctionOnOrOffMode.GIFT_FUNCTION_MODE_ON : GiftFunctionOnOrOffMode.GIFT_FUNCTION_MODE_OFF;
                    } else if (item.getString("itemKey").equals("giftanimation")) {
                        notifyClients(IMobileLiveClient.class, "onMobileLiveGiftAnimationFunctionOnOrOffNotify", item.getInt("switchs") == 1);
                        mGiftAnimationFunctionOnOrOffMode = item.getInt("switchs") == 1 ? GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON : GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_OFF;
                    }
                }
                MLogger.info(TAG, "mGiftFunctionOnOrOffMode = " + String.valueOf(mGiftFunctionOnOrOffMode) + "mGiftAnimationFunctionOnOrOffMode = " + String.valueOf(mGiftAnimationFunctionOnOrOffMode));
            } catch (Exception e) {
                MLogger.errorWithStack(TAG, "successListener error, e = ", e);
            }
        }
    };

    ErrorListener giftSwitchErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.errorWithStack(TAG, "mResponseGiftSwitchErrorListener error, e = ", error);
        }
    };


    @Override
    public boolean hasManagePermission() {
        return isDanmakuManagePermitted;
    }

    @Override
    public boolean isSendMsgAllowed() {
        return isSendMsgAllowed;
    }

    @Override
    public int getForbidCountdown() {
        return forbidCountdown;
    }

    @Override
    public EditTextMode getEditTextMode() {
        return mEditTextMode;
    }

    /**
     * Stores the input mode and tells clients whether it is any mode other than gift number mode.
     */
    @Override
    public void setEditTextMode(EditTextMode editTextMode) {
        mEditTextMode = editTextMode;
        notifyClients(IMobileLiveClient.class, "onChatInputEditModeChangeNotify", mEditTextMode != EditTextMode.EDIT_GIFT_NUM_MODE);
    }

    /**
     * A response of type 0 for the current top and sub channel, where the current user is the
     * inviter, is reported as the lianmai live starting.
     */
    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onInviteeRespondLianMai(long inviter, long invitee, long topcid, long subcid, long type, String errcode) {
        MLogger.info(TAG, "onInviteeRespondLianMai inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid + ", subcid:" + subcid + ", type:" + type + ", errcode:" + errcode);
        if (0 == type) {
            if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid &&
                    CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid &&
                    inviter == CoreManager.getAuthCore().getUserId()
                    ) {
                notifyClients(IMobileLiveClient.class, "onLianMaiLiveStart");
            }
        }
    }

    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onCancelLianMai(long inviter, long invitee, long topcid, long subcid) {
        MLogger.info(TAG, "onCancelLianMai inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid + ", subcid:" + subcid);
        if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid &&
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid &&
                inviter == CoreManager.getAuthCore().getUserId()
                ) {
            notifyClients(IMobileLiveClient.class, "onLianMaiLiveStop");
        }
    }

    /**
     * Server replies of type 4 or 1 for the current channel, with the current user as inviter,
     * stop the lianmai live. Invites are turned back on if tempCloseLianMai had closed them.
     */
    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onServerRespond(int type, long inviter, long invitee, long topcid, long subcid) {
        MLogger.info(TAG, "onServerRespond type:" + type + ", inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid + ", subcid:" + subcid);
        if (CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == topcid &&
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid == subcid &&
                inviter == CoreManager.getAuthCore().getUserId() && (4 == type || 1 == type)
                ) {
            notifyClients(IMobileLiveClient.class, "onLianMaiLiveStop");
            tempCloseLianMai(false);
        }
    }



    /**
     * A positive uid means screen capture started. Clients are told, and invites are closed until
     * onScreenCapStopConnect turns them back on.
     */
    @CoreEvent(coreClientClass = IYYConnectorClient.class)
    public void onScreenCapGetUid(long uid) {
        MLogger.info(TAG, "onScreenCapGetUid " + uid);
        if (uid > 0) {
            notifyClients(IMobileLiveClient.class, "onYYConnectorLiveStart");
            tempCloseLianMai(true);
        }
    }

    /**
     * Screen capture ended: clients are told, invites are turned back on if they were closed, and
     * clients get end mode 2.
     */
    @CoreEvent(coreClientClass = IYYConnectorClient.class)
    public void onScreenCapStopConnect() {
        MLogger.info(TAG, "onScreenCapStopConnect");
        notifyClients(IMobileLiveClient.class, "onYYConnectorLiveStop");
        tempCloseLianMai(false);
        setMode(2);
    }


    /**
     * Dual live switches low latency in the media core, closes or reopens invites to match, and
     * tells media clients. Turning it off also sends end mode 4.
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onDualLiveModelChanged(boolean enable) {
        MediaControl av = (MediaControl) CoreManager.getMediaCore();
        av.setLowLatency(enable);

        tempCloseLianMai(enable);
        CoreManager.notifyClients(IMediaClient.class, "onDoubleChange", enable, true);
        if (!enable) {
            setMode(4);

        }

    }

    /**
     * The width ratio comes from the mask info, bottomRatio2 in landscape and bottomRatio1 in
     * portrait. The height ratio is fixed at 0.66. With update, the cached object is changed in
     * place (created first if absent); without it, a new object replaces the cache.
     */
    @Override
    public PictureInPictureDisplayInfo getPictureInPictureInfo(Context context, boolean landscape, boolean update) {
        float widthRatio = landscape ?
                DualCameraMaskInfo.getInstance(context).bottomRatio2 : DualCameraMaskInfo.getInstance(context).bottomRatio1;
        float heightRatio = 0.66f;
        if (update) {
            if (pictureInPictureInfo == null) {
                pictureInPictureInfo = new PictureInPictureDisplayInfo(widthRatio, heightRatio);
            }
            pictureInPictureInfo.update(widthRatio, heightRatio);
        } else {
            pictureInPictureInfo = new PictureInPictureDisplayInfo(widthRatio, heightRatio);
        }
        return pictureInPictureInfo;
    }

    /**
     * 禁言用户
     */
    @Override
    public void muteUser(long uid, int seconds) {
        // Mutes uid for the given seconds. The uid also goes into the extend info as a string,
        // which the reply handler reads back as forbidUid. A failure reaches clients as
        // onForbidUserSendMsgRsp with -1.
        UserForbidProtocol.ForbidTimedReq req = new UserForbidProtocol.ForbidTimedReq();
        req.forbidUid = Uint32.toUInt(uid);
        req.time = seconds;
        req.extendInfo.put("forbidUid", "" + uid);
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10 * 1000, 0, 0.0f, true));
        MLogger.info(TAG, req.toString());
    }

    /**
     * 取消禁言
     */
    @Override
    public void unmuteUser(long uid) {
        // Lifts a mute. The uid is sent as a string in the extend info, and the ForbidResultBasic
        // reply reads it back to report onCancelForbidUserSendMsgRsp.
        UserForbidProtocol.ForbidUidReq req = new UserForbidProtocol.ForbidUidReq();
        req.forbidUid = Uint32.toUInt(uid);
        req.extendInfo.put("forbidUid", "" + uid);
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10 * 1000, 0, 0.0f, true));
        MLogger.info(TAG, req.toString());
    }

    /**
     * Resumes publishing. When the config satisfies isRtmpToYy, the non-empty extra params and the
     * session state are set before the live starts, and then channel retry restarts.
     */
    @Override
    public void onPictureInPictureResume() {
        LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
        if (lc != null && lc.isRtmpToYy() == true) {
            if (!EmptyUtils.empty(lc.getParams())) {
                ((MediaControl) CoreManager.getMediaCore()).setExtraParams(RTMP_APP_ID, lc.getParams());
            }
            ((MediaControl) CoreManager.getMediaCore()).setSessionState(true, lc.getExtraInfo());
            MLogger.info(TAG, "RTMPLOG set publishPtmpParam %s, appid= %d", lc.getExtraInfo(), RTMP_APP_ID);
        }
        CoreManager.getMediaCore().startLive("", 1);
        CoreManager.getChannelController().startRetry();
    }

    /**
     * Publishes only in the channel granted by the last auth reply; a topSid of 0 or any other
     * value logs and returns. Descant configs set media config 336 to 1 and report the descant
     * source. Lianmai other than LIANMAI_2st closes invites. Clients then learn the lianmai state,
     * media starts with the program id, and the mic is enabled.
     */
    @Override
    public void startLive(long topSid, long subSid, int titleId) {
        if (topSid == 0 || topSid != mCurrentMobileLiveInfo.authCid) {
            MLogger.error(TAG, "startLive wrong channel!! channelId:" + topSid + ", authCid:" + mCurrentMobileLiveInfo.authCid);
            return;
        }

        final LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
        if (lc != null) {
            final int channelId = CoreManager.getMediaCore().getVideoAppId();
            if (CoreManager.getMediaCore().getLiveConfig().isDescant()) {
                final String descantPlayUrl = mCurrentMobileLiveInfo.descantLiveInfo.flvUrl;
                final String descantPublishUrl = mCurrentMobileLiveInfo.descantLiveInfo.rtmpUrl;
                final long descantChannelId = mCurrentMobileLiveInfo.descantLiveInfo.srcUid;
                CoreManager.getMediaCore().setMediaConfig(336, 1);
                ((MediaControl) CoreManager.getMediaCore()).reportMediaEvent(true, mCurrentMobileLiveInfo.descantLiveInfo.srcAppId, descantChannelId, descantPlayUrl);
                ((MediaControl) CoreManager.getMediaCore()).setSessionState(true, descantPublishUrl);
            }

            if (lc.isLianmai() && lc.type != LiveConfig.Type.LIANMAI_2st) {
                tempCloseLianMai(true);
            }
        }

        notifyLianMaiStateChanged(true);
        CoreManager.getMediaCore().startLive(mCurrentMobileLiveInfo.programId, titleId);
        CoreManager.getChannelController().setMicEnabled(true);
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveLinkClient.class, "onStartLive");
    }

    /**
     * Leaves picture-in-picture publishing. It stops the live and recording, restarts channel
     * retry, removes the RTMP and record tasks, clears the session state and starts the player
     * again.
     */
    @Override
    public void onPictureInPictureExit() {
        MLogger.info(TAG, " RTMPLOG stopPushRTMP");
        CoreManager.getMediaCore().stopLiveAndRecord();
        CoreManager.getChannelController().startRetry();

        cancelRtmpAndRecordTasks();
        ((MediaControl) CoreManager.getMediaCore()).setSessionState(false, "");

        ((MediaControl) CoreManager.getMediaCore()).startPlayer();
    }

    /**
     * Undoes startLive. It stops media, removes the tasks, reverts the descant setup, turns
     * invites back on if they were closed for lianmai, and then tells clients the lianmai live
     * stopped.
     */
    @Override
    public void releaseLiveResources() {
        CoreManager.getMediaCore().stopLiveAndRecord();
        CoreManager.getChannelController().startRetry();

        cancelRtmpAndRecordTasks();
        if (CoreManager.getMediaCore().getLiveConfig().isDescant()) {
            CoreManager.getMediaCore().setMediaConfig(336, 0);
            ((MediaControl) CoreManager.getMediaCore()).reportMediaEvent(false, 0, 0L, "");
            ((MediaControl) CoreManager.getMediaCore()).setSessionState(false, "");
        }
        if (CoreManager.getMediaCore().getLiveConfig().isLianmai() &&
                CoreManager.getMediaCore().getLiveConfig().type != LiveConfig.Type.LIANMAI_2st) {
            tempCloseLianMai(false);
        }
        notifyLianMaiStateChanged(false);
    }


    /**
     * Closing acts only while multi-mic is connecting, and records that it did. Opening acts only
     * on that record and then clears it.
     */
    private void tempCloseLianMai(boolean close) {
        MLogger.info(TAG, "tempCloseLianMaiApply close:" + close + ", nowOpen:" +
                CoreManager.getCore(ILianMaiManager.class).isMultiMicConnecting());
        if (close) {
            if (CoreManager.getCore(ILianMaiManager.class).isMultiMicConnecting()) {
                CoreManager.getCore(ILianMaiManager.class).setInviteEnabled(false);
                lianMaiApplyTempClosed = true;
            } else {
                lianMaiApplyTempClosed = false;
            }
        } else {
            if (lianMaiApplyTempClosed) {
                CoreManager.getCore(ILianMaiManager.class).setInviteEnabled(true);
                lianMaiApplyTempClosed = false;
            }
        }
    }

    /**
     * Clients hear of the change only for lianmai configs.
     */
    private void notifyLianMaiStateChanged(boolean liveStarted) {
        LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
        if (lc != null && lc.isLianmai()) {
            notifyClients(IMobileLiveClient.class, "onMobileLiveStateChangeLianMai",
                    liveStarted);
        }


    }

    /**
     * The end of a lianmai live sends clients end mode 1.
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onLianMaiLiveStop() {
        setMode(1);
    }

    @Override
    public void resetState() {
        notifyClients(IMobileLiveClient.class, "onNotifyStopCurrentLive");
    }

    @Override
    public void setMode(int mode) {
        notifyClients(IMobileLiveClient.class, "onLiveEndNotify", mode);
    }


    /**
     * Asks the server to stop the live. The reply becomes onAnchorStopLiveResult. An error sends
     * VALUE_1 with zero time and counts.
     */
    @Override
    public void finishLiveSession() {
        sendEntRequest(new MobileLiveProtocol.AnchorStopLiveReq());
        MLogger.info(TAG, "anchorStopLive ");
    }

    /**
     * Anchor heartbeat. A positive channel id is sent as ctype, and autoPopWin is always 1. The
     * reply is only logged, and an error is only logged.
     */
    @Override
    public void sendHeartbeat(int channelId) {
        MobileLiveProtocol.AnchorSendHeartBeatReq req = new MobileLiveProtocol.AnchorSendHeartBeatReq();
        if (channelId > 0) {
            req.extendInfo.put("ctype", "" + channelId);
        }
        req.extendInfo.put("autoPopWin", "1");
        CoreManager.getEntCore().sendRequest(req);
        MLogger.info(TAG, "sendAnchorHeartBeat ");
    }


    @Override
    public void sendFansLeaveLive(long anchorUid) {
        MobileLiveProtocol.FansLeaveLiveingReq req = new MobileLiveProtocol.FansLeaveLiveingReq();
        req.anchorUid = Uint32.toUInt(anchorUid);
        CoreManager.getEntCore().sendRequest(req);
        MLogger.info(TAG, "sendFansLeaveWatchMobileLive ");
    }

    @Override
    public void sendFansChatMessage(long anchorUid, String message) {
        MobileLiveProtocol.FansChatMsgReq req = new MobileLiveProtocol.FansChatMsgReq();
        req.anchorUid = Uint32.toUInt(anchorUid);
        req.msgString = message;
        CoreManager.getEntCore().sendRequest(req);
        MLogger.info(TAG, "sendMobileLiveFansSendMessage ");
    }


    @Override
    public long getVirtualUserCount() {
        return virtualUserCount;
    }

    /**
     * Removes a queued update and runs virtualUserUpdateTask as soon as the handler allows.
     */
    private void scheduleVirtualUserIncrease() {
        mainHandler.removeCallbacks(virtualUserUpdateTask);
        mainHandler.post(virtualUserUpdateTask);
    }

    /**
     * Starts a one-shot location lookup. Its result goes to clients as onGetLocation, and then the
     * client is stopped. An earlier client is stopped first. A throwable while starting stops the
     * client and is logged. A null context does nothing.
     */
    @Override
    public void initLiveCamera(Context context) {
        if (context != null) {
            stopBaiduLocation();
            try {
                baiduLocationClient = new LocationClient(context.getApplicationContext());
                BDLocationListener myListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location != null) {

                            LocationInfo locationInfo = new LocationInfo();
                            locationInfo.addr = location.getAddrStr();
                            locationInfo.country = location.getCountry();
                            locationInfo.province = location.getProvince();
                            locationInfo.city = location.getCity();
                            locationInfo.district = location.getDistrict();
                            locationInfo.street = location.getStreet();
                            locationInfo.latitude = location.getLatitude();
                            locationInfo.longitude = location.getLongitude();
                            locationInfo.validLatLng = true;

                            String bdProvince = location.getProvince();
                            String bdCity = location.getCity();

                            // Display address. For cities whose name contains one of the three
                            // listed names, it is province plus district when province equals
                            // city, else province, city and district. Elsewhere it is the city
                            // alone when province equals city, else province and city. Without a
                            // province, the address string from the location stays.
                            if (bdProvince != null && bdProvince.length() > 0) {
                                if (bdCity != null && (bdCity.contains("广州") || bdCity.contains("上海") || bdCity.contains("北京"))) {
                                    locationInfo.addr = location.getProvince().equals(location.getCity()) ? location.getProvince() + " " + location.getDistrict() : location.getProvince() + " " + location.getCity() + " " + location.getDistrict();
                                } else {
                                    locationInfo.addr = location.getProvince().equals(location.getCity()) ? location.getCity() : location.getProvince() + " " + location.getCity();
                                }
                            }

                            // These four location type codes mark the fix as having no usable
                            // coordinates. Every other type keeps validLatLng true.
                            switch (location.getLocType()) {
                                case 0:
                                case 62:
                                case 63:
                                case 167:
                                    locationInfo.validLatLng = false;
                                    break;
                                default:
                                    locationInfo.validLatLng = true;
                                    break;
                            }

                            MLogger.info("Location", "locationInfo : " + locationInfo.toString());

                            MLogger.info("Location", "time : " + location.getTime() + " error code : "
                                    + location.getLocType());
                            notifyClients(IMobileLiveClient.class, "onGetLocation", locationInfo);

                            stopBaiduLocation();
                        } else {
                            stopBaiduLocation();
                        }
                    }
                };
                baiduLocationClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("gcj02");
                option.setScanSpan(1000);

                option.setIsNeedAddress(true);
                baiduLocationClient.setLocOption(option);
                // The listener stops and nulls the client on its first callback, so clients get
                // one result per start.
                baiduLocationClient.start();
            } catch (Throwable t) {
                stopBaiduLocation();
                MLogger.error("Location", t);
            }
        }
    }

    private void stopBaiduLocation() {
        try {
            if (baiduLocationClient != null) {
                MLogger.info("Location", "mBaiduLocationClient.stop()");
                baiduLocationClient.stop();
                baiduLocationClient = null;
            }
        } catch (Throwable t) {
            MLogger.error(TAG, t);
        }
    }

    /**
     * Like initLiveCamera, but it forwards the location as received, null included, together with
     * the caller's url, listeners, request code and tag as onGetFindLocation, and then stops the
     * client.
     */
    @Override
    public void startFindLocation(Context context, final String url, final ResponseListener<String> responseListener, final ErrorListener errorListener, final int requestCode, final String tag) {
        if (context != null) {
            stopFindLocation();

            try {
                findLocationClient = new LocationClient(context.getApplicationContext());
                BDLocationListener myListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        notifyClients(IMobileLiveClient.class, "onGetFindLocation", location, url, responseListener, errorListener, requestCode, tag);
                        stopFindLocation();
                    }
                };
                findLocationClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("gcj02");
                option.setScanSpan(1000);
                option.setIsNeedAddress(true);
                findLocationClient.setLocOption(option);
                findLocationClient.start();
                MLogger.info("Location", "mBDLocationClient.start()");
            } catch (Throwable t) {
                stopFindLocation();
                MLogger.error("Location", t);
            }

        }

    }

    private void stopFindLocation() {
        try {
            if (findLocationClient != null) {
                MLogger.info("Location", "mBDLocationClient.stop()");
                findLocationClient.stop();
                findLocationClient = null;
            }
        } catch (Throwable t) {
            MLogger.error(TAG, t);
        }
    }

    /**
     * True only when the auth core reports isDisconnectButHaveLogined, the anchor uid is set and
     * equals the logged-in user, and an auth channel has been granted. Many anchor-only paths
     * check it, and resetting the live info makes it false.
     */
    @Override
    public boolean isLiveBroadcasting() {
        return CoreManager.getAuthCore().isDisconnectButHaveLogined() && mCurrentMobileLiveInfo.anchorUid > 0 && mCurrentMobileLiveInfo.anchorUid == CoreManager.getAuthCore().getUserId()
                && mCurrentMobileLiveInfo.authCid > 0;
    }

    @Override
    public void resetLiveCache() {
        ModelManager.getInstance().notifyState(20);
    }

    @Override
    public boolean isAnchorLive() {
        return isMobileLiveActive;
    }


    @Override
    public void setAnchorLive(boolean enabled) {
        isMobileLiveActive = enabled;
        MLogger.info("setmobilelivestate", "set mobile live state =" + enabled);
    }

    @Override
    public Bitmap getLiveFrameBitmap() {
        return cachedScreenshot;
    }

    @Override
    public void setLiveCoverBitmap(Bitmap cover) {
        cachedScreenshot = cover;
    }

    @Override
    public void clearLiveFrame() {
        cachedScreenshot = null;
    }

    /**
     * Keeps at most one screenshot queued by removing the old post first.
     */
    private void scheduleScreenshot(long delayMs) {
        mainHandler.removeCallbacks(screenshotTask);
        mainHandler.postDelayed(screenshotTask, delayMs);
    }

    /**
     * Anchor side: starts the random-delay drip when ids are known, and the increase argument is
     * only logged. Viewer side: copies the ids, sets the count to their number, and passes
     * increaseCount to the mic queue as both increase and total. With no ids the list passed is
     * null.
     */
    private void updateVirtualUserCount(long increaseCount) {
        MLogger.debug(TAG, "updateVirtualUser virtualUserCount=" + increaseCount);
        if (isLiveBroadcasting()) {
            if (!virtualUserIds.isEmpty()) {
                // With 20 ids the bound is 3000 ms, so the first increment comes within 3 s.
                maxVirtualUserDelay = 60000 / virtualUserIds.size();
                mainHandler.postDelayed(virtualUserIncreaseTask, random.nextInt(maxVirtualUserDelay));
            }

        } else {
            List<Long> list = null;
            if (!EmptyUtils.empty(virtualUserIds)) {
                list = new ArrayList<Long>();
                list.addAll(virtualUserIds);
                virtualUserCount = virtualUserIds.size();
            }
            CoreManager.getCore(MobileLiveMicQueue.class).updateMicQueue(list, increaseCount, increaseCount);
        }
    }

    @Override
    public void requestTapeFansCount(String tapeKey) {
        MobileLiveProtocol.GetTapeFansReq req = new MobileLiveProtocol.GetTapeFansReq();
        req.tapeKey = tapeKey;
        sendEntRequest(req);
        MLogger.info(TAG, "requestTapeFansCount: req = " + req.toString());
    }

    @Override
    public void initLastTime() {
        lastTapeTime = -1;
        MLogger.info(TAG, "initLastTime: mLastTime=" + lastTapeTime);
    }

    /**
     * Sends a tape request unless beginTime equals the last one sent. The reply is turned into a
     * TapeDataInfo and reaches clients as onGetTape.
     */
    @Override
    public void requestTape(String tapeKey, int beginTime) {
        MobileLiveProtocol.GetTapeReq req = new MobileLiveProtocol.GetTapeReq();
        req.tapeKey = tapeKey;
        req.beginTime = Uint32.toUInt(beginTime);
        if (lastTapeTime == beginTime)
            return;
        lastTapeTime = beginTime;
        sendEntRequest(req);
        MLogger.info(TAG, "requestTape: req = " + req.toString());
    }

    @Override
    public void setReplayDuration(long seconds) {

    }

    @Override
    public void setReplayCurrentTime(long videoCurrentTime) {

    }

    @Override
    public void updateReplayBallotInfo(long topUid, long anchorUid, int state) {
        notifyClients(IMobileLiveClient.class, "updateReplayCurrentBallotInfo", topUid, anchorUid, state);
    }

    @Override
    public void updateReplayTanmuInfo(long anchorUid, MobileLiveTanmuInfo tanmuInfo) {
        notifyClients(IMobileLiveClient.class, "updateReplayCurrentTanmuInfo", anchorUid, tanmuInfo);
    }

    @Override
    public void showControlBar(boolean isSpeakerOn) {
        notifyClients(IMobileLiveClient.class, "onGetShowControlBar", isSpeakerOn);
    }

    /**
     * Queries a program's video and image URLs. The reply becomes onGetReplayInfos, and an error
     * sends result -1 with empty URLs and isLiving 0.
     */
    @Override
    public void queryVideoUrl(String pid) {
        MobileLiveProtocol.QueryVideoUrlReq req = new MobileLiveProtocol.QueryVideoUrlReq();
        req.programId = pid;
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10000, 0, 0.5f, false));
        MLogger.info(TAG, "getReplayInfos: req = " + req.toString());
    }


    /**
     * Same query, with playUrl sent under the timestamp key of the extend info.
     */
    @Override
    public void queryVideoUrl(String pid, String playUrl) {
        MobileLiveProtocol.QueryVideoUrlReq req = new MobileLiveProtocol.QueryVideoUrlReq();
        req.programId = pid;
        req.extendInfo.put("timestamp", playUrl);
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10000, 0, 0.5f, false));
        MLogger.info(TAG, "getReplayInfos: req = " + req.toString());
    }

    @Override
    public void notifyReplayPlayOrPause(boolean isHide) {
        notifyClients(IMobileLiveClient.class, "onReplayPlayOrPause", isHide);
    }

    @Override
    public void notifyBallotCount(long ballotCount) {
        notifyClients(IMobileLiveClient.class, "onUpateBallotNum", ballotCount);
    }

    /**
     * The reply is forwarded as onGetReplayNum only when its result is 0.
     */
    @Override
    public void queryReplayNum(long anchorUid) {
        MobileLiveProtocol.QueryReplayNumReq req = new MobileLiveProtocol.QueryReplayNumReq();
        req.uid = Uint32.toUInt(anchorUid);
        sendEntRequest(req);
        MLogger.info(TAG, "QueryReplayNumReq: req = " + req.toString());
    }

    /**
     * Requests a title change. The reply stores the returned title in the live info before it
     * tells clients. An error sends VALUE_1 and an empty title.
     */
    @Override
    public void setLiveTopic(String title) {
        MobileLiveProtocol.AnchorAlterTitleReq req = new MobileLiveProtocol.AnchorAlterTitleReq();
        req.title = title;
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(5000, 1, 0.5f, false));
        MLogger.info(TAG, "setMobileLiveTitle: req = " + req.toString());
    }

    /**
     * A null list sends nothing. An empty list still sends a request.
     */
    @Override
    public void deleteReplayHistories(List<String> pidList) {
        if (pidList == null) {
            MLogger.info(TAG, "deleteMobileLiveReplayHistories: pidList = null");
            return;
        }
        MobileLiveProtocol.DeleteRecordHistoryReq req = new MobileLiveProtocol.DeleteRecordHistoryReq();
        req.programId.addAll(pidList);
        sendEntRequest(req);
        MLogger.info(TAG, "deleteMobileLiveReplayHistories: req = " + req.toString());
    }

    @Override
    public boolean isMobileLiveOn() {
        return CoreManager.getChannelController().isMobileLive();

    }

    @Override
    public ChannelLoginUserPowerInfo getLoginUserPower() {
        return CoreManager.getChannelController().getLoginUserPowerInfo();
    }

    /**
     * Converts the tape discuss map key by key. Names come from the JSON list under nicks and
     * match by position, so the i-th nick names the i-th entry. A missing or unparsable list
     * leaves names unset. Null values and null entries are skipped, and keys whose content is null
     * are left out. A null map gives null.
     */
    private Map<Integer, List<MobileLiveTanmuInfo>> convertTanmuMap(Map<Uint32, MobileLiveProtocol.MobileLiveTanmuList> map) {
        Map<Integer, List<MobileLiveTanmuInfo>> result = null;
        if (map == null) {
            return null;
        }
        result = new HashMap<Integer, List<MobileLiveTanmuInfo>>();
        Iterator<Uint32> keyIterator = map.keySet().iterator();
        Uint32 key = null;
        if (keyIterator != null) {
            while (keyIterator.hasNext()) {
                List<MobileLiveTanmuInfo> item = new ArrayList<MobileLiveTanmuInfo>();
                key = keyIterator.next();
                MobileLiveProtocol.MobileLiveTanmuList value = map.get(key);
                if (value == null) {
                    continue;
                }
                List<MobileLiveProtocol.MobileLiveTanmuInfoMarshall> list = value.content;
                List<String> nickList = new ArrayList<String>();
                if (value.extendInfo.containsKey("nicks")) {
                    String nicks = value.extendInfo.get("nicks");
                    try {
                        nickList = JsonParser.parseJsonList(nicks, String.class);
                    } catch (Exception e) {
                        MLogger.error(TAG, e);
                    }
                }
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MobileLiveTanmuInfo tanmuInfo = new MobileLiveTanmuInfo();
                        MobileLiveProtocol.MobileLiveTanmuInfoMarshall info = list.get(i);
                        if (info == null) {
                            continue;
                        }
                        tanmuInfo.uid = info.uid.longValue();
                        tanmuInfo.content = info.content;
                        if (nickList.size() > i && nickList.get(i) != null) {
                            tanmuInfo.name = nickList.get(i);
                        }
                        item.add(tanmuInfo);
                    }
                    result.put(key.intValue(), item);
                }

            }
        }
        return result;
    }

    /**
     * Clears virtual users and runs the update task once. With a count of 0 that run sends clients
     * and the mic queue an empty list, if its rate limit allows.
     */
    @Override
    public void releaseLiveCamera() {
        userCountCache.clear();
        virtualUserIds.clear();
        virtualUserCount = 0;
        scheduleVirtualUserIncrease();
    }

    /**
     * Builds a replay list from string maps. An item with a missing or unparsable numeric field is
     * logged and left out. Location prefers the key 1 and falls back to position. A null or empty
     * input gives null, not an empty list.
     */
    private MobileLiveReplayList convertLeaveReplayList(List<Map<String, String>> itemList) {
        MobileLiveReplayList page = null;
        if (itemList == null || itemList.size() <= 0) {
            return null;
        }
        page = new MobileLiveReplayList();
        page.replayList = new ArrayList<MobileLiveReplayList.ReplayInfo>();
        for (Map<String, String> item : itemList) {
            if (item == null || item.size() <= 0) {
                continue;
            }
            try {
                MobileLiveReplayList.ReplayInfo info = new MobileLiveReplayList.ReplayInfo();

                info.anchorUid = Long.parseLong(item.get("uid"));
                info.ballotCount = Integer.parseInt(item.get("ballot"));
                info.guestCount = Integer.parseInt(item.get("viewer"));
                info.record_viewer = Integer.parseInt(item.get("record_viewer"));
                info.title = item.get("title");
                info.startTime = Long.parseLong(item.get("t_begin"));
                info.endTime = Long.parseLong(item.get("t_end"));
                info.video_url = item.get("video_url");
                info.image_url = item.get("image_url");
                info.flag = Integer.parseInt(item.get("flag"));
                info.live_id = item.get("live_id");

                String location = item.get("1");
                if (!TextUtils.isEmpty(location)) {
                    info.location = location;
                } else {
                    info.location = item.get("position");
                }

                page.replayList.add(info);
            } catch (Exception e) {
                MLogger.error(TAG, e);
            }
        }
        MLogger.info(TAG, "LeaveReplayInfo=" + page);
        return page;
    }

    /**
     * Same item parsing as convertLeaveReplayList, into a ReplayListPage that always has page 1
     * and the given isLastPage.
     */
    private ReplayListPage convertReplayListPage(List<Map<String, String>> itemList, int isLastPage) {
        ReplayListPage page = null;
        if (itemList == null || itemList.size() <= 0) {
            return null;
        }
        page = new ReplayListPage();
        page.isLastPage = isLastPage;
        page.replayList = new ArrayList<ReplayListPage.ReplayInfo>();
        page.page = 1;
        for (Map<String, String> item : itemList) {
            if (item == null || item.size() <= 0) {
                continue;
            }
            try {
                ReplayListPage.ReplayInfo info = new ReplayListPage.ReplayInfo();
                info.anchorUid = Long.parseLong(item.get("uid"));
                info.ballotCount = Integer.parseInt(item.get("ballot"));
                info.guestCount = Integer.parseInt(item.get("viewer"));

                info.record_viewer = Integer.parseInt(item.get("record_viewer"));

                info.title = item.get("title");
                info.startTime = Long.parseLong(item.get("t_begin"));
                info.endTime = Long.parseLong(item.get("t_end"));
                info.video_url = item.get("video_url");
                info.image_url = item.get("image_url");
                info.flag = Integer.parseInt(item.get("flag"));
                info.live_id = item.get("live_id");

                String location = item.get("1");
                if (!TextUtils.isEmpty(location)) {
                    info.location = location;
                } else {
                    info.location = item.get("position");
                }

                page.replayList.add(info);
            } catch (Exception e) {
                MLogger.error(TAG, e);
            }
        }
        MLogger.info(TAG, "AnchorReplayInfo=" + page);
        return page;
    }

    @Override
    public void setShareEnabled(boolean isShareEnabled) {
        this.isShareEnabled = isShareEnabled;

    }

    @Override
    public boolean isShareEnabledFlag() {
        return isShareEnabled;
    }


    /**
     * Queries the anchor's predict. The reply gives clients the result, preview id and title.
     */
    @Override
    public void queryPredict() {
        MobileLiveProtocol.AnchorQueryPredictReq req = new MobileLiveProtocol.AnchorQueryPredictReq();
        sendEntRequest(req);
        MLogger.info(TAG, "anchorQueryPredict: req = " + req.toString());
    }

    /**
     * Starts a predict for the program, with uid sent as the preview id. The reply gives only the
     * result.
     */
    @Override
    public void startPredict(long uid, String programId) {
        MobileLiveProtocol.AnchorStartPredictReq req = new MobileLiveProtocol.AnchorStartPredictReq();
        req.programId = programId;
        req.previewId = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.info(TAG, "anchorStartPredict: req = " + req.toString());
    }


    @Override
    public void notifyAddLocalLike() {
        notifyClients(IMobileLiveClient.class, "onAddLocalLike");
    }

    @Override
    public boolean hasPreviewStarted() {
        return isPreviewStarted;
    }

    /** A preview being set up has not started yet: hasPreviewStarted reads false until onPreviewStartSuccess. */
    @Override
    public void initPreviewState() {
        isPreviewStarted = false;
    }

    /** The channel the live runs in, as the template screen learns it before the live starts. */
    @Override
    public void updateChannelSid(long sid, long ssid) {
        mCurrentMobileLiveInfo.cid = sid;
    }

    /**
     * Abandons the predict whose preview id is uid. The reply gives only the result.
     */
    @Override
    public void abandonPredict(long uid) {
        MobileLiveProtocol.AnchorAbandonPredictReq req = new MobileLiveProtocol.AnchorAbandonPredictReq();
        req.previewId = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.info(TAG, "anchorAbandonPredict: req = " + req.toString());
    }


    /**
     * Real online count of the current sub-channel plus virtualUserCount.
     */
    @Override
    public long getLiveOnlineCount() {
        return CoreManager.getChannelController().getSubChannelOnlineCount(CoreManager.getChannelController().getCurrentChannelInfo().subSid) + virtualUserCount;
    }

    /**
     * Asks for an upload token for the file name. The reply gives ret, length and token to
     * onGetBs2TokenRsp, and an error gives -1, 0 and an empty token.
     */
    @Override
    public void requestBs2Token(String id) {
        MobileLiveProtocol.GetBs2TokenReq req = new MobileLiveProtocol.GetBs2TokenReq();
        req.filename = id;
        sendEntRequest(req);
        MLogger.info(TAG, "getBs2TokenReq: req = " + req.toString());
    }

    /**
     * Uploads a photo file with the caller's token as Authorization. The upload URL and the public
     * URL differ only in domain and both end with the file name. Success and failure both send
     * onUploadPhotoRsp with the public URL and 0 or -1. A missing file sends nothing and tells no
     * one.
     */
    @Override
    public void uploadLivePhoto(final MobileLivePhotoInfo photoInfo) {
        final String requestUrl = "http://mobilelivephoto" + UrlConfig.Bs2UploadDomain + File.separator + photoInfo.photoFile.getName();
        final String photoURL = "http://mobilelivephoto" + UrlConfig.Bs2DownloadDomain + File.separator + photoInfo.photoFile.getName();
        if (photoInfo.photoFile.exists()) {
            FilePostRequest request = new FilePostRequest(requestUrl, null, new ResponseListener<String>() {
                @Override
                public void onResponse(String arg0) {
                    MLogger.info("onResponse", "[uploadToBS2SingleFile].onResponse=" + arg0);
                    notifyClients(IMobileLiveClient.class, "onUploadPhotoRsp", 0, photoURL);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    notifyClients(IMobileLiveClient.class, "onUploadPhotoRsp", -1, photoURL);

                    MLogger.info("onResponse", "[uploadToBS2SingleFile].onErrorResponse");
                    if (error != null) {
                        NetworkResponse networkResponse = error.responseData;
                        String code = "-1";
                        if (networkResponse != null) {
                            code = "" + networkResponse.statusCode;
                        }
                        MLogger.info("onErrorResponse", "[uploadToBS2SingleFile].error=" + error.getMessage() + ",code=" + code);
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    MLogger.info("onProgress", "[uploadToBS2SingleFile].process=" + progressInfo.getProgress());
                }
            }, photoInfo.photoFile) {
                public String getThreadPoolName() {
                    return "DEFAULT";
                }
            };
            request.getHeaders().put("Authorization", photoInfo.token);
            request.getHeaders().put("Content-Type", "image/jpeg");
            request.setMethod(2);
            request.setRetryPolicy(new com.yy.mobile.http.DefaultRetryPolicy(8000, 1, 0.0f));
            request.setPriority(Request.Priority.HIGH);
            HttpManager.getInstance().submitRequest(request);
            MLogger.info(TAG, "request=" + request);
        }


    }

    /**
     * Queries the recent live. The reply gives result, recent live id, title and a photo URL that
     * falls back to empty.
     */
    @Override
    public void queryRecentLive() {
        MobileLiveProtocol.QueryRecentLiveReq req = new MobileLiveProtocol.QueryRecentLiveReq();
        sendEntRequest(req);
        MLogger.info(TAG, "queryRecentLive: req = " + req.toString());
    }

    /**
     * Queries the live set records of a program. The reply forwards the record list, and an error
     * sends -1 and null.
     */
    @Override
    public void queryLiveSetRecordReq(String programId) {
        MobileLiveProtocol.QueryLiveSetRecordReq req = new MobileLiveProtocol.QueryLiveSetRecordReq();
        req.programId = programId;
        CoreManager.getEntCore().sendRequest(req, new DefaultRetryPolicy(10000, 0, 0.5f, false));
        MLogger.info(TAG, "queryLiveSetRecordReq: req = " + req.toString());
    }

    /**
     * Clears virtual users through releaseLiveCamera and tells clients. A non-blank sponsor uid is
     * then passed to setLiveCategory of the MobileLiveCore.
     */
    @Override
    public void cleanAllReplayInfo(String sponsorUid) {
        releaseLiveCamera();
        notifyClients(IMobileLiveClient.class, "onCleanAllReplayInfo");
        if (!ValidUtils.isBlank(sponsorUid)) {
            CoreManager.getCore(MobileLiveCore.class).setLiveCategory(sponsorUid);
        }
    }


    @Override
    public boolean isCameraFront() {
        return mCameraFacingFront;
    }

    @Override
    public void setCameraFacingFront(boolean facingFront) {
        this.mCameraFacingFront = facingFront;
    }

    /**
     * Returns a subList view of the first virtualUserCount ids, so later changes to the list show
     * through it. If the count exceeds the list size, subList throws and the whole list is
     * returned instead.
     */
    @Override
    public List<Long> getMicUidList() {
        if (virtualUserIds != null) {
            try {
                return virtualUserIds.subList(0, (int) virtualUserCount);
            } catch (Exception e) {
            }
        }
        return virtualUserIds;
    }

    @Override
    public void setLiveSponsor(String sponsorUid) {

    }

    /**
     * Fetches the channelchat switch config. The first showTips item gives result 0 with its
     * switch value. No such item, an empty or bad response, or a request error gives -1 with true.
     */
    @Override
    public void refreshMicQueue() {
        ResponseListener<String> successListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (item.getString("itemKey").equals("showTips")) {
                                boolean isEnable = item.getInt("switchs") == 1;
                                notifyClients(IMobileLiveClient.class, "onGetChannelShareTips", 0, isEnable);
                                return;
                            }
                        }
                        notifyClients(IMobileLiveClient.class, "onGetChannelShareTips", -1, true);
                        MLogger.info(TAG, "enable show tips = " + false);
                    } catch (Exception e) {
                        MLogger.errorWithStack(TAG, "e = ", e);
                        notifyClients(IMobileLiveClient.class, "onGetChannelShareTips", -1, true);
                    }
                } else {
                    MLogger.warn(TAG, "response == null ");
                    notifyClients(IMobileLiveClient.class, "onGetChannelShareTips", -1, true);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "requestChannelShareTipsParam onErrorResponse error = " + error);
                notifyClients(IMobileLiveClient.class, "onGetChannelShareTips", -1, true);
            }
        };
        String url = UrlConfig.SwitchInfoUrl;
        String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        RequestParams params = new DefaultRequestParams();
        params.put(MobileLiveConstants.KEY_TYPE, "channelchat");
        params.put("yyVersion", yyVersion);
        params.put("os", "Android");
        HttpManager.getInstance().submitStringRequest(url, params, successListener, errorListener);
    }

    /**
     * Fetches the channel tips config and sends maxMinutes, minMinutes and persions with result 0.
     * An empty response, a parse error or a request error tells no client.
     */
    @Override
    public void clearMicQueue() {
        ResponseListener<String> successListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int maxMinutes = json.getInt("maxMinutes");
                        int minMinutes = json.getInt("minMinutes");
                        int persions = json.getInt("persions");
                        MLogger.info(TAG, "requestChannelShareTipsParam" + " maxMinutes=" + maxMinutes + " minMinutes=" + minMinutes + " persions=" + persions);
                        notifyClients(IMobileLiveClient.class, "onGetChannelShareTipsParam", 0, maxMinutes, minMinutes, persions);
                    } catch (Exception e) {
                        MLogger.error(TAG, e);
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "requestChannelShareTipsParam onErrorResponse error = " + error);
            }
        };
        String url = UrlConfig.ChannelTipsConfigUrl;
        DefaultRequestParams params = new DefaultRequestParams();
        HttpManager.getInstance().submitStringRequest(url, params, successListener, errorListener);
    }

    @Override
    public void replayReport() {
        notifyClients(IMobileLiveClient.class, "replayReport");
    }

    @Override
    public void replayReportFinish() {
        notifyClients(IMobileLiveClient.class, "replayReportFinish");
    }

    /**
     * Probes microphone access by starting a 44.1 kHz stereo 16-bit recording and stopping it
     * again. Only a record that does not reach the recording state returns false. A throwable
     * anywhere else is logged and the result is true.
     */
    @Override
    public boolean hasRecordPermission() {
        try {
            int audioSource = MediaRecorder.AudioSource.MIC;
            int sampleRateInHz = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int buffSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, buffSizeInBytes);

            if (audioRecord != null) {
                try {
                    audioRecord.startRecording();
                } catch (Throwable t) {
                    MLogger.error(TAG, t);
                }
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.release();
                    return false;
                }
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (Throwable t) {
            MLogger.error(TAG, t);
        }
        return true;
    }

    /**
     * Probes the camera that matches the saved facing preference, falling back to camera 0 when
     * none matches, with up to three open attempts. A successful open counts as permission unless
     * the camera's mHasPermission field, read by reflection when present, says otherwise. Every
     * opened camera is released before returning.
     */
    @Override
    public boolean hasCameraPermission() {
        int cameraID = 0;
        boolean canWrite = false;
        boolean isFront = CommonPrefs.getInstance().getBoolean(MobileLiveConstants.CAMERA_FACING_KEY, true);
        Camera mCamera = null;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int number = Camera.getNumberOfCameras();
            cameraID = -1;
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraID = i;
                    break;
                } else if (!isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraID = i;
                    break;
                }
            }
        } catch (Exception e) {
            MLogger.info(TAG, "CameraInfo:" + e);
        }
        if (cameraID == -1) {
            cameraID = 0;
        }

        // An exception from open or setParameters releases the camera and the loop tries again.
        // The first success breaks out after the finally block releases it.
        for (int tryTime = 0; tryTime < 3; tryTime++) {
            try {
                mCamera = Camera.open(cameraID);
                mCamera.setParameters(mCamera.getParameters());
                MLogger.info(TAG, "openCamera OK cameraID:" + cameraID + " try time=" + tryTime);
                canWrite = true;
                try {
                    Field field = mCamera.getClass().getDeclaredField("mHasPermission");
                    if (field != null) {
                        field.setAccessible(true);
                        canWrite = (Boolean) field.get(mCamera);
                    }
                } catch (Exception e) {
                }
                break;
            } catch (Exception ex) {
                try {
                    MLogger.error(TAG, "openCamera cameraID:" + cameraID + " try time=" + tryTime + " " + ex);
                } finally {
                    if (mCamera != null) {
                        try {
                            mCamera.release();
                            mCamera = null;
                        } catch (Exception e) {
                            MLogger.error(TAG, "checkRecordAuth release IOException " + e);
                        }
                    }

                }
            } finally {
                if (mCamera != null) {
                    try {
                        mCamera.release();
                    } catch (Exception e) {
                        MLogger.error(TAG, "checkRecordAuth release IOException " + e);
                    }
                }
            }
        }
        return canWrite;
    }

    @Override
    public boolean checkLiveCamera(Context context) {
        return true;
    }


    /**
     * Asks for the channel id of an anchor uid. The reply gives result and cid to
     * onGetChannelIdByUidRsp.
     */
    @Override
    public void requestChannelIdByUid(long anchorUid) {
        MobileLiveProtocol.PGetChannelIdByUidReq req = new MobileLiveProtocol.PGetChannelIdByUidReq();
        req.uid = Uint32.toUInt(anchorUid);
        sendEntRequest(req);
    }

    @Override
    public void queryIsGoldSinger(long anchorUid) {
        MobileLiveProtocol.PQuerySingerIsGoldSingerReq req = new MobileLiveProtocol.PQuerySingerIsGoldSingerReq();
        req.uid = Uint32.toUInt(anchorUid);
        sendEntRequest(req);
    }

    /**
     * subTopSid is written to the request's uid field and cid to its cid. The flag reply arrives
     * under the RECORD app id.
     */
    @Override
    public void findLiveRecordWhite(long subTopSid, long cid) {
        MobileLiveProtocol.FindLiveRecordWhiteReq4Mobile req = new MobileLiveProtocol.FindLiveRecordWhiteReq4Mobile();
        req.uid = Uint32.toUInt(subTopSid);
        req.cid = Uint32.toUInt(cid);
        sendEntRequest(req);
    }

    /**
     * Asks for the live's transcoding config over JSONP. JSONP_URI is static and set before
     * sending, so this and switchTranscodeResult share it. The arguments fill width, height,
     * scale, bitrate, uid, cid, subcid, frame rate, mac flag and terminal type. The reply reaches
     * onReceiveJSONP, and the codec stat begins here.
     */
    @Override
    public void requestTranscodeResult(final int topCid, final int subCid, final String scale, final int mobileLiveVideobRate, final long uid, final long cid, long subCid2,
                                         final int fps, final boolean useMacCodec, final int serverId) {
        MobileLiveTranscodingReq mobileLiveTranscodingReq = new MobileLiveTranscodingReq();
        MobileLiveTranscodingReq.JSONP_URI = "/mobtranscode/getTranscodeResultMob";
        mobileLiveTranscodingReq.setYyversion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
        mobileLiveTranscodingReq.setWidth(topCid);
        mobileLiveTranscodingReq.setHeight(subCid);
        mobileLiveTranscodingReq.setScale(scale);
        mobileLiveTranscodingReq.setBitrate(mobileLiveVideobRate);
        mobileLiveTranscodingReq.setUid(uid);
        mobileLiveTranscodingReq.setCid(cid);
        mobileLiveTranscodingReq.setSubcid(subCid2);
        mobileLiveTranscodingReq.setFramerate(fps);
        mobileLiveTranscodingReq.setIsmac(useMacCodec);
        mobileLiveTranscodingReq.setTerminalType(serverId);
        mobileLiveTranscodingReq.setExtendInfo(Build.MODEL, extendParam1, extendParam2);
        isTranscodeResultHandled = false;

        CoreManager.getCore(IEntJSONPService.class)
                .sendJSONP(mobileLiveTranscodingReq);
        MLogger.info(TAG, "mobLiveTransCodeReq mobileLiveTranscodingReq：" + mobileLiveTranscodingReq);

        StatTaskScheduler.getInstance()
                .get(CodecConfigReqTimecost.class).begin();
    }

    /**
     * Same request as requestTranscodeResult but with the switch uri. It does not set the mac
     * codec or the terminal type, and its reply does not start a live.
     */
    @Override
    public void switchTranscodeResult(final int topCid, final int subCid, final String scale, final int mobileLiveVideobRate, final long uid, final long cid, long subCid2, final int fps) {
        // Resetting the shared flag here means that if a switch goes out while a get request is
        // outstanding, whichever reply or error comes back first claims the flag.
        MobileLiveTranscodingReq mobileLiveTranscodingReq = new MobileLiveTranscodingReq();
        MobileLiveTranscodingReq.JSONP_URI = "/mobtranscode/switchTranscodeResultMob";
        mobileLiveTranscodingReq.setYyversion(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
        mobileLiveTranscodingReq.setWidth(topCid);
        mobileLiveTranscodingReq.setHeight(subCid);
        mobileLiveTranscodingReq.setScale(scale);
        mobileLiveTranscodingReq.setBitrate(mobileLiveVideobRate);
        mobileLiveTranscodingReq.setUid(uid);
        mobileLiveTranscodingReq.setCid(cid);
        mobileLiveTranscodingReq.setSubcid(subCid2);
        mobileLiveTranscodingReq.setFramerate(fps);
        mobileLiveTranscodingReq.setExtendInfo(Build.MODEL, extendParam1, extendParam2);
        isTranscodeResultHandled = false;

        CoreManager.getCore(IEntJSONPService.class)
                .sendJSONP(mobileLiveTranscodingReq);
        MLogger.info(TAG, "mobLiveSwitchTransCodeReq");
    }

    /**
     * Reports a shared record. The reply and a failure are only logged.
     */
    @Override
    public void sendShareRecord(String programId, long topCid, long cid, long anchorUid, long uid, String channelId) {
        MobileLiveProtocol.ShareRecordReq req = new MobileLiveProtocol.ShareRecordReq();
        req.pid = programId;
        req.topCid = Uint32.toUInt(topCid);
        req.subCid = Uint32.toUInt(cid);
        req.anchorUid = Uint32.toUInt(anchorUid);
        req.userUid = Uint32.toUInt(uid);
        req.channel = channelId;
        sendEntRequest(req);
        MLogger.info(TAG, "shareRecordReq: pid=" + programId + ", topCid=" + topCid
                + ", subCid=" + cid + ", anchorUid=" + anchorUid + ", userUid="
                + uid + ", channel=" + channelId);
    }

    /**
     * The reply reports isNeedRecordResponse true only for result 0 together with flag 1.
     */
    @Override
    public void setIsNeedRecord(String programId) {
        MobileLiveProtocol.IsNeedRecordReq req = new MobileLiveProtocol.IsNeedRecordReq();
        req.pid = programId;
        sendEntRequest(req);
        MLogger.info(TAG, "IsNeedRecord req=" + req);
    }

    @Override
    public void setLiveType(MobileLiveType type) {
        mMobileLiveType = type;

    }

    @Override
    public MobileLiveType getLiveType() {
        return mMobileLiveType;
    }

    @Override
    public void setPreviewMode(boolean enable) {
        MLogger.info(TAG, "setMobileLiveIsPreviewMode isPreviewMode:" + enable);
        isPreviewMode = enable;
    }

    @Override
    public boolean isPreviewMode() {
        MLogger.info(TAG, "getMobileLiveIsPreviewMode isPreviewMode:" + isPreviewMode);
        return isPreviewMode;
    }

    @Override
    public void setVideoView(MediaVideoViewSite basicVideoView) {
        this.basicVideoView = basicVideoView;

    }

    @Override
    public MediaVideoViewSite getVideoView() {
        return basicVideoView;
    }

    @Override
    public String getCommPublishLink() {
        return pricyUrl;
    }

    @Override
    public String getCommPublishBtnName() {
        return pricyButtonText;
    }

    /** The publish button's link and text, as requestPricyConfig sets them from the config. */
    @Override
    public void setCommPublishLink(String title) {
        pricyUrl = title;
    }

    @Override
    public void setCommPublishBtnName(String subtitle) {
        pricyButtonText = subtitle;
    }

    @Override
    public boolean isBeautyEnabled() {
        return CoreManager.getMediaCore().isBeautyFilterEnabled();
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        CoreManager.getMediaCore().setFlashEnabled(enabled);
    }

    /** Sent as a live action event of the statistics core under the key, with the extra as its label. */
    @Override
    public void sendLiveReport(String key, long uid, long topSid, long subSid, long value, String extra) {
        StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
        if (statisticApi != null) {
            statisticApi.reportLiveAction(uid, key, extra);
        }
    }

    // Nothing calls these four and this core keeps no category, quality, level or start
    // parameters; like setLiveSponsor and setReplayDuration they do nothing here.
    @Override
    public void updateLiveLevel(int value) {
    }

    @Override
    public void setLiveCategory(String category) {
    }

    @Override
    public void setLiveQuality(long quality, int value) {
    }

    @Override
    public void setLiveParam(MobileLiveParam param) {
    }

    /**
     * Recording at live start. With recordFlag it records at once. Otherwise a positive
     * recordseconds records from recorddelay to recorddelay plus recordseconds seconds; for a
     * delay of 5 and a length of 30, start runs at 5000 ms and stop at 35000 ms. Both tasks check
     * isLiveBroadcasting when they run.
     */
    @CoreEvent(coreClientClass = IMediaClient.class)
    public void onStartLive() {
        MLogger.info(TAG, "!!!! chenyangyi:record task notifiy");
        if (mCurrentMobileLiveInfo != null) {
            if (mCurrentMobileLiveInfo.recordFlag) {
                CoreManager.getMediaCore().startRecord(mCurrentMobileLiveInfo.programId);
            } else if (mCurrentMobileLiveInfo.recordseconds > 0) {
                recordStartTask = new Runnable() {
                    @Override
                    public void run() {
                        if (isLiveBroadcasting()) {
                            CoreManager.getMediaCore().startRecord(mCurrentMobileLiveInfo.programId);
                        } else {
                            // A start that finds the live over also removes the pending stop task.
                            cancelRecordTasks();
                        }
                    }
                };
                recordStopTask = new Runnable() {
                    @Override
                    public void run() {
                        if (isLiveBroadcasting()) {
                            CoreManager.getMediaCore().stopRecord();
                        }
                    }
                };
                ScheduledTaskExecutor.getInstance().postDelayed(recordStartTask, mCurrentMobileLiveInfo.recorddelay * 1000);
                ScheduledTaskExecutor.getInstance().postDelayed(recordStopTask,
                        (mCurrentMobileLiveInfo.recorddelay + mCurrentMobileLiveInfo.recordseconds) * 1000);
            }
        }
    }

    /**
     * Also removes the pending RTMP status task from mainHandler.
     */
    private void cancelRtmpAndRecordTasks() {
        cancelRecordTasks();

        mainHandler.removeCallbacks(rtmpStatusTask);
    }

    /**
     * Removes whichever record tasks onStartLive created. Null fields are skipped.
     */
    private void cancelRecordTasks() {
        if (recordStartTask != null)
            ScheduledTaskExecutor.getInstance().removeCallbacks(recordStartTask);
        if (recordStopTask != null)
            ScheduledTaskExecutor.getInstance().removeCallbacks(recordStopTask);
    }

    /**
     * On success with a positive cid, the auth result is held back in mAuthResult and a
     * transcoding config request goes out first. onGetAnchorAuth then fires from
     * startLiveAfterTranscodeConfig. Every other outcome notifies right away at the end.
     */
    public void handleAnchorAuthRsp(ProtoHeaderBase rsp) {
        MobileLiveProtocol.AnchorAuthRsp rspAuth = (MobileLiveProtocol.AnchorAuthRsp) rsp;
        MLogger.info(TAG, "onReceive: AnchorAuthRsp rsp.result = " + rspAuth.result);

        String msg = "";
        String timestamp = "";
        String programID = "";
        int continueFlag = 0;
        int chType = 0;
        // Set on every auth reply whatever its result, so onStartLive records from the start
        // unless the flag is changed later.
        mCurrentMobileLiveInfo.recordFlag = true;
        if (rspAuth.extendInfo != null) {
            msg = rspAuth.extendInfo.get("msg");
            timestamp = rspAuth.extendInfo.get("timestamp");
            programID = rspAuth.extendInfo.get("programID");

            // binding equal to 1 gives channel type 1, and chtype equal to 1 gives 2. chtype is
            // checked second, so with both set the type is 2.
            if (rspAuth.extendInfo.containsKey("binding") && rspAuth.extendInfo.get("binding") != null && rspAuth.extendInfo.get("binding").equals("1")) {
                chType = 1;
            }

            if (rspAuth.extendInfo.containsKey("chtype") && rspAuth.extendInfo.get("chtype") != null
                    && rspAuth.extendInfo.get("chtype").equals("1")) {
                chType = 2;
            }
            if (rspAuth.extendInfo.containsKey("continue_flag") && rspAuth.extendInfo.get("continue_flag") != null) {
                continueFlag = StringUtils.safeParseInt(rspAuth.extendInfo.get("continue_flag"));
            }
            if (rspAuth.extendInfo.containsKey("ts")
                    && rspAuth.extendInfo.get("ts") != null) {
                mCurrentMobileLiveInfo.liveStartTime = StringUtils
                        .safeParseLong(rspAuth.extendInfo.get("ts"));
            }
            mCurrentMobileLiveInfo.horizontalStreamMeta = rspAuth.extendInfo.get("hrl");
            mCurrentMobileLiveInfo.verticalStreamMeta = rspAuth.extendInfo.get("vrl");

            mCurrentMobileLiveInfo.programId = programID;
        }

        // cid is stored for any result, but authCid only on success. startLive checks against
        // authCid, so a failed auth cannot start a live.
        mCurrentMobileLiveInfo.cid = rspAuth.cid.longValue();
        if (rspAuth.result.intValue() == 0) {
            mCurrentMobileLiveInfo.authCid = rspAuth.cid.longValue();
            MLogger.info(TAG, "set authCid " + mCurrentMobileLiveInfo.authCid);

            if (rspAuth.cid.longValue() > 0) {
                // Descant info is kept only when all four keys are present. Otherwise it is reset,
                // so a source from an earlier live is not reused.
                if (rspAuth.extendInfo.containsKey("flvUrl") &&
                        rspAuth.extendInfo.containsKey("rtmpUrl") &&
                        rspAuth.extendInfo.containsKey("src_vstream_uid") &&
                        rspAuth.extendInfo.containsKey("src_vstream_appid")) {
                    mCurrentMobileLiveInfo.descantLiveInfo.flvUrl = rspAuth.extendInfo.get("flvUrl");
                    mCurrentMobileLiveInfo.descantLiveInfo.rtmpUrl = rspAuth.extendInfo.get("rtmpUrl");
                    mCurrentMobileLiveInfo.descantLiveInfo.srcUid = StringUtils.safeParseLong(rspAuth.extendInfo.get("src_vstream_uid"));
                    mCurrentMobileLiveInfo.descantLiveInfo.srcAppId = StringUtils.safeParseInt(rspAuth.extendInfo.get("src_vstream_appid"));
                } else {
                    mCurrentMobileLiveInfo.descantLiveInfo.reset();
                }
                mAuthResult.channelType = chType;
                mAuthResult.cid = rspAuth.cid.longValue();
                mAuthResult.continueFlag = continueFlag;
                mAuthResult.timestamp = timestamp;
                mAuthResult.msg = msg;
                mAuthResult.liveId = programID;
                mAuthResult.result = rspAuth.result.longValue();

                final LiveConfig lc = CoreManager.getMediaCore().getLiveConfig();
                MLogger.info(TAG, "request trancodeconfig liveConfig" + lc);
                // Transcoding request from the live config: scale 16_9 in landscape and 9_16
                // otherwise, the granted cid as both cid and sub cid, hardware encoding as the mac
                // flag, and terminal type 2.
                requestTranscodeResult(lc.getVideoWidth(), lc.getVideoHeight(), lc.isLandscape() ? "16_9" : "9_16"
                        , lc.getVideoBitRate(), CoreManager.getAuthCore().getUserId(), rspAuth.cid.longValue(), rspAuth.cid.longValue()
                        , lc.getVideoFrameRate(), lc.isHardwareEncode, 2);
                return;
            }
        }

        notifyClients(IMobileLiveClient.class, "onGetAnchorAuth", rspAuth.result.longValue(), rspAuth.cid.longValue(),
                msg, timestamp, programID, chType, continueFlag);
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onReceiveJSONP(
            MobileLiveTranscodingInfo transcodingInfo) {
        MLogger.info(TAG, "onReceiveJSONP info = " + transcodingInfo);
        // requestTranscodeResult and switchTranscodeResult reset the flag. Whichever of this method
        // or the JSONP error path runs first sets it, and the other then does nothing.
        if (isTranscodeResultHandled) {
            return;
        }
        isTranscodeResultHandled = true;
        // A null info still marks the request as handled, so neither this path nor the error path
        // sends the held auth result for it.
        if (transcodingInfo != null) {
            StatTaskScheduler.getInstance()
                    .get(CodecConfigReqTimecost.class).end();
            CoreManager.getMediaCore()
                    .setTranscodeInfo(transcodingInfo);

            // A switch reply only updates the transcode info. Only the get uri goes on to send the
            // held auth result.
            if ("/mobtranscode/getTranscodeResultMob"
                    .equals(transcodingInfo.uri)) {
                startLiveAfterTranscodeConfig();
            }

        }
    }

    /**
     * Sends the held auth result to clients, then fetches the publish button config if it is not
     * known yet.
     */
    public void startLiveAfterTranscodeConfig() {
        MLogger.info(TAG, "startLiveAfterGetCodeConfig");

        notifyClients(IMobileLiveClient.class, "onGetAnchorAuth", mAuthResult.result, mAuthResult.cid, mAuthResult.msg,
                mAuthResult.timestamp, mAuthResult.liveId, mAuthResult.channelType, mAuthResult.continueFlag);
        requestPricyConfig();
    }

    /**
     * Fetched until a reply with flag 1 fills the link; after that the link is non-empty and no
     * request is made. Other replies, parse errors and request errors leave it empty, so it is
     * fetched again next time.
     */
    public void requestPricyConfig() {
        if (TextUtils.isEmpty(pricyUrl)) {
            MLogger.info(TAG, "requestPricyConfig");
            HttpManager.getInstance().submitStringRequest(UrlConfig.AppealConfigUrl, null, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    MLogger.info(TAG, "requestPricyConfig:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("flag").equals("1")) {
                            pricyUrl = json.getString("url");
                            pricyButtonText = json.getString("btntext");
                        }
                    } catch (Throwable t) {
                        MLogger.error(TAG, "requestPricyConfig:" + t);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(TAG, "requestPricyConfig:" + error);
                }
            });
        }
    }

    /**
     * Asks for the user's live context. The reply gives result, cid, sid and ts to
     * onGetUserLiveContext, and an error sends -1 and zeros.
     */
    @Override
    public void refreshLiveInfo() {
        MobileLiveProtocol.GetUserLiveContextReq req = new MobileLiveProtocol.GetUserLiveContextReq();
        sendEntRequest(req);
        MLogger.info(TAG, "getUserLiveContext req=" + req);
    }

    @Override
    public boolean isTitleEditable() {
        return titleEditable;
    }

    @Override
    public void setTitleEditable(boolean editable) {
        titleEditable = editable;
    }

    /**
     * order 0 asks for hot order, and any other value sends an empty order. A failure reaches
     * clients as onQueryUserReplayListError.
     */
    @Override
    public void queryUserReplays(long anchorId, int start, int count, int order) {
        MobileLiveProtocol.QueryRecordHistoryReqExt req = new MobileLiveProtocol.QueryRecordHistoryReqExt();
        req.anchorId = Uint32.toUInt(anchorId);
        req.offset = Uint32.toUInt(start);
        req.size = Uint32.toUInt(count);

        if (order == 0)
            req.extendInfo.put("order", "hot");
        else
            req.extendInfo.put("order", "");

        sendEntRequest(req);
        MLogger.info(TAG, "QueryUserReplayReq: req = " + req.toString());
    }

    /**
     * Stored only here. It goes out as the first extend parameter of the next transcoding request.
     */
    @Override
    public void setChargingState(int status) {
        extendParam1 = status;
    }

    @Override
    public void setBatteryLevel(int mode) {
        extendParam2 = mode;
    }

    @Override
    public void showPersonPageInMobileLive(long uid, int type) {
        notifyClients(IMobileLiveClient.class, "onShowPersonPagerInMobileLive", uid, type);
    }

    @Override
    public void onPictureInPictureEnter() {
        ModelManager.getInstance().onError(31, "");
    }


}
