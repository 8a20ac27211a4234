/*
 * Declares the core call that requests an anchor's artistic works list.
 */
package com.garvato.core.userproduct;

import com.garvato.core.CoreMarker;

public interface IUserProductCore extends CoreMarker {

    public void queryAnchorArtisticWorks(long anchorId, int count, int sortType, String serverCtx);

}
