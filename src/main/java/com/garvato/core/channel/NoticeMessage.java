/*
 * An announcement in the channel; it adds no fields to ChannelMessage.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 公告信息
 */
@DontProguardClass
public class NoticeMessage extends ChannelMessage {

    public NoticeMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NoticeMessage(NoticeMessage msg) {
        // Adds no fields, so ChannelMessage's copy constructor does all the copying.
        super(msg);
    }

    @Override
    public String toString() {
        // Lists only inherited fields.
        return "NoticeMessage{" +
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
