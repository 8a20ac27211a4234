/*
 * Carries one byte array of log data in both directions: marshall pushes it and unmarshall pops it
 * back.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushLog extends Marshallable {
    public byte[] log;

    public PushLog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns whatever type the base class holds; this class never sets a type of its own.
     */
    public int eventType(){
        return getType();
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushBytes(log);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        log = popBytes();
    }
}
