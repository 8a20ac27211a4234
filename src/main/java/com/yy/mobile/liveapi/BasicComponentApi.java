/*
 * Declares an abstract bridge API, extending BaseApi, for managing a set of components. Callers
 * can add a component from a ComponetConfig, with or without an explicit id, remove one by id,
 * clear all of them, read the current one, and send it a ComponentMessage. The string constants
 * are id values, and the three vs values name top, middle and bottom layout slots. The shown code
 * ties no constant to a method, so the implementation decides how they are used.
 */
package com.yy.mobile.liveapi;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class BasicComponentApi extends BaseApi {
    // component type

    public static final String BASIC_LIVE_VIDEO_COMPONENT_ID = "basic_live_video_component";
    public static final String BASIC_LIVE_PROGRAM_COMPONENT_ID = "basic_live_program_component";
    public static final String BASIC_LIVE_CHAT_COMPONENT_ID = "basic_live_chat_component";
    public static final String BASIC_LIVE_FREE_MIC_COMPONENT_ID = "basic_live_free_mic_component";
    public static final String BASIC_LIVE_LIKE_COMPONENT_ID = "basic_live_like_component";
    public static final String BASIC_LIVE_ANIMATION_CONPONENT_ID = "basic_live_animation_component";
    public static final String BASIC_LIVE_FUNCTION_COMPONENT_ID = "basic_live_function_component";
    public static final String BASIC_LIVE_MONEY_COMPONENT_ID = "basic_live_money_component";
    public static final String BASIC_LIVE_SEFT_DEFIND_COMPONENT_ID = "basic_live_seft_defind_component";
    public static final String BASIC_LIVE_PRIVATE_CHAT_COMPONENT_ID = "basic_live_private_chat_component";
    public static final String BASIC_LIVE_ONLINE_AUDIENCE_COMPONENT_ID = "basic_live_online_audience_component";
    public static final String BASIC_LIVE_TOUCH_COMPONENT_ID = "basic_live_touch_component";
    public static final String BASIC_LIVE_HOST_MIC_COMPONENT_ID = "basic_live_host_mic_component";
    public static final String BASIC_BASIC_FUNCTION_COMPONENT_ID = "basic_basic_function_component";
    public static final String BASIC_LIVE_CHAT_EMOTION_COMPONENT_ID = "basic_live_chat_emotion_component";
    public static final String BASIC_LIVE_SECOND_VIDEO_INFO_COMPONENT_ID = "basic_live_second_video_info_component";
    public static final String BASIC_LIVE_MOBILELIVE_COMPONENT_ID = "basic_live_mobilelive_component";
    public static final String BASIC_LIVE_MOBILELIVE_CHAT_MANAGER_COMPONENT_ID = "basic_live_mobilelive_chat_manager_component";
    /**
     * Its value ends in "componet" rather than the "component" ending the other ids use, so match
     * against this constant instead of building the string.
     */
    public static final String BASIC_LIVE_CONTENT_RECOMMEND_COMPONENT_ID = "basic_live_content_recommend_componet";
    /**
     * The name repeats LIVE but the value does not, so code that derives ids from constant names
     * would miss it.
     */
    public static final String BASIC_LIVE_LIVE_NOTICE_COMPONENT_ID = "basic_live_notice_component";
    public static final String BASIC_LIVE_ORDER_MIC_COMPONENT_ID = "basic_live_order_mic_component";

    public static final String BASIC_MIC_COMPONENT_ID = "basic_mic_component";
    public static final String BASIC_ONLINE_COMPONENT_ID = "basic_online_component";

    //for basic vs layout
    public static final String VS_TOP_ID = "basic_vs_top";
    public static final String VS_MID_ID = "basic_vs_mid";
    public static final String VS_BOTTOM_ID = "basic_vs_bottom";

    public abstract void clearComponents();

    public abstract String getCurrentComponent();
    public abstract void sendMessage(ComponentMessage message);

    public abstract void addComponent(ComponetConfig config);

    /**
     * Unlike addComponent, this takes an explicit id string alongside the config.
     */
    public abstract void addComponentWithId(ComponetConfig config, String id);

    public abstract void removeComponent(String id);

    /**
     * A plain mutable holder passed to sendMessage. Its fields start as null or false and are
     * never checked, so a receiver must handle an unset type, msg or content.
     */
    public static class ComponentMessage{
        public String type;
        public boolean visible;
        public String msg;
        public String content;
    }
}
