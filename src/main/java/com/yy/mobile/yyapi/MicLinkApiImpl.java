/*
 * Exposes mic user info from the core mic layer and admin icons from RoleUtils for given user ids.
 */
package com.yy.mobile.yyapi;

import android.graphics.drawable.Drawable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.mic.MicApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mic.IMicCore;
import com.garvato.core.mic.IMicUserCore;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.user.UserInfo;

import java.util.Map;

public class MicLinkApiImpl extends MicApi {
    public MicLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map<Long, UserInfo> getMicUsers() {
        // The core registered under IMicCore must also implement IMicUserCore, or this cast throws
        // ClassCastException.
        IMicUserCore micUserCore = (IMicUserCore) CoreManager.getCore(IMicCore.class);
        // The map is keyed by user id and returned as the core gives it.
        return micUserCore.getUserInfoMap();
    }

    @Override
    public Drawable getUserDrawable(long uid) {
        // The drawable comes from RoleUtils.getAdminIcon for this uid.
        return RoleUtils.getAdminIcon(uid);
    }
}
