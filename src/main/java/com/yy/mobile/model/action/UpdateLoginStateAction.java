/*
 * Immutable action carrying an IAuthCore.LoginState value, stored as passed and returned by
 * getLoginState.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.garvato.core.auth.IAuthCore;

public final class UpdateLoginStateAction implements Action {

    private final IAuthCore.LoginState loginState;

    public UpdateLoginStateAction(IAuthCore.LoginState loginState) {
        this.loginState = loginState;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Literal type name equal to the qualified class name, which must be updated by hand if the
     * class moves.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdateLoginStateAction";
    }

    public IAuthCore.LoginState getLoginState() {
        return loginState;
    }
}
