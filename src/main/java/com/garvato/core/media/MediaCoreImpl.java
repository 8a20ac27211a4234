/*
 * Bridges a media engine to the app for both watching and broadcasting. The constructor registers
 * messageHandler with the engine, and engine events then arrive as main-looper Messages. Each
 * Message is cast by msg.what and passed to a handler that updates shared state (streamList,
 * videoStateMap, codeRateInfos, hasStreams, mediaState) and notifies clients. bindVideos pairs
 * subscribed views with streamList entries by index after each arrival, start, stop or
 * subscription change. For broadcasting, refreshLiveConfig builds liveConfig, updateSdkLiveConfig
 * pushes it, and startLive starts once the SDK reports ready. Rate and group switching go through
 * channelManager and the index-paired activeAppIds and activeGroupIds tables.
 */
package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import com.duowan.mobile.media.AudioFilePlayer;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.norletix.video.CameraEventListener;
import com.norletix.video.StreamConstants.AppRate;
import com.norletix.video.StreamConstants.AppRouteMap;
import com.norletix.video.StreamConstants.AppStatus;
import com.norletix.video.StreamConstants.BitrateRequest;
import com.norletix.video.StreamConstants.LowDelayModeInfo;
import com.norletix.video.StreamConstants.VideoLinkState;
import com.norletix.video.StreamConstants.CodeRateResult;
import com.norletix.video.StreamConstants.ExtraParams;
import com.norletix.video.StreamConstants.FloatHolder;
import com.norletix.video.StreamConstants.EventCode;
import com.norletix.video.StreamConstants.PairInfo;
import com.norletix.video.StreamConstants.Placeholder;
import com.norletix.video.StreamConstants.PublishEvent;
import com.norletix.video.StreamConstants.PublishInfo;
import com.norletix.video.StreamConstants.PublishState;
import com.norletix.video.StreamConstants.QualityInfo;
import com.norletix.video.StreamConstants.RateInfo;
import com.norletix.video.StreamConstants.ReasonEvent;
import com.norletix.video.StreamConstants.SessionMark;
import com.norletix.video.StreamConstants.SessionState;
import com.norletix.video.StreamConstants.SizeInfo;
import com.norletix.video.StreamConstants.StateDef;
import com.norletix.video.StreamConstants.StateHolder;
import com.norletix.video.StreamConstants.StatsReport;
import com.norletix.video.StreamConstants.StatusHolder;
import com.norletix.video.StreamConstants.StreamParam;
import com.norletix.video.StreamConstants.SubRate;
import com.norletix.video.StreamConstants.TimeEvent;
import com.norletix.video.StreamConstants.TypeInfo;
import com.norletix.video.StreamConstants.UidLevel;
import com.norletix.video.StreamConstants.UidState;
import com.norletix.video.StreamConstants.UserData;
import com.norletix.video.StreamConstants.UserMeta;
import com.norletix.video.StreamConstants.UserQuota;
import com.norletix.video.StreamConstants.UserQuotaLite;
import com.norletix.video.StreamConstants.UserRoute;
import com.norletix.video.StreamConstants.UserRouteLite;
import com.yy.hiidostatis.api.HiidoStatisApi;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.hardwareencoder.core.HardwareEncoderCore;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.AppConstants;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.im.ImVoicePlayCore;
import com.garvato.core.pcu.ITerminalChannelReportCore;
import com.garvato.core.pcu.VideoStatisticsData;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.VideoBroadcastPlayTimecost;
import com.garvato.core.statistic.VideoJoinChannelBroadcastTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.bratevik.outlet.SdkFacade;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.norletix.video.StreamConstants;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.utils.ClientNotifier;
import com.bratevik.outlet.MediaEngine;
import java.util.Set;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.BaseEventStatisticDataModel;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import java.util.Iterator;
import com.dodola.rocoo.Hack;
import com.duowan.mobile.Constant;
import com.duowan.mobile.media.SpeechMsgPlayer;
import com.duowan.mobile.media.SpeechMsgRecorder;
import com.duowan.mobile.media.VideoDecoderCenter;
import com.norletix.video.HwCodecConfig;
import com.norletix.video.MediaMsg;
import com.duowan.mobile.utils.NumberUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreFactory;
import com.garvato.core.media.bratevik.ProtoCallbacks.LegacyProtoListener;
import com.garvato.core.media.bratevik.ProtoCallbacks.ProtoFrameListener;
import com.garvato.core.media.bratevik.ProtoCallbacks.ProtoStateListener;
import android.graphics.Bitmap;
import android.os.Build;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mobile.hardwareencoder.core.EncoderConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.MediaInvoke.ChannelMetaData;
import com.yy.mediaframework.base.VideoEncoderType;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveTranscodingRsp;
import android.text.TextUtils;
import com.duowan.mobile.mediaproxy.CameraStatusListener;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.YYCamera;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.PhoneInfoUtil;
import com.garvato.core.channel.LastChosenGame;
import com.duowan.mobile.mediaproxy.H264SurfaceEncoder;
import com.yy.mobile.hardwareencoder.core.gles.GlUtil;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;

/**
 * Engine callbacks reach this class in two ways: as Messages through messageHandler, and as direct
 * CameraEventListener calls such as onPreviewCreated and onPreviewStartSuccess. The MediaControl
 * methods near the end are thin names over the core methods above them. handleHasVideo is the only
 * synchronized method.
 */
public class MediaCoreImpl extends AbstractBaseCore implements CameraEventListener , MediaControl {

    public final static String TAG = "MediaCore";
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_OFF = 0;
    private static final long PENDING_STOP_DELAY = 3000; //3s

    /**
     * Preference keys for the hardware-encoder settings. initHardwareEncoderLive, the encoder
     * setters and getters, and initStatParams write the same keys as string literals, so renaming
     * a key here must be matched in each of those places.
     */
    public static final String prefEnableHardwareEncoderLive = "pref_enable_hardware_encoder_live";
    private static final String prefEnableHardwareEncoderLiveBeautyFilter = "pref_enable_hardware_encoder_live_beauty_filter";
    private static final String prefIsHardwareEncoderAvailable = "pref_is_hardware_encoder_available";

    /**
     * App id used for publishing, recording, peer params and the dynamic-bitrate filter. It starts
     * at 15013, the value setMobileLiveTestEnv also assigns for the product environment, and
     * becomes 22014 in the test environment.
     */
    private int appId = DEFAULT_ERROR_CODE;

    public static final int ERROR_CODE_PUBLISH = 15012004;

    public static final int DEFAULT_ERROR_CODE = 15013;

    public static final int ERROR_CODE_SUBSCRIBE = 22014;

    /**
     * Parsed transcode layout cached by loadTranscodeInfo. It is filled once regardless of level
     * or orientation. changeVideoQuality and createLiveConfig therefore set it to null before the
     * layout changes, and destroy drops it as well.
     */
    private MobileLiveTranscodingInfo transcodeInfo;
    private AudioFilePlayer audioFilePlayer;
    private int extraState;
    private boolean extraFlag;
    /**
     * 1 when video is present, otherwise 0; hasVideo() compares it with 1. handleHasVideo sets it
     * from the has-video map, while stream arrive, start and stop set it from the size of
     * streamList, so whichever ran last decides.
     */
    private int hasStreams;
    private boolean stateFlag;
    private WeakReference<VideoPreview> videoPreviewRef;
    /**
     * The one has-video notifier waiting on mainHandler. scheduleStop removes it before posting a
     * replacement, so of several has-video events within 1400 ms only the last one reaches
     * clients.
     */
    private HasVideoNotifier pendingStopTask;
    /**
     * Time in milliseconds at which startLiveWithRetry last started capture or encoded live.
     * getLiveStartTime and getStreamStartTime return it.
     */
    private long lastNotifyTime = 0;
    /**
     * Returned by isMediaReady and written by setDebugMode; resetMediaState sets it back to true.
     */
    private boolean enableAutoSwitch = true;
    /**
     * Returned by getPlaybackRate and written by setPlaybackRate; resetMediaState sets it back to
     * 1.0.
     */
    private float micGain = 1.0f;
    /**
     * Set from engine message 127, where mode 1 means true. While true, raw code-rate messages 106
     * and 107 are dropped and code rates come from broadcast-group data instead. Per-channel
     * metadata reaches the engine only while it is true. destroy resets it to true.
     */
    private boolean isNewBroadCastGroup = true;
    /**
     * Set once a code rate picked through switchCodeRate is accepted in broadcast-group mode.
     * needAutoChangeChannel then returns false while channelManager still has a current broadcast,
     * so a later stream config does not override the choice. destroy clears it.
     */
    private boolean hasPendingCodeChange = false;

    /**
     * Main-thread handler for delayed work: has-video notices, the auto-stop notice, start-live
     * retries, the quality restart and sound-effect end handling. destroy and setSoftwareDecode
     * remove every callback on it at once.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * True once onMediaSdkReady reports state 0. startLiveWithRetry waits on it before starting,
     * and destroy clears it.
     */
    private boolean isLiving = false;
    /**
     * True from onPreviewStartSuccess until the preview stops or fails to start. isPreviewStarted,
     * isStreaming, isMediaBusy and getLiveStatus all read it.
     */
    private boolean isPublishing = false;
    /**
     * The single broadcaster configuration. refreshLiveConfig and the getters return this same
     * object, so a caller holding it sees later rebuilds and orientation changes.
     */
    private LiveConfig liveConfig = new LiveConfig();
    /**
     * Encoder figures reported through setLiveVideoEncodeSize and setLiveVideoEncodeStat. Uplink
     * and statistic reports read bitrate and fps from here when isHardwareEncode() is true, and
     * from the engine's measured values otherwise.
     */
    private MediaVideoParams encodeParams = new MediaVideoParams();
    /**
     * Starts from the stored preference, so isHardwareEncoderAvailable has an answer before
     * initHardwareEncoderLive overwrites it. That probe runs through AsyncTaskExecutor 3000 ms
     * after construction.
     */
    private boolean hardwareEncoderAvailable = false;
    /**
     * Key whose value was 1 in the last code-rate map seen by parseCodeRateNotify, or -1 when
     * there was none. onVideoCodeRateChange treats a change to this rate as the portrait crop
     * rate, portrait orientation changes request it, and isMediaVideoCropAvailable needs it above
     * 0.
     */
    private int activeStreamIndex = -1;

    /**
     * Queue of sound-effect file paths. The head is the effect playing and is removed when it
     * ends; addSoundEffect refuses a fourth entry.
     */
    private ArrayList<String> pendingUserIds = new ArrayList<>();

    /**
     * True while a sound effect is playing, and returned by isSoundEffectPlaying.
     * playNextSoundEffect starts nothing while it is set; the end callback and stopSoundEffect
     * clear it.
     */
    private boolean isSwitching = false;

    /**
     * Integer half of the extra anchor data sent with setExtraAnchorBroadcastData; key 103 holds
     * the video quality level.
     */
    private Map<Integer, Integer> appIdToSubsidMap = new HashMap<>();

    /**
     * String half of the extra anchor data. updateExtraAnchorData fills keys 100 to 102 with the
     * app version, API level and encoder description.
     */
    private Map<Integer, String> codeRateNames = new HashMap<>();
    /**
     * Set through setHardwareDecodeEnabled. When restartLive finds it true, it skips one
     * preview-parameter change and clears the flag.
     */
    private boolean isDebugMode = false;

    /**
     * pts 调整值，
     */
    private int ptsAdjustVal = 0;

