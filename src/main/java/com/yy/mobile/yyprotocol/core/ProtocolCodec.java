/*
 * Decodes count-prefixed collections and maps from a ProtocolInputStream into containers the
 * caller supplies. Each element type is a Reader: the constants bind the stream's pop methods,
 * mapOf and listOf nest readers inside containers, and of builds Marshallable elements by
 * reflection. All helpers funnel into the two loops readMap and readCollection, which differ only
 * in the readers they choose. The stream is consumed strictly in wire order. A failure part way
 * through leaves the output partly filled and the stream stopped inside the collection.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the collections that CollectionPacker writes: a Uint32 count, then each element (a map
 * entry is its key, then its value). Results are added to the caller's collection, which is not
 * cleared first. The many names are the ones the protocol classes call; each names its element
 * types.
 */
public class ProtocolCodec {

    /** Reads one element of a collection. */
    public interface Reader<T> {
        /**
         * An implementation must consume exactly the bytes of one element, because the next
         * element or map value is read from wherever the stream is left.
         */
        T read(ProtocolInputStream in);
    }

    /**
     * STRING and BYTES both use popBytes, which reads a Uint16 length prefix, so any single string
     * or byte element is at most 65535 bytes.
     */
    public static final Reader<String> STRING = ProtocolInputStream::popString;
    public static final Reader<byte[]> BYTES = ProtocolInputStream::popBytes;
    public static final Reader<Uint16> UINT16 = ProtocolInputStream::popUint16;
    public static final Reader<Uint32> UINT32 = ProtocolInputStream::popUint32;
    /**
     * Composed readers hold no state and build a new HashMap on every call, so one shared instance
     * serves every caller.
     */
    private static final Reader<Map<String, String>> STRING_MAP = mapOf(STRING, STRING);
    private static final Reader<Map<Uint32, String>> UINT32_STRING_MAP = mapOf(UINT32, STRING);

    /**
     * A fresh HashMap is produced for each element read, so nested maps never share storage;
     * duplicate keys on the wire keep the last value.
     */
    public static <K, V> Reader<Map<K, V>> mapOf(final Reader<K> key, final Reader<V> value) {
        return in -> {
            Map<K, V> map = new HashMap<K, V>();
            readMap(in, map, key, value);
            return map;
        };
    }

    /**
     * ArrayList keeps elements in wire order.
     */
    public static <T> Reader<List<T>> listOf(final Reader<T> element) {
        return in -> {
            List<T> list = new ArrayList<T>();
            readCollection(in, list, element);
            return list;
        };
    }

    /** Each element is a new instance of the class (it needs a no-argument constructor). */
    public static <T extends Marshallable> Reader<T> of(final Class<T> type) {
        return in -> {
            T value;
            try {
                // Needs a no-argument constructor that reflection can reach. Any failure,
                // including a missing constructor, an abstract type or an exception thrown by the
                // constructor, is wrapped in UnpackException, so callers handle one exception
                // type.
                value = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new UnpackException(e);
            }
            // The instance is created empty and then fills its own fields from the stream.
            value.unmarshall(in);
            return value;
        };
    }

