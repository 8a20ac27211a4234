/*
 * Immutable action carrying the AccountState that is to become the current account, stored as
 * passed.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.store.bizmodel.AccountState;

public final class UpdateCurrentAccountAction implements Action {

    private final AccountState account;

    public UpdateCurrentAccountAction(AccountState account) {
        this.account = account;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AccountState getAccount() {
        return account;
    }

    /**
     * Literal type name equal to the qualified class name, which must be updated by hand if the
     * class moves.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdateCurrentAccountAction";
    }
}
