/*
 * Builds the set of UI components for a mobile live channel, puts them in a
 * MobileLiveControlVideoViewContainerContainer, and swaps some of them at runtime as the room
 * changes mode. registerComponents must run first: it stores the session and creates the
 * container, and most other methods read one or both of these fields. Components are keyed by ids
 * from the inherited getComponentId, and a preview-mode flag read at creation decides between a
 * small preview set and the full set. The later mode methods move the multi-mic watch video into
 * different layout slots, toggle between MicOrderComponent and MultiMicOrderComponent, or rebuild
 * the chat message component while keeping its model and controller. Three ILianMaiClient event
 * handlers drive the mic-order switches.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveChatMessageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.EBusinessComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MicOnlineAnchorViewPagerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorBasicFunctionComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorSettingPopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveBasicInfoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveChangeQualityComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveChatMessageComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveControlVideoViewContainerContainer;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterAndStickerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterSelectComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFullscreenTipsComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveLianMaiApplyListComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveMultiMicWatchVideoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNewPersonPageComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNobleJoinAnimation;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLivePreview;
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
import com.yy.mobile.ui.lianmai.mobilelive.component.MultiMicOrderComponent;
import com.yy.mobile.ui.likelamp.LikeLampComponent;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInviteList;

import java.util.List;
import java.util.Map;

public class MobileLiveChannelTemplate extends MobileLiveComponentHostBase implements BackPressedListener {

    /**
     * Session passed to registerComponents and null until then; the mic-order switches and the
     * chat-screen methods dereference it without a null check, so they must not run before
     * registration.
     */
    ChannelTemplateSession componentManager;

    /**
     * Holds every component of this template and is created in registerComponents. getContent and
     * getComponentContainer return it, and getComponentsConfig and getIncludedComponents call into
     * it directly, so those two fail with a NullPointerException before registration.
     */
    MobileLiveControlVideoViewContainerContainer videoViewContainer;

    @Override
    public Fragment getContent() {
        return getComponentContainer();
    }

    @Override
    public void registerComponents(ChannelTemplateSession componentManager) {
        // The session is stored before anything else because the later mode-switch methods depend
        // on it. The components are handed to the new container before the container registers
        // with the session, and this template joins back-press dispatch last.
        this.componentManager = componentManager;
        videoViewContainer = new MobileLiveControlVideoViewContainerContainer();
        videoViewContainer.setComponents(createComponents());
        videoViewContainer.registerComponents(componentManager);
        componentManager.getBackPressedDispatcher().careBackPressed(this);
    }



    /**
     * Video components go in first, then either the preview component or the full live set. The
     * preview flag is read only here, so a later change of that flag does not rebuild the map.
     */
    private SparseArray<ChannelComponent> createComponents() {
        SparseArray<ChannelComponent> components = new SparseArray<ChannelComponent>();
        addVideoComponents(components);
        if (CoreManager.getCore(MobileLiveCore.class).isPreviewMode()) {
            addPreviewComponents(components);
        } else {
            // Calls the public overload, which fills the map in place rather than returning a new
            // one.
            createComponents(components);
        }
        return components;
    }

    private void addPreviewComponents(SparseArray<ChannelComponent> components) {
        components.put(getComponentId("MobileLivePreview"), MobileLivePreview.newInstance());
    }

    private void addVideoComponents(SparseArray<ChannelComponent> components) {
        components.put(getComponentId("MobileLiveVideoComponent"), MobileLiveVideoComponent.newInstance(true));

        // Exactly one filter component is added: the combined filter-and-sticker component when
        // the invite list reports open, otherwise the filter-select component.
        if (CoreManager.getCore(MobileLiveInviteList.class).isInviteOpen()) {
            components.put(getComponentId("MobileLiveFilterAndStickerComponent"), MobileLiveFilterAndStickerComponent.newInstance());
        } else {
            components.put(getComponentId("MobileLiveFilterSelectComponent"), MobileLiveFilterSelectComponent.newInstance());
        }

    }

    /**
     * Adds the full live set. Keys come from getComponentId, so if two names ever map to the same
     * id, the later put replaces the earlier entry in the SparseArray.
     */
    @Override
    public void createComponents(SparseArray<ChannelComponent> components) {
        components.put(getComponentId("MobileLiveMultiMicWatchVideoComponent"), MobileLiveMultiMicWatchVideoComponent.getInstance(true));
        components.put(getComponentId("MobileLiveChatMessageComponent"), MobileLiveChatMessageComponent.newInstance());
        components.put(getComponentId("MobileLiveBasicInfoComponent"), new MobileLiveBasicInfoComponent());
        components.put(getComponentId("MobileLiveAnchorBasicFunctionComponent"), MobileLiveAnchorBasicFunctionComponent.newInstance(true));
        components.put(getComponentId("LikeLampComponent"), LikeLampComponent.newInstance(false));
        components.put(getComponentId("MobileLiveNobleJoinAnimation"), new MobileLiveNobleJoinAnimation());
        components.put(getComponentId("EBusinessComponent"), new EBusinessComponent());
        components.put(getComponentId("MobileLiveMusicControllerComponent"), new MobileLiveMusicControllerComponent());
        // The video control component is added only when isVideoControlEnabled passes both of its
        // checks.
        if (isVideoControlEnabled()) {
            components.put(getComponentId("MobileLiveVideoControlComponent"), new MobileLiveVideoControlComponent());
        }
        components.put(getComponentId("MobileLiveAnchorAccentGiftComponnent"), new MobileLiveAnchorAccentGiftComponnent());
        components.put(getComponentId("MobileLiveAnchorSettingPopupComponent"), new MobileLiveAnchorSettingPopupComponent());
        components.put(getComponentId("MicOnlineAnchorViewPagerComponent"), new MicOnlineAnchorViewPagerComponent());
        components.put(getComponentId("PrivateChatComponent"), PrivateChatComponent.newInstance());
        components.put(getComponentId("MultiMicOrderComponent"), new MultiMicOrderComponent());
        components.put(getComponentId("OnlineComponent"), new OnlineComponent());
        components.put(getComponentId("MobileLiveSoundEffectComponent"), MobileLiveSoundEffectComponent.newInstance());
        // This entry is not constructed here; it is taken from the BasicFunctionApi obtained
        // through CoreApiManager.
        components.put(getComponentId("JsSupporttedComponent"), CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentInstance());
        components.put(getComponentId("MobileLiveMusicComponent"), new MobileLiveMusicComponent());
        components.put(getComponentId("MobileLiveLocalMusicPopupComponent"), new MobileLiveLocalMusicPopupComponent());
        components.put(getComponentId("MobileLiveHotMusicComponent"), new MobileLiveHotMusicComponent());
        components.put(getComponentId("MobileLiveAnchorMusicListComponent"), new MobileLiveAnchorMusicListComponent());
        components.put(getComponentId("MobileLiveSearchMusicComponent"), new MobileLiveSearchMusicComponent());
        components.put(getComponentId("MobileLiveNewPersonPageComponent"), new MobileLiveNewPersonPageComponent());
        components.put(getComponentId("MobileLiveLianMaiApplyListComponent"), new MobileLiveLianMaiApplyListComponent());
        // 切换流畅，超清的component
        components.put(getComponentId("MobileLiveChangeQualityComponent"), new MobileLiveChangeQualityComponent());
        components.put(getComponentId("MobileLiveFullScreenTipsComonent"), new MobileLiveFullscreenTipsComponent());
    }

    private boolean isVideoControlEnabled() {
        // Requires a debuggable build and a preference that defaults to false. Because &&
        // short-circuits, the preference is never read in a non-debuggable build.
        return AppConfig.getInstance().isDebuggable() &&
                CommonPrefs.getInstance().getBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", false);
    }
    /**
     * 同道切换成YY分离器直播
     */
    public void switchToYyConnectorLiveMode() {
        MLogger.info(this, "toYYConnectorLiveMode");
        // The null check makes the call a no-op before registerComponents. Any Throwable is logged
        // and swallowed, so if replaceComponent throws, switchToMicOrderMode is skipped and the
        // room stays in its earlier mode.
        if (videoViewContainer != null) {
            try {
                replaceComponent("MobileLiveMultiMicWatchVideoComponent", MobileLiveMultiMicWatchVideoComponent.getInstance(true), R.id.live_watch_yyconnector_video);
                switchToMicOrderMode();
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * 切换成排麦模式
     */
    public void switchToMicOrderMode() {
        // The multi-mic order component is removed before the single mic order component is added,
        // and videoViewContainer is not checked here. The viewer-pager component is hidden only if
        // it is a popup and the session has a fragment manager; a failed hide is logged and
        // ignored.
        removeComponent("MultiMicOrderComponent");
        addComponent("MicOrderComponent", new MicOrderComponent());
        ShowableComponent findComponentByClass = componentManager.findComponentByClass(MicOnlineAnchorViewPagerComponent.class);
        if (findComponentByClass != null && findComponentByClass instanceof BasePopupComponent &&
                componentManager.getFragmentManager() != null) {
            try {
                findComponentByClass.hide();
            } catch (Throwable throwable) {
                MLogger.error(this, "toUnLianMaiMode() error : " + throwable.toString());
            }
        }
    }

    /**
     * 退出yy分离连麦模式直播间
     */
    public void quitYyConnectorLiveMode() {
        MLogger.info(this, "quitYYConnectorLiveMode");
        if (videoViewContainer != null) {
            try {
                replaceComponent("MobileLiveMultiMicWatchVideoComponent", MobileLiveMultiMicWatchVideoComponent.getInstance(true), R.id.live_watch_video);
                switchToMultiMicOrderMode();
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * 恢复常规模式直播间
     */
    public void restoreCommonScreen() {
        MLogger.info(this, "restoreCommonScreen");

        // Model and controller come from the current chat behavior so that the new chat component
        // continues with the same chat data. These lookups sit outside the try block, so a failure
        // in them reaches the caller.
        PublicChatBaseModel model = componentManager
                .getComponentBehavior(MobileLiveChatMessageComponentBehavior.class).getPublicChatBaseModel();
        PublicChatController controller = componentManager
                .getComponentBehavior(MobileLiveChatMessageComponentBehavior.class).getPublicChatController();
        MobileLiveChatMessageComponent component = MobileLiveChatMessageComponent.newInstance();
        component.setPublicChatBaseModel(model);
        component.setPublicChatController(controller);


        // The fresh chat component goes into the normal live_chat_messages slot, replacing
        // whatever chat component currently holds the MobileLiveChatMessageComponent id.
        if (videoViewContainer != null) {
            try {
                replaceComponent("MobileLiveChatMessageComponent", component, R.id.live_chat_messages);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * 放大聊天模式直播间
     */
    public void enlargeCommonScreen() {
        MLogger.info(this, "enlargeCommonScreen");
        PublicChatBaseModel model = componentManager
                .getComponentBehavior(MobileLiveChatMessageComponentBehavior.class).getPublicChatBaseModel();
        PublicChatController controller = componentManager
                .getComponentBehavior(MobileLiveChatMessageComponentBehavior.class).getPublicChatController();

        // Same rebuild as restoreCommonScreen, except that the component is flagged as enlarged
        // before the replacement and is placed in the common_screen_enlarged slot.
        MobileLiveChatMessageComponent component = MobileLiveChatMessageComponent.newInstance();
        component.setIsEnlarged(true);

        component.setPublicChatBaseModel(model);
        component.setPublicChatController(controller);

        if (videoViewContainer != null) {
            try {
                replaceComponent("MobileLiveChatMessageComponent", component, R.id.common_screen_enlarged);
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * 切换成多排麦模式
     */
    public void switchToMultiMicOrderMode() {
        // Mirror of switchToMicOrderMode: it removes MicOrderComponent and adds a new
        // MultiMicOrderComponent. It then closes the pager popup with dismiss() instead of hide(),
        // and does not require a fragment manager.
        removeComponent("MicOrderComponent");
        addComponent("MultiMicOrderComponent", new MultiMicOrderComponent());
        ShowableComponent findComponentByClass = componentManager.findComponentByClass(MicOnlineAnchorViewPagerComponent.class);
        if (findComponentByClass != null && findComponentByClass instanceof BasePopupComponent) {
            try {
                ((BasePopupComponent) findComponentByClass).dismiss();
            } catch (Throwable throwable) {
                MLogger.error(this, throwable.toString());
            }
        }
    }

    /**
     * 切换为转音道连麦模式
     */
    public void toTransLiveRoomLianMaiMode() {
        MLogger.info(this, "toTransLiveRoomLianMaiMode");
        if (videoViewContainer != null) {
            try {
                // Moves the watch video into the trans_liveroom_lianmai_video2 slot and then
                // switches to single mic order, the same sequence as switchToYyConnectorLiveMode
                // but with a different slot.
                replaceComponent("MobileLiveMultiMicWatchVideoComponent", MobileLiveMultiMicWatchVideoComponent.getInstance(true), R.id.trans_liveroom_lianmai_video2);
                switchToMicOrderMode();
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * 退出转音道连麦模式
     */
    public void quitTransLiveRoomLianMaiMode() {
        MLogger.info(this, "quitTransLiveRoomLianMaiMode");
        if (videoViewContainer != null) {
            try {
                // Restores the watch video to live_watch_video and goes back to multi-mic order;
                // the steps are identical to quitYyConnectorLiveMode.
                replaceComponent("MobileLiveMultiMicWatchVideoComponent", MobileLiveMultiMicWatchVideoComponent.getInstance(true), R.id.live_watch_video);
                switchToMultiMicOrderMode();
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    @Override
    public ComponentContainer getComponentContainer() {
        return videoViewContainer;
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the state of the room, without looking at any component.
        return true;
    }

    @Override
    public Map<String, Integer> getComponentsConfig() {
        return videoViewContainer.getComponentsConfig();
    }

    @Override
    public List<ChannelComponent> getIncludedComponents() {
        return videoViewContainer.getIncludeComponents();
    }

    /**
     * Entering a trans-channel lian-mai and the start of trans-channel matching (below) both
     * switch to single mic order; leaving the trans channel switches back to multi-mic order.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void toTransChannelLianMaiMode() {
        switchToMicOrderMode();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void toUnTransChannelLianMaiMode() {
        switchToMultiMicOrderMode();
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onTranTransChannelLianMaiMatchingStart() {
        switchToMicOrderMode();
    }

}
