/*
 * Marker type under which the group-allocation core is registered.
 */
package com.garvato.core.broadcast;

import com.garvato.core.CoreMarker;

public interface IGroupAllocCore extends CoreMarker {
}
