/*
 * Contract for the audio and video engine, covering capture and effects, encoding and publishing,
 * render views and buffers, speech messages, RTMP control and channel metadata. Nearly every
 * method is abstract. Most defaults are second names that forward unchanged to one abstract
 * method, such as pushEncodedFrame and sendFrame to pushEncodedVideoData, or forwardEvent and
 * onSvcEvent to sendData. An implementation gets those names for free, and overriding the target
 * changes all of its aliases. startRecordVideo and stopRecordVideo are the only defaults that
 * forward nothing.
 */
package com.bratevik.outlet;

import android.os.Handler;

import com.duowan.mobile.Constant;
import com.duowan.mobile.media.SpeechMsgPlayer;
import com.duowan.mobile.media.SpeechMsgRecorder;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.norletix.video.CameraEventListener;
import com.norletix.video.DataCallback;
import com.norletix.video.EncodedFrame;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract interface MediaEngine {
  /**
   * The capitalised Enable and Set methods switch or tune audio processing; an effect's on switch
   * and its mode or semitone are separate calls, and the Ex variants are kept apart from the plain
   * ones.
   */
  public abstract void EnableBeatTrackCallBack(boolean enable);

  public abstract void EnableCaptureVolumeDisplay(boolean enable);

  public abstract void EnableReleaseWhenCloseMic(boolean enable);

  public abstract void EnableRenderVolumeDisplay(boolean enable);

  public abstract void EnableReverb(boolean enable);

  public abstract void EnableReverbEx(boolean enable);

  public abstract void EnableVoiceChanger(boolean enable);

  public abstract void EnableVoiceChangerEx(boolean enable);

  public abstract void SetBeatTrackDelay(int nDelayTime);

  public abstract void SetNewNsEnable(boolean enable);

  public abstract void SetReverbExMode(int mode);

  public abstract void SetReverbMode(int mode);

  public abstract void SetVADEnable(boolean enable);

  public abstract void SetVeoMode(int mode);

  /**
   * Unlike the void setters around it, this returns a boolean result.
   */
  public abstract boolean SetVirtualMicVolume(int volume);

  public abstract void SetVoiceChangeSemitone(int semitone);

  public abstract void SetVoiceChangeSemitoneEx(int semitone);

  public abstract void StartAudioPreview();

  public abstract void StopAudioPreview();

  /**
   * Volume here is a float ratio, while SetVirtualMicVolume takes an int.
   */
  public abstract void setMicVolume(float ratio);

  /**
   * Five ints come first (width, height, fps, bitrate, encodePreset), then the two Constant enums,
   * then control. The ints can be swapped without a compile error, so keep call sites in declared
   * order.
   */
  public abstract void startCapture(int width, int height, int fps, int bitrate, int encodePreset, Constant.CameraType cameraType, Constant.RotationAngle rotationAngle, int control);

  public abstract void addSpVideoView(YSpVideoView videoView);

  public abstract void addVideoView(YVideoView videoView);

  public abstract void changeCodeRate(int codeRate, int appId);

  public abstract long getRecordedFileTime(String fileName);

  public abstract void videoLiveClose();

  public abstract void stopSpeechRecord();

  public abstract void stopSpeechPlay();

  public abstract void stopEncodedAudioLive();

  /**
   * The buffer is followed by three ints. pushOuterAudioData uses the same shape, so the argument order
   * should stay the same in both.
   */
  public abstract void pushAudioData(byte[] buff, int iLen, int iPts, int iFrameFlags);

  /**
   * Here iIsMic is second and iLen last, an order different from pushAudioData, although both take
   * a byte buffer and three ints.
   */
  public abstract void pushPcmAudioData(byte[] buff, int iIsMic, int iPts, int iLen);

  public abstract void openMic();

  public abstract void removeSpVideoView(YSpVideoView videoView);

  public abstract void removeVideoView(YVideoView videoView);

  /**
   * The target of forwardEvent and onSvcEvent, which pass their three arguments straight through.
   */
  public abstract void sendData(int mType, int eType, byte[] data);

  public abstract boolean setCameraTorchMode(int cameraTorchMode);

  public abstract void setEventHandler(Handler handler);

  public abstract void removeEventHandler(Handler handler);

  public abstract void startPublish(int id, long flvId, int width, int height, String paramString, int paramInt4, int logoPosition);

  /**
   * start is a flag on one method rather than a start and stop pair.
   */
  public abstract void sidForward(int appId, long sid, long subSid, int lineId, boolean start);

  /**
   * Metadata is keyed by a Long, the same map type that setPeerParams takes.
   */
  public abstract void updateChannelMetaData(int paramInt, long paramLong1, long paramLong2, Map<Long, MediaInvoke.ChannelMetaData> metaDataMap);

  public abstract void setStreamParams(long userGroupId, long streamId, long happenTime, long durationMs, int eventCode);

  public abstract void switchVoiceByUid(long uid, int speakerState);

  public abstract void stopEncodedVideoLive(int iExternLive);

  public abstract void diagnoseAudio(int gapTime);

  public abstract void joinLocalMedia(int moduleId);

  public abstract void leaveLocalMedia(int moduleId);

  public abstract void stopVideoServerRecord(int appId);

  public abstract void videoLivePrepare(int quality);

  public abstract void videoLiveStart(int paramInt);

  public abstract void videoLiveStop(int paramInt);

  public abstract void setProfile(int serviceType);

  public abstract void changeVideoBroadcastGroup(int type, long groupLongID);

  /**
   * iLen comes last here, after iPts and iFrameFlags, whereas pushAudioData takes it right after
   * the buffer. All three are ints, so a call written for one order still compiles against the
   * other.
   */
  public abstract void pushOuterAudioData(byte[] buff, int iPts, int iFrameFlags, int iLen);

  /** Releases the engine, as openMic() does. */
  public default void releaseEngine() {
    openMic();
  }

  /**
   * resumeEncode and pauseEncode return booleans, unlike stopSpeechPlay and stopEncodedAudioLive.
   */
  public abstract boolean resumeEncode();

  public abstract boolean pauseEncode();

  public abstract void setVideoLiveCallback(CameraEventListener cameraEventListener);

  public abstract void pushEncodedVideoData(EncodedFrame encodedFrame);

  public abstract void setChannelSessionCallback(DataCallback dataCallback);

  public abstract void leave();

  public abstract void joinMedia();

  /**
   * The setter also returns a boolean result, and getLoudspeakerStatus reads the same status back.
   */
  public abstract boolean setLoudspeakerStatus(boolean bOpen);

  public abstract boolean getLoudspeakerStatus();

  public abstract int getTickCount();

  public abstract int getActuallyFps();

  public abstract int getActuallyBitrate();

  public abstract int getPublishInitialBitRate(int width, int height);

  public abstract int getRunningData(int key);

  public abstract void setAudioScene(Constant.AudioSceneMode mode);

  public abstract void setRenderBuffer(RenderFrameBuffer buffer);

  /**
   * Five ints in the order width, height, fps, bitrate, max bitrate; the two bitrates sit side by
   * side and are easy to swap.
   */
  public abstract void updateEncoderInfo(int videoWidth, int videoHeight, int videoFps, int videoBitrate, int videoMaxBitrate);

  public abstract void removeRenderBuffer(RenderFrameBuffer buffer);

  /**
   * Six ints in declared order, with no enum types to catch a swapped rotation and flip.
   */
  public abstract void startEncodedVideoLive(int videoWidth, int videoHeight, int videoFps, int rotation, int flip, int VideoEncMode);

  public abstract void enableGpuRender(boolean isGpuMode);

  public abstract void switchGpuRender(boolean enable);

  public abstract void setGPUImageFilter(GPUImageFilter filter);

  public abstract void onNetworkStateChange(int newState);

  public abstract void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> arrayList);

  public abstract void onCoefficientOfVariationOfRenderInterval(long uid, long sid, long subSid, double val);

  /**
   * setConfigs and this method take sid as an int, while others such as sidForward and join take a
   * long; narrowing a long sid to call them can lose its high bits.
   */
  public abstract void setRtmpPublishExtraParam(int sid, Map<String, String> param);

  public abstract void startVideoServerRecord(int businessTag, int operator, String sign, Set<Long> users);

  public abstract void setConfigs(int sid, Map<Integer, Integer> config);

  /**
   * 获取返回值为int类型的状态信息
   */
  public abstract int getConfig(int config);

  public abstract boolean switchCamera(int previewTag);

  /**
   * Like setVideoWaterMark, but also takes x and y distances measured from a
   * Constant.WaterMarkOrigin.
   */
  public abstract boolean setVideoWaterMarkWithOrigin(byte[] yuvBuffer, int width, int height, int xDistance, int yDistance, Constant.WaterMarkOrigin origin);

  public abstract boolean setVideoWaterMark(byte[] yuvBuffer, int width, int height);

  public abstract void setExtraMetaData(Map<Byte, Integer> metaData);

  public abstract void setExtraAnchorBroadcastData(Map<Integer, Integer> data, Map<Integer, String> strData);

  public abstract void invokeRtmpServer(boolean isConnect, boolean isAudio, Map<String, String> param);

  public abstract void notifyRtmpStream(int tag, boolean isPublish, Map<String, String> param);

  /**
   * notifyPlayStatus and onViewPlayEventNotify both carry an int playStat; the second adds a view
   * id and the total played time and drops subSid.
   */
  public abstract void notifyPlayStatus(long sid, long subSid, int playStat);
  public abstract void onViewPlayEventNotify(long viewId, long sid, int playStat, long totalPlayedTime);
  public abstract void setVideoSize(int videoWidth, int videoHeight);
  public abstract void setVideoFps(int videoFps, int videoKeyFrameInterval);

  /**
   * Seven positional floats of one type, so the declared order is the only guard against swapping
   * two of them.
   */
  public abstract void setReverbParameter(float outVolume, float earReturnVolume,
                                          float volume, float headGain,
                                          float sizeVolume, float dryWetRatio,
                                          float leftRightRatio);

  /**
   * Nine positional floats, named with capitals unlike those of setReverbParameter; the same order
   * rule holds.
   */
  public abstract void setReverbExParameter(float DryGain, float Room, float Decay, float DecayHF,
                                            float RoomRolloff, float Reflections, float Reverb,
                                            float ReverbDelay, float Balance);

  /**
   * Of all the setters here, only this one returns an int.
   */
  public abstract int setBitrate(int bitrateKbps);
  public abstract boolean setVirtualSpeakerVolume(int volume);
  public abstract void removeVideoLogoImage();
  public abstract void setPeerParams(int business, Map<Long, MediaInvoke.ChannelMetaData> metaDataMap);
  /**
   * closeVideoStream and openVideoStream take the same group id and stream id pair as
   * setStreamParams.
   */
  public abstract void closeVideoStream(long userGroupId, long streamId);
  public abstract void openVideoStream(long userGroupId, long streamId);
  public abstract void join(long sid, long position);
  /**
   * Sets in one call the four switches that setAgc, setSpeakerphoneOn, setSlowWifiCheck and
   * onAppBackground set one at a time, in that same order.
   */
  public abstract void setAudioFlags(boolean agc, boolean noiseSuppress, boolean echoCancel, boolean lowLatency);
  public abstract void setAgc(boolean enable);
  public abstract void setSpeakerphoneOn(boolean enable);
  public abstract void setSlowWifiCheck(boolean enable);
  public abstract void onAppBackground(boolean background);
  public abstract void setMixStreamConfig(int width, int height, int orientation, int layout,
                                          Map<Long, MediaInvoke.VideoLayout> layouts);
  /**
   * isLive is a boxed Boolean, so unlike the primitive flags elsewhere it can be null.
   */
  public abstract void setPublishRtmpParam(Boolean isLive, String publishUrl, String streamKey);
  public abstract void operateRtmpClient(long sid, int cmd, Map<String, String> param);
  public abstract void startSpeechPlay(String path, SpeechMsgPlayer.SpeechMsgPlayerNotify notify);
  public abstract void startSpeechRecord(String path, SpeechMsgRecorder.SpeechMsgRecorderNotify notify);
  public abstract void setRecordSpeechMsgParameter(int maxTime, int codecType);

  public default void playSpeechMsg(String path, SpeechMsgPlayer.SpeechMsgPlayerNotify notify) {
    startSpeechPlay(path, notify);
  }

  public default void recordSpeechMsg(String path, SpeechMsgRecorder.SpeechMsgRecorderNotify notify) {
    startSpeechRecord(path, notify);
  }

  public abstract void switchVoice(boolean enable);
  public abstract void closeMic();
  public abstract void queryMicState();
  public abstract void startEncodedAudioLive(int iCodeType, int iExternLive);

  public abstract void onChangeSubchannel(long sid, long subSid);

  /** The publishers' names for handing an encoded frame to the engine (pushEncodedVideoData). */
  public default void pushEncodedFrame(EncodedFrame frame) {
    pushEncodedVideoData(frame);
  }

  public default void sendFrame(EncodedFrame frame) {
    pushEncodedVideoData(frame);
  }

  /**
   * The signal SDK's login (0) and session (1) events that the media engine also acts on.
   */
  public default void forwardEvent(int mType, int eType, byte[] data) {
    sendData(mType, eType, data);
  }

  /**
   * Works like forwardEvent under other parameter names: svcId and type land in the mType and
   * eType of sendData.
   */
  public default void onSvcEvent(int svcId, int type, byte[] data) {
    sendData(svcId, type, data);
  }

  public default void updateChannel(long sid, long subSid) {
    // Only renames onChangeSubchannel; sid and subSid pass through in the same order.
    onChangeSubchannel(sid, subSid);
  }

  /** Sets the engine up for a channel's media: its media type and flags. */
  public abstract void setupMedia(int mediaType, int mediaFlags);

  /**
   * Records the app's video to path in the given MediaMsg.RecordFormat. The engine here has no
   * recorder (the device can't be had), so nothing is recorded and false is answered.
   */
  public default boolean startRecordVideo(int appId, int format, String path, Object listener) {
    // The listener and path go unused and nothing is thrown, so callers have to check the false
    // result to learn that no recording started.
    return false;
  }

  /**
   * The body is empty, so a stop without a start, or a second stop, does nothing here.
   */
  public default void stopRecordVideo(int appId) {
  }
}
