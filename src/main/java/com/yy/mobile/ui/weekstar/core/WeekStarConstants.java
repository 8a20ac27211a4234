/*
 * Holds shared string keys for week-star data, a process-wide rank list, and the mapping from a
 * star level number to its display name.
 */
package com.yy.mobile.ui.weekstar.core;

import java.util.Map;
import java.util.Vector;

public class WeekStarConstants {

    public static final String ANCHOR_ID_TAG = "anchorid_tag";
    public static final String ANCHOR_NICK_TAG = "anchorNick_tag";
    public static final String DAN_GRADE_TAG = "danGrade_tag";
    public static final String CHEST_ID_TAG = "chestId_tag";
    /**
     * Static and public, so every user shares one list; being a Vector, each single call is
     * synchronized, but multi-step sequences are not.
     */
    public static Vector<Map<String, String>> rankList = new Vector<Map<String, String>>();

    public WeekStarConstants() {
    }

    /**
     * 星等名称
     */
    public static String levelName( int level ) {
        // Only levels 2 to 5 get their own names; 1, 0, negatives and anything above 5 all return
        // the level 1 name.
        if (level == 1 ) {
            return "青铜";
        } else if(level ==2 ){
            return "白银";
        } else if (level == 3 ) {
            return "黄金";
        } else if(level ==4 ){
            return "铂金";
        } else  if( level == 5) {
            return "钻石";
        } else {
            return "青铜";
        }
    }
}
