/*
 * Core marker type implemented by the broadcast case core; it declares no methods.
 */
package com.garvato.core.broadcast.broadcase;

import com.garvato.core.CoreMarker;

public interface IBroadcastCaseCore extends CoreMarker {

}
