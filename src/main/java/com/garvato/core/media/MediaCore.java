/*
 * Declares the whole media surface the app calls: capture and preview, publishing and pulling
 * streams, rendering into IYYVideoView instances, audio effects, speech record and playback,
 * transcoding, watermarks and multi-line broadcast queries. It also satisfies MediaMuteControl. A
 * few default methods map the names some screens use onto the abstract calls, for example
 * setForeground onto onAppBackground and hasVideoStream onto getStreamListSize, so implementations
 * only need to supply the abstract methods.
 */
package com.garvato.core.media;

import android.graphics.Bitmap;

import com.garvato.core.CoreMarker;
import com.garvato.core.media.bratevik.Constant;
import com.garvato.core.media.bratevik.ProtoCallbacks;

import java.util.List;
import java.util.Map;

/**
 * Media control surface for capture, streaming and rendering. setMuted from MediaMuteControl is
 * redeclared below with the same signature.
 */
public interface MediaCore extends CoreMarker, MediaMuteControl {
    long getStreamStartTime();

    int getPreviewState();

    boolean isPreviewing();

    boolean isAudioEnabled();

    boolean isVideoEnabled();

    boolean isStreaming();

    int getMediaStateCode();

    MediaState getMediaState();

    boolean isMediaReady();

    List<MediaStreamInfo> getMediaStreamInfoList();

    MediaStreamInfo getCurrentStreamInfo();

    boolean isSupportHardwareEncode();

    boolean isCameraFront();

    void startVideoCapture();

    long getTotalBytes();

    long getSessionId();

    void onPause();

    void onResume();

    void onStop();

    @Deprecated
    void setPushUrl(String url);

    @Deprecated
    void setPullUrl(String url);

    void setSourceUrl(String url);

    boolean isUrlValid(String url);

    void setVideoSource(int source);

    void startRetry();

    void stopRetry();

    int getCameraId();

    void switchCamera();

    void setCameraEnabled(boolean enable);

    void setVideoEnabled(boolean enable);

    @Override
    void setMuted(boolean mute);

    boolean isLowLatency();

    void setLowLatency(boolean enable);

    void setStreamType(int streamType);

    void setHighQuality(boolean highQuality);

    void setDebugEnabled(Boolean debug);

    void resetStream();

    void setResolution(int width, int height);

    boolean isResolutionSupported(int width, int height);

    void setRenderMode(int renderMode);

    void setEchoCancel(boolean echoCancel);

    void flushBuffer();

    void setStreamState(String str, int streamState);

    long getStreamValue(String str);

    void setAudioMode(int type);

    boolean isMixing();

    void setMirror(boolean mirror);

    void pauseVideo();

    void resumeVideo();

    void clearState();

    void applyVideoParams();

    /**
     * The nine reverb values are all floats passed by position, so the compiler cannot catch a
     * swapped argument; callers must keep this exact order.
     */
    void setReverbExParameter(float wetGain, float dryGain, float damp, float roomSize, float width, float preDelay, float lpFreq, float modRate, float modDepth);

    void setTranscodingInfo(MobileLiveTranscodingInfo info);

    MobileLiveTranscodingInfo getTranscodingInfo();

    void resetTranscoding();

    VideoDisplayInfo getDisplayInfo(boolean isFullScreen);

    VideoDisplayInfo getCurrentDisplayInfo();

    void setVideoMode(int mode);

    @Deprecated
    void stopPreview();

    int getLocalHeight();

    int getLocalWidth();

    int getRotationDegree();

    void setFlashEnabled(boolean enabled);

    boolean isTorchOn();

    boolean setAutoFocus(boolean isAutoFoucs);

    void setLoopback(boolean loopback);

    boolean addVideoView(IYYVideoView yyVideoView);

    List<IYYVideoView> getVideoViews();

    void initRender();

    void startRender();

    void stopRender();

    /**
     * Varargs: a call with no views passes an empty array.
     */
    void setVideoViews(IYYVideoView... videoViews);

