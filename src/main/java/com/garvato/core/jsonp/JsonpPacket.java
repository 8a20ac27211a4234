/*
 * Wraps a received byte array as a ProtocolInputStream over its whole length, so readBody can
 * return whatever is still unread as a UTF-8 string; aData must be non-null, since its length is
 * read.
 */
package com.garvato.core.jsonp;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.UnpackException;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;

import java.io.UnsupportedEncodingException;

/**
 * 网络传输Packet
 */
public class JsonpPacket extends ProtocolInputStream {

    public JsonpPacket(byte[] aData) {
        super(aData, 0, aData.length);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String readBody() {
        String result = null;
        try {
            // Takes every remaining byte, so the buffer is exhausted afterwards; every JVM must
            // support UTF-8, so the catch is not expected to fire.
            byte[] bbuf = new byte[buffer.remaining()];
            buffer.get(bbuf);
            result = new String(bbuf, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new UnpackException();
        }
        return result;
    }
}
