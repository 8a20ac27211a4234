package com.garvato.core;

import java.io.File;

/**
 * Relative paths built with the platform separator, e.g. "yyassist4game/im/image" where the
 * separator is "/".
 */
public final class AppConstants {

    public static final String appRootName = "yyassist4game";

    public static final String imDir = appRootName + File.separator + "im";
    public static final String imageDir = imDir + File.separator + "image";
    public static final String voiceDir = imDir + File.separator + "voice";

    /** Where the media core fetches its hardware-decode switch (MediaSettings.init). */
    public static final String MEDIA_CONFIG = "http://res.3g.static.example/config/m/android/mediadecodeconfig.json";
    /** The hardware encoder's device lists (HardwareEncoderCore.init): no model blocked or allowed. */
    public static final String HARDWARE_ENCODER_CONFIG = "";


    private AppConstants() {
        // Throws even when the constructor is reached through reflection.
        throw new RuntimeException("Should not create instance of AppConstants");
    }

}
