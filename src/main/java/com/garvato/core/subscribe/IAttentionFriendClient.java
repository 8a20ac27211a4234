package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

/**
 * Listener callbacks that deliver follow and booking query results. Each carries a requestId
 * alongside the returned counts, maps or pages.
 */
public interface IAttentionFriendClient extends ICoreClient {
    void onQueryAttentionFriendNumResult(long requestId, long num);
    /**
     * A page result reports its pageSize and pageNo along with hasMore, which tells whether
     * further pages remain.
     */
    void onQueryAttentionFriendListInfoResult(long requestId, List<AttentionFriendInfo> attentionFriendInfoList, int pageSize, int pageNo, boolean hasMore);
    void onQueryBookLivingNumResult(long requestId, long isLiving);

    void onQueryBookAnchorBatchResult(long requestId, Map<Long,Boolean> isBookMap);
    void onQueryBookAnchorLivingNumResult(long requestId , long num);
}
