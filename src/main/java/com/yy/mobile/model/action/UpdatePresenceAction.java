/*
 * Immutable action carrying a UserInfo.OnlineState presence value, stored as passed and returned
 * by getOnlineState.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.garvato.core.user.UserInfo;

public final class UpdatePresenceAction implements Action {

    /**
     * Literal type name equal to the qualified class name, which must be updated by hand if the
     * class moves.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdatePresenceAction";
    }

    private final UserInfo.OnlineState onlineState;

    public UpdatePresenceAction(UserInfo.OnlineState onlineState) {
        this.onlineState = onlineState;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UserInfo.OnlineState getOnlineState() {
        return this.onlineState;
    }
}
