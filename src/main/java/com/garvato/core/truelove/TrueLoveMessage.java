/*
 * Represents a channel message type for true-love notices. It adds no fields of its own, and the
 * copy constructor and toString work only on fields inherited from ChannelMessage.
 */
package com.garvato.core.truelove;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class TrueLoveMessage extends ChannelMessage {

    public TrueLoveMessage() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TrueLoveMessage(TrueLoveMessage other) {
        // All copying is done by the ChannelMessage copy constructor, because this class has no
        // state of its own.
        super(other);
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as "null", so this is safe to call on a
        // partly filled message.
        return "TrueLoveMessage{" +
                "nickname='" + nickname + '\'' +
                ", text='" + text + '\'' +
                ", uid=" + uid +
                ", sid=" + sid +
                ", nobleLevel=" + nobleLevel +
                ", channel_message_type=" + channel_message_type +
                ", gifUri=" + gifUri +
                ", avatarUrl = " + avatarUrl +
                ", spannable = " + spannable +
                '}';
    }
}
