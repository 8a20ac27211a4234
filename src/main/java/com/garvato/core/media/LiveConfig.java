/*
 * Mutable configuration for a mobile live broadcast, covering the live Type, video size, frame
 * rate, bit rate, encoder choice, beauty settings and several metadata maps. Setters and reset()
 * shape it, the is* methods classify the Type, and getVideoEncoderConfig turns it into encoder
 * settings. As a VideoDisplayInfo it answers display queries from the same fields, with no crop,
 * no rotation and no mirroring.
 */
package com.garvato.core.media;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动直播配置数据
 */
public class LiveConfig implements ISuggestCore, VideoDisplayInfo {

    public enum Type{

        SINGLE,
        LIANMAI_1st,
        LIANMAI_2st,
        DESCANT,
        YYCONNECTOR,
        DOUBLE,
        RTMP_TO_YYPARTNER,
        RTMP_TO_YYLIVE;
        private Type() { if (Boolean.FALSE) System.out.println(Hack.class); }
    }
    public Type type;
    public int videoLevel;
    public int videoWidth;
    public int videoHeight;
    public int videoFrameRate;
    public int videoBitRate;
    /**
     * Camera size keeps these defaults across reset(), which never touches cameraWidth or
     * cameraHeight.
     */
    public int cameraWidth = 720;
    public int cameraHeight = 1280;
    public int videoEncodePreset = 2;
    public boolean isHardwareEncode = true;

    public Map<Byte, Integer> sdkMetaData = new HashMap<>();

    /**
     * toString prints only this map's keys, and prints null if a caller has replaced the map with
     * null.
     */
    public Map<Integer, MediaInvoke.ChannelMetaData> channelIdToMetaDatas = new HashMap<>();
    public Map<Integer, Integer> mediaConfigs = new HashMap<>();
    //横屏
    public boolean landscape;

    public VideoEncoderType videoEncoderType = VideoEncoderType.HARD_ENCODER_H264;
    public String encoderParams ="";
    //true 用sdk的美颜  false：用我们自己的美颜
    public boolean useSdkNewBeauty = false;
    // 美颜参数
    public String beautyParam ="";

    public boolean isDefault;
    /**
     * Private copy filled by setParams. getParams hands out this same map object, so changes made
     * through it show up here. reset() leaves it as it is.
     */
    private Map<String ,String>params=new HashMap<>();

    private boolean transEnabled;

    private String extraInfo;

