/*
 * Starts the whole app through AppRunner before each test, takes the media core from CoreManager,
 * and drives it as the media engine would. It posts a published-stream message to the engine's
 * handlers and runs the main looper. The tests check that the same object serves as MediaControl,
 * that the bitrate level setter rejects a level outside its range, and that an arriving stream
 * becomes a VideoStreamInfo whose uid is the primary uid. They also check that an H265 stream is
 * not added. endSdk de-initialises the SDK facade after each test.
 */
package com.garvato.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.JoinChannelEventSampling;
import com.garvato.core.statistic.LiveStudioVideoSwipeSwitchTimecost;
import com.garvato.core.statistic.VideoBroadcastPlayTimecost;
import com.garvato.core.statistic.VideoJoinChannelBroadcastTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;
import com.ixnofen.host.AppRunner;
import com.norletix.video.MediaVideoImp;
import com.norletix.video.StreamConstants.EventCode;
import com.norletix.video.StreamConstants.PublishState;
import com.yy.mobile.statistic.StatTaskScheduler;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The media core as the screens reach it after the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCoreTest {

    private MediaCore media;

    @Before
    public void startApp() {
        AppRunner.startApp();
        // The live module installs the room's statistics when it starts (EntLiveCoreManager).
        StatTaskScheduler.getInstance().install(JoinChannelEventSampling.class, ChannelVideoStat.class,
                VideoLoadTimecost.class, VideoBroadcastPlayTimecost.class,
                VideoJoinChannelBroadcastTimecost.class, LiveStudioVideoSwipeSwitchTimecost.class);
        media = CoreManager.getMediaCore();
    }

    @After
    public void endSdk() {
        // As the app's exit does (SdkAdapter.deInit), so the next start begins afresh.
        SdkFacade.getInstance().deInit();
    }

    @Test
    public void theMediaCoreAndTheMediaControlAreTheOneMergedCore() {
        assertTrue(media instanceof MediaCoreImpl);
        assertSame(media, CoreManager.getCore(MediaControl.class));
    }

    @Test
    public void theQualitySettingIsStoredAndReadBackOnlyWithinItsLevels() {
        // The level 3 is stored, but 7 leaves the stored level at 3.
        media.setLiveBitrateLevel(3);
        assertEquals(3, media.getLiveBitrateLevel());
        media.setLiveBitrateLevel(7);
        assertEquals(3, media.getLiveBitrateLevel());
    }

    /**
     * Builds one published stream in the shape the engine reports; encodeType is the only field
     * the tests vary.
     */
    private static PublishState published(int encodeType) {
        PublishState published = new PublishState();
        published.userGroupId = 15013;
        // The uid 42 sits in the upper 32 bits and 7 in the lower: (42 << 32) | 7 = 180388626439,
        // and the test expects 42 back as the primary uid.
        published.streamId = (42L << 32) | 7;
        published.state = 1;
        published.metaDatas = new HashMap<>();
        published.metaDatas.put((byte) EventCode.STREAM_FLAG, 0);
        published.metaDatas.put((byte) EventCode.PUBLISHER_CLIENT_TYPE, 2);
        // Width goes in the upper 16 bits and height in the lower: (720 << 16) | 1280 = 47187200,
        // read back as width 720.
        published.metaDatas.put((byte) EventCode.VIDEO_SIZE, (720 << 16) | 1280);
        published.metaDatas.put((byte) EventCode.BIT_RATE, 1500);
        published.metaDatas.put((byte) EventCode.FRAME_RATE, 24);
        published.metaDatas.put((byte) EventCode.ENCODE_TYPE, encodeType);
        published.metaDatas.put((byte) EventCode.AUTO_SUBSCRIBE, 1);
        published.metaDatas.put((byte) EventCode.STREAM_EXTRA_INFO, 5);
        return published;
    }

    private static void arrive(PublishState published) {
        ((MediaVideoImp) SdkFacade.getInstance().getMediaEngine()).sendMessageToHandlers(102, published);
        // Idling the main looper runs the handlers the message was posted to, so the core's stream
        // list is already updated when this method returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aStreamArrivingFromTheEngineBecomesTheCoresStreamInfo() {
        PublishState published = published(0);
        arrive(published);

        List<MediaStreamInfo> streams = media.getStreamList();
        assertEquals(1, streams.size());
        VideoStreamInfo info = (VideoStreamInfo) streams.get(0);
        assertEquals(published.streamId, info.getStreamId());
        assertEquals(720, info.getVideoWidth());
        assertEquals(5, info.streamExtraInfo);
        assertEquals(42L, media.getPrimaryUid());
    }

    @Test
    public void anH265StreamIsDroppedWhileTheEngineHasNoH265Decoder() {
        // The size is read first, so the test checks only that the list does not grow, whatever it
        // held before.
        int streams = media.getStreamList().size();
        PublishState h265 = published(2);
        // A distinct stream id, uid 43 with 8 in the low bits, keeps this stream from matching one
        // that is already listed.
        h265.streamId = (43L << 32) | 8;
        arrive(h265);
        assertEquals(streams, media.getStreamList().size());
    }
}
