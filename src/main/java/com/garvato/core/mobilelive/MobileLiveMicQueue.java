/*
 * Receives a mic queue's user ids together with its channel and subchannel ids.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface MobileLiveMicQueue extends CoreMarker {
    void updateMicQueue(List<Long> uids, long cid, long subcid);
}
