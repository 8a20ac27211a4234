/*
 * Declares watch-count batching: add per-photo view deltas, then start or stop their reporting.
 */
package com.garvato.core.gallery;

import com.garvato.core.CoreMarker;

public interface IPhotoWatchCore extends CoreMarker {

    public void startWatchReport();

    public void stopWatchReport();

    public void addWatchCount(long anchorId, long photoId, int increase);

}
