/*
 * Declares a single paged query for the common-subscribe list of a uid and object id.
 */
package com.garvato.core.commonsubscribe;

import com.garvato.core.CoreMarker;

public interface CommonSubscribeApi extends CoreMarker {

    void queryCommonSubscribeList(long uid, long objectId, int offset, int pageSize);

}
