/*
 * Holds a uid and a numeric type for one verification entry, plus a toString for logging.
 */
package com.garvato.core.auth.verify;

import com.dodola.rocoo.Hack;

public class AuthVerifyInfo {
    public long uid;
    public int type;

    public AuthVerifyInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "IAuthVInfo{uid='" + this.uid + '\'' + ", type=" + this.type + '}';
    }
}
