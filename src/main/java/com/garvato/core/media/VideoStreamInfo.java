/*
 * Builds a video stream description from a PublishState and its byte-keyed metadata map, and
 * exposes it through MediaVideoStreamInfo. The constructor copies the identity fields and parses
 * the metadata into int and Integer fields. setPayloadTypeMap merges further metadata into the
 * same map and parses it again, so later values for a key override earlier ones. Several interface
 * getters and setters read or write fields with different names; each method's comment names its
 * field.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.norletix.video.StreamConstants.EventCode;
import com.norletix.video.StreamConstants.PublishState;

import java.util.Map;

public class VideoStreamInfo extends PublishState implements MediaVideoStreamInfo {
    public int autoSubscribe = 0;
    public int bitRate = 0;
    public int encodeType = 0;
    public int frameRate = 0;
    public int height = 0;
    /**
     * The nullable Integer fields hold metadata values read without a presence check, so they are
     * null when their key is absent.
     */
    public Integer horizontalStyle;
    /**
     * Comes from metadata key 83 and is reset to 0 when that key is missing. isConneectorLive
     * below comes from key 82, keeps its previous value when that key is missing, and is also
     * written by setBufferSize.
     */
    public int isConnectorLive = 0;
    public int isConneectorLive = 0;
    public int isVrStream = 0;
    public Integer liveLevel;
    public Integer originalScreen;
    /**
     * Stays 5 unless the metadata is non-empty, in which case parseMetaData overwrites it.
     */
    public int publisherClientType = 5;
    public int streamFlag = 0;
    public long streamToUid;
    public Integer verticalStyle;
    public int width = 0;
    public int hasSecondaryFlag = 0;
    /** The publisher's extra info from the metadata, set by the media core when present. */
    public int streamExtraInfo = 0;

    /**
     * A null config leaves every field at its default and skips parsing. Otherwise metaDatas is
     * assigned the config's own map rather than a copy, so later merges through setPayloadTypeMap
     * also change the map held by config.
     */
    public VideoStreamInfo(PublishState config) {
        if (config != null) {
            this.userGroupId = config.userGroupId;
            this.streamId = config.streamId;
            // Arithmetic shift of streamId down by 32 bits: (9L << 32) | 1 gives 9, and a streamId
            // with the top bit set gives a negative value.
            this.streamToUid = this.streamId >> 32;
            this.publishId = config.publishId;
            this.state = config.state;
            this.metaDatas = config.metaDatas;
            parseMetaData(this.metaDatas);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Does nothing for a null or empty map. Otherwise the stream flag, client type, video size,
     * bit rate, frame rate, encode type and auto-subscribe entries are read and unboxed
     * unconditionally. A non-empty map missing any of them throws NullPointerException, and the
     * fields read before the missing entry keep their new values.
     */
    private void parseMetaData(Map<Byte, Integer> med) {
        if (med != null && med.size() > 0) {
            this.streamFlag = med.get((byte) EventCode.STREAM_FLAG).intValue();
            this.publisherClientType = med.get((byte) EventCode.PUBLISHER_CLIENT_TYPE).intValue();
            // width in the high 16 bits, height in the low 16 bits
            int widthAndHeight = med.get((byte) EventCode.VIDEO_SIZE).intValue();
            // Example: 0x050002D0 splits into width 0x0500 = 1280 and height 0x02D0 = 720. The
            // unsigned shift keeps width non-negative even when bit 31 is set.
            this.width = widthAndHeight >>> 16;
            this.height = widthAndHeight & 0xffff;
            this.bitRate = med.get((byte) EventCode.BIT_RATE).intValue();
            this.frameRate = med.get((byte) EventCode.FRAME_RATE).intValue();
            this.encodeType = med.get((byte) EventCode.ENCODE_TYPE).intValue();
            this.autoSubscribe = med.get((byte) EventCode.AUTO_SUBSCRIBE).intValue();
            // Stored as Integer without containsKey, so a missing key leaves null instead of
            // throwing.
            this.liveLevel = med.get((byte) 80);
            this.originalScreen = med.get((byte) 102);
            this.verticalStyle = med.get((byte) 103);
            this.horizontalStyle = med.get((byte) 104);
            // Keys 82 and VR_STREAM overwrite their field only when present, while keys 83 and 92
            // reset their field to 0 when absent. Within this class metaDatas is only added to, so
            // a key seen once stays present on later parses.
            if (med.containsKey((byte) 82)) {
                this.isConneectorLive = med.get((byte) 82).intValue();
            }
            if (med.containsKey((byte) 83)) {
                this.isConnectorLive = med.get((byte) 83).intValue();
            } else {
                this.isConnectorLive = 0;
            }
            if (med.containsKey((byte) EventCode.VR_STREAM)) {
                this.isVrStream = med.get((byte) EventCode.VR_STREAM).intValue();
            }
            if (med.containsKey((byte) 92)) {
                this.hasSecondaryFlag = med.get((byte) 92).intValue();
            } else {
                this.hasSecondaryFlag = 0;
            }
        }
    }

    /**
     * Merges the new entries into metaDatas, replacing values of equal keys, and re-parses the
     * whole map so every parsed field reflects the merged data. On this re-parse, width and height
     * set through setWidth or setHeight are overwritten whenever the map is non-empty.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public void setPayloadTypeMap(Map<Byte, Integer> med) {
        this.metaDatas.putAll(med);
        parseMetaData(this.metaDatas);
    }

    /**
     * Copies only state from signalInfo; ids and metadata stay as they were built.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public void setStreamCallback(PublishState signalInfo) {
        this.state = signalInfo.state;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public String toString() {
        return "YYVideoStreamInfo{userGroupId=" + this.userGroupId + ", streamId=" + this.streamId + ", streamToUid=" + this.streamToUid + ", publishId=" + this.publishId + ", state=" + this.state + ", streamFlag=" + this.streamFlag + ", publisherClientType=" + this.publisherClientType + ", width=" + this.width + ", height=" + this.height + ", bitRate=" + this.bitRate + ", frameRate=" + this.frameRate + ", encodeType=" + this.encodeType + ", autoSubscribe=" + this.autoSubscribe + ", liveLevel=" + this.liveLevel + ", originalScreen=" + this.originalScreen + ", verticalStyle=" + this.verticalStyle + ", horizontalStyle=" + this.horizontalStyle + ", metaDatas=" + this.metaDatas + ", isConneectorLive=" + this.isConneectorLive + ", isVrStream=" + this.isVrStream + '}';
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getBitRate() {
        return this.bitRate;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public long getStreamId() {
        return this.streamId;
    }

    /**
     * Returns streamToUid, the upper 32 bits of streamId.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public long getChannelId() {
        return this.streamToUid;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public long getUserGroupId() {
        return this.userGroupId;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getVideoWidth() {
        return this.width;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getVideoHeight() {
        return this.height;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getState() {
        return this.state;
    }

    /**
     * Returns originalScreen, read from metadata key 102; null when that key was absent.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public Integer getSubChannelId() {
        return this.originalScreen;
    }

    /**
     * Returns verticalStyle from metadata key 103, possibly null.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public Integer getMaxBitRate() {
        return this.verticalStyle;
    }

    /**
     * Returns horizontalStyle from metadata key 104, possibly null.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public Integer getMinBitRate() {
        return this.horizontalStyle;
    }

    /**
     * Returns the same value as getVideoWidth; both follow setWidth and parsing.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getWidth() {
        return this.width;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getHeight() {
        return this.height;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getFrameRate() {
        return this.frameRate;
    }

    /**
     * Returns encodeType from the ENCODE_TYPE metadata entry.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getLowBitRate() {
        return this.encodeType;
    }

    /**
     * Returns autoSubscribe from the AUTO_SUBSCRIBE metadata entry.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getHighBitRate() {
        return this.autoSubscribe;
    }

    /**
     * Returns liveLevel from metadata key 80, possibly null.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public Integer getSampleRate() {
        return this.liveLevel;
    }

    /**
     * Returns publisherClientType, which is 5 until parsed from metadata.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getAudioChannels() {
        return this.publisherClientType;
    }

    /**
     * Returns streamFlag from the STREAM_FLAG metadata entry.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getAudioBitRate() {
        return this.streamFlag;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public void setHeight(int height) {
        this.height = height;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Writes isConneectorLive, the field that getVideoFrameCount returns; a later parse with key
     * 82 present overwrites it.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public void setBufferSize(int bufferType) {
        this.isConneectorLive = bufferType;
    }

    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getVideoFrameCount() {
        return this.isConneectorLive;
    }

    /**
     * Returns isConnectorLive, taken from metadata key 83 and 0 when that key is absent.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getAudioFrameCount() {
        return this.isConnectorLive;
    }

    /**
     * Returns isVrStream from the VR_STREAM metadata entry; it stays 0 until that key is seen.
     */
    @Override // com.garvato.core.media.MediaVideoStreamInfo
    public int getDroppedFrames() {
        return this.isVrStream;
    }
}
