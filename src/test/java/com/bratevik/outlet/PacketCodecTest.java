/*
 * Checks the byte layout of outlet packets by marshalling each packet and reading the bytes back
 * through a ProtoEvent, field by field, in the order they were pushed. Each test also checks the
 * kind and type the packet reports, and these choose the module and message it goes out as.
 */
package com.bratevik.outlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.ProtoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    /**
     * Decodes the bytes into a fresh ProtoEvent so a test can pop fields in order. The pops must
     * follow the push order exactly, or later fields are read from the wrong offsets.
     */
    private static ProtoEvent read(byte[] bytes) {
        ProtoEvent in = new ProtoEvent();
        in.unmarshall(bytes);
        return in;
    }

    @Test
    public void configPacketGoesOutAsModuleZeroRequestWithMessageLast() {
        // The packet is built with the name "stats", a flag, 7 and two payload bytes, and these
        // come back in that same order.
        PacketCodec.ConfigPacket packet = new PacketCodec.ConfigPacket("stats", true, 7, new byte[]{1, 2});
        assertEquals(0, packet.getKind());
        assertEquals(PacketCodec.ConfigPacket.TYPE, packet.getType());
        ProtoEvent in = read(packet.marshall());
        assertEquals("stats", in.popString16());
        assertTrue(in.popBool());
        assertEquals(7, in.popInt());
        assertArrayEquals(new byte[]{1, 2}, in.popBytes());
        // The trailing empty string shows that a message field is still written after the payload
        // when none was given.
        assertEquals("", in.popString16());
        // marshalling again sends the same bytes, not the fields twice
        assertEquals(packet.marshall().length, packet.marshall().length);
    }

    @Test
    public void extraMapEntriesGoOutInKeyOrderWithoutNulls() {
        PacketCodec.ExtraMapPacket packet = new PacketCodec.ExtraMapPacket();
        packet.headerBytes = new byte[]{9};
        packet.putEntry(3, new byte[]{3});
        packet.putEntry(1, new byte[]{1});
        packet.putEntry(2, null);
        ProtoEvent in = read(packet.marshall());
        assertArrayEquals(new byte[]{9}, in.popBytes32());
        // Three entries were put but one has a null value, so the count reads 2. The remaining
        // entries come out sorted by key, 1 then 3, although they were put as 3 then 1.
        assertEquals(2, in.popInt());
        assertEquals(1, in.popInt());
        assertArrayEquals(new byte[]{1}, in.popBytes());
        assertEquals(3, in.popInt());
        assertArrayEquals(new byte[]{3}, in.popBytes());
    }

    @Test
    public void unsignedIdsComeBackAboveIntRange() {
        // 0xFFFFFFFE does not fit a signed int. popInt2Long reads the 32-bit field as unsigned, so
        // it comes back as 4294967294 rather than -2.
        OutletPackets.SingleLongPacket packet = new OutletPackets.SingleLongPacket(0xFFFFFFFEL, 5);
        assertEquals(1, packet.getKind());
        assertEquals(14, packet.getType());
        ProtoEvent in = read(packet.marshall());
        // The second constructor argument is written first: 5 is popped before the id.
        assertEquals(5, in.popInt2Long());
        assertEquals(0xFFFFFFFEL, in.popInt2Long());
    }
}
