/*
 * Holds only one public string constant and no behavior.
 */
package com.yy.mobile.ui.basicfunction;

/**
 * 滑出右侧菜单的提示是否显示
 *
 */
public class SwipeTipConfig {
    public static final String SWIPE_TIP_PREF_NAME = "shared_pref_name_swipe_tip";

}
