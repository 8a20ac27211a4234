/*
 * Holds the string keys of the mobile-live components and two numbered key sets built from them,
 * one for the owner side and one for the viewer side. Each getter builds a fresh HashMap on every
 * call, so a caller can add or remove entries without changing what other callers receive.
 * getComponentIds and getExtraComponentsConfig both return the owner set, so all three of those
 * getters give equal maps. The integers are assigned per map, so the same key can carry different
 * numbers in the two sets.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放Component配置
 */
public class ComponentConfigProvider {

	/**
	 * Each constant's value is its own key text, spelled exactly as written, irregular spellings
	 * included; map lookups use String equality, so any other spelling finds nothing. This key and
	 * the next two, like the keys from the adjust-camera one through the countdown one, appear in
	 * neither map built in this class.
	 */
	public static final String MOBILE_LIVE_PREVIEW = "MobileLivePreview";
	public static final String MOBILE_LIVE_M_SHOW_PREVIEW = "MobileLiveMShowPreview";
	public static final String MOBILE_LIVE_VIDEO_COMPONENT = "MobileLiveVideoComponent";
	public static final String MOBILE_LIVE_LIAN_MAI_APPLY_LIST_COMPONENT = "MobileLiveLianMaiApplyListComponent";
	
	public static final String MOBILE_LIVE_CHANGE_QUALITY_COMPONENT = "MobileLiveChangeQualityComponent";
	public static final String MOBILE_LIVE_FILTER_AND_STICKER_COMPONENT = "MobileLiveFilterAndStickerComponent";
	public static final String MOBILE_LIVE_FILTER_SELECT_COMPONENT = "MobileLiveFilterSelectComponent";
	public static final String MIC_ORDER_COMPONENT = "MicOrderComponent";
	public static final String MOBILE_LIVE_FULL_SCREEN_TIPS_COMONENT = "MobileLiveFullScreenTipsComonent";
	public static final String MOBILE_LIVE_ADJUST_CAMERA_COMPONENT = "MobileLiveAdjustCameraComponent";
	public static final String MOBILE_LIVE_MULTI_MIC_WATCH_VIDEO_COMPONENT = "MobileLiveMultiMicWatchVideoComponent";
    public static final String MOBILE_LIVE_CHAT_MESSAGE_COMPONENT = "MobileLiveChatMessageComponent";
    public static final String MOBILE_LIVE_BASIC_INFO_COMPONENT = "MobileLiveBasicInfoComponent";
    public static final String MOBILE_LIVE_ANCHOR_BASIC_FUNCTION_COMPONENT = "MobileLiveAnchorBasicFunctionComponent";
    public static final String LIKE_LAMP_COMPONENT = "LikeLampComponent";
    public static final String MOBILE_LIVE_NEW_GIFT_STREAM = "MobileLiveNewGiftStream";
    public static final String MOBILE_LIVE_NOBLE_JOIN_ANIMATION = "MobileLiveNobleJoinAnimation";
    public static final String E_BUSINESS_COMPONENT = "EBusinessComponent";
    public static final String MOBILE_LIVE_MUSIC_CONTROLLER_COMPONENT = "MobileLiveMusicControllerComponent";
    public static final String MOBILE_LIVE_VIDEO_CONTROL_COMPONENT = "MobileLiveVideoControlComponent";
    public static final String MOBILE_LIVE_COUNTDOWN = "MobileLiveCountdown";
    /**
     * Every key from here down is placed in the owner map; the viewer map leaves out the multi-mic
     * order key, and also the quality-change and full-screen tips keys declared further up.
     */
    public static final String MOBILE_LIVE_ANCHOR_ACCENT_GIFT_COMPONNENT = "MobileLiveAnchorAccentGiftComponnent";
    public static final String MOBILE_LIVE_ANCHOR_SETTING_POPUP_COMPONENT = "MobileLiveAnchorSettingPopupComponent";
    public static final String MIC_ONLINE_ANCHOR_VIEW_PAGER_COMPONENT = "MicOnlineAnchorViewPagerComponent";
    public static final String PRIVATE_CHAT_COMPONENT = "PrivateChatComponent";
    public static final String MULTI_MIC_ORDER_COMPONENT = "MultiMicOrderComponent";
    public static final String ONLINE_COMPONENT = "OnlineComponent";
    public static final String MOBILE_LIVE_SOUND_EFFECT_COMPONENT = "MobileLiveSoundEffectComponent";
    public static final String JS_SUPPORTTED_COMPONENT = "JsSupporttedComponent";
    public static final String MOBILE_LIVE_MUSIC_COMPONENT = "MobileLiveMusicComponent";
    public static final String MOBILE_LIVE_LOCAL_MUSIC_POPUP_COMPONENT = "MobileLiveLocalMusicPopupComponent";
    public static final String MOBILE_LIVE_HOT_MUSIC_COMPONENT = "MobileLiveHotMusicComponent";
    public static final String MOBILE_LIVE_ANCHOR_MUSIC_LIST_COMPONENT = "MobileLiveAnchorMusicListComponent";
    public static final String MOBILE_LIVE_SEARCH_MUSIC_COMPONENT = "MobileLiveSearchMusicComponent";
    public static final String MOBILE_LIVE_NEW_PERSON_PAGE_COMPONENT = "MobileLiveNewPersonPageComponent";

