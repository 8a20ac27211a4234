/*
 * Static lookup from a treasure-group level to its coloured badge drawable resource.
 */
package com.yy.mobile.ui.richtop.ui;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;

public class TreasureGroupIconHelper {

    public TreasureGroupIconHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Levels 1-5 map to green, light green, blue, red and purple badges; any other level returns
     * 0.
     */
    public static int getTreasureGroupIcon(int levelValue) {
        int levelIcon = 0;
        switch (levelValue) {
            case 1:
                levelIcon = R.drawable.icon_treasure_group_green;
                break;
            case 2:
                levelIcon = R.drawable.icon_treasure_group_lightgreen;
                break;
            case 3:
                levelIcon = R.drawable.icon_treasure_group_blue;
                break;
            case 4:
                levelIcon = R.drawable.icon_treasure_group_red;
                break;
            case 5:
                levelIcon = R.drawable.icon_treasure_group_purple;
                break;
        }
        return levelIcon;
    }
}
