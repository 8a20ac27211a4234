/*
 * Carries a message count, a status, a group ID and a server context byte array. Marshall and
 * unmarshall both handle three ints and then the bytes in the same order, so encoding and decoding
 * mirror each other.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushNotification extends Marshallable {
    public int msgCount;
    public int mStatus;
    public int mGroupID;
    public byte[] mServContext;

    public PushNotification() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(msgCount);
        pushInt(mStatus);
        pushInt(mGroupID);
        pushBytes(mServContext);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        msgCount = popInt();
        mStatus = popInt();
        mGroupID = popInt();
        mServContext = popBytes();
    }
}
