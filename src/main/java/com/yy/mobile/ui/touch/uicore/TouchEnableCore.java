/*
 * Holds the touch-blocked flag for ITouchEnableCore. The setter stores it, the getter returns it,
 * and the interface's isComponentHidden default reports the same value.
 */
package com.yy.mobile.ui.touch.uicore;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;

public class TouchEnableCore extends AbstractBaseCore implements ITouchEnableCore {

    private long touchStartTime;
    private long touchEndTime;
    boolean isEnable = true;

    /**
     * Starts false, so touch is unblocked until setTouchBlocked(true) is called.
     */
    boolean touchBlocked = false;

    public TouchEnableCore() {
        // Registers with CoreManager for core events on construction.
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    @Override
    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }
}
