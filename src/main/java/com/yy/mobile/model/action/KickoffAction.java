/*
 * Immutable action carrying a single kickoff flag, which isKickoff returns unchanged.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;

public final class KickoffAction implements Action {

    private final boolean kickoff;

    public KickoffAction(boolean kickoff) {
        this.kickoff = kickoff;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isKickoff() {
        return kickoff;
    }

    /**
     * The literal equals the fully qualified class name, but it is written out by hand, so it must
     * be edited if the class is renamed or moved.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.KickoffAction";
    }
}
