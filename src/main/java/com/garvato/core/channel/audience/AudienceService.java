/*
 * Contract for requesting one page of a channel's online audience, implemented by AudienceCore.
 */
package com.garvato.core.channel.audience;

import com.garvato.core.CoreMarker;

public interface AudienceService extends CoreMarker {
    void requestAudienceList(long topSid, long subSid, int pageNo, int pageSize, int sortType);
}
