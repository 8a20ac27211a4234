package com.garvato.core.channel.channelartist;

import com.garvato.core.CoreMarker;

/**
 * 逻辑层 频道艺人
 * 模块。
 */
public interface IChannelArtistCore extends CoreMarker {
	/**
	 * 请求配置信息。
     */
	void requestChannelArtistConfig(long aid);
}