    /**
     * Builds the owner set: 20 keys numbered 1 through 20 in put order, with no gaps or repeats.
     * Iteration over the returned HashMap does not follow the put order, so the integer is the
     * only sequence it carries; in number order the accent-gift key comes first and the
     * full-screen tips key last.
     */
    public static final Map<String, Integer> getOwnerComponents() {
        Map<String, Integer> ownerComponents = new HashMap<>();
        ownerComponents.put(MOBILE_LIVE_ANCHOR_ACCENT_GIFT_COMPONNENT, 1);
        ownerComponents.put(MOBILE_LIVE_ANCHOR_SETTING_POPUP_COMPONENT, 2);
        ownerComponents.put(MIC_ONLINE_ANCHOR_VIEW_PAGER_COMPONENT, 3);
        ownerComponents.put(PRIVATE_CHAT_COMPONENT, 4);
        ownerComponents.put(MULTI_MIC_ORDER_COMPONENT, 5);
        ownerComponents.put(ONLINE_COMPONENT, 6);
        ownerComponents.put(MOBILE_LIVE_SOUND_EFFECT_COMPONENT, 7);
        ownerComponents.put(JS_SUPPORTTED_COMPONENT, 8);
        ownerComponents.put(MOBILE_LIVE_MUSIC_COMPONENT, 9);
        ownerComponents.put(MOBILE_LIVE_LOCAL_MUSIC_POPUP_COMPONENT, 10);
        ownerComponents.put(MOBILE_LIVE_HOT_MUSIC_COMPONENT, 11);
        ownerComponents.put(MOBILE_LIVE_ANCHOR_MUSIC_LIST_COMPONENT, 12);
        ownerComponents.put(MOBILE_LIVE_SEARCH_MUSIC_COMPONENT, 13);
        ownerComponents.put(MOBILE_LIVE_NEW_PERSON_PAGE_COMPONENT, 14);
        // These five keys are declared earlier in the class but are numbered after the music and
        // person-page keys here.
        ownerComponents.put(MOBILE_LIVE_LIAN_MAI_APPLY_LIST_COMPONENT, 15);
        ownerComponents.put(MOBILE_LIVE_CHANGE_QUALITY_COMPONENT, 16);
        ownerComponents.put(MOBILE_LIVE_FILTER_AND_STICKER_COMPONENT, 17);
        ownerComponents.put(MOBILE_LIVE_FILTER_SELECT_COMPONENT, 18);
        ownerComponents.put(MIC_ORDER_COMPONENT, 19);
        ownerComponents.put(MOBILE_LIVE_FULL_SCREEN_TIPS_COMONENT, 20);
        return ownerComponents;
    }

    /**
     * Builds the viewer set: 17 keys numbered 1 through 17. Shared keys are renumbered; for
     * example, the filter-and-sticker key is 17 in the owner map but 5 here, so a number only has
     * meaning within the map it came from.
     */
    public static final Map<String, Integer> getViewerComponents() {
        Map<String, Integer> viewerComponents = new HashMap<>();
        viewerComponents.put(MOBILE_LIVE_ANCHOR_ACCENT_GIFT_COMPONNENT, 1);
        viewerComponents.put(MOBILE_LIVE_ANCHOR_SETTING_POPUP_COMPONENT, 2);
        viewerComponents.put(MIC_ONLINE_ANCHOR_VIEW_PAGER_COMPONENT, 3);
        viewerComponents.put(PRIVATE_CHAT_COMPONENT, 4);
        // The filter, filter-select and mic order keys come earlier here than in the owner map,
        // right after the private chat key.
        viewerComponents.put(MOBILE_LIVE_FILTER_AND_STICKER_COMPONENT, 5);
        viewerComponents.put(MOBILE_LIVE_FILTER_SELECT_COMPONENT, 6);
        viewerComponents.put(MIC_ORDER_COMPONENT, 7);
        viewerComponents.put(ONLINE_COMPONENT, 8);
        viewerComponents.put(MOBILE_LIVE_SOUND_EFFECT_COMPONENT, 9);
        viewerComponents.put(JS_SUPPORTTED_COMPONENT, 10);
        viewerComponents.put(MOBILE_LIVE_MUSIC_COMPONENT, 11);
        viewerComponents.put(MOBILE_LIVE_LOCAL_MUSIC_POPUP_COMPONENT, 12);
        viewerComponents.put(MOBILE_LIVE_HOT_MUSIC_COMPONENT, 13);
        viewerComponents.put(MOBILE_LIVE_ANCHOR_MUSIC_LIST_COMPONENT, 14);
        viewerComponents.put(MOBILE_LIVE_SEARCH_MUSIC_COMPONENT, 15);
        viewerComponents.put(MOBILE_LIVE_NEW_PERSON_PAGE_COMPONENT, 16);
        viewerComponents.put(MOBILE_LIVE_LIAN_MAI_APPLY_LIST_COMPONENT, 17);
        return viewerComponents;
    }

    /**
     * Keys of the components placed besides those each container lists itself; a container adds
     * these last. The owner map names every such component the templates add or look up.
     */
    public static final Map<String, Integer> getComponentIds() {
        // Delegates to the owner builder, so the result is a new map with the same 20 entries, not
        // a shared instance.
        return getOwnerComponents();
    }

    /**
     * Returns the same entries as getComponentIds() and therefore the owner map, so editing
     * getOwnerComponents changes what all three getters return.
     */
    public static final Map<String, Integer> getExtraComponentsConfig() {
        return getComponentIds();
    }
}
