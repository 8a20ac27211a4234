/*
 * Maps an integer level to a drawable resource id for four separate icon ladders: two cover levels
 * 1 to 50 from the imported R class, and two cover levels 0 to 18 from com.duowan.mobile.R. Each
 * static method starts from its level-1 drawable and lets a switch overwrite it. Any level with no
 * case, including negatives and values past the top, therefore falls back to the level-1 icon. The
 * methods share no state and need no instance, so they can be called in any order.
 */
package com.yy.mobile.ui.channel.sendheart;

import com.dodola.rocoo.Hack;
import com.ixnofen.R;

public class HeartLevelIcons {

	/**
	 * Holds no state; Boolean.FALSE unboxes to false, so the print in this constructor never runs.
	 */
	public HeartLevelIcons() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Returns the eu icon for levels 2 to 50 by exact case match; for example, level 7 gives
	 * icon_eu_level7, while 0, 51 and -1 all give icon_eu_level1.
	 */
	public static int getEuLevelIcon(int level) {
		// This default doubles as the level-1 mapping, since the switch has no case 1 and no
		// default branch.
		int resid = R.drawable.icon_eu_level1;
		
		switch (level) {
		case 2:
			resid = R.drawable.icon_eu_level2;
			break;

		case 3:
			resid = R.drawable.icon_eu_level3;
			break;

		case 4:
			resid = R.drawable.icon_eu_level4;
			break;

		case 5:
			resid = R.drawable.icon_eu_level5;
			break;

		case 6:
			resid = R.drawable.icon_eu_level6;
			break;

		case 7:
			resid = R.drawable.icon_eu_level7;
			break;

		case 8:
			resid = R.drawable.icon_eu_level8;
			break;

		case 9:
			resid = R.drawable.icon_eu_level9;
			break;

		case 10:
			resid = R.drawable.icon_eu_level10;
			break;

		case 11:
			resid = R.drawable.icon_eu_level11;
			break;

		case 12:
			resid = R.drawable.icon_eu_level12;
			break;

		case 13:
			resid = R.drawable.icon_eu_level13;
			break;

		case 14:
			resid = R.drawable.icon_eu_level14;
			break;

		case 15:
			resid = R.drawable.icon_eu_level15;
			break;

		case 16:
			resid = R.drawable.icon_eu_level16;
			break;

		case 17:
			resid = R.drawable.icon_eu_level17;
			break;

		case 18:
			resid = R.drawable.icon_eu_level18;
			break;

		case 19:
			resid = R.drawable.icon_eu_level19;
			break;

		case 20:
			resid = R.drawable.icon_eu_level20;
			break;

		case 21:
			resid = R.drawable.icon_eu_level21;
			break;

		case 22:
			resid = R.drawable.icon_eu_level22;
			break;

		case 23:
			resid = R.drawable.icon_eu_level23;
			break;

		case 24:
			resid = R.drawable.icon_eu_level24;
			break;

		case 25:
			resid = R.drawable.icon_eu_level25;
			break;

		case 26:
			resid = R.drawable.icon_eu_level26;
			break;

		case 27:
			resid = R.drawable.icon_eu_level27;
			break;

		case 28:
			resid = R.drawable.icon_eu_level28;
			break;

		case 29:
			resid = R.drawable.icon_eu_level29;
			break;

		case 30:
			resid = R.drawable.icon_eu_level30;
			break;

		case 31:
			resid = R.drawable.icon_eu_level31;
			break;

		case 32:
			resid = R.drawable.icon_eu_level32;
			break;

		case 33:
			resid = R.drawable.icon_eu_level33;
			break;

		case 34:
			resid = R.drawable.icon_eu_level34;
			break;

		case 35:
			resid = R.drawable.icon_eu_level35;
			break;

		case 36:
			resid = R.drawable.icon_eu_level36;
			break;

		case 37:
			resid = R.drawable.icon_eu_level37;
			break;

		case 38:
			resid = R.drawable.icon_eu_level38;
			break;

		case 39:
			resid = R.drawable.icon_eu_level39;
			break;

		case 40:
			resid = R.drawable.icon_eu_level40;
			break;

		case 41:
			resid = R.drawable.icon_eu_level41;
			break;

		case 42:
			resid = R.drawable.icon_eu_level42;
			break;

		case 43:
			resid = R.drawable.icon_eu_level43;
			break;

		case 44:
			resid = R.drawable.icon_eu_level44;
			break;

		case 45:
			resid = R.drawable.icon_eu_level45;
			break;

		case 46:
			resid = R.drawable.icon_eu_level46;
			break;

		case 47:
			resid = R.drawable.icon_eu_level47;
			break;

		case 48:
			resid = R.drawable.icon_eu_level48;
			break;

		case 49:
			resid = R.drawable.icon_eu_level49;
			break;

		// This is the highest eu level with its own icon; a level 51 would need a case here, or it
		// shows the level-1 icon.
		case 50:
			resid = R.drawable.icon_eu_level50;
			break;
		}
		// Every path returns one of the fifty eu drawable ids, and no input throws.
		return resid;
	}
	
