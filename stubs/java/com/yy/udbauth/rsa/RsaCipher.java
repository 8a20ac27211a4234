// Stand-in for the sign-in SDK's RSA helper (com.yy.udbauth.rsa.RsaCipher), which cannot be had: it
// encrypts text with the given public key (hex of an X.509 key) in PKCS#1 blocks, giving hex.
package com.yy.udbauth.rsa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    private final RSAPublicKey key;

    private RsaCipher(RSAPublicKey key) {
        this.key = key;
    }

    public static RsaCipher create(String hexPublicKey) throws Exception {
        byte[] der = new byte[hexPublicKey.length() / 2];
        for (int i = 0; i < der.length; i++) {
            der[i] = (byte) Integer.parseInt(hexPublicKey.substring(2 * i, 2 * i + 2), 16);
        }
        return new RsaCipher((RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
    }

    public String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
