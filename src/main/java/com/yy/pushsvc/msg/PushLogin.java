/*
 * Builds an outgoing login request with type 0 from a relogin flag, device ID, token, client type
 * and version, and verify and context strings. The full constructor calls the no-argument one
 * first, so the type is set before the fields are filled. The fields are pushed in declaration
 * order.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

public class PushLogin extends Marshallable {
    public boolean relogin;
    public String deviceID;
    public String tokenID;
    public int cliType;
    public int cliVer;
    public String verify;
    public String context;

    public PushLogin(){
        super.setType(0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PushLogin(boolean relogin, String deviceID, String tokenID,
                     int cliType, int cliVer, String verify, String context) {
        this();
        this.relogin = relogin;
        this.deviceID = deviceID;
        this.tokenID = tokenID;
        this.cliType = cliType;
        this.cliVer = cliVer;
        this.verify = verify;
        this.context = context;
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        super.pushBool(relogin);
        // String.getBytes() uses the platform default charset. All four string fields must be
        // non-null at this point, or getBytes throws NullPointerException.
        super.pushBytes(deviceID.getBytes());
        super.pushBytes(tokenID.getBytes());
        super.pushInt(cliType);
        super.pushInt(cliVer);
        super.pushBytes(verify.getBytes());
        super.pushBytes(context.getBytes());
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {

    }
}
