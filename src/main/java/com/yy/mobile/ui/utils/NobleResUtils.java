/*
 * Maps noble rank positions and level numbers to drawable resource ids. Icons come in three sizes
 * chosen by exact match on the size constants; ranks run from 1 to 7 and level-up images from 0 to
 * 9.
 */
package com.yy.mobile.ui.utils;

import com.ixnofen.R;

public class NobleResUtils {

    /**
     * Size selectors compared with ==; any other size value makes getNobleIconBySize return 0.
     */
    public static final int SIZE_MEDIUM = 120;
    public static final int SIZE_LARGE = 134;
    public static final int SIZE_SMALL = 46;

    /**
     * Shortcut for the SIZE_SMALL set of rank icons.
     */
    public static int getNobleIconSmall(int pos) {
        return getNobleIconBySize(pos, SIZE_SMALL);
    }

    /**
     * Picks the size set first, then the rank within it: pos 3 with SIZE_MEDIUM yields
     * icon_noble_marquis_57. A pos outside 1..7 falls out of the inner chain and reaches the final
     * return of 0, which callers can test for "no icon".
     */
    public static int getNobleIconBySize(int pos, int size) {
        if (size == SIZE_SMALL) {
            if (pos == 1) {
                return R.drawable.icon_noble_king_25;
            } else if (pos == 2) {
                return R.drawable.icon_noble_duke_25;
            } else if (pos == 3) {
                return R.drawable.icon_noble_marquis_25;
            } else if (pos == 4) {
                return R.drawable.icon_noble_bocount_25;
            } else if (pos == 5) {
                return R.drawable.icon_noble_viscount_25;
            } else if (pos == 6) {
                return R.drawable.icon_noble_baron_25;
            } else if (pos == 7) {
                return R.drawable.icon_noble_lord_25;
            }
        } else if (size == SIZE_MEDIUM) {
            if (pos == 1) {
                return R.drawable.icon_noble_king_57;
            } else if (pos == 2) {
                return R.drawable.icon_noble_duke_57;
            } else if (pos == 3) {
                return R.drawable.icon_noble_marquis_57;
            } else if (pos == 4) {
                return R.drawable.icon_noble_count_57;
            } else if (pos == 5) {
                return R.drawable.icon_noble_viscount_57;
            } else if (pos == 6) {
                return R.drawable.icon_noble_baron_57;
            } else if (pos == 7) {
                return R.drawable.icon_noble_lord_57;
            }
        } else if (size == SIZE_LARGE) {
            if (pos == 1) {
                return R.drawable.icon_noble_king_67;
            } else if (pos == 2) {
                return R.drawable.icon_noble_duke_67;
            } else if (pos == 3) {
                return R.drawable.icon_noble_marquis_67;
            } else if (pos == 4) {
                return R.drawable.icon_noble_count_67;
            } else if (pos == 5) {
                return R.drawable.icon_noble_viscount_67;
            } else if (pos == 6) {
                return R.drawable.icon_noble_baron_67;
            } else if (pos == 7) {
                return R.drawable.icon_noble_lord_67;
            }
        }
        return 0;
    }

    public static int getNobleClassIcon(int pos) {
        // Stays 0 for any pos outside 1..7, since the switch has no default.
        int result = 0;
        switch (pos) {
            case 1:
                result = R.drawable.noble_class_wang;
                break;
            case 2:
                result = R.drawable.noble_class_gong;
                break;
            case 3:
                result = R.drawable.noble_class_hou;
                break;
            case 4:
                result = R.drawable.noble_class_bo;
                break;
            case 5:
                result = R.drawable.noble_class_zi;
                break;
            case 6:
                result = R.drawable.noble_class_nan;
                break;
            case 7:
                result = R.drawable.noble_class_xun;
                break;
        }
        return result;
    }

    /**
     * Unlike the other lookups, out-of-range values fall back to the level 0 drawable rather than
     * 0, so a caller cannot tell an unknown level from level 0.
     */
    public static int getNobleLevelUpIcon(int pos) {
        switch (pos) {
            case 0:
                return R.drawable.noble_level_up_0;
            case 1:
                return R.drawable.noble_level_up_1;
            case 2:
                return R.drawable.noble_level_up_2;
            case 3:
                return R.drawable.noble_level_up_3;
            case 4:
                return R.drawable.noble_level_up_4;
            case 5:
                return R.drawable.noble_level_up_5;
            case 6:
                return R.drawable.noble_level_up_6;
            case 7:
                return R.drawable.noble_level_up_7;
            case 8:
                return R.drawable.noble_level_up_8;
            case 9:
                return R.drawable.noble_level_up_9;
        }
        return R.drawable.noble_level_up_0;
    }
}
