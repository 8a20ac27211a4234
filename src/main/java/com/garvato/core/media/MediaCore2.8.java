package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.mobile.media.AudioFilePlayer;
import com.duowan.mobile.mediaproxy.H264SurfaceEncoder;
import com.norletix.video.HwCodecConfig;
import com.norletix.video.MediaMsg;
import com.norletix.video.YYMediaEvent;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.hardwareencoder.core.gles.GlUtil;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager3;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelAppIds;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.statistic.StatisticApi;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements YYMediaEvent, MediaControl {
    private static final String TAG = "MediaCore";
    private MobileLiveTranscodingInfo mobileLiveTranscodingInfo;
    private AudioFilePlayer audioFilePlayer;
    private int appId = 15013;
    private boolean isNewBroadCastGroup = true;
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private LiveConfig liveConfig = new LiveConfig();
    private MediaVideoParams encodeParams = new MediaVideoParams();
    private int activeStreamIndex = -1;
    private ArrayList<String> pendingUserIds = new ArrayList<>();
    private boolean isSwitching = false;
    private boolean isDebugMode = false;
    private List<Integer> enabledChannelIds = new ArrayList<>();
    private StatParams hiidoStats = null;//上报的数据
    private boolean isReady = false;
    private int[] activeGroupIds;
    private int[] activeAppIds;
    private List<YYVideoView> videoViews;
    private List<VideoStreamInfo> streamList;
    private com.bratevik.outlet.MediaEngine mediaSdk;
    private IBroadCastGroupManager channelManager;

    /**
     *  统计码率
     */
    private void initStatParams(LiveConfig config) {
        // Device fields are filled only once. The per-session fields below are overwritten on
        // every call.
        if(hiidoStats == null) {
            hiidoStats = new StatParams();
            hiidoStats.put("platform", 1);// 1:android
            hiidoStats.put("osversion", Build.VERSION.SDK_INT);
            hiidoStats.put("yyversion", AppInfo.getVersion(AppConfig.getInstance().getAppContext()).toVersionString());
            hiidoStats.put("model", Build.MODEL);
            hiidoStats.put("manufacturer", Build.MANUFACTURER);
        }
        hiidoStats.put("uid", CoreManager3.getAuthCore().getUserId());
        hiidoStats.put("expwidth", config.videoWidth);
        hiidoStats.put("expheight", config.videoHeight);
        // The value is scaled by 1000 before reporting, so a videoBitRate of 800 is stored as
        // 800000.
        hiidoStats.put("expbitrate", config.videoBitRate * 1000);
        hiidoStats.put("expfps", config.videoFrameRate);
        hiidoStats.put("width", config.videoWidth);
        hiidoStats.put("height", config.videoHeight);
        hiidoStats.put("videoquality", config.videoLevel);
        if(!TextUtils.isEmpty(GlUtil.glRenderer)) {
            hiidoStats.put("glrenderer", GlUtil.glRenderer);
        }
        // The code is 2 for hardware encoding, 1 for the trial surface encoder at videoLevel 3,
        // and 0 for software encoding.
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

        // Resetting the flag here means the first report after new stats are built is always
        // skipped.
        isReady = false;
    }

    //统计上报码率事件
    private void reportStatistic(int lossRate, int rtt) {
        // Only every second call reports. The first call after initStatParams just arms the flag,
        // and a report clears it again.
        if(!isReady) {
            isReady = true;
        } else if(hiidoStats != null) {
            boolean enbaled = isHardwareEncode();
            hiidoStats.put("bitrate", enbaled ? encodeParams.videoBitRate : mediaSdk.getActuallyBitrate());
            hiidoStats.put("fps", enbaled ? encodeParams.videoFrameRate : mediaSdk.getActuallyFps());
            hiidoStats.put("lossrate", lossRate);
            hiidoStats.put("rtt", rtt);

            // This fills glrenderer only if it was empty when the stats were built. A value
            // already stored is kept.
            if(!hiidoStats.containsKey("glrenderer")) {
                hiidoStats.put("glrenderer", GlUtil.glRenderer);
            }

            hiidoStats.put("filter", (enbaled && isBeautyFilterEnabled()) ? CoreManager3.getCore(MobileLiveFilterSettings.class).getFilterProgress() : 0);

            CoreManager3.getCore(StatisticApi.class).putCommonParam("mobilelivestatistic", hiidoStats);

            MLogger.debug(TAG, "sendHiidoMobileLiveStatistic " + hiidoStats);
            isReady = false;
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        channelManager.onSubSidChanged(CoreManager3.getChannelLinkCore().getCurrentChannelInfo().subSid);
        notifyCodeRateList(channelManager.getGroupInfo().currentAppId);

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
                // Video is stopped before any stream is removed and restarted only after every
                // view has been released.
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
    private boolean isAppIdSupported(MediaMsg.StreamInfo streamInfo) {
        if(CoreManager3.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
            ArrayList<Integer> channelAppIds = ChannelAppIds.getInstance().getLastAppIds();
            int stremInfoAppId = toAppId(streamInfo.userGroupId);
            // Because && binds tighter than ||, a stream is rejected when the appId list is
            // non-empty and lacks its appId, or when its sub channel differs. An empty appId list
            // skips only the first check.
            if(!StringUtils2.empty(channelAppIds) && !channelAppIds.contains(stremInfoAppId) || // 该流不支持当前已经切换的appId
                Math.round(streamInfo.userGroupId / 4.294967296E09) != (int) CoreManager3.getChannelLinkCore().getCurrentChannelInfo().subSid) {
                MLogger.info(TAG, "isAppIdSupported false");
                return false;
            }
        }
        MLogger.info(TAG, "isAppIdSupported true");
        return true;
    }

    // 停止自动订阅的视频流
    private void stopUnsupportedAutoSubscribe(VideoStreamInfo streamInfo) {
        if(isAutoSubscribe(streamInfo)) {
            MLogger.info(TAG, "stopAutoSubscribeButNotSupportedAppidStream " + "streamInfo.streamId:" + streamInfo.streamId + " streamInfo.autoSubscribe:" + streamInfo.autoSubscribe);
            mediaSdk.setPeerMute(streamInfo.userGroupId, streamInfo.streamId);
        }
    }

    private boolean isAutoSubscribe(VideoStreamInfo streamInfo) {
        return streamInfo != null && streamInfo.autoSubscribe == 1;
    }

    @Override
    public void setMediaVideoOrientation(boolean isPortrait) {
        MLogger.info(TAG, "setMediaVideoOrientation " + isPortrait);
        channelManager.setSupportFlag(!isPortrait);
    }

    @Override
    public boolean getMediaVideoOrientation() {
        MLogger.info(TAG, "getMediaVideoOrientation " + !channelManager.getGroupInfo().isLandscape);
        return !channelManager.getGroupInfo().isLandscape;
    }

    @Override
    public void changeMediaVideoOrientationImmediately(boolean isPortrait) {
        MLogger.info(TAG, "changeMediaVideoOrientationImmediately isPortrait:" + isPortrait + ", mPortraitVideoCropCodeRate:" + activeStreamIndex);
        if(isMediaVideoCropAvailable()) {
            int rateToSet = 0;
            if(isPortrait) {
                // In portrait the crop code rate is used. isMediaVideoCropAvailable has already
                // required it to be above 0.
                rateToSet = activeStreamIndex;
            } else {
                if(NetworkUtils.isMobileNetwork(AppConfig.getInstance().getAppContext())) {
                    // The last landscape rate is kept per network type and defaults to 800 when
                    // nothing is stored.
                    rateToSet = CommonPrefs.getInstance().getInt("pref_last_code_rate_traffic", 800);
                } else {
                    rateToSet = CommonPrefs.getInstance().getInt("pref_last_code_rate_wifi", 800);
                }
                //检查上一次记录的码率是否还在合法范围内
                YYVideoCodeRateInfo codeList = getVideoCodeRateInfo();
                // A stored rate that is not in the current list is replaced by 0.
                if(codeList == null || codeList.codeRateList == null || !codeList.codeRateList.contains(rateToSet)) {
                    MLogger.info(TAG, "changeMediaVideoOrientationImmediately last landscape code rate invalid");
                    rateToSet = 0;
                }
            }
            mediaSdk.changeCodeRate(rateToSet, getVideoAppId());
            MLogger.info(TAG, "changeMediaVideoOrientationImmediately changeCodeRate " + rateToSet);
        } else {
            MLogger.info(TAG, "channel not in white list or no crop video, " + CoreManager3.getChannelLinkCore().getCurrentChannelInfo().topSid + " " + CoreManager3.getChannelLinkCore().getCurrentChannelInfo().subSid);
        }
        if(isAutoOrientationAvailable()) {
            int bestMultiRoadBroadCastId = getBestBroadCastId(isPortrait);
            // getBestBroadCastId returns 0 when nothing matches, so the group is left unchanged.
            if(bestMultiRoadBroadCastId > 0) {
                changeVideoBroadCastGroup(channelManager.getGroupInfo().currentAppId, bestMultiRoadBroadCastId);
            }
        } else {
            MLogger.info(TAG, "changeMediaVideoOrientationImmediately, portrait channel size:" + channelManager.getGroupInfo().portraitCodeRateInfo.codeRateList + " streamList size:" + streamList.size());
        }
    }

    /**
     * 切换横竖屏时，切换支持的应用ID，而不是切换码率
     * @return 最Best的一条流
     */
    private int getBestBroadCastId(boolean isPortrait) {
        // Despite the local name, this reads currentChannelId. getMappedChannelId matches it
        // against the parallel arrays.
        int currentAppId = channelManager.getGroupInfo().currentChannelId;
        //获取到对应的广电组channelId
        int bestMultiRoadBroadCastId = getMappedChannelId(isPortrait, currentAppId);

        // When the mapped id is missing or unknown, the first three entries of the target array
        // are tried in order. This expects both arrays to hold at least three entries.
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
        // activeAppIds and activeGroupIds are parallel by index. With apps {a, b} and groups {x,
        // y}, portrait with b gives y. An id that is not found, or an index past the other array,
        // returns -1.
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
        return isNewBroadCastGroup && channelManager.hasMultiRoadBroadCast();
    }

    @Override
    public boolean isMediaVideoCropAvailable() {
        boolean available = false;
        ChannelInfo channelInfo = CoreManager3.getChannelLinkCore().getCurrentChannelInfo();
        if(channelInfo != null) {
            available= CoreManager3.getCore(MediaRangeChecker.class).isInRange(channelInfo.topSid,channelInfo.subSid) && activeStreamIndex > 0;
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
        // The playing effect stays at the head of the list until it ends, so the cap of 3 counts
        // it too.
        if(pendingUserIds.size() < 3) {
            pendingUserIds.add(path);
            playNextSoundEffect();
            return true;
        }
        return false;
    }

    @Override
    public void stopSoundEffect() {
        // The queue and flag are cleared before Stop, so no later end callback finds anything left
        // to play.
        pendingUserIds.clear();
        isSwitching = false;

        if(audioFilePlayer != null) {
            audioFilePlayer.Stop();
            // The player reference is dropped 200 ms after Stop rather than at once. The null
            // check covers a player already gone.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(audioFilePlayer != null) {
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
        // Callers get a new list, so changing it does not change videoViews. The view objects
        // themselves are shared.
        List<IYYVideoView> iyyVideoViewList = new ArrayList<>(videoViews.size());
        iyyVideoViewList.addAll(videoViews);
        return iyyVideoViewList;
    }

    private void playNextSoundEffect() {
        if(!isSwitching && pendingUserIds.size() > 0) {
            // The head is played but not removed. The end callback removes it by value, which
            // drops its first occurrence, so a duplicate path queued later is still kept.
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

                    // The end callback is moved onto the main looper, so the queue and the playing
                    // flag are changed on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            audioFilePlayer.Stop();

                            notifyClients(ILiveClient.class, "onSoundEffectPlayEnd", path);
                            pendingUserIds.remove(path);
                            isSwitching = false;

                            // Clearing the flag before this call lets the next queued path start
                            // at once.
                            playNextSoundEffect();
                        }// end of run()
                    });
                }
            });
            audioFilePlayer.Play();

            // The flag is set only after Play, and it blocks further starts until the end callback
            // clears it.
            isSwitching = true;
        }
    }

    @Override
    public int getRecordAppId() {
        return appId;
    }

    @Override
    public int getPrimaryChannelId() {
        return channelManager.getGroupInfo().isLandscape ? activeAppIds[0] : activeGroupIds[0];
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
        MLogger.info(TAG, "setLiveVideoEncodeAdjust: " + width + "x" + height);
        encodeParams.videoWidth = width;
        encodeParams.videoHeight = height;

        // The current level is kept when the size matches none of the three presets. Level 3 is
        // checked first.
        int quality = liveConfig.videoLevel;
        if(isSameResolution(EncoderResolutionConfig.getLiveConfig(3), width, height)) {
            quality = 3;
        } else if(isSameResolution(EncoderResolutionConfig.getLiveConfig(2), width, height)) {
            quality = 2;
        } else if(isSameResolution(EncoderResolutionConfig.getLiveConfig(1), width, height)) {
            quality = 1;
        }

        // A connector session always uses level 3, whatever the size.
        if(liveConfig.isYyConnector()) {
            quality = 3;
        }

        setExtraAnchorVideoQuality(quality);
    }

    @Override
    public void setLiveVideoEncodeStat(int bitRate, int frameRate) {
        MLogger.info(TAG, "setLiveVideoEncodeStat bitRate = %d, frameRate = %d", bitRate, frameRate);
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
            // The list is cleared first. If reading the group info throws, it keeps only the ids
            // added before the failure.
            enabledChannelIds.clear();
            for(BroadCastCodeRateInfo codeRateInfo : channelManager.getGroupInfo().landscapeCodeRateInfo.codeRateList) {
                enabledChannelIds.add(codeRateInfo.broadCastId);
            }

            // Ids are appended without removing duplicates, so an id found in both lists appears
            // twice.
            for(BroadCastCodeRateInfo codeRateInfo : channelManager.getGroupInfo().portraitCodeRateInfo.codeRateList) {
                enabledChannelIds.add(codeRateInfo.broadCastId);
            }

            for(Integer channelId : channelManager.getGroupInfo().extraChannelIds) {
                enabledChannelIds.add(channelId);
            }
        } catch(Throwable e) {
            MLogger.error(TAG, "recordMultiMicchannelIds " + e);
        }

        MLogger.info(TAG, "recordMultiMicchannelIds multiMicChannelIdToVideoCodeRateMap:" + enabledChannelIds);
    }

    private boolean isSameResolution(LiveConfig config, int width, int height) {
        // A size matches in either orientation, so 720x1280 matches a 1280x720 preset.
        return config != null && (width == config.videoWidth && height == config.videoHeight || height == config.videoWidth && width == config.videoHeight);
    }

    @Override
    public int getMultiMicMode() {
        return channelManager.getGroupInfo().multiMicMode;
    }

    @Override
    public List<Integer> getMultiMicChannelIds() {
        return channelManager.getGroupInfo().multiMicChannelIds;
    }

    @Override
    public boolean isMultiMicEnabled() {
        return channelManager.getGroupInfo().multiMicEnabled;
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
        // Buffering is reported only for SINGLE or DOUBLE live types, and only when the mobile
        // live config enables it.
        return (liveConfig.type == LiveConfig.Type.SINGLE || liveConfig.type == LiveConfig.Type.DOUBLE) && CoreManager3.getCore(ConfigService.class)
            .findConfig(MobileLiveConfig.class).getData().enableBuffer;
    }

    @Override
    public boolean isHardwareEncode() {
        return true;
    }

    @CoreEvent(clientClass =IAuthClient.class)
    public void onLoginSucceed(long uid){
        // The live config is refreshed only for a positive uid.
        if(uid>0)
            CoreManager3.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).update();
    }

    @Override
    public void setHardwareDecodeEnabled(boolean is) {
        this.isDebugMode = is;
    }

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
            // Nothing is sent once the channel has been left.
            if(CoreManager3.getChannelLinkCore().getChannelState() == ChannelState.No_Channel) {
                return;
            } else {
                ChannelInfo channelInfo = CoreManager3.getChannelLinkCore().getCurrentChannelInfo();
                long topSid = channelInfo.topSid;
                long topASid = channelInfo.topASid;
                long subSid = channelInfo.subSid;

                MLogger.info(TAG, "[MediaCore Response] => [onHasVideo onHasVideoRunnable] appid " + appId + " subsid = " + mSubSid + " channelInfo.topsid = " + topSid + " channelInfo.subSid = " + subSid + " mHasVideo = " + hasVideo + " channelHasVideo():" + MediaCore2.this.hasVideo());
                // A notice is sent only for the same sub channel, or when the current subSid is 0.
                if(mSubSid == subSid || subSid == 0) {
                    CoreManager3.notifyClients(IMediaClient.class, "onVideoFirstHasVideo", appId, topASid, topSid, mSubSid, MediaCore2.this.hasVideo());
                }
            }
        }
    }
}
