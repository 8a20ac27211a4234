/*
 * Encrypts and decrypts text and byte arrays with RC4 and carries the ciphertext as Base64 text
 * encoded with the NO_WRAP flag. encrypt and decrypt turn strings into bytes and hand off to
 * encryptBytes and decryptBytes. Each of those builds a new Rc4 from the key, so no keystream
 * state is shared between calls. Decryption runs the same XOR keystream over the decoded bytes,
 * which undoes encryption. Rc4 keeps its permutation and two indices between transform calls, so
 * one instance continues its stream until reset re-seeds it from the stored key copy.
 */
package com.yy.mobile.util;

import android.util.Base64;

/** 
 * 用于加解密的工具类
 */ 
public class CipherUtils {

	/**
	 * 加密
	 * @param src
	 * 				源数据(要加密的数据)
	 * @param key
	 * 				加密密钥
	 * @return 加密后的Base64字符串，null表示加密失败
	 */
	public static String encrypt(String src, String key) {
		if (src == null || src.length() == 0) {
			return null;
		}
		if (key == null || key.length() == 0) {
			return null;
		}
		
		// getBytes uses the platform default charset, and decryptBytes rebuilds text with new
		// String under that same default, so both sides must run with the same charset to
		// round-trip.
		byte[] data = src.getBytes();
		return encryptBytes(data, key);
	}

	/**
	 * 加密
	 * @param data
	 * 				源数据(要加密的数据)
	 * @param key
	 * 				加密密钥
	 * @return 加密后的Base64字符串，null表示加密失败
	 */
	public static String encryptBytes(byte[] data, String key) {
		if (data == null || data.length == 0) {
			return null;
		}
		
		if (key == null || key.length() == 0) {
			return null;
		}
		
		Rc4 rc4 = new Rc4(key.getBytes());
		// transform XORs in place, so the clone keeps the caller's array unchanged.
		byte[] buf = data.clone();
		rc4.transform(buf);

		return Base64Utils.encodeToString(buf, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 * @param dataBase64
	 * 					Base64编码后的加密数据
	 * @param key
	 * 					解密密钥
	 * @return 解密后的源数据，null表示解密失败
	 */
	public static String decrypt(String dataBase64, String key) {
		if (dataBase64 == null || dataBase64.length() == 0) {
			return null;
		}
		
		if (key == null || key.length() == 0) {
			return null;
		}
		
		// Base64 text is ASCII, so these bytes are just the encoded characters passed on for
		// decoding.
		byte[] data = dataBase64.getBytes();
		return decryptBytes(data, key);
	}


	/**
	 * 解密
	 * @param dataBase64
	 * 					Base64编码后的加密数据
	 * @param key
	 * 					解密密钥
	 * @return 解密后的源数据，null表示解密失败
	 */
	public static String decryptBytes(byte[] dataBase64, String key) {
		if (dataBase64 == null || dataBase64.length == 0) {
			return null;
		}
		
		if (key == null || key.length() == 0) {
			return null;
		}
		
		// A fresh instance starts the keystream at position zero, as encryptBytes does, so both
		// sides line up byte for byte.
		Rc4 rc4 = new Rc4(key.getBytes());

		byte[] data = Base64Utils.decode(dataBase64, Base64.NO_WRAP);
		rc4.transform(data);
		return new String(data);
	}

     /** 
      * Rc4算法
      */ 
    public static class Rc4 {  
    	
        /** 
         * SBOX的元素个数 
         * */  
        private static final int SBOX_SIZE = 256;  
        
        /**
         * Permutation of 0..255 plus the i and j stream indices; they persist across transform
         * calls, so later calls continue the keystream.
         */
        private byte[] sBox = null;  
        private int iIndex = 0;  
        private int jIndex = 0;  
        /**
         * A private copy of the key, which reset uses to rebuild the initial state.
         */
        private byte[] initialKey = null;


		public Rc4(byte[] key) {
			setKey(key);
		}
          
        /** 
         * 设置秘钥key 
         * @param aKey 
         * */  
        public void setKey(byte[] aKey){  
            // A null or empty key returns early and leaves any earlier state untouched;
            // CipherUtils rejects empty keys before it gets here.
            if(aKey == null || aKey.length == 0)  
                return;  
            
            
            initialKey = new byte[aKey.length];  
            System.arraycopy(aKey, 0, initialKey, 0, aKey.length);  
            
            iIndex = 0;  
            jIndex = 0;  
              
            if(sBox == null ){  
                sBox = new byte[SBOX_SIZE];  
            }  
              
            for(int i = 0; i < SBOX_SIZE; i++){  
                sBox[i] = (byte) i;  
            }  
              
            int keyIndex = 0;  
            int sBoxIndex = 0;  
              
            for(int i = 0; i < SBOX_SIZE; i++){  
              
                // Key schedule j = (j + S[i] + key[i mod len]) mod 256; sBox bytes are signed, but
                // the & 0xFF mask still gives the mod-256 sum. Example: key byte 1, S[0]=0, j=0
                // gives j=1, then S[0] and S[1] swap.
                sBoxIndex = (((aKey[keyIndex] & 0xFF) + sBox[i]) + sBoxIndex) & 0xFF;  
                byte tmp = sBox[i];  
                sBox[i] = sBox[sBoxIndex];  
                sBox[sBoxIndex] = tmp;  
                keyIndex++;  
                    keyIndex %= aKey.length;  
            }  
        }  
          
        public void transform(byte[] aData){  
              
            applyKeystream(aData, 0, aData.length);  
              
        }  
          
        private void applyKeystream(byte[] aBuffer, int offset, int byteCount){  
            if(aBuffer == null || offset < 0 || byteCount < 0 )  
                return;  
              
            for(int i = offset; i < (offset + byteCount); i++){  
                iIndex = (iIndex + 1) & 0xFF;  
                // Signed bytes are fine here too: S[i] = -1 (255) and j = 3 give (-1+3)&0xFF = 2,
                // the same as (255+3) mod 256.
                jIndex = (sBox[iIndex] + jIndex) & 0xFF;  
                byte tmp = sBox[iIndex];  
                sBox[iIndex] = sBox[jIndex];  
                sBox[jIndex] = tmp;  
                // The keystream byte S[(S[i]+S[j]) mod 256] is XORed in; applying the same stream
                // twice restores the input.
                aBuffer[i] = (byte) (aBuffer[i] ^ (sBox[(sBox[iIndex] + sBox[jIndex]) & 0xFF]));  
                  
            }  
        }  
          
        /**
         * Re-running setKey resets both indices and the permutation, so the keystream restarts
         * from its first byte.
         */
        public void reset(){  
            setKey(initialKey);  
        }  
    }  
    
}
