/*
 * Integer codes that the live models pass when ending a session, for example CODE_32 and CODE_1 in
 * stopImmediately. Each constant's value equals the number in its name. The values run from -1 to
 * 32 and skip 0 and 30.
 */
package com.garvato.core.mobilelive.model;

/**
 * 通知错误码
 *
 */
public class MobileLiveCodes {
	
    /**
     * CODE_MINUS_1 is the only negative code.
     */
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    /**
     * Values go from 29 straight to 31; no constant has the value 30.
     */
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
}
