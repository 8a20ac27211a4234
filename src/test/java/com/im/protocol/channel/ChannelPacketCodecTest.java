/*
 * Checks the channel packet codec on plain byte arrays. A join reply must decode its int,
 * 16-bit-length string and int in wire order, and report module 100 with event type 1. A status
 * request must report module 100 and command 0, and marshal to its single byte. Marshallable must
 * write ints little-endian. A collection, a map and a UTF-16LE string written in sequence must pop
 * back in the same order with the same contents.
 */
package com.im.protocol.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.im.protobase.Marshallable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class ChannelPacketCodecTest {

    @Test
    public void aReplyIsDecodedInWireOrderAndCarriesItsModuleAndType() {
        Marshallable wire = new Marshallable();
        wire.pushInt(42);
        // The mixed Chinese and ASCII text checks that the 16-bit-length string keeps non-ASCII
        // characters through the round trip.
        wire.pushString16("大厅 lobby");
        wire.pushInt(7);

        ChannelPackets.ChannelJoinReply reply = new ChannelPackets.ChannelJoinReply();
        reply.unmarshall(wire.marshall());
        assertEquals(42, reply.mId);
        assertEquals("大厅 lobby", reply.channelName);
        assertEquals(7, reply.channelType);
        assertEquals(100, reply.getFlags());
        assertEquals(1, reply.eventType());
    }

    @Test
    public void aRequestNamesItsModuleAndCommandAndIsLittleEndian() {
        OutgoingPackets.StatusRequest req = new OutgoingPackets.StatusRequest((byte) 3);
        assertEquals(100, req.getModuleId());
        assertEquals(0, req.getCommandId());
        // The only payload is the byte passed to the constructor.
        assertArrayEquals(new byte[]{3}, req.marshall());

        Marshallable m = new Marshallable();
        m.pushInt(0x01020304);
        // 0x01020304 is written lowest byte first: 04 03 02 01.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, m.marshall());
    }

    @Test
    public void collectionsAndMapsReadBackWhatWasWritten() {
        Map<Integer, String> names = new TreeMap<>();
        names.put(5, "five");
        names.put(1, "one");
        Marshallable out = new Marshallable();
        out.pushCollection(Arrays.asList(9, 8, 7), Integer.class);
        out.pushMap(names, String.class);
        // Java charset names ignore case, so "utf-16LE" here and "UTF-16LE" on the read side name
        // the same encoding.
        out.pushString32("x", "utf-16LE");

        Marshallable in = new Marshallable();
        in.unmarshall(out.marshall());
        // Pops must follow push order: the collection, then the map, then the string.
        ArrayList<Integer> ids = in.popCollection(ArrayList.class, Integer.class);
        assertEquals(Arrays.asList(9, 8, 7), ids);
        assertEquals(names, in.popMap(Integer.class, String.class));
        assertEquals("x", in.popString32("UTF-16LE"));
    }
}
