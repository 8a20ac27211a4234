package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 频道公聊信息
 */
@DontProguardClass
public class PublicChatMessage extends ChannelMessage {

    /** The sender's channel admin role (AdminInfo.role), for a role appointment message. */
    public int roleLevel;

    public PublicChatMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * All copying is done by ChannelMessage; this class adds no fields.
     */
    public PublicChatMessage(PublicChatMessage msg) {
        super(msg);
    }

}