    /**
     * reset() runs first so a new config starts in the same state as a reset one, including an
     * empty extraInfo that would otherwise be null.
     */
    public LiveConfig() {
        reset();
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * Stores the four values as given. isValid later requires all four to be positive, and
     * getVideoEncoderConfig multiplies videoBitRate by 1000.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int videoFrameRate, int videoBitRate) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFrameRate = videoFrameRate;
        this.videoBitRate = videoBitRate;
    }

    public boolean isLianmai(){

        return Type.LIANMAI_1st==type||Type.LIANMAI_2st ==type;
    }

    public boolean isLianmai1st(){

        return Type.LIANMAI_1st==type;
    }

    public boolean isLianmai2nd(){

        return Type.LIANMAI_2st ==type;
    }

    /**
     * True for every type but SINGLE, so DOUBLE, DESCANT, YYCONNECTOR and both RTMP types also
     * count as multi-mode.
     */
    public boolean isMultiMode() {

        return Type.SINGLE != type;
    }

    public boolean isDescant(){

        return Type.DESCANT ==type;
    }

    public boolean isRtmpToYy() {

        return type == Type.RTMP_TO_YYPARTNER || type == Type.RTMP_TO_YYLIVE;
    }

    public boolean isRtmpToYyPartner() {

        return type == Type.RTMP_TO_YYPARTNER;
    }

    public boolean isRtmpToYyLive() {

        return type == Type.RTMP_TO_YYLIVE;
    }

    /**
     * Copies the entries rather than keeping the caller's map; a map that CollectionUtils.empty
     * reports as empty leaves params cleared.
     */
    public void setParams(Map<String, String> params) {

        this.params.clear();
        if(!CollectionUtils.empty(params)) {

            this.params.putAll(params);
        }
    }

    /**
     * 获取频道直播的参数
     */
    public Map<String, String> getParams() {

        return params;
    }

    public boolean isYyConnector() {

        return Type.YYCONNECTOR==type;
    }

    /**
     * Stored as given with no check; setEncodeId routes through here.
     */
    public void setEncoder(VideoEncoderType videoEncoderType, String encoderParams) {
        this.videoEncoderType = videoEncoderType;
        this.encoderParams = encoderParams;
    }

    public boolean isTransEnabled() {
        return transEnabled;
    }

    public void setTransEnabled(boolean transEnabled) {
        this.transEnabled = transEnabled;
    }

    /**
     * 201 selects the soft x264 encoder and 220 the hard H265 encoder. Every other id, including
     * ENCODE_ID_DEFAULT 200, falls back to hard H264, and params pass through unchanged in every
     * case.
     */
    public void setEncodeId(int encodeId, String params) {
        switch (encodeId) {
            case MobileLiveEncodeInfo.EncodeIds.ENCODE_ID_X264:
                setEncoder(VideoEncoderType.SOFT_ENCODER_X264, params);
                break;
            case MobileLiveEncodeInfo.EncodeIds.ENCODE_ID_H265:
                setEncoder(VideoEncoderType.HARD_ENCODER_H265, params);
                break;
            default:
                setEncoder(VideoEncoderType.HARD_ENCODER_H264, params);
                break;
        }
    }

    /**
     * A null or empty param leaves useSdkNewBeauty true; otherwise parseChoice decides it. For
     * "level=3:choice=2" it becomes true, and for "choice=1" or "level=3" it becomes false.
     * beautyParam stores param either way.
     */
    public void setBeautyParam(String param) {

        useSdkNewBeauty =true;
        beautyParam = param;
        if (!TextUtils.isEmpty(param)) {
            useSdkNewBeauty = parseChoice(param);
            beautyParam = param;
        }
        MLogger.info("LiveConfig", "useSdkNewBeauty: " + useSdkNewBeauty);
    }

    // 参数格式 key=value:key=value，choice=2 时使用sdk美颜
    private boolean parseChoice(String param) {

        // Parts are split on ':' and then on '='. A part without exactly one '=', such as
        // "choice=" or "choice=2=x", is skipped, and the first well-formed choice pair decides the
        // result.
        if (!TextUtils.isEmpty(param)) {
            String[] parts = param.split(":");
            for (String part : parts) {
                String[] keyValue = part.split("=");
                if (keyValue.length == 2 && "choice".equals(keyValue[0])) {
                    return "2".equals(keyValue[1]);
                }
            }
        }

        return false;
    }

    /**
     * Only the four encoding numbers are checked. reset() zeroes them, so a new or reset config
     * stays invalid until setVideoSize supplies positive values.
     */
    public boolean isValid(){

        return videoWidth>0&&videoHeight>0&&videoFrameRate>0&&videoBitRate>0;
    }

    /**
     * Restores defaults for type, video numbers, encoder, beauty, orientation and the metadata
     * maps. cameraWidth, cameraHeight, isDefault, params and transEnabled are left as they were.
     */
    public void reset(){

        type = Type.SINGLE;
        videoLevel = 0;
        videoWidth = 0;
        videoHeight = 0;
        videoFrameRate = 0;
        videoBitRate = 0;
        videoEncodePreset = 2;
        isHardwareEncode = true;
        sdkMetaData.clear();
        channelIdToMetaDatas.clear();
        mediaConfigs.clear();
        //横版填写true，竖版填写false
        landscape = false;

        useSdkNewBeauty = false;
        beautyParam = "";

        videoEncoderType = VideoEncoderType.HARD_ENCODER_H264;
        encoderParams = "";

        extraInfo = "";
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The bit rate is multiplied by 1000 on the way in, so videoBitRate 1200 reaches
     * VideoEncoderConfig as 1200000. Width, height, frame rate, encoder type and params pass
     * through unchanged.
     */
    public VideoEncoderConfig getVideoEncoderConfig() {
        VideoEncoderConfig encoderConfig = new VideoEncoderConfig(
            videoWidth,
            videoHeight,
            videoFrameRate,
            videoBitRate * 1000,
            videoEncoderType,
            encoderParams);
        return encoderConfig;
    }

    @Override
    public String toString() {
        // isDefault is printed in quotes like the string fields; extraInfo, params and
        // transEnabled are not printed.
        return "LiveConfig{" +
            "type=" + type +
            ", videoLevel=" + videoLevel +
            ", videoWidth=" + videoWidth +
            ", videoHeight=" + videoHeight +
            ", videoFrameRate=" + videoFrameRate +
            ", videoBitRate=" + videoBitRate +
            ", cameraWidth=" + cameraWidth +
            ", cameraHeight=" + cameraHeight +
            ", videoEncodePreset=" + videoEncodePreset +
            ", isHardwareEncode=" + isHardwareEncode +
            ", sdkMetaData=" + sdkMetaData +
            ", channelIdToMetaDatas=" + (channelIdToMetaDatas == null ? "null" : channelIdToMetaDatas.keySet()) +
            ", mediaConfigs=" + mediaConfigs +
            ", isLandscape=" + landscape +
            ", videoEncoderType=" + videoEncoderType +
            ", encoderParams='" + encoderParams + '\'' +
            ", useSdkNewBeauty=" + useSdkNewBeauty +
            ", beautyParam='" + beautyParam + '\'' +
            ", isDefault='" + isDefault + '\'' +
            '}';
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getCameraWidth() {
        return cameraWidth;
    }

    @Override
    public int getCameraHeight() {
        return cameraHeight;
    }

    @Override
    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    @Override
    public int getVideoBitRate() {
        return videoBitRate;
    }

    @Override
    public int getVideoLevel() {
        return videoLevel;
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public String getEncoderParams() {
        return encoderParams;
    }

    @Override
    public boolean isLianmaiMode() {
        // Delegates to the Type checks above, so LIANMAI_1st satisfies isLianmaiMode but not
        // isLianmai2ndMode.
        return isLianmai();
    }

    @Override
    public boolean isLianmai2ndMode() {
        return isLianmai2nd();
    }

    /** The dual-camera live is the DOUBLE type (the video component starts the dual camera for it). */
    public boolean isDualCamera() {
        return Type.DOUBLE == type;
    }

    // As a VideoDisplayInfo: the encoded picture is the displayed one, taken whole from the camera.

    @Override
    public boolean isFullScreen() {
        // Full-screen follows the landscape flag directly.
        return landscape;
    }

    @Override
    public int getDisplayWidth() {
        return videoWidth;
    }

    @Override
    public int getDisplayHeight() {
        return videoHeight;
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getCropX() {
        return 0;
    }

    @Override
    public int getCropY() {
        return 0;
    }

    @Override
    public String getQualityTag() {
        // The quality tag is videoLevel as text; for example, level 3 gives "3".
        return String.valueOf(videoLevel);
    }

    @Override
    public int getVideoBitrate() {
        // getVideoBitrate, getBitRate and getVideoBitRate all return the same videoBitRate, with
        // none of the 1000 scaling used for the encoder.
        return videoBitRate;
    }

    @Override
    public int getSourceWidth() {
        // Source size is the camera size, so it stays 720 x 1280 unless a caller changes
        // cameraWidth or cameraHeight.
        return cameraWidth;
    }

    @Override
    public int getSourceHeight() {
        return cameraHeight;
    }

    @Override
    public int getBitRate() {
        return videoBitRate;
    }

    @Override
    public int getFrameRate() {
        return videoFrameRate;
    }
}
