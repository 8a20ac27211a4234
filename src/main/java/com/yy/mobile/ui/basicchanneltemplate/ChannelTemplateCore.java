/*
 * Answers template readiness and business id from the shared TemplateConfigHolder. The template
 * counts as ready once any config has been set.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import com.garvato.core.AbstractBaseCore;

public class ChannelTemplateCore extends AbstractBaseCore implements ChannelTemplateCoreApi {
    @Override
    public boolean isTemplateReady() {
        TemplateConfigHolder configHolder = TemplateConfigHolder.getInstance();
        return (configHolder != null && configHolder.getTemplateConfig() != null);
    }

    @Override
    public String getBusinessId() {
        TemplateConfigHolder configHolder = TemplateConfigHolder.getInstance();
        if (configHolder != null) {
            TemplateConfig config = configHolder.getTemplateConfig();
            if (config != null) {
                return config.businessId;
            }
        }
        // Returns an empty string when no config is set. A config that is set but has an untouched
        // business id gives "general" instead.
        return "";
    }
}
