/*
 * Read access to the latest received tip, or null when none is held.
 */
package com.yy.mobile.ui.commontip.core;

import com.garvato.core.CoreMarker;

public interface CommonTipCoreApi extends CoreMarker{
    CommonTipData getCurrentTip();
}
