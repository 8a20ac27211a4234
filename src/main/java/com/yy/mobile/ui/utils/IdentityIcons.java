/*
 * Maps a numeric role code plus gender to an identity badge. getIdentityIconRes picks a drawable
 * resource id through a switch. getIdentityIcon turns a nonzero id into a Drawable loaded through
 * CoreManager's context, and returns null for roles with no badge.
 */
package com.yy.mobile.ui.utils;

import android.graphics.drawable.Drawable;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.garvato.core.CoreManager;

public class IdentityIcons {

    public IdentityIcons() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns 0 for any role not listed below, which getIdentityIcon treats as "no icon". For
     * example, role 88 with isMale false gives icon_identity_female_vip, while role 21 matches no
     * case and gives 0.
     */
    public static int getIdentityIconRes(int role, boolean isMale) {
        int idRes = 0;
        switch (role) {
        // Codes 20 and 50 fall through to the same gray badge; likewise 400 and 1000 share one
        // badge further down.
        case 20:
        case 50:
            idRes = isMale ? R.drawable.icon_identity_male_gray : R.drawable.icon_identity_female_gray;
            break;
        case 25:
            idRes = isMale ? R.drawable.icon_identity_male_u : R.drawable.icon_identity_female_u;
            break;
        case 66:
            idRes = isMale ? R.drawable.icon_identity_male_g : R.drawable.icon_identity_female_g;
            break;
        case 88:
            idRes = isMale ? R.drawable.icon_identity_male_vip : R.drawable.icon_identity_female_vip;
            break;
        case 100:
            idRes = isMale ? R.drawable.icon_identity_male_r : R.drawable.icon_identity_female_r;
            break;
        case 175:
            idRes = isMale ? R.drawable.icon_identity_male_ca : R.drawable.icon_identity_female_ca;
            break;
        case 150: // 超级房管
            idRes = isMale ? R.drawable.cmanager_m : R.drawable.cmanager_w;
            break;
        case 200: // 房管
            idRes = isMale ? R.drawable.mananger_m : R.drawable.mananger_w;
            break;
        case 230: // 副房主
            idRes = isMale ? R.drawable.vice_owner_m : R.drawable.vice_owner_w;
            break;
        case 255: // 房主
            idRes = isMale ? R.drawable.owner_m : R.drawable.owner_w;
            break;
        case 300: // 客服
            idRes = isMale ? R.drawable.icon_identity_male_kefu : R.drawable.icon_identity_female_kefu;
            break;
        case 400: // system administrator sa
        case 1000:
            idRes = isMale ? R.drawable.sa_m : R.drawable.sa_w;
            break;
        }
        return idRes;
    }

    /**
     * Callers must handle null, which is returned whenever the role has no mapped resource, since
     * 0 is never passed to getDrawable.
     */
    public static Drawable getIdentityIcon(int role, boolean isMale) {
        int idRes = getIdentityIconRes(role, isMale);
        if (idRes != 0) {
            return getDrawableById(idRes);
        } else {
            return null;
        }
    }

    private static Drawable getDrawableById(int idRes) {
        // Resources come from the context held by CoreManager, not from the caller's context.
        return CoreManager.getContext().getResources().getDrawable(idRes);
    }

}
