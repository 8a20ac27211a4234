/*
 * Builds an outgoing message with type 31 that carries a single int, the network status, pushed
 * after marshallInit.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushReqNetworkChanged extends Marshallable {
    public int mNetStatus;

    public PushReqNetworkChanged() {
        super.setType(31);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mNetStatus);
        return super.marshall();
    }
}
