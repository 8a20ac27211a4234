package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.SparseArray;
import com.norletix.video.CameraEventListener;
import com.norletix.video.StreamConstants;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager3;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.pcu.ITerminalChannelReportCore;
import com.garvato.core.pcu.VideoStatisticsData;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.utils.ClientNotifier;
import com.bratevik.outlet.MediaEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>音视频资源管理类。
 */
@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements CameraEventListener, MediaControl {

    /**
     * 是否有视频
     */
    private int hasStreams;
    /**
     * Gates onBroadCastGroupChange. It starts true, so link notifications update channel info.
     */
    private boolean isNewBroadCastGroup = true;
    /** The mainHandler. */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    private boolean isLiving = false;
    /**
     * Supplies bitrate and fps for uplink quality reports when encoding in hardware.
     */
    private MediaVideoParams encodeParams = new MediaVideoParams();
    /** 当前开启码率通道.*/
    private int activeStreamIndex = -1;
    /** 持有的当前正在视频的流列表.*/
    private List<VideoStreamInfo> streamList;
    /** 当前连接的所有用户视频状态.*/
    private HashMap<Long, IYYVideoView.VideoState> videoStateMap;
    /** 视频码率信息缓存, key 为 appId. **/
    private SparseArray<YYVideoCodeRateInfo> codeRateInfos;
    private MediaState mediaState;
    /** Media Sdk. */
    private MediaEngine mediaSdk;
    private IBroadCastGroupManager channelManager;

    /** 视频流到达回调 (onVideoStreamArrive). */
    private void onVideoStreamArrive(VideoStreamInfo streamInfo) {

        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamArrive] mediaState = " + mediaState +
                        " streamInfo = " + streamInfo
        );

        long userGroupId = streamInfo.userGroupId;
        long streamId = streamInfo.streamId;
        // A repeat arrival for a known streamId is dropped before any state, list or report
        // changes.
        if (isStreamExist(streamId)) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive] [isStreamExist] streamId = " + streamId +
                            " is exist"
            );
            return;
        }


        // Only a missing entry is set to loading. A state recorded earlier for this streamId is
        // kept.
        if (!videoStateMap.containsKey(streamId)) {
            videoStateMap.put(streamId, IYYVideoView.VideoState.Video_Loading);
        }

        if (isPlaying() || (streamInfo.getConnectorLive() == 1 && streamInfo.streamFlag == 1)) {//如果是正在直播或者这个主播是有连麦主播
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive] streamInfo.getIsConneectorLive() = " + streamInfo
                    .getConnectorLive()
            );

            // While playing, or for a co-host stream with streamFlag 1, a flag-1 stream that
            // arrives after a lone flag-0 stream is put in front. Otherwise streams are appended
            // in arrival order. A stream put in front is reported as the primary resolution with
            // second set to "1".
            if (streamList.size() == 1 && streamList.get(0).streamFlag == 0 && streamInfo.streamFlag == 1) {
                streamList.add(0, streamInfo);
                VideoStatisticsData reporterData = CoreManager3.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                reporterData.second = "1";
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] [streamInfo is this second] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            } else {
                streamList.add(streamInfo);
                VideoStatisticsData reporterData = CoreManager3.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                // After an append, a list longer than one means this is an extra stream, so it
                // goes into resolution2. Otherwise it is the only stream and goes into resolution
                // with second "0".
                if (streamList.size() > 1) {
                    reporterData.resolution2 = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "1";
                } else {
                    reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "0";
                }


                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            }

        } else {
            // When neither playing nor co-host, the rule is mirrored: a flag-0 stream that arrives
            // after a lone flag-1 stream goes to the front.
            if (streamList.size() == 1 && streamList.get(0).streamFlag == 1 && streamInfo.streamFlag == 0) {
                streamList.add(0, streamInfo);
                VideoStatisticsData reporterData = CoreManager3.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                reporterData.second = "1";
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] [streamInfo is this second] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            } else {
                streamList.add(streamInfo);
                VideoStatisticsData reporterData = CoreManager3.getCore(ITerminalChannelReportCore.class).getVideoStatisticsData();
                if (streamList.size() > 1) {
                    reporterData.resolution2 = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "1";
                } else {
                    reporterData.resolution = streamInfo.width + "_" + streamInfo.height;
                    reporterData.second = "0";
                }


                MLogger.info("MediaCore", "[MediaCore Response] => " +
                                "[onVideoStreamArrive] streamInfo.streamId = " + streamId +
                                " streamInfo.streamFlag = " + streamInfo.streamFlag +
                                " streamInfo.autoSubscribe = " + streamInfo.autoSubscribe +
                                " streamList.size() = " + streamList.size()
                );
            }
        }

        // hasStreams is 1 whenever the list is non-empty and 0 otherwise. It is recomputed after
        // each list change.
        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }

        CoreManager3.notifyClients(IMediaClient.class, "onMediaVideoArrive", streamInfo, streamList);
        bindVideos();

        // While video is started the peer is given volume. Otherwise an auto-subscribed stream is
        // muted. A stream that meets neither condition causes no sdk call and no onVideoChanged.
        if (mediaState == MediaState.Start_Video) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive startVideo] streamInfo streamId = " + streamInfo.streamId +
                            ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId +
                            " streamFlag = " + streamInfo.streamFlag + " streamInfo.audoSubscribe = " + streamInfo.autoSubscribe
            );
            mediaSdk.setPeerVolume(userGroupId, streamId);
            CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
        } else if (streamInfo.autoSubscribe == 1) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                            "[onVideoStreamArrive stopVideo] mediaState:" + mediaState + ", autoSubscribe:" + streamInfo.autoSubscribe + " streamInfo streamId: " + streamInfo.streamId
            );
            mediaSdk.setPeerMute(userGroupId, streamId);
            CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
        }
    }

    /** streamId 是否已经在流列表里面存在. */
    private boolean isStreamExist(long streamId) {
        boolean isExist = false;
        // Linear scan that compares streamId only. userGroupId is not checked here.
        for (StreamConstants.PublishState publishState : streamList) {
            if (publishState.streamId == streamId) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 视频流开始传输.
     *
     * @param streamInfo the streamInfo
     */
    private void onVideoStreamStart(VideoStreamInfo streamInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamStart] mediaState = " + mediaState + " streams.size= " + (streamList == null ? "" : streamList.size()) + " streamInfo streamId = " + streamInfo.streamId +
                        ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId + " streamFlag = " + streamInfo.streamFlag
        );

        // Start notifications are ignored unless video is started, so state, binding and
        // statistics stay as they are.
        if (mediaState != MediaState.Start_Video) {
            MLogger.info("MediaCore", "[MediaCore Response] => " +
                "[onVideoStreamStart] is return  mediaState = " + mediaState);
            return;
        }

        // Recorded even if the streamId is not in the list.
        videoStateMap.put(streamInfo.streamId, IYYVideoView.VideoState.Video_Start);


        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }
        // Every entry matching both streamId and userGroupId is updated. Null entries are skipped.
        for (VideoStreamInfo streamInfoTemp : streamList) {
            if (streamInfoTemp == null) {
                continue;
            }

            if (streamInfoTemp.streamId == streamInfo.streamId
                && streamInfoTemp.userGroupId == streamInfo.userGroupId) {
                streamInfoTemp.update(streamInfo);
            }

        }
        CoreManager3.notifyClients(IMediaClient.class, "onMediaVideoStart", streamInfo, streamList);
        bindVideos();

        CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
        // 统计上报.
        StatTaskScheduler.getInstance().get(ChannelVideoStat.class).reportVideoStart(true, 0);
    }

    /**
     * 视频流结束传输.
     *
     * @param streamInfo the streamInfo
     */
    private void onVideoStreamStop(VideoStreamInfo streamInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoStreamStop] streams.size = " + (streamList != null ? streamList.size() : "null") + " streamInfo streamId = " + streamInfo.streamId +
                        ", userGroupId = " + streamInfo.userGroupId + " publishId = " + streamInfo.publishId + " streamFlag = " + streamInfo.streamFlag
        );
        // 收到了视频停止的回调,但是流列表没有对应的Stream,需要过滤下
        if (!isStreamExist(streamInfo.streamId)) {
            MLogger.info("MediaCore", "[onVideoStreamStop] streamList not contain " + streamInfo.streamId);
            return;
        }

        // Matching entries are updated before clients are notified and before the entry is
        // removed, so listeners see the stopped stream's final data.
        for (VideoStreamInfo streamInfoTemp : streamList) {
            if (streamInfoTemp == null) {
                continue;
            }
            if (streamInfoTemp.streamId == streamInfo.streamId
                && streamInfoTemp.userGroupId == streamInfo.userGroupId) {
                streamInfoTemp.update(streamInfo);
            }

        }
        CoreManager3.notifyClients(IMediaClient.class, "onMediaVideoStop", streamInfo);
        videoStateMap.remove(streamInfo.streamId);
        // Must be read before removeStreamById, because the removal shifts the list and index 0
        // would then hold a different stream.
        boolean puttingStream = streamList.size() > 0 && streamList.get(0).streamId == streamInfo.streamId;
        removeStreamById(streamInfo.streamId);
        bindVideos();

        // The link-state check runs only when the stream that stopped was first in the list and
        // the sdk config 302 reads 1.
        if (puttingStream &&
            mediaSdk.getConfig(302) == 1) {
            checkStreamLinkState();
        }

        if (streamList.size() > 0) {
            hasStreams = 1;
        } else {
            hasStreams = 0;
        }
        CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");

        MLogger.info("MediaCore", "[onVideoStreamStop] streamList  " + streamList.size());
        // When the last stream is gone, any pending check is cancelled before a new one is posted,
        // so repeated stops lead to a single delayed run: 3000 ms when video crop is available,
        // otherwise 1500 ms.
        if (streamList != null && 0 == streamList.size()) {
            mainHandler.removeCallbacks(checkStopRunnable);
            mainHandler.postDelayed(checkStopRunnable,
                isMediaVideoCropAvailable() ? 3 * 1000 : 1500);
        }
    }

    /** 根据ID删除流信息. */
    private void removeStreamById(long streamId) {
        for (int in = 0; in < streamList.size(); in++) {
            // Only the first entry with this streamId is removed. The break stops the loop right
            // after the removal shifts the remaining indices.
            if (streamList.get(in).streamId == streamId) {
                MLogger.info("MediaCore", "[MediaCore Response] => " +
                    "[removeSteamById]  remove steam by id : " + streamId);

                streamList.remove(in);
                break;
            }
        }
    }

    /**
     * <p>声音大小回调.
     */
    private void onAudioVolumeInfo(StreamConstants.UidLevel uidLevel) {
        notifyClients(IMediaClient.class, "onAudioVolumeInfoNotity", uidLevel);
    }

    /**
     * <p>麦状态信息回调
     */
    private void onMicStateInfo(StreamConstants.StateHolder af) {
        notifyClients(IMediaClient.class, "onMicStateInfoNotify", af);
    }

    /**
     * <p>说话人信息回调
     */
    private void onMediaAudioSpeakerInfo(StreamConstants.UidState uidState) {
        notifyClients(IMediaClient.class, "onMediaAudioSpeakerInfoNotity", uidState);
    }

    /**
     * <p>视频连接信息改变
     */
    private void onVideoLinkInfoNotify(StreamConstants.ChannelState2 channelState2) {

        MLogger.info("MediaCore", "[MediaCore Response] => " +
                        "[onVideoLinkInfoNotify] state:" + channelState2.state + " appId = " + channelState2.appId +
                        ", channelId:" + channelState2.channelId + ", server = " + NetworkUtils.getIpString(channelState2.mode) + ":" + (int) channelState2.channel
        );

        // States 1 and 0 update channel info before the camera or connecting callback, so those
        // handlers see the new channel. State 2 reports a camera error without touching channel
        // info.
        switch (channelState2.state) {
            case 2:
                onCameraError(channelState2.appId);
                break;

            case 1:
                // 先更新频道信息
                onBroadCastGroupChange(channelState2);
                onCameraChanged(channelState2.appId);
                break;

            case 0:
                // 先更新频道信息
                onBroadCastGroupChange(channelState2);
                onVideoLinkConnecting(channelState2.appId);
                break;

            default:
                break;
        }

    }

    /**
     * 更新频道信息.
     *
     * @param channelState2 the channelState2
     */
    private void onBroadCastGroupChange(StreamConstants.ChannelState2 channelState2) {
        // Channel info and the code rate list are refreshed only while isNewBroadCastGroup is set.
        if (isNewBroadCastGroup) {
            MLogger.info("MediaCore", "onBroadCastGroupChange appId = " + channelState2.appId + ", channelId:" + channelState2.channelId +
                            ", state:" + channelState2.state + ", server = " + NetworkUtils.getIpString(channelState2.mode) + ":" + (int) channelState2.channel
            );
            // 更新频道信息
            channelManager.updateChannelInfo(channelState2);
            notifyCodeRateList(channelState2.appId);
        }
    }

    /**
     * <p>音频连接信息改变
     */
    private void onAudioLinkInfoNotify(StreamConstants.StateDef mediaLinkInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => [onAudioLinkInfoNotity]" +
                " mediaLinkInfo.state = " + mediaLinkInfo.state + ", server = " + NetworkUtils.getIpString(mediaLinkInfo.mode) + ":" + (int) mediaLinkInfo.channel);
        switch (mediaLinkInfo.state) {
            default:
                break;
        }

    }

    /**
     * <p>频道音视频状态回调
     */
    private void onChannelAudioStateNotify(StreamConstants.SessionState channelAudioStateInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => [onChannelAudioStateNotify] channelAudioStateInfo.state = " + channelAudioStateInfo.state);
        notifyClients(IMediaClient.class, "onChannelMediaAudioStateNotify", channelAudioStateInfo);
        // 统计上报.
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).addEvent("AudioStateNotify",
            "" + channelAudioStateInfo.state);
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).checkEnd();
    }

    /**
     * <p>无视频通知
     */
    private void onMediaNoVideoInfo(StreamConstants.ReasonEvent noVideoInfo) {
        MLogger.info("MediaCore", "[MediaCore Response] => [onMediaNoVideoInfo] noVideoInfo.reason = " + noVideoInfo.reason);
        notifyClients(IMediaClient.class, "onChannelMediaNoVideoInfo", noVideoInfo);
    }

    /**
     * <p>视频码率信息更新
     */
    private void onVideoCodeRateNotify(StreamConstants.AppRouteMap videoCodeRateNotify) {
        notifyVideoCodeRateList(videoCodeRateNotify.appid, parseCodeRateNotify(videoCodeRateNotify.map));
    }

    /**
     * <p>视频码率信息更新通知
     *
     * @param appId
     * @param result
     */
    private void notifyVideoCodeRateList(int appId, List<Integer> result) {
        MLogger.info("MediaCore", "onVideoCodeRateNotify appid:" + appId + ", codeRateList:" + result);

        // A null or empty list leaves the cache and clients untouched.
        if (result == null || result.size() <= 0) {
            // 结果为空时不作任何处理
            return;
        }


        YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
        if (codeRateInfo == null) {
            codeRateInfo = new YYVideoCodeRateInfo();
            codeRateInfo.appId = appId;
            codeRateInfos.put(appId, codeRateInfo);
        }

        // The cached list is replaced by a fresh copy, not merged with earlier rates.
        codeRateInfo.codeRateList = new ArrayList<Integer>();
        codeRateInfo.codeRateList.addAll(result);
        notifyClients(IMediaClient.class, "onVideoCodeRateNotify", codeRateInfo);
        MLogger.info("MediaCore", "onVideoCodeRateNotify codeRateInfo:" + codeRateInfo);
    }

    private List<Integer> parseCodeRateNotify(Map<Integer, Integer> map) {
        MLogger.info("MediaCore", "parseVideoCodeRateNotify " + map);
        List<Integer> result = null;
        if (map != null && map.size() != 0) {
            result = new ArrayList<Integer>();
            Set<Integer> keySet = map.keySet();
            // The index is reset only when the map has entries. A null or empty map leaves the
            // previous index and returns null, which notifyVideoCodeRateList then ignores.
            activeStreamIndex = -1;
            // The key whose value is 1 becomes activeStreamIndex and is kept out of the list, and
            // other non-negative keys are listed. For {0:0, 1:1, 2:0, -1:0} the result is [0, 2]
            // and activeStreamIndex is 1. If several values are 1, the last one iterated wins.
            for (Integer val : keySet) {
                if (map.get(val) == 1) {
                    activeStreamIndex = val.intValue();
                } else if (val >= 0) {
                    result.add(val);
                }
            }
        }
        return result;
    }

    /**
     * <p>视频码率更改通知
     */
    private void onVideoCodeRateChange(StreamConstants.CodeRateResult videoCodeRateChange) {
        if (videoCodeRateChange != null) {
            MLogger.info("MediaCore", "onVideoCodeRateChange result:" + videoCodeRateChange.result + ", appid:" +
                videoCodeRateChange.appid + ", codeRate:" + videoCodeRateChange.codeRate);

            // A successful switch to the index marked active by the last parse gets its own
            // callback and leaves the cached per-appId info untouched.
            if (videoCodeRateChange.codeRate == activeStreamIndex &&
                videoCodeRateChange.result == 1) {

                MLogger.info("MediaCore", "onVideoCodeRateChange portrait video crop code rate");
                YYVideoCodeRateInfo codeRateInfo = new YYVideoCodeRateInfo();
                codeRateInfo.appId = videoCodeRateChange.appid;
                codeRateInfo.codeRate = videoCodeRateChange.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeSuccess;
                notifyClients(IMediaClient.class, "onVideoCropCodeRateChange", codeRateInfo);
                return;
            }

            // An entry is created and cached on the first change for this appId, so a change can
            // arrive before any rate list.
            YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(videoCodeRateChange.appid);
            if (codeRateInfo == null) {
                codeRateInfo = new YYVideoCodeRateInfo();
                codeRateInfo.appId = videoCodeRateChange.appid;
                codeRateInfos.put(codeRateInfo.appId, codeRateInfo);
            }
            if (videoCodeRateChange.result == 1) {// 切换成功
                codeRateInfo.codeRate = videoCodeRateChange.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeSuccess;
            } else {// 切换失败
                // On failure the pending rate falls back to the last confirmed codeRate.
                codeRateInfo.changingCodeRate = codeRateInfo.codeRate;
                codeRateInfo.codeRateChangeState = YYVideoCodeRateInfo.State.ChangeFail;
            }
            notifyClients(IMediaClient.class, "onVideoCodeRateChange", codeRateInfo);
            MLogger.info("MediaCore", "onVideoCodeRateChange codeRateInfo:" + codeRateInfo);
        }
    }

    /**
     * <p>解码变慢提醒
     *
     * @param streamParam
     */
    private void onDecodeSlowNotify(StreamConstants.StreamParam streamParam) {
        // This only logs, and only when the frame rate exceeds the decode rate while in a channel.
        if (streamParam.frameRate > streamParam.codec && CoreManager3.getChannelCore().getChannelState() == ChannelState.In_Channel) {

            MLogger.info("MediaCore",
                "onDecodeSlowNotify streamId:" + streamParam.streamId
                    + ", bitRate:" + streamParam.bitRate
                    + ", frameRate:" + streamParam.frameRate
                    + ", decodeRate:" + streamParam.codec
                    + ", width:" + streamParam.width
                    + ", height:" + streamParam.height
            );
        }
    }

    /**
     * <p>画面丢帧通知
     *
     * @param videoInfo
     */
    private void onVideoFrameLossNotify(StreamConstants.VideoInfo2 videoInfo) {
        // Ignored unless video is started, video is present and the channel is joined.
        if (mediaState != MediaState.Start_Video) {
            return;
        }
        if (!hasVideo() || CoreManager3.getChannelCore().getChannelState() != ChannelState.In_Channel) {
            return;
        }

        // A stream counts as slow when played frames fall under 40% of the frames expected over
        // the duration. With duration 5000 and frameRate 15, min is 5000*15/1000*0.4 = 30, so
        // fewer than 30 played frames is slow. The width field carries the played count, as the
        // log labels it.
        double min = videoInfo.duration * videoInfo.frameRate / 1000 * 0.4;
        if (videoInfo.width < min) {
            MLogger.info("MediaCore", "onVideoFrameLossNotify "
                + "slow!"
                + " min:" + min
                + ", streamId:" + videoInfo.streamId
                + ", duration:" + videoInfo.duration
                + ", frameRate:" + videoInfo.frameRate
                + ", playCnt:" + videoInfo.width         // 播放帧
                + ", netLossCnt:" + videoInfo.height     // 网络丢帧
                + ", discardCnt:" + videoInfo.codec         // 丢弃帧
            );
            notifyClients(IMediaClient.class, "onVideoFrameLossNotify", videoInfo, false);
        } else {
            notifyClients(IMediaClient.class, "onVideoFrameLossNotify", videoInfo, true);
        }
    }

    private void onAnchorBroadcastData(StreamConstants.UserData userData) {
        // 主播上行直播品质回调
        notifyClients(IMediaClient.class, "onAnchorBroadcastData", userData);

        // The raw data is always forwarded first. The quality value follows only when intDatas
        // carries key 103.
        if (userData != null && null != userData.intDatas &&
            userData.intDatas.containsKey(103)) {

            notifyClients(IMediaClient.class, "onAnchorBroadcastLiveQualityNotify", userData.intDatas.get(103));
        }
    }

    /**
     * <p>上行视频丢包率
     *
     * @param uplinkLossRate
     */
    private void onVideoUplinkLossRateNotify(StreamConstants.PairInfo uplinkLossRate) {
        int bitRate;
        int frameRate;
        // With hardware encoding the configured encode params are reported instead of the sdk's
        // measured bitrate and fps. Only frameRate reaches clients; bitRate is just logged.
        boolean isHardwareEncode = isHardwareEncode();
        bitRate = isHardwareEncode ? encodeParams.videoBitRate :
            mediaSdk.getActuallyBitrate();
        frameRate = isHardwareEncode ? encodeParams.videoFrameRate :
            mediaSdk.getActuallyFps();

        MLogger.info("MediaCore", "onVideoUplinkLossRateNotify lossRate:" + uplinkLossRate.primary + ", rtt:" + uplinkLossRate.secondary +
                        ", actuallyBitrate:" + bitRate + ", actuallyFps:" + frameRate
        );

        notifyClients(IMediaClient.class, "onVideoQualityNotify", uplinkLossRate.primary,
            uplinkLossRate.secondary, frameRate);
        reportStatistic(uplinkLossRate.primary, uplinkLossRate.secondary);
    }

    /**
     * sdkReady回调返回
     * @param sessionMark
     */
    private void onMediaSdkReady(StreamConstants.SessionMark sessionMark) {
        MLogger.info("MediaCore", "onMediaSdkReady state:" + sessionMark.state + ", sid:" + sessionMark.sid + ", subSid:" + sessionMark.subSid);
        // isLiving is true only when the sdk reports state 0.
        isLiving = sessionMark.state == 0;
        CoreManager3.getCore(ClientNotifier.class)
            .notifyClients(IMobileLiveClient.class, "onMobileMediaSdkReadyInfo");
        notifyClients(IMediaClient.class, "onMediaSdkReady", sessionMark);
    }

    /**
     * 视频发送状态
     * @param statusHolder
     */
    private void onVideoPublishStatus(StreamConstants.StatusHolder statusHolder) {
        MLogger.info("MediaCore", "onVideoPublishStatus status:" + statusHolder.status);
        notifyClients(ILiveClient.class, "onVideoPublishStatus", statusHolder.status);
    }

    /**
     * <p>编码码率通知
     *
     * @param encodeRate
     */
    private void onEncodeSlowNotify(StreamConstants.FloatHolder encodeRate) {
        if (encodeRate != null) {
            MLogger.info("MediaCore", "onEncodeSlowNotify encodeRate:" + encodeRate.ratio);
        }
    }

}
