/*
 * Carrier for a multi-kick payload; handlers act only when object is a MultiKickInfo or
 * ChannelReasonInfo.
 */
package com.garvato.core.basechannel.multikick;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ChannelLinkMultiKickOffCaseInfo implements Serializable {
    public Object object = null;

    public ChannelLinkMultiKickOffCaseInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
