/*
 * Assembles the multi-mic live room. registerComponents builds a MobileLiveMultiMicContainer,
 * fills a SparseArray with every component the room shows, hands it to the container and then lets
 * the container register with the session. getContent and getIncludedComponents only expose that
 * container, so they must not run before registerComponents. The page also registers itself for
 * back presses and reports each one as handled.
 */
package com.yy.mobile.ui.lianmai.mobilelive;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicvideomodel.BasicChatPluginComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorBasicFunctionComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterAndStickerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterSelectComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveVideoComponent;
import com.yy.mobile.ui.lianmai.mobilelive.component.MobileLiveMultiMicFounctionComponent;
import com.yy.mobile.ui.lianmai.mobilelive.component.MobileLiveMultiMicProgramInfoFragment;
import com.yy.mobile.ui.likelamp.LikeLampComponent;
import com.yy.mobile.ui.mic.MicOnlineViewPagerComponent;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveInviteList;

import java.util.List;

public class MobileLiveMultiMicPage implements BackPressedListener, ComponentRoot {

    /**
     * Null until registerComponents runs, and replaced with a fresh container on every call.
     */
    MobileLiveMultiMicContainer container;

    @Override
    public void registerComponents(ChannelTemplateSession session) {

        container = new MobileLiveMultiMicContainer();

        // Keys are either R.id layout ids or the small integers 0 to 7. A SparseArray holds one
        // value per key, so a repeated key would replace the earlier component.
        SparseArray<ChannelComponent> components = new SparseArray<>();

        MobileLiveVideoComponent videoComponent = MobileLiveVideoComponent.newInstance(false);
        LikeLampComponent likeComponent = LikeLampComponent.newInstance(false);
        BasicChatPluginComponent chatComponent = BasicChatPluginComponent.newInstance(PublicChatBaseModel.ModelType.LIVE.ordinal());



        components.put(R.id.live_chat_messages, chatComponent);
        components.put(R.id.basic_live_program_component, new MobileLiveMultiMicProgramInfoFragment());
        components.put(R.id.basic_live_online_audience_component, new MultiMicOnlineAudienceComponent());
        components.put(R.id.fl_bottom_basic_founction, MobileLiveAnchorBasicFunctionComponent.newInstance(false));
        components.put(R.id.live_like, likeComponent);
        components.put(R.id.live_multi_mic_preview_video, videoComponent);


        // The module list for LiveComponent is the shared constant array, so the component gets
        // exactly the modules named in MobileLiveComponentConstants.
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = MobileLiveComponentConstants.LIVE_MODULES;
        components.put(R.id.multi_modul, LiveComponent.newInstance(config));


        components.put(0, new MobileLiveMultiMicFounctionComponent());
        components.put(1, new MicOnlineViewPagerComponent());
        components.put(2, PrivateChatComponent.newInstance());
        // The invite switch is read only once, here. If it changes later, slot 3 keeps whichever
        // filter component was chosen at registration.
        if (CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()) {
            components.put(3, MobileLiveFilterAndStickerComponent.newInstance());
        } else {
            components.put(3, MobileLiveFilterSelectComponent.newInstance());
        }
        components.put(4, new MicOrderComponent());
        components.put(5, OnlineComponent.newInstance(false));
        components.put(6, new MobileLiveNewPersonPageComponent());
        // Slot 7 holds the component supplied by BasicFunctionApi.
        // MobileLiveMultiMicFounctionComponent finds it by class through the template to open the
        // channel settings page, so without it that button does nothing.
        components.put(7, CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentInstance());

        container.setComponents(components);
        container.registerComponents(session);

        session.getBackPressedDispatcher().careBackPressed(this);

    }

    @Override
    public Fragment getContent() {
        return container;
    }

    @Override
    public List<ChannelComponent> getIncludedComponents() {
        return container.getIncludeComponents();
    }

    /**
     * Always returns true and takes no other action.
     */
    @Override
    public boolean onBackPressed() {

        return true;
    }

    @Override
    public boolean persist() {
        return true;
    }


}
