/*
 * Computes lowercase hex MD5 digests of files, strings and byte arrays, all through one
 * MessageDigest created once when the class loads. The path overload delegates to the File
 * overload, which memory-maps the file read-only and feeds the mapped buffer to the digest.
 * Strings are turned into bytes and passed to getBytesMd5. Each use of the shared digest is
 * synchronized on it, and digest() resets it for the next caller. toHexString turns the 16 result
 * bytes into 32 hex characters.
 */
package com.yy.mobile.util;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	
	/**
	 * TAG */
	private final static String TAG = "MD5Utils";
	
	/**
	 * Shared by every method; stays null if MD5 lookup fails, and then every hashing method
	 * returns null instead of throwing.
	 */
	protected static MessageDigest md5Digest = null;
	
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
             // The failure is only logged, so the class still loads.
             MLogger.error(TAG, "get message digest failed! " + e.toString());
        }
    }

    public MD5Utils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * 获取文件内容的md5值
     */
    public static String getFileMd5(String path) throws IOException {
    	// A null or empty path gives null without touching the filesystem.
    	if (path == null || path.length() == 0) {
    		return null;
    	}
    	return getFileMd5(new File(path));
    }
    
    /**
     * 获取文件内容的md5值
     */
    public static String getFileMd5(File file) throws IOException {
    	
    	String result = null;
    	
    	// A missing file gives null; other open or read errors still propagate as IOException.
    	if (file == null || !file.exists()) {
    		return result;
    	}
    	
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        try {
            // Maps the whole file, from offset 0 to its length, in one read-only buffer.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            
            if (md5Digest != null) {
                // The lock spans update and digest, so another thread cannot add its bytes in
                // between.
                synchronized (md5Digest) {
                	md5Digest.update(byteBuffer);
                	result = toHexString(md5Digest.digest());
                }
            }
        } finally {
            // Runs in finally, so the channel and stream are closed even when mapping or hashing
            // throws.
            ch.close();
            in.close();
        }
        
        return result;
    }
    
    /**
     * 计算字符串的md5值
     */
    public static String getStringMd5(String string) {
        // getBytes() uses the platform default charset, so the same text can hash differently
        // where defaults differ.
        return string == null ? null : getBytesMd5(string.getBytes());
    }
    
    /**
     * 计算byte数组的md5值
     */
    public static String getBytesMd5(byte[] bytes) {
    	String result = null;
    	try {
    		if (bytes != null && md5Digest != null) {
    			synchronized (md5Digest) {
    				md5Digest.update(bytes);
    				result = toHexString(md5Digest.digest());
    			}
    		}
    	} catch (Throwable e) {
    		// Any Throwable is logged and null is returned.
    		MLogger.error(TAG, e);
    	}
		return result;
	}
    
    /**
     * 将二进制转换成16进制
     */
	private static String toHexString(byte[] bytes) {
    	return bytes == null ? null : toHexString(bytes, 0, bytes.length);
    }
	
	/**
	 * 将二进制转换成16进制
	 */
	private static String toHexString(byte[] bytes, int off, int len) {
		
    	if (bytes == null || off < 0 || len < 0) {
    		return null;
    	}
    	
    	// Each byte becomes exactly two characters.
    	StringBuilder digest = new StringBuilder(len * 2);
        
        for (int i = off, maxOffset = off + len; i < maxOffset; i++) {
            
        	// Masking maps the signed byte to 0..255, e.g. (byte) -1 becomes 255, giving "ff"
        	// instead of "ffffffff".
        	String hexString = Integer.toHexString(bytes[i] & 0xff);
        	
        	// Pads single digits, e.g. 10 gives "a", written as "0a".
        	if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }

            digest.append(hexString);
        }
        
        return digest.toString();
    }
}
