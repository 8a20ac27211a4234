package com.yy.mobile.ui.mic.uicore;

import com.garvato.core.ICoreClient;
import com.garvato.core.channel.ChannelInfo;

import java.util.ArrayList;

/**
 * 频道模式接口
 */
public interface IChannelModeClient extends ICoreClient {



    /**
     * 主播和普通模式接收
     */
     void notifyCurrentChannelMode(ArrayList<ChannelInfo.ChannelMode> channelMode);
}
