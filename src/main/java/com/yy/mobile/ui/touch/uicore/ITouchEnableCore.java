package com.yy.mobile.ui.touch.uicore;

import com.garvato.core.CoreMarker;

/**
 * Core holding a single flag for whether touch is blocked.
 */
public interface ITouchEnableCore extends CoreMarker {

    public boolean isTouchBlocked();

    public void setTouchBlocked(boolean blocked);

    /** While touch is blocked the room's components are moved out of sight (cleared screen). */
    default boolean isComponentHidden() {
        return isTouchBlocked();
    }
}
