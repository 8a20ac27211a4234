/*
 * Maps a numeric level to a drawable resource id from one of two parallel icon sets, ea and eu,
 * each covering levels 1 to 50. Both methods are stateless static switches, and any level outside
 * 1 to 50, including 0, negatives and 51 upward, falls back to the level-1 icon of the same set.
 * Supporting a new level means adding both the drawable and a case in the matching method.
 */
package com.yy.mobile.ui.anchorInfoCard;

import com.duowan.mobile.entlive.R;

public class AnchorLevelIcons {

    /**
     * Returns the ea-set icon id for a level; level 7 gives icon_ea_level7, while 0 or 60 reach
     * the default and give icon_ea_level1.
     */
    public static int getEaLevelIcon(int level) {

        // Assigned on every branch, default included, so it is definitely assigned at the return.
        int resId;
        switch (level) {
              // Each level needs its own case: generated R ids are not guaranteed to follow the
              // numeric order of the names, so no offset from icon_ea_level1 can stand in for this
              // table.
              case 1: resId=R.drawable.icon_ea_level1; break;
              case 2: resId=R.drawable.icon_ea_level2; break;
              case 3: resId=R.drawable.icon_ea_level3; break;
              case 4: resId=R.drawable.icon_ea_level4; break;
              case 5: resId=R.drawable.icon_ea_level5; break;
              case 6: resId=R.drawable.icon_ea_level6; break;
              case 7: resId=R.drawable.icon_ea_level7; break;
              case 8: resId=R.drawable.icon_ea_level8; break;
              case 9: resId=R.drawable.icon_ea_level9; break;
              case 10: resId=R.drawable.icon_ea_level10; break;
              case 11: resId=R.drawable.icon_ea_level11; break;
              case 12: resId=R.drawable.icon_ea_level12; break;
              case 13: resId=R.drawable.icon_ea_level13; break;
              case 14: resId=R.drawable.icon_ea_level14; break;
              case 15: resId=R.drawable.icon_ea_level15; break;
              case 16: resId=R.drawable.icon_ea_level16; break;
              case 17: resId=R.drawable.icon_ea_level17; break;
              case 18: resId=R.drawable.icon_ea_level18; break;
              case 19: resId=R.drawable.icon_ea_level19; break;
              case 20: resId=R.drawable.icon_ea_level20; break;
              case 21: resId=R.drawable.icon_ea_level21; break;
              case 22: resId=R.drawable.icon_ea_level22; break;
              case 23: resId=R.drawable.icon_ea_level23; break;
              case 24: resId=R.drawable.icon_ea_level24; break;
              case 25: resId=R.drawable.icon_ea_level25; break;
              case 26: resId=R.drawable.icon_ea_level26; break;
              case 27: resId=R.drawable.icon_ea_level27; break;
              case 28: resId=R.drawable.icon_ea_level28; break;
              case 29: resId=R.drawable.icon_ea_level29; break;
              case 30: resId=R.drawable.icon_ea_level30; break;
              case 31: resId=R.drawable.icon_ea_level31; break;
              case 32: resId=R.drawable.icon_ea_level32; break;
              case 33: resId=R.drawable.icon_ea_level33; break;
              case 34: resId=R.drawable.icon_ea_level34; break;
              case 35: resId=R.drawable.icon_ea_level35; break;
              case 36: resId=R.drawable.icon_ea_level36; break;
              case 37: resId=R.drawable.icon_ea_level37; break;
              case 38: resId=R.drawable.icon_ea_level38; break;
              case 39: resId=R.drawable.icon_ea_level39; break;
              case 40: resId=R.drawable.icon_ea_level40; break;
              case 41: resId=R.drawable.icon_ea_level41; break;
              case 42: resId=R.drawable.icon_ea_level42; break;
              case 43: resId=R.drawable.icon_ea_level43; break;
              case 44: resId=R.drawable.icon_ea_level44; break;
              case 45: resId=R.drawable.icon_ea_level45; break;
              case 46: resId=R.drawable.icon_ea_level46; break;
              case 47: resId=R.drawable.icon_ea_level47; break;
              case 48: resId=R.drawable.icon_ea_level48; break;
              case 49: resId=R.drawable.icon_ea_level49; break;
              case 50: resId=R.drawable.icon_ea_level50; break;
            // Catches every level outside 1 to 50, so an unset level of 0 shows the level-1 icon
            // instead of failing.
            default:resId=R.drawable.icon_ea_level1; break;
        }

        // The result is a resource id, not a Drawable; the caller resolves it against its own
        // resources.
        return resId;
    }

