package com.garvato.core.channel.micinfo;

import com.garvato.core.ICoreClient;

/**
 * 排麦信息接口
 */
public interface IChannelMicClient extends ICoreClient {
}
