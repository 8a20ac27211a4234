/*
 * Routes component template calls to two static templates: SocialTemplate for the calls without an
 * id, and PkTemplate for the templateId "pk". It also reports the current business id from
 * TemplateConfigHolder. Separately, it keeps the last ComponentMessage passed to sendMessage.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.BasicComponentApi;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.util.log.MLogger;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;

public class LiveTemplateConfigApiImpl extends BasicComponentApi {
    /**
     * Overwritten by every sendMessage call, so only the latest listener is kept.
     */
    public ComponentMessage templateListener;

    public LiveTemplateConfigApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void addComponent(ComponetConfig componetConfig) {
        // Calls without a template id always go to SocialTemplate.
        SocialTemplate.addComponent(componetConfig);
    }

    @Override
    public void removeComponent(String templateId) {
        // Only "pk" is matched, so any other id does nothing. Because this is a switch on a
        // String, a null templateId throws NullPointerException.
        switch (templateId) {
            case "pk":
                PkTemplate.resetComponents();
                break;
        }
    }

    @Override
    public void addComponentWithId(ComponetConfig componetConfig, String templateId) {
        switch (templateId) {
            case "pk":
                PkTemplate.addComponent(componetConfig);
                break;
        }
    }

    @Override
    public void clearComponents() {
        // Resets SocialTemplate only; PkTemplate is reset through removeComponent("pk").
        SocialTemplate.resetComponents();
    }

    @Override
    public String getCurrentComponent() {
        TemplateConfig config = TemplateConfigHolder.getInstance().getTemplateConfig();
        // When no template config is loaded, it logs a warning and falls back to the id "general".
        if (null != config) {
            return config.businessId;
        } else {
            MLogger.warn("LiveTemplateConfigApiImpl", "getCurrentBusinessID templateConfig is null");
            return "general";
        }
    }

    @Override
    public void sendMessage(ComponentMessage listener) {
        templateListener = listener;
    }
}
