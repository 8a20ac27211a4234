/*
 * Resolves a noble level to an Android drawable resource id in one of three sizes. Callers pass a
 * level and, optionally, one of the size constants. Levels 1 to 7 each have one icon per size, and
 * anything else yields 0.
 */
package com.yy.mobile.ui.streamlight;

import com.garvato.baseapi.R;

public class NobleIconResolver {

	/**
	 * These constants are the switch cases, so getNobleIconForSize matches only these exact
	 * values; a size of 50 falls through the switch and returns 0.
	 */
	public static final int SMALL_SIZE = 46;
	public static final int MEDIUM_SIZE = 120;
	public static final int LARGE_SIZE = 134;

	/**
	 * Always uses SMALL_SIZE; for example level 3 returns icon_noble_marquis_25.
	 */
	public static int getNobleIcon(int level) {
		return getNobleIconForSize(level, SMALL_SIZE);
	}

	public static int getNobleIconForSize(int level, int size) {
		switch (size) {
		case SMALL_SIZE:
			if (level == 1) {
				return R.drawable.icon_noble_king_25;
			} else if (level == 2) {
				return R.drawable.icon_noble_duke_25;
			} else if (level == 3) {
				return R.drawable.icon_noble_marquis_25;
			} else if (level == 4) {
				return R.drawable.icon_noble_bocount_25;
			} else if (level == 5) {
				return R.drawable.icon_noble_viscount_25;
			} else if (level == 6) {
				return R.drawable.icon_noble_baron_25;
			} else if (level == 7) {
				return R.drawable.icon_noble_lord_25;
			}
			break;
		case MEDIUM_SIZE:
			if (level == 1) {
				return R.drawable.icon_noble_king_57;
			} else if (level == 2) {
				return R.drawable.icon_noble_duke_57;
			} else if (level == 3) {
				return R.drawable.icon_noble_marquis_57;
			} else if (level == 4) {
				return R.drawable.icon_noble_count_57;
			} else if (level == 5) {
				return R.drawable.icon_noble_viscount_57;
			} else if (level == 6) {
				return R.drawable.icon_noble_baron_57;
			} else if (level == 7) {
				return R.drawable.icon_noble_lord_57;
			}
			break;
		case LARGE_SIZE:
			if (level == 1) {
				return R.drawable.icon_noble_king_67;
			} else if (level == 2) {
				return R.drawable.icon_noble_duke_67;
			} else if (level == 3) {
				return R.drawable.icon_noble_marquis_67;
			} else if (level == 4) {
				return R.drawable.icon_noble_count_67;
			} else if (level == 5) {
				return R.drawable.icon_noble_viscount_67;
			} else if (level == 6) {
				return R.drawable.icon_noble_baron_67;
			} else if (level == 7) {
				return R.drawable.icon_noble_lord_67;
			}
			break;
		}

        // Reached for a level outside 1 to 7 or a size that is not one of the three constants; 0
        // is never a valid resource id, so callers must check for it before using the result.
        return 0;
	}

}
