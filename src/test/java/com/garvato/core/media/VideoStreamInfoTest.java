/*
 * Builds VideoStreamInfo directly from a hand-made PublishState, with no app or engine, and checks
 * how the meta data map is read: size, bit rate and frame rate, and the uid from the upper 32 bits
 * of the stream id. The second test reloads the map through setPayloadTypeMap and shows which
 * flags fall back to 0 when their keys are missing, and which flag keeps its value.
 */
package com.garvato.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norletix.video.StreamConstants.EventCode;
import com.norletix.video.StreamConstants.PublishState;

import org.junit.Test;

import java.util.HashMap;

/** A published stream's meta data, as the media engine reports it, read into the stream's video info. */
public class VideoStreamInfoTest {

    private static PublishState published(long streamId) {
        PublishState state = new PublishState();
        state.streamId = streamId;
        state.metaDatas = new HashMap<>();
        state.metaDatas.put((byte) EventCode.STREAM_FLAG, 1);
        state.metaDatas.put((byte) EventCode.PUBLISHER_CLIENT_TYPE, 2);
        // Width 720 comes from the high 16 bits and height 1280 from the low 16.
        state.metaDatas.put((byte) EventCode.VIDEO_SIZE, (720 << 16) | 1280);
        state.metaDatas.put((byte) EventCode.BIT_RATE, 1500);
        state.metaDatas.put((byte) EventCode.FRAME_RATE, 24);
        state.metaDatas.put((byte) EventCode.ENCODE_TYPE, 0);
        state.metaDatas.put((byte) EventCode.AUTO_SUBSCRIBE, 1);
        return state;
    }

    @Test
    public void sizeRatesAndUidComeFromTheMetaData() {
        // (10 << 32) | 1 puts the uid 10 in the upper half of the stream id, which comes back as
        // streamToUid.
        VideoStreamInfo info = new VideoStreamInfo(published((10L << 32) | 1));
        assertEquals(720, info.getVideoWidth());
        assertEquals(1280, info.getVideoHeight());
        assertEquals(1500, info.getBitRate());
        assertEquals(24, info.frameRate);
        assertEquals(10L, info.streamToUid);
        // No key in this map sets a live level, so it stays null.
        assertNull(info.liveLevel);
    }

    @Test
    public void connectorAndSecondaryFlagsResetWhenAbsentButVrStays() {
        PublishState state = published(1);
        // The raw keys 83 and 92 set isConnectorLive and hasSecondaryFlag, as the assertions below
        // show.
        state.metaDatas.put((byte) 83, 1);
        state.metaDatas.put((byte) 92, 1);
        state.metaDatas.put((byte) EventCode.VR_STREAM, 1);
        VideoStreamInfo info = new VideoStreamInfo(state);
        assertEquals(1, info.isConnectorLive);
        assertEquals(1, info.hasSecondaryFlag);

        info.metaDatas = new HashMap<>();
        // The map passed in lacks 83, 92 and VR_STREAM; the connector and secondary flags drop to
        // 0, while isVrStream stays 1.
        info.setPayloadTypeMap(published(1).metaDatas);
        assertEquals(0, info.isConnectorLive);
        assertEquals(0, info.hasSecondaryFlag);
        assertEquals(1, info.isVrStream);
    }
}
