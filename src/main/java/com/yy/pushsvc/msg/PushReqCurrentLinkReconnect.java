/*
 * Builds an outgoing request with type 302 that carries no fields of its own, so marshall pushes
 * nothing after marshallInit.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushReqCurrentLinkReconnect extends Marshallable {
    public PushReqCurrentLinkReconnect() {
        super.setType(302);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }
}
