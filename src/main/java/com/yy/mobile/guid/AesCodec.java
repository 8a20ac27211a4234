/*
 * Encrypts and decrypts byte arrays with AES for the GUID storage code, behind the Codec
 * interface. Each encode or decode call builds a new Cipher and reads the key again by
 * deserializing a Key object from an app asset, so nothing is kept between calls. Any failure,
 * including an unreadable key, is logged and makes the method return null, which callers have to
 * check.
 */
package com.yy.mobile.guid;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.MLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;

public class AesCodec implements Codec {
    /**
     * Both encode and decode use this same transformation string, so data produced by encode can
     * be read back by decode.
     */
    protected static final String ALGORITHM = "AES";

    public AesCodec() {
    }

    @Override
    public byte[] encode(byte[] raw) {
        byte[] result = null;
        try {
            // create cipher
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // If getKey returned null, init throws and the catch below turns the result into null.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            result = cipher.doFinal(raw);
        } catch (Exception e) {
            // The exception is only logged; the caller sees a null array instead.
            MLogger.errorWithStack(GuidConstants.TAG, "Encode error.", e);
        } finally {
            this.closeOutputStream(null);
        }

        return result;
    }

    protected void closeOutputStream(OutputStream output) {
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public byte[] decode(byte[] encryptedData) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            result = cipher.doFinal(encryptedData);
        } catch (Exception e) {
            // Reading encryptedData.length here assumes the caller passed a non-null array.
            MLogger.errorWithStack(GuidConstants.TAG, "Decode error." + "Data len=" + encryptedData.length, e);
        } finally {
            this.closeInputStream(null);
        }

        return result;
    }

    /**
     * Reads the key from the asset on every call; it returns null when the asset can't be opened
     * or deserialized.
     */
    private Key getKey() {
        Key key = null;
        InputStream ins = null;
        ObjectInputStream objectInputStream = null;
        try {
            ins = AppConfig.getInstance().getAppContext().getAssets().open("guk");
            objectInputStream = new ObjectInputStream(ins);
            key = (Key) objectInputStream.readObject();
        } catch (Exception e) {
            MLogger.errorWithStack(GuidConstants.TAG, "Get key error.", e);
        } finally {
            // The object stream is closed first and then its underlying stream; a second close on
            // an already closed stream is harmless.
            closeInputStream(objectInputStream);
            closeInputStream(ins);
        }
        return key;
    }

    protected void closeInputStream(InputStream is) {
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {

            }
        }
    }
}
