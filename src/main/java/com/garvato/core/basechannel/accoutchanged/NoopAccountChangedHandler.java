/*
 * Account-change listener with an empty body, registered for MOBILE_LIVE_HOST so a login switch
 * leaves that channel untouched.
 */
package com.garvato.core.basechannel.accoutchanged;

import com.dodola.rocoo.Hack;

public class NoopAccountChangedHandler implements AccountChangedListener {
    public NoopAccountChangedHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onLoginAccountChanged(long prev, long current) {

    }
}
