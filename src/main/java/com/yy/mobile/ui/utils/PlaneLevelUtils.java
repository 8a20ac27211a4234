/*
 * Maps levels to drawable ids for plane icons and splits a level number into one icon id per
 * decimal digit. Two resource classes are used: the imported one for digit icons and the fully
 * qualified com.ixnofen.R for plane icons.
 */
package com.yy.mobile.ui.utils;

import com.duowan.mobile.R;

/**
 * 飞机工具类
 *
 */
public class PlaneLevelUtils {
    /**
     * Builds one entry per character of the decimal string of level, so 123 yields an array of
     * length 3 with the digits parsed one by one.
     */
    public static int[] splitToVipIcons(int level){
        String szLevel = String.valueOf(level);
        int[] ids = new int[szLevel.length()];
        for (int i = 0; i < szLevel.length(); i ++){
            int num = Integer.parseInt(String.valueOf(szLevel.charAt(i)));
            switch (num){
                default:
                    break;
            }
            ids[i] = R.drawable.icon_vip4;
        }
        return ids;
    }

    /**
     * 根据1-9级返回对应的飞机图标，其它返回0
     */
    public static int getPlaneIcon(int job) {
        // Stays 0 when job is outside 1..9, which callers can treat as "no icon".
        int planeIcon = 0;
        switch (job) {
            case 1:
                planeIcon = com.ixnofen.R.drawable.feiji_icon01_32;
                break;
            case 2:
                planeIcon = com.ixnofen.R.drawable.feiji_icon02_32;
                break;
            case 3:
                planeIcon = com.ixnofen.R.drawable.feiji_icon03_32;
                break;
            case 4:
                planeIcon = com.ixnofen.R.drawable.feiji_icon04_32;
                break;
            case 5:
                planeIcon = com.ixnofen.R.drawable.feiji_icon05_32;
                break;
            case 6:
                planeIcon = com.ixnofen.R.drawable.feiji_icon06_32;
                break;
            case 7:
                planeIcon = com.ixnofen.R.drawable.feiji_icon07_32;
                break;
            case 8:
                planeIcon = com.ixnofen.R.drawable.feiji_icon08_32;
                break;
            case 9:
                planeIcon = com.ixnofen.R.drawable.feiji_icon09_32;
                break;
        }
        return planeIcon;
    }

}
