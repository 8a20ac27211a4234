package com.yy.mobile.util;

import android.content.Context;

/**
 * Whether notices play a sound and vibrate, as the user last set it.
 */
public class NoticeSoundUtils {
    public static volatile boolean voiceOn = true;
    public static volatile boolean vibrateOn = true;

    public static void setSwitches(Context context, boolean voice, boolean vibrate) {
        voiceOn = voice;
        vibrateOn = vibrate;
    }
}
