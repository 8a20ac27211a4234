/*
 * Channel message subtype with no fields of its own; copying is delegated to ChannelMessage.
 */
package com.yy.mobile.ui.swivelChair;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class TurnChairMessage extends ChannelMessage {
    public TurnChairMessage() {

    }

    public TurnChairMessage(TurnChairMessage copy) {
        super(copy);

    }
}
