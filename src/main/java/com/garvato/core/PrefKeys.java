/*
 * Collects string constants used as keys for stored settings: camera recording and video upload,
 * service and URI settings, and live streaming encode, decode and test switches. As interface
 * fields they are implicitly public static final compile-time constants, which Java inlines into
 * callers, so a changed value reaches a caller only once that caller is recompiled. Every value is
 * distinct, so no two constants name the same entry.
 */
package com.garvato.core;

/**
 * 存放偏好设置的Key
 */
public interface PrefKeys {

	String PRE_CAMERA_RECORD_CRF="pre_camera_record_crf";
	String PRE_CAMERA_RECORD_CRF_CB ="pre_camera_record_crf_cb";

	String PRE_CAMERA_RECORD_BIT_RATE="pre_camera_record_bit_rate";

	String PRE_CAMERA_CAPTURE_FRAME_RATE="pre_camera_capture_frame_rate";
	String PRE_CAMERA_RECORD_FRAME_RATE="pre_camera_record_frame_rate";

	String PRE_CAMERA_RECORD_UPLOAD_MAX_TIME="pre_camera_record_upload_max_time";
	String PRE_CAMERA_RECORD_CAPTURE_MAX_TIME="pre_camera_record_capture_max_time";

	/**
	 * The value omits custom even though the constant's name includes it, as do the width and
	 * height keys below.
	 */
	String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION = "pre_camera_record_resolution";
	String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH = "pre_camera_record_resolution_width";
	String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT = "pre_camera_record_resolution_height";

	String PRE_UPLOAD_VIDEO_RETRY_COUNTS="pre_upload_video_retry_counts";
	/**
	 * The constant name spells RETYR while its value spells retry.
	 */
	String PRE_UPLOAD_VIDEO_RETYR_INTERVAL="pre_upload_video_retry_interval";

	/**
	 * Unlike the lowercase keys around them, these two values repeat the constant names in
	 * uppercase.
	 */
	String PRE_CAMERA_RECORD_CUSTOM_LATITUDE = "PRE_CAMERA_RECORD_CUSTOM_LATITUDE";
	String PRE_CAMERA_RECORD_CUSTOM_LONGITUDE = "PRE_CAMERA_RECORD_CUSTOM_LONGITUDE";

	String PRE_UPLOAD_VIDEO_RETRY="pre_upload_video_retry";


	String PRE_UPLOAD_VIDEO_DNS="pre_upload_video_dns";

	/* -------------------- 服务 --------------------- */

	/**
	 * 通用配置
	 *
	 */
	String SVC_SETTING = "PREF_SVC_SETTING";


	/**
	 * 连接广播服务的配置
	 *
	 */
	String SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";


	String URI_SETTING = "PREF_URI_SETTING";


	String COMBO_SETTING = "PREF_COMBO_SETTING";


	/**
	 * 大转盘Key名
	 */
	String TURNTABLE_SETTING = "PREF_TURNTABLE_SETTING";
	String MEDIA_DECODER_SETTING = "PREF_MEDIA_DECODER_SETTING";
	String WEB_SETTING = "PREF_WEB_SETTING";

	/* -------------------- 直播 --------------------- */

	String MOBILE_LIVE_BIT_RATE_MIN_KEY = "PRE_MOBILE_LIVE_BIT_RATE_MIN";

	/**
	 * This and the other MOBILE_LIVE_ bit rate, resolution, frame rate and encode keys store
	 * values beginning PRE_, while most keys from the service block onward begin PREF_.
	 */
	String MOBILE_LIVE_BIT_RATE_MAX_KEY = "PRE_MOBILE_LIVE_BIT_RATE_MAX";

	String MOBILE_LIVE_BIT_RATE_KEY = "PRE_MOBILE_LIVE_BIT_RATE";

	String MOBILE_LIVE_REVOLUTION_WIDTH_KEY = "PRE_MOBILE_LIVE_REVOLUTION_WIDTH";

	String MOBILE_LIVE_REVOLUTION_HEIGHT_KEY = "PRE_MOBILE_LIVE_REVOLUTION_HEIGHT";

	String MOBILE_LIVE_FRAME_RATE_KEY = "PRE_MOBILE_LIVE_FRAME_RATE";

	/**
	 * 直播视频编码参数调优
	 */
	String MOBILE_LIVE_VIDEO_ENCODE_PRESET_KEY = "PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET";

	/**
	 * 美颜低掉帧提示频率
	 */
	String MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE_KEY="PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE";

	/**
	 * 启动快速直播高清模式
	 */
	String ENABLE_FAST_PLAY_HIGH_QUALITY_MODE_KEY = "PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE";

	/**
	 * 测试全屏错误的videoView
	 */
	String TEST_WRONG_VIDEO_VIEW_KEY = "PREF_TEST_WRONG_VIDEO_VIEW";

	/**
	 * 测试auth鉴权错误
	 */
	String TEST_VERIFY_ERROR_KEY = "PREF_TEST_VERIFY_ERROR";

	String MOBILE_LIVE_PRODUCT_CHANNEL_KEY = "PREF_MOBILE_LIVE_PRODUCT_CHANNEL";

	/**
	 * 测试硬解崩溃
	 */
	String HARDWARE_DECODE_CRASH_TEST_KEY = "PREF_HARDWARE_DECODE_CRASH_TEST";

	/**
	 * 硬解不出帧多少次提示用户换软解
	 */
	String HARDWARE_DECODE_NO_FRAME_COUNT_KEY = "PREF_HARDWARE_DECODE_NO_FRAME_COUNT";
	/**
	 * 强制硬件编码
	 */
	String FORCE_HARDWARE_ENCODE_KEY = "PREF_FORCE_HARDWARE_ENCODE";

	/**
	 * 主播直播时自动跳转到直播设置中的FPS
	 */
	String SETTING_JUMP_TO_FPS_KEY = "PRE_SETTING_JUMP_TO_FPS";

	/**
	 * 主播直播时跳转到直播设置的频道Id
	 */
	String SETTING_JUMP_TO_CHANNELVIEW_KEY = "PRE_SETTING_JUMP_TO_CHANNELVIEW";

	String ENABLE_MOBILE_LIVE_VIDEO_CONTROL_KEY = "PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL";

	String VIDEO_ENCODER_TYPE_KEY = "PREF_VIDEO_ENCODER_TYPE";

	String FORBID_SERVER_ENCODER_TYPE_KEY = "PREF_FORBID_SERVER_ENCODER_TYPE";


	/**
	 * 主播信息页面-强制显示直播入口文件
	 */
	String DESCANT_LIVE_ENTRANCE_FORCE_ON_KEY = "PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON";

	/**
	 * 直播发送数据到本地的开关
	 */
	String ENABLE_RECORD_RTMP_STREAM_KEY = "PREF_ENABLE_RECORD_RTMP_STREAM";


	
}
