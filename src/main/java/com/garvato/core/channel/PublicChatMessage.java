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
     * ChannelMessage copies the inherited fields; this class copies roleLevel.
     */
    public PublicChatMessage(PublicChatMessage msg) {
        super(msg);
        this.roleLevel = msg.roleLevel;
    }

}
