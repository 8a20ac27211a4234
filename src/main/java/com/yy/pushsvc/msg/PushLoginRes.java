/*
 * Holds a login reply: byte arrays for device ID, token, verify and context, then a result code, a
 * failure code and a failure message. Marshall and unmarshall walk the fields in the same order,
 * so a marshalled instance decodes back to the same values.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushLoginRes extends Marshallable {
    /**
     * Named values for resCode, where 0 means success and 1 means failure. They are static but not
     * final, so they can be reassigned at runtime.
     */
    public static int RES_CODE_SUCCESS;
    public static int RES_CODE_FAILURE;

    static {
        RES_CODE_SUCCESS = 0;
        RES_CODE_FAILURE = 1;
    }

    public byte[] deviceID;
    public byte[] tokenID;
    public byte[] verify;
    public byte[] context;
    public int resCode;
    public int failCode;
    public byte[] failMsg;

    public PushLoginRes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushBytes(deviceID);
        pushBytes(tokenID);
        pushBytes(verify);
        pushBytes(context);
        pushInt(resCode);
        pushInt(failCode);
        pushBytes(failMsg);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        deviceID = popBytes();
        tokenID = popBytes();
        verify = popBytes();
        context = popBytes();
        resCode = popInt();
        failCode = popInt();
        failMsg = popBytes();
    }
}
