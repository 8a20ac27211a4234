package com.norletix.video;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoEvent;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class EventMessage extends ProtoEvent {
    public int eventCode;

    public EventMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int eventType() {
        return eventCode;
    }

    @Override
    public void unmarshall(byte[] buf) {
        // Base fields are read first, then eventCode. The sender must write them in this order.
        super.unmarshall(buf);
        eventCode = popInt();
    }

    /**
     * A map as the media engine writes it: a 32-bit count, then each key and value. Keys and values
     * are Integer (32 bits), Byte, Short, Long (64 bits) or String (16-bit length, UTF-8).
     */
    public <K, V> Map<K, V> popMap(Class<K> keyType, Class<V> valueType) {
        int count = popInt();
        Map<K, V> map = new HashMap<K, V>();
        for (int i = 0; i < count; i++) {
            K key = keyType.cast(popElement(keyType));
            map.put(key, valueType.cast(popElement(valueType)));
        }
        return map;
    }

    /** A string with a 32-bit length, UTF-8. */
    public String popString32() {
        return new String(popBytes32(), Charset.forName("UTF-8"));
    }

    private Object popElement(Class<?> type) {
        if (type == Integer.class) {
            return popInt();
        }
        if (type == Byte.class) {
            return popByte();
        }
        if (type == Short.class) {
            return popShort();
        }
        if (type == Long.class) {
            return popInt64();
        }
        if (type == String.class) {
            return popString16UTF8();
        }
        throw new IllegalArgumentException("cannot read " + type);
    }
}
