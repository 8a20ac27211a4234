package com.garvato.core.live;

import com.garvato.core.CoreMarker;

/**
 * 直播公共部分(虚拟核心)
 */
public interface LiveInfoCore extends CoreMarker {
    /**
     * 请求关注列表
     */
    public void requestSubscriptions(long uid, int page, int pageSize);


    /**
     * 请求直播信息-异步接口
     */
    public void requestAnchorInfo(long sid, long ssid, long aid, int priority);

    /**
     * 请求直播间推荐
     */
    public void requestRecommendInfos(Boolean isRefresh);
}
