/*
 * Holds the value as an int in 0..65535, so every Number conversion, comparison and hash is plain
 * int arithmetic.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 16-bit wire value; only the low 16 bits of what it is given are kept.
 */
public class Uint16 extends Number implements Comparable<Uint16> {
    private final int value;

    public Uint16(int value) {
        // The mask keeps only the low 16 bits: -1 becomes 65535 and 70000 becomes 4464.
        this.value = value & 0xFFFF;
    }

    public Uint16(String value) {
        // The text is parsed as an int and then masked, so "65536" yields 0; text that is not a
        // number throws NumberFormatException.
        this(Integer.parseInt(value.trim()));
    }

    public static Uint16 toUInt(int value) {
        return new Uint16(value);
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

    @Override
    public int compareTo(Uint16 other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint16 && ((Uint16) o).value == value;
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
