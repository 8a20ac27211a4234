/*
 * Action carrying a list of AccountState values for the logged-in accounts.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.store.bizmodel.AccountState;

import java.util.List;

public final class UpdateLoggedInAccountListAction implements Action {

    /**
     * The reference is kept exactly as passed, so later changes the caller makes to that list show
     * through getAccounts.
     */
    private List<com.yy.mobile.model.store.bizmodel.AccountState> accounts;

    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.UpdateLoggedInAccountListAction";
    }

    public UpdateLoggedInAccountListAction(List<AccountState> accounts) {
        this.accounts = accounts;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<AccountState> getAccounts() {
        return accounts;
    }
}
