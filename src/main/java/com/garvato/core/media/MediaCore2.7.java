package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.mobile.Constant;
import com.duowan.mobile.mediaproxy.CameraStatusListener;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.norletix.video.CameraEventListener;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.YYCamera;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager3;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.utils.ClientNotifier;
import com.bratevik.outlet.MediaEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements CameraEventListener, MediaControl {

    private int appId = 15013;

    private StatParams hiidoStats = null;
    private WeakReference<VideoPreview> previewRef;
    private MobileLiveTranscodingInfo transcodeInfo;

    private boolean flashOn;

    private MediaEngine mediaSdk;

    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private boolean isLiving = false;
    private boolean isPublishing = false;
    private long lastNotifyTime = 0L;
    private LiveConfig liveConfig = new LiveConfig();
    private Map<Integer, Integer> appIdToSubsidMap = new HashMap<Integer, Integer>();
    private Map<Integer, String> codeRateNames = new HashMap<Integer, String>();

    private int cameraFacing;
    private boolean isNewBroadCastGroup = true;

    private boolean isDebugMode = false;

    public void onVideoLinkConnecting(int infoCode) {
        notifyClients(ILiveClient.class, "onVideoLinkConnection");
        MLogger.info("MediaCore", "onVideoLinkConnection: %d", infoCode);
    }

    @Override
    public void onCameraChanged(int infoCode) {
        notifyClients(ILiveClient.class, "onVideoLinkConnected");
        MLogger.info("MediaCore", "onLiveLinkConnected: %d", infoCode);
    }

    @Override
    public void onCameraError(int errCode) {
        notifyClients(ILiveClient.class, "onVideoLinkDisConnected");
        MLogger.info("MediaCore", "onLiveLinkDisconnected: %d", errCode);
    }

    @Override
    public void onPreviewStartFailed() {
        MLogger.info("MediaCore", "onPreviewStartFailed");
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
            // Only the software path registers this class as the video callback. The hardware path
            // reports preview success itself, right after starting.
            if (isHardwareEncode()) {
                // 1 selects H.265 and every other encoder type maps to 0. Config 338 is then set
                // to 1 or 2 depending on isHardEncoder().
                int encoderType = 0;
                if (config.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
                    encoderType = 1;
                }
                if (isHardEncoder()) {
                    setMediaConfig(338, 1);
                } else {
                    setMediaConfig(338, 2);
                }
                mediaSdk.startHardEncoderLive(appId, encoderType, config.videoWidth, config.videoHeight,
                        config.videoFrameRate, config.videoBitRate);
                onPreviewStartSuccess();
            } else {
                mediaSdk.setVideoLiveCallback(this);
                // Width and height are swapped in landscape. For example, a 720x1280 config is
                // passed as 1280x720.
                mediaSdk.startVideoPreview(config.landscape ? config.videoHeight : config.videoWidth,
                        config.landscape ? config.videoWidth : config.videoHeight,
                        config.videoFrameRate, config.videoBitRate, config.encodePreset,
                        cameraType == 0 ? Constant.CameraType.FACING_BACK : Constant.CameraType.FACING_FRONT,
                        Constant.RotationAngle.ROTATION_0, 1);
                mediaSdk.startPublishVideo(appId);
            }
            // Restarts pass a null programId, so only a start with a real program id notifies
            // onStartLive.
            if (!TextUtils.isEmpty(programId)) {
                notifyClients(IMediaClient.class, "onStartLive");
            }
            cameraFacing = cameraType;
            // getLiveStartTime() returns this value, and it is reset on every start, including
            // restarts.
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     * This returns the opposite index (0 <-> 1) when the requested camera is unavailable. The
     * other camera is not checked.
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
        // Both maps are cleared and rebuilt rather than merged, so no entry from a previous
        // broadcast survives.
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
        // When encoderParams is null, key 102 still ends with a space, for example "SOFT_ENCODER
        // ".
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
        MLogger.info("MediaCore", "setExtraAnchorBroadcastVideoQuality: " + level);
        // This only rewrites key 103 and resends both maps. If updateExtraAnchorData has not built
        // the maps, the call is skipped.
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
        // 1 means front and 0 means back, matching the value switchCamera2 stores.
        return this.cameraFacing == 1;
    }

    @Override
    public void setLiveBitrateLevel(int level) {
        // Levels outside 1..3 are ignored silently, and the stored level is kept.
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
        int serverDefaultLevel = VideoQualityConfig.getServerDefaultLevel();
        MLogger.info("MediaCore", "getLiveVideoQuality()/serverDefaultLevel: " + serverDefaultLevel);
        // The stored level wins. The server default is used only when nothing has been stored.
        return CommonPrefs.instance().getInt("pref_live_bitrate_level", serverDefaultLevel);
    }

    @Override
    public void setVideoQuality(int level) {
        changeVideoQuality(level, false);
    }

    private void changeVideoQuality(int level, boolean fromDoubleCamera) {
        MLogger.info("MediaCore", "changeVideoQuality " + level + " " + fromDoubleCamera);
        // Setting the same level again does nothing, unless the call comes from the double-camera
        // path, which forces a restart.
        if (level == getLiveBitrateLevel() && !fromDoubleCamera) {
            return;
        }

        // The new level is stored before the config is refreshed.
        setLiveBitrateLevel(level);
        refreshLiveConfig(true);
        if (isHardwareEncode()) {
            mediaSdk.setBitrateMode(appId);
        } else {
            mediaSdk.setCodec(appId);
            mediaSdk.muteAudio();
        }
        // The cached transcoding info is dropped before the new size, ratio and bitrate are
        // reported.
        transcodeInfo = null;
        CoreManager3.getCore(MobileLiveCore.class).notifyLiveStatus(
                liveConfig.videoWidth, liveConfig.videoHeight, liveConfig.landscape ? "16_9" : "9_16",
                liveConfig.videoBitRate, CoreManager3.getAuthCore().getUserId(),
                CoreManager3.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                CoreManager3.getCore(ChannelController.class).getCurrentChannelInfo().subSid, liveConfig.videoFrameRate);

        // The restart runs 3 s later on the main handler and uses cameraFacing as it is at that
        // moment. setSoftwareDecode cancels it if it is still pending.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLive(null, cameraFacing);
            }
        }, 3000L);
    }

    @Override
    public void restartLive() {
        if (isHardwareEncode()) {
            MLogger.info("MediaCore", "restartHardEncoderLive");
            mediaSdk.setBitrateMode(appId);
            // This clears previewRef and isPublishing and notifies clients before the camera is
            // reconfigured.
            onPreviewStopped();
            // isDebugMode skips the preview-parameter change once and then resets itself.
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
            mediaSdk.muteAudio();
        }
        startLive(null, cameraFacing);
    }

    @Override
    public void stopLiveAndRecord() {
        setSoftwareDecode(true);
    }

    @Override
    public void setSoftwareDecode(boolean stopServerRecord) {
        MLogger.info("MediaCore", "stopLive stopServerRecord:" + stopServerRecord);
        if (stopServerRecord) {
            mediaSdk.setNetworkMode(appId);
        }
        if (isHardwareEncode()) {
            mediaSdk.setBitrateMode(appId);
            CameraInterface.getInstance().releaseCamera();
        } else {
            mediaSdk.setCodec(appId);
            mediaSdk.muteAudio();
        }

        // This drops every pending runnable on the main handler, including queued start retries
        // and the delayed restart from changeVideoQuality.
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
    public boolean switchCamera2(boolean useFront) {
        // The stored facing follows useFront. On the hardware path, however, the camera is toggled
        // without using useFront.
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
        // This always reports success.
        return true;
    }

    public LiveConfig switchOrientation(boolean isLandscape) {
        // The config is pushed to the SDK only when the orientation actually changes. Otherwise it
        // is just refreshed locally.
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
        if (liveConfig.landscape != isLandscape) {
            liveConfig.landscape = isLandscape;
            setAutoBitrate(isLandscape);
            // Clients are notified only when the orientation changed and notification was
            // requested.
            if (isNotifyChannel) {
                transcodeInfo = null;
                CoreManager3.getCore(MobileLiveCore.class).notifyLiveStatus(liveConfig.videoWidth, liveConfig.videoHeight,
                        liveConfig.landscape ? "16_9" : "9_16",
                        liveConfig.videoBitRate, CoreManager3.getAuthCore().getUserId(),
                        CoreManager3.getCore(ChannelController.class).getCurrentChannelInfo().topSid,
                        CoreManager3.getCore(ChannelController.class).getCurrentChannelInfo().subSid, liveConfig.videoFrameRate);
            }
        }
        return liveConfig;
    }

    @Override
    public void reportStreamStats(int appId, long topSid, long subSid, int lineId, boolean isStart) {
        // appId here is the parameter, which shadows the field, and it is what the SDK calls below
        // receive.
        MLogger.info(this, "transSidForward : appid = " + appId + " sid = " + topSid + " subsid = " + subSid + " lineid = " + lineId + " start = " + isStart);
        Map<Long, MediaInvoke.ChannelMetaData> map = new HashMap<>();
        Iterator<Integer> it = liveConfig.channelIdToMetaDatas.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            // The map values are the same objects held in liveConfig.channelIdToMetaDatas, so
            // edits through either map affect both. A null key stays null.
            map.put(key == null ? null : Long.valueOf(getPaValue(key.intValue())), liveConfig.channelIdToMetaDatas.get(key));
        }

        // On start, keys 83 and 100 are set to 1. On stop, 83 is removed and 100 is set to 0. Key
        // 103 is 2 in both cases.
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
        // The metadata must be fully edited before it is forwarded, because transSidForward uses
        // what setForwardMetaData received.
        mediaSdk.setForwardMetaData(appId, topSid, subSid, map);
        mediaSdk.transSidForward(appId, topSid, subSid, lineId, isStart);
    }

    @Override
    public void setAutoBitrate(boolean isLandscape) {
        MLogger.info("MediaCore", "[livingResetMetaData]");
        refreshLiveConfig(true);
        MLogger.info("MediaCore", "livingResetMetaData updateSdkLiveConfig mIsNewBroadCastGroup:" + isNewBroadCastGroup +
                ", sdkMetaData:" + liveConfig.sdkMetaData +
                ", channelIdToMetaDatas:" + (liveConfig.channelIdToMetaDatas == null ? "" : liveConfig.channelIdToMetaDatas.keySet()));

        mediaSdk.setExtraMetaData(liveConfig.sdkMetaData);

        // Per-channel metadata and config 339 are sent only for the new broadcast group. Media
        // configs are applied in either case.
        if (isNewBroadCastGroup) {
            Map<Long, MediaInvoke.ChannelMetaData> tmpMap = new HashMap<>();

            Iterator<Integer> it = liveConfig.channelIdToMetaDatas.keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                // Null keys are skipped, because getPaValue takes a primitive int.
                if (key != null) {
                    MediaInvoke.ChannelMetaData metaData = liveConfig.channelIdToMetaDatas.get(key);

                    fillVideoPlayMetaData(metaData.channelMetaData, liveConfig.isYyConnector(), isLandscape);
                    tmpMap.put(getPaValue(key), metaData);
                }
            }

            MLogger.info("MediaCore", "[livingResetMetaData] tmpMap=" + tmpMap);
            mediaSdk.setChannelMetaDatas(appId, tmpMap);

            Map<Integer, Integer> changKey = new HashMap<Integer, Integer>();
            changKey.put(339, 1);
            mediaSdk.setConfigs(appId, changKey);
        }

        // This runs last, so these configs are applied after any channel metadata change.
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
                    // This mirrors setAutoBitrate, except that each channel gets the double-stream
                    // flag instead of the video-play metadata.
                    putDoubleStreamFlag(metaData.channelMetaData, lowDelay);
                    tmpMap.put(getPaValue(key), metaData);
                }
            }

            MLogger.info("MediaCore", "[livingDoubleCameraChange] tmpMap=" + tmpMap);
            mediaSdk.setChannelMetaDatas(appId, tmpMap);

            Map<Integer, Integer> changKey = new HashMap<Integer, Integer>();
            changKey.put(339, 1);
            mediaSdk.setConfigs(appId, changKey);
        }

        setMediaConfigs(liveConfig.mediaConfigs);
    }


    @Override
    public void updateChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey, int channelMetaDataValue) {
        for (Map.Entry<Long, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            // The key is narrowed to a byte, so values above 127 wrap. For example, 200 becomes
            // -56. The keys 83, 100 and 103 used here fit.
            entry.getValue().channelMetaData.put((byte) channelMetaDataKey, channelMetaDataValue);
        }
    }

    @Override
    public void updateUidMetaData(Map<Integer, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey, int channelMetaDataValue) {
        for (Map.Entry<Integer, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            entry.getValue().channelMetaData.put((byte) channelMetaDataKey, channelMetaDataValue);
        }
    }

    @Override
    public void setChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas, int channelMetaDataKey) {
        for (Map.Entry<Long, MediaInvoke.ChannelMetaData> entry : channelIdToMetaDatas.entrySet()) {
            // The key is boxed as a Byte to match the map's key type. A boxed Integer would never
            // match, and nothing would be removed.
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
        // Unboxing makes a null isOn throw here before any camera call is made.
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
        MLogger.info("MediaCore", "onPreviewStartSuccess");
        isPublishing = true;
        CoreManager3.getCore(ClientNotifier.class).notifyClients(ILiveClient.class, "onPreviewStartSuccess");
    }

    @Override
    public void onPreviewCreated(VideoPreview preview) {
        MLogger.info("MediaCore", "onPreviewCreated");
        // The preview is held only weakly, so this core does not keep it alive. The preview-stop
        // and preview-failure callbacks clear the reference.
        this.previewRef = new WeakReference<>(preview);
        notifyClients(ILiveClient.class, "onPreviewCreated", preview);
        if (preview != null) {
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

        return waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.LeftBottom ?
                Constant.WaterMarkOrigin.LeftBottom
                : waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.LeftTop ?
                Constant.WaterMarkOrigin.LeftBottom
                : waterMarkOrigin == com.garvato.core.media.bratevik.Constant.WaterMarkOrigin.RightTop ?
                Constant.WaterMarkOrigin.RightTop
                : Constant.WaterMarkOrigin.RightBottom;
    }


    /**
     * This converts Android's packed ARGB ints to RGBA byte order, 4 bytes per pixel, row by row.
     * For example, a 10x5 bitmap gives 200 bytes.
     */
    public static byte[] toRgbaBytes(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] rgba = new byte[bitmap.getHeight() * bitmap.getWidth() * 4];
        int pixels[] = new int[height * width];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int p;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // For example, the pixel 0x80FF0000 becomes the bytes FF, 00, 00, 80.
                p = pixels[i * width + j];
                rgba[(i * width + j) * 4 + 0] = (byte) (((p & 0x00FF0000) >> 16) & 0xFF);   //R
                rgba[(i * width + j) * 4 + 1] = (byte) (((p & 0x0000FF00) >> 8) & 0xFF);   //G
                rgba[(i * width + j) * 4 + 2] = (byte) ((p & 0x000000FF) & 0xFF);   //B
                // The shift keeps the sign bit, and the & 0xFF keeps only the alpha byte.
                rgba[(i * width + j) * 4 + 3] = (byte) (((p & 0xFF000000) >> 24) & 0xFF);   //A
            }
        }
        return rgba;

    }
}
