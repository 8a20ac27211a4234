/*
 * Kick-off listener with an empty body, registered for MOBILE_LIVE_HOST so kicks there trigger no
 * rejoin.
 */
package com.garvato.core.basechannel.kickoff;

import com.dodola.rocoo.Hack;

public class NoopKickOffHandler implements KickOffListener {
    public NoopKickOffHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onKickOff(byte[] body, int kickOffType) {
        //do nothing
    }
}
