/*
 * Immutable signed 64-bit wrapper kept as its own wire type, so Packer and CollectionPacker write
 * it as eight bytes.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Signed 64-bit wire value.
 */
public class Int64 extends Number implements Comparable<Int64> {
    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        // The narrowing cast keeps only the low 32 bits: 4294967297L gives 1.
        return (int) value;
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
    public int compareTo(Int64 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64 && ((Int64) o).value == value;
    }

    @Override
    public int hashCode() {
        // Same fold as Long.hashCode, XOR of the high and low halves, so equal values always hash
        // equally.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
