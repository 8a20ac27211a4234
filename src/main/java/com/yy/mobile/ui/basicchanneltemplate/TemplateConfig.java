/*
 * Config data with a business id defaulting to "general", a template id defaulting to 0, and a
 * component list that stays null until set. toString renders all three for logs.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class TemplateConfig {
    /**
     * This default is what ChannelTemplateCore.getBusinessId returns when a config is set but this
     * field was never assigned.
     */
    public String businessId = "general";
    public long templateId;
    public List<ComponetConfig> componetConfigs;

    @Override
    public String toString() {
        return "businessId=" + this.businessId + " TemplateConfig.templateId = " + this.templateId
                + ", componetConfigs =" + componetConfigs;
    }
}
