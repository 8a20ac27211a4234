/*
 * Declares the shenqu callbacks as empty default methods: production and work lists, anchor detail
 * pages, favourites, followers, the complete-watch list, duanpai messages and an activity JSON
 * string. Several success callbacks have a matching error callback that carries an EntError
 * instead of data.
 */
package com.garvato.core.shenqu;

import com.garvato.core.ent.EntError;
import com.garvato.core.ent.v2.ServiceSession;
import java.util.List;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IShenquClient extends ICoreClient {

    /**
     * The end of a list is signalled differently per callback: hasMore here, the int endflag and
     * more below, and lastPage and noMoreData as booleans. Check the sense of each flag before
     * sharing paging code between them.
     */
    default void onProductionListRsp(int result, List<ShenquDetailMarshall> list, boolean hasMore, ServiceSession ss) {
    }

    default void onQueryUserVideoListError(EntError entError) {
    }

    /**
     * The paging position comes with the page: offset, count and totalCount sit beside the list,
     * and tabs carries a map of its own.
     */
    default void onQueryNewAnchorDetailPage(int result, int endflag, long anchorId, int offset, int count, long totalCount, Map<String, String> tabs, List<ShenquDetailMarshall> list) {
    }

    default void onQueryNewAnchorDetailPageListError(EntError error) {
    }

    /**
     * pageCursor and more describe where the next query should continue for this uid.
     */
    default void onQueryAnchorArtisticWorksRsp(int resCode, long uid, int more, String pageCursor, List<ShenquDetailMarshall> data, Map<String, String> exts) {
    }

    default void onQueryAnchorArtisticWorksError(EntError error) {
    }

    default void onQueryShenquFavorList(int result, List<ShenquDetailMarshall> shenquDetailMarshalls, boolean lastPage) {
    }

    /**
     * Adding and cancelling both report a long shenquId with the result, so a handler can match
     * the answer to the item it changed.
     */
    default void onAddShenquFavor(int result, long shenquId) {
    }

    default void onCancelShenquFavor(int result, long shenquId) {
    }

    default void onAddCompleteWatchListError(EntError error) {
    }

    /**
     * This callback identifies the item by int itemType and itemId, unlike the long shenquId of
     * the favour callbacks.
     */
    default void onAddCompleteWatchList(int itemType, int itemId, Map<String, String> map) {
    }

    default void onDuanpaiMsgComing(int result, Map<String, String> map) {
    }

    default void onQueryShenquFollowerList(int result, List<Map<String,String>> users, boolean noMoreData) {
    }

    default void onQueryShenquFollowerListError(EntError error) {
    }

    default void onQueryActivityJSONStr(String str) {
    }
}
