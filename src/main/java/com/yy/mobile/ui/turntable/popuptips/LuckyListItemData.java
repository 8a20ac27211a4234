/*
 * Values for one lucky-list row; rank 0 displays "4+", while ranks 1 to 3 get their own
 * background.
 */
package com.yy.mobile.ui.turntable.popuptips;

public class LuckyListItemData {
    public int rank;
    public String name = "";
    public String grabValue = "";
    public String id = "";
    public String gift_type = "";
}
