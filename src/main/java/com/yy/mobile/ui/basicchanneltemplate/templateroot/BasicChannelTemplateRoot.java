/*
 * Builds the basic channel template. It fills a SparseArray with default components from
 * ComponentRegistry, then lets components from the global template config replace or add entries
 * by mapping each componentId to a key. The array and session then go to a new
 * BasicChannelComponentContainer. getContent and getIncludedComponents only forward to that
 * container.
 */
package com.yy.mobile.ui.basicchanneltemplate.templateroot;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.basicchanneltemplate.BasicChannelComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.statistic.TemplateComponentLoadTimecost;

import java.util.List;

/**
 * 基本的模板root，仅仅的转接作用。
 */

public class BasicChannelTemplateRoot implements ComponentRoot {

    /**
     * Replaced by a fresh container on every registerComponents call, dropping the previous one
     * together with its components.
     */
    BasicChannelComponentContainer container;
    /**
     * Custom configs read from TemplateConfigHolder; keeps its previous value when the holder has
     * no template config.
     */
    List<ComponetConfig> componentConfigs;
    ChannelTemplateSession template;//当前的session的引用

    public BasicChannelTemplateRoot() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void registerComponents(ChannelTemplateSession channelTemplateSession) {
        // Starts the template component load time-cost record before any component is built.
        StatTaskScheduler.getInstance().get(TemplateComponentLoadTimecost.class).begin();
        this.template = channelTemplateSession;
        container = new BasicChannelComponentContainer();
        SparseArray<ChannelComponent> array = new SparseArray<ChannelComponent>();//基础的ui布局结构
        // Defaults go in first so that configured components put afterwards replace them at shared
        // keys.
        ComponentRegistry.putDefaultComponents(array);
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
            componentConfigs = TemplateConfigHolder.getInstance().getTemplateConfig().componetConfigs;//获取自定义的config。
            // A null or empty config list leaves the defaults unchanged.
            if (componentConfigs != null && componentConfigs.size() > 0) {
                addConfiguredComponents(array, componentConfigs);
            }
        }
        // The array is complete, overrides included, before the container registers with the
        // session.
        container.setComponents(array);
        container.registerComponents(channelTemplateSession);
    }

    /**
     * Maps each config's componentId to a SparseArray key and puts its component there. put
     * replaces any entry at that key, so when two configs share a key the one later in the list
     * wins. A componentId with no matching case is skipped. The log line calls
     * config.component.getClass(), so a null component throws before anything is put.
     */
    public void addConfiguredComponents(SparseArray<ChannelComponent> array, List<ComponetConfig> componetConfigs) {
        for (ComponetConfig config : componetConfigs) {
            MLogger.info(this,"zy  BasicChannelComponentRoot componetConfigs" + config.componentId + "config class = " + config.component.getClass().toString());
            // 没有布局位置的组件以小整数作为键
            switch (config.componentId) {
                // Example: an order-mic config lands at key 0 and replaces the default
                // MicOnlineViewPagerComponent there.
                case "basic_live_order_mic_component":
                    array.put(0, config.component);
                    break;
                case "basic_live_private_chat_component":
                    array.put(1, config.component);
                    break;
                case "basic_live_chat_emotion_component":
                    array.put(R.id.basic_live_chat_emotion_component, config.component);
                    break;
                // No break: an animation config is put at the notice layout key and then at key 4
                // as well, so one instance replaces both the default LiveNoticeCompoent and
                // BasicLivePushComponent.
                case "basic_live_animation_component":
                    array.put(R.id.basic_live_notice_component, config.component);
                    // 同时放入键4的位置
                case "basic_live_notice_component":
                    array.put(4, config.component);
                    break;
                case "basic_live_free_mic_component":
                    array.put(R.id.basic_live_free_mic_component, config.component);
                    break;
                case "basic_live_host_mic_component":
                    array.put(R.id.basic_live_host_mic_component, config.component);
                    break;
                case "basic_live_program_component":
                    array.put(R.id.basic_live_program_component, config.component);
                    break;
                case "basic_live_official_program_component":
                    array.put(R.id.basic_live_official_program_component, config.component);
                    break;
                case "basic_live_function_component":
                    array.put(R.id.basic_live_function_component, config.component);
                    break;
                case "basic_live_chat_component":
                    array.put(R.id.basic_live_chat_component, config.component);
                    break;
                case "basic_live_seft_defind_component":
                    array.put(R.id.basic_live_seft_defind_component, config.component);
                    break;
                case "basic_live_like_component":
                    array.put(R.id.basic_live_like_component, config.component);
                    break;
                case "basic_live_descant":
                    array.put(R.id.basic_live_descant, config.component);
                    break;
                // Both ids share the business layout key; if both are configured, the one later in
                // the list is kept.
                case "basic_live_money_component":
                case "basic_live_mobilelive_component":
                    array.put(R.id.basic_live_bussiness_component, config.component);
                    break;
                case "basic_live_online_audience_component":
                    array.put(R.id.basic_live_online_audience_component, config.component);
                    break;
                // Key 3 has no default entry, so this config adds a component rather than
                // replacing one.
                case "basic_live_mobilelive_chat_manager_component":
                    array.put(3, config.component);
                    break;
                case "basic_mic_component":
                    array.put(5, config.component);
                    break;
                case "basic_online_component":
                    array.put(6, config.component);
                    break;
                // Like the like and business keys, the three vs keys get no default entry, so
                // these configs only add components.
                case "basic_vs_top":
                    array.put(R.id.basic_vs_top, config.component);
                    break;
                case "basic_vs_mid":
                    array.put(R.id.basic_vs_mid, config.component);
                    break;
                case "basic_vs_bottom":
                    array.put(R.id.basic_vs_bottom, config.component);
                    break;
            }
        }
    }

    /**
     * The container itself is the fragment; it is null until registerComponents has run.
     */
    @Override
    public Fragment getContent() {
        return container;
    }

    /**
     * Needs the container, so registerComponents must have run first.
     */
    @Override
    public List<ChannelComponent> getIncludedComponents() {
        return container.getIncludeComponents();
    }

}
