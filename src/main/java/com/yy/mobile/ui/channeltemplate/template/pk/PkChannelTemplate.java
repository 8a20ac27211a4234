/*
 * Builds the channel components for a pk channel and hands them to a
 * BasicChannelComponentContainer, which then serves as this root's content fragment.
 * registerComponents fills a SparseArray, keyed by view ids or small integer keys, with default
 * components first. Entries from the global template config then replace defaults or add new ones
 * by key, since SparseArray.put overwrites an existing key. The filled array is stored in the
 * container before the container registers the components with the session. getContent and
 * getIncludedComponents read the container, so before registerComponents runs the first returns
 * null and the second throws.
 */
package com.yy.mobile.ui.channeltemplate.template.pk;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.audience.OnlineAudienceComponent;
import com.yy.mobile.ui.basicchanneltemplate.BasicChannelComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicfunction.DescantEntranceComponent;
import com.yy.mobile.ui.basicfunction.SlideFunctionsComponent;
import com.yy.mobile.ui.basicfunction.livenotice.BasicLivePushComponent;
import com.yy.mobile.ui.basicfunction.livenotice.LiveNoticeCompoent;
import com.yy.mobile.ui.basicgunview.BaseChannelDanMuComponent;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;
import com.yy.mobile.ui.mic.MicAdminComponent;
import com.yy.mobile.ui.mic.MicFreedomComponent;
import com.yy.mobile.ui.mic.MicOnlineViewPagerComponent;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.profile.InteractiveExpandComponent;
import com.yy.mobile.ui.programinfo.OfficialProgramInfoComponent;
import com.yy.mobile.ui.programinfo.ProgramInfoPkFragment;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.statistic.TemplateComponentLoadTimecost;

import java.util.List;

public class PkChannelTemplate implements ComponentRoot {

    /**
     * Session passed to the latest registerComponents call.
     */
    ChannelTemplateSession context;


    BasicChannelComponentContainer container;//容器


    /**
     * Set only when the holder has a template config; otherwise it keeps any earlier value.
     */
    List<ComponetConfig> componentConfigs;//配置数据


    public PkChannelTemplate() {
    }

    @Override
    public void registerComponents(ChannelTemplateSession context) {
        // Starts timing component loading before any component is built.
        StatTaskScheduler.getInstance().get(TemplateComponentLoadTimecost.class).begin();
        this.context = context;
        container = new BasicChannelComponentContainer();
        SparseArray<ChannelComponent> components = new SparseArray<ChannelComponent>();

        //初始化系统默认的components
        addDefaultComponents(components);

        //拿到对应的配置
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null) {
            componentConfigs = TemplateConfigHolder.getInstance().getTemplateConfig().componetConfigs;
            // Only the defaults are used when there is no config list or it is empty.
            if (componentConfigs != null && componentConfigs.size() > 0) {
                //初始化配置对应的component
                addConfiguredComponents(components, componentConfigs);
            }
        }

