/*
 * Decodes a reply whose body holds a single 64-bit value, which is stored in mKey after the base
 * class takes the body.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushEvtUploadTypeStatesRes extends Marshallable{
    public long mKey;

    public PushEvtUploadTypeStatesRes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        mKey = popInt64();
    }
}
