/*
 * Immutable action carrying the AccountState to record as the last logged-out account, stored as
 * passed.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.store.bizmodel.AccountState;

public final class UpdateLastLogOutAccountAction implements Action {
    private final AccountState account;

    /**
     * Literal type name equal to the qualified class name, which must be updated by hand if the
     * class moves.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdateLastLogOutAccountAction";
    }

    public UpdateLastLogOutAccountAction(AccountState account) {
        this.account = account;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AccountState getAccount() {
        return account;
    }
}
