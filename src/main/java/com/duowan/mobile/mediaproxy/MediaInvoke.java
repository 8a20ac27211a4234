/*
 * Builds the calls for the native engine. Each public factory pairs a fixed event number with its
 * arguments and hands them to event. event packs the arguments one after another through pack into
 * a little-endian ByteBuffer. pack recurses into maps, collections and ChannelMetaData, and room
 * swaps in a larger buffer whenever the next value would not fit, so every write must go to the
 * buffer that room or pack returns. The engine sees only these bytes, so the order and Java type
 * of each argument decide what it reads.
 */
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

        /**
         * Keeps the array it is given rather than a copy; event always passes a freshly trimmed
         * array, so the bytes are not shared with any buffer.
         */
        public MediaInvokeEvent(int evtType, byte[] data) {
            this.evtType = evtType;
            this.data = data;
        }
    }

    /** The meta data the engine publishes for one channel or stream: key to value. */
    public static class ChannelMetaData {
        /**
         * Packed as a 4-byte entry count, then each key as one byte and each value as four; for
         * example {3: 100} becomes 4 + 1 + 4 = 9 bytes.
         */
        public Map<Byte, Integer> channelMetaData = new HashMap<Byte, Integer>();
    }

    /** Where one stream sits in a mixed stream's picture. */
    public static class VideoLayout {
    }

    /** One rendered-frame report the app hands back to the engine. */
    public static class VideoRenderNotify {
    }

    /* The calls, numbered in the order of this table. */

    public static MediaInvokeEvent PushOuterAudioData(byte[] buff, int iPts, int iFrameFlags, int iLen) {
        // The array goes first, behind its own 4-byte length, so iLen is sent separately from that
        // count; a 10-byte buff gives 4 + 10 + 4 + 4 + 4 = 26 bytes.
        return event(1, buff, iPts, iFrameFlags, iLen);
    }

    public static MediaInvokeEvent SetExtraMetaData(Map<Byte,Integer> keyValueConfig) {
        // Keys are Byte, so each takes one byte in the packed map, followed by a 4-byte value.
        return event(2, keyValueConfig);
    }

    /**
     * Numbered 74 and 75 although listed here; the number passed to event, not the place in this
     * class, is what the engine sees.
     */
    public static MediaInvokeEvent addVideoViewInfo(long arg0) {
        return event(74, arg0);
    }

    public static MediaInvokeEvent removeVideoViewInfo(long arg0) {
        return event(75, arg0);
    }

    public static MediaInvokeEvent addRenderFrameBufferInfo(long arg0) {
        return event(3, arg0);
    }

    public static MediaInvokeEvent audioDiagnoseInfo(int gapTime) {
        return event(4, gapTime);
    }

    public static MediaInvokeEvent changeAudioEncodeQuality(int quality) {
        return event(5, quality);
    }

    public static MediaInvokeEvent changeCodeRateInfo(int codeRate, int closeTime) {
        return event(6, codeRate, closeTime);
    }

    public static MediaInvokeEvent changeSubChannelInfo(long subSid, long topsid) {
        return event(7, subSid, topsid);
    }

    public static MediaInvokeEvent changeVideoBroadCastGroup(int type, long groupLongID) {
        return event(8, type, groupLongID);
    }

    /**
     * With no arguments the buffer's position stays 0, so data is an empty array rather than null.
     */
    public static MediaInvokeEvent closeMicphoneInfo() {
        return event(9);
    }

    public static MediaInvokeEvent closeVideoStreamInfo(long nUid, long nsid) {
        return event(10, nUid, nsid);
    }

    public static MediaInvokeEvent coefficientOfVariationOfRenderIntervalEvent(long uid, long sid, long subSid, double val) {
        // Three longs and a double, each 8 bytes, give 32 bytes of data.
        return event(11, uid, sid, subSid, val);
    }

    public static MediaInvokeEvent createInfo(int sdkVebType) {
        return event(12, sdkVebType);
    }

    public static MediaInvokeEvent diagnoseAudioIssueInfo(int gapTime) {
        return event(13, gapTime);
    }

    /**
     * A boolean takes one byte: 1 for true, 0 for false.
     */
    public static MediaInvokeEvent enableVadInfo(boolean enable) {
        return event(14, enable);
    }

    public static MediaInvokeEvent encoderUpdateInfo(int lossRate, int rtt, int defaultBitRate, int minBitrate, int maxBitrate) {
        return event(15, lossRate, rtt, defaultBitRate, minBitrate, maxBitrate);
    }

    public static MediaInvokeEvent getActuallyBitrate() {
        return event(16);
    }

    public static MediaInvokeEvent getActuallyFps() {
        return event(17);
    }

    public static MediaInvokeEvent getConfigInfo(int config, int arg1) {
        return event(18, config, arg1);
    }

    public static MediaInvokeEvent getPublishInitialBitRate(int videoWidth, int videoHeight) {
        return event(19, videoWidth, videoHeight);
    }

    public static MediaInvokeEvent getRunningData(int moduleId) {
        return event(20, moduleId);
    }

    public static MediaInvokeEvent handleAudioLinkMicSetting(boolean isLinkMic) {
        return event(21, isLinkMic);
    }

    /**
     * Each map entry is a key string then a value string, both as UTF-8 bytes behind a 4-byte
     * length; {"a": "bc"} gives 4 + (4 + 1) + (4 + 2) = 15 bytes.
     */
    public static MediaInvokeEvent invokeRtmpServerInfo(boolean isServer, boolean enable, Map<String,String> arg2) {
        return event(22, isServer, enable, arg2);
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

    /**
     * Laid out as 4 + 8 + 8 + 8 + 8 + 4 + 4 + 4 + 4 + 1 + 1 = 54 bytes, in the parameter order
     * shown.
     */
    public static MediaInvokeEvent media2SignalPingRes(int seq, long uid, long topSid, long subSid, long elapse, int costNano, int timeOutflag, int badLinkTimeOutFlag, int badLinkFlag, boolean isDynamicSchedule, boolean timeOutTag) {
        return event(26, seq, uid, topSid, subSid, elapse, costNano, timeOutflag, badLinkTimeOutFlag, badLinkFlag, isDynamicSchedule, timeOutTag);
    }

    public static MediaInvokeEvent notifyPlayStatusInfo(long uid, long topsid, int bPlay) {
        return event(27, uid, topsid, bPlay);
    }

    public static MediaInvokeEvent notifyRtmpStreamInfo(int streamOpt, boolean flag, Map<String,String> arg2) {
        return event(28, streamOpt, flag, arg2);
    }

    public static MediaInvokeEvent onNetworkStateChangeInfo(int states) {
        return event(29, states);
    }

    public static MediaInvokeEvent onProtoLinkConnectedInfo(int protoId, long linkId) {
        return event(30, protoId, linkId);
    }

    public static MediaInvokeEvent onServiceLinkConnectedInfo() {
        return event(31);
    }

    public static MediaInvokeEvent onServiceTypeInfo(int servicetype) {
        return event(32, servicetype);
    }

    public static MediaInvokeEvent openMicInfo() {
        return event(33);
    }

    public static MediaInvokeEvent openVideoStreamInfo(long nUid, long nsid) {
        return event(34, nUid, nsid);
    }

    public static MediaInvokeEvent operateRtmpClientInfo(long sid, int type, Map<String,String> params) {
        return event(35, sid, type, params);
    }

    /**
     * A null cookie is written as a single 0 byte, not as a 4-byte count, because pack treats null
     * like false.
     */
    public static MediaInvokeEvent prepareInfo(long uid, long topSid, long subSid, int wanIp, int isp, byte[] cookie, int networkType, long imssi) {
        return event(36, uid, topSid, subSid, wanIp, isp, cookie, networkType, imssi);
    }

    public static MediaInvokeEvent pushBitrate(int nBitrateKbpsSet) {
        return event(37, nBitrateKbpsSet);
    }

    public static MediaInvokeEvent pushEncodedAudioData(int iPts, int iFrameFlags, byte[] buff) {
        return event(38, iPts, iFrameFlags, buff);
    }

    public static MediaInvokeEvent pushPcmAudioData(int iPts, int iIsMic, byte[] buff, int iLen) {
        return event(39, iPts, iIsMic, buff, iLen);
    }

    public static MediaInvokeEvent releaseInfo() {
        return event(40);
    }

    public static MediaInvokeEvent removeRenderFrameBufferInfo(long arg0) {
        return event(41, arg0);
    }

    public static MediaInvokeEvent setAudioSceneMode(int nCodeType) {
        return event(42, nCodeType);
    }

    /**
     * Each entry is an 8-byte Long key, then that ChannelMetaData's own count and byte-to-int
     * entries.
     */
    public static MediaInvokeEvent setChannelMetaData(int subId, long nUid, long nSid, boolean bEnable, Map<Long,ChannelMetaData> context) {
        return event(43, subId, nUid, nSid, bEnable, context);
    }

    public static MediaInvokeEvent setConfigsInfo(int moduleId, Map<Integer,Integer> mapConfigs) {
        return event(44, moduleId, mapConfigs);
    }

    public static MediaInvokeEvent setExtraAnchorBroadcastData(Map<Integer,Integer> extraIntData, Map<Integer,String> extraStringData) {
        return event(45, extraIntData, extraStringData);
    }

    public static MediaInvokeEvent setFlvParam(int id, long flvId, int width, int height, byte[] arg4, int arg5, int logoPosition) {
        return event(46, id, flvId, width, height, arg4, arg5, logoPosition);
    }

    public static MediaInvokeEvent setMixStreamConfig(int arg0, int arg1, int arg2, int arg3, Map<Long,VideoLayout> arg4) {
        return event(47, arg0, arg1, arg2, arg3, arg4);
    }

    public static MediaInvokeEvent setPublishRtmpExtraParamInfo(int arg0, Map<String,String> arg1) {
        return event(48, arg0, arg1);
    }

    /**
     * enable is boxed, so it packs as one byte, and null packs as 0; url and cdnType go as
     * length-prefixed UTF-8, and a null string becomes one 0 byte.
     */
    public static MediaInvokeEvent setPublishRtmpParam(Boolean enable, String url, String cdnType) {
        return event(49, enable, url, cdnType);
    }

    /**
     * Nine floats at 4 bytes each make 36 bytes.
     */
    public static MediaInvokeEvent setReverbExParameter(float fRoomSize, float fDampng, float fWidth, float fWetLevel, float fDryLevel, float fPreDelay, float fAnchorLevel, float fPerformerLevel, float fMusicLevel) {
        return event(50, fRoomSize, fDampng, fWidth, fWetLevel, fDryLevel, fPreDelay, fAnchorLevel, fPerformerLevel, fMusicLevel);
    }

    public static MediaInvokeEvent setReverbParameter(float fdrymix, float fwetmix, float froomsize, float fdamp, float fwidth, float fmode, float featherdamp) {
        return event(51, fdrymix, fwetmix, froomsize, fdamp, fwidth, fmode, featherdamp);
    }

    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] buffer, int width, int height, int arg3, int arg4, int arg5) {
        return event(52, buffer, width, height, arg3, arg4, arg5);
    }

    public static MediaInvokeEvent sidForward(int sidForwardType, long toPid, long toSid, int pktNum, boolean strongHtml) {
        return event(53, sidForwardType, toPid, toSid, pktNum, strongHtml);
    }

    public static MediaInvokeEvent signal2MediaInfo(int fromID, byte[] message) {
        return event(54, fromID, message);
    }

    public static MediaInvokeEvent startEncodedAudioLive(int iCodeType, int iExternLive) {
        return event(55, iCodeType, iExternLive);
    }

    public static MediaInvokeEvent startEncodedVideoLive(int iSourceType, int iFps, int iWidth, int iHeight, int iBitRate, int iKeyFrame, int iExternLive) {
        return event(56, iSourceType, iFps, iWidth, iHeight, iBitRate, iKeyFrame, iExternLive);
    }

    /**
     * The uid2s array is packed as a 4-byte count followed by 8 bytes per id, so two ids take 20
     * bytes.
     */
    public static MediaInvokeEvent startVideoRecordInfo(int nChlId, byte[] arg1, int active, long[] uid2s) {
        return event(57, nChlId, arg1, active, uid2s);
    }

    public static MediaInvokeEvent stopEncodedAudioLive() {
        return event(58);
    }

    public static MediaInvokeEvent stopEncodedVideoLive(int iExternalLive) {
        return event(59, iExternalLive);
    }

    public static MediaInvokeEvent stopVideoRecordInfo(int nChlId) {
        return event(60, nChlId);
    }

    public static MediaInvokeEvent switchCameraInfo(boolean arg0) {
        return event(61, arg0);
    }

    public static MediaInvokeEvent switchChannelVoiceByUidInfo(long uid, boolean arg1) {
        return event(62, uid, arg1);
    }

    public static MediaInvokeEvent switchChannelVoiceInfo(boolean bVoiceEnable) {
        return event(63, bVoiceEnable);
    }

    public static MediaInvokeEvent unPrepareInfo() {
        return event(64);
    }

    public static MediaInvokeEvent updateLbsWanIpInfo(int arg0, int arg1) {
        return event(65, arg0, arg1);
    }

    public static MediaInvokeEvent updateWifiInfo(int wifiLevel) {
        return event(66, wifiLevel);
    }

    public static MediaInvokeEvent videoLiveCloseInfo() {
        return event(67);
    }

    public static MediaInvokeEvent videoLiveOpenCustomInfo(int arg0, int quality, int fps, int bitrate, int arg4, int arg5, int height, int crf, int control) {
        return event(68, arg0, quality, fps, bitrate, arg4, arg5, height, crf, control);
    }

    public static MediaInvokeEvent videoLiveOpenInfo(int quality, int arg1) {
        return event(69, quality, arg1);
    }

    public static MediaInvokeEvent videoLiveStartInfo(int liveType) {
        return event(70, liveType);
    }

    public static MediaInvokeEvent videoLiveStopInfo(int liveType) {
        return event(71, liveType);
    }

    public static MediaInvokeEvent videoRenderEvent(ArrayList<VideoRenderNotify> videoRenderArray) {
        return event(72, videoRenderArray);
    }

    public static MediaInvokeEvent viewPlayEvent(long timeStamp, long statusTime, int nEvent, long reqAudioToDecodeTimeOut) {
        return event(73, timeStamp, statusTime, nEvent, reqAudioToDecodeTimeOut);
    }

    /**
     * Packs a call's arguments in order, little-endian: booleans and bytes as one byte, numbers
     * at their width, arrays and strings behind a 32-bit count, maps and lists as a count then
     * their entries.
     */
    private static MediaInvokeEvent event(int evtType, Object... args) {
        // Starts at 256 bytes; larger arguments make room grow the buffer. Little-endian must be
        // set here because a new ByteBuffer is big-endian.
        ByteBuffer buf = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        for (Object arg : args) {
            buf = pack(buf, arg);
        }
        // Copying only up to position drops the unused capacity, so the length of data equals the
        // number of bytes packed.
        return new MediaInvokeEvent(evtType, Arrays.copyOf(buf.array(), buf.position()));
    }

    /**
     * Returns buf itself when size bytes still fit. Otherwise it allocates twice the old capacity
     * plus size, flips buf so that only the written bytes are copied, and returns the new buffer
     * positioned just after them. Example: capacity 256 at position 250 needing 14 gives capacity
     * (256 + 14) * 2 = 540 at position 250.
     */
    private static ByteBuffer room(ByteBuffer buf, int size) {
        if (buf.remaining() >= size) {
            return buf;
        }
        // The byte order is set again because the new buffer would otherwise be big-endian, and
        // later values would be written in the other order.
        ByteBuffer bigger = ByteBuffer.allocate((buf.capacity() + size) * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.flip();
        return bigger.put(buf);
    }

    private static ByteBuffer pack(ByteBuffer buf, Object arg) {
        // A null argument of any type is written as one 0 byte, the same as false; only
        // Boolean.TRUE writes 1.
        if (arg == null || arg instanceof Boolean) {
            return room(buf, 1).put((byte) (Boolean.TRUE.equals(arg) ? 1 : 0));
        } else if (arg instanceof Byte) {
            return room(buf, 1).put((Byte) arg);
        } else if (arg instanceof Integer) {
            // Boxed ints from the factories land here as 4 bytes; a long parameter always reaches
            // the Long branch, even if its value is small.
            return room(buf, 4).putInt((Integer) arg);
        } else if (arg instanceof Long) {
            return room(buf, 8).putLong((Long) arg);
        } else if (arg instanceof Float) {
            return room(buf, 4).putFloat((Float) arg);
        } else if (arg instanceof Double) {
            return room(buf, 8).putDouble((Double) arg);
        } else if (arg instanceof byte[]) {
            byte[] bytes = (byte[]) arg;
            // room reserves the length prefix and the bytes in one step; an empty array writes
            // just four 0 bytes.
            return room(buf, 4 + bytes.length).putInt(bytes.length).put(bytes);
        } else if (arg instanceof String) {
            // Re-enters pack as a byte array, so the length prefix counts UTF-8 bytes, not chars:
            // "é" takes 2.
            return pack(buf, ((String) arg).getBytes(Charset.forName("UTF-8")));
        } else if (arg instanceof long[]) {
            long[] values = (long[]) arg;
            // Space for the count and every element is reserved up front, so the putLong loop
            // below cannot overflow and needs no further room calls.
            buf = room(buf, 4 + 8 * values.length).putInt(values.length);
            for (long value : values) {
                buf.putLong(value);
            }
            return buf;
        } else if (arg instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) arg;
            // room only covers the count; each key and value gets its own room check inside the
            // recursive pack calls.
            buf = room(buf, 4).putInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Key before value, in the order entrySet yields. For a HashMap that order is not
                // sorted, and the engine reads whatever order arrives.
                buf = pack(pack(buf, entry.getKey()), entry.getValue());
            }
            return buf;
        } else if (arg instanceof Collection) {
            Collection<?> items = (Collection<?>) arg;
            // Like a map, a collection gets a 4-byte item count, then each item is packed through
            // pack in turn.
            buf = room(buf, 4).putInt(items.size());
            for (Object item : items) {
                buf = pack(buf, item);
            }
            return buf;
        } else if (arg instanceof ChannelMetaData) {
            // A ChannelMetaData adds no header of its own: only its inner map is written.
            return pack(buf, ((ChannelMetaData) arg).channelMetaData);
        }
        // A value of any other type writes nothing, and the buffer is returned unchanged.
        return buf;
    }
}
