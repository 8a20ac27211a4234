/*
 * Abstract BaseApi that subclasses fill in to show a marquee from a game name, avatar and
 * description, and to build its View from a Context.
 */
package com.garvato.core.marquee;

import android.content.Context;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class MarqueeApi extends BaseApi {

    public MarqueeApi() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    public abstract void showMarquee(String gameName,String gameAvatar,String desc);
    public abstract View createMarqueeView(Context cxt);

}
