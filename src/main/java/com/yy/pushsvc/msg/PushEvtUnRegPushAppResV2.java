/*
 * Decodes a reply that holds an app ID, an account string and a result code. They are read in that
 * fixed order after the base class takes the body, so the string sits between the two ints.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushEvtUnRegPushAppResV2 extends Marshallable {
    public int mAppID;
    public String mAccount;
    public int mResCode;

    public PushEvtUnRegPushAppResV2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        mAppID = popInt();
        mAccount = popString16UTF8();
        mResCode = popInt();
    }
}
