/*
 * Marker type under which the red-packet core is registered.
 */
package com.garvato.core.broadcast;

import com.garvato.core.CoreMarker;

public interface IRedPacketCore extends CoreMarker {
}
