package com.garvato.core.media;

/**
 * The media core's start settings: where the hardware-decode switch is fetched from, and whether
 * that switch may turn hardware decoding on (the core starts with it off).
 */
public final class MediaSettings {
    private static boolean enabled = true;

    private MediaSettings() {
    }

    /** Fetches the server's hardware-decode switch from configUrl (HardwareDecodeManager parses it). */
    public static void init(String configUrl) {
        HardwareDecodeManager.initHardwareDecodeState(configUrl);
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    /** Hardware decoding only while enabled, and only where HardwareDecodeManager allows it. */
    public static boolean isHardwareDecodeEnabled() {
        return enabled && HardwareDecodeManager.shouldUseHardwareDecode();
    }
}
