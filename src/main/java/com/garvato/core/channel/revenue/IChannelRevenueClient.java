/*
 * Callback interface for core clients about revenue activities, tagged by MobileActTagInfo, plus
 * combo views, cached counts and broadcast JSON messages.
 */
package com.garvato.core.channel.revenue;

import com.garvato.core.ICoreClient;

public interface IChannelRevenueClient extends ICoreClient{

	public void showRevenueAct(String msg, String headUrl, MobileActTagInfo tagInfo);

	public void updateRevenueAct(String url, MobileActTagInfo tagInfo);

	public void closeRevenueAct(MobileActTagInfo tagInfo);

	public void resWebToServer(String url, MobileActTagInfo tagInfo);

	public void showCombo();

	public void closeCombo();

	public void showCacheAct(int count);

	public void onQuanfuBroadcast(String uid, String json);

	public void updateCompetRevenueAct(String url, MobileActTagInfo tagInfo);
	

}