    void toggleAudioOnly();

    boolean isAudioOnly();

    boolean isRecording();

    boolean isPlaying();

    boolean setNoiseSuppression(boolean noiseSuppression);

    Bitmap getPreviewBitmap(final int quality);

    Bitmap getSnapshot();

    MediaVideoParams getVideoParams();

    YYVideoCodeRateInfo getVideoCodeRateInfo();

    boolean addWaterMark(Bitmap waterMarkBitmap, int location, int dpWidth, Constant.WaterMarkOrigin yuvFormat);

    long getLastFrameTime();

    void setStreamMap(Map<Integer, Integer> map);

    void setOffset(int x, int y);

    void setCrop(int x, int y);

    void resetVideo();

    void reconnect();

    @Deprecated
    void setLegacyProtoListener(String simpleName, ProtoCallbacks.LegacyProtoListener legacyProtoListener);

    void setProtoStateListener(String simpleName, ProtoCallbacks.ProtoStateListener protoStateListener);

    void setProtoFrameListener(String simpleName, ProtoCallbacks.ProtoFrameListener protoFrameListener);

    void setAudioEnabled(boolean enable);

    int getNetworkType();

    void destroy();

    List<Integer> getStreamIds();

    int getFps();

    // The media core's calls that MediaCoreImpl implements.

    MediaStreamInfo getStreamState();

    /**
     * setupLiveConfig reads this after calling getLiveConfigIfNeeded.
     */
    LiveConfig getLiveConfig();

    VideoDisplayInfo getLiveConfigIfNeeded(boolean isLandscape);

    int getPtsAdjustVal();

    void changeBroadCastRoad(int roadId);

    boolean changeVideoBroadCastGroup(int appId, int channelId);

    boolean hasVideo();

    void startVideo();

    void stopVideo();

    void autoStopVideo();

    /**
     * Varargs like setVideoViews: a call with no views passes an empty array.
     */
    void subscribeVideo(IYYVideoView... videos);

    void unsubscribeVideo();

    boolean isVideoSubscribed(IYYVideoView video);

    void clearIllegalStreams();

    void prepareSpeechRecord(String recordPath);

    void cancelSpeechRecord();

    void startSpeechPlay(String pathName, ProtoCallbacks.ProtoFrameListener playListener);

    void OnReachMaxPlayTime(int oldMaxPlayTime, int newMaxPlayTime);

    void pauseSpeechPlay();

    long getSpeechPlayTime(String pathName);

    void setLegacyListener(String tag, ProtoCallbacks.LegacyProtoListener listener);

    void removeLegacyListener(String tag);

    void startSpeechRecord(String pathName, ProtoCallbacks.ProtoStateListener recordListener);

    void stopSpeechRecord();

    List<MediaStreamInfo> getStreamList();

    /**
     * hasVideoStream is derived from this count.
     */
    int getStreamListSize();

    long getPrimaryUid();

    long getSecondaryUid();

    long getPrimaryStreamId();

    int getVideoAppId();

    void resetMediaState();

    void setMicOpen(boolean isOpen);

    void closeMic();

    void releaseMic();

    void setHardwareDecode(boolean enabled);

    boolean isHardwareDecode();

    void setMediaConfig(int key, int value);

    void setMediaConfigs(Map<Integer, Integer> configs);

    void selectCodeRate(int codeRate);

    void onAppBackground(boolean inBackground);

    Bitmap getViewScreenshot(int index);

    Bitmap getPreviewScreenshot();

    void setMobileLiveTestEnv(boolean isTest);

    boolean isHardwareEncoderAvailable();

    void setHardwareEncoderLiveEnabled(boolean enabled);

    void setBeautyFilterEnabled(boolean enabled);

    boolean isBeautyFilterEnabled();

    void updateSdkLiveConfig();

    void startLive(String link, int videoLevel);

    long getLiveStartTime();

    void setLiveBitrateLevel(int level);

