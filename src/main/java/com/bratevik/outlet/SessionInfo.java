/*
 * Holds the SessMicInfo record, which unmarshalls a mic type, a token and a session key from a
 * byte array through Marshallable.
 */
package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.bratevik.base.Marshallable;

public class SessionInfo {
    public static final int TYPE_DEFAULT = 1;

    public SessionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class SessMicInfo extends Marshallable {
        public int micType;
        public byte[] sessionKey;
        public byte[] mToken;

        public SessMicInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] input) {
            // Input under 10 bytes is ignored, leaving micType 0 and both arrays null; input must
            // be non-null, since its length is read first.
            if (input.length >= 10) {
                super.unmarshall(input);

                try {
                    // Fields are popped in wire order: the int, then the token, then the key. On
                    // an exception the error is logged, and fields already read keep their values.
                    this.micType = popInt();
                    this.mToken = popBytes32();
                    this.sessionKey = popBytes32();
                } catch (Exception e) {
                    Logger.error("YYSDK", "exception on SessMicInfo.unmarshall e=%s", e.toString());
                }
            }
        }
    }
}