    public static <K, V> void readMap(ProtocolInputStream in, Map<K, V> out, Reader<K> key, Reader<V> value) {
        // The count is taken unsigned and the loop counter is a long, so a wire count of
        // 0xFFFFFFFF means 4294967295 iterations rather than -1 and none. Zero reads nothing past
        // the count.
        long count = in.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            // The key is read before its value because each entry is laid out key then value. A
            // repeated key replaces the earlier entry, so out can gain fewer entries than count.
            K k = key.read(in);
            out.put(k, value.read(in));
        }
    }

    public static <T> void readCollection(ProtocolInputStream in, Collection<T> out, Reader<T> element) {
        long count = in.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            // With a Set as out, duplicate elements collapse, but their bytes are still consumed.
            out.add(element.read(in));
        }
    }

    // String -> String maps

    public static void readStringStringMap(ProtocolInputStream in, Map<String, String> out) {
        readMap(in, out, STRING, STRING);
    }

    /**
     * This and the aliases below all delegate to readStringStringMap, so the String to String
     * layout is defined in one place.
     */
    public static void readStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unpackStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unpackMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unmarshalStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unmarshalStringStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unmarshallStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unmarshalMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void unmarshallMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void decodeMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    public static void popStringMap(ProtocolInputStream in, Map<String, String> out) {
        readStringStringMap(in, out);
    }

    // lists of String -> String maps

    public static void readStringMapList(ProtocolInputStream in, Collection<Map<String, String>> out) {
        // Each element of the list is decoded into its own new map.
        readCollection(in, out, STRING_MAP);
    }

    public static void unmarshalMapList(ProtocolInputStream in, Collection<Map<String, String>> out) {
        readStringMapList(in, out);
    }

    public static void unmarshalStringMapList(ProtocolInputStream in, Collection<Map<String, String>> out) {
        readStringMapList(in, out);
    }

    public static void unpackStringMapList(ProtocolInputStream in, Collection<Map<String, String>> out) {
        readStringMapList(in, out);
    }

    public static void unmarshalMapOfMaps(ProtocolInputStream in, Map<String, Map<String, String>> out) {
        // Values here are whole String maps, each with its own Uint32 count, nested after its key.
        readMap(in, out, STRING, STRING_MAP);
    }

    // String -> byte[] maps

    public static void unpackBytesMap(ProtocolInputStream in, Map<String, byte[]> out) {
        // Each value is a Uint16-length byte array.
        readMap(in, out, STRING, BYTES);
    }

    public static void unpackBytesMapList(ProtocolInputStream in, Collection<Map<String, byte[]>> out) {
        // The map reader is composed on each call here instead of being kept as a constant; the
        // result is the same.
        readCollection(in, out, mapOf(STRING, BYTES));
    }

    // strings and Uint32 lists

    public static void readStringList(ProtocolInputStream in, Collection<String> out) {
        readCollection(in, out, STRING);
    }

    public static void readStringCollection(ProtocolInputStream in, Collection<String> out) {
        readStringList(in, out);
    }

    public static void unmarshalStringList(ProtocolInputStream in, Collection<String> out) {
        readStringList(in, out);
    }

    public static void readUint32List(ProtocolInputStream in, Collection<Uint32> out) {
        readCollection(in, out, UINT32);
    }

    // Uint32-keyed maps

    public static void readUint32Map(ProtocolInputStream in, Map<Uint32, Uint32> out) {
        // Keys compare through Uint32.equals, which matches on the raw 32 bits.
        readMap(in, out, UINT32, UINT32);
    }

    public static void unmarshalUint32Map(ProtocolInputStream in, Map<Uint32, Uint32> out) {
        readUint32Map(in, out);
    }

    public static void readUint32StringMap(ProtocolInputStream in, Map<Uint32, String> out) {
        readMap(in, out, UINT32, STRING);
    }

    public static void unmarshallUint32StringMap(ProtocolInputStream in, Map<Uint32, String> out) {
        readUint32StringMap(in, out);
    }

    public static void readUint32StringMapList(ProtocolInputStream in, Collection<Map<Uint32, String>> out) {
        readCollection(in, out, UINT32_STRING_MAP);
    }

    public static void unpackMapList(ProtocolInputStream in, Collection<Map<Uint32, String>> out) {
        readUint32StringMapList(in, out);
    }

    public static void decodeList(ProtocolInputStream in, Collection<Map<Uint32, String>> out) {
        readUint32StringMapList(in, out);
    }

    public static void readUint32StringMapMap(ProtocolInputStream in, Map<Uint32, Map<String, String>> out) {
        readMap(in, out, UINT32, STRING_MAP);
    }

    public static void readUint32MapList(ProtocolInputStream in, Collection<Map<Uint32, Map<String, String>>> out) {
        readCollection(in, out, mapOf(UINT32, STRING_MAP));
    }

    public static void readUint32Uint32MapMap(ProtocolInputStream in, Map<Uint32, Map<Uint32, Uint32>> out) {
        // Values are Uint32 to Uint32 maps, each prefixed with its own count.
        readMap(in, out, UINT32, mapOf(UINT32, UINT32));
    }

    public static void unmarshallUint32ListMap(ProtocolInputStream in, Map<Uint32, List<Uint32>> out) {
        // Each value is a count-prefixed list of Uint32 kept in wire order.
        readMap(in, out, UINT32, listOf(UINT32));
    }

    // Marshallable elements

    public static <T extends Marshallable> void readMarshallableList(ProtocolInputStream in, Collection<T> out, Class<T> type) {
        // A new instance of type is created for every element.
        readCollection(in, out, of(type));
    }

    public static <T extends Marshallable> void readList(ProtocolInputStream in, Collection<T> out, Class<T> type) {
        readMarshallableList(in, out, type);
    }

    public static <T extends Marshallable> void readMarshallables(ProtocolInputStream in, Collection<T> out, Class<T> type) {
        readMarshallableList(in, out, type);
    }

    public static <T extends Marshallable> void unmarshalList(ProtocolInputStream in, Collection<T> out, Class<T> type) {
        readMarshallableList(in, out, type);
    }

    public static <T extends Marshallable> void unmarshallList(ProtocolInputStream in, Collection<T> out, Class<T> type) {
        readMarshallableList(in, out, type);
    }

    public static <T extends Marshallable> void readUint32MarshallableMap(ProtocolInputStream in, Map<Uint32, T> out, Class<T> type) {
        // Entries are a Uint32 key followed by a Marshallable body that fills a new instance.
        readMap(in, out, UINT32, of(type));
    }

    public static <T extends Marshallable> void unmarshallMarshallableMap(ProtocolInputStream in, Map<Uint32, T> out, Class<T> type) {
        readUint32MarshallableMap(in, out, type);
    }
}