    boolean isMirrorEnabled(boolean isFrontCamera);

    int getLiveBitrateLevel();

    void setVideoQuality(int level);

    void restartLive();

    void stopLiveAndRecord();

    boolean isPreviewStarted();

    /**
     * Overloads the no-argument switchCamera; this one takes the target side and returns a
     * boolean.
     */
    boolean switchCamera(boolean useFront);

    boolean isFlashOn();

    void setFlashOn(Boolean isOn);

    void onPreviewStartSuccess();

    void onPreviewCreated(com.duowan.mobile.mediaproxy.VideoPreview preview);

    boolean setWaterMark(Bitmap mWatermarkBitmap, int xRatio, int yRatio, Constant.WaterMarkOrigin mWaterMarkOrigin);

    void setMediaVideoOrientation(boolean isPortrait);

    boolean getMediaVideoOrientation();

    void changeMediaVideoOrientationImmediately(boolean isPortrait);

    boolean isMediaVideoCropAvailable();

    void startRecord(String path);

    void stopRecord();

    void setTranscodeInfo(MobileLiveTranscodingInfo mobileLiveTranscodingInfo);

    MobileLiveTranscodingInfo getTranscodeInfo();

    boolean addSoundEffect(String path);

    void stopSoundEffect();

    boolean isSoundEffectPlaying();

    int getRecordAppId();

    int getPrimaryChannelId();

    int getLandscapeChannelId();

    void enableReverb(boolean is);

    void setReverbMode(int mode);

    void setLiveVideoEncodeSize(int width, int height);

    void setLiveVideoEncodeStat(int bitRate, int frameRate);

    MediaVideoParams getEncodeParams();

    void recordMultiMicChannelIds();

    int getMultiMicMode();

    List<Integer> getMultiMicChannelIds();

    boolean isMultiMicEnabled();

    void releaseChannel();

    boolean isHardwareEncoderEnabled();

    boolean isHardwareEncode();

    // What the screens call by other names: the same calls as above.

    default NotchConfig getNotchConfig() { return new NotchConfig(com.garvato.core.CoreManager.getContext()); }

    /**
     * True when getStreamListSize is above zero.
     */
    default boolean hasVideoStream() { return getStreamListSize() > 0; }

    /**
     * getLiveConfigIfNeeded runs first and its VideoDisplayInfo result is discarded; the
     * LiveConfig returned is whatever getLiveConfig gives after that call.
     */
    default LiveConfig setupLiveConfig(boolean isLandscape) { getLiveConfigIfNeeded(isLandscape); return getLiveConfig(); }

    /**
     * Inverts the flag: setForeground(true) calls onAppBackground(false).
     */
    default void setForeground(boolean foreground) { onAppBackground(!foreground); }

    /**
     * Opens the mic by calling setMicOpen(true).
     */
    default void openMic(boolean onlyAudio) { setMicOpen(true); }

    // Calls of the live room that MediaCoreImpl has no counterpart for yet.

    VideoDisplayInfo getVideoDisplayInfo();

    boolean isMultiRoadBroadCast();

    List<Integer> getMultiRoadIdList();

    int getCurrentRoadId();

    boolean isUsingYYCamera();

    boolean isUsingCamera2();

    boolean isNewEncoderEnabled();

    SpeakerUser getAnchorInfo();

    void setActive(boolean active);

    void setViewActive(boolean active);

    void setEnabled(boolean enabled);

    void setVideoPlay(boolean play);

    void setVoiceEnabled(boolean enabled);

    boolean isMediaBusy();

    void onEncoderRestarted();

    int getMode();

    void setMode(int mode);

    long getVideoStart();

    // Calls of the channel link core that MediaCoreImpl has no counterpart for yet.

    void stopAll();

    int getMicListSize();

    long getFirstMicUid();

    long getLiveStatus();

    void applyOptions();

    boolean isMultiBitrateSupported();

    int getMediaType();

    int getAudienceMediaFlags();

    int getHostMediaFlags();
}
