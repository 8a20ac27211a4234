/*
 * Same fields as SearchResultModelChannelShou; only the stamped code differs
 * (INT_TYPE_CHANNEL_SHOU_EXPICIT, 1121). Callers fill its fields.
 */
package com.garvato.core.search.model;

public class SearchResultModelChannelShouExplicit extends BaseSearchResultModel {

	
	public long onlineUserNum; //	在线用户数
	public String channelName; //	频道名称
	public String channelLogo; //	频道头像
	public long topSid; //	频道的推顶直播间id
	public String mobileurl; //	移动版推顶直播的自定义封面地址
	public String channelId; // 主页频道号

	
	public SearchResultModelChannelShouExplicit() {
		resultType = INT_TYPE_CHANNEL_SHOU_EXPICIT;
	}
}