	/**
	 * Works the same way as getEuLevelIcon but over the ea drawables, so level 12 gives
	 * icon_ea_level12 and level 60 gives icon_ea_level1.
	 */
	public static int getEaLevelIcon(int level) {
		int resid = R.drawable.icon_ea_level1;
		// Only levels 2 to 50 change resid; level 1 and out-of-range levels keep the default set
		// just above.
		switch (level) {
		case 2:
			resid = R.drawable.icon_ea_level2;
			break;

		case 3:
			resid = R.drawable.icon_ea_level3;
			break;

		case 4:
			resid = R.drawable.icon_ea_level4;
			break;

		case 5:
			resid = R.drawable.icon_ea_level5;
			break;

		case 6:
			resid = R.drawable.icon_ea_level6;
			break;

		case 7:
			resid = R.drawable.icon_ea_level7;
			break;

		case 8:
			resid = R.drawable.icon_ea_level8;
			break;

		case 9:
			resid = R.drawable.icon_ea_level9;
			break;

		case 10:
			resid = R.drawable.icon_ea_level10;
			break;

		case 11:
			resid = R.drawable.icon_ea_level11;
			break;

		case 12:
			resid = R.drawable.icon_ea_level12;
			break;

		case 13:
			resid = R.drawable.icon_ea_level13;
			break;

		case 14:
			resid = R.drawable.icon_ea_level14;
			break;

		case 15:
			resid = R.drawable.icon_ea_level15;
			break;

		case 16:
			resid = R.drawable.icon_ea_level16;
			break;

		case 17:
			resid = R.drawable.icon_ea_level17;
			break;

		case 18:
			resid = R.drawable.icon_ea_level18;
			break;

		case 19:
			resid = R.drawable.icon_ea_level19;
			break;

		case 20:
			resid = R.drawable.icon_ea_level20;
			break;

		case 21:
			resid = R.drawable.icon_ea_level21;
			break;

		case 22:
			resid = R.drawable.icon_ea_level22;
			break;

		case 23:
			resid = R.drawable.icon_ea_level23;
			break;

		case 24:
			resid = R.drawable.icon_ea_level24;
			break;

		case 25:
			resid = R.drawable.icon_ea_level25;
			break;

		case 26:
			resid = R.drawable.icon_ea_level26;
			break;

		case 27:
			resid = R.drawable.icon_ea_level27;
			break;

		case 28:
			resid = R.drawable.icon_ea_level28;
			break;

		case 29:
			resid = R.drawable.icon_ea_level29;
			break;

		case 30:
			resid = R.drawable.icon_ea_level30;
			break;

		case 31:
			resid = R.drawable.icon_ea_level31;
			break;

		case 32:
			resid = R.drawable.icon_ea_level32;
			break;

		case 33:
			resid = R.drawable.icon_ea_level33;
			break;

		case 34:
			resid = R.drawable.icon_ea_level34;
			break;

		case 35:
			resid = R.drawable.icon_ea_level35;
			break;

		case 36:
			resid = R.drawable.icon_ea_level36;
			break;

		case 37:
			resid = R.drawable.icon_ea_level37;
			break;

		case 38:
			resid = R.drawable.icon_ea_level38;
			break;

		case 39:
			resid = R.drawable.icon_ea_level39;
			break;

		case 40:
			resid = R.drawable.icon_ea_level40;
			break;

		case 41:
			resid = R.drawable.icon_ea_level41;
			break;

		case 42:
			resid = R.drawable.icon_ea_level42;
			break;

		case 43:
			resid = R.drawable.icon_ea_level43;
			break;

		case 44:
			resid = R.drawable.icon_ea_level44;
			break;

		case 45:
			resid = R.drawable.icon_ea_level45;
			break;

		case 46:
			resid = R.drawable.icon_ea_level46;
			break;

		case 47:
			resid = R.drawable.icon_ea_level47;
			break;

		case 48:
			resid = R.drawable.icon_ea_level48;
			break;

		case 49:
			resid = R.drawable.icon_ea_level49;
			break;

		// This is the top of the ea ladder, matching the eu ladder's top of 50.
		case 50:
			resid = R.drawable.icon_ea_level50;
			break;
		}
		// Returns the default when no case matched; for example, getEaLevelIcon(0) gives
		// icon_ea_level1.
		return resid;		
	}
	
