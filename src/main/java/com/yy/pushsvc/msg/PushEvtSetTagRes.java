/*
 * Decodes a reply that holds an app ID and a result code, which are read as two ints in that order
 * after the base class takes the body.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushEvtSetTagRes extends Marshallable{
    public int mAppID;
    public int mResCode;

    public PushEvtSetTagRes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        mAppID = popInt();
        mResCode = popInt();
    }
}
