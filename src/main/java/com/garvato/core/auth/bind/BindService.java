/*
 * Exposes the single request for a user's bind state in an app.
 */
package com.garvato.core.auth.bind;

import com.garvato.core.CoreMarker;

public interface BindService extends CoreMarker {
    void requestBind(long uid, int appId);
}
