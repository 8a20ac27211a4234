package com.garvato.core.channel.revenue;

/**
 * One revenue act of the channel as {@link ChannelRevenueCore} keeps it: the page's url, the
 * json data handed to it and its tag.
 */
public class RevenueAct {
    public String url;
    public String jsonData;
    public MobileActTagInfo actTagInfo;
}