    /**
     * Same mapping as getEaLevelIcon but into the eu icon set; level 12 gives icon_eu_level12, and
     * anything outside 1 to 50 gives icon_eu_level1.
     */
    public static int getEuLevelIcon(int level) {
        int resId;
        switch (level) {
            // One case per level, as in the ea table, since the R ids cannot be derived from the
            // level number.
            case 1: resId=R.drawable.icon_eu_level1; break;
            case 2: resId=R.drawable.icon_eu_level2; break;
            case 3: resId=R.drawable.icon_eu_level3; break;
            case 4: resId=R.drawable.icon_eu_level4; break;
            case 5: resId=R.drawable.icon_eu_level5; break;
            case 6: resId=R.drawable.icon_eu_level6; break;
            case 7: resId=R.drawable.icon_eu_level7; break;
            case 8: resId=R.drawable.icon_eu_level8; break;
            case 9: resId=R.drawable.icon_eu_level9; break;
            case 10: resId=R.drawable.icon_eu_level10; break;
            case 11: resId=R.drawable.icon_eu_level11; break;
            case 12: resId=R.drawable.icon_eu_level12; break;
            case 13: resId=R.drawable.icon_eu_level13; break;
            case 14: resId=R.drawable.icon_eu_level14; break;
            case 15: resId=R.drawable.icon_eu_level15; break;
            case 16: resId=R.drawable.icon_eu_level16; break;
            case 17: resId=R.drawable.icon_eu_level17; break;
            case 18: resId=R.drawable.icon_eu_level18; break;
            case 19: resId=R.drawable.icon_eu_level19; break;
            case 20: resId=R.drawable.icon_eu_level20; break;
            case 21: resId=R.drawable.icon_eu_level21; break;
            case 22: resId=R.drawable.icon_eu_level22; break;
            case 23: resId=R.drawable.icon_eu_level23; break;
            case 24: resId=R.drawable.icon_eu_level24; break;
            case 25: resId=R.drawable.icon_eu_level25; break;
            case 26: resId=R.drawable.icon_eu_level26; break;
            case 27: resId=R.drawable.icon_eu_level27; break;
            case 28: resId=R.drawable.icon_eu_level28; break;
            case 29: resId=R.drawable.icon_eu_level29; break;
            case 30: resId=R.drawable.icon_eu_level30; break;
            case 31: resId=R.drawable.icon_eu_level31; break;
            case 32: resId=R.drawable.icon_eu_level32; break;
            case 33: resId=R.drawable.icon_eu_level33; break;
            case 34: resId=R.drawable.icon_eu_level34; break;
            case 35: resId=R.drawable.icon_eu_level35; break;
            case 36: resId=R.drawable.icon_eu_level36; break;
            case 37: resId=R.drawable.icon_eu_level37; break;
            case 38: resId=R.drawable.icon_eu_level38; break;
            case 39: resId=R.drawable.icon_eu_level39; break;
            case 40: resId=R.drawable.icon_eu_level40; break;
            case 41: resId=R.drawable.icon_eu_level41; break;
            case 42: resId=R.drawable.icon_eu_level42; break;
            case 43: resId=R.drawable.icon_eu_level43; break;
            case 44: resId=R.drawable.icon_eu_level44; break;
            case 45: resId=R.drawable.icon_eu_level45; break;
            case 46: resId=R.drawable.icon_eu_level46; break;
            case 47: resId=R.drawable.icon_eu_level47; break;
            case 48: resId=R.drawable.icon_eu_level48; break;
            case 49: resId=R.drawable.icon_eu_level49; break;
            case 50: resId=R.drawable.icon_eu_level50; break;
            // Out-of-range levels fall back to the first eu icon, matching the ea method's
            // default.
            default:resId=R.drawable.icon_eu_level1; break;
        }
        // Both methods return a valid drawable id for any int input.
        return resId;
    }
}
