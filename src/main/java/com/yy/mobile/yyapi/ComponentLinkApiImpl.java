/*
 * Supplies the channel template's UI components, one getter per component. Each call builds a new
 * component instance, so callers get a fresh object every time instead of a shared one. Most
 * getters go through the component's newInstance factory.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.LiveComponentApi;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.webview.ActWebViewComponent;
import com.yy.social.ui.GiftNotifyAllComponent;
import com.yy.social.ui.GiftStreamComponent;
import com.yy.social.ui.NoFaceComponent;
import com.yy.social.ui.NobleEffectComponent;
import com.yy.social.ui.NobleSeatComponent;
import com.yy.yypk.ui.RichTopAccessComponent;

public class ComponentLinkApiImpl extends LiveComponentApi {

    public ComponentLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Component getNobleSeatComponent() {
        return NobleSeatComponent.newInstance();
    }

    @Override
    public Component getGiftStreamComponent() {
        return GiftStreamComponent.newInstance();
    }

    @Override
    public Component getGiftNotifyAllComponent() {
        return GiftNotifyAllComponent.newInstance();
    }

    @Override
    public Component getNoFaceComponent() {
        return NoFaceComponent.newInstance();
    }

    /**
     * Unlike the other getters, this one calls the constructor directly rather than a newInstance
     * factory.
     */
    @Override
    public Component getNobleEffectComponent() {
        return new NobleEffectComponent();
    }

    @Override
    public Component getRichTopAccessComponent() {
        return RichTopAccessComponent.newInstance();
    }

    /**
     * Returns the instance built by ActWebViewComponent.newInstance.
     */
    @Override
    public Component getActWebViewComponent() {
        ActWebViewComponent activityIconComponet = new ActWebViewComponent();
        return ActWebViewComponent.newInstance();
    }
}
