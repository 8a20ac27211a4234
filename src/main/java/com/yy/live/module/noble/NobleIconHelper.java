/*
 * Maps noble type numbers to drawable resource ids. Types 1 to 7 have a badge at each of three
 * sizes and a class icon, and types 1 to 9 have a level-up icon. Lookups that match no case return
 * 0, except in getNobleLevelUpIcon, which falls back to a default drawable.
 */
package com.yy.live.module.noble;

import com.duowan.mobile.entlive.R;

public class NobleIconHelper {

    /**
     * These values act only as switch keys; getNobleIcon matches the size exactly, so callers must
     * pass one of these three constants.
     */
    public static final int ICON_SIZE_25 = 46;
    public static final int ICON_SIZE_57 = 120;
    public static final int ICON_SIZE_67 = 134;

    /**
     * Example: getSmallNobleIcon(3) calls getNobleIcon(3, 46), which returns
     * icon_noble_marquis_25.
     */
    public static int getSmallNobleIcon (int type) {
        return getNobleIcon(type, ICON_SIZE_25);
    }

    /**
     * A type outside 1 to 7 breaks out of its size case, and a size that is not one of the
     * constants goes to default; both reach return 0.
     */
    public static int getNobleIcon (int type, int size) {
        switch (size) {

            case ICON_SIZE_25:
                if (type == 1)
                    return R.drawable.icon_noble_king_25;
                else if (type == 2)
                    return R.drawable.icon_noble_duke_25;
                else if (type == 3)
                    return R.drawable.icon_noble_marquis_25;
                else if (type == 4)
                    return R.drawable.icon_noble_bocount_25;
                else if (type == 5)
                    return R.drawable.icon_noble_viscount_25;
                else if (type == 6)
                    return R.drawable.icon_noble_baron_25;
                else if (type == 7)
                    return R.drawable.icon_noble_lord_25;
                break;

            case ICON_SIZE_57:
                if (type == 1)
                    return R.drawable.icon_noble_king_57;
                else if (type == 2)
                    return R.drawable.icon_noble_duke_57;
                else if (type == 3)
                    return R.drawable.icon_noble_marquis_57;
                else if (type == 4)
                    return R.drawable.icon_noble_count_57;
                else if (type == 5)
                    return R.drawable.icon_noble_viscount_57;
                else if (type == 6)
                    return R.drawable.icon_noble_baron_57;
                else if (type == 7)
                    return R.drawable.icon_noble_lord_57;
                break;

            case ICON_SIZE_67:
                if (type == 1)
                    return R.drawable.icon_noble_king_67;
                else if (type == 2)
                    return R.drawable.icon_noble_duke_67;
                else if (type == 3)
                    return R.drawable.icon_noble_marquis_67;
                else if (type == 4)
                    return R.drawable.icon_noble_count_67;
                else if (type == 5)
                    return R.drawable.icon_noble_viscount_67;
                else if (type == 6)
                    return R.drawable.icon_noble_baron_67;
                else if (type == 7)
                    return R.drawable.icon_noble_lord_67;
                break;

            default:
                break;
        }
        // 0 is never a valid resource id, so callers must treat it as meaning no icon.
        return 0;
    }


    /**
     * Only types 1 to 7 have a class icon; any other value returns 0.
     */
    public static int getNobleClassIcon (int type) {
        switch (type) {
            case 1:
                return R.drawable.noble_class_wang;
            case 2:
                return R.drawable.noble_class_gong;
            case 3:
                return R.drawable.noble_class_hou;
            case 4:
                return R.drawable.noble_class_bo;
            case 5:
                return R.drawable.noble_class_zi;
            case 6:
                return R.drawable.noble_class_nan;
            case 7:
                return R.drawable.noble_class_xun;
            default:
                return 0;
        }
    }
    /**
     * Types 1 to 9 map to their own drawable; any other value, including 0 and negatives, returns
     * noble_level_up_0, so this method never returns 0.
     */
    public static int getNobleLevelUpIcon(int type) {
    	switch (type) {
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
		default:
			return R.drawable.noble_level_up_0;
		}
    }
    
}
