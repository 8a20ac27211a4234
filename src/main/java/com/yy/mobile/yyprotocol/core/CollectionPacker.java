/*
 * Encodes maps and collections onto a Packer by walking them recursively: writeValue dispatches on
 * each element's runtime type, and writeMap and writeCollection call back into it, so any depth of
 * nesting is written the same way. The many typed methods below are aliases that all funnel into
 * those two writers, so they give identical bytes for the same data.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Writes collections: a Uint32 count, then each element; a map entry is its key, then its value.
 * A null collection is written as empty. Elements are written by their type (string, Uint8/16/32/64,
 * Int64, byte[], Marshallable, or a nested map or collection), so the names the protocol classes
 * call all share one writer; ProtocolCodec reads the same layout.
 */
public class CollectionPacker {

    /**
     * A null element, key or value matches no instanceof test and so reaches the exception, unlike
     * a null top-level map or collection, which the writers below accept as empty.
     */
    public static void writeValue(Packer packer, Object value) {
        if (value instanceof String) {
            packer.push((String) value);
        } else if (value instanceof Uint32) {
            packer.push((Uint32) value);
        } else if (value instanceof Uint16) {
            packer.push((Uint16) value);
        } else if (value instanceof Uint8) {
            packer.push((Uint8) value);
        } else if (value instanceof Uint64) {
            packer.push((Uint64) value);
        } else if (value instanceof Int64) {
            packer.push((Int64) value);
        } else if (value instanceof byte[]) {
            // Goes through Packer.push(byte[]): a Uint16 length, then the bytes.
            packer.push((byte[]) value);
        } else if (value instanceof Marshallable) {
            // A Marshallable writes its own fields with no length or count in front, so a reader
            // must know its type to read it back.
            packer.push((Marshallable) value);
        } else if (value instanceof Map) {
            writeMap(packer, (Map<?, ?>) value);
        } else if (value instanceof Collection) {
            writeCollection(packer, (Collection<?>) value);
        } else {
            throw new IllegalArgumentException("no wire form for " + value);
        }
    }

    public static void writeMap(Packer packer, Map<?, ?> map) {
        if (map == null) {
            map = Collections.emptyMap();
        }
        // Example: {"a"->"b"} writes a Uint32 1, then "a" as a Uint16 length 1 and one byte, then
        // "b" the same way, 4 + 3 + 3 = 10 bytes.
        packer.push(new Uint32(map.size()));
        // Entries are written in the map's own iteration order.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            writeValue(packer, entry.getKey());
            writeValue(packer, entry.getValue());
        }
    }

    public static void writeCollection(Packer packer, Collection<?> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        // Example: a list of two Uint32 values writes 4 + 4 + 4 = 12 bytes.
        packer.push(new Uint32(items.size()));
        for (Object item : items) {
            writeValue(packer, item);
        }
    }

    /**
     * This method and the other String-to-String map methods down to marshallStringMap are aliases
     * of writeMap that differ only in name.
     */
    public static void writeStringStringMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void packStringMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void packMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void pushStringMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void marshalMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void marshalStringMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    public static void marshallStringMap(Packer packer, Map<String, String> map) {
        writeMap(packer, map);
    }

    /**
     * The generic parameters only restrict callers at compile time; writeValue picks each wire
     * form at run time.
     */
    public static void writeUint16StringMap(Packer packer, Map<Uint16, String> map) {
        writeMap(packer, map);
    }

    public static void writeUint32StringMap(Packer packer, Map<Uint32, String> map) {
        writeMap(packer, map);
    }

    /**
     * Inner maps are written recursively, each with its own Uint32 count.
     */
    public static void writeUint32Uint32MapMap(Packer packer, Map<Uint32, Map<Uint32, Uint32>> map) {
        writeMap(packer, map);
    }

    /**
     * The list methods from here on all delegate to writeCollection.
     */
    public static void writeStringMapList(Packer packer, Collection<Map<String, String>> items) {
        writeCollection(packer, items);
    }

    public static void writeStringList(Packer packer, Collection<String> items) {
        writeCollection(packer, items);
    }

    public static void writeUint32List(Packer packer, Collection<Uint32> items) {
        writeCollection(packer, items);
    }

    public static void marshalUint32List(Packer packer, Collection<Uint32> items) {
        writeCollection(packer, items);
    }

    public static void marshallUint32List(Packer packer, Collection<Uint32> items) {
        writeCollection(packer, items);
    }

    public static void packUint32List(Packer packer, Collection<Uint32> items) {
        writeCollection(packer, items);
    }

    public static void writeUint64List(Packer packer, Collection<Uint64> items) {
        writeCollection(packer, items);
    }

    /**
     * Accepts any Marshallable subtype; the elements carry no count of their own, only the outer
     * one.
     */
    public static void writeMarshallableList(Packer packer, Collection<? extends Marshallable> items) {
        writeCollection(packer, items);
    }

    public static void marshalList(Packer packer, List<? extends Marshallable> items) {
        writeCollection(packer, items);
    }
}
