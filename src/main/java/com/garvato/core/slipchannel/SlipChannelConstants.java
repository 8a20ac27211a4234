/*
 * Defines the integer codes for slip-channel group types. Each TYPE_n constant has the value n,
 * and DEFAULT is -1. The constants are plain static ints with no grouping or lookup logic.
 */
package com.garvato.core.slipchannel;

import com.dodola.rocoo.Hack;

/**
 * 点滑分组类型
 */
public class SlipChannelConstants {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    /**
     * No constants exist for 17 to 19; the numbering jumps from 16 to 20.
     */
    public static final int TYPE_20 = 20;
    /**
     * At -1, DEFAULT lies outside the positive range used by every TYPE constant, so it cannot
     * equal any of them.
     */
    public static final int DEFAULT = -1;
    public static final int TYPE_21 = 21;

    public SlipChannelConstants() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
