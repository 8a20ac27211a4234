/*
 * Builds little-endian messages by hand and checks that ProtocolMessages types unmarshall them
 * field by field, including an unsigned id, int and string maps, and UTF-8 strings.
 */
package com.norletix.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ProtocolMessagesTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static ByteBuffer message(int eventCode) {
        return ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).putInt(eventCode);
    }

    /**
     * Copies only the bytes written so far, so the unused tail of the 256-byte buffer never
     * reaches unmarshall.
     */
    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.position()];
        System.arraycopy(b.array(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void anchorDataReadsItsIdsAndBothMaps() {
        // After the event code come the uid, the group id and the stream id.
        ByteBuffer b = message(143).putInt(0xFFFFFFF0).putLong(7L).putLong(99L);
        // An int map with 2 entries: 1 maps to 10, 2 maps to 20.
        b.putInt(2).putInt(1).putInt(10).putInt(2).putInt(20);
        byte[] text = "主播".getBytes(UTF8);
        // A string map with 1 entry: key 5, then a 16-bit length counting the UTF-8 bytes rather
        // than characters, then those bytes.
        b.putInt(1).putInt(5).putShort((short) text.length).put(text);

        ProtocolMessages.StreamDetail detail = new ProtocolMessages.StreamDetail();
        detail.unmarshall(bytes(b));

        assertEquals(143, detail.eventType());
        // The uid is read as an unsigned 32-bit value.
        assertEquals(0xFFFFFFF0L, detail.uid);
        assertEquals(7L, detail.userGroupId);
        assertEquals(99L, detail.streamId);
        assertEquals(Integer.valueOf(20), detail.intDatas.get(2));
        assertEquals("主播", detail.stringDatas.get(5));
    }

    @Test
    public void programInfoReadsItsLongStrings() {
        byte[] business = "ent".getBytes(UTF8);
        byte[] program = "节目-1".getBytes(UTF8);
        // appId 3, then two strings each preceded by a 32-bit length, unlike the 16-bit length in
        // the string map above.
        ByteBuffer b = message(149).putInt(3).putInt(business.length).put(business).putInt(program.length).put(program);

        ProtocolMessages.ProgramInfo info = new ProtocolMessages.ProgramInfo();
        info.unmarshall(bytes(b));

        assertEquals(3, info.appId);
        assertEquals("ent", info.businessId);
        assertEquals("节目-1", info.programId);
    }
}
