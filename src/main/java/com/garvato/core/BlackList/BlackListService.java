package com.garvato.core.BlackList;

import com.garvato.core.CoreMarker;

import java.util.Collection;
import java.util.List;

public interface BlackListService extends CoreMarker {
    int MAX_CACHE_SIZE = 20;
    int DEFAULT_OFFSET = 0;
    int NO_ID = -1;

    /**
     * Save uid in the memory first.
     * @param uid id convert it to long type.
     */
    void addToBlackList(final long uid);

    /**
     * Save all the uid in the memory first.
     * @param uids all id convert them to long type.
     */
    void addAllToBlackList(final Collection<Long> uids);

    /** Asks whether uid is in the black list (the reply comes as onIsInBlackListRes). */
    void queryIsInBlackList(final long uid);

    /**
     * Removes the uids in list from the black list.
     * @param taskId the id the batch result is matched by.
     */
    void removeFromBlackList(final List<Long> list, final int taskId);

    /**
     * Get the locally blacklist and cache to the memory.
     *
     * @return the list of uid
     */
    List<Long> getBlackList();

    void clearCache();

    /**
     * @return the next IM request id, for use as a task id.
     */
    int nextRequestId();

    /**
     * Requests the black list from the server.
     *
     * @param pageLimit page size; -1 asks for 20.
     */
    void requestBlackList(int pageLimit);
}
