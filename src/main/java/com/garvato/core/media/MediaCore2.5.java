package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mobile.hardwareencoder.core.EncoderConfig;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.RootUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager3;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the video views, stream list, per-stream states and per-appId code rate info. Switches
 * code rate either through broadcast groups or by stopping and restarting streams, and builds the
 * live encoding config.
 */
@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements com.norletix.video.e, MediaControl {

    private static final String TAG = "MediaCore";
    private com.bratevik.outlet.b mediaSdk;
    private MediaState mediaState; // 当前视频流播放状态
    private IBroadCastGroupManager channelManager;
    private WeakReference<VideoPreview> previewRef;

    private List<YYVideoView> videoViews; // 视频View
    private List<VideoStreamInfo> streamList; // 视频流列表
    private HashMap<Long, IYYVideoView.VideoState> videoStateMap; // key=streamId value=视频状态
    private SparseArray<YYVideoCodeRateInfo> codeRateInfos; // key=appId value=码率信息

    // 视频码率切换相关
    private int appId = 15013;
    private int[] activeAppIds;
    /**
     * Sets A and C are used outside the test environment, B and D inside it.
     */
    private int[] defaultAppIdsA = {15013, 150131200, 150130800};
	private int[] defaultAppIdsB = {22014, 22016, 22017};
	private int[] activeGroupIds;
	private int[] defaultAppIdsC = {22900, 22901, 22902};
	private int[] defaultAppIdsD = {22903, 22904, 22905};

    /**
     * True by default, so switching goes through broadcast groups unless this is changed.
     */
    private boolean mIsNewBroadCastGroup = true; // 是否使用新的码率切换机制
    private boolean hasPendingCodeChange = false;

    private LiveConfig liveConfig = new LiveConfig();
	private boolean hardwareEncoderAvailable = false;

    @Override
    public YYVideoCodeRateInfo getVideoCodeRateInfo(){

        // Lookup order: the broadcast group's busiId entry, then the first view if its state is
        // not Video_NULL, then the primary user group's appId. It can still return null.
        if(mIsNewBroadCastGroup) {
            YYVideoCodeRateInfo result = codeRateInfos.get(channelManager.getBroadCastGroupInfo().busiId);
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

        // Last fallback: the info keyed by the primary user group's appId.
        int defultAppId = toAppId(getPrimaryUserGroupId());

        return codeRateInfos.get(defultAppId);
    }

    @Override
    public void selectCodeRate(int codeRate) {
        MLog.info(TAG, "changeCodeRate codeRate:" + codeRate);
        // Switching is refused outside a channel; switchCodeRate repeats this check for other
        // callers.
        if (CoreManager3.getChannelLinkCore().getChannelState() == ChannelState.No_Channel) {
            MLog.info(TAG, "changeCodeRateChannelLinkCore ChannelState is No_Channel");
            return;
        }
        applyCodeRate(codeRate, channelManager.getBroadCastGroupInfo().appId, CoreManager3.getChannelLinkCore().getChannelState());
    }

    private void applyCodeRate(int codeRate, int appId, ChannelState ChannelState) {
        switchCodeRate(codeRate, appId, ChannelState);
        CommonPrefs.getInstance().putInt("pref_last_code_rate_wifi", codeRate);

        // The wifi preference always stores codeRate. The traffic preference stores 800 instead of
        // 0 when on wifi, so a wifi choice of 0 becomes 800 for traffic. Off wifi, 0 is stored as
        // 0.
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
        if (ChannelState == ChannelState.No_Channel) {
            MLog.info(TAG, "setOnChangeCodeRate ChannelState is No_Channel");
            return;
        }

        // Skips the switch only when the current info matches both this appId and this codeRate.
        if (getVideoCodeRateInfo().appId == appId && getVideoCodeRateInfo().codeRate == codeRate) {
            MLog.info(TAG, "setOnChangeCodeRate is same codeRate = " + codeRate);
            return;
        }

        MLog.info(TAG, "setOnChangeCodeRate is start codeRate = " + codeRate + " mIsNewBroadCastGroup = " + mIsNewBroadCastGroup);
        // New mechanism: only marks the info as Changing and matching views as Loading, then waits
        // with hasPendingCodeChange set. Nothing is stopped here.
        if (mIsNewBroadCastGroup) { // 新码率切换机制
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
                CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
                hasPendingCodeChange = true;
            } else {
                MLog.error(TAG, "setOnChangeCodeRate error! no VideoBroadCastGroup for appId:" + appId);
            }

        } else { // 以前的码率切换机制
            // Old mechanism: each view playing this appId has its stream stopped and released, and
            // is then shown as Loading with a Changing code rate info. Afterwards the SDK is asked
            // to change the code rate.
            for (YYVideoView videoView : videoViews) {
                MediaVideoStreamInfo oldStream = videoView.getStream();
                if (oldStream == null) {
                    continue;
                }
                int userAppId = toAppId(oldStream.getUserGroupId());
                if (appId == userAppId) {
                    List<MediaVideoStreamInfo> streamList = new LinkedList<>();
                    streamList.add(oldStream);
                    // Clients get the stopped stream as a one-element list, plus the full stream
                    // list while it still contains that stream.
                    CoreManager3.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, this.streamList, mediaState);

                    // 关掉
                    mediaSdk.m(oldStream.getUserGroupId(), oldStream.getStreamId());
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

                    // Removed only after the clients above have been notified with the old list.
                    this.streamList.remove(oldStream);
                    videoStateMap.remove(Long.valueOf(oldStream.getStreamId()));
                    MLog.info(TAG, "setOnChangeCodeRate codeRateInfo:" + codeRateInfo);

                    CoreManager.getCore(StatisticApi.class).reportTimedStat(CoreManager3.getAuthCore().getUserId(), null, 3, CoreManager3.getCore(ChannelController.class).getCurrentTopMicId(), oldStream.getStreamId());
                    CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
                }
            }

            mediaState = MediaState.Start_Video;
            mediaSdk.changeCodeRate(codeRate, appId);
        }

        // Reached even when changeVideoBroadCastGroup failed, so join-channel sampling is
        // cancelled for any switch that passed the early checks.
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
    }

    // 设置生命周期
    @Override
    public void onPause() {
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
        // Resuming always reports foreground to the SDK; pausing does not report background.
        onAppBackground(false);
    }

    @Override
    public void onStop() {
        MLog.info(TAG, "onStop");
    }

    @Override
    public void onAppBackground(boolean inBackground) {
        MLog.info(TAG, "onAppBackground: " + inBackground);
        mediaSdk.aD(inBackground);
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        if (newState == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            if (CoreManager3.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
                YYVideoCodeRateInfo info = getVideoCodeRateInfo();
                MLog.debug(TAG, "onConnectivityChange " + oldState + " -> " + newState + ", info:" + info);
                // Same rule as applyCodeRate: on joining wifi while in a channel with rate 0,
                // traffic falls back to 800.
                if (info != null && info.hasCodeRateList() && info.codeRate == 0) {
                    CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic", 800);
                }
            }
        }
    }

    @Override
    public Bitmap getViewScreenshot(int index) {
        // Returns null when index is past the end or the view has not been created.
        if (videoViews.size() > index && videoViews.get(index).getExistingView() != null) {
            return videoViews.get(index).getExistingView().getVideoScreenshot();
        }
        return null;
    }

    @Override
    public Bitmap getPreviewScreenshot() {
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
        // appId and both id arrays switch together. activeAppIds and activeGroupIds stay null
        // until this is called.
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
     * mimeType must be non-null. H.264 needs both the encoder name and the device model allowed,
     * else ISSUE. HEVC depends only on the model. Any other type returns ISSUE.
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

    /**
     * Checks run in order: SDK level, GLES 2.0, root, then the codec probe. The result is stored
     * in every branch. When unavailable, the user's enable preference is forced off too.
     */
    private void initHardwareEncoderLive() {

		if(Build.VERSION.SDK_INT < 18){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive SDK_INT:"+ Build.VERSION.SDK_INT);
		}else if(!GLVersionUtils.isGLES20Supported()){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive GLVersion:"+ GLVersionUtils.getGlVersion());
		}else if(RootUtils.isRoot()){
			hardwareEncoderAvailable = false;
			MLog.info(TAG,"initHardwareEncoderLive isRoot!");
		}else{
			// Runs before getSupportH264 is queried.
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
        return CommonPrefs.getInstance().getBoolean("pref_enable_hardware_encoder_live_beauty_filter", true);
    }

    @Override
    public void reportMediaEvent(boolean isFlv, int appId, long userId, String rtmpUrl) {
        if (rtmpUrl == null) {
            rtmpUrl = "";
        }
        // A userId of 0 is replaced only for FLV.
        if (isFlv && userId == 0) {
            userId = 88888888L;
        }
        MLog.info(TAG, "setFlv: " + isFlv + ", appId:" + appId + ", uid:" + userId + ", url:" + rtmpUrl);
		// Always written, so a non-FLV call also clears the flag.
		setMediaConfig(309, isFlv?1:0);
        if (isFlv) {
            mediaSdk.a(appId, userId, 1, 1, rtmpUrl, 0, 0);
        }
    }

    @Override
    public void setSessionState(boolean openRtmp, String rtmpUrl) {
        MLog.info(TAG, "setPublishRtmpParam openRtmp:" + openRtmp + ", destUrl:" + rtmpUrl);
        mediaSdk.setPublishRtmpParam(openRtmp, rtmpUrl, "");
    }

    @Override
    public void setExtraParams(int flag, Map<String, String> param) {
        // param must be non-null.
        MLog.info(TAG, "setRtmpExtraParams size = %d", param.size());
        mediaSdk.setRtmpPublishExtraParam(flag, param);
    }

    @Override
    public void resetPlayer() {
        MLog.info(TAG, "RTMPLOG mediaVideo. joinLocalMedia");
        mediaSdk.dt(getRecordAppId());
    }

    public LiveConfig getLiveConfig2() {
        return refreshLiveConfig(false);
    }

    /**
     * Rebuilds only when forced or when the bitrate level changed. A change of orientation or type
     * alone is not applied without forceRefresh.
     */
    public LiveConfig refreshLiveConfig(boolean forceRefresh) {
        int videoLevel = getLiveBitrateLevel();
        if (forceRefresh || liveConfig.videoLevel != videoLevel) {
            liveConfig.isHardwareEncode = isHardwareEncode();
            liveConfig.videoLevel = videoLevel;

            // Must run before the mediaConfigs puts, which copy the videoBitRate set by
            // setVideoSize.
            setupLiveVideoParams(videoLevel, liveConfig.isHardwareEncode);
            configureEncoder();

            liveConfig.mediaConfigs.put(312, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(311, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(313, liveConfig.videoBitRate);
            liveConfig.mediaConfigs.put(314, 1);
            liveConfig.mediaConfigs.put(335, 1);

            liveConfig.channelIdToMetaDatas = buildChannelMetaData(liveConfig);
            liveConfig.sdkMetaData.put((byte) 80, videoLevel);
            liveConfig.sdkMetaData.put((byte) 81, 0);
            // Same key that putDoubleStreamFlag writes.
            liveConfig.sdkMetaData.put((byte) 92, liveConfig.type == LiveConfig.Type.DOUBLE ? 1 : 0);
            fillVideoPlayMetaData(liveConfig.sdkMetaData, liveConfig.isYyConnector(), liveConfig.landscape);
            applyRecordRtmpSetting();
        }
        return liveConfig;
    }

    private void setupLiveVideoParams(int videoLevel, boolean isHardwareEncode) {
        MLog.debug(TAG, "[setupLiveVideoParamAndPos]");

        // Camera capture is always 1280x720, swapped for portrait, whatever the level.
        if (liveConfig.landscape) {
            liveConfig.cameraHeight = 720;
            liveConfig.cameraWidth = 1280;
        } else {
            liveConfig.cameraHeight = 1280;
            liveConfig.cameraWidth = 720;
        }

        // Reads liveConfig.videoLevel, which refreshLiveConfig has just set to videoLevel.
        MobileLiveTranscodeInfo transcodeInfo = getTranscodeInfo(3, liveConfig.videoLevel, true, liveConfig.isLianmai2nd());

        if (liveConfig.isLianmai() && transcodeInfo != null) {
            liveConfig.setVideoSize(transcodeInfo.width, transcodeInfo.height, transcodeInfo.framerate, transcodeInfo.bitrate);

            if (videoLevel == 3) {
                liveConfig.videoEncodePreset = BaseEnv.getInstance().getEnvType();
            }
            liveConfig.sdkMetaData.put((byte) 100, liveConfig.isLianmai2nd() ? 1 : 0);
            liveConfig.sdkMetaData.put((byte) 105, 1);
            MLog.info(TAG, "modify live mLiveConfig from " + liveConfig);
        } else {
            if (liveConfig.isDescant() || liveConfig.isYyConnector()) {
                // Fixed size and rate for these modes; orientation is not applied.
                liveConfig.setVideoSize(240, 368, 24, 200);
                liveConfig.sdkMetaData.put((byte) 105, 0);
            } else if (liveConfig.isRtmpToYy()) {
                MLog.info(TAG, "RTMPLOG set sdkbase data frame_rate : 24");
                // Uses the level 2 size whatever videoLevel is.
                liveConfig.setVideoSize(liveConfig.landscape ? 960 : 544, liveConfig.landscape ? 544 : 960, 30, 1200);
                liveConfig.sdkMetaData.put((byte) 105, 1);
            } else {
                LiveConfig cfg;
                MLog.info(TAG, "modify live mLiveConfig level = " + videoLevel);
                // Portrait sizes per level: 1 is 368x640 at 800, 2 is 544x960 at 1200, 3 is
                // 720x1280 at 2000. Frame rate is 30 with hardware encoding, 15 without. Other
                // levels keep the previous size.
                switch (videoLevel) {
                    case 1:
                        liveConfig.setVideoSize(liveConfig.landscape ? 640 : 368, liveConfig.landscape ? 368 : 640, isHardwareEncode ? 30 : 15, 800);
                        liveConfig.sdkMetaData.put((byte) 105, 0);
                        break;
                    case 2:
                        liveConfig.setVideoSize(liveConfig.landscape ? 960 : 544, liveConfig.landscape ? 544 : 960, isHardwareEncode ? 30 : 15, 1200);
                        liveConfig.sdkMetaData.put((byte) 105, 1);
                        break;
                    case 3:
                        liveConfig.setVideoSize(liveConfig.landscape ? 1280 : 720, liveConfig.landscape ? 720 : 1280, isHardwareEncode ? 30 : 15, 2000);
                        liveConfig.videoEncodePreset = BaseEnv.getInstance().getEnvType();
                        liveConfig.sdkMetaData.put((byte) 105, 1);
                        break;
                    default:
                        break;
                }
                //优先拿编码器配置
                cfg = EncoderResolutionConfig.getLiveConfig(videoLevel);
                if (cfg != null && cfg.isValid()) {
                    MLog.info(TAG, "modify live mLiveConfig from " + liveConfig + " -> " + cfg);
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
    private void fillVideoPlayMetaData(Map<Byte, Integer> meta, boolean isConn, boolean hasCihai) {
        // hasCihai is passed the landscape flag, so vertical means portrait.
        boolean vertical = !hasCihai;

        int vertical2hori = (vertical ? 1 : 0);
        int hori2recommend = (vertical ? 0 : 1);
        String verticalStreamMetaData = vertical ?CoreManager3.getCore(MobileLiveCore.class).getLiveInfo().verticalStreamMeta
                : CoreManager3.getCore(MobileLiveCore.class).getLiveInfo().horizontalStreamMeta;
        if(verticalStreamMetaData != null && verticalStreamMetaData.length()>0) {
            int data = StringUtils.safeParseInt(verticalStreamMetaData);
            // The metadata string is read as a number whose tens digit gives vertical2hori and
            // units digit gives hori2recommend; "12" yields 1 and 2, "305" yields 0 and 5. When
            // empty or null, both fall back to the orientation defaults.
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
        // A null or empty stream list ignores the event.
        if (streamList == null || streamList.size() <= 0) return;
        for (int i = 0; i < streamList.size(); i++) {
            VideoStreamInfo streamInfo = streamList.get(i);
            if (streamInfo.streamToUid == streamToUid) {
                // map must hold keys 102, 103, 104 and 92. A missing key fails when unboxed to
                // int.
                int originalScreen = map.get(102);
                int verticalStyle = map.get(103);
                int horizontalStyle = map.get(104);
                int hasSecondaryFlag = map.get(92);//双人
                streamInfo.originalScreen = originalScreen;
                streamInfo.verticalStyle = verticalStyle;
                streamInfo.horizontalStyle = horizontalStyle;

                MLog.info(TAG, "[onNotifyCurrentBroadcastMetadata] " + originalScreen + verticalStyle + horizontalStyle);
                CoreManager3.notifyClients(IMediaClient.class, "onNotifyBroadcastStreamUpdate");

                // onDoubleChange fires only when the flag actually differs. The style update is
                // notified for every matching stream.
                if (streamInfo.hasSecondaryFlag != hasSecondaryFlag) {
                    streamInfo.hasSecondaryFlag = hasSecondaryFlag;
                    CoreManager3.notifyClients(IMediaClient.class, "onDoubleChange", (hasSecondaryFlag == 1 ? true : false), false);
                }
            }
        }
    }
}
