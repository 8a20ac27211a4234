package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.norletix.video.CameraEventListener;
import com.norletix.video.StreamConstants;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.BaseEventStatisticDataModel;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.channeltimestatistics.ChannelTimeStatistics;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager3;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.VideoBroadcastPlayTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.garvato.core.utils.ClientNotifier;
import com.bratevik.outlet.MediaEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MediaCore2 extends AbstractBaseCore implements CameraEventListener, MediaControl {

    private MediaEngine mediaSdk;
    private MediaState mediaState;

    private int hasStreams;
    private List<VideoStreamInfo> streamList;
    private List<YYVideoView> videoViews;
    private HashMap<Long, IYYVideoView.VideoState> videoStateMap;
    private IBroadCastGroupManager channelManager;
    //(appId,码率信息)
    private SparseArray<YYVideoCodeRateInfo> codeRateInfos;
    private int appId = 15013;
    private boolean isNewBroadCastGroup = true;//是否为新的码率切换方式
    private boolean hasPendingCodeChange = false;


    private void handleVideoDecoderInfo(StreamConstants.TypeInfo ti){
        if (ti != null) {
            MLogger.info("MediaCore","onVideoDecoderInfo streamId:" + ti.streamId + ", userGroupId:" + ti.userGroupId + ", type:" + ti.type);
            for (YYVideoView videoView : videoViews) {
                if (videoView != null && videoView.getStream() != null && videoView.getStream().getStreamId() == ti.streamId) {
                    if (videoView.getExistingView() != null) {
                        YSpVideoView view = videoView.getExistingView();
                        // type 1: hardware decoding, type 0: software decoding
                        boolean shouldRecreate = ti.type == 1 && (view.getViewType() != YSpVideoView.ViewType.SFHardView && view.getViewType() != YSpVideoView.ViewType.TXHardView)
                            || ti.type == 0 && (view.getViewType() == YSpVideoView.ViewType.SFHardView || view.getViewType() == YSpVideoView.ViewType.TXHardView);
                        MLogger.info("MediaCore","onVideoDecoderInfo shouldRecreate:" + shouldRecreate);
                        // The old view is unlinked and removed from the engine before its
                        // replacement is made; the new view gets its VR flag and scale mode before
                        // it is linked and added.
                        if (shouldRecreate) {
                            view.unLinkFromStream(ti.userGroupId, ti.streamId);
                            mediaSdk.removeSpVideoView(view);
                            view = videoView.clearAndCreateNewView(ti.type);
                            view.setVrStream(videoView.getStream() != null && videoView.getStream().getVrType() == 1);
                            if (videoView.getVideoScaleMode() != null) {
                                view.setScaleMode(videoView.getVideoScaleMode());
                            }
                            view.linkToStream(ti.userGroupId, ti.streamId);
                            mediaSdk.addSpVideoView(view);
                        }
                    }
                }
            }
        }
    }


    private void handleDynamicBitrate(StreamConstants.BitrateRequest bitrateRequest) {
        if (bitrateRequest != null) {
            MLogger.info("MediaCore","onDynamicBitrateNotify uid:" + bitrateRequest.uid + ", appId:" + bitrateRequest.appid + ", bitRate:" + bitrateRequest.bitrate);
            if (bitrateRequest.appid == this.appId && bitrateRequest.uid == CoreManager3.getAuthCore().getUserId()) {
                // Applied only to this core's appId and the logged-in user. Multiplied by 1000 to
                // give bps, so 800 becomes 800000.
                notifyClients(IMediaClient.class, "onDynamicBitrateNotify", bitrateRequest.bitrate * 1000);//Unit is bps
            }
        }
    }

    private void handleVideoViewerStatInfo(StreamConstants.UserRouteLite userRouteLite) {
        if (userRouteLite != null) {
            MLogger.info("MediaCore","onVideoViewerStatInfo uid:" + userRouteLite.uid + ", statMap:" + userRouteLite.values + ", streamMap:" + userRouteLite.dataMaps);
            CoreManager3.getCore(MediaRenderCallback.class).onVideoViewerStatInfo(userRouteLite);
            notifyClients(IMediaClient.class, "onMediaVideoViewerStatInfo", userRouteLite);
        }
    }

    private void handleVideoPublisherStatInfo(StreamConstants.UserRoute userRoute) {
        if (userRoute != null) {
            MLogger.info("MediaCore","onVideoPublisherStatInfo uid:" + userRoute.uid + ", statMap:" + userRoute.values + ", streamMap:" + userRoute.dataMaps);
            CoreManager3.getCore(MediaRenderCallback.class).onVideoPublisherStatInfo(userRoute);
        }
    }


    private void onVideoViewerLossNotifyInfo(StreamConstants.UserQuotaLite userQualityLite) {
        // Forwarded only while video is started, streams exist and the channel state is
        // In_Channel; the argument is not null-checked.
        if ((mediaState == MediaState.Start_Video && hasVideo()) && CoreManager3.getChannelCore().getChannelState() == ChannelState.In_Channel) {
            MLogger.debug("MediaCore","onVideoViewerLossNotifyInfo "+ userQualityLite.values);
            notifyClients(IMediaClient.class, "onVideoViewerLossNotifyInfo", userQualityLite);
        }
    }



    private void handleVideoPublisherLossInfo(StreamConstants.UserQuota userQuota) {
        if(userQuota != null && userQuota.values != null) {
            MLogger.info("MediaCore","onVideoPublisherLossNotifyInfo uid:" + userQuota.uid + ", statMap:" + userQuota.values);
            // Only flag value 1 sends a loss notification, always with true; other values and a
            // missing flag are ignored.
            Integer value = userQuota.values.get(StreamConstants.FlagCode.FLAG_0);
            if (value != null) {
                int state = value.intValue();
                if (state == 1) {
                    notifyClients(IMediaClient.class, "onMobileLivePublishLossNotify", userQuota.uid, true);
                }
            }
        }
    }

    private void handleRequestIFrame(StreamConstants.Ack ack) {
        MLogger.info("MediaCore","onRequestIFrameInfo");
        notifyClients(IMediaClient.class, "onMobileLiveRequestIFrameInfo");
    }



    private void handlePublishLowDelayMode(StreamConstants.ChannelInfo2 channelInfo2) {
        MLogger.info("MediaCore","onPublishLowDelayMode: low delay mode:" + channelInfo2.channelType);
        // Any non-zero channel type is reported as low-delay mode.
        notifyClients(IMediaClient.class, "onPublishLowDelayMode", channelInfo2.channelType != 0);
    }




    private void handleFlvHttpStatus(StreamConstants.PublishEvent publishEvent) {
        MLogger.info("MediaCore","onFlvHttpStatusNotify uid:" + publishEvent.uid + ", flvId:" + publishEvent.flvId + ", publishId:" + publishEvent.publishId + ", status:" + publishEvent.status);
        notifyClients(IMediaClient.class, "onFlvHttpStatusNotify", publishEvent.uid, publishEvent.status);
    }

    private void handleRtmpPublishStatus(StreamConstants.AppStatus appStatus) {
        MLogger.info("MediaCore"," onRtmpPublishStatusInfo appId:" + appStatus.appId + ", status:" + appStatus.status);
        notifyClients(IMediaClient.class, "onRtmpPublishStatusInfo", appStatus.appId, appStatus.status);
    }

    private void handleRtmpPublishInfo(StreamConstants.ExtraParams extraParams) {
        MLogger.info("MediaCore"," onRtmpPublishInfoInfo appId:" + StringUtils2.size(extraParams.extraParams));
        if(extraParams != null && !StringUtils2.empty(extraParams.extraParams)) {
            CoreManager3.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onMobileRtmpInfoFromRtmpServer", extraParams.extraParams);
        }
    }



    private void handleForwardStatus(StreamConstants.PublishInfo publishInfo) {
        MLogger.info("MediaCore","onNotifyForwardStatusInfo appId:" + publishInfo.appId + ", status:" + publishInfo.status);
    }

    private void handleDecodingVideoSizeChanged(StreamConstants.SizeInfo videoSizeInfo) {
        if(videoSizeInfo != null && this.streamList != null) {
            MLogger.info("MediaCore","onDecodingVideoSizeChanged videoSizeInfo.streamId=" + videoSizeInfo.streamId + " VideoSizeInfo.groupId = " + videoSizeInfo.userGroupId + " videoSizeInfo.width=" + videoSizeInfo.width + " videoSizeInfo.height=" + videoSizeInfo.height);

            // Every entry matching both streamId and userGroupId is updated and triggers its own
            // notification, which carries the whole list.
            for(int i = 0; i < this.streamList.size(); ++i) {
                VideoStreamInfo videoStreamInfo = this.streamList.get(i);
                if(videoStreamInfo != null && videoStreamInfo.streamId == videoSizeInfo.streamId && videoStreamInfo.userGroupId == videoSizeInfo.userGroupId) {
                    videoStreamInfo.width = videoSizeInfo.width;
                    videoStreamInfo.height = videoSizeInfo.height;
                    MLogger.info("MediaCore","onDecodingVideoSizeChanged streamList.size = " + this.streamList.size() + " videoSizeInfo.streamId = " + videoSizeInfo.streamId + " videoStreamInfo.width = " + videoStreamInfo.width + " videoStreamInfo.height = " + videoStreamInfo.height);
                    this.notifyClients(IMediaClient.class, "onMediaVideoDecodingVideoSizeChanged", new Object[]{this.streamList, videoStreamInfo});
                }
            }
        } else {
            MLogger.error("MediaCore","onDecodingVideoSizeChanged failed");
        }
    }


    private void handleFirstFrameRender(StreamConstants.TimeEvent timeEvent) {
        MLogger.info("MediaCore","onFirstFrameRenderNotify");
        // Channel timing ends even when timeEvent is null; only the client notification depends on
        // it.
        ChannelTimeStatistics.getInstance().endSecondPhase();
        ChannelTimeStatistics.getInstance().stop();
        if (timeEvent != null) {
            notifyClients(IMediaClient.class, "onMediaVideoFirstFrameRenderNotify");
        }
        // Failures in the statistics timers are logged and kept from reaching the caller.
        try {
            //结束on_play_start事件
            BaseEventStatisticDataModel.eventTimer.markPoint("OnPlayStart");
            BaseEventStatisticDataModel.eventTimer.stop();
            StatTaskScheduler.getInstance().get(VideoBroadcastPlayTimecost.class).end();
            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).end();

            StatTaskScheduler.getInstance().get(LiveStudioVideoSwipeSwitchTimecost.class).end();
        } catch (Throwable e) {
            MLogger.error("MediaCore","OnPlayStart TimeCount e=" + e);
        }
    }

    private void handleVideoMetaData(StreamConstants.UserMeta userMeta) {
        if (userMeta != null) {
            MLogger.info("MediaCore","onVideoMetaDataInfo streamId:" + userMeta.streamId + ", userGroupId:" + userMeta.userGroupId + ", publishId:" + userMeta.publishId + ", metaDatas:" + userMeta.metaDatas);
            for(VideoStreamInfo streamInfo : streamList) {
                // Matching needs both streamId and userGroupId; each match sends a separate
                // update.
                if(streamInfo != null && streamInfo.streamId == userMeta.streamId && streamInfo.userGroupId == userMeta.userGroupId) {
                    streamInfo.updateMetaDatas(userMeta.metaDatas);
                    MLogger.info("MediaCore","onVideoMetaDataInfo updated streamInfo:" + streamInfo);
                    notifyClients(IMediaClient.class, "onVideoMetaDataInfoUpdate", streamInfo, streamList);
                }
            }
        }
    }

    private void handleVideoBroadCastGroup(StreamConstants.AppRate appRate) {
        MLogger.info("MediaCore","onVideoBroadCastGroupNotify appId:" + appRate.appId + ", isNewBroadCastGroup:" + appRate.mode);
        // Only mode 1 selects the new scheme; any other value makes handleAudienceStreamConfig
        // ignore later reports.
        this.isNewBroadCastGroup = appRate.mode == 1;
    }

    private void handleAudienceStreamConfig(StreamConstants.StatsReport statsReport){
        if(!isNewBroadCastGroup) {
            MLogger.error("MediaCore","onAudienceStreamConfigInfo ignore, mIsNewBroadCastGroup:" + isNewBroadCastGroup);
        } else if(statsReport != null) {
            // Read before updateVideoLineInfo so the multi-road test below uses the state from
            // before this report was applied.
            boolean isInitialState = channelManager.isInitialState();
            codeRateInfos.clear();

            MLogger.info("MediaCore","onAudienceStreamConfigInfo streamKeyToConfig size:" + StringUtils2.size(statsReport.subscribes));
            channelManager.updateVideoLineInfo(statsReport);
            setNotifyCodeRateList(channelManager.getBroadCastGroupInfo().appId);

            // && binds tighter than ||. Auto switching is skipped if the user has a pending change
            // while a broadcast is current, or the user is live broadcasting, or the group is
            // multi-road and this is not the initial report.
            if(!needAutoChangeChannel() || CoreManager3.getCore(MobileLiveCore.class).isLiveBroadcasting() || channelManager.getBroadCastGroupInfo().hasMultiRoad && !isInitialState) {
                MLogger.info("MediaCore","onAudienceStreamConfigInfo needAutoChangeChannelId:" + needAutoChangeChannel() + " , mHasUserChangedCodeRate:" + hasPendingCodeChange + " mIsFirstReceiveBroadCastInfo:" + isInitialState);
            } else {
                autoSwitchChannel();
            }
        }
    }




    /**
     * With broadcast enabled and more than one road, a random line is chosen. If it is the current
     * road, the channel is tuned by network inside that road; otherwise the road changes. With
     * broadcast disabled, the road changes whenever any road exists.
     */
    private void autoSwitchChannel() {
        if(channelManager.isBroadCastEnabled()) {
            if(channelManager.getBroadCastGroupInfo().hasMultiRoad && channelManager.getBroadCastGroupInfo().roadList.size() > 1) {
                int lineId = channelManager.chooseRandomLine();
                if(channelManager.getBroadCastGroupInfo().roadId == lineId) {
                    switchToNetAdjustChannel();
                } else {
                    changeBroadCastRoad(lineId);
                }
            } else {
                switchToNetAdjustChannel();
            }
        } else if(channelManager.getBroadCastGroupInfo().roadList.size() > 0) {
            int lineId = channelManager.chooseRandomLine();
            changeBroadCastRoad(lineId);
        }

    }

    private void switchToNetAdjustChannel() {
        // -1 is the fallback, so only a positive resolved id triggers a change.
        int channelId = resolveChannelId(channelManager.getBroadCastGroupInfo().appId, -1);

        if (channelId > 0) {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo currentChannelId:" + channelManager.getBroadCastGroupInfo().channelId + ", change to channelId:" + channelId);
            changeVideoBroadCastGroup(channelManager.getBroadCastGroupInfo().appId, channelId);
        } else {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo not change to channelId:" + channelId + ", isLoginUserMobileLive:" + CoreManager3.getCore(MobileLiveCore.class).isLiveBroadcasting());
        }

    }

    /**
     * The given channelId is the fallback when there is no code-rate info for appId or the picked
     * level is not positive. The landscape adjustment is applied in both cases.
     */
    private int resolveChannelId(int appId, int channelId) {
        // 非固定档位逻辑由网络情况决定码率
        YYVideoCodeRateInfo codeRateInfo = codeRateInfos.get(appId);
        if(codeRateInfo != null) {
            int netAdjustChannelId = pickNetAdjustChannelId(codeRateInfo.codeRateList);
            if(netAdjustChannelId > 0) {
                channelId = netAdjustChannelId;
            }
        } else {
            MLogger.info("MediaCore","onAudienceStreamConfigInfo no codeRateInfo for appId:" + appId + " in " + this.codeRateInfos);
        }
        channelId = applyLandscapeAdjust(channelId);
        return channelId;
    }

    private boolean hasStreamFeature52(StreamConstants.SubscribeInfo subscribeInfo) {
        if(subscribeInfo == null || subscribeInfo.channels == null) {
            return false;
        }
        // Returns on the first channel whose attributes contain key 52; a null info or null
        // channel map gives false.
        Iterator<Integer> chIterator = subscribeInfo.channels.keySet().iterator();

        while(chIterator.hasNext()) {
            Integer channel = chIterator.next();
            StreamConstants.ChannelStat channelStat = subscribeInfo.channels.get(channel);
            if(channelStat != null && channelStat.attributes != null && channelStat.attributes.containsKey(52)) {
                return true;
            }
        }

        return false;
    }

    private void setNotifyCodeRateList(int appId) {
        List<BroadCastCodeRateInfo> channelList = this.getChannelList();
        List codeRateList = new ArrayList();
        // Stays -1 when no entry matches the current channel id, and both notifications below are
        // then sent with -1.
        int codeRate = -1;

        for(int i = 0; channelList != null && i < channelList.size(); ++i) {
            codeRateList.add(Integer.valueOf(channelList.get(i).codeRate));
            if(channelList.get(i).broadCastId == channelManager.getBroadCastGroupInfo().channelId) {
                codeRate = channelList.get(i).codeRate;
            }
        }

        // 假的码率列表通知
        MLogger.info("MediaCore","[onAudienceStreamConfigInfo] notifyBroadcastGroupCodeRateInfo, fake call onVideoCodeRateNotify appId:" + appId + ", " + codeRateList);
        // Both calls are made locally from the broadcast-group data, not from the engine, as the
        // log text says.
        this.onVideoCodeRateNotify(appId, codeRateList);
        MLogger.info("MediaCore","[onAudienceStreamConfigInfo] notifyBroadcastGroupCodeRateInfo appId:" + appId + ", channelId:" + channelManager.getBroadCastGroupInfo().channelId + ", codeRate:" + codeRate + ", fake onVideoCodeRateChange");
        //假的当前码率通知
        this.onVideoCodeRateChange(new StreamConstants.CodeRateResult(appId, codeRate, 1));
    }

    @Override
    public void changeBroadCastRoad(int roadId) {
        MLogger.info("MediaCore","changeBroadCastRoadId roadId:" + roadId);
        // Asking for the current road does nothing.
        if(channelManager.getBroadCastGroupInfo().roadId == roadId) {
            MLogger.info("MediaCore","changeBroadCastRoadId failed");
        } else {
            // The current channel is mapped onto the matching channel of the target road; a
            // non-positive result leaves the group unchanged.
            int channelId = channelManager.getLineIdByCodeRate(channelManager.getBroadCastGroupInfo().roadId, roadId, channelManager.getBroadCastGroupInfo().channelId);
            if(channelId > 0) {
                this.changeVideoBroadCastGroup(channelManager.getBroadCastGroupInfo().appId, channelId);
            }
        }

    }


    private boolean needAutoChangeChannel() {
        // Auto change is blocked only when the user has a pending change and a current broadcast
        // exists.
        return !hasPendingCodeChange || !channelManager.hasCurrentBroadCast();
    }

    private int pickNetAdjustChannelId(List<Integer> codeRateList) {
        int listSize = StringUtils2.size(codeRateList);
        // An empty or null list yields -1, which callers treat as "no channel".
        if(listSize <= 0) {
            return -1;
        } else {
            boolean isWifi = NetworkUtils.isWifi(AppConfig.getInstance().getAppContext());
            // On Wi-Fi with at least two rates the second entry is used, otherwise the first. For
            // [500, 1000, 2000] Wi-Fi picks 1000 and mobile picks 500; a single [500] gives 500
            // either way.
            int defaultChIdx = listSize >= 2 && isWifi ? 1 : 0;
            int codeRateIdx = defaultChIdx;
            int nativeCodeRate = codeRateList.get(codeRateIdx).intValue();
            int channelId = this.getLevelForCodeRate(nativeCodeRate);
            MLogger.info("MediaCore","[onAudienceStreamConfigInfo] getNetAdjustChannelId:" + channelId + ", netAdjustCodeRate" + nativeCodeRate + ", isWifi:" + isWifi + ", codeRateList:" + codeRateList + ", landscape:" + channelManager.getBroadCastGroupInfo().landscape);
            return channelId;
        }
    }


    private int applyLandscapeAdjust(int channelId){
        // Skipped for negative ids, so the -1 fallback passes through unchanged. The other
        // orientation is looked up (landscape negated), and only a positive result replaces the
        // id.
        if(channelId >= 0 && this.isAutoOrientationAvailable() && !this.channelManager.isCurrentBroadCastSupported()) {
            int adjustedChannel = this.getBroadcastChannelId(!channelManager.getBroadCastGroupInfo().landscape, channelId);
            if(adjustedChannel > 0) {
                channelId = adjustedChannel;
            }
        }
        return channelId;
    }

    @Override
    public boolean changeVideoBroadCastGroup(int appId, int channelId) {
        MLogger.info("MediaCore","changeVideoBroadCastGroup appId:" + appId + ", channelId:" + channelId + ", currentChannelId:" + channelManager.getBroadCastGroupInfo().channelId);
        // Negative ids are rejected; channel 0 always goes through, even when it equals the
        // current channel, while a positive id is sent only when it differs from the current one.
        if(appId >= 0 && channelId >= 0 && (channelId <= 0 || channelId != channelManager.getBroadCastGroupInfo().channelId)) {
            this.mediaSdk.changeBroadCastGroup(appId, channelId);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean hasVideo() {
        // Only the value 1 counts as having video.
        return hasStreams == 1;
    }

    @Override
    public MediaState getMediaState() {
        return mediaState;
    }

    @Override
    public void startVideo() {
        // Outside a channel this is a no-op and mediaState is left as it was.
        if (CoreManager3.getChannelCore().getChannelState() == ChannelState.No_Channel) {
            return;
        }
        MLogger.info("MediaCore","startVideo: mediaState = " + mediaState + " HasVideo = " + hasVideo() + " videoStateMap = " + videoStateMap);
        // Set before the stream check, so Start_Video is recorded even when there are no streams
        // yet.
        mediaState = MediaState.Start_Video;

        if (streamList != null && streamList.size() > 0) {

            // 设置视频流的缓冲状态
            for (StreamConstants.PublishState stream : streamList) {
                // Streams that already have a state keep it; only new stream ids are marked
                // Video_Loading.
                if (!videoStateMap.containsKey(stream.streamId)){
                    videoStateMap.put(stream.streamId, IYYVideoView.VideoState.Video_Loading);
                    MLogger.info("MediaCore","startVideo: videoStateMap Video_Loading");
                }
            }
            // Views are bound before any stream is started.
            bindVideos();
            for (StreamConstants.PublishState stream : streamList) {
                mediaSdk.startVideoStream(stream.userGroupId, stream.streamId);
                MLogger.info("MediaCore","startVideo stream.userGroupId = " + stream.userGroupId + " stream.streamId = " + stream.streamId);

            }
            CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
        }
    }

    @Override
    public void stopVideo() {
        if (CoreManager3.getChannelCore().getChannelState() == ChannelState.No_Channel) {
            return;
        }
        MLogger.info("MediaCore","stopVideo: mediaState = " + mediaState + " HasVideo = " + hasVideo());

        // Cleared so the next startVideo marks every stream as loading again.
        videoStateMap.clear();
        mediaState = MediaState.Stop_Video;
        if (streamList != null && streamList.size() > 0) {
            // Clients are told before the streams are actually stopped.
            CoreManager3.notifyClients(IMediaClient.class, "onActiveStopVideoStream", streamList, streamList, mediaState);
            for (StreamConstants.PublishState stream : streamList) {
                mediaSdk.stopVideoStream(stream.userGroupId, stream.streamId);
                MLogger.info("MediaCore","stopVideo stream.userGroupId = " + stream.userGroupId + " stream.streamId = " + stream.streamId);
                CoreManager.getCore(StatisticApi.class).reportVideoEvent(CoreManager3.getAuthCore().getUserId(),null,3,CoreManager3.getChannelCore().getCurrentTopMicId(),stream.streamId);
            }
        }
        // Sent even when there are no streams, unlike startVideo.
        CoreManager3.notifyClients(IMediaClient.class, "onVideoChanged");
        StatTaskScheduler.getInstance().get(JoinChannelEventSampling.class).cancel();
    }

}
