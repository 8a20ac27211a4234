/*
 * Adds the autoLogin flag to AccountInfo for the most recent login. reset and the copy
 * constructors keep that flag consistent with the base fields.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;

public class LastLoginAccountInfo extends AccountInfo {
    public static final String AUTO_LOGIN = "auto_login";
    public boolean autoLogin = true;

    public LastLoginAccountInfo() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * autoLogin stays true here. An argument whose static type is AccountInfo picks this overload
     * even when it is a LastLoginAccountInfo, so its flag is dropped.
     */
    public LastLoginAccountInfo(AccountInfo info) {
        super(info);
    }

    public LastLoginAccountInfo(LastLoginAccountInfo info) {
        super(info);
        this.autoLogin = info.autoLogin;
    }

    @Override
    public void reset() {
        // Runs from the base constructor too, and the field initializer then sets autoLogin to
        // true again.
        super.reset();
        this.autoLogin = true;
    }
}
