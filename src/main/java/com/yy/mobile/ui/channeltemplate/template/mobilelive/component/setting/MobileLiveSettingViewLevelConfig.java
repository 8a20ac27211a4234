/*
 * Ranks settings entries: the adapter sorts items by ordinal, so declaration order here is display
 * order, and entries declared first land on earlier pages and earlier slots. Inserting or
 * reordering constants therefore moves entries in the panel. Items sharing a level keep the order
 * in which they were added, since the sort is stable.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting;

import com.dodola.rocoo.Hack;

/**
 * setting配置分级
 *
 */
public enum MobileLiveSettingViewLevelConfig {
    /**
     * 隐私程度
     */
    SETTING_VIEW_PRIVACY,

    /**
     * 切换横竖屏
     */
    SETTING_VIEW_CHANGE_ORIENTATION,

    /**
     * YY联麦
     */
    SETTING_VIEW_YY_CONNECTOR,

    /**
     * 互动房间
     */
    SETTING_VIEW_INTERACT,

    /**
     * 红包
     */
    SETTING_VIEW_RED_PACKET,

    /**
     * 主播连麦开关
     */
    SETTING_VIEW_LIANMAI_SWITCH,

    /**
     * 邀请
     */
    SETTING_VIEW_INVITE,

    /**
     * 切换清晰度
     */
    SETTING_VIEW_CHANGE_LIVE_QUALITY,

    /**
     * 弹幕开关
     */
    SETTING_VIEW_CHANGE_MESSAGE_SHOW_MODE,

    /**
     * 闪光灯
     */
    SETTING_VIEW_FLASH_SWITCH,

    /**
     * 私聊开关
     */
    SETTING_VIEW_PRIVATE_CHAT ,

    /**
     * 频道管理
     */
    SETTING_VIEW_CHANNEL_MANAGE,


    /**
     * 禁言入口
     */
    SETTING_VIEW_FORBID_CHAT;

    MobileLiveSettingViewLevelConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
