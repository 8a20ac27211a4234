/*
 * Holds the raw 64 bits in a long. intValue and longValue return those bits signed, while
 * floatValue, doubleValue and toString read them as unsigned.
 */
package com.yy.mobile.yyprotocol.core;

import java.math.BigInteger;

/**
 * Unsigned 64-bit wire value. The bits are kept in a long; toString() and bigIntegerValue() read
 * them unsigned, so new Uint64(-1) prints 18446744073709551615.
 */
public class Uint64 extends Number implements Comparable<Uint64> {
    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    public Uint64(String value) {
        // BigInteger.longValue keeps the low 64 bits, so "18446744073709551615" stores -1 and
        // negative text is accepted.
        this.value = new BigInteger(value.trim()).longValue();
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return bigIntegerValue().floatValue();
    }

    @Override
    public double doubleValue() {
        return bigIntegerValue().doubleValue();
    }

    public BigInteger bigIntegerValue() {
        // Built from the unsigned decimal string, so the result is never negative.
        return new BigInteger(toString());
    }

    @Override
    public int compareTo(Uint64 other) {
        // Flipping the sign bit maps unsigned order onto signed order. For example, -1 (the
        // unsigned maximum) becomes Long.MAX_VALUE and sorts above 0, which becomes
        // Long.MIN_VALUE.
        return Long.compare(value ^ Long.MIN_VALUE, other.value ^ Long.MIN_VALUE);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        // The same folding of the high and low halves as Long.hashCode.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
