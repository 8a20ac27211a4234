package com.garvato.core.live;

import com.garvato.core.ICoreClient;

/**
 * 头条上的推送接口
 */
public interface INotifyLoadClient extends ICoreClient {
	
	/**
	 * 获取最新的头条信息
	 * @param isLoad	true,重新刷新，false 直接显示本来内存中的数据
	 */
	public void onNotifyLoad(boolean isLoad);

}
