package com.garvato.core.subscribe;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * Contract for following and booking anchors: paged list requests, add and remove operations,
 * cached state checks, and update hooks that receive whole uid lists. The default methods at the
 * end are aliases that forward to the abstract members. An implementation must provide the
 * abstract methods for the aliases to work, and it may override the aliases themselves.
 */
public  interface IAttentionFriendCore extends CoreMarker {
    public void requestAttentionFriendList(long requestId, int pageNo, int pageSize);
    public void addAttention(long requestId, long targetUid);
    public void unSubscribe(long requestId);
    public boolean hasMoreAttentionFriends();
    public void clear();
    public void queryBookLivingNum(long requestId);

    public void queryBookAnchorLivingNum(long requestId);
    public void setAutoRefresh(boolean autoRefresh);
    public void setBookState(long uid, boolean book);
    public String subscribeWithContext(long anchorUid);
    public boolean isBooked(long uid);
    public boolean isAttention(long uid);
    public void queryBookAnchorBatch(long requestId);

    public void queryBookStatus(long uid);
    public void bookAnchor(long requestId, long uid);
    public void bindFansByTicket(long requestId);
    public void subscribe(long requestId);
    public void subscribeWithDeviceIds(long uid);

    void onBookListUpdate(long operator,List<Long> bookList);
    void onAttentionListUpdate(long operator,List<Long> attentionList);
    public void queryAttentionNum(long requestId);
    public void requestBookAnchorPage(long requestId, int page, int pageSize);

    // The live room's names below: isBooked reads the cached state, isAttention whether
    // one is cached; queryBookAnchorBatch answers from the cache or asks.

    default boolean isSubscribed(long anchorUid) {
        return isBooked(anchorUid);
    }

    default boolean isSubscribeStateKnown(long anchorUid) {
        return isAttention(anchorUid);
    }

    /**
     * Delegates to isAttention just as isSubscribeStateKnown does, so the two always return the
     * same value unless one is overridden.
     */
    default boolean isSubscribeQueried(long anchorUid) {
        return isAttention(anchorUid);
    }

    default void querySubscribe(long anchorUid) {
        // anchorUid is passed in the parameter that queryBookAnchorBatch declares as requestId,
        // since that method takes no uid.
        queryBookAnchorBatch(anchorUid);
    }
    /** The moment list's name for unSubscribe: stops following uid. */
    default void cancelAttention(long uid) {
        // uid is passed as unSubscribe's requestId argument.
        unSubscribe(uid);
    }
}
