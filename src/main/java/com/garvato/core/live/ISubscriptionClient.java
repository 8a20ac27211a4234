package com.garvato.core.live;

import com.garvato.core.ICoreClient;
import com.garvato.core.live.gson.SubscriptionInfo;

import java.util.List;

/**
 * 我的关注的列表的推送接口
 */
public interface ISubscriptionClient extends ICoreClient {
	/**
	 * 获取我的关注数据
	 * @param attens 关注列表
	 * @param Count 直播的数量
	 */
	public void onGetSubscriptions(List<SubscriptionInfo> attens, int Count);
}
