/*
 * Supplies the slash-wrapped subdirectory names that RichTextParser appends to the root dir.
 */
package com.melvirex.duowan.mobile.im.utils;

public class MediaDirs {
    public static String getPortraitDir() {
        return "/Protrait/";
    }

    public static String getImageDir() {
        return "/Image/";
    }

    public static String getVoiceDir() {
        return "/Voice/";
    }
}
