package com.duowan.mobile.mediaproxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The calls ChannelSession hands to the native media engine, each an event type with its
 * marshalled arguments, and the data types those calls carry.
 */
public class MediaInvoke {

    /** One call for the native engine: its event type and its marshalled arguments. */
    public static class MediaInvokeEvent {
        public int evtType;
        public byte[] data;

        public MediaInvokeEvent(int evtType, byte[] data) {
            this.evtType = evtType;
            this.data = data;
        }
    }

    /** The meta data the engine publishes for one channel or stream: key to value. */
    public static class ChannelMetaData {
        public Map<Byte, Integer> channelMetaData = new HashMap<Byte, Integer>();
    }

    /** Where one stream sits in a mixed stream's picture. */
    public static class VideoLayout {
    }

    /** One rendered-frame report the app hands back to the engine. */
    public static class VideoRenderNotify {
    }

    /* The calls, numbered in the order of this table. */

    public static MediaInvokeEvent PushOuterAudioData(byte[] arg0, int arg1, int arg2, int arg3) {
        return event(1, arg0, arg1, arg2, arg3);
    }

    public static MediaInvokeEvent SetExtraMetaData(Map<Byte,Integer> arg0) {
        return event(2, arg0);
    }

    public static MediaInvokeEvent addVideoViewInfo(long arg0) {
        return event(74, arg0);
    }

    public static MediaInvokeEvent removeVideoViewInfo(long arg0) {
        return event(75, arg0);
    }

    public static MediaInvokeEvent addRenderFrameBufferInfo(long arg0) {
        return event(3, arg0);
    }

    public static MediaInvokeEvent audioDiagnoseInfo(int arg0) {
        return event(4, arg0);
    }

    public static MediaInvokeEvent changeAudioEncodeQuality(int arg0) {
        return event(5, arg0);
    }

    public static MediaInvokeEvent changeCodeRateInfo(int arg0, int arg1) {
        return event(6, arg0, arg1);
    }

    public static MediaInvokeEvent changeSubChannelInfo(long arg0, long arg1) {
        return event(7, arg0, arg1);
    }

    public static MediaInvokeEvent changeVideoBroadCastGroup(int arg0, long arg1) {
        return event(8, arg0, arg1);
    }

    public static MediaInvokeEvent closeMicphoneInfo() {
        return event(9);
    }

    public static MediaInvokeEvent closeVideoStreamInfo(long arg0, long arg1) {
        return event(10, arg0, arg1);
    }

    public static MediaInvokeEvent coefficientOfVariationOfRenderIntervalEvent(long arg0, long arg1, long arg2, double arg3) {
        return event(11, arg0, arg1, arg2, arg3);
    }

    public static MediaInvokeEvent createInfo(int arg0) {
        return event(12, arg0);
    }

    public static MediaInvokeEvent diagnoseAudioIssueInfo(int arg0) {
        return event(13, arg0);
    }

    public static MediaInvokeEvent enableVadInfo(boolean arg0) {
        return event(14, arg0);
    }

    public static MediaInvokeEvent encoderUpdateInfo(int arg0, int arg1, int arg2, int arg3, int arg4) {
        return event(15, arg0, arg1, arg2, arg3, arg4);
    }

    public static MediaInvokeEvent getActuallyBitrate() {
        return event(16);
    }

    public static MediaInvokeEvent getActuallyFps() {
        return event(17);
    }

    public static MediaInvokeEvent getConfigInfo(int arg0, int arg1) {
        return event(18, arg0, arg1);
    }

    public static MediaInvokeEvent getPublishInitialBitRate(int arg0, int arg1) {
        return event(19, arg0, arg1);
    }

    public static MediaInvokeEvent getRunningData(int arg0) {
        return event(20, arg0);
    }

    public static MediaInvokeEvent handleAudioLinkMicSetting(boolean arg0) {
        return event(21, arg0);
    }

