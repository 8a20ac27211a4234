/*
 * Feeds a raw engine event into a ChannelSession whose callback is a MediaEventCallback over the
 * engine from ProtoManager, and checks which messages reach a Handler registered on that engine.
 * The session's handler and the listener both use the main looper, so each test idles it before
 * looking at received.
 */
package com.norletix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratevik.outlet.MediaEngine;
import com.bratevik.protomgr.ProtoManager;
import com.duowan.mobile.mediaproxy.ChannelSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaEventsTest {

    private final List<Message> received = new ArrayList<Message>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy, because the looper recycles the dispatched message
            // once handleMessage returns.
            received.add(Message.obtain(msg));
        }
    };
    private MediaEngine engine;
    private ChannelSession session;

    @Before
    public void joinEngineToSession() {
        engine = new ProtoManager().getMediaEngine();
        session = new ChannelSession(new Handler(Looper.getMainLooper()), 0);
        session.setChannelSessionCallback(new MediaEventCallback((MediaVideoImp) engine));
    }

    /** A stream-arrived event as the engine writes it: event code, group, stream, publish id, meta data. */
    private static byte[] streamArrived(long group, long stream, int publishId) {
        // 4 + 8 + 8 + 4 + 4 + 1 + 4 = 33 bytes, little endian: code 109, group, stream, publish
        // id, the int 1, the byte 3 and the int 720, which the test below expects back as state 1
        // and a meta entry mapping 3 to 720.
        ByteBuffer buf = ByteBuffer.allocate(33).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(109).putLong(group).putLong(stream).putInt(publishId).putInt(1).put((byte) 3).putInt(720);
        return buf.array();
    }

    @Test
    public void engineEventReachesEachRegisteredListenerDecoded() {
        engine.setEventHandler(listener);
        session.handleMediaEvent(109, streamArrived(7L, 9L, 4));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one message must arrive, carrying the decoded PublishState whose ids match the
        // arguments 7, 9 and 4.
        assertEquals(1, received.size());
        assertEquals(102, received.get(0).what);
        StreamConstants.PublishState state = (StreamConstants.PublishState) received.get(0).obj;
        assertEquals(1, state.state);
        assertEquals(7L, state.userGroupId);
        assertEquals(9L, state.streamId);
        assertEquals(4, state.publishId);
        assertEquals(Integer.valueOf(720), state.metaDatas.get((byte) 3));
    }

    @Test
    public void removedListenerAndUnknownEventsGetNothing() {
        engine.setEventHandler(listener);
        // Event 120 with an empty body must produce no message, even with the listener registered.
        session.handleMediaEvent(120, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        engine.removeEventHandler(listener);
        // After removeEventHandler, a well-formed stream-arrived event also reaches nothing.
        session.handleMediaEvent(109, streamArrived(1L, 2L, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }
}
