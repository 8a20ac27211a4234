/*
 * Groups string keys under ChannelPrefKeys, each a distinct name for live and preview state such
 * as landscape mode, input capture and one-time tips.
 */
package com.yy.mobile.ui.channeltemplate;

public interface ChannelTemplateConstants {
    /**
     * Values are prefixed mobile_live_ or mobile_preview_, and each must stay unique within this
     * group.
     */
    public interface ChannelPrefKeys {
        String IS_LANDSCAPE = "mobile_live_is_landscape";
        String CURRENT_LIVE_IS_LANDSCAPE="mobile_live_current_live_is_landscape";
        String IS_INPUT_CAPTURE = "mobile_live_is_input_capture";
        String HAS_SHOW_CAPTURE_FRESHMAN_TIPS = "mobile_preview_has_show_capture_freshman_tips";
        String CAPTURE_GUIDE_FOR_BEGINNER = "mobile_preview_capture_guide_for_beginner";
        String BACK_LIVE_TIPS = "mobile_preview_back_live_tips";
        String OPEN_CAMERA_TIP="mobile_live_open_camera_tip";
        String BACK_CAPTURE_TIP="mobile_live_back_capture_tip";
        String RECORD_PERMISSION_TIP="mobile_live_record_permission_tip";
    }
}
