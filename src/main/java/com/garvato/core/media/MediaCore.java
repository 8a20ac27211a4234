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

    /**
     * Deprecated along with setPullUrl. setSourceUrl is the URL setter in this interface that is
     * not deprecated.
     */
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
     * All nine reverb values are floats, so a swapped argument still compiles. Keep the declared
     * order.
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
     * Varargs, so the signature also accepts a call with no views.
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

    /**
     * Deprecated. The state and frame listeners below are likewise registered under a simple name
     * string.
     */
    @Deprecated
    void setLegacyProtoListener(String simpleName, ProtoCallbacks.LegacyProtoListener legacyProtoListener);

    void setProtoStateListener(String simpleName, ProtoCallbacks.ProtoStateListener protoStateListener);

    void setProtoFrameListener(String simpleName, ProtoCallbacks.ProtoFrameListener protoFrameListener);

    void setAudioEnabled(boolean enable);

    int getNetworkType();

    void destroy();

    List<Integer> getStreamIds();

    int getFps();


    /**
     * True while the media is taken by a live or a link (an invitation is then answered at once).
     */
    boolean isMediaBusy();

    /**
     * Frees the media before a link starts.
     */
    void releaseMedia();
}
