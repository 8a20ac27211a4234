/*
 * Builds the template configuration for the mobile live business. It lists a like-lamp component,
 * the danmaku component and the mobile live component in that order, each paired with a string id,
 * under template id 3 and business id mobilelive.
 */
package com.yy.mobilelive.ui.template;

import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.likelamp.LikeLampComponent;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveTemplateFactory {

    public MobileLiveTemplateFactory(){

    }

    public static TemplateConfig buildTemplateConfig() {
        LikeLampComponent component;
        ComponetConfig config;

        List<ComponetConfig> configs = new ArrayList<>();

        // Each entry gets a fresh ComponetConfig. Reusing the config variable is harmless because
        // the earlier object is already in the list.
        config = new ComponetConfig();
        component = LikeLampComponent.newInstance(true);
        config.componentId = "basic_live_like_component";
        config.component = component;
        configs.add(config);


        config = new ComponetConfig();
        config.componentId = "basic_live_chat_component";
        config.component = MobileLiveChannelDanMuComponent.newInstance();
        configs.add(config);

        config = new ComponetConfig();
        config.componentId = "basic_live_mobilelive_component";
        config.component = new MobileLiveComponent();
        configs.add(config);




        TemplateConfig templateConfig = new TemplateConfig();
        // Any list a new TemplateConfig starts with is emptied and then replaced, so the result
        // holds exactly the three configs built above.
        if (templateConfig.componetConfigs != null && templateConfig.componetConfigs.size() > 0) {
            templateConfig.componetConfigs.clear();
        }
        templateConfig.componetConfigs = new ArrayList<>();
        templateConfig.componetConfigs.addAll(configs);
        templateConfig.templateId = 3L;
        templateConfig.businessId = "mobilelive";

        return templateConfig;
    }






}