    /**
     * Dispatches engine events by msg.what. Each case casts msg.obj to the one type the engine
     * sends for that code, so a new case must use the matching type or the cast throws on the main
     * thread. Some cases check for null here; others leave that to the handler method.
     */
    private YYHandler messageHandler = new YYHandler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: {
                    PublishState info = (PublishState) msg.obj;
                    if (info != null) {
                        handleStreamInfo(new VideoStreamInfo(info));
                    }
                    break;
                }
                // Has-video notice. After handleHasVideo updates hasStreams, no video stops the
                // channel video stat and cancels the join and load timers. Video reports timed
                // stat 1 and moves timing from join-to-broadcast over to broadcast play.
                case 105: {
                    SubRate subRate = (SubRate) msg.obj;
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("VideoLiveBroadcastNotify", "");
                    if (subRate != null) {
                        handleHasVideo(subRate);
                        if (hasStreams != 1) {
                            StatTaskScheduler.getInstance().get(ChannelVideoStat.class).stop();
                            StatTaskScheduler.getInstance().get(VideoJoinChannelBroadcastTimecost.class).cancel();
                            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).cancel();
                        } else {
                            CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(),
                                    null, 1,
                                    CoreManager.getChannelController().getCurrentTopMicId(), 0L);
                            StatTaskScheduler.getInstance().get(VideoJoinChannelBroadcastTimecost.class).end();
                            StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).begin();
                        }
                    }
                    break;
                }
                case 109: {
                    onMediaNoVideoInfo((ReasonEvent) msg.obj);
                    break;
                }
                // Dropped while isNewBroadCastGroup is true, because in that mode
                // setNotifyCodeRateList builds code-rate lists and changes from the
                // broadcast-group list itself. The same holds for case 106 below.
                case 107: {
                    if (isNewBroadCastGroup) {
                        MLogger.warn(TAG, "onVideoCodeRateChange mIsNewBroadCastGroup:" + isNewBroadCastGroup + " ignore!");
                        return;
                    }
                    CodeRateResult rateResult = (CodeRateResult) msg.obj;
                    if (rateResult != null) {
                        onVideoCodeRateChange(rateResult);
                    }
                    break;
                }
                case 106: {
                    if (isNewBroadCastGroup) {
                        MLogger.warn(TAG, "onVideoCodeRateNotify mIsNewBroadCastGroup:" + isNewBroadCastGroup + " ignore!");
                        return;
                    }
                    AppRouteMap appRouteMap = (AppRouteMap) msg.obj;
                    if (appRouteMap != null) {
                        onVideoCodeRateNotify(appRouteMap);
                    }
                    break;
                }
                case 108: {
                    RateInfo fpsInfo = (RateInfo) msg.obj;
                    if (fpsInfo != null) {
                        handleFpsNotify(fpsInfo);
                    }
                    break;
                }
                // No null check here: handlePublishLowDelayMode reads channelType straight away.
                case 133: {
                    LowDelayModeInfo channelInfo = (LowDelayModeInfo) msg.obj;
                    handlePublishLowDelayMode(channelInfo);
                    break;
                }
                case 114: {
                    PairInfo info = (PairInfo) msg.obj;
                    if (info != null) {
                        onVideoUplinkLossRateNotify(info);
                    }
                    break;
                }
                case 123: {
                    UserRouteLite routeLite = (UserRouteLite) msg.obj;
                    handleVideoViewerStatInfo(routeLite);
                    break;
                }
                case 124: {
                    UserRoute userRoute = (UserRoute) msg.obj;
                    handleVideoPublisherStatInfo(userRoute);
                    break;
                }
                case 137: {
                    handlePtsAdjust((QualityInfo) msg.obj);
                    break;
                }
                case 128: {
                    StatsReport report = (StatsReport) msg.obj;
                    handleAudienceStreamConfig(report);
                    break;
                }
                case 130: {
                    UserQuotaLite info = (UserQuotaLite) msg.obj;
                    if (info != null) {
                        onVideoViewerLossNotifyInfo(info);
                    }
                    break;
                }
                case 131: {
                    UserQuota quota = (UserQuota) msg.obj;
                    handleVideoPublisherLossInfo(quota);
                    break;
                }
                case 115: {
                    UserData info = (UserData) msg.obj;
                    if (info != null) {
                        onAnchorBroadcastData(info);
                    }
                    break;
                }
                case 118: {
                    TypeInfo info = (TypeInfo) msg.obj;
                    handleVideoDecoderInfo(info);
                    break;
                }
                case 110: {
                    StreamParam info = (StreamParam) msg.obj;

                    if (info != null) {
                        onDecodeSlowNotify(info);
                    }
                    break;
                }
                case 113: {
                    StatusHolder info = (StatusHolder) msg.obj;
                    if (info != null) {
                        onVideoPublishStatus(info);
                    }
                    break;
                }
                case 116: {
                    PublishEvent event = (PublishEvent) msg.obj;
                    handleFlvHttpStatus(event);
                    break;
                }
                // onMediaSdkReady sets isLiving, which a pending startLiveWithRetry is polling
                // for.
                case 301: {
                    SessionMark sessionMark = (SessionMark) msg.obj;
                    if (sessionMark != null) {
                        MLogger.info(TAG, "RTMPLOG mediaSdkReady");
                        onMediaSdkReady(sessionMark);
                    }
                    break;
                }
                case 204: {
                    UidLevel uidLevel = (UidLevel) msg.obj;
                    if (uidLevel != null) {
                        onAudioVolumeInfo(uidLevel);
                    }
                    break;
                }
                case 201: {
                    StateDef state = (StateDef) msg.obj;
                    if (state != null) {
                        onAudioLinkInfoNotify(state);
                    }
                    break;
                }
                case 119: {
                    FloatHolder holder = (FloatHolder) msg.obj;
                    onEncodeSlowNotify(holder);
                    break;
                }
                case 127: {
                    AppRate appRate = (AppRate) msg.obj;
                    handleVideoBroadCastGroup(appRate);
                    break;
                }
                case 202: {
                    UidState uidState = (UidState) msg.obj;
                    if (uidState != null) {
                        onMediaAudioSpeakerInfo(uidState);
                    }
                    break;
                }
                // After the link handler has run, the state is also logged to join sampling as a
                // string.
                case 101: {
                    VideoLinkState channelState = (VideoLinkState) msg.obj;
                    if (channelState != null) {
                        onVideoLinkInfoNotify(channelState);
                        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("VideoLinkInfoNotify", "" + channelState.state);
                    }
                    break;
                }
                case 132: {
                    StreamConstants.Ack iFrameRequest = (StreamConstants.Ack) msg.obj;
                    handleRequestIFrame(iFrameRequest);
                    break;
                }
                case 304: {
                    PublishInfo info = (PublishInfo) msg.obj;
                    handleForwardStatus(info);
                    break;
                }
                case 303: {
                    AppStatus appStatus = (AppStatus) msg.obj;
                    handleRtmpPublishStatus(appStatus);
                    break;
                }
                case 305: {
                    ExtraParams params = (ExtraParams) msg.obj;
                    handleRtmpPublishInfo(params);
                    break;
                }
                case 203: {
                    StateHolder stateHolder = (StateHolder) msg.obj;
                    if (stateHolder != null) {
                        onMicStateInfo(stateHolder);
                    }
                    break;
                }
                case 125: {
                    SizeInfo sizeInfo = (SizeInfo) msg.obj;
                    handleDecodingVideoSizeChanged(sizeInfo);
                    break;
                }

                case 126: {
                    TimeEvent timeEvent = (TimeEvent) msg.obj;
                    handleFirstFrameRender(timeEvent);
                    break;
                }
                case 122: {
                    BitrateRequest bitrateRequest = (BitrateRequest) msg.obj;
                    handleDynamicBitrate(bitrateRequest);
                    break;
                }
                // Audio play state: finishes IM voice playback when that core is present. The
                // object itself is only logged.
                case 206: {
                    Placeholder playAudioStateInfo = (Placeholder) msg.obj;
                    MLogger.verbose(TAG, "onPlayAudioStateNotify playAudioStateInfo = " + playAudioStateInfo);
                    if (CoreManager.getCore(ImVoicePlayCore.class) != null) {
                        CoreManager.getCore(ImVoicePlayCore.class).completePlayVoice();
                    }
                    break;
                }
                case 129: {
                    UserMeta channelMeta = (UserMeta) msg.obj;
                    handleVideoMetaData(channelMeta);
                    break;
                }
                case 205: {
                    SessionState aSessionState = (SessionState) msg.obj;
                    if (aSessionState != null) {
                        onChannelAudioStateNotify(aSessionState);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posted by onVideoStreamStop once streamList is empty. It checks for emptiness again when it
     * runs, so a stream arriving during the delay suppresses onVideoAutomaticallyStop.
     * videoStreamInfos is the same list object as streamList.
     */
    private Runnable autoStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoStreamInfos != null && videoStreamInfos.size() == 0) {
                MLogger.info(TAG, "notify onVideoAutomaticallyStop");
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaClient.class, "onVideoAutomaticallyStop");
            }
        }
    };

    /**
     * Three-entry id tables. The constructor and setMobileLiveTestEnv pick one app-id table and
     * one group-id table as activeAppIds and activeGroupIds. getMappedChannelId and
     * getBestBroadCastId treat entries at the same index in those two as the landscape and
     * portrait form of one channel.
     */
    private int[] primaryAppIds = {15013, 150131200, 150130800};
    private int[] subscribeAppIds = {22014, 22016, 22017};
    private int[] extendedAppIds = {22900, 22901, 22902};
    private int[] extendedAppIdsAlt = {22903, 22904, 22905};
    private List<Integer> appIdList = new ArrayList<>();
    private HiidoStatisApi hiidoStatisApi = null;
    private boolean hiidoStatisEnabled = false;
    private int[] activeExtendedAppIds;
    private int[] activePrimaryAppIds;
    /**
     * Subscribed views in subscription order. bindVideos pairs view i with streamList entry i, so
     * view 0 shows the first stream; subscribeVideo replaces the whole list.
     */
    private List<YYVideoView> videoViews;
    private List<VideoStreamInfo> videoStreamInfos;
    /**
     * Play state per stream id; a stream is bound to a view only when it has an entry here.
     * Arrival and startVideo add Video_Loading, and a stream start sets Video_Start. Stream stop,
     * stopVideo, autoStopVideo and the older code-rate switch remove entries.
     */
    private HashMap<Long, IYYVideoView.VideoState> videoStateMap;
    /**
     * Last has-video notice per app id. handleHasVideo scans it, and resetMediaState and destroy
     * clear it.
     */
    private Map<Integer, SubRate> hasVideoInfoMap;
    private SparseArray<YYVideoCodeRateInfo> codeRateInfoArray;
    /**
     * Whether video is wanted: Start_Video at construction and after destroy, Stop_Video or
     * Auto_Stop_Video after the stop calls. Arriving streams are opened only in Start_Video.
     */
    private MediaState mediaState;
    private MediaEngine mediaSdk;
    private MediaHelper mediaHelper;

    /**
     * The primary stream as chosen by getPrimaryStreamInfo, or null when there are no streams.
     */
    @Override
    public MediaStreamInfo getStreamState() {
        return getPrimaryStreamInfo();
    }

    /**
     * Rebuilds the config only when the stored bitrate level differs from the one it was last
     * built with.
     */
    @Override
    public LiveConfig getLiveConfig() {
        return refreshLiveConfig(false);
    }

    /**
     * A change of orientation rebuilds the config and resends metadata through setAutoBitrate. The
     * same orientation only refreshes the config, and only if the level changed.
     */
    @Override
    public VideoDisplayInfo getLiveConfigIfNeeded(boolean isLandscape) {
        return switchOrientation(isLandscape);
    }

    public MediaCoreImpl() {
        MLogger.info(TAG, "MediaCore init");
        activeExtendedAppIds = extendedAppIds;
        activePrimaryAppIds = primaryAppIds;
        // The same ids under the names the live config uses, until setMobileLiveTestEnv switches.
        activeAppIds = activePrimaryAppIds;
        activeGroupIds = activeExtendedAppIds;
        videoViews = new LinkedList<>();
        videoStreamInfos = new ArrayList<>();
        videoStateMap = new HashMap<>();
        hasVideoInfoMap = new HashMap<>();
        codeRateInfoArray = new SparseArray<>();
        // The stream list and code rates are kept under two names in this merged core: one list each.
        streamList = videoStreamInfos;
        codeRateInfos = codeRateInfoArray;
        channelManager = new BroadCastGroupManager();
        // Starts in Start_Video, so streams arriving before any startVideo call are opened
        // straight away.
        mediaState = MediaState.Start_Video;
        mediaSdk = SdkFacade.getInstance().getMediaEngine();
        mediaHelper = new DefaultMediaHelper();
        mediaSdk.setEventHandler(messageHandler);
        setMediaConfig(305, 15012004);
        MediaSettings.init(AppConstants.MEDIA_CONFIG);
        // Drops the stored mobile-data code rate. Landscape orientation changes on mobile data
        // then fall back to 800 until applyCodeRate or a WiFi change stores a new rate.
        CommonPref.instance().remove("pref_last_code_rate_traffic");
        CoreManager.addClient(this);
        // The uid is read on each call, so the encoder core follows later logins.
        HardwareEncoderCore.init(AppConstants.HARDWARE_ENCODER_CONFIG, new HardwareEncoderCore.UidProvider() {
            @Override
            public long getUid() {
                return CoreManager.getAuthCore().getUserId();
            }
        });
        hardwareEncoderAvailable = CommonPref.instance().getBoolean("pref_is_hardware_encoder_available", false);
        // The probe runs 3000 ms later through AsyncTaskExecutor; until then
        // hardwareEncoderAvailable holds the stored value.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initHardwareEncoderLive();
            }
        }, 3000L);
        HwCodecConfig.setMediaVideo(mediaSdk);
        // Only debuggable builds pick the environment here; other builds keep the product tables
        // set above.
        if (BasicConfig.getInstance().isDebuggable()) {
            setMobileLiveTestEnv(BaseEnv.getInstance().getSvcSetting() != BaseEnv.SvcSetting.Product);
        }
        // All keys are sent in one setMediaConfigs batch. Key 333 takes its value from
        // MediaConfigUtils, and MediaConfigUtils.queryMediaConfig() runs only after this batch.
        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(320, 1);
        configs.put(208, 1);
        configs.put(201, 2000);
        configs.put(108, 1000);
        configs.put(333, MediaConfigUtils.getFastPlayHighQualityMode());
        configs.put(342, 1);
        setMediaConfigs(configs);
        MediaConfigUtils.queryMediaConfig();
        EncoderResolutionConfig.queryResolutionConfig();
        MediaSettings.setEnable(false);
        // setHardwareDecode writes key 302, which isHardwareDecode and onVideoStreamStop read back
        // from the engine.
        setHardwareDecode(MediaSettings.isHardwareDecodeEnabled());
        // Must run before any stream info is handled, because handleStreamInfo relies on
        // isH265DecoderEnabled.
        HwCodecConfig.applyConfigs();
        mediaSdk.enableGpuRender(false);
        setMediaConfig(308, 0);
    }

    @Override
    public int getPtsAdjustVal() {
        return ptsAdjustVal;
    }

    /**
     * Stores the publisher's pts adjustment for getPtsAdjustVal and forwards it to clients. A null
     * message is ignored.
     */
    public void handlePtsAdjust(QualityInfo info) {
        if (info != null) {
            MLogger.info(TAG, " onPublisherPtsAdjustVal:" + info.level);
            ptsAdjustVal = info.level;
            notifyClients(IMediaClient.class, "onPublisherPtsAdjustVal", info.level);
        }
    }

    /**
     * Records the notice when its app id is supported, or when no supported-id list is known. It
     * then sets hasStreams to 1 if any recorded app id reports level 1 for the same subsid.
     * Example with no list known: the map holds {15013: level 1, subsid 5}; a notice for 150131200
     * with level 0 and subsid 5 still yields hasStreams 1 and reports app id 15013. HashMap order
     * decides which app id is reported when several have video.
     */
    private synchronized void handleHasVideo(SubRate subRate) {
        List<Integer> supportAppIds = ChannelAppIds.getInstance().getLastAppIds();
        MLogger.info(TAG, "[MediaCore Response] => [onHasVideo] info.appid " + subRate.appid + " subsid  = " + subRate.subsid
                + " hasVideo = " + subRate.level + " supportAppIds= " + supportAppIds);
        int lastHasVideoAppid = subRate.appid;
        // Reset first, so an unsupported app id or a notice with no match leaves hasStreams at 0,
        // whatever it was before.
        hasStreams = 0;
        if (EmptyUtils.empty(supportAppIds) || supportAppIds.contains(subRate.appid)) {
            this.hasVideoInfoMap.put(subRate.appid, subRate);
            for (Map.Entry<Integer, SubRate> value : hasVideoInfoMap.entrySet()) {
                SubRate tmpInfo = value.getValue();
                if (tmpInfo != null) {
                    if (tmpInfo.level == 1 && tmpInfo.subsid == subRate.subsid) {
                        hasStreams = 1;
                        lastHasVideoAppid = tmpInfo.appid;
                        break;
                    }
                }
            }
        } else {
            MLogger.info(TAG, "[MediaCore Response] => [onHasVideo] supportAppIds is not appid = " + subRate.appid);
        }

        MLogger.info(TAG, "[MediaCore Response] => [onHasVideo] appid " + lastHasVideoAppid + " subsid  = " + subRate.subsid
                + " mHasVideo = " + hasStreams);
        // hasVideo() reads the hasStreams value computed just above.
        scheduleStop(lastHasVideoAppid, subRate.subsid, hasVideo());
    }

    // Replaces any pending has-video notification with a new one posted after a short delay.
    private void scheduleStop(int appId, long subsid, boolean hasVideo) {

        if (pendingStopTask != null) {
            mainHandler.removeCallbacks(pendingStopTask);
            pendingStopTask = null;
        }

        pendingStopTask = new HasVideoNotifier(appId, subsid, hasVideo);
        // The delay is 1400 ms. HasVideoNotifier reads hasVideo() again when it runs, so clients
        // see any change made within the delay.
        mainHandler.postDelayed(pendingStopTask, 1400);
    }

    /**
     * Bitrate is divided by 1000 and kept to two decimals; for example 1234567 becomes "1234.57".
     * With one stream the value always goes to rate. With several, the stream with the matching id
     * writes rate for streamFlag 0 and rate2 for streamFlag 1.
     */
    private void handleFpsNotify(RateInfo fpsInfo) {
        MLogger.debug(TAG, "onFpsNotify fpsInfo=" + fpsInfo);
        if (videoStreamInfos != null) {
            if (videoStreamInfos.size() == 1) {
                CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData().rate = String.format("%.2f",
                        Float.valueOf(fpsInfo.bitRate / 1000.0F));
            } else if (videoStreamInfos.size() > 1) {
                for (VideoStreamInfo streamInfo : videoStreamInfos) {
                    if (streamInfo != null && streamInfo.streamId == fpsInfo.streamId) {
                        VideoStatisticsData statisticsData = CoreManager.getCore(ITerminalChannelReportCore.class)
                                .getVideoStatisticsData();
                        if (streamInfo.streamFlag == 0) {
                            statisticsData.rate = String.format("%.2f", Float.valueOf(fpsInfo.bitRate / 1000.0F));
                            continue;
                        }
                        if (streamInfo.streamFlag == 1) {
                            statisticsData.rate2 = String.format("%.2f", Float.valueOf(fpsInfo.bitRate / 1000.0F));
                        }
                    }
                }
            }
        }
    }

    /**
     * Three outcomes. Streams of unsupported app ids are only logged. H.265 streams (encode type 2
     * in metaDatas) are dropped while the H.265 decoder is off, and closed if the engine
     * auto-subscribed them. All other streams are dispatched by state: 1 arrive, 2 start, 3 stop.
     */
    private void handleStreamInfo(VideoStreamInfo streamInfo) {
        MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] appId = " + toAppId(streamInfo.userGroupId)
                + " streamInfo.streamFlag " + streamInfo.streamFlag + " streamInfo.state = " + streamInfo.state + " streamId = "
                + streamInfo.streamId + ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId
                + " streamInfo.isConneectorLive =  " + streamInfo.isConneectorLive + " streamInfo.isTransChannelLianMai =  "
                + streamInfo.isConnectorLive);
        if (!shouldHandleStream((PublishState) streamInfo)) {
            onFilteredVideoStream(streamInfo);
        } else if (streamInfo.metaDatas.containsKey((byte) EventCode.ENCODE_TYPE)
                && streamInfo.metaDatas.get(Byte.valueOf((byte) EventCode.ENCODE_TYPE)).intValue() == 2
                && !HwCodecConfig.isH265DecoderEnabled()) {
            MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] drop for not support h265");
            if (streamInfo.autoSubscribe == 1) {
                mediaSdk.closeVideoStream(streamInfo.userGroupId, streamInfo.streamId);
                CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
                MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] h265 autoSubscribe, stopVideo");
            }
        } else {
            // Copies the extra-info metadata onto the stream before it is stored, so arrive and
            // start listeners see it.
            if (streamInfo.metaDatas.containsKey((byte) EventCode.STREAM_EXTRA_INFO)) {
                streamInfo.streamExtraInfo = streamInfo.metaDatas.get((byte) EventCode.STREAM_EXTRA_INFO).intValue();
            }
            switch (streamInfo.state) {
                case 1:
                    ChannelTimeStatistics.getInstance().endPhase();
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class)
                            .addEvent("VideoStreamInfoNotifyArrive");
                    onVideoStreamArrive(streamInfo);
                    break;
                case 2:
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class)
                            .addEvent("VideoStreamInfoNotifyStart");
                    onVideoStreamStart(streamInfo);
                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(),
                            null, 2, CoreManager.getChannelController().getCurrentTopMicId(), streamInfo.streamId);
                    break;
                case 3:
                    onVideoStreamStop(streamInfo);
                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(),
                            null, 3, CoreManager.getChannelController().getCurrentTopMicId(), streamInfo.streamId);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * A stream is handled when its app id is one the channel supports, or when no list of
     * supported app ids is known (the same rule as handleHasVideo).
     */
    private boolean shouldHandleStream(PublishState stream) {
        List<Integer> supportAppIds = ChannelAppIds.getInstance().getLastAppIds();
        return EmptyUtils.empty(supportAppIds) || supportAppIds.contains(toAppId(stream.userGroupId));
    }

    /** A stream of an app id the channel doesn't support is only logged. */
    private void onFilteredVideoStream(VideoStreamInfo streamInfo) {
        MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] drop unsupported appId = "
                + toAppId(streamInfo.userGroupId) + " streamId = " + streamInfo.streamId);
    }

    /** 持有的当前正在视频的流列表.*/
    private List<VideoStreamInfo> streamList;
    /** 视频码率信息缓存, key 为 appId. **/
    private SparseArray<YYVideoCodeRateInfo> codeRateInfos;
    /**
     * Holds the current broadcast-group info: app id, broadcast id, lines and per-orientation
     * code-rate lists. Link notices and stream configs update it, and code-rate and orientation
     * decisions read it.
     */
    private IBroadCastGroupManager channelManager;

    /** 视频流到达回调 (onVideoStreamArrive). */
    private void onVideoStreamArrive(VideoStreamInfo streamInfo) {

        // Duplicates by stream id are ignored. A new stream gets Video_Loading unless it already
        // has a state. It is then inserted at the position that pairs it with the right view,
        // before clients are told and views are rebound.
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamArrive] mediaState = " + mediaState +
                        " streamInfo = " + streamInfo
        );

        long userGroupId = streamInfo.userGroupId;
        long streamId = streamInfo.streamId;
        if (isStreamExist(streamId)) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive] [isStreamExist] streamId = " + streamId +
                            " is exist"
            );
            return;
        }


        if (!videoStateMap.containsKey(streamId)) {
            videoStateMap.put(streamId, IYYVideoView.VideoState.Video_Loading);
        }

        // In connector mode (a connector stream is playing, or this is a connector stream with
        // flag 1), a flag-1 stream goes ahead of a lone flag-0 stream. Otherwise a flag-0 stream
        // goes ahead of a lone flag-1 stream. Example: the list holds [A flag 0] and connector B
        // with flag 1 arrives, so the list becomes [B, A] and view 0 shows B.
        if (isPlaying() || (streamInfo.isConneectorLive == 1 && streamInfo.streamFlag == 1)) {//如果是正在直播或者这个主播是有连麦主播
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive] streamInfo.getIsConneectorLive() = " + streamInfo
                    .isConneectorLive
            );

            if (streamList.size() == 1 && streamList.get(0).streamFlag == 0 && streamInfo.streamFlag == 1) {
                streamList.add(0, streamInfo);
                VideoStatisticsData reporterData = CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                reporterData.second = "1";
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] [streamInfo is this second] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            } else {
                // For appended streams, the first stream's size goes to resolution with second
                // "0"; any later stream's size goes to resolution2 with second "1".
                streamList.add(streamInfo);
                VideoStatisticsData reporterData = CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                if (streamList.size() > 1) {
                    reporterData.resolution2 = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "1";
                } else {
                    reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "0";
                }


                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            }

        } else {
            if (streamList.size() == 1 && streamList.get(0).streamFlag == 1 && streamInfo.streamFlag == 0) {
                streamList.add(0, streamInfo);
                VideoStatisticsData reporterData = CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                reporterData.second = "1";
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] [streamInfo is this second] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            } else {
                streamList.add(streamInfo);
                VideoStatisticsData reporterData = CoreManager.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                if (streamList.size() > 1) {
                    reporterData.resolution2 = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "1";
                } else {
                    reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "0";
                }


                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            }
        }

        // hasStreams follows the list size, so after an arrival it is 1.
        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }

        // Clients hear of the arrival before bindVideos attaches views, and the list they receive
        // is the live streamList.
        CoreManager.notifyClients(IMediaClient.class, "onMediaVideoArrive", streamInfo, streamList);
        bindVideos();

        // Streams are opened only while video is wanted. Otherwise a stream the engine
        // auto-subscribed is closed, so nothing plays while video is stopped.
        if (mediaState == MediaState.Start_Video) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive startVideo] streamInfo streamId = " + streamInfo.streamId +
                            ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId +
                            " streamFlag = " + streamInfo.streamFlag + " streamInfo.audoSubscribe = " + streamInfo.autoSubscribe
            );
            mediaSdk.openVideoStream(userGroupId, streamId);
            CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        } else if (streamInfo.autoSubscribe == 1) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive stopVideo] mediaState:" + mediaState + ", autoSubscribe:" + streamInfo.autoSubscribe + " streamInfo streamId: " + streamInfo.streamId
            );
            mediaSdk.closeVideoStream(userGroupId, streamId);
            CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        }
    }

    /** streamId 是否已经在流列表里面存在. */
    private boolean isStreamExist(long streamId) {
        // Matches on stream id alone and ignores userGroupId.
        boolean isExist = false;
        for (StreamConstants.PublishState publishState : streamList) {
            if (publishState.streamId == streamId) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 视频流开始传输.
     *
     * @param streamInfo the streamInfo
     */
    private void onVideoStreamStart(VideoStreamInfo streamInfo) {
        // Ignored unless video is wanted. Marks the stream started and copies the callback data
        // into the list entry with the same stream id and userGroupId. A start for a stream never
        // reported as arrived adds nothing to streamList.
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamStart] mediaState = " + mediaState + " streams.size= " + (streamList == null ? "" : streamList.size()) + " streamInfo streamId = " + streamInfo.streamId +
                        ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId + " streamFlag = " + streamInfo.streamFlag
        );

        if (mediaState != MediaState.Start_Video) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                "[onVideoStreamStart] is return  mediaState = " + mediaState);
            return;
        }

        videoStateMap.put(streamInfo.streamId, IYYVideoView.VideoState.Video_Start);


        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }
        // Every entry with the same stream id and userGroupId is updated, not just the first.
        for (VideoStreamInfo streamInfoTemp : streamList) {
            if (streamInfoTemp == null) {
                continue;
            }

            if (streamInfoTemp.streamId == streamInfo.streamId
                && streamInfoTemp.userGroupId == streamInfo.userGroupId) {
                streamInfoTemp.setStreamCallback(streamInfo);
            }

        }
        // A start ends the channel video stat with success, after clients and views have been
        // updated.
        CoreManager.notifyClients(IMediaClient.class, "onMediaVideoStart", streamInfo, streamList);
        bindVideos();

        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        // 统计上报.
        StatTaskScheduler.getInstance().get(ChannelVideoStat.class).finish(true, 0);
    }

    /**
     * 视频流结束传输.
     *
     * @param streamInfo the streamInfo
     */
    private void onVideoStreamStop(VideoStreamInfo streamInfo) {
        // A stop with no matching list entry is ignored. Otherwise the entry is updated, clients
        // are told, its state and entry are removed and views are rebound. If it was the front
        // stream and hardware decoding is on, every view is linked again.
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamStop] streams.size = " + (streamList != null ? streamList.size() : "null") + " streamInfo streamId = " + streamInfo.streamId +
                        ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId + " streamFlag = " + streamInfo.streamFlag
        );
        // 收到了视频停止的回调,但是流列表没有对应的Stream,需要过滤下
        if (!isStreamExist(streamInfo.streamId)) {
            MLogger.info("MediaCore", "[onVideoStreamStop] streamList not contain " + streamInfo.streamId);
            return;
        }

        for (VideoStreamInfo streamInfoTemp : streamList) {
            if (streamInfoTemp == null) {
                continue;
            }
            if (streamInfoTemp.streamId == streamInfo.streamId
                && streamInfoTemp.userGroupId == streamInfo.userGroupId) {
                streamInfoTemp.setStreamCallback(streamInfo);
            }

        }
        CoreManager.notifyClients(IMediaClient.class, "onMediaVideoStop", streamInfo);
        videoStateMap.remove(streamInfo.streamId);
        // Must be computed before removeStreamById, which shifts the list.
        boolean puttingStream = streamList.size() > 0 && streamList.get(0).streamId == streamInfo.streamId;
        removeStreamById(streamInfo.streamId);
        bindVideos();

        // Key 302 is the hardware-decode setting written by setHardwareDecode.
        if (puttingStream &&
            mediaSdk.getConfig(302) == 1) {
            checkStreamLinkState();
        }

        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");

        MLogger.info("MediaCore", "[onVideoStreamStop] streamList  " + streamList.size());
        // With no streams left, the auto-stop notice is rescheduled: 3000 ms when video crop is
        // available, 1500 ms otherwise. Any pending earlier post is removed first.
        if (streamList != null && 0 == streamList.size()) {
            mainHandler.removeCallbacks(autoStopRunnable);
            mainHandler.postDelayed(autoStopRunnable,
                isMediaVideoCropAvailable() ? 3 * 1000 : 1500);
        }
    }

    /** 根据ID删除流信息. */
    private void removeStreamById(long streamId) {
        // Removes only the first entry with the id.
        for (int in = 0; in < streamList.size(); in++) {
            if (streamList.get(in).streamId == streamId) {
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                    "[removeSteamById]  remove steam by id : " + streamId);

                streamList.remove(in);
                break;
            }
        }
    }

    /**
     * <p>声音大小回调.
     */
    private void onAudioVolumeInfo(StreamConstants.UidLevel uidLevel) {
        notifyClients(IMediaClient.class, "onAudioVolumeInfoNotity", uidLevel);
    }

    /**
     * <p>麦状态信息回调
     */
    private void onMicStateInfo(StreamConstants.StateHolder af) {
        notifyClients(IMediaClient.class, "onMicStateInfoNotify", af);
    }

    /**
     * <p>说话人信息回调
     */
    private void onMediaAudioSpeakerInfo(StreamConstants.UidState uidState) {
        notifyClients(IMediaClient.class, "onMediaAudioSpeakerInfoNotity", uidState);
    }

    /**
     * <p>视频连接信息改变
     */
    private void onVideoLinkInfoNotify(StreamConstants.VideoLinkState videoLinkState) {

        // State 2 reports a disconnect, 1 connected, 0 connecting. For 1 and 0 the broadcast-group
        // info is updated first, so clients reading it see the new group. Other states are only
        // logged.
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoLinkInfoNotify] state:" + videoLinkState.state + " appId = " + videoLinkState.appId +
                        ", channelId:" + videoLinkState.channelId + ", server = " + NetworkUtils.getIpString(videoLinkState.mode) + ":" + (int) videoLinkState.channel
        );

        switch (videoLinkState.state) {
            case 2:
                onCameraError(videoLinkState.appId);
                break;

            case 1:
                // 先更新频道信息
                onBroadCastGroupChange(videoLinkState);
                onCameraChanged(videoLinkState.appId);
                break;

            case 0:
                // 先更新频道信息
                onBroadCastGroupChange(videoLinkState);
                onVideoLinkConnecting(videoLinkState.appId);
                break;

            default:
                break;
        }

    }

    /**
     * 更新频道信息.
     *
     * @param videoLinkState the videoLinkState
     */
    private void onBroadCastGroupChange(StreamConstants.VideoLinkState videoLinkState) {
        // Only in broadcast-group mode. The link notice updates the group info, then
        // setNotifyCodeRateList rebuilds the code-rate list and current rate from it.
        if (isNewBroadCastGroup) {
            MLogger.info("MediaCore", "onBroadCastGroupChange appId = " + videoLinkState.appId + ", channelId:" + videoLinkState.channelId +
                            ", state:" + videoLinkState.state + ", server = " + NetworkUtils.getIpString(videoLinkState.mode) + ":" + (int) videoLinkState.channel
            );
            // 更新频道信息
            channelManager.updateChannelInfo(videoLinkState);
            setNotifyCodeRateList(videoLinkState.appId);
        }
    }

    /**
     * <p>音频连接信息改变
     */
    private void onAudioLinkInfoNotify(StreamConstants.StateDef mediaLinkInfo) {
        // Only logged; the switch handles no state.
        MLogger.info("MediaCore", "[MediaCore Response] => [onAudioLinkInfoNotity]" +
                " mediaLinkInfo.state = " + mediaLinkInfo.state + ", server = " + NetworkUtils.getIpString(mediaLinkInfo.mode) + ":" + (int) mediaLinkInfo.channel);
        switch (mediaLinkInfo.state) {
            default:
                break;
        }

    }

    /**
     * <p>频道音视频状态回调
     */
    private void onChannelAudioStateNotify(StreamConstants.SessionState channelAudioStateInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => [onChannelAudioStateNotify] channelAudioStateInfo.state = " + channelAudioStateInfo.state);
        notifyClients(IMediaClient.class, "onChannelMediaAudioStateNotify", channelAudioStateInfo);
        // 统计上报.
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("AudioStateNotify",
            "" + channelAudioStateInfo.state);
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).checkEnd();
    }

    /**
     * <p>无视频通知
     */
    private void onMediaNoVideoInfo(StreamConstants.ReasonEvent noVideoInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => [onMediaNoVideoInfo] noVideoInfo.reason = " + noVideoInfo.reason);
        notifyClients(IMediaClient.class, "onChannelMediaNoVideoInfo", noVideoInfo);
    }

    /**
     * <p>视频码率信息更新
     */
    private void onVideoCodeRateNotify(StreamConstants.AppRouteMap videoCodeRateNotify) {
        // Splits the map into code rates and the crop index, then stores and sends the list.
        notifyVideoCodeRateList(videoCodeRateNotify.appid, parseCodeRateNotify(videoCodeRateNotify.map));
    }

    /**
     * <p>视频码率信息更新通知
     *
     * @param appId
     * @param result
     */
    private void notifyVideoCodeRateList(int appId, List<Integer> result) {
        // A null or empty list is ignored and the cached list is kept. Otherwise the entry for the
        // app id is created if needed, and its list is replaced with a copy of result.
        MLogger.info("MediaCore", "onVideoCodeRateNotify appid:" + appId + ", codeRateList:" + result);

        if (result == null || result.size() <= 0) {
            // 结果为空时不作任何处理
            return;
        }


        YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
        if (codeRateInfo == null) {
            codeRateInfo = new YYVideoCodeRateInfo();
            codeRateInfo.appId = appId;
            codeRateInfos.put(appId, codeRateInfo);
        }

        codeRateInfo.codeRateList = new ArrayList<Integer>();
        codeRateInfo.codeRateList.addAll(result);
        notifyClients(IMediaClient.class, "onVideoCodeRateNotify", codeRateInfo);
        MLogger.info("MediaCore", "onVideoCodeRateNotify codeRateInfo:" + codeRateInfo);
    }

    private List<Integer> parseCodeRateNotify(Map<Integer, Integer> map) {
        // A value of 1 marks the crop index; other non-negative keys are code rates. Example:
        // {1200:0, 800:0, 3:1} gives [1200, 800] in HashMap order and sets activeStreamIndex to 3.
        // With no key at 1 the index becomes -1. A null or empty map returns null and leaves the
        // index unchanged.
        MLogger.info("MediaCore", "parseVideoCodeRateNotify " + map);
        List<Integer> result = null;
        if (map != null && map.size() != 0) {
            result = new ArrayList<Integer>();
            Set<Integer> keySet = map.keySet();
            activeStreamIndex = -1;
            for (Integer val : keySet) {
                // When several keys have value 1, the last one iterated is kept.
                if (map.get(val) == 1) {
                    activeStreamIndex = val.intValue();
                } else if (val >= 0) {
                    result.add(val);
                }
            }
        }
        return result;
    }

    /**
     * <p>视频码率更改通知
     */
    private void onVideoCodeRateChange(StreamConstants.CodeRateResult videoCodeRateChange) {
        // A successful change to the crop index is sent as onVideoCropCodeRateChange and leaves
        // the cache alone. Otherwise the cached entry, created if needed, is updated and sent. On
        // success it records the new rate; on failure it resets changingCodeRate to the current
        // rate.
        if (videoCodeRateChange != null) {
            MLogger.info("MediaCore", "onVideoCodeRateChange result:" + videoCodeRateChange.result + ", appid:" +
                videoCodeRateChange.appid + ", codeRate:" + videoCodeRateChange.codeRate);

            // Both sides can be -1. setNotifyCodeRateList passes -1 when no current broadcast is
            // in the list, and activeStreamIndex is -1 when no crop index is known, so that pair
            // takes this branch.
            if (videoCodeRateChange.codeRate == activeStreamIndex &&
                videoCodeRateChange.result == 1) {

                MLogger.info("MediaCore", "onVideoCodeRateChange portrait video crop code rate");
                YYVideoCodeRateInfo codeRateInfo = new YYVideoCodeRateInfo();
                codeRateInfo.appId = videoCodeRateChange.appid;
                codeRateInfo.codeRate = videoCodeRateChange.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeSuccess;
                notifyClients(IMediaClient.class, "onVideoCropCodeRateChange", codeRateInfo);
                return;
            }

            YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(videoCodeRateChange.appid);
            if (codeRateInfo == null) {
                codeRateInfo = new YYVideoCodeRateInfo();
                codeRateInfo.appId = videoCodeRateChange.appid;
                codeRateInfos.put(codeRateInfo.appId, codeRateInfo);
            }
            if (videoCodeRateChange.result == 1) {// 切换成功
                codeRateInfo.codeRate = videoCodeRateChange.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeSuccess;
            } else {// 切换失败
                codeRateInfo.changingCodeRate = codeRateInfo.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeFail;
            }
            notifyClients(IMediaClient.class, "onVideoCodeRateChange", codeRateInfo);
            MLogger.info("MediaCore", "onVideoCodeRateChange codeRateInfo:" + codeRateInfo);
        }
    }

    /**
     * <p>解码变慢提醒
     *
     * @param streamParam
     */
    private void onDecodeSlowNotify(StreamConstants.StreamParam streamParam) {
        // Logs only when the frame rate is above the decode rate (codec) while in a channel;
        // nothing is sent to clients.
        if (streamParam.frameRate > streamParam.codec && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {

            MLogger.info("MediaCore",
                "onDecodeSlowNotify streamId:" + streamParam.streamId
                    + ", bitRate:" + streamParam.bitRate
                    + ", frameRate:" + streamParam.frameRate
                    + ", decodeRate:" + streamParam.codec
                    + ", width:" + streamParam.width
                    + ", height:" + streamParam.height
            );
        }
    }

    /**
     * <p>画面丢帧通知
     *
     * @param videoInfo
     */
    private void onVideoFrameLossNotify(StreamConstants.VideoPlayCounters videoInfo) {
        // Runs only while video is wanted and present and the user is in a channel.
        if (mediaState != MediaState.Start_Video) {
            return;
        }
        if (!hasVideo() || CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel) {
            return;
        }

        // The threshold is 40% of the frames expected in the window. Example: 5000 ms at 20 fps
        // expects 100 frames, so min is 40. A played count (width) of 30 reports false, and 45
        // reports true.
        double min = videoInfo.duration * videoInfo.frameRate / 1000 * 0.4;
        if (videoInfo.width < min) {
            MLogger.info("MediaCore", "onVideoFrameLossNotify "
                + "slow!"
                + " min:" + min
                + ", streamId:" + videoInfo.streamId
                + ", duration:" + videoInfo.duration
                + ", frameRate:" + videoInfo.frameRate
                + ", playCnt:" + videoInfo.width         // 播放帧
                + ", netLossCnt:" + videoInfo.height     // 网络丢帧
                + ", discardCnt:" + videoInfo.codec         // 丢弃帧
            );
            notifyClients(IMediaClient.class, "onVideoFrameLossNotify", videoInfo, false);
        } else {
            notifyClients(IMediaClient.class, "onVideoFrameLossNotify", videoInfo, true);
        }
    }

    /**
     * Forwards the anchor's uplink data, and separately the value under key 103 when it is
     * present.
     */
    private void onAnchorBroadcastData(StreamConstants.UserData userData) {
        // 主播上行直播品质回调
        notifyClients(IMediaClient.class, "onAnchorBroadcastData", userData);

        if (userData != null && null != userData.intDatas &&
            userData.intDatas.containsKey(103)) {

            notifyClients(IMediaClient.class, "onAnchorBroadcastLiveQualityNotify", userData.intDatas.get(103));
        }
    }

    /**
     * <p>上行视频丢包率
     *
     * @param uplinkLossRate
     */
    private void onVideoUplinkLossRateNotify(StreamConstants.PairInfo uplinkLossRate) {
        int bitRate;
        int frameRate;
        // With hardware encoding, the report uses the figures the encoder last stored in
        // encodeParams; otherwise it uses the engine's measured bitrate and fps. Clients get loss
        // rate, rtt and fps, then reportStatistic may send a statistic.
        boolean isHardwareEncode = isHardwareEncode();
        bitRate = isHardwareEncode ? encodeParams.videoBitRate :
            mediaSdk.getActuallyBitrate();
        frameRate = isHardwareEncode ? encodeParams.videoFrameRate :
            mediaSdk.getActuallyFps();

        MLogger.info("MediaCore", "onVideoUplinkLossRateNotify lossRate:" + uplinkLossRate.primary + ", rtt:" + uplinkLossRate.secondary +
                        ", actuallyBitrate:" + bitRate + ", actuallyFps:" + frameRate
        );

        notifyClients(IMediaClient.class, "onVideoQualityNotify", uplinkLossRate.primary,
            uplinkLossRate.secondary, frameRate);
        reportStatistic(uplinkLossRate.primary, uplinkLossRate.secondary);
    }

    /**
     * sdkReady回调返回
     * @param sessionMark
     */
    private void onMediaSdkReady(StreamConstants.SessionMark sessionMark) {
        MLogger.info("MediaCore", "onMediaSdkReady state:" + sessionMark.state + ", sid:" + sessionMark.sid + ", subSid:" + sessionMark.subSid);
        // State 0 sets isLiving; any other state clears it, so a later startLive waits again.
        isLiving = sessionMark.state == 0;
        CoreManager.getCore(ClientNotifier.class)
            .notifyClients(IMobileLiveClient.class, "onMobileMediaSdkReadyInfo");
        notifyClients(IMediaClient.class, "onMediaSdkReady", sessionMark);
    }

    /**
     * 视频发送状态
     * @param statusHolder
     */
    private void onVideoPublishStatus(StreamConstants.StatusHolder statusHolder) {
        MLogger.info("MediaCore", "onVideoPublishStatus status:" + statusHolder.status);
        notifyClients(ILiveClient.class, "onVideoPublishStatus", statusHolder.status);
    }

    /**
     * <p>编码码率通知
     *
     * @param encodeRate
     */
    private void onEncodeSlowNotify(StreamConstants.FloatHolder encodeRate) {
        if (encodeRate != null) {
            MLogger.info("MediaCore", "onEncodeSlowNotify encodeRate:" + encodeRate.ratio);
        }
    }


    /**
     * A view is recreated when the decode type disagrees with its view type: type 1 needs
     * SFHardView or TXHardView, and type 0 needs any other type. The old view is unlinked and
     * removed from the engine first. The new one is configured and linked before the engine gets
     * it.
     */
    private void handleVideoDecoderInfo(StreamConstants.TypeInfo ti){
        if (ti != null) {
            MLogger.info("MediaCore","onVideoDecoderInfo streamId:" + ti.streamId + ", userGroupId:" + ti.userGroupId + ", type:" + ti.type);
            for (YYVideoView videoView : videoViews) {
                if (videoView != null && videoView.getStream() != null && videoView.getStream().getStreamId() == ti.streamId) {
                    if (videoView.getExistingView() != null) {
                        YSpVideoView view = videoView.getExistingView();
                        // type 1: hardware decoding, type 0: software decoding
                        boolean shouldRecreate = ti.type == 1 && (view.getViewType() != YSpVideoView.ViewType.SFHardView && view.getViewType() != YSpVideoView.ViewType.TXHardView)
                            || ti.type == 0 && (view.getViewType() == YSpVideoView.ViewType.SFHardView || view.getViewType() == YSpVideoView.ViewType.TXHardView);
                        MLogger.info("MediaCore","onVideoDecoderInfo shouldRecreate:" + shouldRecreate);
                        if (shouldRecreate) {
                            view.unLinkFromStream(ti.userGroupId, ti.streamId);
                            mediaSdk.removeSpVideoView(view);
                            view = videoView.clearAndCreateNewView(ti.type);
                            view.setVrStream(videoView.getStream() != null && videoView.getStream().getDroppedFrames() == 1);
                            if (videoView.getVideoScaleMode() != null) {
                                view.setScaleMode(videoView.getVideoScaleMode());
                            }
                            view.linkToStream(ti.userGroupId, ti.streamId);
                            mediaSdk.addSpVideoView(view);
                        }
                    }
                }
            }
        }
    }


    private void handleDynamicBitrate(StreamConstants.BitrateRequest bitrateRequest) {
        if (bitrateRequest != null) {
            MLogger.info("MediaCore","onDynamicBitrateNotify uid:" + bitrateRequest.uid + ", appId:" + bitrateRequest.appid + ", bitRate:" + bitrateRequest.bitrate);
            // Only the local user's stream on this core's app id counts. The bitrate goes out
            // multiplied by 1000, so 800 becomes 800000.
            if (bitrateRequest.appid == this.appId && bitrateRequest.uid == CoreManager.getAuthCore().getUserId()) {
                notifyClients(IMediaClient.class, "onDynamicBitrateNotify", bitrateRequest.bitrate * 1000);//Unit is bps
            }
        }
    }

    /**
     * Registers the stats with MediaRenderCallback before clients get them.
     */
    private void handleVideoViewerStatInfo(StreamConstants.UserRouteLite userRouteLite) {
        if (userRouteLite != null) {
            MLogger.info("MediaCore","onVideoViewerStatInfo uid:" + userRouteLite.uid + ", statMap:" + userRouteLite.values + ", streamMap:" + userRouteLite.dataMaps);
            CoreManager.getCore(MediaRenderCallback.class).registerAudioCallback(userRouteLite);
            notifyClients(IMediaClient.class, "onMediaVideoViewerStatInfo", userRouteLite);
        }
    }

    private void handleVideoPublisherStatInfo(StreamConstants.UserRoute userRoute) {
        if (userRoute != null) {
            MLogger.info("MediaCore","onVideoPublisherStatInfo uid:" + userRoute.uid + ", statMap:" + userRoute.values + ", streamMap:" + userRoute.dataMaps);
            CoreManager.getCore(MediaRenderCallback.class).registerVideoCallback(userRoute);
        }
    }


    /**
     * Forwarded only while watching video in a channel.
     */
    private void onVideoViewerLossNotifyInfo(StreamConstants.UserQuotaLite userQualityLite) {
        if ((mediaState == MediaState.Start_Video && hasVideo()) && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            MLogger.debug("MediaCore","onVideoViewerLossNotifyInfo "+ userQualityLite.values);
            notifyClients(IMediaClient.class, "onVideoViewerLossNotifyInfo", userQualityLite);
        }
    }



    private void handleVideoPublisherLossInfo(StreamConstants.UserQuota userQuota) {
        if(userQuota != null && userQuota.values != null) {
            MLogger.info("MediaCore","onVideoPublisherLossNotifyInfo uid:" + userQuota.uid + ", statMap:" + userQuota.values);
            // Only a FLAG_0 value of 1 is forwarded, and always with true.
            Integer value = userQuota.values.get(StreamConstants.FlagCode.FLAG_0);
            if (value != null) {
                int state = value.intValue();
                if (state == 1) {
                    notifyClients(IMediaClient.class, "onMobileLivePublishLossNotify", userQuota.uid, true);
                }
            }
        }
    }

    private void handleRequestIFrame(StreamConstants.Ack ack) {
        MLogger.info("MediaCore","onRequestIFrameInfo");
        notifyClients(IMediaClient.class, "onMobileLiveRequestIFrameInfo");
    }



    /**
     * Any non-zero channel type means low-delay mode.
     */
    private void handlePublishLowDelayMode(StreamConstants.LowDelayModeInfo lowDelayModeInfo) {
        MLogger.info("MediaCore","onPublishLowDelayMode: low delay mode:" + lowDelayModeInfo.channelType);
        notifyClients(IMediaClient.class, "onPublishLowDelayMode", lowDelayModeInfo.channelType != 0);
    }




    private void handleFlvHttpStatus(StreamConstants.PublishEvent publishEvent) {
        MLogger.info("MediaCore","onFlvHttpStatusNotify uid:" + publishEvent.uid + ", flvId:" + publishEvent.flvId + ", publishId:" + publishEvent.publishId + ", status:" + publishEvent.status);
        notifyClients(IMediaClient.class, "onFlvHttpStatusNotify", publishEvent.uid, publishEvent.status);
    }

    private void handleRtmpPublishStatus(StreamConstants.AppStatus appStatus) {
        MLogger.info("MediaCore"," onRtmpPublishStatusInfo appId:" + appStatus.appId + ", status:" + appStatus.status);
        notifyClients(IMediaClient.class, "onRtmpPublishStatusInfo", appStatus.appId, appStatus.status);
    }

    private void handleRtmpPublishInfo(StreamConstants.ExtraParams extraParams) {
        MLogger.info("MediaCore"," onRtmpPublishInfoInfo appId:" + (extraParams == null ? 0 : EmptyUtils.size(extraParams.extraParams)));
        if(extraParams != null && !EmptyUtils.empty(extraParams.extraParams)) {
            CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onMobileRtmpInfoFromRtmpServer", extraParams.extraParams);
        }
    }



    private void handleForwardStatus(StreamConstants.PublishInfo publishInfo) {
        MLogger.info("MediaCore","onNotifyForwardStatusInfo appId:" + publishInfo.appId + ", status:" + publishInfo.status);
    }

    private void handleDecodingVideoSizeChanged(StreamConstants.SizeInfo videoSizeInfo) {
        if(videoSizeInfo != null && this.streamList != null) {
            MLogger.info("MediaCore","onDecodingVideoSizeChanged videoSizeInfo.streamId=" + videoSizeInfo.streamId + " VideoSizeInfo.groupId = " + videoSizeInfo.userGroupId + " videoSizeInfo.width=" + videoSizeInfo.width + " videoSizeInfo.height=" + videoSizeInfo.height);

            // Each entry matching both stream id and userGroupId gets the decoded size, and
            // clients get one notice per match.
            for(int i = 0; i < this.streamList.size(); ++i) {
                VideoStreamInfo videoStreamInfo = this.streamList.get(i);
                if(videoStreamInfo != null && videoStreamInfo.streamId == videoSizeInfo.streamId && videoStreamInfo.userGroupId == videoSizeInfo.userGroupId) {
                    videoStreamInfo.width = videoSizeInfo.width;
                    videoStreamInfo.height = videoSizeInfo.height;
                    MLogger.info("MediaCore","onDecodingVideoSizeChanged streamList.size = " + this.streamList.size() + " videoSizeInfo.streamId = " + videoSizeInfo.streamId + " videoStreamInfo.width = " + videoStreamInfo.width + " videoStreamInfo.height = " + videoStreamInfo.height);
                    this.notifyClients(IMediaClient.class, "onMediaVideoDecodingVideoSizeChanged", new Object[]{this.streamList, videoStreamInfo});
                }
            }
        } else {
            MLogger.error("MediaCore","onDecodingVideoSizeChanged failed");
        }
    }


    /**
     * Ends join timing and, when a timing event is present, tells clients. The stat timers run
     * inside a try block, so an error there is logged instead of escaping the handler.
     */
    private void handleFirstFrameRender(StreamConstants.TimeEvent timeEvent) {
        MLogger.info("MediaCore","onFirstFrameRenderNotify");
        ChannelTimeStatistics.getInstance().endSecondPhase();
        ChannelTimeStatistics.getInstance().stop();
        if (timeEvent != null) {
            notifyClients(IMediaClient.class, "onMediaVideoFirstFrameRenderNotify");
        }
        try {
            //结束on_play_start事件
            BaseEventStatisticDataModel.eventTimer.markPoint("OnPlayStart");
            BaseEventStatisticDataModel.eventTimer.stop();
            StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).end();
            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).end();

            StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).end();
        } catch (Throwable e) {
            MLogger.error("MediaCore","OnPlayStart TimeCount e=" + e);
        }
    }

    /**
     * Replaces the payload-type map of each matching stream and tells clients, passing the live
     * list.
     */
    private void handleVideoMetaData(StreamConstants.UserMeta userMeta) {
        if (userMeta != null) {
            MLogger.info("MediaCore","onVideoMetaDataInfo streamId:" + userMeta.streamId + ", userGroupId:" + userMeta.userGroupId + ", publishId:" + userMeta.publishId + ", metaDatas:" + userMeta.metaDatas);
            for(VideoStreamInfo streamInfo : streamList) {
                if(streamInfo != null && streamInfo.streamId == userMeta.streamId && streamInfo.userGroupId == userMeta.userGroupId) {
                    streamInfo.setPayloadTypeMap(userMeta.metaDatas);
                    MLogger.info("MediaCore","onVideoMetaDataInfo updated streamInfo:" + streamInfo);
                    notifyClients(IMediaClient.class, "onVideoMetaDataInfoUpdate", streamInfo, streamList);
                }
            }
        }
    }

    /**
     * Sets the broadcast-group mode for all later messages; mode 1 selects the newer mechanism.
     */
    private void handleVideoBroadCastGroup(StreamConstants.AppRate appRate) {
        MLogger.info("MediaCore","onVideoBroadCastGroupNotify appId:" + appRate.appId + ", isNewBroadCastGroup:" + appRate.mode);
        this.isNewBroadCastGroup = appRate.mode == 1;
    }

    /**
     * Handled only in broadcast-group mode. The cache is cleared and rebuilt from the group info,
     * then a line or rate is picked automatically. The automatic pick is skipped if the user
     * picked a rate and that broadcast still exists, if the user is broadcasting, or if the group
     * is multi-line and this is not the first config.
     */
    private void handleAudienceStreamConfig(StreamConstants.StatsReport statsReport){
        if(!isNewBroadCastGroup) {
            MLogger.error("MediaCore","onAudienceStreamConfigInfo ignore, mIsNewBroadCastGroup:" + isNewBroadCastGroup);
        } else if(statsReport != null) {
            // Read before updateVideoLineInfo, so it reflects the state before this config.
            boolean isInitialState = channelManager.isInitialState();
            codeRateInfos.clear();

            MLogger.info("MediaCore","onAudienceStreamConfigInfo streamKeyToConfig size:" + EmptyUtils.size(statsReport.subscribes));
            channelManager.updateVideoLineInfo(statsReport);
            setNotifyCodeRateList(channelManager.getBroadCastGroupInfo().currentAppId);

            if(!needAutoChangeChannel() || CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() || channelManager.getBroadCastGroupInfo().isMultiLine && !isInitialState) {
                MLogger.info("MediaCore","onAudienceStreamConfigInfo needAutoChangeChannelId:" + needAutoChangeChannel() + " , mHasUserChangedCodeRate:" + hasPendingCodeChange + " mIsFirstReceiveBroadCastInfo:" + isInitialState);
            } else {
                autoSwitchChannel();
            }
        }
    }




    /**
     * With broadcast enabled and more than one line, a random line is chosen; if it is the current
     * line, the network-based rate is used instead. Otherwise, with broadcast enabled, the
     * network-based rate is used. With broadcast disabled, a random line is picked whenever any
     * exists.
     */
    private void autoSwitchChannel() {
        if(channelManager.isBroadCastEnabled()) {
            if(channelManager.getBroadCastGroupInfo().isMultiLine && channelManager.getBroadCastGroupInfo().lineIdList.size() > 1) {
                int lineId = channelManager.chooseRandomLine();
                if(channelManager.getBroadCastGroupInfo().currentLineId == lineId) {
                    switchToNetAdjustChannel();
                } else {
                    changeBroadCastRoad(lineId);
                }
            } else {
                switchToNetAdjustChannel();
            }
        } else if(channelManager.getBroadCastGroupInfo().lineIdList.size() > 0) {
            int lineId = channelManager.chooseRandomLine();
            changeBroadCastRoad(lineId);
        }

    }

    private void switchToNetAdjustChannel() {
        // Switches only when a positive channel id is found for the current app id.
        int channelId = resolveChannelId(channelManager.getBroadCastGroupInfo().currentAppId, -1);

        if (channelId > 0) {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo currentChannelId:" + channelManager.getBroadCastGroupInfo().currentBroadCastId + ", change to channelId:" + channelId);
            changeVideoBroadCastGroup(channelManager.getBroadCastGroupInfo().currentAppId, channelId);
        } else {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo not change to channelId:" + channelId + ", isLoginUserMobileLive:" + CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting());
        }

    }

    /**
     * Starts from channelId and replaces it with the network-picked broadcast id when one is
     * found, then maps it to the other orientation when needed. Example: cached rates [1200, 800]
     * on WiFi pick 800 and its broadcast id.
     */
    private int resolveChannelId(int appId, int channelId) {
        // 非固定档位逻辑由网络情况决定码率
        YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
        if(codeRateInfo != null) {
            int netAdjustChannelId = pickNetAdjustChannelId(codeRateInfo.codeRateList);
            if(netAdjustChannelId > 0) {
                channelId = netAdjustChannelId;
            }
        } else {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo no codeRateInfo for appId:" + appId + " in " + this.codeRateInfos);
        }
        channelId = applyLandscapeAdjust(channelId);
        return channelId;
    }

    /**
     * True when any channel in the subscription has attribute key 52. A null info or channel map
     * gives false.
     */
    private boolean hasStreamFeature52(StreamConstants.SubscribeInfo subscribeInfo) {
        if(subscribeInfo == null || subscribeInfo.channels == null) {
            return false;
        }
        Iterator<Integer> chIterator = subscribeInfo.channels.keySet().iterator();

        while(chIterator.hasNext()) {
            Integer channel = chIterator.next();
            StreamConstants.ChannelStat channelStat = subscribeInfo.channels.get(channel);
            if(channelStat != null && channelStat.attributes != null && channelStat.attributes.containsKey(52)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the rate list from the group's broadcasts and finds the rate of the current
     * broadcast, or -1 if it is absent. Both are then fed through the normal notify paths as if
     * the engine had sent them. notifyVideoCodeRateList skips an empty list, but the change notice
     * is still sent.
     */
    private void setNotifyCodeRateList(int appId) {
        List<BroadCastCodeRateInfo> channelList = this.getChannelList();
        List codeRateList = new ArrayList();
        int codeRate = -1;

        for(int i = 0; channelList != null && i < channelList.size(); ++i) {
            codeRateList.add(Integer.valueOf(channelList.get(i).codeRate));
            if(channelList.get(i).broadCastId == channelManager.getBroadCastGroupInfo().currentBroadCastId) {
                codeRate = channelList.get(i).codeRate;
            }
        }

        // 假的码率列表通知
        MLogger.info("MediaCore","[onAudienceStreamConfigInfo] notifyBroadcastGroupCodeRateInfo, fake call onVideoCodeRateNotify appId:" + appId + ", " + codeRateList);
        this.notifyVideoCodeRateList(appId, codeRateList);
        MLogger.info("MediaCore","[onAudienceStreamConfigInfo] notifyBroadcastGroupCodeRateInfo appId:" + appId + ", channelId:" + channelManager.getBroadCastGroupInfo().currentBroadCastId + ", codeRate:" + codeRate + ", fake onVideoCodeRateChange");
        //假的当前码率通知
        this.onVideoCodeRateChange(new StreamConstants.CodeRateResult(appId, codeRate, 1));
    }

    @Override
    public void changeBroadCastRoad(int roadId) {
        // Nothing happens when the road is already the current line. Otherwise channelManager maps
        // the current broadcast onto the new line, and only a positive id is switched to.
        MLogger.info("MediaCore","changeBroadCastRoadId roadId:" + roadId);
        if(channelManager.getBroadCastGroupInfo().currentLineId == roadId) {
            MLogger.info("MediaCore","changeBroadCastRoadId failed");
        } else {
            int channelId = channelManager.getLineIdByCodeRate(channelManager.getBroadCastGroupInfo().currentLineId, roadId, channelManager.getBroadCastGroupInfo().currentBroadCastId);
            if(channelId > 0) {
                this.changeVideoBroadCastGroup(channelManager.getBroadCastGroupInfo().currentAppId, channelId);
            }
        }

    }


    private boolean needAutoChangeChannel() {
        // Automatic switching is allowed unless the user picked a rate and the current broadcast
        // still exists.
        return !hasPendingCodeChange || !channelManager.hasCurrentBroadCast();
    }

    /**
     * Uses the second listed rate on WiFi when at least two exist, otherwise the first, and
     * returns that rate's broadcast id. Returns -1 for an empty list or a rate that no broadcast
     * carries.
     */
    private int pickNetAdjustChannelId(List<Integer> codeRateList) {
        int listSize = EmptyUtils.size(codeRateList);
        if(listSize <= 0) {
            return -1;
        } else {
            boolean isWifi = NetworkUtils.isWifi(AppConfig.getInstance().getAppContext());
            int defaultChIdx = listSize >= 2 && isWifi ? 1 : 0;
            int codeRateIdx = defaultChIdx;
            int nativeCodeRate = codeRateList.get(codeRateIdx).intValue();
            int channelId = this.getLevelForCodeRate(nativeCodeRate);
            MLogger.info("MediaCore","[onAudienceStreamConfigInfo] getNetAdjustChannelId:" + channelId + ", netAdjustCodeRate" + nativeCodeRate + ", isWifi:" + isWifi + ", codeRateList:" + codeRateList + ", landscape:" + channelManager.getBroadCastGroupInfo().isLandScape);
            return channelId;
        }
    }


    private int applyLandscapeAdjust(int channelId){
        // Maps a non-negative id to the other orientation's table when multi-road broadcast is
        // available and the current broadcast isn't supported. Ids with no mapping are left as
        // they were.
        if(channelId >= 0 && this.isAutoOrientationAvailable() && !this.channelManager.isCurrentBroadCastSupported()) {
            int adjustedChannel = this.getMappedChannelId(!channelManager.getBroadCastGroupInfo().isLandScape, channelId);
            if(adjustedChannel > 0) {
                channelId = adjustedChannel;
            }
        }
        return channelId;
    }

    @Override
    public boolean changeVideoBroadCastGroup(int appId, int channelId) {
        MLogger.info("MediaCore","changeVideoBroadCastGroup appId:" + appId + ", channelId:" + channelId + ", currentChannelId:" + channelManager.getBroadCastGroupInfo().currentBroadCastId);
        // Negative ids are rejected, 0 is always sent, and any other id is sent only when it
        // differs from the current broadcast. Example: with current 22900, a request for 22900
        // returns false and a request for 22901 switches.
        if(appId >= 0 && channelId >= 0 && (channelId <= 0 || channelId != channelManager.getBroadCastGroupInfo().currentBroadCastId)) {
            this.mediaSdk.changeVideoBroadcastGroup(appId, channelId);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean hasVideo() {
        return hasStreams == 1;
    }

    @Override
    public MediaState getMediaState() {
        return mediaState;
    }

    @Override
    public void startVideo() {
        // Ignored outside a channel.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
            return;
        }
        MLogger.info("MediaCore","startVideo: mediaState = " + mediaState + " HasVideo = " + hasVideo() + " videoStateMap = " + videoStateMap);
        // Set before binding, so bindVideos and later arrivals treat video as wanted.
        mediaState = MediaState.Start_Video;
        videoStartTime = System.currentTimeMillis();

        if (streamList != null && streamList.size() > 0) {

            // 设置视频流的缓冲状态
            for (StreamConstants.PublishState stream : streamList) {
                // Streams without a state get Video_Loading, because bindVideos binds only streams
                // that have an entry in videoStateMap.
                if (!videoStateMap.containsKey(stream.streamId)){
                    videoStateMap.put(stream.streamId, IYYVideoView.VideoState.Video_Loading);
                    MLogger.info("MediaCore","startVideo: videoStateMap Video_Loading");
                }
            }
            // Views are bound before the streams are opened.
            bindVideos();
            for (StreamConstants.PublishState stream : streamList) {
                mediaSdk.openVideoStream(stream.userGroupId, stream.streamId);
                MLogger.info("MediaCore","startVideo stream.userGroupId = " + stream.userGroupId + " stream.streamId = " + stream.streamId);

            }
            CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        }
    }

    @Override
    public void stopVideo() {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
            return;
        }
        MLogger.info("MediaCore","stopVideo: mediaState = " + mediaState + " HasVideo = " + hasVideo());

        // States are cleared first, so later bindVideos calls leave views unbound.
        videoStateMap.clear();
        mediaState = MediaState.Stop_Video;
        if (streamList != null && streamList.size() > 0) {
            // The same list is passed as both arguments, and clients get it before the streams
            // close.
            CoreManager.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, streamList, mediaState);
            for (StreamConstants.PublishState stream : streamList) {
                mediaSdk.closeVideoStream(stream.userGroupId, stream.streamId);
                MLogger.info("MediaCore","stopVideo stream.userGroupId = " + stream.userGroupId + " stream.streamId = " + stream.streamId);
                CoreManager.getCore(StatisticApi.class).reportVideoEvent(CoreManager.getAuthCore().getUserId(),null,3,CoreManager.getChannelController().getCurrentTopMicId(),stream.streamId);
            }
        }
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
    }

    /**
     * Channel ids of the group saved by recordMultiMicChannelIds. Only the second co-host's
     * channel metadata is limited to them.
     */
    private List<Integer> enabledChannelIds = new ArrayList<>();

    /**
     * 自动停止视频流
     */
    @Override
    public void autoStopVideo() {
        // Same as stopVideo, but it marks Auto_Stop_Video and does not cancel join sampling.
        // Ignored outside a channel.
        boolean isLiving = CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel;
        if (!isLiving) {
            // 没进频道 没直播，不处理
            return;
        }
        Logger.info("MediaCore", "autoStopVideo: mediaState = " + mediaState + " HasVideo = " + hasVideo());
        videoStateMap.clear();
        mediaState = MediaState.Auto_Stop_Video;
        if (streamList != null && streamList.size() > 0) {
            CoreManager.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, streamList, mediaState);
            for (VideoStreamInfo stream : streamList) {
                mediaSdk.closeVideoStream(stream.userGroupId, stream.streamId);
                Logger.info("MediaCore", "autoStopVideo stream.userGroupId = " + stream.userGroupId + " stream.streamId = " + stream.streamId);
                CoreFactory.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(), null, 3, CoreManager.getChannelController().getCurrentTopMicId(), stream.streamId);
            }
        }
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
    }

    /**
     * 订阅视频流
     */
    @Override
    public void subscribeVideo(IYYVideoView... videos) {
        // Replaces all subscribed views: existing ones are released first, then the new ones are
        // added in order. Only the first view gets a fresh render view here, pre-set with
        // VideoDecoderCenter; the others get theirs when bindVideoWithStream binds a stream. An
        // IllegalArgumentException is caught and only logged.
        try {
            Logger.info("MediaCore", "subscribeVideo size:" + EmptyUtils.size(videos) + " videoList.size()=" + videoViews.size());
            if (videoViews.size() > 0) {//先解绑已有的视频流订阅
                unsubscribeVideo();
            }
            for (int i = 0; i < videos.length; i++) {
                videoViews.add((YYVideoView) videos[i]);
            }
            if (videoViews.size() > 0) {

                YSpVideoView spView = videoViews.get(0).clearAndCreateNewView();
                spView.setVrStream(videoViews.get(0).getStream() != null ? videoViews.get(0).getStream().getDroppedFrames() == 1 : false);


                if (videoViews.get(0).getVideoScaleMode() != null) {
                    spView.setScaleMode(videoViews.get(0).getVideoScaleMode());
                }

                VideoDecoderCenter.PreSetVideoView(spView, null);
                mediaSdk.addSpVideoView(spView);//加入新的视频控件
            }

            bindVideos();//创建映射关系

            CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        } catch (IllegalArgumentException e) {
            Logger.error("MediaCore", e);
        }
    }

    /**
     * 不订阅须解除上次订阅
     */
    @Override
    public void unsubscribeVideo() {
        // Cancels the load and switch timers, releases each view's stream, drops the decoder
        // pre-set and empties the list.
        Logger.info("MediaCore", "unsubscribeVideo size:" + EmptyUtils.size(videoViews));

        StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).cancel();

        StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).cancel();

        StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).cancel();

        for (YYVideoView v : videoViews) {
            releaseVideoWithStream(v);
        }
        //释放预绑定
        VideoDecoderCenter.UnSetVideoView();
        videoViews.clear(); //清除视频列表
    }

    /**
     * 是否订阅了某视频
     */
    @Override
    public boolean isVideoSubscribed(IYYVideoView video) {
        // Uses the list's equals check on the view.
        boolean result = videoViews.contains(video);
        Logger.info("MediaCore", "isVideoSubscribed : " + result + " view :" + video);
        return result;
    }

    /**
     * 解除视频流
     */
    private void releaseVideoWithStream(YYVideoView v) {
        // Only a view bound to a stream is touched. Its listener is dropped, and it is unlinked
        // and removed from the engine before it is paused and released. The view is then reset to
        // Video_NULL, so bindVideos sees it as unbound.
        Logger.info("MediaCore", "releaseVideoWithStream v:" + videoViews.indexOf(v));
        if (v != null) {
            if (v.getStream() != null) {
                Logger.info("MediaCore", "releaseVideoWithStream streamId:" + v.getStream().getStreamId() + ", userGroupId:" + v.getStream().getUserGroupId());
                YSpVideoView spView = v.getExistingView();
                if (spView != null) {
                    spView.setPlayListner(null);
                    spView.unLinkFromStream(v.getStream().getUserGroupId(), v.getStream().getStreamId());
                    mediaSdk.removeSpVideoView(spView);
                    spView.onPause();
                    spView.release();
                }
                v.setStream(null);
                v.setVideoState(IYYVideoView.VideoState.Video_NULL);
                v.setVideoCodeRateInfo(null);
                v.removeAllViews();
            }

        }
    }

    /**
     * 绑定视频流
     */
    private void bindVideoWithStream(YYVideoView v, MediaVideoStreamInfo stream) {
        // The existing render view is reused only while it is still a child of v; otherwise a new
        // one is created and added to the engine. The view then takes the stream's VR flag, scale
        // mode, link and play state, plus the code-rate info for its app id.
        Logger.info("MediaCore", "bindVideoWithStream v:" + videoViews.indexOf(v));
        if (v != null && stream != null) {
            Logger.info("MediaCore", "bindVideoWithStream streamId:" + stream.getStreamId() + ", userGroupId:" + stream.getUserGroupId());
            StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("startVideo");

            YSpVideoView spView = v.getExistingView();
            if (spView == null || !(spView instanceof YSpVideoView) || !containsViewChild(v, spView)) {
                spView = v.clearAndCreateNewView();
                mediaSdk.addSpVideoView(spView);
            }

            spView.setVrStream(stream.getDroppedFrames() == 1);

            if (v.getVideoScaleMode() != null) {
                spView.setScaleMode(v.getVideoScaleMode());
            }
            spView.linkToStream(stream.getUserGroupId(), stream.getStreamId());
            v.setStream(stream);
            // May set a null state when the stream has no entry in videoStateMap.
            v.setVideoState(videoStateMap.get(stream.getStreamId()));
            v.setVideoCodeRateInfo(codeRateInfos.get(toAppId(stream.getUserGroupId())));
        }
    }

    private boolean containsViewChild(YYVideoView view, YSpVideoView spView) {
        // Compares each child with spView using equals.
        int childCount = view.getChildCount();
        boolean hasChild = false;
        for (int i = 0; i < childCount; i++) {
            if (view.getChildAt(i).equals(spView)) {
                hasChild = true;
                break;
            }
        }
        return hasChild;
    }

    /**
     * 绑定视频流
     */
    private void bindVideos() {
        // Pairs view i with stream i. A view already showing that stream in a known state just
        // gets its state refreshed. Any other view is released and, outside connector mode, bound
        // to stream i if that stream has a state. In connector mode, view 0 takes streams with
        // getAudioBitRate() 1 and view 1 takes those with 0, whatever their list position; with
        // several matches, the last one bound wins.
        Logger.info("MediaCore", "bindVideo streamList.size:" + EmptyUtils.size(streamList) + ", videoList.size:" + EmptyUtils.size(videoViews));
        for (int i = 0; i < videoViews.size(); i++) {
            Boolean isSame = false;
            YYVideoView view = videoViews.get(i);
            if (streamList != null && i < streamList.size()) {
                MediaVideoStreamInfo stream = view.getStream();
                VideoStreamInfo streamInfo = streamList.get(i); //获取视频流
                //判断已绑定的流是否包含当前要绑定的流信息
                if (stream != null && stream.getStreamId() == streamInfo.streamId && view.getVideoState() != IYYVideoView.VideoState.Video_NULL && videoStateMap.containsKey(streamInfo.streamId)) {
                    Logger.info("MediaCore", "bindVideo contain index:" + i + " streamId:" + streamInfo.streamId + ", userGroupId:" + streamInfo.userGroupId);
                    //更新视频状态
                    view.setVideoState(videoStateMap.get(view.getStream().getStreamId()));
                    isSame = true; //设置为已包含
                }
            }
            //如果绑定的流中不包含新流中的信息，则释放视频
            if (!isSame) {
                releaseVideoWithStream(view);

                Logger.info("MediaCore", "bindVideostreamInfo" + " i = " + i + "  streamList.size() = " + streamList.size());
                if (streamList == null || !(i <= streamList.size()) || !(streamList.size() >= 1) || !isPlaying()) {
                    if (streamList != null && i < streamList.size()) {
                        VideoStreamInfo streamInfo = streamList.get(i);
                        if (videoStateMap.containsKey(streamInfo.streamId)) {//如果状态中存在，则进行绑定
                            bindVideoWithStream(view, streamInfo); //绑定新视频流
                        }
                    }
                } else {
                    for (int j = 0; j < streamList.size(); j++) {
                        VideoStreamInfo streamInfo = streamList.get(j);
                        Logger.info("MediaCore", "bindVideostreamInfo" + " i = " + i + "  j = " + j + ", streamInfo.getStreamFlag()" + streamInfo.getAudioBitRate() + "  videoStateMap.containsKey(streamInfo.streamId) = " + videoStateMap.containsKey(streamInfo.streamId));

                        if (i == 0 && streamInfo.getAudioBitRate() == 1 && videoStateMap.containsKey(streamInfo.streamId)) {
                            bindVideoWithStream(view, streamInfo);
                            Logger.debug("MediaCore", "bindVideostreamInfo 1" + " i = " + i + "  j = " + j);
                        } else if (i == 1 && streamInfo.getAudioBitRate() == 0 && videoStateMap.containsKey(streamInfo.streamId)) {
                            bindVideoWithStream(view, streamInfo);
                            Logger.debug("MediaCore", "bindVideostreamInfo 2" + " i = " + i + "  j = " + j);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检测stream的streamOpen情况
     */
    private void checkStreamLinkState() {
        // Links each bound view again to the stream it already holds.
        Logger.info("MediaCore", "checkStreamLinkState");
        for (int i = 0; i < videoViews.size(); i++) {
            YYVideoView v = videoViews.get(i);
            if (v != null) {
                if (v.getStream() != null) {
                    Logger.info("MediaCore", "checkStreamLinkState v:" + videoViews.indexOf(v) + " relinkToStream streamId:" + v.getStream().getStreamId() + ", userGroupId:" + v.getStream().getUserGroupId());
                    bindVideoWithStream(v, v.getStream());
                }
            }
        }


    }

    /**
     * Service的销毁
     */
    @Override
    public void destroy() {
        // Releases the group manager and views, tells clients, closes every stream, and clears
        // per-channel state, flags and pending mainHandler work. The view list itself is kept, so
        // subscribed views stay subscribed.
        Logger.info("MediaCore", "[MediaCore Response] => destroy video view");
        channelManager.release();
        for (YYVideoView v : videoViews)
            releaseVideoWithStream(v);
        videoStateMap.clear();
        if (streamList.size() > 0) {
            CoreManager.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, streamList, mediaState);
        }
        // Streams are closed after clients have been told.
        for (VideoStreamInfo streamInfo : streamList)
            mediaSdk.closeVideoStream(streamInfo.userGroupId, streamInfo.streamId);
        streamList.clear();
        hasStreams = 0;

        hasVideoInfoMap.clear();

        // Back to Start_Video, as at construction.
        mediaState = MediaState.Start_Video;
        codeRateInfos.clear();
        isNewBroadCastGroup = true;
        hasPendingCodeChange = false;
        isLiving = false;
        isPublishing = false;
        activeStreamIndex = -1;
        mainHandler.removeCallbacksAndMessages(null);
        enabledChannelIds.clear();
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        if (transcodeInfo != null) transcodeInfo = null;
    }

    /**
     * 检查并清理在没有进房间情况下，流信息遗留的清空
     */
    @Override
    public void clearIllegalStreams() {
        // Outside a channel, drops leftover streams and states from memory only; no stream is
        // closed in the engine.
        final ChannelState channelState = CoreManager.getChannelController().getChannelState();
        if (channelState == ChannelState.No_Channel) {
            if (EmptyUtils.size(streamList) > 0 || EmptyUtils.size(videoStateMap) > 0) {
                Logger.info("MediaCore", "checkAndClearIllegal, clear streamList and videoStateMap for No_Channel, streamList.size:%d, videoStateMap.size:%d", EmptyUtils.size(streamList), EmptyUtils.size(videoStateMap));
                streamList.clear();
                videoStateMap.clear();
            }
        }
    }

    @Override
    public void prepareSpeechRecord(String recordPath) {

    }

    @Override
    public void cancelSpeechRecord() {

    }

    @Override
    public void startSpeechPlay(String pathName, ProtoFrameListener playListener) {
        // Each player callback is passed to playListener when it is non-null.
        mediaSdk.startSpeechPlay(pathName, new SpeechMsgPlayer.SpeechMsgPlayerNotify() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnAudioPlayStatus(int duration, int volume, int audioPts) {
                if (playListener != null) {
                    playListener.onDataReceived(duration, volume, audioPts);
                }
            }

            @Override
            public void OnAudioPlayError() {
                if (playListener != null) {
                    playListener.onStreamClosed();
                }
            }

            @Override
            public void OnStopPlayData(int duration, int volume) {
                if (playListener != null) {
                    playListener.onVideoSizeChanged(duration, volume);
                }
            }

            @Override
            public void OnReachMaxPlayTime(int oldMaxPlayTime, int newMaxPlayTime) {
                if (playListener != null) {
                    playListener.onBitrateChanged(oldMaxPlayTime, newMaxPlayTime);
                }
            }
        });
    }

    @Override
    public void pauseSpeechPlay() {
        // Stops playback rather than pausing it.
        mediaSdk.stopSpeechPlay();
    }

    @Override
    public long getSpeechPlayTime(String pathName) {
        // Length of the recorded file, as the engine reports it.
        return mediaSdk.getRecordedFileTime(pathName);
    }

    @Override
    public void setLegacyListener(String tag, LegacyProtoListener listener) {

    }

    @Override
    public void removeLegacyListener(String tag) {

    }


    @Override
    public void startSpeechRecord(String pathName, ProtoStateListener recordListener) {
        // Each recorder callback is passed to recordListener when it is non-null.
        mediaSdk.startSpeechRecord(pathName, new SpeechMsgRecorder.SpeechMsgRecorderNotify() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnAudioVolumeVisual(int maxVolume, int totalTime) {
                if (recordListener != null) {
                    recordListener.onFrameSizeChanged(maxVolume, totalTime);
                }
            }

            @Override
            public void OnAudioRecordError() {
                if (recordListener != null) {
                    recordListener.onStreamOpened();
                }
            }

            @Override
            public void OnStopRecordData(int newTimeStamp, int oldTimeStamp) {
                if (recordListener != null) {
                    recordListener.onConnectionStateChanged(newTimeStamp, oldTimeStamp);
                }
            }

            @Override
            public void OnReachMaxDuration(int duration, int oldDuration) {
                if (recordListener != null) {
                    recordListener.onQualityLevelChanged(duration, oldDuration);
                }
            }

        });

    }

    @Override
    public void stopSpeechRecord() {
        mediaSdk.stopSpeechRecord();
    }

    @Override
    public void setMuted(boolean mute) {
        // Passes the flag to the engine's AGC setting and cancels join sampling.
        mediaSdk.setAgc(mute);
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
    }


    @Override
    public List<MediaStreamInfo> getStreamList() {
        // Returns a new list, so callers can't change streamList; the stream objects themselves
        // are shared.
        List<MediaStreamInfo> infos = new ArrayList<MediaStreamInfo>(streamList.size());

        infos.addAll(streamList);
        return infos;
    }

    @Override
    public int getStreamListSize() {
        int size = 0;
        if (streamList != null) {
            Logger.info("MediaCore", "getStreamListSize streamList.size() = " + streamList.size());
            size = streamList.size();
        }
        return size;
    }

    @Override
    public long getPrimaryUid() {
        // The first stream with flag 0 wins, otherwise the first stream. The uid is the stream
        // id's high 32 bits, and 0 means none.
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                VideoStreamInfo streamInfo = streamList.get(i);
                if (streamInfo != null && streamInfo.streamFlag == 0) {
                    return streamIdToUid(streamInfo.streamId);
                }
            }

            if (streamList.size() > 0) {
                VideoStreamInfo streamInfo = streamList.get(0);
                if (streamInfo != null) {
                    return streamIdToUid(streamInfo.streamId);
                }
            }
        }
        return 0;
    }

    @Override
    public long getSecondaryUid() {
        // Each search needs at least two entries. Views are searched from the back for a bound
        // stream whose uid is neither 0 nor the top mic. Then streamList is searched from the
        // back, first among flag-1 streams and then among all streams.
        if (videoViews != null && videoViews.size() >= 2) {
            for (int i = videoViews.size() - 1; i >= 0; i--) {
                MediaVideoStreamInfo videoStreamInfo = videoViews.get(i).getStream();
                if (videoStreamInfo != null) {
                    long uid = streamIdToUid(videoStreamInfo.getStreamId());
                    if (uid != 0 && uid != CoreManager.getChannelController().getCurrentTopMicId()) {
                        return uid;
                    }
                }
            }
        }
        // 没有找到第二个在麦用户，从后面找而不是从前面找,流id最大的最后一个
        if (streamList != null && streamList.size() >= 2) {
            // 先找有视频的
            for (int i = streamList.size() - 1; i >= 0; i--) {
                VideoStreamInfo streamInfo = streamList.get(i);
                if (streamInfo != null && streamInfo.streamFlag == 1
                        && (streamIdToUid(streamInfo.streamId)) != 0
                        && (streamIdToUid(streamInfo.streamId)) != CoreManager.getChannelController().getCurrentTopMicId())
                    return streamIdToUid(streamInfo.streamId);

            }
            // 没有找到第二个时，全部找，先找到不等于主麦的
            for (int i = streamList.size() - 1; i >= 0; i--) {
                VideoStreamInfo streamInfo = streamList.get(i);
                if (streamInfo != null
                        && (streamIdToUid(streamInfo.streamId)) != 0
                        && (streamIdToUid(streamInfo.streamId)) != CoreManager.getChannelController().getCurrentTopMicId())
                    return streamIdToUid(streamInfo.streamId);
            }
        }
        return 0;
    }

    @Override
    public long getPrimaryStreamId() {
        // Same rule as getPrimaryUid, but returns the stream id.
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                VideoStreamInfo streamInfo = streamList.get(i);
                if (streamInfo != null && streamInfo.streamFlag == 0) {
                    return streamInfo.streamId;
                }
            }

            if (streamList.size() > 0) {
                VideoStreamInfo streamInfo = streamList.get(0);
                if (streamInfo != null) {
                    return streamInfo.streamId;
                }
            }
        }
        return 0;
    }

    public VideoStreamInfo getPrimaryStreamInfo() {

        // Same rule as getPrimaryStreamId; returns the stream object itself, or null.
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                if (streamList.get(i) != null && streamList.get(i).streamFlag == 0) {
                    return streamList.get(i);
                }
            }

            if (streamList.size() > 0) {
                return streamList.get(0);
            }
        }
        return null;

    }

    // 流id的高32位为uid
    private long streamIdToUid(long streamId) {
        // An unsigned shift, so the sign bit does not spread. Example: 0x0000000500000007 gives 5.
        return (streamId >>> 32);
    }

    /**
     * 提供主流的AppCode
     */
    @Override
    public int getVideoAppId() {
        // App id taken from the primary stream's userGroupId; 0 when there are no streams.
        int appid = toAppId(getPrimaryUserGroupId());
        Logger.info("MediaCore", "getVideoAppId:" + appid);
        return appid;
    }

    /**
     * 获取主麦UserGroupId
     */
    private long getPrimaryUserGroupId() {
        // Flag 0 first, then flag 1, otherwise 0. Unlike getPrimaryStreamId, streams with other
        // flags are not used as a fallback.
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                if (streamList.get(i) != null && streamList.get(i).streamFlag == 0) {
                    return streamList.get(i).userGroupId;
                }
            }
        }

        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                if (streamList.get(i) != null && streamList.get(i).streamFlag == 1) {
                    return streamList.get(i).userGroupId;
                }
            }
        }
        return 0;
    }

    private int toAppId(long userGroupId) {
        // Keeps the low 32 bits. Example: userGroupId (7 << 32) + 15013 gives 15013;
        // isAppIdSupported reads the high part as the sub channel.
        return (int) (userGroupId);
    }

    @Override
    public void resetMediaState() {

        // Calls the engine's leave and resets has-video state and the two settings. streamList and
        // the views are left alone.
        hasStreams = 0;
        hasVideoInfoMap.clear();
        mediaSdk.leave();
        enableAutoSwitch = true;
        micGain = 1.0f;
    }


    @Override
    public void setMicOpen(boolean isOpen) {
        // Nothing happens for RTMP-to-app broadcasts. isOpen only chooses between the broadcast
        // and VOIP audio scenes; the mic is opened either way.
        if (!liveConfig.isRtmpToYy()) {
            if (isOpen) {
                mediaSdk.setAudioScene(Constant.AudioSceneMode.kAudioSceneNormalDelayNormalFlowHighQualityBroadCast);
            } else {
                mediaSdk.setAudioScene(Constant.AudioSceneMode.kAudioSceneLowDelayNormalFlowMediumQualityVOIP);
            }
            Logger.info("MediaCore", "real open mic ");
            mediaSdk.openMic();
        }
    }

    @Override
    public void closeMic() {
        Logger.info("MediaCore", "real close mic ");
        mediaSdk.closeMic();
    }

    @Override
    public void releaseMic() {
        mediaSdk.queryMicState();
    }

    private long toLongValue(int value) {
        return NumberUtils.toLong(value);
    }

    @Override
    public void setHardwareDecode(boolean enabled) {
        // Codec configs are applied before the key is written; key 302 is what isHardwareDecode
        // reads back.
        Logger.info("MediaCore", "setHardwareDecode " + enabled);
        HwCodecConfig.applyConfigs();
        setMediaConfig(302, enabled ? 1 : 0);
        notifyClients(IMediaClient.class, "onHardwareDecodeChanged", enabled);
    }

    @Override
    public boolean isHardwareDecode() {
        return mediaSdk.getConfig(302) == 1;
    }

    @Override
    public void setMediaConfig(int key, int value) {
        // Wraps one key in its own map and sends it with 0 as the first setConfigs argument.
        // setAutoBitrate and setLowLatency pass appId there instead for key 339.
        Logger.info("MediaCore", "setMediaConfig " + key + ":" + value);
        Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
        configs.put(key, value);
        mediaSdk.setConfigs(0, configs);
    }

    @Override
    public void setMediaConfigs(Map<Integer, Integer> configs) {
        Logger.info("MediaCore", "setMediaConfig " + configs);
        // Sends the whole map in one call, again with 0 as the first argument.
        mediaSdk.setConfigs(0, configs);
    }
    /**
     * Held weakly, so this core does not keep the preview alive. Set by onPreviewCreated and
     * cleared when the preview stops or fails.
     */
    private WeakReference<VideoPreview> previewRef;
    /**
     * The current app-id table, whose index 0 is the main channel. Metadata building, orientation
     * mapping and getPrimaryChannelId read it.
     */
    private int[] activeAppIds;
    private int[] defaultAppIdsA = {15013, 150131200, 150130800};
	private int[] defaultAppIdsB = {22014, 22016, 22017};
	/**
	 * The current group-id table, index-paired with activeAppIds.
	 */
	private int[] activeGroupIds;
	private int[] defaultAppIdsC = {22900, 22901, 22902};
	private int[] defaultAppIdsD = {22903, 22904, 22905};

    /**
     * True by default, so the code rate lookup goes through broadcast groups unless this is changed.
     */
    private boolean mIsNewBroadCastGroup = true;

    @Override
    public YYVideoCodeRateInfo getVideoCodeRateInfo(){

        // Lookup order: first the entry for the current group app id while mIsNewBroadCastGroup is
        // set, then the first view's info when that view is bound, then the entry for the primary
        // stream's app id.
        if(mIsNewBroadCastGroup) {
            YYVideoCodeRateInfo result = codeRateInfos.get(channelManager.getBroadCastGroupInfo().currentAppId);
            if(result != null){
                return result;
            }
        }
        if (videoViews.size() > 0) {
            YYVideoView view = videoViews.get(0);
            if (view != null && view.getVideoState() != IYYVideoView.VideoState.Video_NULL) {
                return view.getVideoCodeRateInfo();
            }
        }

        int defultAppId = toAppId(getPrimaryUserGroupId());

        return codeRateInfos.get(defultAppId);
    }

    @Override
    public void selectCodeRate(int codeRate) {
        MLog.info(TAG, "changeCodeRate codeRate:" + codeRate);
        // Ignored outside a channel; otherwise the rate is applied to the current group app id.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
            MLog.info(TAG, "changeCodeRateChannelLinkCore ChannelState is No_Channel");
            return;
        }
        applyCodeRate(codeRate, channelManager.getBroadCastGroupInfo().currentAppId, CoreManager.getChannelController().getChannelState());
    }

    private void applyCodeRate(int codeRate, int appId, ChannelState ChannelState) {
        // Switches first, then stores the rate. The WiFi preference always gets codeRate. The
        // mobile-data preference gets 800 when the rate is 0 on WiFi, and codeRate otherwise.
        switchCodeRate(codeRate, appId, ChannelState);
        CommonPrefs.getInstance().putInt("pref_last_code_rate_wifi", codeRate);

        if (NetworkUtils.isWifiActive(getContext())) {
            if (codeRate == 0) {
                CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic", 800);
            } else {
                CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic", codeRate);
            }
        } else {
            CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic", codeRate);
        }
    }

    private void switchCodeRate(int codeRate, int appId, ChannelState ChannelState) {
        // A request matching the current app id and rate does nothing.
        if (ChannelState == ChannelState.No_Channel) {
            MLog.info(TAG, "setOnChangeCodeRate ChannelState is No_Channel");
            return;
        }

        YYVideoCodeRateInfo currentInfo = getVideoCodeRateInfo();
        if (currentInfo != null && currentInfo.appId == appId && currentInfo.codeRate == codeRate) {
            MLog.info(TAG, "setOnChangeCodeRate is same codeRate = " + codeRate);
            return;
        }

        MLog.info(TAG, "setOnChangeCodeRate is start codeRate = " + codeRate + " isNewBroadCastGroup = " + isNewBroadCastGroup);
        // Broadcast-group mode maps the rate to a broadcast id and switches group. On success the
        // cache entry is marked Changing and views on that app id show loading.
        if (isNewBroadCastGroup) { // 新码率切换机制
            // getLevelForCodeRate returns -1 for an unknown rate, and changeVideoBroadCastGroup
            // rejects it, which leads to the error log below.
            boolean ret = changeVideoBroadCastGroup(appId, getLevelForCodeRate(codeRate));
            if (ret) {
                YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
                if (codeRateInfo != null) {
                    codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.Changing;
                    codeRateInfo.changingCodeRate = codeRate;
                }

                for (YYVideoView videoView : videoViews) { // 码率切换，改变正在播放的 view 的状态
                    MediaVideoStreamInfo oldStream = videoView.getStream();
                    if (oldStream == null) {
                        continue;
                    }
                    int userAppId = toAppId(oldStream.getUserGroupId());
                    if (appId == userAppId) {
                        videoView.setVideoState(IYYVideoView.VideoState.Video_Loading);
                    }
                }
                CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
                // Keeps automatic switching from overriding this choice while the broadcast
                // exists.
                hasPendingCodeChange = true;
            } else {
                MLog.error(TAG, "setOnChangeCodeRate error! no VideoBroadCastGroup for appId:" + appId);
            }

        } else { // 以前的码率切换机制
            // Older mechanism: each view on the app id is stopped, released and marked Changing
            // and loading, and its stream is dropped from streamList and videoStateMap. The engine
            // then changes rate, and the new stream arrives through the usual path.
            for (YYVideoView videoView : videoViews) {
                MediaVideoStreamInfo oldStream = videoView.getStream();
                if (oldStream == null) {
                    continue;
                }
                int userAppId = toAppId(oldStream.getUserGroupId());
                if (appId == userAppId) {
                    List<MediaVideoStreamInfo> streamList = new LinkedList<>();
                    streamList.add(oldStream);
                    CoreManager.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, this.streamList, mediaState);

                    // 关掉
                    mediaSdk.closeVideoStream(oldStream.getUserGroupId(), oldStream.getStreamId());
                    releaseVideoWithStream(videoView);
                    MLog.info(TAG, "setOnChangeCodeRate stopVideo stream.userGroupId = " + oldStream.getUserGroupId()
                            + " stream.streamId = " + oldStream.getStreamId());

                    YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
                    if (codeRateInfo == null) {
                        codeRateInfo = new YYVideoCodeRateInfo();
                        codeRateInfos.put(appId, codeRateInfo);
                        codeRateInfo.appId = appId;
                    }
                    codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.Changing;
                    codeRateInfo.changingCodeRate = codeRate;
                    videoView.setVideoCodeRateInfo(codeRateInfo);
                    videoView.setVideoState(IYYVideoView.VideoState.Video_Loading);

                    // this.streamList is the core's list; the local streamList above only carries
                    // the one stream for clients.
                    this.streamList.remove(oldStream);
                    videoStateMap.remove(Long.valueOf(oldStream.getStreamId()));
                    MLog.info(TAG, "setOnChangeCodeRate codeRateInfo:" + codeRateInfo);

                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager.getAuthCore().getUserId(), null, 3, CoreManager.getCore(ChannelController.class).getCurrentTopMicId(), oldStream.getStreamId());
                    CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
                }
            }

            // Set so that the stream arriving at the new rate is opened.
            mediaState = MediaState.Start_Video;
            mediaSdk.changeCodeRate(codeRate, appId);
        }

        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
    }

    // 设置生命周期
    @Override
    public void onPause() {
        // Pauses the render view of each subscribed view.
        MLog.info(TAG, "onPause");
        for(YYVideoView view:videoViews){
            if(view != null && view.getExistingView() != null){
                view.getExistingView().onPause();
            }
        }
    }

    @Override
    public void onResume() {
        MLog.info(TAG, "onResume");
        for(YYVideoView view:videoViews){
            if(view != null && view.getExistingView() != null){
                view.getExistingView().onResume();
            }
        }
        // Resuming also tells the engine the app is in the foreground.
        onAppBackground(false);
    }

    @Override
    public void onStop() {
        MLog.info(TAG, "onStop");
    }

    @Override
    public void onAppBackground(boolean inBackground) {
        MLog.info(TAG, "onAppBackground: " + inBackground);
        mediaSdk.onAppBackground(inBackground);
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        // On joining WiFi while in a channel at rate 0, the mobile-data preference is set to 800.
        if (newState == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                YYVideoCodeRateInfo info = getVideoCodeRateInfo();
                MLog.debug(TAG, "onConnectivityChange " + oldState + " -> " + newState + ", info:" + info);
                if (info != null && info.hasCodeRateList() && info.codeRate == 0) {
                    CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic", 800);
                }
            }
        }
    }

    @Override
    public Bitmap getViewScreenshot(int index) {
        // Null when index is past the list or the view has no render view.
        if (videoViews.size() > index && videoViews.get(index).getExistingView() != null) {
            return videoViews.get(index).getExistingView().getVideoScreenshot();
        }
        return null;
    }

    @Override
    public Bitmap getPreviewScreenshot() {
        // Null when no preview was created or it has been garbage-collected.
        if (previewRef != null) {
            VideoPreview videoPreview = previewRef.get();
            if (videoPreview != null) {
                return videoPreview.getPreviewScreenshot();
            }
        }
        return null;
    }

    /**
     * 测试环境重新赋值appId
     */
    @Override
    public void setMobileLiveTestEnv(boolean isTest) {
		MLog.info(TAG, "setMobileLiveTestEnv " + isTest);
        // Test uses app id 22014 with the B and D tables; product uses 15013 with the A and C
        // tables. Existing metadata is not rebuilt here.
        if(isTest){
			appId = 22014;

			activeAppIds = defaultAppIdsB;
			activeGroupIds = defaultAppIdsD;
        }else{
			appId = 15013;

			activeAppIds = defaultAppIdsA;
			activeGroupIds = defaultAppIdsC;
        }
    }

    /**
     * H.264 needs both the encoder name and the device model allowed by EncoderConfig, and H.265
     * needs the model allowed. A refused H.264 yields ISSUE, as does any other mime type.
     */
    public static YYVideoCodec.Support getCodecSupport(String mimeType){
    	boolean passmodel = true;
    	YYVideoCodec.Support result = YYVideoCodec.Support.ISSUE;
		if(mimeType.equals("video/avc")){
			String encoder = YYVideoCodec.getH264EncodeName();
			if(!EncoderConfig.isH264CodecAllowed(encoder)){
				passmodel = false;
			}
			if (passmodel && !EncoderConfig.isH264ModelAllowed(Build.MODEL)){//model 适配情况
				passmodel = false;
			}
			if(passmodel){
				result = YYVideoCodec.Support.SUPPORTED;
			}
		}else if(mimeType.equals("video/hevc")){
			if (EncoderConfig.isH265ModelAllowed(Build.MODEL)){//model 适配情况
				result = YYVideoCodec.Support.SUPPORTED;
			}else{
				result = YYVideoCodec.Support.UNSUPPORTED;
			}
		}

    	return result;
	}

    private void initHardwareEncoderLive() {

		// Unavailable below API level 18, without GLES 2.0, or on a rooted device. Otherwise the
		// encoder is tested, and both the codec's own report and getCodecSupport must say
		// SUPPORTED.
		if(Build.VERSION.SDK_INT < 18){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive SDK_INT:"+ Build.VERSION.SDK_INT);
		}else if(!GLVersionUtils.isGLES20Supported()){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive GLVersion:"+ GLVersionUtils.getGlVersion());
		}else if(HwCodecConfig.isRootDevice()){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive isRoot!");
		}else{
			YYVideoCodec.testVideoEncoderCrash();
			YYVideoCodec.Support localSupport = YYVideoCodec.getSupportH264();
			if ( localSupport == YYVideoCodec.Support.SUPPORTED &&
					getCodecSupport("video/avc") == YYVideoCodec.Support.SUPPORTED){
				hardwareEncoderAvailable = true;
				MLog.info(TAG,"initHardwareEncoderLive getSupport success.");
			}else{
				hardwareEncoderAvailable = false;
				MLog.info(TAG,"initHardwareEncoderLive getSupport fail"
					+ ", localsupport:" + YYVideoCodec.getSupportH264()
					+ " encoder:" + YYVideoCodec.getH264EncodeName());
			}
		}

		// Stored for the next start. When the encoder is unavailable, the user setting is switched
		// off too.
		CommonPrefs.getInstance().putBoolean("pref_is_hardware_encoder_available", hardwareEncoderAvailable);
		if(!hardwareEncoderAvailable){
			CommonPrefs.getInstance().putBoolean("pref_enable_hardware_encoder_live", false);
		}

		MLog.info(TAG,"initHardwareEncoderLive " + hardwareEncoderAvailable);
	}

	@Override
	public boolean isHardwareEncoderAvailable() {
		return hardwareEncoderAvailable;
	}

    @Override
    public void setHardwareEncoderLiveEnabled(boolean enabled) {
        CommonPrefs.getInstance().putBoolean("pref_enable_hardware_encoder_live", enabled);
    }

    @Override
    public void setBeautyFilterEnabled(boolean enabled) {
        CommonPrefs.getInstance().putBoolean("pref_enable_hardware_encoder_live_beauty_filter", enabled);
    }

    @Override
    public boolean isBeautyFilterEnabled() {
        // On when never set.
        return CommonPrefs.getInstance().getBoolean("pref_enable_hardware_encoder_live_beauty_filter", true);
    }

    @Override
    public void reportMediaEvent(boolean isFlv, int appId, long userId, String rtmpUrl) {
        // A null url becomes empty, and an FLV publish with uid 0 uses 88888888 instead. Key 309
        // carries the FLV flag, and publishing starts only for FLV.
        if (rtmpUrl == null) {
            rtmpUrl = "";
        }
        if (isFlv && userId == 0) {
            userId = 88888888L;
        }
        MLog.info(TAG, "setFlv: " + isFlv + ", appId:" + appId + ", uid:" + userId + ", url:" + rtmpUrl);
		setMediaConfig(309, isFlv?1:0);
        if (isFlv) {
            mediaSdk.startPublish(appId, userId, 1, 1, rtmpUrl, 0, 0);
        }
    }

    @Override
    public void setSessionState(boolean openRtmp, String rtmpUrl) {
        MLog.info(TAG, "setPublishRtmpParam openRtmp:" + openRtmp + ", destUrl:" + rtmpUrl);
        mediaSdk.setPublishRtmpParam(openRtmp, rtmpUrl, "");
    }

    @Override
    public void setExtraParams(int flag, Map<String, String> param) {
        // param must not be null, since its size is logged first.
        MLog.info(TAG, "setRtmpExtraParams size = %d", param.size());
        mediaSdk.setRtmpPublishExtraParam(flag, param);
    }

    @Override
    public void resetPlayer() {
        MLog.info(TAG, "RTMPLOG mediaVideo. joinLocalMedia");
        mediaSdk.joinLocalMedia(getRecordAppId());
    }

    /**
     * Rebuilds only when forced or when the level changed. Video size and encoder come first; then
     * media configs 311 to 313 carry the bitrate and 314 and 335 are set to 1; then per-channel
     * metadata; then the base metadata keys. Per-channel maps copy sdkMetaData as it stands when
     * they are built, so keys written after that call reach them only on the next rebuild.
     */
    public LiveConfig refreshLiveConfig(boolean forceRefresh) {
        int videoLevel = getLiveBitrateLevel();
        if (forceRefresh || liveConfig.videoLevel != videoLevel) {
            liveConfig.isHardwareEncode = isHardwareEncode();
            liveConfig.videoLevel = videoLevel;

            setupLiveVideoParams(videoLevel, liveConfig.isHardwareEncode);
            configureEncoder();

            liveConfig.mediaConfigs.put(312, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(311, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(313, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(314, 1);
            liveConfig.mediaConfigs.put(335, 1);

            liveConfig.channelIdToMetaDatas = buildChannelMetaData(liveConfig);
            // Key 80 holds the level, 81 is zero, and 92 is set for the DOUBLE type.
            liveConfig.sdkMetaData.put((byte) 80, videoLevel);
            liveConfig.sdkMetaData.put((byte) 81, 0);
            liveConfig.sdkMetaData.put((byte) 92, liveConfig.type == LiveConfig.Type.DOUBLE ? 1 : 0);
            fillVideoPlayMetaData(liveConfig.sdkMetaData, liveConfig.isYyConnector(), liveConfig.landscape);
            applyRecordRtmpSetting();
        }
        return liveConfig;
    }

    /**
     * Camera size is 1280x720 for landscape and 720x1280 for portrait. A co-host with a transcode
     * entry uses the mic layout. Descant and connector use 240x368 at 24 fps and 200. RTMP-to-app
     * uses 960x544 or 544x960 at 30 fps and 1200. Everyone else uses a level table, overridden by
     * a valid server config for the level. Key 100 marks the second co-host, and key 105 is set
     * per case.
     */
    private void setupLiveVideoParams(int videoLevel, boolean isHardwareEncode) {
        MLog.debug(TAG, "[setupLiveVideoParamAndPos]");

        if (liveConfig.landscape) {
            liveConfig.cameraHeight = 720;
            liveConfig.cameraWidth = 1280;
        } else {
            liveConfig.cameraHeight = 1280;
            liveConfig.cameraWidth = 720;
        }

        MobileLiveTranscodeInfo transcodeInfo = getTranscodeInfo(3, liveConfig.videoLevel, true, liveConfig.isLianmai2nd());

        if (liveConfig.isLianmai() && transcodeInfo != null) {
            liveConfig.setVideoSize(transcodeInfo.width, transcodeInfo.height, transcodeInfo.framerate, transcodeInfo.bitrate);

            if (videoLevel == 3) {
                liveConfig.videoEncodePreset = BaseEnv.getInstance().getVideoEncodePreset();
            }
            liveConfig.sdkMetaData.put((byte) 100, liveConfig.isLianmai2nd() ? 1 : 0);
            liveConfig.sdkMetaData.put((byte) 105, 1);
            MLog.info(TAG, "modify live mLiveConfig from " + liveConfig);
        } else {
            if (liveConfig.isDescant() || liveConfig.isYyConnector()) {
                liveConfig.setVideoSize(240, 368, 24, 200);
                liveConfig.sdkMetaData.put((byte) 105, 0);
            } else if (liveConfig.isRtmpToYy()) {
                MLog.info(TAG, "RTMPLOG set sdkbase data frame_rate : 24");
                liveConfig.setVideoSize(liveConfig.landscape ? 960 : 544, liveConfig.landscape ? 544 : 960, 30, 1200);
                liveConfig.sdkMetaData.put((byte) 105, 1);
            } else {
                LiveConfig cfg;
                MLog.info(TAG, "modify live mLiveConfig level = " + videoLevel);
                switch (videoLevel) {
                    case 1:
                        // Level table in portrait, swapped in landscape: 1 is 368x640 at 800, 2 is
                        // 544x960 at 1200, 3 is 720x1280 at 2000. Hardware encoding runs at 30 fps
                        // and software at 15.
                        liveConfig.setVideoSize(liveConfig.landscape ? 640 : 368, liveConfig.landscape ? 368 : 640, isHardwareEncode ? 30 : 15, 800);
                        liveConfig.sdkMetaData.put((byte) 105, 0);
                        break;
                    case 2:
                        liveConfig.setVideoSize(liveConfig.landscape ? 960 : 544, liveConfig.landscape ? 544 : 960, isHardwareEncode ? 30 : 15, 1200);
                        liveConfig.sdkMetaData.put((byte) 105, 1);
                        break;
                    case 3:
                        liveConfig.setVideoSize(liveConfig.landscape ? 1280 : 720, liveConfig.landscape ? 720 : 1280, isHardwareEncode ? 30 : 15, 2000);
                        liveConfig.videoEncodePreset = BaseEnv.getInstance().getVideoEncodePreset();
                        liveConfig.sdkMetaData.put((byte) 105, 1);
                        break;
                    default:
                        break;
                }
                //优先拿编码器配置
                cfg = EncoderResolutionConfig.getLiveConfig(videoLevel);
                if (cfg != null && cfg.isValid()) {
                    MLog.info(TAG, "modify live mLiveConfig from " + liveConfig + " -> " + cfg);
                    // Server sizes are stored portrait-wise and swapped for landscape.
                    liveConfig.setVideoSize(
                            liveConfig.landscape ? cfg.videoHeight : cfg.videoWidth,
                            liveConfig.landscape ? cfg.videoWidth : cfg.videoHeight,
                            cfg.videoFrameRate,
                            cfg.videoBitRate);
                }
            }
            liveConfig.sdkMetaData.put((byte) 100, 0);
        }
    }
    /**
     * hasCihai is the landscape flag. By default portrait sets 103 to 1 and 104 to 0, and
     * landscape the reverse. A non-empty stream meta string from the live info overrides them: the
     * tens digit goes to 103 and the ones digit to 104, so "10" gives 1 and 0. Key 102 is 1 for
     * portrait, and 82 marks a connector.
     */
    private void fillVideoPlayMetaData(Map<Byte, Integer> meta, boolean isConn, boolean hasCihai) {
        boolean vertical = !hasCihai;

        int vertical2hori = (vertical ? 1 : 0);
        int hori2recommend = (vertical ? 0 : 1);
        String verticalStreamMetaData = vertical ?CoreManager.getCore(MobileLiveCore.class).getLiveInfo().verticalStreamMeta
                : CoreManager.getCore(MobileLiveCore.class).getLiveInfo().horizontalStreamMeta;
        if(verticalStreamMetaData != null && verticalStreamMetaData.length()>0) {
            int data = StringUtils.safeParseInt(verticalStreamMetaData);
            vertical2hori = data / 10 % 10;
            hori2recommend = data % 10;
        }
        int ivertical = vertical ? 1 : 0;

        meta.put((byte) 102, ivertical);
        meta.put((byte) 103,vertical2hori);
        meta.put((byte) 104,hori2recommend);
        meta.put((byte) 82, isConn ? 1 : 0);
        MLog.info(TAG, "setVideoPlayCodeMetaData meta:"+ivertical+vertical2hori+hori2recommend);
    }

    private void putDoubleStreamFlag(Map<Byte, Integer> meta, boolean doubleStream) {
        meta.put((byte) 92, doubleStream ? 1 : 0);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onNotifyCurrentBroadcastMetadata(int sid, long streamToUid, Map<Integer, Integer> map) {
        MLog.info(TAG, "[onNotifyCurrentBroadcastMetadata] broadcastId=" + sid, ", uid=" + streamToUid + ", metadata=" + map);
        // Each stream whose streamToUid matches takes the screen and style values, and a change of
        // key 92 also sends onDoubleChange. The map must hold keys 102, 103, 104 and 92, since
        // each value is unboxed to int.
        if (streamList == null || streamList.size() <= 0) return;
        for (int i = 0; i < streamList.size(); i++) {
            VideoStreamInfo streamInfo = streamList.get(i);
            if (streamInfo.streamToUid == streamToUid) {
                int originalScreen = map.get(102);
                int verticalStyle = map.get(103);
                int horizontalStyle = map.get(104);
                int hasSecondaryFlag = map.get(92);//双人
                streamInfo.originalScreen = originalScreen;
                streamInfo.verticalStyle = verticalStyle;
                streamInfo.horizontalStyle = horizontalStyle;

                MLog.info(TAG, "[onNotifyCurrentBroadcastMetadata] " + originalScreen + verticalStyle + horizontalStyle);
                CoreManager.notifyClients(IMediaClient.class, "onNotifyBroadcastStreamUpdate");

                if (streamInfo.hasSecondaryFlag != hasSecondaryFlag) {
                    streamInfo.hasSecondaryFlag = hasSecondaryFlag;
                    CoreManager.notifyClients(IMediaClient.class, "onDoubleChange", (hasSecondaryFlag == 1 ? true : false), false);
                }
            }
        }
    }
	/**
	 * Written by setMirrorMode and returned by isPaused.
	 */
	private boolean isStarted;

	private void applyRecordRtmpSetting() {
		// Debug builds only.
		if (AppConfig.getInstance().isDebuggable()) {
			setMediaConfig(337, CommonPrefs.getInstance().getBoolean("PREF_ENABLE_RECORD_RTMP_STREAM", false) ? 1 : 0);
		}
	}

	private void configureEncoder() {
		// A debug override sets the encoder outright. Otherwise the server config picks it, x264
		// replaces it when there is no hardware encoder, and H.265 falls back to H.264 when the
		// device lacks it. In both cases co-hosts fall back from H.265 to H.264, key 46 flags
		// H.265, and the beauty filter is applied.
		if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", false)) {
			liveConfig.setEncoder(BaseEnv.getInstance().getVideoEncoderType(), "preset=yyveryfast:bframes=2:b-pyramid=none:threads=2:sliced-threads=0:rc-lookahead=0:sync-lookahead=1:mbtree=0:force-cfr=0:me=dia:chroma_me=0:psy=0:b-adapt=0:keyint=72:min-keyint=72:");

		} else {
			LiveConfig config = EncoderResolutionConfig.getLiveConfig(liveConfig.videoLevel);
			MLog.info(TAG, "setEncoderConfig get server LiveConfig " + config);

			if (config != null) {
				liveConfig.setEncoder(config.videoEncoderType, config.encoderParams);
				liveConfig.setBeautyParam(config.beautyParam);
			}
			
			// force use X264
			if (!isHardwareEncoderAvailable()) {
				liveConfig.setEncoder(VideoEncoderType.SOFT_ENCODER_X264, liveConfig.encoderParams);
				MLog.info(TAG, "setEncoderConfig reset to " + liveConfig.videoEncoderType);

			}
			
			if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265
					&& YYVideoCodec.getSupportH265() != YYVideoCodec.Support.SUPPORTED) {
				liveConfig.setEncoder(VideoEncoderType.HARD_ENCODER_H264, "");
				MLog.info(TAG, "setEncoderConfig config hw-h265, but not support! reset to hw-h264!");
			}

		}

		if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265 && liveConfig.isLianmai()) {
			liveConfig.setEncoder(VideoEncoderType.HARD_ENCODER_H264, liveConfig.encoderParams);
			MLog.info(TAG, "setEncoderConfig switch hw-h265 to hw-h264 for lianmai");
		}

		// 265硬编
		if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
			liveConfig.sdkMetaData.put((byte) 46, 1);
		} else {
			liveConfig.sdkMetaData.put((byte) 46, 0);
		}

		// 美颜
		CoreManager.getCore(MobileLiveFilterSettings.class).setFilterEnabled(liveConfig.useSdkNewBeauty, liveConfig.beautyParam);
	}
	@Override
	public boolean isConfigTypeSupported(LiveConfig.Type type) {
		MLog.info(TAG, "setLiveType " + type);
		// Sets the type and rebuilds only when it changed; the return value says whether it did.
		boolean needUpdate = liveConfig.type != type;
		liveConfig.type = type;
		if (needUpdate) {
			refreshLiveConfig(true);
		}
		return needUpdate;
	}
	@Override
	public void reportCustomEvent(String paramString, Map<String, String> params) {
		// Stores the url and params on liveConfig; nothing is sent to the engine here.
		MLog.info(TAG, "setRtmpUrl: %s", paramString);
		liveConfig.setExtraInfo(paramString);
		liveConfig.setParams(params);
	}

	@Override
	public void updateStreamFlag(String json, boolean hasParamMap) {
		notifyClients(IMediaClient.class, "addChannelMediaAnchorInfoExt", json, hasParamMap);
	}
	@Override
	public boolean isPlaying() {
		// True when any stream has flag 1 and a getVideoFrameCount() of 1. Arrival and binding use
		// this as connector mode.
		MLog.info(TAG, "getIsConneectorLivestate");
		boolean ret = false;
        if (streamList != null && streamList.size() > 0) {
            for (int i = 0; i < streamList.size(); ++i) {
                if (streamList.get(i).getVideoFrameCount() == 1 && streamList.get(i).streamFlag == 1) {
                    ret = true;
                    MLog.info(TAG, "getIsConneectorLivestate = " + streamList.get(i).getVideoFrameCount());
                    break;
                }
            }
        }
		return ret;
	}
	@Override
	public boolean isLive() {

        // Reads getDroppedFrames() of the primary stream; false when there are no streams.
        VideoStreamInfo streamInfo = getPrimaryStreamInfo();
        return streamInfo != null ? streamInfo.getDroppedFrames() == 1 : false;
	}
	@Override
	public boolean isPaused() {
		return isStarted;
	}

    @Override
    public void setMirrorMode(boolean needMirrorMode) {
		isStarted = needMirrorMode;
	}
	@Override
	public boolean isMediaReady() {
		return enableAutoSwitch;
	}

	@Override
	public void setDebugMode(boolean debug) {
		enableAutoSwitch = debug;
	}
	@Override
	public float getPlaybackRate() {
		return micGain;
	}
	@Override
	public void setPlaybackRate(float value) {
		micGain = value;
    }
	@Override
	public void updateSdkLiveConfig() {
		// Sends base metadata, then per-channel metadata, then media configs, so a caller needs
		// only this one call after a rebuild.
		MLog.info(TAG, "updateSdkLiveConfig mIsNewBroadCastGroup:" + isNewBroadCastGroup
				+ ", sdkMetaData:" + liveConfig.sdkMetaData
				+ ", channelIdToMetaDatas:" + (liveConfig.channelIdToMetaDatas == null ? "" : liveConfig.channelIdToMetaDatas.keySet()));

		mediaSdk.setExtraMetaData(liveConfig.sdkMetaData);

		// Per-channel metadata goes to the SDK only for new broadcast groups. Integer keys become
		// Long through toLongValue, and a null key stays null.
		if (isNewBroadCastGroup) {
			Map<Long, ChannelMetaData> channelIdToMetaDatas = new HashMap<Long, ChannelMetaData>();
			for (Integer channelId : liveConfig.channelIdToMetaDatas.keySet()) {
				channelIdToMetaDatas.put(channelId == null ? null : Long.valueOf(toLongValue(channelId.intValue())), liveConfig.channelIdToMetaDatas.get(channelId));

			}
			mediaSdk.setPeerParams(appId, channelIdToMetaDatas);

		}
        setMediaConfigs(liveConfig.mediaConfigs);

	}

	private int indexOfInt(int[] values, int value) {
		// Returns the first index of value, or -1 when it is absent or values is null.
		int index = -1;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (value == values[i]) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	private List<BroadCastCodeRateInfo> getChannelList() {
        // Group mode uses the group's code-rate list; otherwise the landscape list is used.
        return isNewBroadCastGroup ? channelManager.getBroadCastGroupInfo().getCodeRateList() : channelManager.getBroadCastGroupInfo().landScapeCodeRateMsg.codeRateList;
	}

	private int getCodeRateForLevel(int broadCastGroupId) {
		// Maps a broadcast id to its rate; -1 when it is not listed.
		int level = -1;
		List<BroadCastCodeRateInfo> codeRateInfoList = getChannelList();
		if (codeRateInfoList != null && codeRateInfoList.size() > 0) {
			for (BroadCastCodeRateInfo codeRateInfo : codeRateInfoList) {
				if (codeRateInfo.broadCastId == broadCastGroupId) {
					level = codeRateInfo.codeRate;
					break;
				}
			}
		}
		return level;
	}
	
	private int getLevelForCodeRate(int broadCastCodeRate) {
		// Maps a rate to the broadcast id of the first match; -1 when it is not listed. Example:
		// entries (22900, 1200) and (22901, 800) map 800 to 22901.
		List<BroadCastCodeRateInfo> codeRateInfoList = getChannelList();
		if (codeRateInfoList != null && codeRateInfoList.size() > 0) {
			for (int i = 0; i < codeRateInfoList.size(); ++i) {
				if (codeRateInfoList.get(i).codeRate == broadCastCodeRate) {
					return codeRateInfoList.get(i).broadCastId;
				}
			}
		}
		return -1;
	}
	
	private Map<Integer, ChannelMetaData> buildChannelMetaData(LiveConfig liveConfig) {
		Map<Integer, ChannelMetaData> channelIdToMetaDatas;
		// Connector broadcasts list every table entry. Others get the main app id, the first group
		// id when allowed, and rate levels 2 and 1 for table indexes 1 and 2. A channel that isn't
		// allowed is passed as 0, so putChannelMetaData skips it.
		if (liveConfig.isYyConnector()) {
			channelIdToMetaDatas = buildAllChannelMetaData(liveConfig);

		} else {
			channelIdToMetaDatas = new HashMap<Integer, ChannelMetaData>();
			int videoLevel = liveConfig.videoLevel;

			if (liveConfig.isLianmai2nd()) {
				MLog.info(TAG, "getChannelMetaData channelIdMap:" + channelManager.getBroadCastGroupInfo().landScapeCodeRateMsg.codeRateList
						+ ", portraitChannelIdMap:" + channelManager.getBroadCastGroupInfo().verticalCodeRateMsg.codeRateList);
				EmptyUtils.size(channelManager.getBroadCastGroupInfo().landScapeCodeRateMsg.codeRateList);
			}
			
			ChannelMetaData metaDataVip = new ChannelMetaData();
            // Each channel gets its own copy of sdkMetaData, so per-channel keys don't leak
            // between channels or back into liveConfig.
            metaDataVip.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaDataVip.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_1, 0);
			metaDataVip.channelMetaData.put((byte) 81, 0);
			channelIdToMetaDatas.put(activeAppIds[0], metaDataVip);
			
			if (isChannelAllowed(liveConfig, activeGroupIds[0], enabledChannelIds)) {
				ChannelMetaData metaDataGroup = new ChannelMetaData();
                metaDataGroup.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
				metaDataGroup.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_5, activeAppIds[0]);
				// The group entry points at the main app id through LEVEL_5. Key 81 is 1 for group
				// entries and 0 for app entries.
				metaDataGroup.channelMetaData.put((byte) 81, 1);
				channelIdToMetaDatas.put(activeGroupIds[0], metaDataGroup);
            }

			putChannelMetaData(liveConfig, channelIdToMetaDatas, 2, isChannelAllowed(liveConfig, activeAppIds[1], enabledChannelIds) ? activeAppIds[1] : 0,
					isChannelAllowed(liveConfig, activeGroupIds[1], enabledChannelIds) ? activeGroupIds[1] : 0);
			putChannelMetaData(liveConfig, channelIdToMetaDatas, 1, isChannelAllowed(liveConfig, activeAppIds[2], enabledChannelIds) ? activeAppIds[2] : 0,
					isChannelAllowed(liveConfig, activeGroupIds[2], enabledChannelIds) ? activeGroupIds[2] : 0);
		}
		return channelIdToMetaDatas;
	}

	private void putChannelMetaData(LiveConfig liveConfig, Map<Integer, ChannelMetaData> channelIdToMetaDatas, int level, int segId, int gId) {
		// Needs a transcode entry for the level and a positive segId. Bitrate is sent multiplied
		// by 1000, and the size is packed with width in the high 16 bits; for example 368x640
		// gives 368 * 65536 + 640 = 24117888. A positive gId adds a group entry pointing at segId.
		MobileLiveTranscodeInfo info = getTranscodeInfo(level, liveConfig.videoLevel, liveConfig.isLianmai(), liveConfig.isLianmai2nd());
		if (info != null && segId > 0) {
			ChannelMetaData channelMetaData = new ChannelMetaData();
            channelMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_1, info.bitrate * 1000);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_2, info.framerate);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_3, (info.width << 16) + info.height);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_4, 0);
			channelMetaData.channelMetaData.put((byte) 81, 0);
			channelMetaData.channelMetaData.put((byte) 46, 0);
			channelIdToMetaDatas.put(segId, channelMetaData);
			
			if (gId > 0) {
                MediaInvoke.ChannelMetaData groupMetaData = new MediaInvoke.ChannelMetaData();
                groupMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
				groupMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, segId);
				groupMetaData.channelMetaData.put((byte) 81, 1);
				groupMetaData.channelMetaData.put((byte) 46, 0);
				channelIdToMetaDatas.put(gId, groupMetaData);
			}
		}
	}

	private boolean isChannelAllowed(LiveConfig liveConfig, int channelId, List<Integer> enabledChannelIds) {
		// Every channel is allowed unless this is the second co-host, who is limited to the
		// recorded channel ids.
		if (!liveConfig.isLianmai2nd()) {
            return true;
        }
		
		return enabledChannelIds.contains(channelId);
	}
	
	private void loadTranscodeInfo(int videoLevel, boolean lianmai2nd) {
		// Parses once. While transcodeInfo is set, later calls with another level or orientation
		// keep the old layout. The JSON is chosen first by co-host flag, then by level and
		// orientation; levels other than 1 to 3 leave the string empty for the parser.
		if (transcodeInfo == null) {
			String data = "";

			if (lianmai2nd) {
				data = "{\"code\":200,\"data\":{\"mic\":{\"0\":{\"bitrate\":600,\"broadnum\":1,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"model\":0,\"width\":320},\"1\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240},\"2\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240}},\"playcode\":{\"hcode\":\"11\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
			} else {
				switch (videoLevel) {
				case 1:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n"
                            : "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n";
					break;
				case 2:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}"
                            : "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
					break;
				case 3:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":0,\"width\":1280},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}"
                            : "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":1280,\"width\":720},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
					break;
				default:
					break;
				}
			}
			transcodeInfo = MobileLiveTranscodingRsp.parseTranscodeMessage(data, false);
			MLog.info(TAG, "checkHasTranCode level=" + videoLevel);
		}
	}
	
	private MobileLiveTranscodeInfo getTranscodeInfo(int level, int videoLevel, boolean isLianmai, boolean lianmai2nd) {
		MobileLiveTranscodeInfo transcodeInfo = null;
		// Level 1 takes mic index 1 for a second co-host or 2 for other co-hosts, and code index 2
		// otherwise. Level 2 takes mic index 1 for co-hosts without hardware H.265, and code index
		// 1 otherwise. Level 3 takes mic index 0 for co-hosts. All other cases return null.
		loadTranscodeInfo(videoLevel, lianmai2nd);
		
		if (this.transcodeInfo != null) {
			switch (level) {
			case 1:
				return isLianmai ? findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, lianmai2nd ? "1" : "2")
                        : findTranscodeInfoByIndex(this.transcodeInfo.transCodeInfos, "2");
			case 2:
				return (isLianmai && !isHardwareH265Encoder()) ? findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, "1")
						: findTranscodeInfoByIndex(this.transcodeInfo.transCodeInfos, "1");
			case 3:
				if (isLianmai) {
                    return findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, "0");
				}
				break;
            default:
                break;
			}
			
			MLog.info(TAG, "MobileLiveTranscodeInfo return null");
		}
		// This local stays null; only the switch returns a found entry.
		return transcodeInfo;
	}
	
	
	private MobileLiveTranscodeInfo findTranscodeInfoByIndex(ArrayList<MobileLiveTranscodeInfo> mobileLiveTranscodeInfos, String level) {
		// Returns the first entry whose index equals level; null for a null or empty list or when
		// nothing matches.
		MLog.info(TAG, "getTransCodeConfig mobileLiveTranscodeInfos:" + mobileLiveTranscodeInfos + " level:" + level);
		MobileLiveTranscodeInfo ret = null;
		
		if (mobileLiveTranscodeInfos != null && mobileLiveTranscodeInfos.size() > 0) {
			for (MobileLiveTranscodeInfo info : mobileLiveTranscodeInfos) {
				if (info.index.equals(level)) {
					ret = info;
					break;
				}
			}
		}
		
		MLog.info(TAG, "MobileLiveTranscodeInfo return: " + ret);
		return ret;
	}
	
	/**
	 * The main app id gets LEVEL_1 set to 0. Every other app id and every group id points to it
	 * through LEVEL_5, and group ids have key 81 set to 1.
	 */
	private Map<Integer, ChannelMetaData> buildAllChannelMetaData(LiveConfig liveConfig) {
		Map<Integer, ChannelMetaData> channelIdToMetaDatas = new HashMap<Integer, ChannelMetaData>();
		
		int topSid = activeAppIds[0];
		ChannelMetaData defaultMetaData = new ChannelMetaData();
        defaultMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
		defaultMetaData.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_1, 0);
		defaultMetaData.channelMetaData.put((byte) 81, 0);
		channelIdToMetaDatas.put(topSid, defaultMetaData);
		
		for (int i = 1; i < activeAppIds.length; i++) {
			int subSid = activeAppIds[i];
			ChannelMetaData metaData = new ChannelMetaData();
            metaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, topSid);
			metaData.channelMetaData.put((byte) 81, 0);
			channelIdToMetaDatas.put(subSid, metaData);
		}

		for (int i = 0; i < activeGroupIds.length; i++) {
			int broadCastId = activeGroupIds[i];
			ChannelMetaData metaData = new ChannelMetaData();
            metaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, topSid);
			metaData.channelMetaData.put((byte) 81, 1);
			channelIdToMetaDatas.put(broadCastId, metaData);
		}
		return channelIdToMetaDatas;
	}
	
	private boolean isHardwareH265Encoder() {
		boolean result = false;
        // Only for the first co-host: true when the server config's encoder type ordinal is 220.
        if (liveConfig.isLianmai1st()) {
            LiveConfig liveConfig = EncoderResolutionConfig.getLiveConfig(this.liveConfig.videoLevel);
            if (liveConfig != null && liveConfig.getVideoEncoderConfig() != null && liveConfig.getVideoEncoderConfig().mEncodeType.ordinal() == 220) {
                result = true;
            }
        }
		return result;
	}
	
	@Override
    public void startLive(String link, int videoLevel) {
		// The forced rebuild, camera fallback, config push, anchor data and stats all run before
		// the start. The start retries up to 5 times, 2000 ms apart, while the SDK is not ready.
		// The second argument is used as the camera type.
		refreshLiveConfig(true);
		MLog.info(TAG, "startLive isMediaSdkReady:" + isLiving + ", isNewBroadCastGroup:" + isNewBroadCastGroup + ", programId:"
                + link + ", camera:" + videoLevel + ", liveConfig:" + liveConfig);
        int fixCameraId = fixCameraOrientation(videoLevel);
		updateSdkLiveConfig();
		updateExtraAnchorData();
		initStatParams(liveConfig);
		startLiveWithRetry(appId, fixCameraId, link, liveConfig, 5, 2000L);
	}

    /**
     * Created by initStatParams, which startLive calls; onPreviewCreated and reportStatistic write
     * into it.
     */
    private StatParams hiidoStats = null;

    private boolean flashOn;

    /**
     * 1 for front and 0 for back; set by switchCamera and when live starts.
     */
    private int cameraFacing;

    /**
     * Reached for link state 0 from onVideoLinkInfoNotify.
     */
    public void onVideoLinkConnecting(int infoCode) {
        notifyClients(ILiveClient.class, "onVideoLinkConnection");
        MLogger.info("MediaCore", "onVideoLinkConnection: %d", infoCode);
    }

    /**
     * Reached for link state 1 from onVideoLinkInfoNotify; clients get onVideoLinkConnected.
     */
    @Override
    public void onCameraChanged(int infoCode) {
        notifyClients(ILiveClient.class, "onVideoLinkConnected");
        MLogger.info("MediaCore", "onLiveLinkConnected: %d", infoCode);
    }

    /**
     * Reached for link state 2 from onVideoLinkInfoNotify; clients get onVideoLinkDisConnected.
     */
    @Override
    public void onCameraError(int errCode) {
        notifyClients(ILiveClient.class, "onVideoLinkDisConnected");
        MLogger.info("MediaCore", "onLiveLinkDisconnected: %d", errCode);
    }

    @Override
    public void onPreviewStartFailed() {
        MLogger.info("MediaCore", "onPreviewStartFailed");
        // Clears the preview and publishing state before clients hear of the failure.
        previewRef = null;
        isPublishing = false;
        notifyClients(ILiveClient.class, "onPreviewStartFailed");
    }


    @Override
    public void onPreviewStopped() {
        MLogger.info("MediaCore", "onPreviewStopped");
        previewRef = null;
        isPublishing = false;
        notifyClients(ILiveClient.class, "onPreviewStopped");
    }

    @Override
    public void onOpenCameraFailed(CameraStatusListener.FailReason failReason, String msg) {
        MLogger.info("MediaCore", "onOpenCameraFailed");
        notifyClients(ILiveClient.class, "onOpenCameraFailed");
    }

    @Override
    public void onVideoRecordStarted() {
        MLogger.info("MediaCore", "onVideoRecordStarted");
        notifyClients(ILiveClient.class, "onVideoRecordStarted");
    }

    @Override
    public void onVideoRecordStopped() {
        MLogger.info("MediaCore", "onVideoRecordStopped");
        notifyClients(ILiveClient.class, "onVideoRecordStopped");
    }

    /**
     * 媒体SDK未就绪时按给定间隔重试开播
     */
    private void startLiveWithRetry(final int liveType, final int cameraType, final String programId,
                                    final LiveConfig config, final int retryCount, final long retryDelayMillis) {
        // While the SDK is not ready and retries remain, posts itself again with one retry fewer.
        // Once ready, or out of retries, it starts regardless; for example, 5 retries 2000 ms
        // apart wait up to 10 s. Retries go through mainHandler, so destroy and setSoftwareDecode
        // cancel them.
        MLogger.info("MediaCore", "startLiveWithRetry isMediaSdkReady:" + isLiving + ", cameraType:" + cameraType
                + ", programId:" + programId + ", retryCount:" + retryCount + ", retryDelayMillis:" + retryDelayMillis
                + ", getHardwareOrNewSoftEncoderLive:" + isHardwareEncode()
                + ", net:" + NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext()) + ", sim:"
                + PhoneInfoUtil.getOperator(BasicConfig.getInstance().getAppContext()));
        if (!isLiving && retryCount > 0) {
            if (retryCount > 0) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLiveWithRetry(liveType, cameraType, programId, config, retryCount - 1, retryDelayMillis);
                    }
                }, retryDelayMillis);
            }
        } else {
            // Hardware encoding sets key 338 to 1 and encoder type 1 for H.265 or 0 otherwise,
            // then starts encoded live and reports success at once. Software encoding captures at
            // the config size (swapped in landscape), with camera 0 as back and any other value as
            // front, then starts live.
            if (isHardwareEncode()) {
                int encoderType = 0;
                if (config.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
                    encoderType = 1;
                }
                if (isHardwareEncode()) {
                    setMediaConfig(338, 1);
                } else {
                    setMediaConfig(338, 2);
                }
                mediaSdk.startEncodedVideoLive(appId, encoderType, config.videoWidth, config.videoHeight,
                        config.videoFrameRate, config.videoBitRate);
                onPreviewStartSuccess();
            } else {
                mediaSdk.setVideoLiveCallback(this);
                mediaSdk.startCapture(config.landscape ? config.videoHeight : config.videoWidth,
                        config.landscape ? config.videoWidth : config.videoHeight,
                        config.videoFrameRate, config.videoBitRate, config.videoEncodePreset,
                        cameraType == 0 ? Constant.CameraType.FACING_BACK : Constant.CameraType.FACING_FRONT,
                        Constant.RotationAngle.ROTATION_0, 1);
                mediaSdk.videoLiveStart(appId);
            }
            // Clients hear of a start only when a program id was given.
            if (!TextUtils.isEmpty(programId)) {
                notifyClients(IMediaClient.class, "onStartLive");
            }
            cameraFacing = cameraType;
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     * Falls back to the other camera when the requested one is missing: 0 becomes 1, and any other
     * value becomes 0.
     */
    private int fixCameraOrientation(int type) {
        int result = type;
        if (!CameraUtils.isCameraAvailable(type)) {
            result = (type == 0 ? 1 : 0);
            MLogger.info("MediaCore", "fixNoCameraOrientation, fix to " + result);
        }
        return result;
    }

    @Override
    public long getLiveStartTime() {
        return lastNotifyTime;
    }

    /**
     * 更新额外的主播推流数据
     */
    private void updateExtraAnchorData() {
        // Rebuilds both maps from scratch and sends them: version, API level, encoder type and
        // params, and the video level.
        if (appIdToSubsidMap == null) {
            appIdToSubsidMap = new HashMap<Integer, Integer>();
        } else {
            appIdToSubsidMap.clear();
        }

        if (codeRateNames == null) {
            codeRateNames = new HashMap<Integer, String>();
        } else {
            codeRateNames.clear();

        }

        codeRateNames.put(100, "Android_" + AppInfo.instance(BasicConfig.getInstance().getAppContext()).getVersionName());
        codeRateNames.put(101, "Android_Api_" + Build.VERSION.SDK_INT);
        String encodeType = liveConfig.isHardwareEncode ? liveConfig.videoEncoderType.name() : "SOFT_ENCODER";
        String encoderParams = liveConfig.encoderParams == null ? "" : liveConfig.encoderParams;
        codeRateNames.put(102, encodeType + " " + encoderParams);

        appIdToSubsidMap.put(103, liveConfig.videoLevel);

        mediaSdk.setExtraAnchorBroadcastData(appIdToSubsidMap, codeRateNames);
    }

    /**
     * 设置主播推流时额外的数据
     */
    private void setExtraAnchorVideoQuality(int level) {
        // Replaces the quality level under key 103 and resends both maps.
        MLogger.info("MediaCore", "setExtraAnchorBroadcastVideoQuality: " + level);
        if (appIdToSubsidMap != null) {
            appIdToSubsidMap.put(103, level);
            mediaSdk.setExtraAnchorBroadcastData(appIdToSubsidMap, codeRateNames);
        }
    }

    /**
     * 是否是前置摄像头
     *
     * @return true：前置摄像头， false：后置摄像头
     */
    @Override
    public boolean isCameraFront() {
        // 1 means front and 0 means back, matching the value switchCamera stores.
        return this.cameraFacing == 1;
    }

    @Override
    public void setLiveBitrateLevel(int level) {
        // Levels outside 1 to 3 are ignored.
        if (level >= 1 && level <= 3) {
            CommonPrefs.instance().putInt("pref_live_bitrate_level", level);
        }
    }

    @Override
    public boolean isMirrorEnabled(boolean isFrontCamera) {
        return false;
    }

    @Override
    public int getLiveBitrateLevel() {
        // Returns the stored level, or the server default when none is stored.
        int serverDefaultLevel = EncoderResolutionConfig.getDefaultLevel();
        MLogger.info("MediaCore", "getLiveVideoQuality()/serverDefaultLevel: " + serverDefaultLevel);
        return CommonPrefs.instance().getInt("pref_live_bitrate_level", serverDefaultLevel);
    }

    @Override
    public void setVideoQuality(int level) {
        changeVideoQuality(level, false);
    }

    private void changeVideoQuality(int level, boolean fromDoubleCamera) {
        MLogger.info("MediaCore", "changeVideoQuality " + level + " " + fromDoubleCamera);
        // An unchanged level is skipped unless the call comes from a double-camera change.
        // Otherwise the level is stored and the config rebuilt, and the live is stopped. The
        // transcode cache is cleared and a transcode result is requested for the new size and
        // aspect. Live restarts 3000 ms later on the same camera.
        if (level == getLiveBitrateLevel() && !fromDoubleCamera) {
            return;
        }

        setLiveBitrateLevel(level);
        refreshLiveConfig(true);
        if (isHardwareEncode()) {
            mediaSdk.stopVideoServerRecord(appId);
        } else {
            mediaSdk.videoLiveStop(appId);
            mediaSdk.videoLiveClose();
        }
        // Cleared so the next getTranscodeInfo parses the layout for the new level.
        transcodeInfo = null;
        CoreManager.getCore(MobileLiveCore.class).switchTranscodeResult(
                liveConfig.videoWidth, liveConfig.videoHeight, liveConfig.landscape ? "16_9" : "9_16",
                liveConfig.videoBitRate, CoreManager.getAuthCore().getUserId(),
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, liveConfig.videoFrameRate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLive(null, cameraFacing);
            }
        }, 3000L);
    }

    @Override
    public void restartLive() {
        // Hardware: stops the record and reports the preview stopped. It changes the preview size
        // unless isDebugMode says to skip once, and releases the camera when
        // LastChosenGame.isFirstFlag() is true. Software: closes the live. Both paths then start
        // again on the same camera.
        if (isHardwareEncode()) {
            MLogger.info("MediaCore", "restartHardEncoderLive");
            mediaSdk.stopVideoServerRecord(appId);
            onPreviewStopped();
            if (isDebugMode) {
                isDebugMode = false;
            } else {
                YYCamera.getInstance().changePreviewParameter(liveConfig.cameraWidth, liveConfig.cameraHeight, liveConfig.videoFrameRate,
                        CameraInterface.getInstance().getCameraFacing(),
                        CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE);
            }

            if(LastChosenGame.isFirstFlag()){
                YYCamera.getInstance().releaseCamera();
            }
        } else {
            MLogger.info("MediaCore", "restartSoftEncoderLive");
            mediaSdk.videoLiveClose();
        }
        startLive(null, cameraFacing);
    }

    @Override
    public void stopLiveAndRecord() {
        // Stops the live and also leaves local media.
        setSoftwareDecode(true);
    }

    @Override
    public void setSoftwareDecode(boolean stopServerRecord) {
        MLogger.info("MediaCore", "stopLive stopServerRecord:" + stopServerRecord);
        // Leaving local media is optional. Stopping the encoder or live always happens, and then
        // every pending mainHandler task is removed.
        if (stopServerRecord) {
            mediaSdk.leaveLocalMedia(appId);
        }
        if (isHardwareEncode()) {
            mediaSdk.stopVideoServerRecord(appId);
            CameraInterface.getInstance().releaseCamera();
        } else {
            mediaSdk.videoLiveStop(appId);
            mediaSdk.videoLiveClose();
        }

        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startPlayer() {
        MLogger.info("MediaCore", "RTMPLOG mediaVideo . leaveLocalMedia");
        mediaSdk.leaveLocalMedia(
                getRecordAppId()
        );
    }

    @Override
    public boolean isPreviewStarted() {
        return isPublishing;
    }

    @Override
    public boolean switchCamera(boolean useFront) {
        // Stored before switching, so isCameraFront and later restarts agree. The hardware path
        // calls CameraInterface.switchCamera(), which takes no facing argument; the software path
        // passes 1 or 0.
        cameraFacing = useFront ? 1 : 0;

        if (isHardwareEncode()) {
            CameraInterface.getInstance().switchCamera();
        } else {
            if (useFront) {
                mediaSdk.switchCamera(1);
            } else {
                mediaSdk.switchCamera(0);
            }
        }
        notifyClients(ILiveClient.class, "onSwitchCamera", useFront);
        return true;
    }

    public LiveConfig switchOrientation(boolean isLandscape) {
        // A change stores the orientation and resends everything through setAutoBitrate. Otherwise
        // the config is refreshed only if the level changed.
        if (liveConfig.landscape != isLandscape) {
            MLogger.info("MediaCore", "switchOrientation isLandscape:" + isLandscape);
            liveConfig.landscape = isLandscape;
            setAutoBitrate(isLandscape);
        } else {
            refreshLiveConfig(false);
        }
        return liveConfig;
    }

    @Override
    public LiveConfig createLiveConfig(boolean isLandscape, boolean isNotifyChannel) {
        MLogger.info("MediaCore", "switchOrientation isLandscape:" + isLandscape);
        // Like switchOrientation, but with no refresh for an unchanged orientation. With
        // isNotifyChannel, a new transcode result is requested for the new aspect.
        if (liveConfig.landscape != isLandscape) {
            liveConfig.landscape = isLandscape;
            setAutoBitrate(isLandscape);
            if (isNotifyChannel) {
                transcodeInfo = null;
                CoreManager.getCore(MobileLiveCore.class).switchTranscodeResult(liveConfig.videoWidth, liveConfig.videoHeight,
                        liveConfig.landscape ? "16_9" : "9_16",
                        liveConfig.videoBitRate, CoreManager.getAuthCore().getUserId(),
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                        CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, liveConfig.videoFrameRate);
            }
        }
        return liveConfig;
    }

    @Override
    public void reportStreamStats(int appId, long topSid, long subSid, int lineId, boolean isStart) {
        MLogger.info(this, "transSidForward : appid = " + appId + " sid = " + topSid + " subsid = " + subSid + " lineid = " + lineId + " start = " + isStart);
        // Copies the channel map with Long keys. The metadata objects are shared, so the edits
        // below also change liveConfig. Start sets keys 83 and 100 to 1; stop removes 83 and sets
        // 100 to 0; both set 103 to 2. The config is pushed before the channel update and the
        // forward call.
        Map<Long, MediaInvoke.ChannelMetaData> map = new HashMap<>();
        Iterator<Integer> it = liveConfig.channelIdToMetaDatas.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            map.put(key == null ? null : Long.valueOf(toLongValue(key.intValue())), liveConfig.channelIdToMetaDatas.get(key));
        }

        if (isStart) {
            updateChannelMetaData(map, 83, 1);
            updateChannelMetaData(map, 100, 1);
            updateUidMetaData(liveConfig.channelIdToMetaDatas, 103, 2);

        } else {
            setChannelMetaData(map, 83);
            updateChannelMetaData(map, 100, 0);
            updateUidMetaData(liveConfig.channelIdToMetaDatas, 103, 2);
        }


        updateSdkLiveConfig();
        mediaSdk.updateChannelMetaData(appId, topSid, subSid, map);
        mediaSdk.sidForward(appId, topSid, subSid, lineId, isStart);
    }

    @Override
    public void setAutoBitrate(boolean isLandscape) {
        MLogger.info("MediaCore", "[livingResetMetaData]");
        // Rebuilds the config and sends base metadata. In group mode it then sets the orientation
        // keys of every channel for isLandscape, sends them, and sends key 339 with appId. Media
        // configs go last.
        refreshLiveConfig(true);
        MLogger.info("MediaCore", "livingResetMetaData updateSdkLiveConfig mIsNewBroadCastGroup:" + isNewBroadCastGroup +
                ", sdkMetaData:" + liveConfig.sdkMetaData +
                ", channelIdToMetaDatas:" + (liveConfig.channelIdToMetaDatas == null ? "" : liveConfig.channelIdToMetaDatas.keySet()));

        mediaSdk.setExtraMetaData(liveConfig.sdkMetaData);

        if (isNewBroadCastGroup) {
            Map<Long, MediaInvoke.ChannelMetaData> tmpMap = new HashMap<>();

            Iterator<Integer> it = liveConfig.channelIdToMetaDatas.keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                // Null keys are skipped, because toLongValue takes a primitive int.
                if (key != null) {
                    MediaInvoke.ChannelMetaData metaData = liveConfig.channelIdToMetaDatas.get(key);

                    fillVideoPlayMetaData(metaData.channelMetaData, liveConfig.isYyConnector(), isLandscape);
                    tmpMap.put(toLongValue(key), metaData);
                }
            }

            MLogger.info("MediaCore", "[livingResetMetaData] tmpMap=" + tmpMap);
            mediaSdk.setPeerParams(appId, tmpMap);

            Map<Integer, Integer> changKey = new HashMap<Integer, Integer>();
            changKey.put(339, 1);
            mediaSdk.setConfigs(appId, changKey);
        }

        setMediaConfigs(liveConfig.mediaConfigs);
    }

    @Override
    public void setLowLatency(boolean lowDelay) {
        MLogger.info("MediaCore", "[livingDoubleCameraChange]");
        refreshLiveConfig(true);
        MLogger.info("MediaCore", "livingDoubleCameraChange updateSdkLiveConfig mIsNewBroadCastGroup:" + isNewBroadCastGroup +
                ", sdkMetaData:" + liveConfig.sdkMetaData +
                ", channelIdToMetaDatas:" + (liveConfig.channelIdToMetaDatas == null ? "" : liveConfig.channelIdToMetaDatas.keySet()));

        mediaSdk.setExtraMetaData(liveConfig.sdkMetaData);

        if (isNewBroadCastGroup) {
            Map<Long, MediaInvoke.ChannelMetaData> tmpMap = new HashMap<>();

            Iterator<Integer> it = liveConfig.channelIdToMetaDatas.keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                if (key != null) {
                    MediaInvoke.ChannelMetaData metaData = liveConfig.channelIdToMetaDatas.get(key);
                    // Sets key 92 of each channel from lowDelay before sending.
                    putDoubleStreamFlag(metaData.channelMetaData, lowDelay);
                    tmpMap.put(toLongValue(key), metaData);
                }
            }

            MLogger.info("MediaCore", "[livingDoubleCameraChange] tmpMap=" + tmpMap);
            mediaSdk.setPeerParams(appId, tmpMap);

            Map<Integer, Integer> changKey = new HashMap<Integer, Integer>();
            changKey.put(339, 1);
            mediaSdk.setConfigs(appId, changKey);
        }

        setMediaConfigs(liveConfig.mediaConfigs);
    }


    /**
     * Sets the key on every channel map in place.
     */
    @Override
    public void updateChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey, int channelMetaDataValue) {
        for (Map.Entry<Long, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            entry.getValue().channelMetaData.put((byte) channelMetaDataKey, channelMetaDataValue);
        }
    }

    @Override
    public void updateUidMetaData(Map<Integer, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey, int channelMetaDataValue) {
        for (Map.Entry<Integer, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            entry.getValue().channelMetaData.put((byte) channelMetaDataKey, channelMetaDataValue);
        }
    }

    /**
     * Removes the key from every channel map in place.
     */
    @Override
    public void setChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey) {
        for (Map.Entry<Long, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            entry.getValue().channelMetaData.remove(Byte.valueOf((byte) channelMetaDataKey));
        }
    }

    @Override
    public void setUidMetaData(Map<Integer, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey) {
        for (Map.Entry<Integer, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            entry.getValue().channelMetaData.remove(Byte.valueOf((byte) channelMetaDataKey));
        }
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public void setFlashOn(Boolean isOn) {
        // Stored first. Hardware encoding then sets the flash mode on CameraInterface, and
        // software sets the torch mode to 1 or 0.
        flashOn = isOn;
        if (isHardwareEncode()) {
            CameraInterface.getInstance().setCameraFlashMode(isOn);
        } else {
            if (isOn) {
                mediaSdk.setCameraTorchMode(1);
            } else {
                mediaSdk.setCameraTorchMode(0);
            }
        }
    }

    /**
     * 实现的功能接口开始
     **/

    @Override
    public void onPreviewStartSuccess() {
        // Marks publishing, so isPreviewStarted and isMediaBusy return true; the notice goes out
        // through ClientNotifier.
        MLogger.info("MediaCore", "onPreviewStartSuccess");
        isPublishing = true;
        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveClient.class, "onPreviewStartSuccess");
    }

    @Override
    public void onPreviewCreated(VideoPreview preview) {
        MLogger.info("MediaCore", "onPreviewCreated");
        // Kept weakly for getPreviewScreenshot.
        this.previewRef = new WeakReference<>(preview);
        notifyClients(ILiveClient.class, "onPreviewCreated", preview);
        if (preview != null) {
            // Relies on hiidoStats already existing, which initStatParams creates during
            // startLive.
            hiidoStats.put("width", preview.getVideoEncodeSize().width);
            hiidoStats.put("height", preview.getVideoEncodeSize().height);
        }
    }

    @Override
    public boolean setWaterMark(
            Bitmap mWatermarkBitmap,
            int xRatio,
            int yRatio,
            com.garvato.core.media.bratevik.Constant.WaterMarkOrigin mWaterMarkOrigin) {
        // The bitmap must be non-null. Its pixels are sent as RGBA, together with the ratio
        // coordinates and the mapped origin.
        byte[] bRgbaBitmap = toRgbaBytes(mWatermarkBitmap);
        int width = mWatermarkBitmap.getWidth();
        int height = mWatermarkBitmap.getHeight();
        return mediaSdk.setVideoWaterMarkWithOrigin(
                bRgbaBitmap,  //RGBA图像数据
                width,  //水印宽
                height,  //水印高
                xRatio,  //x轴坐标
                yRatio,  //y轴坐标
                toSdkWaterMarkOrigin(mWaterMarkOrigin)); //水印坐标系原点
    }

    private Constant.WaterMarkOrigin toSdkWaterMarkOrigin(com.garvato.core.media.bratevik.Constant.WaterMarkOrigin waterMarkOrigin) {

        // LeftBottom, LeftTop and RightTop map by name; anything else, null included, becomes
        // RightBottom.
        return waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.LeftBottom ?
                Constant.WaterMarkOrigin.LeftBottom
                : waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.LeftTop ?
                Constant.WaterMarkOrigin.LeftTop
                : waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.RightTop ?
                Constant.WaterMarkOrigin.RightTop
                : Constant.WaterMarkOrigin.RightBottom;
    }


    public static byte[] toRgbaBytes(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Four bytes per pixel. getPixels yields ARGB ints, and each becomes R, G, B, A. Example:
        // 0x80FF0000 becomes FF, 00, 00, 80; the final & 0xFF undoes the sign extension of the
        // alpha shift.
        byte[] rgba = new byte[bitmap.getHeight() * bitmap.getWidth() * 4];
        int pixels[] = new int[height * width];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int p;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                p = pixels[i * width + j];
                rgba[(i * width + j) * 4 + 0] = (byte) (((p & 0x00FF0000) >> 16) & 0xFF);   //R
                rgba[(i * width + j) * 4 + 1] = (byte) (((p & 0x0000FF00) >> 8) & 0xFF);   //G
                rgba[(i * width + j) * 4 + 2] = (byte) ((p & 0x000000FF) & 0xFF);   //B
                rgba[(i * width + j) * 4 + 3] = (byte) (((p & 0xFF000000) >> 24) & 0xFF);   //A
            }
        }
        return rgba;

    }
    private MobileLiveTranscodingInfo mobileLiveTranscodingInfo;//上报的数据
    /**
     * Flips on each uplink report, so reportStatistic sends every second one.
     */
    private boolean isReady = false;

    /**
     *  统计码率
     */
    private void initStatParams(LiveConfig config) {
        // Device fields are put once, and the rest are refreshed on each start. Encoder kind is 2
        // for hardware with the setting on and 0 for hardware with it off. It is 1 for software at
        // level 3 with the surface encoder available, and 0 otherwise. isReady is reset so the
        // next report only arms.
        if(hiidoStats == null) {
            hiidoStats = new StatParams();
            hiidoStats.put("platform", 1);// 1:android
            hiidoStats.put("osversion", Build.VERSION.SDK_INT);
            hiidoStats.put("yyversion", AppInfo.getVersion(AppConfig.getInstance().getAppContext()).toVersionString());
            hiidoStats.put("model", Build.MODEL);
            hiidoStats.put("manufacturer", Build.MANUFACTURER);
        }
        hiidoStats.put("uid", CoreManager.getAuthCore().getUserId());
        hiidoStats.put("expwidth", config.videoWidth);
        hiidoStats.put("expheight", config.videoHeight);
        // Bitrate in bps; for example 1200 becomes 1200000.
        hiidoStats.put("expbitrate", config.videoBitRate * 1000);
        hiidoStats.put("expfps", config.videoFrameRate);
        hiidoStats.put("width", config.videoWidth);
        hiidoStats.put("height", config.videoHeight);
        hiidoStats.put("videoquality", config.videoLevel);
        if(!TextUtils.isEmpty(GlUtil.glRenderer)) {
            hiidoStats.put("glrenderer", GlUtil.glRenderer);
        }
        int isHardEncoder;
        if(isHardwareEncode()) {
            if(CommonPrefs.getInstance().getBoolean("pref_enable_hardware_encoder_live", true)) {
                isHardEncoder = 2;//硬编
                hiidoStats.put("codec", YYVideoCodec.getH264EncodeName());
            } else {
                hiidoStats.put("codec", YYVideoCodec.getH264EncodeName());
                isHardEncoder = 0;//软编
            }
        } else {
            if(config.videoLevel == 3 && H264SurfaceEncoder.IsAvailable()) {
                isHardEncoder = 1;//试验
            } else {
                isHardEncoder = 0;//软编
            }
            hiidoStats.put("codec", H264SurfaceEncoder.getCodecName());
        }
        hiidoStats.put("ishardencoder", isHardEncoder);
        hiidoStats.put("isprevcrashed", HwCodecConfig.getH264EncoderCrashed() ? 1 : 0);

        isReady = false;
    }

    //统计上报码率事件
    private void reportStatistic(int lossRate, int rtt) {
        // The first call after initStatParams only arms; the next one sends and disarms, so
        // reports 1 to 4 send on 2 and 4. Bitrate and fps come from encodeParams with hardware
        // encoding and from the engine otherwise. Filter progress is sent only while the beauty
        // filter is on.
        if(!isReady) {
            isReady = true;
        } else if(hiidoStats != null) {
            boolean enbaled = isHardwareEncode();
            hiidoStats.put("bitrate", enbaled ? encodeParams.videoBitRate : mediaSdk.getActuallyBitrate());
            hiidoStats.put("fps", enbaled ? encodeParams.videoFrameRate : mediaSdk.getActuallyFps());
            hiidoStats.put("lossrate", lossRate);
            hiidoStats.put("rtt", rtt);

            if(!hiidoStats.containsKey("glrenderer")) {
                hiidoStats.put("glrenderer", GlUtil.glRenderer);
            }

            hiidoStats.put("filter", (enbaled && isBeautyFilterEnabled()) ? CoreManager.getCore(MobileLiveFilterSettings.class).getFilterProgress() : 0);

            CoreManager.getCore(StatisticApi.class).putCommonParam("mobilelivestatistic", hiidoStats);

            MLogger.debug(TAG, "sendHiidoMobileLiveStatistic " + hiidoStats);
            isReady = false;
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // The sub channel and code-rate list are refreshed first. Streams failing isAppIdSupported
        // are then collected. If any are found, video is stopped, they are removed, views are
        // released and video starts again, so the remaining streams rebind and reopen.
        channelManager.onSubSidChanged(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        setNotifyCodeRateList(channelManager.getBroadCastGroupInfo().currentAppId);

        MLogger.info(TAG, "onJoinChannelSuccess channelInfo.topASid = " + channelInfo.topASid + " channelInfo.topSid = " + channelInfo.topSid + " channelInfo.subSid " + channelInfo.subSid);
        // 切换频道，停止视频接收，同时移除不在视频接收范围里的视频流
        List<VideoStreamInfo> illegalStreamList = new ArrayList<>();
        boolean hasIllegalAppIdInStreamList = false;
        if(streamList != null && streamList.size() > 0) {
            for(int i = 0; i < streamList.size(); i++) {
                boolean isSuportedPublishUserAppId = isAppIdSupported(streamList.get(i));
                if(!isSuportedPublishUserAppId) {
                    MLogger.info(TAG, "onJoinChannelSuccess remove streamList i");
                    illegalStreamList.add(streamList.get(i));
                    hasIllegalAppIdInStreamList = true;
                }
            }
            if(hasIllegalAppIdInStreamList) {
                MLogger.info(TAG, "onJoinChannelSuccess remove stopVideo ");
                stopVideo();
                MLogger.info(TAG, "illegalStreamList = " + illegalStreamList);
                for(VideoStreamInfo streamInfo : illegalStreamList) {
                    streamList.remove(streamInfo);
                }

                for(YYVideoView videoView : videoViews) {
                    releaseVideoWithStream(videoView);
                }
                startVideo();
            }
        }
    }

    // 在频道内时，流的appId须在当前频道支持的appId中，且流所属的子频道须是当前子频道
    private boolean isAppIdSupported(VideoStreamInfo streamInfo) {
        // Only checked in a channel. The app id must be supported (when a list is known), and the
        // high part of userGroupId must equal the current sub channel. Example: 7 * 2^32 + 15013
        // divided by 4294967296 rounds to 7. Outside a channel every stream passes.
        if(CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            ArrayList<Integer> channelAppIds = ChannelAppIds.getInstance().getLastAppIds();
            int stremInfoAppId = toAppId(streamInfo.userGroupId);
            if(!EmptyUtils.empty(channelAppIds) && !channelAppIds.contains(stremInfoAppId) || // 该流不支持当前已经切换的appId
                Math.round(streamInfo.userGroupId / 4.294967296E09) != (int) CoreManager.getChannelController().getCurrentChannelInfo().subSid) {
                MLogger.info(TAG, "isAppIdSupported false");
                return false;
            }
        }
        MLogger.info(TAG, "isAppIdSupported true");
        return true;
    }

    // 停止自动订阅的视频流
    private void stopUnsupportedAutoSubscribe(VideoStreamInfo streamInfo) {
        // Closes the stream only when the engine auto-subscribed it.
        if(isAutoSubscribe(streamInfo)) {
            MLogger.info(TAG, "stopAutoSubscribeButNotSupportedAppidStream " + "streamInfo.streamId:" + streamInfo.streamId + " streamInfo.autoSubscribe:" + streamInfo.autoSubscribe);
            mediaSdk.closeVideoStream(streamInfo.userGroupId, streamInfo.streamId);
        }
    }

    private boolean isAutoSubscribe(VideoStreamInfo streamInfo) {
        return streamInfo != null && streamInfo.autoSubscribe == 1;
    }

    @Override
    public void setMediaVideoOrientation(boolean isPortrait) {
        MLogger.info(TAG, "setMediaVideoOrientation " + isPortrait);
        // The support flag is set for landscape.
        channelManager.setSupportFlag(!isPortrait);
    }

    @Override
    public boolean getMediaVideoOrientation() {
        MLogger.info(TAG, "getMediaVideoOrientation " + !channelManager.getBroadCastGroupInfo().isLandScape);
        // True for portrait.
        return !channelManager.getBroadCastGroupInfo().isLandScape;
    }

    @Override
    public void changeMediaVideoOrientationImmediately(boolean isPortrait) {
        MLogger.info(TAG, "changeMediaVideoOrientationImmediately isPortrait:" + isPortrait + ", mPortraitVideoCropCodeRate:" + activeStreamIndex);
        // Two independent steps. With crop available, the engine code rate is set: portrait uses
        // the crop index; landscape uses the stored rate for the network (default 800), or 0 if
        // that rate isn't listed. With multi-road broadcast, the group switches to the best
        // broadcast id for the orientation.
        if(isMediaVideoCropAvailable()) {
            int rateToSet = 0;
            if(isPortrait) {
                rateToSet = activeStreamIndex;
            } else {
                if(NetworkUtils.isMobileNetwork(AppConfig.getInstance().getAppContext())) {
                    rateToSet = CommonPrefs.getInstance().getInt("pref_last_code_rate_traffic", 800);
                } else {
                    rateToSet = CommonPrefs.getInstance().getInt("pref_last_code_rate_wifi", 800);
                }
                //检查上一次记录的码率是否还在合法范围内
                YYVideoCodeRateInfo codeList = getVideoCodeRateInfo();
                if(codeList == null || codeList.codeRateList == null || !codeList.codeRateList.contains(rateToSet)) {
                    MLogger.info(TAG, "changeMediaVideoOrientationImmediately last landscape code rate invalid");
                    rateToSet = 0;
                }
            }
            mediaSdk.changeCodeRate(rateToSet, getVideoAppId());
            MLogger.info(TAG, "changeMediaVideoOrientationImmediately changeCodeRate " + rateToSet);
        } else {
            MLogger.info(TAG, "channel not in white list or no crop video, " + CoreManager.getChannelController().getCurrentChannelInfo().topSid + " " + CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        }
        if(isAutoOrientationAvailable()) {
            int bestMultiRoadBroadCastId = getBestBroadCastId(isPortrait);
            if(bestMultiRoadBroadCastId > 0) {
                changeVideoBroadCastGroup(channelManager.getBroadCastGroupInfo().currentAppId, bestMultiRoadBroadCastId);
            }
        } else {
            MLogger.info(TAG, "changeMediaVideoOrientationImmediately, portrait channel size:" + channelManager.getBroadCastGroupInfo().verticalCodeRateMsg.codeRateList + " streamList size:" + streamList.size());
        }
    }

    /**
     * 切换横竖屏时，切换支持的应用ID，而不是切换码率
     * @return 最Best的一条流
     */
    private int getBestBroadCastId(boolean isPortrait) {
        // Maps the current broadcast id to the other orientation. When that fails or the id isn't
        // offered, it tries table indexes 0, 1 and 2 of the target table, and returns 0 if none is
        // offered.
        int currentAppId = channelManager.getBroadCastGroupInfo().currentBroadCastId;
        //获取到对应的广电组channelId
        int bestMultiRoadBroadCastId = getMappedChannelId(isPortrait, currentAppId);

        if(bestMultiRoadBroadCastId <= 0 || !channelManager.hasBroadCastId(bestMultiRoadBroadCastId)) {
            if(channelManager.hasBroadCastId(isPortrait ? activeGroupIds[0] : activeAppIds[0])) {
                bestMultiRoadBroadCastId = isPortrait ? activeGroupIds[0] : activeAppIds[0];
            } else if(channelManager.hasBroadCastId(isPortrait ? activeGroupIds[1] : activeAppIds[1])) {
                bestMultiRoadBroadCastId = isPortrait ? activeGroupIds[1] : activeAppIds[1];
            } else if(channelManager.hasBroadCastId(isPortrait ? activeGroupIds[2] : activeAppIds[2])) {
                bestMultiRoadBroadCastId = isPortrait ? activeGroupIds[2] : activeAppIds[2];
            } else {
                return 0;
            }
        }
        MLogger.info(TAG, "getBestBroadCast channelId" + bestMultiRoadBroadCastId);
        return bestMultiRoadBroadCastId;
    }

    /**
     * 目前根据当前的广电组/应用appId返回对应的应用Appid/广电组的channelId
     */
    private int getMappedChannelId(boolean isPortrait, int nextAppId) {
        // Portrait maps an app id to the group id at the same index, and landscape maps a group id
        // to the app id; -1 when not found. Example: with the product tables, 150131200 maps to
        // 22901 in portrait.
        int nextOtherBestChannelId = -1;
        if(isPortrait) {//如果处于竖屏，就用应用Appid/广电组的channelId映射
            int index = indexOfInt(activeAppIds, nextAppId);
            if(index >= 0 && index < activeGroupIds.length) {
                nextOtherBestChannelId = activeGroupIds[index];
            }
        } else {
            int index = indexOfInt(activeGroupIds, nextAppId);
            if(index >= 0 && index < activeAppIds.length) {
                nextOtherBestChannelId = activeAppIds[index];
            }
        }
        return nextOtherBestChannelId;
    }

    private boolean isAutoOrientationAvailable(){
        // Group mode with a multi-road broadcast.
        return isNewBroadCastGroup && channelManager.hasMultiRoadBroadCast();
    }

    @Override
    public boolean isMediaVideoCropAvailable() {
        boolean available = false;
        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        if(channelInfo != null) {
            // Needs a channel, a range-check hit for its ids and a crop index above 0.
            available= CoreManager.getCore(MediaRangeChecker.class).isInRange(channelInfo.topSid,channelInfo.subSid) && activeStreamIndex > 0;
            MLogger.info(TAG, "isMediaVideoCropAvailable " + available);
        }
        return available;
    }

    @Override
    public void startRecord(String path) {
        MLogger.info(TAG, "chenyangyi:record start");
        if(mediaSdk != null) {
            mediaSdk.startRecordVideo(appId, MediaMsg.RecordFormat.DEFAULT_FORMAT, path, null);
        }
    }

    @Override
    public void stopRecord() {
        MLogger.info(TAG, "chenyangyi:record stop");
        if(mediaSdk != null) {
            mediaSdk.stopRecordVideo(appId);
        }
    }

    /**
     * 设置混流参数
     */
    @Override
    public void setTranscodeInfo(MobileLiveTranscodingInfo mobileLiveTranscodingInfo) {
        MLogger.info(TAG, "setMobileLiveTranscodingInfo mobileLiveTranscodingInfo=" + mobileLiveTranscodingInfo);
        // Stores the info and runs configureEncoder again.
        this.mobileLiveTranscodingInfo = mobileLiveTranscodingInfo;
        configureEncoder();
    }

    @Override
    public MobileLiveTranscodingInfo getTranscodeInfo() {
        return mobileLiveTranscodingInfo;
    }

    @Override
    public boolean addSoundEffect(String path) {
        MLogger.info(TAG, "addAndPlaySountEffect() called , path : " + path);
        // Queues up to 3 paths and starts playing when idle; returns false when the queue is full.
        if(pendingUserIds.size() < 3) {
            pendingUserIds.add(path);
            playNextSoundEffect();
            return true;
        }
        return false;
    }

    @Override
    public void stopSoundEffect() {
        // The queue and isSwitching are cleared first, so a pending end callback starts nothing
        // new.
        pendingUserIds.clear();
        isSwitching = false;

        if(audioFilePlayer != null) {
            audioFilePlayer.Stop();
            // The player reference is dropped 200 ms after Stop rather than at once, unless a new
            // effect is playing by then. The null check covers a player already gone.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(audioFilePlayer != null && !isSwitching) {
                        audioFilePlayer = null;
                    }
                }
            }, 200);
        }
    }

    /**
     * 音效是否在播放
     * @return true 是
     */
    @Override
    public boolean isSoundEffectPlaying() {
        return isSwitching;
    }

    /**
     * 获取视频图层
     * @return 视频层级列表
     */
    @Override
    public List<IYYVideoView> getVideoViews() {
        List<IYYVideoView> iyyVideoViewList = new ArrayList<>(videoViews.size());
        iyyVideoViewList.addAll(videoViews);
        return iyyVideoViewList;
    }

    private void playNextSoundEffect() {
        // The head plays while it stays in the queue, and the player instance is reused across
        // effects. The end callback moves to the main thread, stops the player and tells clients.
        // It then removes the path, whose first occurrence is the head, and starts the next
        // effect.
        if(!isSwitching && pendingUserIds.size() > 0) {
            final String path = pendingUserIds.get(0);
            if(audioFilePlayer == null) {
                audioFilePlayer = new AudioFilePlayer();
                MLogger.info(TAG, "AudioFilePlayer = " + audioFilePlayer);
            }
            audioFilePlayer.Open(path);
            audioFilePlayer.SetFeedBackToMicMode(2L);

            audioFilePlayer.SetPlayerEndHandle(new AudioFilePlayer.PlayerEndNotify() {
                @Override
                public void OnPlayerEnd() {
                    MLogger.info(TAG, "AudioFilePlayer onPlayEnd");

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            audioFilePlayer.Stop();

                            notifyClients(ILiveClient.class, "onSoundEffectPlayEnd", path);
                            pendingUserIds.remove(path);
                            isSwitching = false;

                            playNextSoundEffect();
                        }// end of run()
                    });
                }
            });
            audioFilePlayer.Play();

            // Set after Play, and cleared only by the end callback or stopSoundEffect.
            isSwitching = true;
        }
    }

    @Override
    public int getRecordAppId() {
        return appId;
    }

    @Override
    public int getPrimaryChannelId() {
        // Landscape uses the main app id; portrait uses the main group id.
        return channelManager.getBroadCastGroupInfo().isLandScape ? activeAppIds[0] : activeGroupIds[0];
    }

    @Override
    public int getLandscapeChannelId() {
        return activeAppIds[0];
    }

    @Override
    public void enableReverb(boolean is) {
        mediaSdk.EnableReverbEx(is);
    }

    @Override
    public void setReverbMode(int mode) {
        mediaSdk.SetReverbExMode(mode);
    }

    @Override
    public void setReverbExParameter(float wet, float dry, float damping, float roomSize, float width, float dryGain, float wetGain, float mode, float delay) {
    }

    /**
     * 调节视频清晰度
     */
    @Override
    public void setLiveVideoEncodeSize(int width, int height) {
        // Stores the size and picks a quality: the level whose server config matches either way
        // round, checked in the order 3, 2, 1. If none matches, the current level is kept;
        // connectors always use 3. The result goes out as anchor data.
        MLogger.info(TAG, "setLiveVideoEncodeAdjust: " + width + "x" + height);
        encodeParams.videoWidth = width;
        encodeParams.videoHeight = height;

        int quality = liveConfig.videoLevel;
        if(isSameResolution(EncoderResolutionConfig.getLiveConfig(3), width, height)) {
            quality = 3;
        } else if(isSameResolution(EncoderResolutionConfig.getLiveConfig(2), width, height)) {
            quality = 2;
        } else if(isSameResolution(EncoderResolutionConfig.getLiveConfig(1), width, height)) {
            quality = 1;
        }

        if(liveConfig.isYyConnector()) {
            quality = 3;
        }

        setExtraAnchorVideoQuality(quality);
    }

    @Override
    public void setLiveVideoEncodeStat(int bitRate, int frameRate) {
        MLogger.info(TAG, "setLiveVideoEncodeStat bitRate = %d, frameRate = %d", bitRate, frameRate);
        // Uplink and statistic reports read these figures when hardware encoding is on.
        encodeParams.videoBitRate = bitRate;
        encodeParams.videoFrameRate = frameRate;
    }

    /**
     * 获取码率、帧率信息
     */
    @Override
    public MediaVideoParams getEncodeParams() {
        return encodeParams;
    }

    /**
     * 保存广电组所有的连麦频道
     */
    @Override
    public void recordMultiMicChannelIds() {
        try {
            // Collects landscape, portrait and multi-line ids, keeping duplicates. An exception is
            // logged and leaves whatever was gathered so far.
            enabledChannelIds.clear();
            for(BroadCastCodeRateInfo codeRateInfo : channelManager.getBroadCastGroupInfo().landScapeCodeRateMsg.codeRateList) {
                enabledChannelIds.add(codeRateInfo.broadCastId);
            }

            for(BroadCastCodeRateInfo codeRateInfo : channelManager.getBroadCastGroupInfo().verticalCodeRateMsg.codeRateList) {
                enabledChannelIds.add(codeRateInfo.broadCastId);
            }

            for(Integer channelId : channelManager.getBroadCastGroupInfo().multiLineIds) {
                enabledChannelIds.add(channelId);
            }
        } catch(Throwable e) {
            MLogger.error(TAG, "recordMultiMicchannelIds " + e);
        }

        MLogger.info(TAG, "recordMultiMicchannelIds multiMicChannelIdToVideoCodeRateMap:" + enabledChannelIds);
    }

    private boolean isSameResolution(LiveConfig config, int width, int height) {
        // Matches in either orientation, so a 720x1280 config matches 1280x720. A null config
        // gives false.
        return config != null && (width == config.videoWidth && height == config.videoHeight || height == config.videoWidth && width == config.videoHeight);
    }

    @Override
    public int getMultiMicMode() {
        return channelManager.getBroadCastGroupInfo().multiMicMode;
    }

    @Override
    public List<Integer> getMultiMicChannelIds() {
        return channelManager.getBroadCastGroupInfo().multiLineIds;
    }

    @Override
    public boolean isMultiMicEnabled() {
        return channelManager.getBroadCastGroupInfo().isMultiLine;
    }

    @Override
    public void releaseChannel() {
        channelManager.release();
    }

    @Override
    public boolean isHardwareEncoderEnabled() {
        return CommonPrefs.getInstance().getBoolean("pref_enable_hardware_encoder_live", true);
    }

    @Override
    public boolean isBuffering() {
        // True only for the single and double live types, and only when the mobile live config
        // enables the buffer.
        return (liveConfig.type == LiveConfig.Type.SINGLE || liveConfig.type == LiveConfig.Type.DOUBLE) && CoreManager.getCore(ConfigService.class)
            .findConfig(MobileLiveConfig.class).getData().enableBuffer;
    }

    @Override
    public boolean isHardwareEncode() {
        return true;
    }

    @CoreEvent(clientClass =IAuthClient.class)
    public void onLoginSucceed(long uid){
        // Refreshes the mobile live config only for a positive uid.
        if(uid>0)
            CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).update();
    }

    @Override
    public void setHardwareDecodeEnabled(boolean is) {
        // Sets the flag that restartLive reads to skip one preview change.
        this.isDebugMode = is;
    }

    /**
     * Delayed has-video notice created by scheduleStop.
     */
    private class HasVideoNotifier implements Runnable {
        private int appId;
        private long mSubSid;
        private boolean hasVideo;

        public HasVideoNotifier(int appId, long subSid, boolean hasVideo) {
            this.appId = appId;
            this.mSubSid = subSid;
            this.hasVideo = hasVideo;
        }

        @Override
        public void run() {
            // Dropped once the user has left the channel. It is sent only when the notice's sub
            // channel is the current one or the current one is 0, with hasVideo() as it is at run
            // time. The hasVideo captured at construction is only logged.
            if(CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
                return;
            } else {
                ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                long topSid = channelInfo.topSid;
                long topASid = channelInfo.topASid;
                long subSid = channelInfo.subSid;

                MLogger.info(TAG, "[MediaCore Response] => [onHasVideo onHasVideoRunnable] appid " + appId + " subsid = " + mSubSid + " channelInfo.topsid = " + topSid + " channelInfo.subSid = " + subSid + " mHasVideo = " + hasVideo + " channelHasVideo():" + MediaCoreImpl.this.hasVideo());
                if(mSubSid == subSid || subSid == 0) {
                    CoreManager.notifyClients(IMediaClient.class, "onVideoFirstHasVideo", appId, topASid, topSid, mSubSid, MediaCoreImpl.this.hasVideo());
                }
            }
        }
    }

    // ---- The MediaCore/MediaControl calls under the names the screens and cores use: each is the
    // ---- MediaCoreImpl call that does the job, or the state that the call sets and reads back.

    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean audioOnly = false;
    private boolean lowLatency = false;
    private boolean torchOn = false;
    private boolean mirror = false;
    private boolean vrMode = false;
    private boolean vrSensorEnabled = true;
    private boolean vrTipsShown = false;
    private boolean mediaActive = false;
    private boolean viewActive = false;
    private boolean debugEnabled = false;
    private boolean highQuality = false;
    private boolean loopback = false;
    private boolean retrying = false;
    private boolean rendering = false;
    private boolean recording = false;
    private int mode = 0;
    private int streamType = 0;
    private int renderMode = 0;
    private int audioMode = 0;
    private int videoMode = 0;
    private int videoSource = 0;
    private int localWidth = 0;
    private int localHeight = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int cropX = 0;
    private int cropY = 0;
    private long videoStartTime = 0;
    private long lastFrameTime = 0;
    private String sourceUrl;
    private Map<Integer, Integer> streamMap = new HashMap<>();
    /**
     * Values stored by setStreamState. getStreamValue and getTotalBytes read them, giving 0 when a
     * key is missing.
     */
    private final Map<String, Integer> streamStates = new HashMap<>();
    private final Map<String, ProtoStateListener> protoStateListeners = new HashMap<>();
    private final Map<String, ProtoFrameListener> protoFrameListeners = new HashMap<>();

    @Override
    public long getStreamStartTime() {
        return getLiveStartTime();
    }

    @Override
    public int getPreviewState() {
        return isPreviewStarted() ? 1 : 0;
    }

    @Override
    public boolean isPreviewing() {
        return isPreviewStarted();
    }

    @Override
    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /**
     * Records the setting, then opens the mic through setMicOpen.
     */
    @Override
    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
        setMicOpen(enable);
    }

    @Override
    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    @Override
    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
        if (enable) {
            mediaSdk.stopEncodedAudioLive();
        } else {
            mediaSdk.stopSpeechPlay();
        }
    }

    @Override
    public boolean isStreaming() {
        return isPublishing;
    }

    /**
     * The code depends on the enum's declaration order, so reordering MediaState changes it.
     */
    @Override
    public int getMediaStateCode() {
        return mediaState.ordinal();
    }

    @Override
    public List<MediaStreamInfo> getMediaStreamInfoList() {
        return getStreamList();
    }

    @Override
    public MediaStreamInfo getCurrentStreamInfo() {
        return getPrimaryStreamInfo();
    }

    @Override
    public boolean isSupportHardwareEncode() {
        return isHardwareEncoderAvailable();
    }

    @Override
    public void startVideoCapture() {
        startVideo();
    }

    /**
     * Reads "totalBytes" from the setStreamState values; 0 unless a caller stored it.
     */
    @Override
    public long getTotalBytes() {
        return getStreamValue("totalBytes");
    }

    /**
     * The primary stream id; 0 when there are no streams.
     */
    @Override
    public long getSessionId() {
        return getPrimaryStreamId();
    }

    @Override
    public void setPushUrl(String url) {
        setSourceUrl(url);
    }

    @Override
    public void setPullUrl(String url) {
        setSourceUrl(url);
    }

    @Override
    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    @Override
    public boolean isUrlValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void setVideoSource(int source) {
        videoSource = source;
    }

    @Override
    public void startRetry() {
        retrying = true;
    }

    @Override
    public void stopRetry() {
        retrying = false;
    }

    @Override
    public int getCameraId() {
        return cameraFacing;
    }

    /**
     * Switches to the camera not in use, according to cameraFacing.
     */
    @Override
    public void switchCamera() {
        switchCamera(!isCameraFront());
    }

    @Override
    public void setCameraEnabled(boolean enable) {
        setVideoEnabled(enable);
    }

    @Override
    public boolean isLowLatency() {
        return lowLatency;
    }

    @Override
    public void setStreamType(int type) {
        streamType = type;
    }

    /**
     * Maps true to HIGH and false to MEDIUM. setVideoQuality does nothing when that level is
     * already stored.
     */
    @Override
    public void setHighQuality(boolean quality) {
        highQuality = quality;
        setVideoQuality(quality ? VideoDisplayInfo.QualityLevel.HIGH : VideoDisplayInfo.QualityLevel.MEDIUM);
    }

    @Override
    public void setDebugEnabled(Boolean debug) {
        debugEnabled = Boolean.TRUE.equals(debug);
    }

    @Override
    public void resetStream() {
        clearIllegalStreams();
    }

    @Override
    public void setResolution(int width, int height) {
        setLiveVideoEncodeSize(width, height);
    }

    /**
     * Any positive size passes.
     */
    @Override
    public boolean isResolutionSupported(int width, int height) {
        return width > 0 && height > 0;
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public void setEchoCancel(boolean echoCancel) {
        mediaSdk.setSlowWifiCheck(echoCancel);
    }

    @Override
    public void flushBuffer() {
        mediaSdk.queryMicState();
    }

    @Override
    public void setStreamState(String key, int state) {
        streamStates.put(key, state);
    }

    /** The value setStreamState stored under key, 0 when none was. */
    @Override
    public long getStreamValue(String key) {
        Integer value = streamStates.get(key);
        return value != null ? value : 0;
    }

    @Override
    public void setAudioMode(int type) {
        audioMode = type;
        mediaSdk.diagnoseAudio(type);
    }

    @Override
    public boolean isMixing() {
        return mobileLiveTranscodingInfo != null;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setMirrorMode(mirror);
    }

    @Override
    public void pauseVideo() {
        mediaSdk.stopSpeechPlay();
    }

    @Override
    public void resumeVideo() {
        mediaSdk.stopEncodedAudioLive();
    }

    @Override
    public void clearState() {
        resetMediaState();
    }

    @Override
    public void applyVideoParams() {
        updateSdkLiveConfig();
    }

    @Override
    public void setTranscodingInfo(MobileLiveTranscodingInfo info) {
        setTranscodeInfo(info);
    }

    @Override
    public MobileLiveTranscodingInfo getTranscodingInfo() {
        return getTranscodeInfo();
    }

    @Override
    public void resetTranscoding() {
        setTranscodeInfo(null);
    }

    @Override
    public VideoDisplayInfo getDisplayInfo(boolean isFullScreen) {
        return getLiveConfig();
    }

    @Override
    public VideoDisplayInfo getCurrentDisplayInfo() {
        return getLiveConfig();
    }

    @Override
    public VideoDisplayInfo getVideoDisplayInfo() {
        return getLiveConfig();
    }

    @Override
    public void setVideoMode(int mode) {
        videoMode = mode;
        mediaSdk.joinLocalMedia(mode);
    }

    @Override
    public void stopPreview() {
        onPreviewStopped();
    }

    /**
     * Falls back to the live config size while no local size is stored.
     */
    @Override
    public int getLocalHeight() {
        return localHeight != 0 ? localHeight : liveConfig.videoHeight;
    }

    @Override
    public int getLocalWidth() {
        return localWidth != 0 ? localWidth : liveConfig.videoWidth;
    }

    /**
     * 0 for portrait, 90 for landscape.
     */
    @Override
    public int getRotationDegree() {
        return getMediaVideoOrientation() ? 0 : 90;
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        torchOn = enabled;
        setFlashOn(enabled);
    }

    @Override
    public boolean isTorchOn() {
        return isFlashOn();
    }

    @Override
    public boolean setAutoFocus(boolean isAutoFocus) {
        return false;
    }

    @Override
    public void setLoopback(boolean loopback) {
        this.loopback = loopback;
    }

    /**
     * Rejects null and already subscribed views. Because subscribeVideo releases every view first,
     * all existing views are rebound along with the new one.
     */
    @Override
    public boolean addVideoView(IYYVideoView view) {
        if (view == null || isVideoSubscribed(view)) {
            return false;
        }
        List<IYYVideoView> views = new ArrayList<IYYVideoView>(getVideoViews());
        views.add(view);
        subscribeVideo(views.toArray(new IYYVideoView[views.size()]));
        return true;
    }

    @Override
    public void initRender() {
        rendering = false;
    }

    @Override
    public void startRender() {
        rendering = true;
        startVideo();
    }

    @Override
    public void stopRender() {
        rendering = false;
        stopVideo();
    }

    @Override
    public void setVideoViews(IYYVideoView... views) {
        subscribeVideo(views);
    }

    /**
     * Each toggle stops or starts video for every stream.
     */
    @Override
    public void toggleAudioOnly() {
        audioOnly = !audioOnly;
        if (audioOnly) {
            stopVideo();
        } else {
            startVideo();
        }
    }

    @Override
    public boolean isAudioOnly() {
        return audioOnly;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean setNoiseSuppression(boolean noiseSuppression) {
        mediaSdk.setSpeakerphoneOn(noiseSuppression);
        return true;
    }

    @Override
    public Bitmap getPreviewBitmap(int quality) {
        return getPreviewScreenshot();
    }

    @Override
    public Bitmap getSnapshot() {
        return getViewScreenshot(0);
    }

    @Override
    public MediaVideoParams getVideoParams() {
        return getEncodeParams();
    }

    @Override
    public boolean addWaterMark(Bitmap waterMarkBitmap, int location, int dpWidth, com.garvato.core.media.bratevik.Constant.WaterMarkOrigin origin) {
        return setWaterMark(waterMarkBitmap, location, dpWidth, origin);
    }

    @Override
    public long getLastFrameTime() {
        return lastFrameTime;
    }

    /**
     * A null map becomes an empty one.
     */
    @Override
    public void setStreamMap(Map<Integer, Integer> map) {
        streamMap = map != null ? map : new HashMap<Integer, Integer>();
    }

    @Override
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void setCrop(int x, int y) {
        cropX = x;
        cropY = y;
    }

    @Override
    public void resetVideo() {
        mediaSdk.queryMicState();
    }

    @Override
    public void reconnect() {
        restartLive();
    }

    @Override
    public void setLegacyProtoListener(String simpleName, LegacyProtoListener listener) {
        setLegacyListener(simpleName, listener);
    }

    @Override
    public void setProtoStateListener(String simpleName, ProtoStateListener listener) {
        protoStateListeners.put(simpleName, listener);
    }

    @Override
    public void setProtoFrameListener(String simpleName, ProtoFrameListener listener) {
        protoFrameListeners.put(simpleName, listener);
    }

    @Override
    public int getNetworkType() {
        return NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
    }

    /**
     * One app id per stream, in list order, with duplicates kept.
     */
    @Override
    public List<Integer> getStreamIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (VideoStreamInfo info : streamList) {
            ids.add(toAppId(info.userGroupId));
        }
        return ids;
    }

    @Override
    public int getFps() {
        return mediaSdk.getActuallyFps();
    }

    @Override
    public void OnReachMaxPlayTime(int oldMaxPlayTime, int newMaxPlayTime) {
        MLogger.info(TAG, "OnReachMaxPlayTime " + oldMaxPlayTime + " -> " + newMaxPlayTime);
        pauseSpeechPlay();
    }

    @Override
    public boolean isMultiRoadBroadCast() {
        return isMultiMicEnabled();
    }

    @Override
    public List<Integer> getMultiRoadIdList() {
        return channelManager.getBroadCastGroupInfo().lineIdList;
    }

    @Override
    public int getCurrentRoadId() {
        return channelManager.getBroadCastGroupInfo().currentLineId;
    }

    @Override
    public boolean isUsingYYCamera() {
        return isHardwareEncode();
    }

    @Override
    public boolean isUsingCamera2() {
        return false;
    }

    @Override
    public boolean isNewEncoderEnabled() {
        return isHardwareEncoderEnabled();
    }

    /**
     * Null when no primary stream has a positive uid; the name fields are empty.
     */
    @Override
    public SpeakerUser getAnchorInfo() {
        long uid = getPrimaryUid();
        return uid > 0 ? new SpeakerUser(uid, "", "") : null;
    }

    /**
     * Inactive tells the engine the app is in the background.
     */
    @Override
    public void setActive(boolean active) {
        mediaActive = active;
        onAppBackground(!active);
    }

    /**
     * Active resumes the render views and foregrounds the engine; inactive pauses the views.
     */
    @Override
    public void setViewActive(boolean active) {
        viewActive = active;
        if (active) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            startVideo();
        } else {
            stopVideo();
        }
    }

    @Override
    public void setVideoPlay(boolean play) {
        if (play) {
            startVideo();
        } else {
            stopVideo();
        }
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        setMuted(!enabled);
    }

    /** Busy while the user broadcasts, so another live or call can't take the media over. */
    @Override
    public boolean isMediaBusy() {
        return isPublishing;
    }

    @Override
    public void onEncoderRestarted() {
        updateSdkLiveConfig();
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public long getVideoStart() {
        return videoStartTime;
    }

    @Override
    public void stopAll() {
        stopVideo();
        unsubscribeVideo();
    }

    @Override
    public int getMicListSize() {
        return getStreamListSize();
    }

    @Override
    public long getFirstMicUid() {
        return getPrimaryUid();
    }

    @Override
    public long getLiveStatus() {
        return isPublishing ? 1 : 0;
    }

    @Override
    public void applyOptions() {
        setMediaConfigs(liveConfig.mediaConfigs);
    }

    /**
     * True when the current code-rate info carries a rate list.
     */
    @Override
    public boolean isMultiBitrateSupported() {
        YYVideoCodeRateInfo info = getVideoCodeRateInfo();
        return info != null && info.hasCodeRateList();
    }

    @Override
    public int getMediaType() {
        return liveConfig.isRtmpToYy() ? 1 : 0;
    }

    @Override
    public int getAudienceMediaFlags() {
        return 0;
    }

    @Override
    public int getHostMediaFlags() {
        return 1;
    }

    @Override
    public boolean isVrMode() {
        return vrMode;
    }

    @Override
    public void setVrSensorEnabled(boolean enabled) {
        vrSensorEnabled = enabled;
    }

    @Override
    public void setVrTipsShown(boolean shown) {
        vrTipsShown = shown;
    }

    @Override
    public boolean getIsConnectorLive() {
        return isPlaying();
    }

    /** A portrait stream fills the phone's screen (the room then lays its views out as portrait). */
    @Override
    public boolean isFullScreen() {
        VideoStreamInfo info = getPrimaryStreamInfo();
        return info != null && info.height > info.width;
    }

    @Override
    public void setLiveConfigType(LiveConfig.Type type) {
        liveConfig.type = type;
    }

    /**
     * Stores the params and url, then starts at the stored bitrate level.
     */
    @Override
    public void startRtmpPush(String url, Map<String, String> initParams) {
        liveConfig.setParams(initParams);
        setSourceUrl(url);
        startLive(url, getLiveBitrateLevel());
    }

    /**
     * Uses whatever url setSourceUrl, setPushUrl or setPullUrl stored last, which may be null;
     * without one, no onStartLive notice is sent.
     */
    @Override
    public void startPublish() {
        startLive(sourceUrl, getLiveBitrateLevel());
    }

    /**
     * True for any type other than SINGLE, as long as the type is not null.
     */
    @Override
    public boolean shouldReportLiveMode() {
        return liveConfig.type != null && liveConfig.type != LiveConfig.Type.SINGLE;
    }

    /**
     * Passes straight to sidForward, with eventType in the app-id position and mediaType in the
     * line-id position.
     */
    @Override
    public void switchTransChannelLianMai(int eventType, long topSid, long subSid, int mediaType, boolean start) {
        MLogger.info(TAG, "switchTransChannelLianMai eventType=" + eventType + " start=" + start);
        mediaSdk.sidForward(eventType, topSid, subSid, mediaType, start);
    }
}
