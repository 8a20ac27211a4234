/*
 * Contract for requesting relation summaries and location-related info for lists of user IDs.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * 取对方与自己的关系
 *
 */
public interface CommonConcern extends CoreMarker {

    void requestCommonConcern(List<Long> uids);

    void requestLbsInfo(List<Long> uids);
}
