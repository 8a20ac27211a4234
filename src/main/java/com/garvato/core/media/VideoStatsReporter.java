/*
 * Turns media-layer route reports into per-stream video quality records for the statistics core.
 * Video start and stop events keep a map of when each stream began. A viewer-side report
 * (registerAudioCallback, type "2") or a publisher-side report (registerVideoCallback, type "1")
 * posts a task to the shared scheduled executor. That task drops streams with missing or
 * out-of-range values and sends one StatParams per remaining stream under the key
 * "mobyyvideostatistics". The viewer path only reports streams whose start event was seen first,
 * while the publisher path takes its identifier from the media core.
 */
package com.garvato.core.media;

import android.os.Build;

import com.duowan.mobile.media.H264DecRender;
import com.norletix.video.StreamConstants;
import com.yy.hiidostatis.api.StatParams;
import com.yy.hiidostatis.inner.implementation.DeviceInfoUtil;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.hardwareencoder.core.gles.GlesUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoStatsReporter extends AbstractBaseCore implements MediaRenderCallback {


    private Map<Long, Long> streamStartTimes;

    public VideoStatsReporter() {
        // Registering with CoreManager is what delivers the @CoreEvent callbacks below to this
        // instance.
        CoreManager.addClient(this);
        // Keyed by stream id with the wall-clock start in milliseconds; a ConcurrentHashMap, so
        // the event methods and the executor tasks can use it without extra locking.
        streamStartTimes = new ConcurrentHashMap<>();
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStart(final VideoStreamInfo videoInfo,
                                  final List<VideoStreamInfo> allStreams) {
        // A repeated start for the same stream overwrites its time, which changes the identifier
        // reported for it from then on.
        streamStartTimes.put(videoInfo.streamId, System.currentTimeMillis());
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStop(final VideoStreamInfo videoInfo) {
        // Once removed, viewer-side reports skip this stream until it is started again.
        streamStartTimes.remove(videoInfo.streamId);
    }

    @Override
    public void registerAudioCallback(final StreamConstants.UserRouteLite userRouteLite) {
        // Nothing is posted when the report or either of its maps is missing, so the task below
        // can dereference them freely.
        if (userRouteLite == null || userRouteLite.values == null || userRouteLite.dataMaps == null) {
            return;
        }
        // A delay of 0 runs the work as soon as the executor reaches it rather than inside the
        // caller.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The server IP comes from the route-level values, so every record in this report
                // shares it; if absent it becomes "" and every stream is later skipped.
                String server_ip = ipToString(userRouteLite.values.get(StreamConstants.ProtoCode.PROTO_0));
                int stream_num = EmptyUtils.size(userRouteLite.dataMaps);
                if (stream_num > 0) {
                    String uid = String.valueOf(CoreManager.getAuthCore().getUserId());
                    YYVideoCodeRateInfo rateInfo = CoreManager.getMediaCore().getVideoCodeRateInfo();
                    int videoLevelTemp = 1;
                    if (rateInfo != null) {
                        // Code rate index plus one, clamped to 1..3: index 0 gives 1, index 4
                        // gives 5 then 3, index -3 gives -2 then 1. Without rate info the level
                        // stays 1.
                        videoLevelTemp = Math.max(rateInfo.getCodeRateIndex() + 1, 1);
                        videoLevelTemp = videoLevelTemp > 3 ? 3 : videoLevelTemp;
                    }

                    // Hardware decode reports mode "1" with the decoder's codec name; software
                    // reports "2" with an empty name.
                    boolean isHardWare = HardwareDecodeManager.shouldUseHardwareDecode();
                    String codec_mode = isHardWare ? "1" : "2";
                    String codec_name = isHardWare ? H264DecRender.getCodecName() : "";

                    // Read once per report and shared by every stream record built below.
                    final ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

                    for (Long streamId : userRouteLite.dataMaps.keySet()) {
                        StreamConstants.DataMap dataMap = userRouteLite.dataMaps.get(streamId);
                        if (dataMap == null) {
                            continue;
                        }
                        Map<Integer, Integer> valueMaps = dataMap.dataMap;
                        if (EmptyUtils.size(valueMaps) == 0) {
                            continue;
                        }
                        // Streams with no recorded start cannot form an identifier and are
                        // skipped.
                        Long startTime = streamStartTimes.get(streamId);
                        if (startTime == null) {
                            continue;
                        }
                        String out_ratio = formatResolution(valueMaps.get(StreamConstants.CmdCode.CMD_564));
                        int out_fps = toIntOrZero(valueMaps.get(StreamConstants.CmdCode.CMD_565));
                        int out_rate = toIntOrZero(valueMaps.get(StreamConstants.CmdCode.CMD_566));
                        int trans_rate = toIntOrZero(valueMaps.get(StreamConstants.CmdCode.CMD_0));
                        // Byte counters are route-level, not per stream, and are only attached
                        // below for the stream whose uid matches the current top mic.
                        int downbytes = toIntOrZero(userRouteLite.values.get(StreamConstants.ProtoCode.PROTO_311));
                        int serverbytes = toIntOrZero(userRouteLite.values.get(StreamConstants.ProtoCode.PROTO_312));
                        // Frame rate must lie in 0..35 and rate in 0..5000, otherwise the stream
                        // is skipped; an fps of 40 is dropped. Missing values read as 0 and pass.
                        if (out_fps > 35 || out_rate > 5000) {
                            continue;
                        }
                        if (out_fps < 0 || out_rate < 0) {
                            continue;
                        }
                        if (EmptyUtils.empty(server_ip)) {
                            continue;
                        }
                        StatParams statParams = new StatParams();
                        statParams.put("uid", uid);
                        statParams.put("timestamp", System.currentTimeMillis() / 1000);
                        statParams.put("type", "2");
                        // Start time 1500 and uid 42 give the identifier "1500_42", tying records
                        // of one viewing session together.
                        statParams.put("identifier", startTime.toString() + "_" + uid);
                        statParams.put("model", getModel());
                        statParams.put("gpumodel", getGpuModel());
                        statParams.put("codecmode", codec_mode);
                        statParams.put("codecname", codec_name);
                        statParams.put("transmode", "IDC");
                        statParams.put("transprotcal", "yy");
                        statParams.put("videoLevel", videoLevelTemp);
                        // Stream id 0x0000002A00000001 gives anchor uid 42.
                        statParams.put("anchoruid", streamIdToUid(streamId));
                        statParams.put("videonum", stream_num);
                        statParams.put("clienttype", "Android");
                        statParams.put("topsid", channelInfo.topSid);
                        statParams.put("subsid", channelInfo.subSid);
                        statParams.put("out_ratio", out_ratio);
                        statParams.put("out_rate", out_rate);
                        statParams.put("out_fps", out_fps);
                        statParams.put("trans_rate", trans_rate);
                        statParams.put("server_ip", server_ip);
                        // Only the stream belonging to the current top mic carries downbytes and
                        // serverbytes.
                        if (CoreManager.getChannelController().getCurrentTopMicId() == streamIdToUid(streamId)) {
                            statParams.put("downbytes", downbytes);
                            statParams.put("serverbytes", serverbytes);
                        }
                        statParams.put("device_id", getDeviceId());
                        reportStatistics(statParams);
                    }
                }
            }
        }, 0);
    }

    @Override
    public void registerVideoCallback(final StreamConstants.UserRoute userRoute) {
        // Same guard as the viewer path: nothing is posted for a missing report or map.
        if (userRoute == null || userRoute.values == null || userRoute.dataMaps == null) {
            return;
        }
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This path takes the server IP from the PHASE_3 entry of the route values.
                String server_ip = ipToString(userRoute.values.get(StreamConstants.Phase.PHASE_3));
                int stream_num = EmptyUtils.size(userRoute.dataMaps);
                if (stream_num > 0) {
                    String uid = String.valueOf(CoreManager.getAuthCore().getUserId());
                    for (Long streamId : userRoute.dataMaps.keySet()) {
                        StreamConstants.DataMap dataMap = userRoute.dataMaps.get(streamId);
                        if (dataMap == null) {
                            continue;
                        }
                        Map<Integer, Integer> valueMaps = dataMap.dataMap;
                        if (EmptyUtils.size(valueMaps) == 0) {
                            continue;
                        }

                        String src_ratio = "";
                        int src_fps = 0;
                        String set_ratio = "";
                        int set_fps = 0;
                        int set_rate = 0;
                        String out_ratio = "";
                        int out_fps = 0;
                        int out_rate = 0;

                        // A null media core or display info returns from the whole task, so this
                        // stream and any remaining ones go unreported.
                        MediaCore mediaCore = CoreManager.getMediaCore();
                        if (mediaCore == null) {
                            return;
                        }

                        VideoDisplayInfo displayInfo = mediaCore.getVideoDisplayInfo();
                        if (displayInfo == null) {
                            return;
                        }

                        // trans_rate always comes from the report map, whichever encode mode is
                        // active.
                        int trans_rate = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_22));
                        // With hardware encode, values come from the media core's display info and
                        // live config instead of the report; out_rate divides the configured bit
                        // rate by 1000, so 1200000 becomes 1200.
                        if (mediaCore.isHardwareEncode()) {
                            src_ratio = formatSize(mediaCore.getVideoDisplayInfo().getSourceWidth(), mediaCore.getVideoDisplayInfo().getSourceHeight());
                            src_fps = mediaCore.getLiveConfig().videoFrameRate;
                            set_ratio = formatSize(displayInfo.getVideoWidth(), displayInfo.getVideoHeight());
                            set_rate = displayInfo.getBitRate();
                            set_fps = displayInfo.getFrameRate();
                            out_ratio = formatSize(mediaCore.getVideoDisplayInfo().getVideoWidth(), mediaCore.getVideoDisplayInfo().getVideoHeight());
                            out_rate = mediaCore.getLiveConfig().videoBitRate / 1000;
                            out_fps = mediaCore.getLiveConfig().videoFrameRate;
                        } else {
                            // Software encode reads packed resolutions and plain numbers from the
                            // report map.
                            src_ratio = formatResolution(valueMaps.get(StreamConstants.ReturnCode.TYPE_101));
                            src_fps = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_102));
                            set_ratio = formatResolution(valueMaps.get(StreamConstants.ReturnCode.TYPE_103));
                            set_rate = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_105));
                            set_fps = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_104));
                            out_ratio = formatResolution(valueMaps.get(StreamConstants.ReturnCode.TYPE_107));
                            out_rate = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_109));
                            out_fps = toIntOrZero(valueMaps.get(StreamConstants.ReturnCode.TYPE_108));
                        }
                        // src and out frame rates must lie in 0..35 and set_rate must not be
                        // negative.
                        if (src_fps < 0 || src_fps > 35) {
                            continue;
                        }
                        if (out_fps < 0 || out_fps > 35) {
                            continue;
                        }
                        if (set_rate < 0) {
                            continue;
                        }
                        // A packed resolution of 0 formats as "0x0", so this also drops streams
                        // that reported zero size.
                        if (EmptyUtils.empty(out_ratio) || out_ratio.equals("0x0")) {
                            continue;
                        }
                        if (EmptyUtils.empty(server_ip)) {
                            continue;
                        }
                        StatParams statParams = new StatParams();
                        statParams.put("uid", uid);
                        statParams.put("timestamp", System.currentTimeMillis() / 1000);
                        statParams.put("type", "1");
                        // Unlike the viewer path, the identifier uses the media core's live start
                        // time rather than the map of stream starts.
                        statParams.put("identifier", "" + mediaCore.getLiveStartTime() + "_" + uid);
                        statParams.put("livesource", mediaCore.isCameraFront() ? 1 : 2);
                        statParams.put("model", getModel());
                        statParams.put("gpumodel", getGpuModel());
                        // Codec mode is put as an int here, whereas the viewer path puts the
                        // strings "1" and "2".
                        statParams.put("codecmode", mediaCore.isHardwareEncode() ? 1 : 2);
                        statParams.put("codecname", YYVideoCodec.getH264EncodeName());
                        statParams.put("transmode", "IDC");
                        statParams.put("transprotcal", "yy");
                        statParams.put("videolevel", displayInfo.getVideoLevel());
                        statParams.put("clienttype", "Android");
                        // Channel info is fetched again for each field here rather than once per
                        // report.
                        statParams.put("topsid", CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                        statParams.put("subsid", CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                        statParams.put("out_ratio", out_ratio);
                        statParams.put("out_rate", out_rate);
                        statParams.put("out_fps", out_fps);
                        statParams.put("trans_rate", trans_rate);
                        statParams.put("server_ip", server_ip);
                        statParams.put("src_ratio", src_ratio);
                        statParams.put("src_fps", src_fps);
                        statParams.put("set_ratio", set_ratio);
                        statParams.put("set_fps", set_fps);
                        statParams.put("set_rate", set_rate);
                        statParams.put("device_id", getDeviceId());
                        reportStatistics(statParams);
                    }
                }
            }
        }, 0);
    }

    private void reportStatistics(StatParams statParams) {
        // Logs the full parameter set before handing it to the statistics core.
        MLogger.debug(this, "report " + statParams);
        CoreManager.getCore(StatisticApi.class).putCommonParam("mobyyvideostatistics", statParams);
    }

    private String ipToString(Integer ip) {
        // A missing IP yields "", which the callers' empty checks treat as a reason to skip the
        // stream.
        return ip == null ? "" : NetworkUtils.getIpString(ip.intValue());
    }

    // Packed resolution: width in the high 16 bits, height in the low 16 bits
    private String formatResolution(Integer resolution) {
        // 0x050002D0 splits into 0x0500 and 0x02D0, giving "1280x720"; the unsigned shift keeps
        // the width non-negative when the top bit is set.
        return resolution == null ? "" : formatSize(resolution.intValue() >>> 16, resolution.intValue() & 0xFFFF);
    }

    private String formatSize(int width, int height) {
        return width + "x" + height;
    }

    private int toIntOrZero(Integer value) {
        // Missing values become 0, so they pass the non-negative range checks instead of skipping
        // the stream.
        return value == null ? 0 : value.intValue();
    }

    // The uid is held in the high 32 bits of the stream id
    private long streamIdToUid(long streamId) {
        // The unsigned shift keeps the uid non-negative even when the stream id's top bit is set.
        return streamId >>> 32;
    }

    /**
     * Cached IMEI and MAC address joined by a comma, built on first use and reused for every
     * record.
     */
    private String deviceId;

    private String getDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceInfoUtil.getIMEI(AppConfig.getInstance().getAppContext()) + "," + DeviceInfoUtil.getMacAddr(AppConfig.getInstance().getAppContext());
        }
        return deviceId;
    }

    /**
     * Cached "manufacturer_model" string, built on first use.
     */
    private String model;

    private String getModel() {
        if (model == null) {
            model = Build.MANUFACTURER + "_" + Build.MODEL;
        }
        return model;
    }

    private String getGpuModel() {
        // Not cached: the GPU renderer is queried for every record.
        return GlesUtil.getGpuRenderer();
    }
}
