package com.garvato.core.channel.richesttop;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * yy房间的富豪榜
 *
 */
public interface RichestTopService extends CoreMarker {
    //富豪榜列表
    public List<ChannelRichestInfo> getRankList();
    //礼物榜
    public List<ChannelRichGiftInfo> getContributionList();
    //是否正在更新
    public boolean isUpdating();
    //是否为空
    public boolean isEmpty();
    //清空
    public void clear();
    //是否展示富豪榜
    public void setShowRank(boolean isShowRank);
    //设置是否是第一次打开
    public void setFirstLoad(boolean isFirst);
    //请求富豪榜数据
    public void requestRank(long topId,long subId,long uid);
    //富豪榜更新
    public void notifyRank(long topId,long subId,long uid);

}
