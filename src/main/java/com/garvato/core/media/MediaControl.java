/*
 * Extends MediaCore with the operations callers use on the media engine: stream and metadata
 * updates, playback rate and state queries, player reset and start, decode, bitrate, latency,
 * mirror and debug switches, event and stats reporting, and LiveConfig creation. It only declares
 * methods, so all behaviour lives in implementations. The group after the existing comment adds
 * VR, full-screen, connector-live, RTMP push and publishing calls, plus a switch taking event
 * type, top and sub ids and media type. Channel metadata is keyed by long, while uid metadata is
 * keyed by Integer.
 */
package com.garvato.core.media;

import com.duowan.mobile.mediaproxy.MediaInvoke;

import java.util.Map;

public interface MediaControl extends MediaCore {
    void updateStreamFlag(String key, boolean flag);

    void updateChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> metaData, int value, int extraValue);

    void reportMediaEvent(boolean flag, int code, long id, String message);

    boolean isConfigTypeSupported(LiveConfig.Type type);

    boolean isMediaReady();

    float getPlaybackRate();

    void setPlaybackRate(float rate);

    void resetPlayer();

    void startPlayer();

    boolean isPlaying();

    boolean isBuffering();

    boolean isLive();

    boolean isPaused();

    void reportStreamStats(int code, long id, long extraId, int value, boolean flag);

    void updateUidMetaData(Map<Integer, MediaInvoke.ChannelMetaData> metaData, int value, int extraValue);

    void setChannelMetaData(Map<Long, MediaInvoke.ChannelMetaData> metaData, int value);

    void setExtraParams(int type, Map<String, String> params);

    void setUidMetaData(Map<Integer, MediaInvoke.ChannelMetaData> metaData, int value);

    void setSessionState(boolean flag, String message);

    void setHardwareDecodeEnabled(boolean enabled);

    void setSoftwareDecode(boolean enabled);

    void setAutoBitrate(boolean enabled);

    void setLowLatency(boolean enabled);

    void setMirrorMode(boolean enabled);

    void setDebugMode(boolean enabled);

    void reportCustomEvent(String event, Map<String, String> params);

    LiveConfig createLiveConfig(boolean flag, boolean extraFlag);

    // What the live room's screens call on the media control.

    boolean isVrMode();

    void setVrSensorEnabled(boolean enabled);

    void setVrTipsShown(boolean shown);

    boolean getIsConnectorLive();

    boolean isFullScreen();

    void setLiveConfigType(LiveConfig.Type type);

    void startRtmpPush(String url, Map<String, String> initParams);

    void startPublish();

    boolean shouldReportLiveMode();

    void switchTransChannelLianMai(int eventType, long topSid, long subSid, int mediaType, boolean start);
}
