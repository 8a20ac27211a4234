/*
 * Builds an outgoing message with type 13 that describes the device: the platform byte, token,
 * device ID, device mode and client version, pushed in that order.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushInitEnv extends Marshallable {
    public final byte PLATFM_ANDROID = 0;

    public PushInitEnv(byte[] token, byte[] devId, byte[] devMode, int cliVer) {
        setType(13);
        mToken = token;
        mCliVer = cliVer;
        mDevId = devId;
        mDevMode = devMode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Field initializers run before the constructor body, wherever they appear in the class, so
     * the platform is already 0 when the constructor assigns the other fields.
     */
    public byte mOsPlatfm = PLATFM_ANDROID;
    public byte[] mToken;
    public int mCliVer;
    public byte[] mDevId;
    public byte[] mDevMode;

    @Override
    public byte[] marshall() {
        marshallInit();
        pushByte(mOsPlatfm);
        pushBytes(mToken);
        pushBytes(mDevId);
        pushBytes(mDevMode);
        pushInt(mCliVer);
        return super.marshall();
    }

}
