package com.im.protocol.base.groupchat;

import com.im.protocol.base.ProtocolStructs;

/**
 * One unread group chat message: the record (seqId, timeMs as its time stamp), then its send time
 * in seconds, the sender's uid and nick; the text and param make up its client message.
 */
public class GroupChatMsgData extends ProtocolStructs.MessageRecord {
    public long fromUid;
    public int sendTime;
    public long timeStamp;
    public GroupChatClientMsg clientMsg;

    @Override
    public void readFields() {
        super.readFields();
        timeStamp = timeMs;
        sendTime = popInt();
        fromUid = popInt64();
        clientMsg = new GroupChatClientMsg();
        clientMsg.msgText = text;
        clientMsg.param = mParam;
        clientMsg.nickName = popString16UTF8();
    }
}
