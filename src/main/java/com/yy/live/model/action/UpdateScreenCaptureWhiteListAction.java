/*
 * Action that carries the parsed white-list uids from the middleware to the reducer, which puts
 * them into the stored state.
 */
package com.yy.live.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;

import java.util.Set;

public final class UpdateScreenCaptureWhiteListAction implements Action {
    /**
     * The set is kept by reference and not copied. The state wraps it in a read-only view, so
     * later changes to the passed set still show through.
     */
    private final Set<Long> uids;
    public UpdateScreenCaptureWhiteListAction(Set<Long> uids) {
        this.uids = uids;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Set<Long> getUids() {
        return this.uids;
    }

    @Override
    public String getActionTypeName() {
        return "com.yy.live.model.action.UpdateScreenCaptureWhiteListAction";
    }
}
