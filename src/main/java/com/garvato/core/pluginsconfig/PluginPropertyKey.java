/*
 * Enumerates property names, each carrying its string key. Several keys differ from the constant's
 * name; for example, StreamLight carries "StreamLightMarginBottomOffset". So getKey() and name()
 * are not interchangeable.
 */
package com.garvato.core.pluginsconfig;

public enum PluginPropertyKey {

    ChatMsgShowNoble("ChatMsgShowNoble"),
    RevenueMarqueSpeed("RevenueMarqueSpeed"),
    OpenNobleIcon("OpenNobleIcon"),
    StreamLight("StreamLightMarginBottomOffset"),
    CodeRateLayout("CodeRateLayoutsShow"),
    OpenAnchorCardSignLayout("OpenAnchorCardSignLayout"),
    ImpressionLayout("ImpressionLayoutShow"),
    RotateView("RotateViewShow"),
    ShareView("ShareViewShow"),
    NetWorkLossTips("NetWorkLossTipsShow"),
    NoblePrivilegeLayout("NoblePrivilegeLayoutShow"),
    AudioModeLayout("AudioModeLayoutShow"),
    ShareTips("ShareTipsShow"),
    UserInfoCardUseReserve("UserInfoCardUseReserveDefault"),
    ComboAllChannelNotifyToSubSid("ComboAllChannelNotifyToSubSid");

    /**
     * Set once by the constructor and not changed afterwards.
     */
    private String key;

    public String getKey() {
        return key;
    }

    PluginPropertyKey(String key) {
        this.key = key;
    }
}
