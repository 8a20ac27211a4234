/*
 * Defines integer tab type constants from 1 through 16, with no constant for 13, and three string
 * constants. Each constant is a fixed value only. Nothing in this class maps the integers to the
 * strings or checks that a given value is one of them.
 */
package com.garvato.core.community;

public class CommunityTabs {
    public static final int TAB_TYPE_1 = 1;
    public static final int TAB_TYPE_2 = 2;
    public static final int TAB_TYPE_3 = 3;
    public static final int TAB_TYPE_4 = 4;
    public static final int TAB_TYPE_5 = 5;
    public static final int TAB_TYPE_6 = 6;
    public static final int TAB_TYPE_7 = 7;
    public static final int TAB_TYPE_8 = 8;
    public static final int TAB_TYPE_9 = 9;
    public static final int TAB_TYPE_10 = 10;
    public static final int TAB_TYPE_11 = 11;
    public static final int TAB_TYPE_12 = 12;
    public static final int TAB_TYPE_14 = 14;
    public static final int TAB_TYPE_15 = 15;
    public static final int TAB_TYPE_16 = 16;

    public static final String WATCH_SQUARE = "TAB_BIZ_WATCH";
    public static final String WATCH_SHORTVIDEO = "TAB_BIZ_SHORVIDEO";
    public static final String WATCH_COMMUNITY = "TAB_BIZ_SHENQU";
}
