/*
 * Three result callbacks extending ICoreClient for like checks, like additions and liked counts,
 * each carrying a resCode.
 */
package com.garvato.core.like;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * 点赞相关
 */
public interface ILikeClient extends ICoreClient {

	public void onIsLikeResult(boolean result, long zuid, long seq, long resCode);

	/**
	 * This is the only callback here without an id or sequence number, and its extra data comes as
	 * a string map.
	 */
	public void onAddLikeResult(boolean fromServer, boolean result, boolean isAdd, Map<String, String> extend, long resCode);

	public void onQueryLikedCountResult(long uid, long count, long resCode, long seqId);
}
