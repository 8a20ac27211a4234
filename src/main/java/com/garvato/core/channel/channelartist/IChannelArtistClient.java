package com.garvato.core.channel.channelartist;

import com.garvato.core.ICoreClient;

/**
 * 艺人频道接口
 */
public interface IChannelArtistClient extends ICoreClient {
}
