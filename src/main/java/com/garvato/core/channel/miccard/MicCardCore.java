package com.garvato.core.channel.miccard;

import com.garvato.core.CoreMarker;

/**
 * Card lookup for the first user on the mic. A query's answer arrives later through
 * IMicCardClient.onQueryMicCard.
 */
public interface MicCardCore extends CoreMarker {
    /**
     * 根据传入的频道ID，查询对应的卡片。
     *
     * @param topCid   频道号
     * @param subCid   分组号
     * @param anchorId 网秀ID
     */
    public void queryMicCard(long topCid, long subCid, long anchorId);

    /**
     * 获取当前的卡片URL
     */
    public String getMicCardUrl();

    /**
     * Empties the stored card URL. Callers clear before each new query, so getMicCardUrl does not
     * return the previous anchor's card while waiting.
     */
    public void clear();
}
