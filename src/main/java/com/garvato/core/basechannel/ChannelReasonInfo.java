/*
 * Carries a single reason string on top of the ids inherited from ChannelBaseInfo.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

public class ChannelReasonInfo extends ChannelBaseInfo {
    public String reason;

    public ChannelReasonInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
