package com.im.protocol.base.groupchat;

import com.im.protocol.base.ProtocolStructs;

import java.nio.ByteBuffer;

/**
 * Read position of one group folder as devices sync it: group id and folder id take the first two
 * ints of the item, then the folder's message count and update time.
 */
public class GroupMsgReadItem extends ProtocolStructs.ListItem {
    public int groupId;
    public int folderId;

    @Override
    public void marshall(ByteBuffer buffer) {
        totalCount = groupId;
        unreadCount = folderId;
        super.marshall(buffer);
    }

    @Override
    public byte[] marshall() {
        totalCount = groupId;
        unreadCount = folderId;
        return super.marshall();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        super.unmarshall(buffer);
        groupId = totalCount;
        folderId = unreadCount;
    }
}
