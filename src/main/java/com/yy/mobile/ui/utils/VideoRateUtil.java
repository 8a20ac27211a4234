/*
 * Maps numeric quality codes to display names and drawable ids for video bit-rate choices and
 * live-mode tags. The bit-rate methods treat 0 as low and 1 as normal, while the live-mode methods
 * treat 1 as low and 2 as normal. In all four methods, any other value, including negatives, falls
 * through to the high variant.
 */
package com.yy.mobile.ui.utils;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;

public class VideoRateUtil {

    /**
     * 根据视频码率类型获取显示名称
     *
     * @param type 清晰度类型
     * @return 名称
     */
    public static String getVideoRateName(int type) {
        // Names are read through the app context held by AppConfig, so that context must be set
        // before calling. The returned string follows the device's resource locale.
        String name;
        switch (type) {
            case 0:
                name = AppConfig.getInstance().getAppContext().getResources().getString(R.string.str_video_code_rate_low);
                break;
            case 1:
                name = AppConfig.getInstance().getAppContext().getResources().getString(R.string.str_video_code_rate_normal);
                break;
            default:
                name = AppConfig.getInstance().getAppContext().getResources().getString(R.string.str_video_code_rate_high);
                break;
        }

        return name;
    }

    /**
     * 根据视频码率类型获取显示ICON
     *
     * @param type 清晰度类型
     * @return 图标资源id
     */
    public static int getVideoRateIcon(int type) {
        int drawableId;
        switch (type) {
            case 0:
                drawableId = R.drawable.img_selector_video_code_rate_low;
                break;
            case 1:
                drawableId = R.drawable.img_selector_video_code_rate_normal;
                break;
            default:
                drawableId = R.drawable.img_selector_video_code_rate_high;
                break;
        }
        return drawableId;
    }

    
    public static int getLiveModeTagIcon(int hd) {
    	int drawableId;
    	// Numbering starts at 1 here, so code 0 maps to the high tag rather than the low one.
    	switch (hd) {
    	case 1:
    		drawableId = R.drawable.selector_mobile_live_video_mode_tag_low;
    		break;
    	case 2:
    		drawableId = R.drawable.selector_mobile_live_video_mode_tag_normal;
    		break;
    	default:
    		drawableId = R.drawable.selector_mobile_live_video_mode_tag_high;
    		break;
    	}
    	
    	return drawableId;
    }
    
    
    
    public static int getLiveModeDisabledIcon(int hd) {
    	int drawableId;
    	// Uses the same 1, 2 and default mapping as getLiveModeTagIcon, returning the disabled
    	// icon for the matching mode.
    	switch(hd) {
    	case 1:
    		drawableId = R.drawable.icon_live_mode_low_disable;
    		break;
    	case 2:
    		drawableId = R.drawable.icon_live_mode_normal_disable;
    		break;
    		default:
    			drawableId = R.drawable.icon_live_mode_high_disable;
    	}
    	return drawableId;
    }

}