	/**
	 * Looks up true-love levels 0 to 18; level 0 maps to the qinmidu_0 drawable rather than a
	 * truelove_level image, and level 19 or above falls back to truelove_level_1.
	 */
	public static int getTrueLoveLevelIcon(int level){
		// These ids come from com.duowan.mobile.R, not the imported com.ixnofen.R, so both
		// methods below rely on that package's drawables. This default is what maps level 1, which
		// has no case of its own.
		int resid = com.duowan.mobile.R.drawable.truelove_level_1;
		switch (level) {
			// Level 0 shares its image with getQinmiduIcon(0), so both methods show the same
			// picture for a zero level.
			case 0:
				resid =com.duowan.mobile.R.drawable.qinmidu_0;
				break;
			case 2:
				resid =com.duowan.mobile.R.drawable.truelove_level_2;
				break;
			case 3:
				resid =com.duowan.mobile.R.drawable.truelove_level_3;
				break;
			case 4:
				resid =com.duowan.mobile.R.drawable.truelove_level_4;
				break;
			case 5:
				resid =com.duowan.mobile.R.drawable.truelove_level_5;
				break;
			case 6:
				resid =com.duowan.mobile.R.drawable.truelove_level_6;
				break;
			case 7:
				resid =com.duowan.mobile.R.drawable.truelove_level_7;
				break;
			case 8:
				resid =com.duowan.mobile.R.drawable.truelove_level_8;
				break;
			case 9:
				resid =com.duowan.mobile.R.drawable.truelove_level_9;
				break;
			case 10:
				resid =com.duowan.mobile.R.drawable.truelove_level_10;
				break;
			case 11:
				resid =com.duowan.mobile.R.drawable.truelove_level_11;
				break;
			case 12:
				resid =com.duowan.mobile.R.drawable.truelove_level_12;
				break;
			case 13:
				resid =com.duowan.mobile.R.drawable.truelove_level_13;
				break;
			case 14:
				resid =com.duowan.mobile.R.drawable.truelove_level_14;
				break;
			case 15:
				resid =com.duowan.mobile.R.drawable.truelove_level_15;
				break;
			case 16:
				resid =com.duowan.mobile.R.drawable.truelove_level_16;
				break;
			case 17:
				resid =com.duowan.mobile.R.drawable.truelove_level_17;
				break;
			// This is the last true-love level with its own icon: getTrueLoveLevelIcon(18) gives
			// truelove_level_18, but 19 gives truelove_level_1.
			case 18:
				resid =com.duowan.mobile.R.drawable.truelove_level_18;
				break;

	    }
		// Returns either the matched drawable or the level-1 default; no input throws.
		return resid;
	}
	
	/**
	 * Maps qinmidu levels 0 to 18 onto qinmidu_0 to qinmidu_18, with the same case layout as
	 * getTrueLoveLevelIcon.
	 */
	public static int getQinmiduIcon(int level){
		// Level 1 and every unmatched level, such as -2 or 25, return this qinmidu_1 drawable.
		int resid = com.duowan.mobile.R.drawable.qinmidu_1;
		switch (level) {
			// Level 0 has its own case, so it gets qinmidu_0 rather than the default qinmidu_1.
			case 0:
				resid  = com.duowan.mobile.R.drawable.qinmidu_0;
				break;
			case 2:
				resid  = com.duowan.mobile.R.drawable.qinmidu_2;
				break;
			case 3:
				resid  = com.duowan.mobile.R.drawable.qinmidu_3;
				break;
			case 4:
				resid  = com.duowan.mobile.R.drawable.qinmidu_4;
				break;
			case 5:
				resid  = com.duowan.mobile.R.drawable.qinmidu_5;
				break;
			case 6:
				resid  = com.duowan.mobile.R.drawable.qinmidu_6;
				break;
			case 7:
				resid  = com.duowan.mobile.R.drawable.qinmidu_7;
				break;
			case 8:
				resid  = com.duowan.mobile.R.drawable.qinmidu_8;
				break;
			case 9:
				resid  = com.duowan.mobile.R.drawable.qinmidu_9;
				break;
			case 10:
				resid  = com.duowan.mobile.R.drawable.qinmidu_10;
				break;
			case 11:
				resid  = com.duowan.mobile.R.drawable.qinmidu_11;
				break;
			case 12:
				resid  = com.duowan.mobile.R.drawable.qinmidu_12;
				break;
			case 13:
				resid  = com.duowan.mobile.R.drawable.qinmidu_13;
				break;
			case 14:
				resid  = com.duowan.mobile.R.drawable.qinmidu_14;
				break;
			case 15:
				resid  = com.duowan.mobile.R.drawable.qinmidu_15;
				break;
			case 16:
				resid  = com.duowan.mobile.R.drawable.qinmidu_16;
				break;
			case 17:
				resid  = com.duowan.mobile.R.drawable.qinmidu_17;
				break;
			// This is the highest qinmidu level with its own case; raising the maximum means
			// adding both a case here and a matching qinmidu drawable.
			case 18:
				resid  = com.duowan.mobile.R.drawable.qinmidu_18;
				break;
	     }
		// For example, getQinmiduIcon(5) returns qinmidu_5 and getQinmiduIcon(40) returns
		// qinmidu_1.
		return resid;
	}

}
