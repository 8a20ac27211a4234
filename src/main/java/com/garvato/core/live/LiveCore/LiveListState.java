package com.garvato.core.live.LiveCore;

import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.livedata.HomeItemInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 直播列表分发状态
 */
public class LiveListState {
    /**
     * LiveCoreState.fragmentMap maps Integer keys to values of this type.
     */
    public List<HomeItemInfo> liveList = new ArrayList<>();
    public int pageIndex;
    public int posCount = 0;
    public int duplicate;
    public int rowCount;
    public int recommend;
    /**
     * LinkedHashSet keeps each uid once while preserving insertion order.
     */
    public LinkedHashSet<Long> uidSet = new LinkedHashSet<>();
    public List<SlipChannelInfo> channelList = new ArrayList<>();
}
