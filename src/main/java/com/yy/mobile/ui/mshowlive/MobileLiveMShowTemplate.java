/*
 * Assembles the UI components for this live-stream template and keys each one by the view id that
 * getComponentId returns. registerComponents must run first: it creates mshowContainer, puts the
 * video and preview components into it, registers the container with the session, and subscribes
 * this template to back presses. createComponents then fills a second sparse array with the
 * remaining components. Some entries depend on runtime state: the invite flag picks a filter
 * component, and debug settings decide whether video control is added. The container accessors all
 * delegate to mshowContainer. restoreCommonScreen and enlargeCommonScreen move the chat component
 * between two view ids and carry its model and controller across.
 */
package com.yy.mobile.ui.mshowlive;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveComponentHostBase;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveChatMessageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MicOnlineAnchorViewPagerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorBasicFunctionComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorSettingPopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveBasicInfoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveChatMessageComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterAndStickerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterSelectComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveLianMaiApplyListComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveMultiMicWatchVideoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewGiftStream;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNobleJoinAnimation;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveSoundEffectComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveVideoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveVideoControlComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.MobileLiveAnchorAccentGiftComponnent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveAnchorMusicListComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveHotMusicComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveLocalMusicPopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicControllerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveSearchMusicComponent;
import com.yy.mobile.ui.likelamp.LikeLampComponent;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.mshowlive.mobilelive.MobileLiveMShowComponentContainer;
import com.yy.mobile.ui.mshowlive.mobilelive.MobileLiveMShowPreview;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveInviteList;

import java.util.List;
import java.util.Map;

public class MobileLiveMShowTemplate extends MobileLiveComponentHostBase implements BackPressedListener {

    /**
     * Created only in registerComponents, so it is null before that call, and every delegating
     * accessor below depends on it.
     */
    MobileLiveMShowComponentContainer mshowContainer;
    /**
     * Session kept from registerComponents; restoreCommonScreen and enlargeCommonScreen use it to
     * find the current chat component.
     */
    ChannelTemplateSession channelTemplate;

    public MobileLiveMShowTemplate() {
        // Boolean.FALSE unboxes to false, so this statement never runs; it only makes the
        // constructor reference the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Fragment getContent() {
        return getComponentContainer();
    }

    @Override
    public void registerComponents(ChannelTemplateSession channelTemplate) {
        this.channelTemplate = channelTemplate;
        mshowContainer = new MobileLiveMShowComponentContainer();
        // Only the video and preview components go in this container's own array; createComponents
        // supplies everything else.
        SparseArray<ChannelComponent> components = new SparseArray<ChannelComponent>();
        components.put(getComponentId("MobileLiveVideoComponent"), MobileLiveVideoComponent.newInstance(true));
        components.put(getComponentId("MobileLiveMShowPreview"), MobileLiveMShowPreview.newInstance());
        // The components must be set before the container's registerComponents call so that
        // registration sees them.
        mshowContainer.setComponents(components);
        mshowContainer.registerComponents(channelTemplate);
        // onBackPressed returns true unconditionally, and this line is what routes back presses to
        // it.
        channelTemplate.getBackPressedDispatcher().careBackPressed(this);
    }

    @Override
    public void createComponents(SparseArray<ChannelComponent> components) {
        components.put(getComponentId("MobileLiveMultiMicWatchVideoComponent"),
                MobileLiveMultiMicWatchVideoComponent.getInstance(true));
        components.put(getComponentId("MobileLiveChatMessageComponent"), MobileLiveChatMessageComponent.newInstance());
        components.put(getComponentId("MobileLiveBasicInfoComponent"), new MobileLiveBasicInfoComponent());
        components.put(getComponentId("MobileLiveAnchorBasicFunctionComponent"), MobileLiveAnchorBasicFunctionComponent.newInstance(true));
        components.put(getComponentId("LikeLampComponent"), LikeLampComponent.newInstance(false));
        components.put(getComponentId("MobileLiveNewGiftStream"), new MobileLiveNewGiftStream());
        components.put(getComponentId("MobileLiveNobleJoinAnimation"), new MobileLiveNobleJoinAnimation());
        components.put(getComponentId("MobileLiveMusicControllerComponent"), new MobileLiveMusicControllerComponent());
        // Added only when isVideoControlEnabled returns true, which never happens outside
        // debuggable builds.
        if (isVideoControlEnabled()) {
            components.put(getComponentId("MobileLiveVideoControlComponent"), new MobileLiveVideoControlComponent());
        }
        components.put(getComponentId("MobileLiveAnchorAccentGiftComponnent"), new MobileLiveAnchorAccentGiftComponnent());
        components.put(getComponentId("MobileLiveAnchorSettingPopupComponent"), new MobileLiveAnchorSettingPopupComponent());
        components.put(getComponentId("MicOnlineAnchorViewPagerComponent"), new MicOnlineAnchorViewPagerComponent());
        components.put(getComponentId("PrivateChatComponent"), new PrivateChatComponent());

        // Exactly one of the two filter components is added: the filter-and-sticker variant when
        // invites are open, otherwise the plain filter selector.
        boolean isInviteOpen = CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen();
        if (isInviteOpen) {
            components.put(getComponentId("MobileLiveFilterAndStickerComponent"),
                    MobileLiveFilterAndStickerComponent.newInstance());
        } else {
            components.put(getComponentId("MobileLiveFilterSelectComponent"),
                    MobileLiveFilterSelectComponent.newInstance());
        }

        components.put(getComponentId("MicOrderComponent"), new MicOrderComponent());
        components.put(getComponentId("OnlineComponent"), new OnlineComponent());

        components.put(getComponentId("MobileLiveSoundEffectComponent"),
                MobileLiveSoundEffectComponent.newInstance());
        // This component is not constructed here; BasicFunctionApi, reached through
        // CoreApiManager, supplies the instance.
        components.put(getComponentId("JsSupporttedComponent"),
                CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentInstance());
        components.put(getComponentId("MobileLiveMusicComponent"), new MobileLiveMusicComponent());
        //本地音乐popupwindow
        components.put(getComponentId("MobileLiveLocalMusicPopupComponent"), new MobileLiveLocalMusicPopupComponent());
        //热门音乐
        components.put(getComponentId("MobileLiveHotMusicComponent"), new MobileLiveHotMusicComponent());
        //歌名列表
        components.put(getComponentId("MobileLiveAnchorMusicListComponent"), new MobileLiveAnchorMusicListComponent());
        //搜索歌名
        components.put(getComponentId("MobileLiveSearchMusicComponent"), new MobileLiveSearchMusicComponent());
        components.put(getComponentId("MobileLiveNewPersonPageComponent"), new MobileLiveNewPersonPageComponent());
        //主播连麦申请列表  连麦红点
        components.put(getComponentId("MobileLiveLianMaiApplyListComponent"), new MobileLiveLianMaiApplyListComponent());
    }

