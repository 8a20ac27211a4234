/*
 * Builds the TemplateConfig for the "pk" business from one static list of component configs shared
 * by every caller. buildTemplateConfig first seeds the two default components if
 * basic_mic_component is missing, then hands out that same list. addComponent, resetComponents and
 * clearComponents mutate this list, so their effects also show up in configs already built.
 * isPkTemplateActive checks whether the holder's current config carries the "pk" businessId that
 * buildTemplateConfig sets.
 */
package com.yy.yypk.yypktemplate;

import com.dodola.rocoo.Hack;
import com.yy.live.module.miclist.LiveMicOrderComponent;
import com.yy.live.module.miclist.LiveOnlineComponent;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置Pk的业务
 */
public class PkTemplate {

    static List<ComponetConfig> componentConfigs = new ArrayList<>();

    public PkTemplate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 构造一个Pk模版的配置，需要展示的组件的区块也定义在这里
     */
    public static TemplateConfig buildTemplateConfig() {

        // Appends both defaults only when they are not already in the list; resetComponents is what
        // leaves exactly the two defaults.
        if (!hasComponent("basic_mic_component")) {
            registerDefaultComponents();
        }

        TemplateConfig templateConfig = new TemplateConfig();
        // Assigns the shared list itself, not a copy, so later changes to componentConfigs reach
        // this config too.
        templateConfig.componetConfigs = componentConfigs;
        templateConfig.templateId = 3l;
        templateConfig.businessId = "pk";

        return templateConfig;
    }

    private static boolean hasComponent(String componentId) {
        for (ComponetConfig config : componentConfigs) {
            // Null entries are skipped. The literal argument is the receiver, so a null
            // componentId in an entry just fails the match.
            if (config != null && componentId.equals(config.componentId)) {
                return true;
            }
        }
        return false;
    }

    private static void registerDefaultComponents() {
        //注册一个LiveMicOrderComponent
        ComponetConfig micComponentConfig = new ComponetConfig();
        micComponentConfig.componentId = "basic_mic_component";
        micComponentConfig.component = LiveMicOrderComponent.newInstance();
        componentConfigs.add(micComponentConfig);
        //注册一个basic_online_component
        ComponetConfig onlineComponentConfig = new ComponetConfig();
        onlineComponentConfig.componentId = "basic_online_component";
        onlineComponentConfig.component = LiveOnlineComponent.newInstance();
        componentConfigs.add(onlineComponentConfig);
    }

    /**
     * 添加一个componet
     */
    public static void addComponent(ComponetConfig componetConfig) {
        // No null or duplicate check. Adding a config whose id is basic_mic_component before the
        // first build stops buildTemplateConfig from adding either default.
        componentConfigs.add(componetConfig);
    }

    /**
     * 重置成默认的componet
     */
    public static void resetComponents() {
        componentConfigs.clear();
        registerDefaultComponents();
    }

    /**
     * 清空
     */
    public static void clearComponents() {
        // The next buildTemplateConfig call finds no mic component and adds both defaults again.
        componentConfigs.clear();
    }

    public static boolean isPkTemplateActive() {
        return (TemplateConfigHolder.getInstance().getTemplateConfig() != null
                && "pk".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId));
    }

}
