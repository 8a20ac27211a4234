/*
 * Callbacks extending ICoreClient for subscription pushes: a single pushed item, a no-argument
 * data-added signal, and a paged query result.
 */
package com.garvato.core.livepush;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 订阅推送接口
 */
public interface ILivePushClient extends ICoreClient {

    /**
     * SubscriptionInfo here is the ui livenotice model, not
     * com.garvato.core.live.gson.SubscriptionInfo.
     */
    public void onNotify(SubscriptionInfo s);

    public void onAddLiveNoticeData();

    /**
     * Paging arrives as startIndex, total and pageSize next to the list, with errCode first and
     * the queried uid last.
     */
    public void onQueryLivePushList(int errCode, int startIndex, int total, int pageSize, List<SubscriptionInfo> list, long uid);
}
