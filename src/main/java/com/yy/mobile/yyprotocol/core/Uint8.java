/*
 * Holds the value as an int in 0..255, so every conversion and comparison is plain int arithmetic.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 8-bit wire value; only the low 8 bits of what it is given are kept.
 */
public class Uint8 extends Number implements Comparable<Uint8> {
    private final int value;

    public Uint8(int value) {
        // The mask keeps only the low 8 bits: -1 becomes 255 and 256 becomes 0.
        this.value = value & 0xFF;
    }

    public static Uint8 toUInt(int value) {
        return new Uint8(value);
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    public byte byteValue() {
        // The cast gives back the signed Java byte with the same bits, so 255 returns -1.
        return (byte) value;
    }

    @Override
    public int compareTo(Uint8 other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint8 && ((Uint8) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
