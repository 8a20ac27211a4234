/*
 * Round-trips values through the yyprotocol codec: Packer writes fields little-endian and
 * ProtocolInputStream pops them back in the same order. CollectionPacker writes collections, and
 * ProtocolCodec reads them. As the past-the-end test shows, a map is read after a leading Uint32
 * entry count. Item is a Marshallable whose marshall and unmarshall must touch fields in one
 * order, since nothing in the bytes names a field. Other tests cover unsigned edge values, the
 * header HeaderPacker puts before a body, and ByteMarshallable reaching encode and readFrom.
 */
package com.yy.mobile.yyprotocol.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProtocolCodecTest {

    public static class Item implements Marshallable {
        Uint32 id = new Uint32(0);
        String name = "";
        Map<String, String> extend = new HashMap<String, String>();

        /**
         * Fields go out as id, name, extend, and unmarshall below must read them in that order, or
         * name would be decoded from id's bytes.
         */
        @Override
        public void marshall(Packer packer) {
            packer.pushUint32(id).pushString(name);
            CollectionPacker.writeStringStringMap(packer, extend);
        }

        @Override
        public void unmarshall(ProtocolInputStream input) {
            id = input.popUint32();
            name = input.popString();
            ProtocolCodec.readStringStringMap(input, extend);
        }
    }

    @Test
    public void scalarsRoundTripIncludingUnsignedEdges() {
        Packer p = new Packer();
        p.push(new Uint8(255)).push(new Uint16(0xFFFF)).push(new Uint32(0xFFFFFFFFL))
                .push(new Uint64(-1L)).push(new Int64(Long.MIN_VALUE)).push(true).pushString("频道")
                .pushBytes32(new byte[]{1, 2, 3});
        byte[] bytes = p.toBytes();
        // The scalars take 1+2+4+8+8+1, the two-character string takes a 2-byte length plus 6
        // UTF-8 bytes, and the byte array takes a 4-byte length plus 3, for 39 bytes in all.
        assertEquals(1 + 2 + 4 + 8 + 8 + 1 + (2 + 6) + (4 + 3), bytes.length);
        // little-endian: the Uint16 0xFFFF follows the Uint8, the Uint32 is ff ff ff ff
        assertEquals((byte) 0xFF, bytes[1]);

        ProtocolInputStream in = new ProtocolInputStream(bytes);
        assertEquals(255, in.popUint8().intValue());
        assertEquals(65535, in.popUint16().intValue());
        Uint32 u32 = in.popUint32();
        assertEquals(4294967295L, u32.longValue());
        assertEquals("4294967295", u32.toString());
        // Uint64(-1) has all 64 bits set, which reads as unsigned 2^64-1.
        assertEquals("18446744073709551615", in.popUint64().toString());
        assertEquals(Long.MIN_VALUE, in.popInt64().longValue());
        assertTrue(in.popBool());
        assertEquals("频道", in.popString());
        assertArrayEquals(new byte[]{1, 2, 3}, in.popBytes32());
        // Zero remaining shows that each pop consumed exactly the bytes its push wrote.
        assertEquals(0, in.remaining());
    }

    @Test
    public void byteOrderIsLittleEndian() {
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, new Packer().pushUint32(new Uint32(0x12345678)).toBytes());
        // The byte-array constructor reads the same order, least significant byte first.
        assertEquals(0x12345678, new Uint32(new byte[]{0x78, 0x56, 0x34, 0x12}).intValue());
    }

    @Test
    public void collectionsRoundTrip() {
        Item item = new Item();
        // -2 taken as unsigned 32 bits is 2^32-2 = 4294967294, which is checked below.
        item.id = new Uint32(-2);
        item.name = "a";
        item.extend.put("k", "v");
        Map<Uint32, Map<Uint32, Uint32>> nested = new LinkedHashMap<Uint32, Map<Uint32, Uint32>>();
        nested.put(new Uint32(7), new HashMap<Uint32, Uint32>());
        // get with a fresh Uint32(7) finds the entry, so Uint32 compares by value; the map
        // equality check below relies on the same.
        nested.get(new Uint32(7)).put(new Uint32(1), new Uint32(2));
        Map<String, byte[]> blobs = new HashMap<String, byte[]>();
        blobs.put("b", new byte[]{9});

        Packer p = new Packer();
        CollectionPacker.writeMarshallableList(p, Arrays.asList(item, new Item()));
        CollectionPacker.writeUint32Uint32MapMap(p, nested);
        // A null list is written here and reads back as an empty one.
        CollectionPacker.writeStringList(p, null);
        CollectionPacker.writeMap(p, blobs);

        ProtocolInputStream in = new ProtocolInputStream(p.toBytes());
        List<Item> items = new ArrayList<Item>();
        ProtocolCodec.readMarshallableList(in, items, Item.class);
        assertEquals(2, items.size());
        assertEquals(4294967294L, items.get(0).id.longValue());
        assertEquals("v", items.get(0).extend.get("k"));
        assertEquals("", items.get(1).name);
        Map<Uint32, Map<Uint32, Uint32>> back = new HashMap<Uint32, Map<Uint32, Uint32>>();
        ProtocolCodec.readUint32Uint32MapMap(in, back);
        assertEquals(nested, back);
        List<String> none = new ArrayList<String>();
        ProtocolCodec.readStringList(in, none);
        assertTrue(none.isEmpty());
        Map<String, byte[]> blobsBack = new HashMap<String, byte[]>();
        ProtocolCodec.unpackBytesMap(in, blobsBack);
        assertArrayEquals(new byte[]{9}, blobsBack.get("b"));
    }

    @Test(expected = UnpackException.class)
    public void readingPastTheEndFails() {
        // The expected UnpackException must come from running out of bytes while reading the first
        // entry.
        ProtocolInputStream in = new ProtocolInputStream(new Packer().pushUint32(new Uint32(5)).toBytes());
        // a map that claims 5 entries but holds none
        ProtocolCodec.readStringMap(in, new HashMap<String, String>());
    }

    @Test
    public void headerFramesTheBody() {
        Item item = new Item();
        item.name = "x";
        HeaderPacker packer = new HeaderPacker(22, item);
        packer.writeHeader();
        ProtocolInputStream in = new ProtocolInputStream(packer.getBytes());
        // The header's first Uint32 is the whole packet's length, header included, and the second
        // is the 22 given to HeaderPacker; skipField then passes one more field before the body.
        assertEquals(packer.getBytes().length, in.readUint32().intValue());
        assertEquals(22, in.readUint32().intValue());
        in.skipField();
        Item back = new Item();
        back.unmarshall(in);
        assertEquals("x", back.name);
    }

    @Test
    public void byteMarshallableNamesReachTheOneWritten() {
        class Encoded implements ByteMarshallable {
            String text;

            @Override
            public void encode(Bytes body) {
                // Ignores the object's state and always writes the packed string hi.
                body.setBytes(new Packer().pushString("hi").toBytes());
            }

            @Override
            public void readFrom(Bytes body) {
                text = new ProtocolInputStream(body.getBytes()).popString();
            }
        }
        Bytes body = new Bytes();
        Encoded sent = new Encoded();
        // Encoded defines no marshall or unmarshall, so these calls come from ByteMarshallable and
        // must reach encode and readFrom for got.text to be hi.
        sent.marshall(body);
        Encoded got = new Encoded();
        got.unmarshall(body);
        assertEquals("hi", got.text);
    }
}
