/*
 * Checks the chat packets byte by byte. The private message packet must report module 100 and
 * command 2, and marshal its fields in the constructor's order. The group message packet must use
 * command 80, and write a null map as an empty one. An incoming chat message must decode its
 * 32-bit ids as unsigned and report event type 264 with module 100. A shared helper wraps
 * marshalled bytes in a Marshallable, so that each field is popped in wire order.
 */
package com.im.protocol.channel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.im.protobase.Marshallable;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chat message packets the outlet builds (ImChatSyncSender.sendChatMsgWithExtras,
 * ImChatSender.sendGrpChatMsg) and the incoming one ChannelModule decodes for type 264.
 */
public class ChatMessagePacketsTest {

    /**
     * Wraps the bytes for reading; every pop after this advances through them in order.
     */
    private static Marshallable reader(byte[] bytes) {
        Marshallable in = new Marshallable();
        in.unmarshall(bytes);
        return in;
    }

    @Test
    public void aPrivateMessageGoesOutAsCommand2WithTextAndExtras() {
        Map<Integer, String> extras = new TreeMap<>();
        extras.put(1, "x");
        OutgoingChatPackets.FolderFlagsMapPacket req = new OutgoingChatPackets.FolderFlagsMapPacket(
                77, 5, 9, 1, "你好", true, (byte) 2, (byte) 3, (byte) 4, extras);
        assertEquals(100, req.getModuleId());
        assertEquals(2, req.getCommandId());

        // Constructor order is also wire order: four ints, the text as UTF-16LE with a 32-bit
        // length, a bool, three bytes, then the map.
        Marshallable in = reader(req.marshall());
        assertEquals(77, in.popInt());
        assertEquals(5, in.popInt());
        assertEquals(9, in.popInt());
        assertEquals(1, in.popInt());
        assertEquals("你好", in.popString32("UTF-16LE"));
        assertTrue(in.popBool());
        assertEquals(2, in.popByte());
        assertEquals(3, in.popByte());
        assertEquals(4, in.popByte());
        assertEquals(extras, in.popMap(Integer.class, String.class));
    }

    @Test
    public void aGroupMessageGoesOutAsCommand80AndAMissingMapIsEmpty() {
        // The last argument is a null map; it is marshalled as an empty map rather than failing.
        OutgoingChatPackets.FolderMapPacket req = new OutgoingChatPackets.FolderMapPacket(11, 22, 33, "hi all", "ext", 0, null);
        assertEquals(80, req.getCommandId());

        Marshallable in = reader(req.marshall());
        assertEquals(11, in.popInt());
        assertEquals(22, in.popInt());
        assertEquals(33, in.popInt());
        // The group packet's two strings use 16-bit lengths and UTF-8, unlike the private packet's
        // 32-bit UTF-16LE text.
        assertEquals("hi all", in.popString16("utf-8"));
        assertEquals("ext", in.popString16("utf-8"));
        assertEquals(0, in.popInt());
        assertEquals(Collections.emptyMap(), in.popMap(Integer.class, String.class));
    }

    @Test
    public void anIncomingMessageIsDecodedWithUnsignedIds() {
        Marshallable wire = new Marshallable();
        wire.pushByte((byte) 1);
        wire.pushInt(-1);          // sender 4294967295
        wire.pushInt(42);
        wire.pushInt(1700000000);
        wire.pushInt(3);
        wire.pushString32("hello", "utf-8");
        wire.pushInt(7);
        wire.pushInt(8);

        ChatPackets.ChatMessageInfo msg = new ChatPackets.ChatMessageInfo();
        msg.unmarshall(wire.marshall());
        assertEquals(264, msg.eventType());
        assertEquals(100, msg.getFlags());
        // The int -1 is all 32 bits set, so read as unsigned it becomes 2^32 − 1.
        assertEquals(4294967295L, msg.senderUid);
        assertEquals(42L, msg.receiverUid);
        assertEquals("hello", msg.content);
        assertEquals(7L, msg.originAckId);
        assertEquals(8L, msg.ackId);
    }
}
