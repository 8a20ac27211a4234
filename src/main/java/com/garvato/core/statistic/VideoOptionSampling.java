/*
 * Turns per-route video stream statistics into reporting records, one per route. onVideoStats
 * reads per-route counters from each route's dataMap, plus loss rate and RTT from routes.values.
 * onVideoStatsBatch reads only loss rate and RTT from the batch keys and zeroes the rest. Both run
 * only while the channel state is In_Channel and routes, its values and its dataMaps are non-null,
 * and both take the top and sub channel ids from the current channel info. This single object is
 * refilled for each route, and sendToContainer hands a clone to the VideoPerfReporter stat
 * obtained from StatisticManager.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norletix.video.StreamConstants;
import com.yy.mobile.statistic.StatisticEvent;
import com.yy.mobile.statistic.VideoPerfReporter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;

import java.util.Map;

public class VideoOptionSampling extends StatisticEvent {
    @Expose
    @SerializedName("anchorid")
    private long anchorId;
    @Expose
    @SerializedName("decode_frame_loss_count")
    private int decodeFrameLossCount;
    @Expose
    @SerializedName("isanchor")
    private int isAnchor;
    @Expose
    @SerializedName("is_mul_mic")
    private int isMulMic;
    @Expose
    @SerializedName("network_frame_loss_count")
    private int networkFrameLossCount;
    @Expose
    @SerializedName("receive_frame_count")
    private int receiveFrameCount;
    @Expose
    @SerializedName("render_frame_loss_count")
    private int renderFrameLossCount;
    @Expose
    @SerializedName("rtt")
    private int rtt;
    @Expose
    @SerializedName("ssid")
    private long subSid;
    @Expose
    @SerializedName("tsid")
    private long topSid;
    @Expose
    @SerializedName("uid")
    private long userId;
    @Expose
    @SerializedName("video_delay")
    private int videoDelay;
    @Expose
    @SerializedName("video_load_cost")
    private int videoLoadCost;
    @Expose
    @SerializedName("video_loss_rate")
    private int videoLossRate;

    @Override
    protected String getActionName() {
        return "VideoOptionSampling";
    }

    public VideoOptionSampling() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void onVideoStats(StreamConstants.UserRouteLite routes) {
        if (routes != null && routes.values != null && routes.dataMaps != null && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            this.topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            this.subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            if (CollectionUtils.size(routes.dataMaps) > 0) {
                // One record is sent per route key whose DataMap is non-null and has a non-empty
                // dataMap; any other key sends nothing.
                for (Long userId : routes.dataMaps.keySet()) {
                    StreamConstants.DataMap route = routes.dataMaps.get(userId);
                    if (route != null) {
                        Map<Integer, Integer> dataMap = route.dataMap;
                        if (CollectionUtils.size(dataMap) > 0) {
                            this.userId = CoreManager.getAuthCore().getUserId();
                            // the anchor uid sits in the high 32 bits of the key
                            this.anchorId = userId.longValue() >>> 32;
                            // Set to 1 only when the signed-in user id and the anchor id are both
                            // positive and equal, e.g. 123 and 123; a user id of 0 always gives 0.
                            this.isAnchor = (this.userId > 0 && this.anchorId > 0 && this.userId == this.anchorId) ? 1 : 0;
                            // Stat keys missing from the map become 0 through toIntOrZero.
                            this.videoLoadCost = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.VIDEO_LOAD_COST));
                            this.videoDelay = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.VIDEO_DELAY));
                            this.isMulMic = toIntOrZero(dataMap.get(StreamConstants.StreamStatKey.IS_MUL_MIC));
                            this.receiveFrameCount = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.RECEIVE_FRAME_COUNT));
                            this.networkFrameLossCount = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.NETWORK_FRAME_LOSS_COUNT));
                            this.decodeFrameLossCount = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.DECODE_FRAME_LOSS_COUNT));
                            this.renderFrameLossCount = toIntOrZero(dataMap.get(StreamConstants.VideoStatKey.RENDER_FRAME_LOSS_COUNT));
                            // Loss rate and RTT come from routes.values, so every route in one
                            // call carries the same two numbers.
                            this.videoLossRate = toIntOrZero(routes.values.get(StreamConstants.StreamStatKey.VIDEO_LOSS_RATE));
                            this.rtt = toIntOrZero(routes.values.get(StreamConstants.StreamStatKey.RTT));
                            sendToContainer();
                        }
                    }
                }
            }
        }
    }

    public void onVideoStatsBatch(StreamConstants.UserRoute routes) {
        if (routes != null && routes.values != null && routes.dataMaps != null && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            this.topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            this.subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            if (CollectionUtils.size(routes.dataMaps) > 0) {
                for (Long userId : routes.dataMaps.keySet()) {
                    StreamConstants.DataMap route = routes.dataMaps.get(userId);
                    if (route != null) {
                        Map<Integer, Integer> dataMap = route.dataMap;
                        if (CollectionUtils.size(dataMap) > 0) {
                            this.userId = CoreManager.getAuthCore().getUserId();
                            this.anchorId = userId.longValue() >>> 32;
                            this.isAnchor = (this.userId > 0 && this.anchorId > 0 && this.userId == this.anchorId) ? 1 : 0;
                            // The per-route counters are zeroed so that values left over from an
                            // earlier onVideoStats call are not reported with a batch record.
                            this.videoLoadCost = 0;
                            this.videoDelay = 0;
                            this.isMulMic = 0;
                            this.receiveFrameCount = 0;
                            this.networkFrameLossCount = 0;
                            this.decodeFrameLossCount = 0;
                            this.renderFrameLossCount = 0;
                            this.videoLossRate = toIntOrZero(routes.values.get(StreamConstants.BatchStatKey.VIDEO_LOSS_RATE));
                            this.rtt = toIntOrZero(routes.values.get(StreamConstants.BatchStatKey.RTT));
                            sendToContainer();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void sendToContainer() {
        try {
            MLogger.info("jdoe", toString());
            // The fields are overwritten for the next route, which is why the reporter receives
            // clone() rather than this.
            StatisticManager.getInstance().getStat(VideoPerfReporter.class).addData(clone());
        } catch (CloneNotSupportedException e) {
            MLogger.error(this, e);
        }
    }

    /**
     * A null Integer from a map lookup becomes 0 instead of throwing on unboxing.
     */
    private int toIntOrZero(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    @Override
    public String toString() {
        // Serves as the log line in sendToContainer.
        return " uid =" + this.userId + " anchorid =" + this.anchorId + " isanchor =" + this.isAnchor + " _tsid =" + this.topSid + " _ssid =" + this.subSid + " _video_load_cost =" + this.videoLoadCost + " _video_delay =" + this.videoDelay + " _is_mul_mic =" + this.isMulMic + " _receive_frame_count =" + this.receiveFrameCount + " _network_frame_loss_count =" + this.networkFrameLossCount + " _decode_frame_loss_count =" + this.decodeFrameLossCount + " _render_frame_loss_count =" + this.renderFrameLossCount + " _video_loss_rate =" + this.videoLossRate + " _rtt=" + this.rtt;
    }
}
