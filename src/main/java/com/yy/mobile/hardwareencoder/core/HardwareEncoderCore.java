package com.yy.mobile.hardwareencoder.core;

/**
 * Set-up of the hardware encoder: the device lists that EncoderConfig checks, and who the user is.
 */
public class HardwareEncoderCore {
    private static UidProvider uidProvider;

    /** Gives the signed-in user's id. */
    public interface UidProvider {
        long getUid();
    }

    /**
     * config is "h264block=MODEL,MODEL;h265allow=MODEL,..." (either part may be missing); the
     * model lists go to EncoderConfig.
     */
    public static void init(String config, UidProvider provider) {
        uidProvider = provider;
        EncoderConfig.load(config);
    }

    public static long getUid() {
        return uidProvider == null ? 0 : uidProvider.getUid();
    }
}
