/*
 * Plain data holder for one broadcast video stream, with public fields that callers fill in and a
 * metadata map that starts empty. Its toString also splits streamKey into its uid and publishid
 * halves for logging.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频流广播详情
 */
public class BroadCastConfigInfo {

    /**
     * 视频签名
     */
    public int broadCastId;
    /**
     * 是否有视频
     */
    public boolean hasVideo;
    /**
     * 视频流id(高32位uid，低32位publishid)
     */
    public long streamKey;

    public int appId;
    /**
     * 子业务号
     */
    public long subSid;

    /**
     * 视频码率
     */
    public int codeRate;
    /**
     * 是否横屏
     */
    public boolean isLandscapeBroadcast = true;

    public int videoType;

    public long fromBroadcastId;

    /**
     * 编码器类型
     */
    public int encodeType;
    /**
     * Starts as an empty map, so callers can add entries without a null check.
     */
    public Map<Integer,Integer> metaData =new HashMap<>();

    public int streamSize = 0;

    public BroadCastConfigInfo() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public String toString() {
        // uid is streamKey shifted right by 32 bits and publishid is its low 32 bits cast to int.
        // For 0x0000000500000007 that gives uid 5 and publishid 7, and a low half at or above
        // 0x80000000 prints as a negative publishid.
        return "BroadCastConfigInfo{" +
            "uid=" + (streamKey >> 32) +
            ", broadCastId=" + broadCastId +
            ", hasVideo=" + hasVideo +
            ", streamKey=" + streamKey +
            ", appId=" + appId +
            ", subSid=" + subSid +
            ", codeRate=" + codeRate +
            ", isLandscapeBroadcast=" + isLandscapeBroadcast +
            ", videoType=" + videoType +
            ", fromBroadcastId=" + fromBroadcastId +
            ", encodeType=" + encodeType +
            ", metaData=" + metaData +
            ", streamSize=" + streamSize +
            ", publishid=" + (int) (0xFFFFFFFFL & streamKey) +
            '}';
    }

}
