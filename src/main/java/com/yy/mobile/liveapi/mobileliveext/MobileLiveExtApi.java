/*
 * Core-marker contract that resets its state and switches to an int mode.
 */
package com.yy.mobile.liveapi.mobileliveext;

import com.garvato.core.CoreMarker;

public interface MobileLiveExtApi extends CoreMarker {
    void resetState();
    void setMode(int mode);
}
