/*
 * Gift message that marks itself as a channel notification and adds channel id and type fields.
 */
package com.yy.mobile.liveapi.gift;

/**
 * 频道通知类礼物消息
 */
public class ChannelGiftExtra extends GiftBaseMessage {
    public static final String BC_TYPE = GiftExtraParams.BC_TYPE;
    private static final String CHANNEL_NOTIFY_KEY = "IS_CHANNELNOTIFY";
    public int channelId;
    public int channelType;

    public ChannelGiftExtra(){
        // The inherited extend map already exists here, because superclass field initializers run
        // first.
        this.extend.put(CHANNEL_NOTIFY_KEY,"true");
    }
}
