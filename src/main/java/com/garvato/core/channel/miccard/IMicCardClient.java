/*
 * Single callback, extending ICoreClient, delivering a uid, round id, count and raw string list.
 */
package com.garvato.core.channel.miccard;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 卡片排麦信息接口
 */
public interface IMicCardClient extends ICoreClient {
    public void onQueryMicCard(long uid, long roundId, long count, List<String> rawList);
}
