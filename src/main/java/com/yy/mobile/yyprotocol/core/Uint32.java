package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 32-bit wire value. The bits are kept in an int; longValue() and toString() read them
 * unsigned, so new Uint32(-1) prints 4294967295.
 */
public class Uint32 extends Number implements Comparable<Uint32> {
    private final int value;

    public Uint32(int value) {
        this.value = value;
    }

    public Uint32(long value) {
        this.value = (int) value;
    }

    public Uint32(String value) {
        this.value = (int) Long.parseLong(value.trim());
    }

    /** The first four bytes, little-endian as on the wire. */
    public Uint32(byte[] bytes) {
        this.value = new ProtocolInputStream(bytes).popInt();
    }

    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    public static Uint32 toUInt(long value) {
        return new Uint32(value);
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    public float floatValue() {
        return longValue();
    }

    @Override
    public double doubleValue() {
        return longValue();
    }

    @Override
    public int compareTo(Uint32 other) {
        return Long.compare(longValue(), other.longValue());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(longValue());
    }
}
