/*
 * One display row. itemType tells whether data holds a ChannelArtistBanners or a
 * ChannelArtistItem.
 */
package com.garvato.core.channel.channelartist;

public class ChannelArtistLineData {
    public ChannelArtistItemType itemType;
    public Object data;

    public static enum ChannelArtistItemType {
        ChannelArtist_Banner,
        ChannelArtist_JOIN,
    }
}
