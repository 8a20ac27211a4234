package com.garvato.core.media;

import android.annotation.SuppressLint;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.MediaInvoke.ChannelMetaData;
import com.norletix.video.CameraEventListener;
import com.norletix.video.StreamConstants;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveFilterSettings;
import com.garvato.core.mobilelive.MobileLiveTranscodingRsp;
import com.bratevik.outlet.MediaEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements CameraEventListener, IMediaCore2 {

	private static final String TAG = "MediaCore";

	private MobileLiveTranscodingInfo transcodeInfo;
	private boolean isStarted;
	private int appId = 15013;
	private boolean enableAutoSwitch = true;
	private float micGain = 1.0f;
	private boolean isNewBroadCastGroup = true;
	private boolean isLiving = false;
	private LiveConfig liveConfig = new LiveConfig();
	private List<Integer> enabledChannelIds = new ArrayList<Integer>();
	/**
	 * This array and activeAppIds below are read in pairs by index.
	 */
	private int[] activeGroupIds;
	private int[] activeAppIds;
	private List<VideoStreamInfo> streamList;
	private MediaEngine mediaSdk;
	private IBroadCastGroupManager channelManager;

	/**
	 * This applies only in debuggable builds. The pref maps to 1 or 0.
	 */
	private void applyRecordRtmpSetting() {
		if (AppConfig.getInstance().isDebuggable()) {
			setMediaConfig(337, CommonPrefs.getInstance().getBoolean("PREF_ENABLE_RECORD_RTMP_STREAM", false) ? 1 : 0);
		}
	}

	/**
	 * Encoder choice runs in a fixed order, and each later step can override an earlier one. The
	 * debug or server choice comes first, then the fall back to x264, then the drop from H265 to
	 * H264. The lianmai rule and the key 46 flag come after both branches, so they also apply to
	 * the debug preset.
	 */
	private void configureEncoder() {
		if (AppConfig.getInstance().isDebuggable() && CommonPrefs.getInstance().getBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", false)) {
			liveConfig.setEncoder(BaseEnv.getInstance().getVideoEncoderType(), "preset=yyveryfast:bframes=2:b-pyramid=none:threads=2:sliced-threads=0:rc-lookahead=0:sync-lookahead=1:mbtree=0:force-cfr=0:me=dia:chroma_me=0:psy=0:b-adapt=0:keyint=72:min-keyint=72:");

		} else {
			LiveConfig config = EncoderResolutionConfig.getLiveConfig(liveConfig.videoLevel);
			MLog.info(TAG, "setEncoderConfig get server LiveConfig " + config);

			if (config != null) {
				liveConfig.setEncoder(config.videoEncoderType, config.encoderParams);
				liveConfig.setBeautyParam(config.beautyParam);
			}
			
			// force use X264
			if (!isHardwareEncoderAvailable()) {
				liveConfig.setEncoder(VideoEncoderType.SOFT_ENCODER_X264, liveConfig.encoderParams);
				MLog.info(TAG, "setEncoderConfig reset to " + liveConfig.videoEncoderType);

			}
			
			// Falling back from unsupported H265 also clears the encoder params to "". The lianmai
			// downgrade below keeps them.
			if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265
					&& YYVideoCodec.getSupportH265() != YYVideoCodec.Support.SUPPORTED) {
				liveConfig.setEncoder(VideoEncoderType.HARD_ENCODER_H264, "");
				MLog.info(TAG, "setEncoderConfig config hw-h265, but not support! reset to hw-h264!");
			}

		}

		if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265 && liveConfig.isLianmai()) {
			liveConfig.setEncoder(VideoEncoderType.HARD_ENCODER_H264, liveConfig.encoderParams);
			MLog.info(TAG, "setEncoderConfig switch hw-h265 to hw-h264 for lianmai");
		}

		// 265硬编
		if (liveConfig.videoEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
			liveConfig.sdkMetaData.put((byte) 46, 1);
		} else {
			liveConfig.sdkMetaData.put((byte) 46, 0);
		}

		// 美颜
		CoreManager.getCore(MobileLiveFilterSettings.class).setFilterEnabled(liveConfig.useSdkNewBeauty, liveConfig.beautyParam);
	}
	@Override
	public boolean isConfigTypeSupported(LiveConfig.Type type) {
		MLog.info(TAG, "setLiveType " + type);
		boolean needUpdate = liveConfig.type != type;
		liveConfig.type = type;
		if (needUpdate) {
			refreshLiveConfig(true);
		}
		return needUpdate;
	}
	@Override
	public void reportCustomEvent(String paramString, Map<String, String> params) {
		MLog.info(TAG, "setRtmpUrl: %s", paramString);
		liveConfig.setExtraInfo(paramString);
		liveConfig.setParams(params);
	}

	@Override
	public void updateStreamFlag(String json, boolean hasParamMap) {
		notifyClients(IMediaClient.class, "addChannelMediaAnchorInfoExt", json, hasParamMap);
	}
	@Override
	public boolean isPlaying() {
		MLog.info(TAG, "getIsConneectorLivestate");
		boolean ret = false;
        if (streamList != null && streamList.size() > 0) {
            for (int i = 0; i < streamList.size(); ++i) {
                if (streamList.get(i).getVideoFrameCount() == 1 && streamList.get(i).streamFlag == 1) {
                    ret = true;
                    MLog.info(TAG, "getIsConneectorLivestate = " + streamList.get(i).getVideoFrameCount());
                    break;
                }
            }
        }
		return ret;
	}
	@Override
	public boolean isLive() {

        VideoStreamInfo streamInfo = getPrimaryStreamInfo();
        return streamInfo != null ? streamInfo.getDroppedFrames() == 1 : false;
	}
	@Override
	public boolean isPaused() {
		return isStarted;
	}

    @Override
    public void setMirrorMode(boolean needMirrorMode) {
		isStarted = needMirrorMode;
	}
	@Override
	public boolean isMediaReady() {
		return enableAutoSwitch;
	}

	@Override
	public void setDebugMode(boolean debug) {
		enableAutoSwitch = debug;
	}
	@Override
	public float getPlaybackRate() {
		return micGain;
	}
	@Override
	public void setPlaybackRate(float value) {
		micGain = value;
    }
	@Override
	public void updateSdkLiveConfig() {
		MLog.info(TAG, "updateSdkLiveConfig mIsNewBroadCastGroup:" + isNewBroadCastGroup
				+ ", sdkMetaData:" + liveConfig.sdkMetaData
				+ ", channelIdToMetaDatas:" + (liveConfig.channelIdToMetaDatas == null ? "" : liveConfig.channelIdToMetaDatas.keySet()));

		mediaSdk.setExtraMetaData(liveConfig.sdkMetaData);

		// Per-channel metadata goes to the SDK only for new broadcast groups. Integer keys become
		// Long through getPaValue, and a null key stays null.
		if (isNewBroadCastGroup) {
			Map<Long, ChannelMetaData> channelIdToMetaDatas = new HashMap<Long, ChannelMetaData>();
			for (Integer channelId : liveConfig.channelIdToMetaDatas.keySet()) {
				channelIdToMetaDatas.put(channelId == null ? null : Long.valueOf(getPaValue(channelId.intValue())), liveConfig.channelIdToMetaDatas.get(channelId));

			}
			mediaSdk.setPeerParams(appId, channelIdToMetaDatas);

		}
        // Media configs go last, after both metadata calls.
        setMediaConfigs(liveConfig.mediaConfigs);

	}

	/**
	 * Returns the first matching index, or -1 when values is null or has no match.
	 */
	private int indexOfInt(int[] values, int value) {
		int index = -1;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (value == values[i]) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * The list comes from codeRateInfos when isNewBroadCastGroup is set, and from channelIdMap
	 * otherwise. Both lookups below read this list.
	 */
	private List<BroadCastCodeRateInfo> getChannelList() {
        return isNewBroadCastGroup ? channelManager.getBroadCastGroupInfo().getCodeRateInfos() : channelManager.getBroadCastGroupInfo().channelIdMap.codeRateInfos;
	}

	/**
	 * Returns the codeRate of the first entry whose broadCastId matches, or -1.
	 */
	private int getCodeRateForLevel(int broadCastGroupId) {
		int level = -1;
		List<BroadCastCodeRateInfo> codeRateInfoList = getChannelList();
		if (codeRateInfoList != null && codeRateInfoList.size() > 0) {
			for (BroadCastCodeRateInfo codeRateInfo : codeRateInfoList) {
				if (codeRateInfo.broadCastId == broadCastGroupId) {
					level = codeRateInfo.codeRate;
					break;
				}
			}
		}
		return level;
	}
	
	/**
	 * Returns the broadCastId of the first entry whose codeRate matches, or -1.
	 */
	private int getLevelForCodeRate(int broadCastCodeRate) {
		List<BroadCastCodeRateInfo> codeRateInfoList = getChannelList();
		if (codeRateInfoList != null && codeRateInfoList.size() > 0) {
			for (int i = 0; i < codeRateInfoList.size(); ++i) {
				if (codeRateInfoList.get(i).codeRate == broadCastCodeRate) {
					return codeRateInfoList.get(i).broadCastId;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Connector mode ties every channel to the first app id. Otherwise only slots 0 to 2 are used,
	 * so activeAppIds and activeGroupIds need at least three entries each, paired by index.
	 */
	private Map<Integer, ChannelMetaData> buildChannelMetaData(LiveConfig liveConfig) {
		Map<Integer, ChannelMetaData> channelIdToMetaDatas;
		if (liveConfig.isYyConnector()) {
			channelIdToMetaDatas = buildAllChannelMetaData(liveConfig);

		} else {
			channelIdToMetaDatas = new HashMap<Integer, ChannelMetaData>();
			int videoLevel = liveConfig.videoLevel;

			if (liveConfig.isLianmai2nd()) {
				MLog.info(TAG, "getChannelMetaData channelIdMap:" + channelManager.getBroadCastGroupInfo().channelIdMap.codeRateInfos
						+ ", portraitChannelIdMap:" + channelManager.getBroadCastGroupInfo().portraitChannelIdMap.codeRateInfos);
				StringUtils2.size(channelManager.getBroadCastGroupInfo().channelIdMap.codeRateInfos);
			}
			
			ChannelMetaData metaDataVip = new ChannelMetaData();
            // Each entry gets its own copy of sdkMetaData, so the keys set for one channel do not
            // leak into another entry or into the shared map.
            metaDataVip.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaDataVip.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_1, 0);
			metaDataVip.channelMetaData.put((byte) 81, 0);
			channelIdToMetaDatas.put(activeAppIds[0], metaDataVip);
			
			if (isChannelAllowed(liveConfig, activeGroupIds[0], enabledChannelIds)) {
				ChannelMetaData metaDataGroup = new ChannelMetaData();
                metaDataGroup.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
				// A group entry points to its app channel through LEVEL_5 and sets key 81 to 1.
				// App entries set key 81 to 0.
				metaDataGroup.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_5, activeAppIds[0]);
				metaDataGroup.channelMetaData.put((byte) 81, 1);
				channelIdToMetaDatas.put(activeGroupIds[0], metaDataGroup);
            }

			putChannelMetaData(liveConfig, channelIdToMetaDatas, 2, isChannelAllowed(liveConfig, activeAppIds[1], enabledChannelIds) ? activeAppIds[1] : 0,
					isChannelAllowed(liveConfig, activeGroupIds[1], enabledChannelIds) ? activeGroupIds[1] : 0);
			putChannelMetaData(liveConfig, channelIdToMetaDatas, 1, isChannelAllowed(liveConfig, activeAppIds[2], enabledChannelIds) ? activeAppIds[2] : 0,
					isChannelAllowed(liveConfig, activeGroupIds[2], enabledChannelIds) ? activeGroupIds[2] : 0);
		}
		return channelIdToMetaDatas;
	}

	/**
	 * Adds nothing when no transcode info is found or segId <= 0. The group entry is added only
	 * when gId > 0 too. Callers pass 0 to turn off a channel that isChannelAllowed rejected.
	 */
	private void putChannelMetaData(LiveConfig liveConfig, Map<Integer, ChannelMetaData> channelIdToMetaDatas, int level, int segId, int gId) {
		MobileLiveTranscodeInfo info = getTranscodeInfo(level, liveConfig.videoLevel, liveConfig.isLianmai(), liveConfig.isLianmai2nd());
		if (info != null && segId > 0) {
			ChannelMetaData channelMetaData = new ChannelMetaData();
            channelMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			// The bitrate is scaled by 1000, so 200 becomes 200000.
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_1, info.bitrate * 1000);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_2, info.framerate);
			// Width goes in the high 16 bits and height in the low 16. For example, 240x368 gives
			// 240*65536 + 368 = 15729008.
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_3, (info.width << 16) + info.height);
			channelMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_4, 0);
			channelMetaData.channelMetaData.put((byte) 81, 0);
			channelMetaData.channelMetaData.put((byte) 46, 0);
			channelIdToMetaDatas.put(segId, channelMetaData);
			
			if (gId > 0) {
                MediaInvoke.ChannelMetaData groupMetaData = new MediaInvoke.ChannelMetaData();
                groupMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
				groupMetaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, segId);
				groupMetaData.channelMetaData.put((byte) 81, 1);
				groupMetaData.channelMetaData.put((byte) 46, 0);
				channelIdToMetaDatas.put(gId, groupMetaData);
			}
		}
	}

	/**
	 * With lianmai2nd off, every channel is allowed. With it on, only ids listed in
	 * enabledChannelIds are allowed.
	 */
	private boolean isChannelAllowed(LiveConfig liveConfig, int channelId, List<Integer> enabledChannelIds) {
		if (!liveConfig.isLianmai2nd()) {
            return true;
        }
		
		return enabledChannelIds.contains(channelId);
	}
	
	/**
	 * The result is cached: it loads only while transcodeInfo is null. Later calls with another
	 * videoLevel or lianmai2nd reuse the first result until the field is reset.
	 */
	private void loadTranscodeInfo(int videoLevel, boolean lianmai2nd) {
		if (transcodeInfo == null) {
			String data = "";

			if (lianmai2nd) {
				data = "{\"code\":200,\"data\":{\"mic\":{\"0\":{\"bitrate\":600,\"broadnum\":1,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"model\":0,\"width\":320},\"1\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240},\"2\":{\"bitrate\":200,\"broadnum\":2,\"framerate\":24,\"height\":368,\"minBitrate\":200,\"model\":1,\"width\":240}},\"playcode\":{\"hcode\":\"11\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
			} else {
				// Only levels 1 to 3 have data here. Any other level leaves data empty. The
				// landscape flag picks between the two strings for each level.
				switch (videoLevel) {
				case 1:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n"
                            : "{\"code\":200,\"data\":{\"isTrans\":false,\"mic\":{\"0\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}\n";
					break;
				case 2:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}"
                            : "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"1\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
					break;
				case 3:
                    data = liveConfig.landscape
                            ? "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":0,\"width\":1280},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":368,\"minBitrate\":0,\"width\":640}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"framerate\":24,\"height\":360,\"minBitrate\":200,\"width\":240}},\"playcode\":{\"hcode\":\"01\",\"vcode\":\"10\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}"
                            : "{\"code\":200,\"data\":{\"code\":{\"1\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":1280,\"width\":720},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":640,\"width\":368}},\"isTrans\":true,\"mic\":{\"0\":{\"bitrate\":1200,\"cid\":0,\"framerate\":24,\"height\":720,\"minBitrate\":600,\"width\":480},\"1\":{\"bitrate\":800,\"cid\":0,\"framerate\":24,\"height\":540,\"minBitrate\":200,\"width\":368},\"2\":{\"bitrate\":600,\"cid\":0,\"framerate\":24,\"height\":480,\"minBitrate\":200,\"width\":320}},\"playcode\":{\"hcode\":\"10\",\"vcode\":\"11\"}},\"uri\":\"/mobtranscode/getTranscodeResultMob\"}";
					break;
				default:
					break;
				}
			}
			transcodeInfo = MobileLiveTranscodingRsp.parseTranscodeMessage(data, false);
			MLog.info(TAG, "checkHasTranCode level=" + videoLevel);
		}
	}
	
	/**
	 * Mapping of level to the entry that is returned. Level 1 gives mic "1" (lianmai2nd) or mic
	 * "2" (other lianmai); without lianmai it gives code "2". Level 2 gives mic "1" for lianmai
	 * without the hardware H265 check; otherwise it gives code "1". Level 3 gives mic "0" only for
	 * lianmai. Every other case returns null.
	 */
	private MobileLiveTranscodeInfo getTranscodeInfo(int level, int videoLevel, boolean isLianmai, boolean lianmai2nd) {
		MobileLiveTranscodeInfo transcodeInfo = null;
		loadTranscodeInfo(videoLevel, lianmai2nd);
		
		if (this.transcodeInfo != null) {
			switch (level) {
			case 1:
				return isLianmai ? findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, lianmai2nd ? "1" : "2")
                        : findTranscodeInfoByIndex(this.transcodeInfo.transCodeInfos, "2");
			case 2:
				return (isLianmai && !isHardwareH265Encoder()) ? findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, "1")
						: findTranscodeInfoByIndex(this.transcodeInfo.transCodeInfos, "1");
			case 3:
				if (isLianmai) {
                    return findTranscodeInfoByIndex(this.transcodeInfo.transMicInfos, "0");
				}
				break;
            default:
                break;
			}
			
			MLog.info(TAG, "MobileLiveTranscodeInfo return null");
		}
		return transcodeInfo;
	}
	
	
	/**
	 * Only the first entry whose index equals the string is returned. Null or empty lists give
	 * null.
	 */
	private MobileLiveTranscodeInfo findTranscodeInfoByIndex(ArrayList<MobileLiveTranscodeInfo> mobileLiveTranscodeInfos, String level) {
		MLog.info(TAG, "getTransCodeConfig mobileLiveTranscodeInfos:" + mobileLiveTranscodeInfos + " level:" + level);
		MobileLiveTranscodeInfo ret = null;
		
		if (mobileLiveTranscodeInfos != null && mobileLiveTranscodeInfos.size() > 0) {
			for (MobileLiveTranscodeInfo info : mobileLiveTranscodeInfos) {
				if (info.index.equals(level)) {
					ret = info;
					break;
				}
			}
		}
		
		MLog.info(TAG, "MobileLiveTranscodeInfo return: " + ret);
		return ret;
	}
	
	/**
	 * activeAppIds must not be empty. The sub app ids and all group ids point to the top id
	 * through LEVEL_5. An id that appears more than once keeps the entry put last, so group
	 * entries win over app entries.
	 */
	private Map<Integer, ChannelMetaData> buildAllChannelMetaData(LiveConfig liveConfig) {
		Map<Integer, ChannelMetaData> channelIdToMetaDatas = new HashMap<Integer, ChannelMetaData>();
		
		int topSid = activeAppIds[0];
		ChannelMetaData defaultMetaData = new ChannelMetaData();
        defaultMetaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
		defaultMetaData.channelMetaData.put((byte)StreamConstants.LevelCode.LEVEL_1, 0);
		defaultMetaData.channelMetaData.put((byte) 81, 0);
		channelIdToMetaDatas.put(topSid, defaultMetaData);
		
		for (int i = 1; i < activeAppIds.length; i++) {
			int subSid = activeAppIds[i];
			ChannelMetaData metaData = new ChannelMetaData();
            metaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, topSid);
			metaData.channelMetaData.put((byte) 81, 0);
			channelIdToMetaDatas.put(subSid, metaData);
		}

		for (int i = 0; i < activeGroupIds.length; i++) {
			int broadCastId = activeGroupIds[i];
			ChannelMetaData metaData = new ChannelMetaData();
            metaData.channelMetaData = new HashMap<Byte, Integer>(liveConfig.sdkMetaData);
			metaData.channelMetaData.put((byte) StreamConstants.LevelCode.LEVEL_5, topSid);
			metaData.channelMetaData.put((byte) 81, 1);
			channelIdToMetaDatas.put(broadCastId, metaData);
		}
		return channelIdToMetaDatas;
	}
	
	/**
	 * This is true only for lianmai1st when the server config's encode type has ordinal 220.
	 */
	private boolean isHardwareH265Encoder() {
		boolean result = false;
        if (liveConfig.isLianmai1st()) {
            LiveConfig liveConfig = EncoderResolutionConfig.getLiveConfig(this.liveConfig.videoLevel);
            if (liveConfig != null && liveConfig.getVideoEncoderConfig() != null && liveConfig.getVideoEncoderConfig().mEncodeType.ordinal() == 220) {
                result = true;
            }
        }
		return result;
	}
	
	/**
	 * The config is refreshed before it is logged and before it goes to the SDK. The SDK then gets
	 * the camera id from fixCameraOrientation, not the raw videoLevel.
	 */
	@Override
    public void startLive(String link, int videoLevel) {
		refreshLiveConfig(true);
		MLog.info(TAG, "startLive isMediaSdkReady:" + isLiving + ", isNewBroadCastGroup:" + isNewBroadCastGroup + ", programId:"
                + link + ", camera:" + videoLevel + ", liveConfig:" + liveConfig);
        int fixCameraId = fixCameraOrientation(videoLevel);
		updateSdkLiveConfig();
		updateExtraAnchorData();
		initStatParams(liveConfig);
		startLiveWithRetry(appId, fixCameraId, link, liveConfig, 5, 2000L);
	}

}
