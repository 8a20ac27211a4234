/*
 * Abstract mic-linking capability that returns the current mic users as a map keyed by a long id,
 * plus a Drawable lookup for one uid.
 */
package com.yy.mobile.liveapi.mic;

import android.graphics.drawable.Drawable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.user.UserInfo;

import java.util.Map;

/**
 * 连麦业务公共能力
 */
public abstract class MicApi extends BaseApi {
    public MicApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract Map<Long, UserInfo> getMicUsers();

    public abstract Drawable getUserDrawable(long uid);
}
