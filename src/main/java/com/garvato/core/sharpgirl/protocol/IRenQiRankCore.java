/*
 * Core contract for zanning a user, requesting the RenQi rank, fans love sum and gift config,
 * sending gifts, and returning the current ChannelRenQiInfo rank list.
 */
package com.garvato.core.sharpgirl.protocol;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.renqirank.ChannelRenQiInfo;

import java.util.List;

public interface IRenQiRankCore extends CoreMarker{

	void zanUser(long uid);

	void requestRenQiRank();

	void requestFansLoveSum();

	void requestGiftConfig();

    void requestSendGift(int giftId);
	
	List<ChannelRenQiInfo> getRenQiRankList();

    void sendGift(long giftId , long giftNum , long toUid);
}
