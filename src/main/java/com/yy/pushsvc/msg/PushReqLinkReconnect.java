/*
 * Builds an outgoing request with type 301 that carries no fields of its own, so marshall pushes
 * nothing after marshallInit.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushReqLinkReconnect extends Marshallable {
    public PushReqLinkReconnect() {
        super.setType(301);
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
