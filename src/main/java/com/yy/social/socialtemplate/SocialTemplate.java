/*
 * Keeps one static list of component configs shared by all callers, and builds TemplateConfig
 * objects that point at that same list with template id 3 and business id social. The two
 * defaults, a mic-order component and an online component, are added on request when missing, or
 * after resetComponents, and addComponent can extend the list. Because every returned config
 * shares the list, changes made through these static methods also show up in configs handed out
 * earlier.
 */
package com.yy.social.socialtemplate;

import com.dodola.rocoo.Hack;
import com.yy.live.module.miclist.LiveMicOrderComponent;
import com.yy.live.module.miclist.LiveOnlineComponent;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交房定制模板配置。
 */
public class SocialTemplate {

    /**
     * Shared by every static method below and by every TemplateConfig returned. It may hold null
     * entries, which hasComponent skips.
     */
    static List<ComponetConfig> components = new ArrayList<ComponetConfig>();

    public SocialTemplate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Appends the two default components to the shared static list only when they are not already
     * in it. The returned config holds that same list, so later addComponent or clear calls change
     * it.
     */
    public static TemplateConfig getTemplateConfig() {
        // Only the mic id is checked. If addComponent already put other configs in, the defaults
        // are appended after them. After clearComponents, the next call restores both defaults.
        if (!hasComponent("basic_mic_component")) {
            addDefaultComponents();
        }
        TemplateConfig templateConfig = new TemplateConfig();
        templateConfig.componetConfigs = components;
        templateConfig.templateId = 3l;
        // 业务线为social
        templateConfig.businessId = "social";
        return templateConfig;
    }

    /**
     * Linear scan that compares ids with equals. Null entries and entries with a null componentId
     * never match.
     */
    private static boolean hasComponent(String componentId) {
        for (ComponetConfig config : components) {
            if (config != null && componentId.equals(config.componentId)) {
                return true;
            }
        }
        return false;
    }

    private static void addDefaultComponents() {
        ComponetConfig componetConfigMic = new ComponetConfig();
        componetConfigMic.componentId = "basic_mic_component";
        // Each call creates new component instances, so resetComponents yields fresh objects
        // rather than reusing the old ones.
        componetConfigMic.component = LiveMicOrderComponent.newInstance();
        components.add(componetConfigMic);

        ComponetConfig componetConfigOnline = new ComponetConfig();
        componetConfigOnline.componentId = "basic_online_component";
        componetConfigOnline.component = LiveOnlineComponent.newInstance();
        components.add(componetConfigOnline);
    }

    /**
     * 增加模板中的业务模块
     */
    public static void addComponent(ComponetConfig componetConfig) {
        // There is no duplicate check, so adding the same id twice leaves two entries in the list.
        components.add(componetConfig);
    }

    /**
     * 重置模板为默认组件
     */
    public static void resetComponents() {
        components.clear();
        addDefaultComponents();
    }

    /**
     * 判断当前模板是否是social业务
     */
    public static boolean isSocialBusiness() {
        // Reads the holder's current config rather than this class's list. A null config yields
        // false.
        return TemplateConfigHolder.getInstance().getTemplateConfig() != null
            && "social".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId) ? true : false;
    }

    public static void clearComponents() {
        // Unlike resetComponents, this leaves the list empty. The next getTemplateConfig call
        // refills the defaults.
        components.clear();
    }
}
