/*
 * The three states of channel membership: none, entering and in.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

public enum ChannelState {
    No_Channel, Entering_Channel, In_Channel;

    private ChannelState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
