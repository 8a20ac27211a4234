/*
 * Defines the JSONP message contract, where getUri names the endpoint, plus endpoint paths and
 * canned transcode-result replies as JSON. Each reply has code 200, a uri equal to
 * TRANSCODE_RESULT_URI, and data with a mic map keyed from "0" giving bitrate, framerate, width
 * and height, plus a playcode of hcode and vcode. Transcoding replies set isTrans true and add a
 * code map keyed from "1"; the no-transcoding ones set isTrans false, omit it and end in a
 * newline. The MIN_ variants drop cid, swap code-map width and height, set its minBitrate to 0,
 * and use hcode "01" with vcode "10".
 */
package com.garvato.core.jsonp;

/**
 * JsonpPacket消息协议
 */
public interface JsonpProtocol {
    /**
     * Each message type in channel1931 returns here the same literal it also holds in its own
     * JSONP_URI.
     */
    public String getUri();

    /**
     * JSONP_URI and TRANSCODE_RESULT_URI hold the same path; implementers such as ReqArtistList
     * declare their own JSONP_URI, which hides this one when read through the implementing class.
     */
    public static final String JSONP_URI = "/mobtranscode/getTranscodeResultMob";

    public static final String TRANSCODE_RESULT_URI = "/mobtranscode/getTranscodeResultMob";

    /**
     * Sibling endpoints under the same prefix; every canned reply below names the
     * getTranscodeResultMob path, not these.
     */
    public static final String SWITCH_TRANSCODE_URI = "/mobtranscode/switchTranscodeResultMob";

    public static final String IS_ALLOW_MIC_URI = "/mobtranscode/isAllowMicMob";

    // 全转码
    static final String TRANSCODE_RESULT_FULL = "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":1280,\"width\":720},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";

    // 单路转码
    static final String TRANSCODE_RESULT_SINGLE = "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";

    // 不转码
    static final String TRANSCODE_RESULT_NO_TRANS = "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n";

    // 全转码-流畅窗口互换
    static final String TRANSCODE_RESULT_MIN_BITRATE = "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":0,\"width\":1280},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
    // 单路转码-流畅窗口互换
    static final String TRANSCODE_RESULT_MIN_SINGLE = "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";

    // 不转码-流畅窗口互换
    static final String TRANSCODE_RESULT_MIN_NO_TRANS = "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n";


    /**
     * Unlike the others, this reply has no isTrans flag or code map; each mic entry adds broadnum
     * and model, with entry "0" at broadnum 1 and model 0 and entries "1" and "2" at broadnum 2
     * and model 1. Declared without public, it is still public static final like every interface
     * field.
     */
    static final String TRANSCODE_RESULT_BROADNUM = "{\"code\":200,\"data\":{\"mic\":{\"0\":{\"bitrate\":600,\"broadnum\":1,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"model\":0,\"width\":320},\"1\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240},\"2\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240}},\"playcode\":{\"hcode\":\"11\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";

}
