/*
 * Callback interface receiving server, client and publish timestamps together.
 */
package com.garvato.core.share;

import com.garvato.core.CoreMarker;

public interface ShareTimestampListener extends CoreMarker {
    public void onTimestampUpdate(long serverTimestamp, long clientTimestamp, long publishTimestamp);
}
