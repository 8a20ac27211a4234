/*
 * Builds one anchor stat with route-level values and one per-stream data map, passes it to a fresh
 * sampler, and reads the video perf reporter's payload from the statistic manager. Played cores
 * stand in for the channel and auth cores. Inside a channel, with the user id equal to the stat's
 * uid, the payload must hold the anchor, the top channel, and both the route and stream values.
 * With no channel, the payload is null.
 */
package com.garvato.core.statistic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.norletix.video.StreamConstants;
import com.yy.mobile.statistic.VideoPerfReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The media engine's anchor stat, as it reaches the app in a channel, becomes one video-quality
 * record per stream in the video perf report; outside a channel nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionSamplingTest {

    private static StreamConstants.UserRouteLite anchorStat() {
        StreamConstants.UserRouteLite route = new StreamConstants.UserRouteLite();
        // The first test plays this same 5 as the user id and expects isanchor 1.
        route.uid = 5;
        // The route-level values are the loss rate and RTT.
        route.values.put(StreamConstants.StreamStatKey.VIDEO_LOSS_RATE, 3);
        route.values.put(StreamConstants.StreamStatKey.RTT, 80);
        StreamConstants.DataMap stream = new StreamConstants.DataMap();
        stream.dataMap.put(StreamConstants.VideoStatKey.VIDEO_DELAY, 420);
        stream.dataMap.put(StreamConstants.StreamStatKey.IS_MUL_MIC, 1);
        // The key packs uid 5 into the high 32 bits and 7 into the low bits: 5 × 2^32 + 7 =
        // 21474836487.
        route.dataMaps.put((5L << 32) | 7, stream);
        return route;
    }

    private static String report() {
        // A null payload means the reporter holds nothing for this key.
        return StatisticManager.getInstance().getStat(VideoPerfReporter.class).buildPayload("key", null);
    }

    @Test
    public void inChannelTheStreamStatIsReportedForItsAnchor() throws Exception {
        ChannelInfo info = new ChannelInfo();
        info.topSid = 100;
        info.subSid = 101;
        PlayedCores.play(ChannelController.class, "getChannelState", ChannelState.In_Channel,
                "getCurrentChannelInfo", info);
        PlayedCores.play(IAuthCore.class, "getUserId", 5L);

        new VideoOptionSampling().onVideoStats(anchorStat());

        String payload = report();
        assertTrue(payload, payload.contains("\"anchorid\":5"));
        assertTrue(payload, payload.contains("\"isanchor\":1"));
        assertTrue(payload, payload.contains("\"tsid\":100"));
        assertTrue(payload, payload.contains("\"video_delay\":420"));
        assertTrue(payload, payload.contains("\"is_mul_mic\":1"));
        assertTrue(payload, payload.contains("\"rtt\":80"));
        assertTrue(payload, payload.contains("\"video_loss_rate\":3"));
    }

    @Test
    public void outsideAChannelNothingIsReported() throws Exception {
        // Only the channel state is played here; the auth core is left unplayed.
        PlayedCores.play(ChannelController.class, "getChannelState", ChannelState.No_Channel);
        new VideoOptionSampling().onVideoStats(anchorStat());
        assertNull(report());
    }
}
