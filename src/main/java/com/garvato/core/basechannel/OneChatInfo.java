/*
 * Private chat record, the argument type of onCurrentChannelOneChat: a recipient uid, a nick and
 * the message text.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;

public class OneChatInfo extends ChannelBaseInfo {
    public long recipientUid; //接收者uid
    public String nick;
    public String text; //消息内容

    public OneChatInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
