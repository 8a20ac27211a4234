package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.duowan.mobile.media.AudioFilePlayer;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.norletix.video.CameraEventListener;
import com.norletix.video.MediaEvents.AppRate;
import com.norletix.video.MediaEvents.AppRouteMap;
import com.norletix.video.MediaEvents.AppStatus;
import com.norletix.video.MediaEvents.BitrateRequest;
import com.norletix.video.MediaEvents.ChannelInfo2;
import com.norletix.video.MediaEvents.ChannelState2;
import com.norletix.video.MediaEvents.CodeRateResult;
import com.norletix.video.MediaEvents.ExtraParams;
import com.norletix.video.MediaEvents.FloatHolder;
import com.norletix.video.MediaEvents.IFrameRequest;
import com.norletix.video.MediaEvents.MetaDataKeys;
import com.norletix.video.MediaEvents.PairInfo;
import com.norletix.video.MediaEvents.Placeholder;
import com.norletix.video.MediaEvents.PublishEvent;
import com.norletix.video.MediaEvents.PublishInfo;
import com.norletix.video.MediaEvents.PublishState;
import com.norletix.video.MediaEvents.QualityInfo;
import com.norletix.video.MediaEvents.RateInfo;
import com.norletix.video.MediaEvents.ReasonEvent;
import com.norletix.video.MediaEvents.SessionMark;
import com.norletix.video.MediaEvents.SessionState;
import com.norletix.video.MediaEvents.SizeInfo;
import com.norletix.video.MediaEvents.StateDef;
import com.norletix.video.MediaEvents.StateHolder;
import com.norletix.video.MediaEvents.StatsReport;
import com.norletix.video.MediaEvents.StatusHolder;
import com.norletix.video.MediaEvents.StreamParam;
import com.norletix.video.MediaEvents.SubRate;
import com.norletix.video.MediaEvents.TimeEvent;
import com.norletix.video.MediaEvents.TypeInfo;
import com.norletix.video.MediaEvents.UidLevel;
import com.norletix.video.MediaEvents.UidState;
import com.norletix.video.MediaEvents.UserData;
import com.norletix.video.MediaEvents.UserMeta;
import com.norletix.video.MediaEvents.UserQuota;
import com.norletix.video.MediaEvents.UserQuotaLite;
import com.norletix.video.MediaEvents.UserRoute;
import com.norletix.video.MediaEvents.UserRouteLite;
import com.yy.hiidostatis.api.HiidoStatisApi;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.hardwareencoder.core.HardwareEncoderCore;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.AppConstants;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager3;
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
import com.garvato.core.utils.ClientNotifyCore;
import com.bratevik.outlet.MediaVideo;
import com.bratevik.outlet.ProtoManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements CameraEventListener , MediaControl {

    public final static String TAG = "MediaCore";
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_OFF = 0;
    private static final long PENDING_STOP_DELAY = 3000; //3s

    public static final String prefEnableHardwareEncoderLive = "pref_enable_hardware_encoder_live";
    private static final String prefEnableHardwareEncoderLiveBeautyFilter = "pref_enable_hardware_encoder_live_beauty_filter";
    private static final String prefIsHardwareEncoderAvailable = "pref_is_hardware_encoder_available";

    /**
     * Starts at 15013, which is also the first entry of primaryAppIds.
     */
    private int appId = DEFAULT_ERROR_CODE;

    public static final int ERROR_CODE_PUBLISH = 15012004;

    public static final int DEFAULT_ERROR_CODE = 15013;

    public static final int ERROR_CODE_SUBSCRIBE = 22014;

    private MobileLiveTranscodingInfo transcodeInfo;
    private AudioFilePlayer audioFilePlayer;
    private int extraState;
    private boolean extraFlag;
    /**
     * Holds 1 only when handleHasVideo found a level-1 SubRate on the current subsid. Otherwise it
     * holds 0.
     */
    private int hasStreams;
    private boolean stateFlag;
    private WeakReference<VideoPreview> videoPreviewRef;
    private HasVideoNotifier pendingStopTask;
    private long lastNotifyTime = 0;
    private boolean enableAutoSwitch = true;
    private float micGain = 1.0f;
    private boolean isNewBroadCastGroup = true;
    private boolean hasPendingCodeChange = false;

    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    private boolean isLiving = false;
    private boolean isPublishing = false;
    private LiveConfig liveConfig = new LiveConfig();
    private MediaVideoParams encodeParams = new MediaVideoParams();
    private boolean hardwareEncoderAvailable = false;
    private int activeStreamIndex = -1;

    private ArrayList<String> pendingUserIds = new ArrayList<>();

    private boolean isSwitching = false;

    private Map<Integer, Integer> appIdToSubsidMap = new HashMap<>();

    private Map<Integer, String> codeRateNames = new HashMap<>();
    private boolean isDebugMode = false;

    /**
     * pts 调整值，
     */
    private int ptsAdjustVal = 0;

    /**
     * Bound to the main looper, so every media SDK callback below runs on the main thread in
     * arrival order. Payloads are cast by message code, so a code must always carry the type its
     * case expects.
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
                case 105: {
                    SubRate subRate = (SubRate) msg.obj;
                    // Recorded before the null check, so the sampling counts every notification,
                    // including ones with no payload.
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("VideoLiveBroadcastNotify", "");
                    if (subRate != null) {
                        handleHasVideo(subRate);
                        // Read after handleHasVideo has recomputed it, so these stats reflect this
                        // very update. Any value other than 1 counts as no video and cancels the
                        // join and load timers.
                        if (hasStreams != 1) {
                            StatTaskScheduler.getInstance().get(ChannelVideoStat.class).onNoVideo();
                            StatTaskScheduler.getInstance().get(VideoJoinChannelBroadcastTimecost.class).cancel();
                            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).cancel();
                        } else {
                            // Code 1 is reported with stream id 0 here. Stream start and stop
                            // below use codes 2 and 3 with the real stream id.
                            CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager3.getAuthCore().getUserId(),
                                    null, 1,
                                    CoreManager3.getChannelCore().getCurrentTopMicId(), 0L);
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
                case 107: {
                    // Uses return rather than break, which has the same effect because nothing
                    // follows the switch. Rate change results are dropped while
                    // isNewBroadCastGroup is true.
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
                        onVideoCodeRateRequest(appRouteMap);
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
                case 133: {
                    ChannelInfo2 channelInfo = (ChannelInfo2) msg.obj;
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
                        onAudioVolumeInfoNotify(uidLevel);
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
                        onAudioSpeakerInfoNotify(uidState);
                    }
                    break;
                }
                case 101: {
                    ChannelState2 channelState = (ChannelState2) msg.obj;
                    if (channelState != null) {
                        onVideoLinkInfoNotify(channelState);
                        // Logged after onVideoLinkInfoNotify, with the link state as the event
                        // value.
                        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("VideoLinkInfoNotify", "" + channelState.state);
                    }
                    break;
                }
                case 132: {
                    IFrameRequest iFrameRequest = (IFrameRequest) msg.obj;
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
                        handleStateHolder(stateHolder);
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
                case 206: {
                    Placeholder playAudioStateInfo = (Placeholder) msg.obj;
                    MLogger.verbose(TAG, "onPlayAudioStateNotify playAudioStateInfo = " + playAudioStateInfo);
                    // The core is looked up again for the call. A null lookup skips completion
                    // instead of throwing.
                    if (CoreManager3.getCore(ImVoicePlayCore.class) != null) {
                        CoreManager3.getCore(ImVoicePlayCore.class).completePlayVoice();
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

    private Runnable autoStopRunnable = new Runnable() {
        @Override
        public void run() {
            // The list is checked when the runnable runs, not when it is posted. A stream that
            // arrives in between suppresses the notification.
            if (videoStreamInfos != null && videoStreamInfos.size() == 0) {
                MLogger.info(TAG, "notify onVideoAutomaticallyStop");
                CoreManager3.getCore(ClientNotifyCore.class).notifyClients(IMediaClient.class, "onVideoAutomaticallyStop");
            }
        }
    };

    private int[] primaryAppIds = {15013, 150131200, 150130800};
    private int[] subscribeAppIds = {22014, 22016, 22017};
    private int[] extendedAppIds = {22900, 22901, 22902};
    private int[] extendedAppIdsAlt = {22903, 22904, 22905};
    private List<Integer> appIdList = new ArrayList<>();
    private HiidoStatisApi hiidoStatisApi = null;
    private boolean hiidoStatisEnabled = false;
    private int[] activeExtendedAppIds;
    private int[] activePrimaryAppIds;
    private List<YYVideoView> videoViews;
    private List<VideoStreamInfo> videoStreamInfos;
    private HashMap<Long, IYYVideoView.VideoState> videoStateMap;
    private Map<Integer, SubRate> hasVideoInfoMap;
    private SparseArray<YYVideoCodeRateInfo> codeRateInfoArray;
    private MediaState mediaState;
    private MediaVideo mediaSdk;
    private MediaHelper mediaHelper;

    @Override
    public MediaStreamInfo getStreamState() {
        return getPrimaryStreamInfo();
    }

    @Override
    public VideoDisplayInfo getLiveConfig() {
        return getLiveConfig2();
    }

    @Override
    public VideoDisplayInfo getLiveConfigIfNeeded(boolean isLandscape) {
        return switchOrientation(isLandscape);
    }

    public MediaCore2() {
        MLogger.info(TAG, "MediaCore init");
        // Both fields hold the same array objects as extendedAppIds and primaryAppIds, not copies.
        // Writing an element through either name changes both.
        activeExtendedAppIds = extendedAppIds;
        activePrimaryAppIds = primaryAppIds;
        videoViews = new LinkedList<>();
        videoStreamInfos = new ArrayList<>();
        videoStateMap = new HashMap<>();
        hasVideoInfoMap = new HashMap<>();
        codeRateInfoArray = new SparseArray<>();
        mediaState = MediaState.Start_Video;
        mediaSdk = ProtoManager.getInstance().getMediaVideo();
        mediaHelper = new DefaultMediaHelper();
        // The handler is registered before the configs below are applied. SDK messages sent during
        // setup therefore go to messageHandler.
        mediaSdk.addMsgHandler(messageHandler);
        setMediaConfig(305, 15012004);
        MediaSettings.init(AppConstants.MEDIA_CONFIG);
        // Cleared on every construction, so a code rate traffic value left over from a previous
        // run is never reused.
        CommonPref.instance().remove("pref_last_code_rate_traffic");
        CoreManager3.addClient(this);
        HardwareEncoderCore.init(AppConstants.HARDWARE_ENCODER_CONFIG, new HardwareEncoderCore.UidProvider() {
            @Override
            public long getUid() {
                return CoreManager3.getAuthCore().getUserId();
            }
        });
        // Reads the cached result from an earlier run. The same key is held in
        // prefIsHardwareEncoderAvailable, and until initHardwareEncoderLive runs about 3 s later,
        // that cached value is what counts.
        hardwareEncoderAvailable = CommonPref.instance().getBoolean("pref_is_hardware_encoder_available", false);
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initHardwareEncoderLive();
            }
        }, 3000L);
        MediaInitializer.init();
        if (BasicConfig.getInstance().isDebuggable()) {
            // Only debuggable builds pick an environment here. The test environment is used
            // whenever the service setting is not Product.
            setMobileLiveTestEnv(BaseEnv.getInstance().getSvcSetting() != BaseEnv.SvcSetting.Product);
        }
        // All keys are sent in one setMediaConfigs batch. Key 333 takes its value from
        // MediaSdkConfig, and MediaSdkConfig.apply() runs only after this batch.
        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(320, 1);
        configs.put(208, 1);
        configs.put(201, 2000);
        configs.put(108, 1000);
        configs.put(333, MediaSdkConfig.getDefaultValue());
        configs.put(342, 1);
        setMediaConfigs(configs);
        MediaSdkConfig.apply();
        MediaSettings.setEnable(false);
        // MediaSettings is disabled just before this line. The decode flag is read after that
        // call.
        setHardwareDecode(MediaSettings.isHardwareDecodeEnabled());
        // Must run before any stream info is handled, because handleStreamInfo relies on
        // isH265Supported.
        DecoderCapability.detect();
        mediaSdk.enableGpuRender(false);
        setMediaConfig(308, 0);
    }

    @Override
    public int getPtsAdjustVal() {
        return ptsAdjustVal;
    }

    /**
     * A null payload is ignored. The value is stored before clients are notified, so a client
     * calling getPtsAdjustVal from the callback already sees the new level.
     */
    public void handlePtsAdjust(QualityInfo info) {
        if (info != null) {
            MLogger.info(TAG, " onPublisherPtsAdjustVal:" + info.level);
            ptsAdjustVal = info.level;
            notifyClients(IMediaClient.class, "onPublisherPtsAdjustVal", info.level);
        }
    }

    /**
     * Synchronized because it rewrites hasStreams and hasVideoInfoMap, and the caller reads
     * hasStreams right after this returns. hasStreams is reset to 0 first, so an unsupported app
     * id always leaves it at 0.
     */
    private synchronized void handleHasVideo(SubRate subRate) {
        List<Integer> supportAppIds = ChannelAppIds.getInstance().getLastAppIds();
        MLogger.info(TAG, "[MediaCore Response] => [onHasVideo] info.appid " + subRate.appid + " subsid  = " + subRate.subsid
                + " hasVideo = " + subRate.level + " supportAppIds= " + supportAppIds);
        int lastHasVideoAppid = subRate.appid;
        hasStreams = 0;
        // An empty or missing list of supported app ids accepts every app id. Otherwise a SubRate
        // from an unlisted app id is only logged and never stored.
        if (StringUtils2.empty(supportAppIds) || supportAppIds.contains(subRate.appid)) {
            // Keyed by app id, so the newest SubRate for an app id replaces the older one. An app
            // id that reported no video thus stops counting for its subsid.
            this.hasVideoInfoMap.put(subRate.appid, subRate);
            // Any stored app id with level 1 on the same subsid marks the channel as having video.
            // HashMap order is unspecified, so when several app ids match, which one becomes
            // lastHasVideoAppid is not fixed.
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
        scheduleStop(lastHasVideoAppid, subRate.subsid, hasVideo());
    }

    // Replaces any pending has-video notification with a new one posted after a short delay.
    private void scheduleStop(int appId, long subsid, boolean hasVideo) {

        // Bursts of has-video updates are debounced. Each call cancels the queued notifier, so
        // clients hear only the last state reported within a 1400 ms quiet period.
        if (pendingStopTask != null) {
            mainHandler.removeCallbacks(pendingStopTask);
            pendingStopTask = null;
        }

        pendingStopTask = new HasVideoNotifier(appId, subsid, hasVideo);
        mainHandler.postDelayed(pendingStopTask, 1400);
    }

    private void handleFpsNotify(RateInfo fpsInfo) {
        MLogger.debug(TAG, "onFpsNotify fpsInfo=" + fpsInfo);
        if (videoStreamInfos != null) {
            if (videoStreamInfos.size() == 1) {
                // With exactly one stream, the rate is stored without checking streamId. For
                // example, bitRate 1500 is written as "1.50".
                CoreManager3.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData().rate = String.format("%.2f",
                        Float.valueOf(fpsInfo.bitRate / 1000.0F));
            } else if (videoStreamInfos.size() > 1) {
                // With several streams, only the entry whose streamId matches is updated. Flag 0
                // writes rate, flag 1 writes rate2, and other flags write nothing. An empty list
                // writes nothing at all.
                for (VideoStreamInfo streamInfo : videoStreamInfos) {
                    if (streamInfo != null && streamInfo.streamId == fpsInfo.streamId) {
                        VideoStatisticsData statisticsData = CoreManager3.getCore(ITerminalChannelReportCore.class)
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

    private void handleStreamInfo(VideoStreamInfo streamInfo) {
        MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] appId = " + toAppId(streamInfo.userGroupId)
                + " streamInfo.streamFlag " + streamInfo.streamFlag + " streamInfo.state = " + streamInfo.state + " streamId = "
                + streamInfo.streamId + ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId
                + " streamInfo.isConneectorLive =  " + streamInfo.isConneectorLive + " streamInfo.isTransChannelLianMai =  "
                + streamInfo.isTransChannelLianMai);
        // Filtered streams are handed to onFilteredVideoStream and never reach the codec check or
        // the state dispatch below.
        if (!shouldHandleStream((PublishState) streamInfo)) {
            onFilteredVideoStream(streamInfo);
        } else if (streamInfo.metaDatas.containsKey((short) MetaDataKeys.VIDEO_CODEC_TYPE)
                && streamInfo.metaDatas.get(Short.valueOf((short) MetaDataKeys.VIDEO_CODEC_TYPE)).intValue() == 2
                && !DecoderCapability.isH265Supported()) {
            MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] drop for not support h265");
            // With autoSubscribe set, the SDK has already started this stream, so it must be
            // stopped explicitly and clients told the video changed. Otherwise the stream is
            // simply ignored.
            if (streamInfo.autoSubscribe == 1) {
                mediaSdk.stopVideo(streamInfo.userGroupId, streamInfo.streamId);
                CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
                MLogger.info(TAG, "[MediaCore Response] => [onVideoStreamInfoNotify] h265 autoSubscribe, stopVideo");
            }
        } else {
            // Set before the state dispatch so the arrive, start and stop handlers all see the
            // extra info.
            if (streamInfo.metaDatas.containsKey((short) MetaDataKeys.STREAM_EXTRA_INFO)) {
                streamInfo.streamExtraInfo = streamInfo.metaDatas.get((short) MetaDataKeys.STREAM_EXTRA_INFO).intValue();
            }
            // State 1 is arrive, 2 is start and 3 is stop. Any other state is ignored after
            // filtering.
            switch (streamInfo.state) {
                case 1:
                    ChannelTimeStatistics.getInstance().markVideoArrive();
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class)
                            .addEvent("VideoStreamInfoNotifyArrive");
                    onVideoStreamArrive(streamInfo);
                    break;
                case 2:
                    StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class)
                            .addEvent("VideoStreamInfoNotifyStart");
                    onVideoStreamStart(streamInfo);
                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager3.getAuthCore().getUserId(),
                            null, 2, CoreManager3.getChannelCore().getCurrentTopMicId(), streamInfo.streamId);
                    break;
                case 3:
                    onVideoStreamStop(streamInfo);
                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager3.getAuthCore().getUserId(),
                            null, 3, CoreManager3.getChannelCore().getCurrentTopMicId(), streamInfo.streamId);
                    break;
                default:
                    break;
            }
        }
    }
}
