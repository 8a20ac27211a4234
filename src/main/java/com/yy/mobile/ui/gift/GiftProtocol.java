/*
 * Holds shared, preallocated Uint32 and Uint16 instances that protocol code can reuse instead of
 * building a new wrapper object each time it needs one of these fixed values. The fields are
 * static final, so every caller reads the same instance.
 */
package com.yy.mobile.ui.gift;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

public class GiftProtocol {
    /**
     * The Uint32 set covers 0 through 12 in order, plus 100.
     */
    public static final Uint32 uint32Id0 = new Uint32(0);
    public static final Uint32 uint32Id1 = new Uint32(1);
    public static final Uint32 uint32Id2 = new Uint32(2);
    public static final Uint32 uint32Id3 = new Uint32(3);
    public static final Uint32 uint32Id4 = new Uint32(4);
    public static final Uint32 uint32Id5 = new Uint32(5);
    public static final Uint32 uint32Id6 = new Uint32(6);
    public static final Uint32 uint32Id7 = new Uint32(7);
    public static final Uint32 uint32Id8 = new Uint32(8);
    public static final Uint32 uint32Id9 = new Uint32(9);
    public static final Uint32 uint32Id10 = new Uint32(10);
    public static final Uint32 uint32Id11 = new Uint32(11);
    public static final Uint32 uint32Id12 = new Uint32(12);
    public static final Uint32 uint32Id100 = new Uint32(100);
    /**
     * The Uint16 set covers 0 through 14 in order before the larger values that follow.
     */
    public static final Uint16 uint16Id0 = new Uint16(0);
    public static final Uint16 uint16Id1 = new Uint16(1);
    public static final Uint16 uint16Id2 = new Uint16(2);
    public static final Uint16 uint16Id3 = new Uint16(3);
    public static final Uint16 uint16Id4 = new Uint16(4);
    public static final Uint16 uint16Id5 = new Uint16(5);
    public static final Uint16 uint16Id6 = new Uint16(6);
    public static final Uint16 uint16Id7 = new Uint16(7);
    public static final Uint16 uint16Id8 = new Uint16(8);
    public static final Uint16 uint16Id9 = new Uint16(9);
    public static final Uint16 uint16Id10 = new Uint16(10);
    public static final Uint16 uint16Id11 = new Uint16(11);
    public static final Uint16 uint16Id12 = new Uint16(12);
    public static final Uint16 uint16Id13 = new Uint16(13);
    public static final Uint16 uint16Id14 = new Uint16(14);
    public static final Uint16 uint16Id103118 = new Uint16(103118);
    public static final Uint16 uint16Id103173 = new Uint16(103173);
    public static final Uint16 uint16Id103023 = new Uint16(103023);
}
