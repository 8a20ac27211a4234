/*
 * Declares methods, extending ICoreClient, that deliver status maps and MyChannelInfo lists about
 * other channels.
 */
package com.garvato.core.channel.channelout;

import com.garvato.core.ICoreClient;
import com.garvato.core.profile.MyChannelInfo;

import java.util.List;
import java.util.Map;

/**
 * 其他频道请求接口
 */
public interface IChannelOutClient extends ICoreClient {
    
    public void onQueryChannelLivingStatusRsp(int i, Map<String, Boolean> map);
    
    /**
     * Alongside the list, this carries a return code, a ticket and a hasMore flag, while
     * onReqChannelInfoListById carries only the list.
     */
    public void onQueryMyChannel(int retCode, long ticket, List<MyChannelInfo> myInfo, boolean hasMore);

    public void onReqChannelInfoListById(List<MyChannelInfo> channelInfos);

    public void onQueryChannelListById(int retCode, long ticket, List<MyChannelInfo> channelInfos);
}
