/*
 * Maps a numeric identity type or level to a drawable resource id for a profile background, and
 * gives a fixed king background. Level lookups reuse the type table, so a level is treated exactly
 * like a type number.
 */
package com.yy.mobile.ui.profile;

import com.duowan.mobile.R;
import com.garvato.core.noble.EntIdentity;

public class EntIdentityBackgrounds  extends EntIdentity{
    /**
     * Types 1 to 7 each map to their own background. Any other value, including 0 and negatives,
     * gets the header background from com.ixnofen resources.
     */
    public static int getEntIdentityBackground(int type){
        int resId = 0;
        switch (type) {
            case 1 :
                resId = R.drawable.entidenty_bg1_460;
                break;
            case 2 :
                resId = R.drawable.entidenty_bg2_460;
                break;
            case 3 :
                resId = R.drawable.entidenty_bg3_460;
                break;
            case 4 :
                resId = R.drawable.entidenty_bg4_460;
                break;
            case 5 :
                resId = R.drawable.entidenty_bg5_460;
                break;
            case 6 :
                resId = R.drawable.entidenty_bg6_460;
                break;
            case 7 :
                resId = R.drawable.entidenty_bg7_460;
                break;
            default:
                resId = com.ixnofen.R.drawable.info_header_bg;
        }

        return resId;
    }

    /**
     * Passes the level straight through as a type, so level 3 yields the third identity background
     * and level 8 falls to the default header background.
     */
    public static int getEntIdentityBackgroundForLevel(int level){
       return getEntIdentityBackground(level);
    }

    /**
     * Returns the same drawable on every call, independent of any type or level.
     */
    public static int getKingBackground(){
        return R.drawable.king_background2;
    }
}
