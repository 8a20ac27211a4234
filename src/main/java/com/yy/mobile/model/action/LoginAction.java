/*
 * Immutable action describing a login: whether it is automatic, whether the user should be
 * remembered, and the AccountState to log in with; every value is stored exactly as passed.
 */
package com.yy.mobile.model.action;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.store.bizmodel.AccountState;

public final class LoginAction implements Action {
    /**
     * Literal copy of the fully qualified class name, which does not follow a rename or move of
     * the class.
     */
    @Override
    public String getActionTypeName() {
        return "com.yy.mobile.model.action.LoginAction";
    }

    private final boolean autoLogin;
    private final boolean rememberMe;
    private final AccountState account;

    public LoginAction(boolean autoLogin, boolean rememberMe, AccountState account) {
        this.autoLogin = autoLogin;
        this.rememberMe = rememberMe;
        this.account = account;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public AccountState getAccount() {
        return account;
    }

}
