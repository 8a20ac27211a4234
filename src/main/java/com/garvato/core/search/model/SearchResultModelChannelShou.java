/*
 * Mobile-channel hit stamped INT_TYPE_CHANNEL_SHOU. It has no parsing override, so callers fill
 * its fields.
 */
package com.garvato.core.search.model;

public class SearchResultModelChannelShou extends BaseSearchResultModel {

	
	public long onlineUserNum; //	在线用户数
	public String channelName; //	频道名称
	public String channelLogo; //	频道头像
	public long topSid; //	频道的推顶直播间id
	public String mobileurl; //	移动版推顶直播的自定义封面地址
	public String channelId; // 主页频道号


	
	public SearchResultModelChannelShou() {
		resultType = INT_TYPE_CHANNEL_SHOU;
	}

}
