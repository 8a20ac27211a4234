/*
 * Defines a callback contract, extending ICoreClient, through which implementors receive a list of
 * ChannelArtistLineData.
 */
package com.garvato.core.channel.channelartist;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 艺人频道接口
 */
public interface IChannelArtistClient extends ICoreClient {

    void onChannelArtistConfig(List<ChannelArtistLineData> data);
}
