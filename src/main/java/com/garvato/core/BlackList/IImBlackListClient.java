package com.garvato.core.BlackList;

import java.util.List;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IImBlackListClient extends ICoreClient {

    default void onIsInBlackListRes(int resCode, int taskId, long uid, boolean isIn) {
    }

    default void onMoveBuddyToBackListNotify(long uid, int code) {
    }

    default void onImDelBlackListBatchRes(List<Long> notBlackList, int taskId, int code) {
    }

    default void onDelFromBackListNotify(long uid, int resultCode) {
    }

    default void onImGetBlackListBatchRes(List<Long> blackList, int taskID, int rcode) {
    }
}
