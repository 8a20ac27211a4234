/*
 * Declares fifteen int constants, VALUE_0 through VALUE_14, each holding the number in its own
 * name. The class adds no methods, and everything else it offers comes from extending ShareHelper.
 */
package com.yy.mobile.ui.mobilelive;

public class LiveStateConstants extends ShareHelper {
    public final static int VALUE_0 = 0;
    public final static int VALUE_1 = 1;
    public final static int VALUE_2 = 2;
    public final static int VALUE_3 = 3;
    public final static int VALUE_4 = 4;
    public final static int VALUE_5 = 5;
    public final static int VALUE_6 = 6;
    public final static int VALUE_7 = 7;
    public final static int VALUE_8 = 8;
    public final static int VALUE_9 = 9;
    public final static int VALUE_10 = 10;
    public final static int VALUE_11 = 11;
    public final static int VALUE_12 = 12;
    public final static int VALUE_13 = 13;
    public final static int VALUE_14 = 14;
}