    @Override
    public void removeOtherComponents() {
        List<ChannelComponent> components = getIncludedComponents();
        // A null or empty list means there is nothing to remove, and the method returns without
        // side effects.
        if (components != null && components.size() > 0) {
            for (ChannelComponent component : components) {
                if (component != null) {
                    // The component's content view id is compared with the registered component
                    // ids to decide whether the component is one of the two that are kept.
                    int contentId = component.getContent().getId();
                    if (contentId == getComponentId("MobileLiveMShowPreview")
                        || contentId == getComponentId("MobileLiveVideoComponent")) {
                        continue;
                    }
                    if (getComponentContainer() != null) {
                        // Each removal is wrapped separately, so an exception is logged and the
                        // loop goes on to the remaining components.
                        try {
                            getComponentContainer().removeComponents(contentId);
                        } catch (Throwable throwable) {
                            MLogger.error(this, throwable);
                        }
                    }
                }
            }
        }
    }

    /**
     * In a non-debuggable build this returns false whatever the preference holds; in a debuggable
     * build the preference decides, and it defaults to false when unset.
     */
    private boolean isVideoControlEnabled() {
        if (AppConfig.getInstance().isDebuggable()) {
            boolean isEnable = CommonPrefs.getInstance().getBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", false);
            return isEnable;
        }
        return false;
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public ComponentContainer getComponentContainer() {
        return mshowContainer;
    }

    @Override
    public Map<String, Integer> getComponentsConfig() {
        return mshowContainer.getComponentsConfig();
    }

    @Override
    public List<ChannelComponent> getIncludedComponents() {
        return mshowContainer.getIncludeComponents();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Builds a fresh, non-enlarged chat component that reuses the existing chat model and
     * controller, then places it at R.id.live_chat_messages.
     */
    public void restoreCommonScreen() {
        MLogger.info(this, "restoreCommonScreen");
        // This assumes a component implementing MobileLiveChatMessageComponentBehavior is already
        // registered; the lookup runs again on the next line to get the controller.
        PublicChatBaseModel publicChatBaseModel = channelTemplate.findComponentByInterface(MobileLiveChatMessageComponentBehavior.class).getPublicChatBaseModel();
        PublicChatController publicChatController = channelTemplate.findComponentByInterface(MobileLiveChatMessageComponentBehavior.class).getPublicChatController();
        MobileLiveChatMessageComponent chatComponent = MobileLiveChatMessageComponent.newInstance();
        chatComponent.setPublicChatBaseModel(publicChatBaseModel);
        chatComponent.setPublicChatController(publicChatController);
        // The lookups above run even when the container is null; only the replacement is skipped
        // in that case.
        if (mshowContainer != null) {
            try {
                // Replacement failures are logged instead of thrown, so after an exception the
                // previous chat component may remain in place.
                replaceComponent("MobileLiveChatMessageComponent", chatComponent, R.id.live_chat_messages);
            } catch (Throwable throwable) {
                MLogger.error(this, throwable);
            }
        }
    }

    /**
     * Mirrors restoreCommonScreen, but the new chat component is marked enlarged and goes to
     * R.id.common_screen_enlarged instead.
     */
    public void enlargeCommonScreen() {
        MLogger.info(this, "enlargeCommonScreen");
        PublicChatBaseModel publicChatBaseModel = channelTemplate.findComponentByInterface(MobileLiveChatMessageComponentBehavior.class).getPublicChatBaseModel();
        PublicChatController publicChatController = channelTemplate.findComponentByInterface(MobileLiveChatMessageComponentBehavior.class).getPublicChatController();
        MobileLiveChatMessageComponent chatComponent = MobileLiveChatMessageComponent.newInstance();
        // Set before replacement so the component is already flagged enlarged when it is placed.
        chatComponent.setIsEnlarged(true);
        chatComponent.setPublicChatBaseModel(publicChatBaseModel);
        chatComponent.setPublicChatController(publicChatController);
        if (mshowContainer != null) {
            try {
                replaceComponent("MobileLiveChatMessageComponent", chatComponent, R.id.common_screen_enlarged);
            } catch (Throwable throwable) {
                MLogger.error(this, throwable);
            }
        }
    }
}
