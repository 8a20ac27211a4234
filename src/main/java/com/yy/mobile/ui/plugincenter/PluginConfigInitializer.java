/*
 * Sets default values for plugin properties in the shared PluginPropertyStore core, through one
 * instance that is created when the class loads. Callers get it with getInstance and call
 * initDefaultProperties, which writes a fixed set of keys one after another.
 */
package com.yy.mobile.ui.plugincenter;

import com.garvato.core.CoreManager;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;

/**
 * 插件配置项 初始化默认值
 */
public class PluginConfigInitializer {
    /**
     * Created when the class loads; the private constructor means this is the only instance.
     */
    private static PluginConfigInitializer instance = new PluginConfigInitializer();

    public static PluginConfigInitializer getInstance() {
        return instance;
    }

    private PluginConfigInitializer() {
    }

    /**
     * Writes one default per key with putProperty, fetching the store from CoreManager again for
     * each write. The values are of mixed types: the integer 0, booleans, and the float 3.5f for
     * the marquee speed. Every key here defaults to true except StreamLight (0),
     * RevenueMarqueSpeed (3.5f) and ComboAllChannelNotifyToSubSid (false).
     */
    public void initDefaultProperties() {
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.StreamLight.getKey(), 0);
        /**
         *显示码率(true:显示 false:不显示)
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.CodeRateLayout.getKey(), true);
        /**
         * 开通贵族
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.OpenNobleIcon.getKey(), true);
        /**
         * 开通家族签约主播提示，入口（true:显示 false:不显示)
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.OpenAnchorCardSignLayout.getKey(), true);
        /**
         * 贵族特权开启
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.NoblePrivilegeLayout.getKey(), true);
        /**
         * 印象开启
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.ImpressionLayout.getKey(), true);
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.NetWorkLossTips.getKey(), true);

        /**跑马灯默认速度*/
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.RevenueMarqueSpeed.getKey(), 3.5f);
        /**分享按钮逻辑*/
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.ShareTips.getKey(), true);

        /**
         * 加关注后弹出定制提醒小号
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.UserInfoCardUseReserve.getKey(), true);
        /**
         * combo状态转发
         */
        CoreManager.getCore(PluginPropertyStore.class).putProperty(PluginPropertyKey.ComboAllChannelNotifyToSubSid.getKey(), false);
    }
}
