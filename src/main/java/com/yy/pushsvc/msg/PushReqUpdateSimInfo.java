/*
 * Builds an outgoing message with type 37 that carries one int SIM type. The constants declared
 * here name the values 0 to 3.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushReqUpdateSimInfo extends Marshallable {
    public static final int SIM_UNKNOWN = 0;
    public static final int SIM_CMCC = 1;
    public static final int SIM_CU = 2;
    public static final int SIM_CT = 3;

    /**
     * The value is not range-checked; any int is pushed exactly as set.
     */
    public int mSimType;

    public PushReqUpdateSimInfo() {
        super.setType(37);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mSimType);
        return super.marshall();
    }
}