        //保存components
        container.setComponents(components);
        //注册进容器
        container.registerComponents(context);
    }


    /**
     * Registers the built-in components, one per key, each created fresh through newInstance. Keys
     * 0, 1, 4, 5 and 6 are plain integers rather than view ids, and addConfiguredComponents writes
     * to the same keys to replace these defaults.
     */
    private void addDefaultComponents(SparseArray<ChannelComponent> components) {
        components.put(R.id.basic_live_program_component, ProgramInfoPkFragment.newInstance());
        components.put(R.id.basic_live_official_program_component, OfficialProgramInfoComponent.newInstance());
        components.put(R.id.basic_live_function_component, SlideFunctionsComponent.newInstance());
        components.put(R.id.basic_live_descant, DescantEntranceComponent.newInstance());
        components.put(R.id.basic_live_online_audience_component, OnlineAudienceComponent.newInstance());
        components.put(R.id.basic_live_seft_defind_component, InteractiveExpandComponent.newInstance());
        components.put(R.id.basic_live_free_mic_component, MicFreedomComponent.newInstance());
        components.put(R.id.basic_live_host_mic_component, MicAdminComponent.newInstance());
        components.put(0, MicOnlineViewPagerComponent.newInstance());
        components.put(R.id.basic_live_chat_component, BaseChannelDanMuComponent.newInstance());
        components.put(1, PrivateChatComponent.newInstance());
        components.put(R.id.basic_live_chat_emotion_component, ChatEmotionComponent.newInstance());
        components.put(R.id.basic_live_notice_component, LiveNoticeCompoent.newInstance());
        components.put(4, BasicLivePushComponent.newInstance());
        components.put(5, MicOrderComponent.newInstance());
        components.put(6, OnlineComponent.newInstance());
    }

    /**
     * Maps each config's string id to a key and stores its component there, replacing any default
     * under that key; unknown ids are skipped. When two configs map to the same key, the later one
     * in the list wins.
     */
    public void addConfiguredComponents(SparseArray<ChannelComponent> components, List<ComponetConfig> componetConfigs) {
        for (ComponetConfig componetConfig : componetConfigs) {
            // componentId and component must be non-null: this log line dereferences component,
            // and a switch on a null String throws.
            MLogger.info(this, "zy  BasicChannelComponentRoot componetConfigs" + componetConfig.componentId + "config class = " + componetConfig.component.getClass().toString());
            switch (componetConfig.componentId) {
                case "basic_live_program_component":
                    components.put(R.id.basic_live_program_component, componetConfig.component);
                    break;
                case "basic_live_function_component":
                    components.put(R.id.basic_live_function_component, componetConfig.component);
                    break;
                case "basic_live_online_audience_component":
                    components.put(R.id.basic_live_online_audience_component, componetConfig.component);
                    break;
                case "basic_live_chat_component":
                    components.put(R.id.basic_live_chat_component, componetConfig.component);
                    break;
                case "basic_live_seft_defind_component":
                    components.put(R.id.basic_live_seft_defind_component, componetConfig.component);
                    break;
                case "basic_live_money_component":
                    // Shares the business view id with the mobilelive id below; whichever comes
                    // later in the list is kept.
                    components.put(R.id.basic_live_bussiness_component, componetConfig.component);
                    break;
                case "basic_live_free_mic_component":
                    components.put(R.id.basic_live_free_mic_component, componetConfig.component);
                    break;
                case "basic_live_host_mic_component":
                    components.put(R.id.basic_live_host_mic_component, componetConfig.component);
                    break;
                case "basic_live_order_mic_component":
                    // Replaces the default MicOnlineViewPagerComponent under key 0.
                    components.put(0, componetConfig.component);
                    break;
                case "basic_live_private_chat_component":
                    components.put(1, componetConfig.component);
                    break;
                case "basic_live_mobilelive_component":
                    components.put(R.id.basic_live_bussiness_component, componetConfig.component);
                    break;
                case "basic_live_mobilelive_chat_manager_component":
                    // Key 3 has no default, so it is filled only from config.
                    components.put(3, componetConfig.component);
                    break;
                case "basic_live_like_component":
                    components.put(R.id.basic_live_like_component, componetConfig.component);
                    break;
                case "basic_live_animation_component":
                    // Falls through to the next case: the animation component is stored under the
                    // notice view id and also under key 4, so this one instance replaces both the
                    // LiveNoticeCompoent and BasicLivePushComponent defaults.
                    components.put(R.id.basic_live_notice_component, componetConfig.component);
                    //继续执行下一个case
                case "basic_live_notice_component":
                    components.put(4, componetConfig.component);
                    break;
                case "basic_mic_component":
                    components.put(5, componetConfig.component);
                    break;
                case "basic_online_component":
                    components.put(6, componetConfig.component);
                    break;
                case "basic_live_descant":
                    components.put(R.id.basic_live_descant, componetConfig.component);
                    break;
                case "basic_live_official_program_component":
                    components.put(R.id.basic_live_official_program_component, componetConfig.component);
                    break;
                case "basic_live_chat_emotion_component":
                    components.put(R.id.basic_live_chat_emotion_component, componetConfig.component);
                    break;
                // The vs top, mid and bottom keys have no default entry and appear only when
                // configured.
                case "basic_vs_top":
                    components.put(R.id.basic_vs_top, componetConfig.component);
                    break;

                case "basic_vs_mid":
                    components.put(R.id.basic_vs_mid, componetConfig.component);
                    break;

                case "basic_vs_bottom":
                    components.put(R.id.basic_vs_bottom, componetConfig.component);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Fragment getContent() {
        // Null until registerComponents has run.
        return container;
    }

    @Override
    public List<ChannelComponent> getIncludedComponents() {
        // Delegates to the container, which must already exist.
        return container.getIncludeComponents();
    }

}