    public static MediaInvokeEvent invokeRtmpServerInfo(boolean arg0, boolean arg1, Map<String,String> arg2) {
        return event(22, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent isChannelVoiceEnabledInfo() {
        return event(23);
    }

    public static MediaInvokeEvent isMicphoneOpenedInfo() {
        return event(24);
    }

    public static MediaInvokeEvent joinInfo(boolean arg0, long arg1, long arg2, long arg3) {
        return event(25, arg0, arg1, arg2, arg3);
    }

    public static MediaInvokeEvent media2SignalPingRes(int arg0, long arg1, long arg2, long arg3, long arg4, int arg5, int arg6, int arg7, int arg8, boolean arg9, boolean arg10) {
        return event(26, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
    }

    public static MediaInvokeEvent notifyPlayStatusInfo(long arg0, long arg1, int arg2) {
        return event(27, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent notifyRtmpStreamInfo(int arg0, boolean arg1, Map<String,String> arg2) {
        return event(28, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent onNetworkStateChangeInfo(int arg0) {
        return event(29, arg0);
    }

    public static MediaInvokeEvent onProtoLinkConnectedInfo(int arg0, long arg1) {
        return event(30, arg0, arg1);
    }

    public static MediaInvokeEvent onServiceLinkConnectedInfo() {
        return event(31);
    }

    public static MediaInvokeEvent onServiceTypeInfo(int arg0) {
        return event(32, arg0);
    }

    public static MediaInvokeEvent openMicInfo() {
        return event(33);
    }

    public static MediaInvokeEvent openVideoStreamInfo(long arg0, long arg1) {
        return event(34, arg0, arg1);
    }

    public static MediaInvokeEvent operateRtmpClientInfo(long arg0, int arg1, Map<String,String> arg2) {
        return event(35, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent prepareInfo(long arg0, long arg1, long arg2, int arg3, int arg4, byte[] arg5, int arg6, long arg7) {
        return event(36, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    public static MediaInvokeEvent pushBitrate(int arg0) {
        return event(37, arg0);
    }

    public static MediaInvokeEvent pushEncodedAudioData(int arg0, int arg1, byte[] arg2) {
        return event(38, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent pushPcmAudioData(int arg0, int arg1, byte[] arg2, int arg3) {
        return event(39, arg0, arg1, arg2, arg3);
    }

    public static MediaInvokeEvent releaseInfo() {
        return event(40);
    }

    public static MediaInvokeEvent removeRenderFrameBufferInfo(long arg0) {
        return event(41, arg0);
    }

    public static MediaInvokeEvent setAudioSceneMode(int arg0) {
        return event(42, arg0);
    }

    public static MediaInvokeEvent setChannelMetaData(int arg0, long arg1, long arg2, boolean arg3, Map<Long,ChannelMetaData> arg4) {
        return event(43, arg0, arg1, arg2, arg3, arg4);
    }

    public static MediaInvokeEvent setConfigsInfo(int arg0, Map<Integer,Integer> arg1) {
        return event(44, arg0, arg1);
    }

    public static MediaInvokeEvent setExtraAnchorBroadcastData(Map<Integer,Integer> arg0, Map<Integer,String> arg1) {
        return event(45, arg0, arg1);
    }

    public static MediaInvokeEvent setFlvParam(int arg0, long arg1, int arg2, int arg3, byte[] arg4, int arg5, int arg6) {
        return event(46, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public static MediaInvokeEvent setMixStreamConfig(int arg0, int arg1, int arg2, int arg3, Map<Long,VideoLayout> arg4) {
        return event(47, arg0, arg1, arg2, arg3, arg4);
    }

    public static MediaInvokeEvent setPublishRtmpExtraParamInfo(int arg0, Map<String,String> arg1) {
        return event(48, arg0, arg1);
    }

    public static MediaInvokeEvent setPublishRtmpParam(Boolean arg0, String arg1, String arg2) {
        return event(49, arg0, arg1, arg2);
    }

    public static MediaInvokeEvent setReverbExParameter(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5, float arg6, float arg7, float arg8) {
        return event(50, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    public static MediaInvokeEvent setReverbParameter(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5, float arg6) {
        return event(51, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        return event(52, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    public static MediaInvokeEvent sidForward(int arg0, long arg1, long arg2, int arg3, boolean arg4) {
        return event(53, arg0, arg1, arg2, arg3, arg4);
    }

    public static MediaInvokeEvent signal2MediaInfo(int arg0, byte[] arg1) {
        return event(54, arg0, arg1);
    }

    public static MediaInvokeEvent startEncodedAudioLive(int arg0, int arg1) {
        return event(55, arg0, arg1);
    }

    public static MediaInvokeEvent startEncodedVideoLive(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
        return event(56, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public static MediaInvokeEvent startVideoRecordInfo(int arg0, byte[] arg1, int arg2, long[] arg3) {
        return event(57, arg0, arg1, arg2, arg3);
    }

    public static MediaInvokeEvent stopEncodedAudioLive() {
        return event(58);
    }

    public static MediaInvokeEvent stopEncodedVideoLive(int arg0) {
        return event(59, arg0);
    }

    public static MediaInvokeEvent stopVideoRecordInfo(int arg0) {
        return event(60, arg0);
    }

    public static MediaInvokeEvent switchCameraInfo(boolean arg0) {
        return event(61, arg0);
    }

    public static MediaInvokeEvent switchChannelVoiceByUidInfo(long arg0, boolean arg1) {
        return event(62, arg0, arg1);
    }

    public static MediaInvokeEvent switchChannelVoiceInfo(boolean arg0) {
        return event(63, arg0);
    }

    public static MediaInvokeEvent unPrepareInfo() {
        return event(64);
    }

    public static MediaInvokeEvent updateLbsWanIpInfo(int arg0, int arg1) {
        return event(65, arg0, arg1);
    }

    public static MediaInvokeEvent updateWifiInfo(int arg0) {
        return event(66, arg0);
    }

    public static MediaInvokeEvent videoLiveCloseInfo() {
        return event(67);
    }

    public static MediaInvokeEvent videoLiveOpenCustomInfo(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
        return event(68, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    public static MediaInvokeEvent videoLiveOpenInfo(int arg0, int arg1) {
        return event(69, arg0, arg1);
    }

    public static MediaInvokeEvent videoLiveStartInfo(int arg0) {
        return event(70, arg0);
    }

    public static MediaInvokeEvent videoLiveStopInfo(int arg0) {
        return event(71, arg0);
    }

    public static MediaInvokeEvent videoRenderEvent(ArrayList<VideoRenderNotify> arg0) {
        return event(72, arg0);
    }

    public static MediaInvokeEvent viewPlayEvent(long arg0, long arg1, int arg2, long arg3) {
        return event(73, arg0, arg1, arg2, arg3);
    }

    /**
     * Packs a call's arguments in order, little-endian: booleans and bytes as one byte, numbers
     * at their width, arrays and strings behind a 32-bit count, maps and lists as a count then
     * their entries.
     */
    private static MediaInvokeEvent event(int evtType, Object... args) {
        ByteBuffer buf = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        for (Object arg : args) {
            buf = pack(buf, arg);
        }
        return new MediaInvokeEvent(evtType, Arrays.copyOf(buf.array(), buf.position()));
    }

    private static ByteBuffer room(ByteBuffer buf, int size) {
        if (buf.remaining() >= size) {
            return buf;
        }
        ByteBuffer bigger = ByteBuffer.allocate((buf.capacity() + size) * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.flip();
        return bigger.put(buf);
    }

    private static ByteBuffer pack(ByteBuffer buf, Object arg) {
        if (arg == null || arg instanceof Boolean) {
            return room(buf, 1).put((byte) (Boolean.TRUE.equals(arg) ? 1 : 0));
        } else if (arg instanceof Byte) {
            return room(buf, 1).put((Byte) arg);
        } else if (arg instanceof Integer) {
            return room(buf, 4).putInt((Integer) arg);
        } else if (arg instanceof Long) {
            return room(buf, 8).putLong((Long) arg);
        } else if (arg instanceof Float) {
            return room(buf, 4).putFloat((Float) arg);
        } else if (arg instanceof Double) {
            return room(buf, 8).putDouble((Double) arg);
        } else if (arg instanceof byte[]) {
            byte[] bytes = (byte[]) arg;
            return room(buf, 4 + bytes.length).putInt(bytes.length).put(bytes);
        } else if (arg instanceof String) {
            return pack(buf, ((String) arg).getBytes(Charset.forName("UTF-8")));
        } else if (arg instanceof long[]) {
            long[] values = (long[]) arg;
            buf = room(buf, 4 + 8 * values.length).putInt(values.length);
            for (long value : values) {
                buf.putLong(value);
            }
            return buf;
        } else if (arg instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) arg;
            buf = room(buf, 4).putInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                buf = pack(pack(buf, entry.getKey()), entry.getValue());
            }
            return buf;
        } else if (arg instanceof Collection) {
            Collection<?> items = (Collection<?>) arg;
            buf = room(buf, 4).putInt(items.size());
            for (Object item : items) {
                buf = pack(buf, item);
            }
            return buf;
        } else if (arg instanceof ChannelMetaData) {
            return pack(buf, ((ChannelMetaData) arg).channelMetaData);
        }
        return buf;
    }
}
