package com.im.protocol.base.groupchat;

import com.im.protocol.base.ProtocolStructs;

/**
 * The client part of one group chat message: its text and param (the record's text and param)
 * and the sender's nick, which follows the record on the wire.
 */
public class GroupChatClientMsg extends ProtocolStructs.ExtraData {
    public String msgText;
    public String nickName;
    public int param;

    @Override
    public void readFields() {
        super.readFields();
        msgText = text;
        param = mParam;
        nickName = popString16UTF8();
    }
}
