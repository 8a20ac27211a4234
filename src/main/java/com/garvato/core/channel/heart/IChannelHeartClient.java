/*
 * Declares callbacks extending ICoreClient for heart-sending results and for anchor, intimacy and
 * price queries, with failures arriving separately through onHeartFailure.
 */
package com.garvato.core.channel.heart;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IChannelHeartClient extends ICoreClient {
	public void onHeartFailure(long respErrCode);

	/**
	 * The argument type is nested inside ChannelHeartProtocol.infoRes, so implementors depend on
	 * that protocol class.
	 */
	public void onQueryInfo(ChannelHeartProtocol.infoRes.InfoM resInfo);

	public void onSendHeartSucceed(long roundIndex, long times, int income, int rank, int fansCount, int fans_increase);

	public void onQueryAnchorInfo(long anchorId, long rank, long totalRank, long fansCount, Map<String, String> other);
	
	public void onQueryIntimacySucceed(int intimacy, int linkrank, int myAttExps, int myAttScore, int mySuperExp, int anchorAttExp, int hornCount);
	
	public void onQueryIntimacyInfoSucceed(int intimacy, int intimacyLevel, int intimacyRank, int upgradeScore, int superScore, int anchorAttScore, int myAttExp, int mySuperExp, int hornCount);
	
	/**
	 * The tiered prices arrive as strings, one per period named in the parameters, while the small
	 * intimacy price is an int.
	 */
	public void onQueryAnchorPriceSucceed(int smallIntimacyPrice, long userId, String oneMonth, String sixMonth,
		String oneYear, String twoYear, String threeYear, String enterChat);
}
