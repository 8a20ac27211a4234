/*
 * Decodes a batch of pushed messages. The body holds a count, then that many entries of app key,
 * uid, message ID, type and body, then a trailing 64-bit value stored in maxBroadId.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;

public class PushMsgDirect extends Marshallable {
    public List<PushMessage> msgList = new LinkedList<>();
    public long maxBroadId;

    public PushMsgDirect() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        // The list is cleared first so it holds only the entries from this body.
        msgList.clear();
        int mapSize = popInt();
        // The post-decrement loop runs exactly count times: a count of 3 gives 3 entries, and a
        // count of zero or less gives none.
        while (mapSize-- > 0) {
            PushMessage msg = new PushMessage();
            msg.appKey = popInt();
            msg.uid = popInt64();
            msg.msgID = popInt64();
            msg.msgType = popInt();
            msg.msgBody = popBytes();
            msgList.add(msg);
        }
        maxBroadId = popInt64();
    }
}
