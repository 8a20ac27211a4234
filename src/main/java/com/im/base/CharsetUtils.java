/*
 * Turns a string into UTF-8 or UTF-16LE bytes and back into a string with the same charset,
 * returning null if the runtime rejects the charset name; for well-formed text the result normally
 * equals the input.
 */
package com.im.base;

import com.dodola.rocoo.Hack;

import java.io.UnsupportedEncodingException;

public class CharsetUtils
{
    public CharsetUtils()
    {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only gives the class a
        // reference to Hack.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * 根据utf－8重新编码
     * @param str
     * @return 重新编码后的字符串，编码不支持时为null
     */
    public static String reencodeUtf8(String str)
    {
        String s = null;
        // 中文用三个字节表示
        try
        {
            // A null str throws NullPointerException here, and the catch below does not handle it.
            byte[] bytes = str.getBytes("utf-8");
            s = new String(bytes,"utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return s;
    }
    
    /**
     * 根据utf－16LittleEndian重新编码
     * @param str
     * @return 重新编码后的字符串，编码不支持时为null
     */
    public static String reencodeUtf16LE(String str)
    {
        String s = null;
        
        // 中文用两个字节表示
        String charsetName = "utf-16LE";
        try
        {
            byte[] bytes = str.getBytes(charsetName);
            s = new String(bytes,charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return s;
    }

}
