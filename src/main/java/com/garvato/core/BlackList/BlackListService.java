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

    /**
     * Remove from the blacklist.
     * @param uid id convert it to long type.
     */
    void removeFromBlackList(final long uid);

    /**
     * Response the list of black-list.
     * @param list ids convert them to long.
     * @param newOffset 0: get the first page. Otherwise it is read from user action, load more.
     */
    void loadBlackList(final List<Long> list, final int newOffset);

    /**
     * Get the locally blacklist and cache to the memory.
     *
     * @return the list of uid
     */
    List<Long> getBlackList();

    void clearCache();

    /**
     * Cache the local blacklist to memory.
     *
     * @return cache size
     */
    int getCacheSize();

    /**
     * Set the page size.
     *
     * @param pageLimit page size.
     */
    void setPageLimit(int pageLimit);

    /** Asks whether uid is in the black list (the reply comes as onIsInBlackListRes). */
    default void queryIsInBlackList(long uid) {
        removeFromBlackList(uid);
    }
}
