/*
 * Chat message that shows a fan shared the channel; ShareBroadcastCoreImpl.onReceive fills its
 * inherited fields.
 */
package com.yy.mobile.ui.sharebroadcast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class ShareMessage extends ChannelMessage {

    public ShareMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies through the ChannelMessage copy constructor, since this class declares no fields of
     * its own.
     */
    public ShareMessage(ShareMessage src) {
        super(src);
    }

    /**
     * Prints only the listed inherited fields, leaving out the badge fields such as knightLevel or
     * tailMap that applyExtInfo sets.
     */
    @Override
    public String toString() {
        return "ShareMessage{" +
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
