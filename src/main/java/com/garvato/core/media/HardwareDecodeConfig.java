/*
 * Shared constants for hardware decoding: the preference keys and limits used by
 * HardwareDecodeManager's crash check, keys and defaults for bitrates, the codec whitelist flag,
 * and DecodeSwitchInfo, which the manager fills from the server's decode config.
 */
package com.garvato.core.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Hardware decoder config
 */
public class HardwareDecodeConfig {
    public static final String HW_DECODE_SETTING_V2 = "PREF_SETTING_MEDIA_HARDWARE_DECODE_V2";
    public static final String HW_DECODE_SETTING_V4 = "PREF_SETTING_MEDIA_HARDWARE_DECODE_V4";
    public static final String LAST_HW_DECODE_TIME = "PREF_LAST_HARDWARE_DECODE_TIME_V3";
    /**
     * Stores the crash timestamp that last caused hardware decode to be disabled, so the same
     * crash cannot be counted again.
     */
    public static final String DISABLE_HW_TIME = "PREF_PROGRAM_DISABLE_HARDWARE_TIME_V3";
    public static final String ILLEGAL_STATE_COUNT = "PREF_ILLEGAL_STATE_COUNT_V3";
    /**
     * When the counted crashes reach this value, checkHardwareDecodeIllegalState writes false to
     * the hardware decode preference and resets the count.
     */
    public static final int MAX_ILLEGAL_STATE_COUNT = 3;
    /**
     * Compared with a debug-only no-frame count. The state is treated as illegal only when that
     * count is above 30.
     */
    public static final int MAX_NO_FRAME_COUNT = 30;

    public static final String LAST_CODE_RATE_WIFI = "pref_last_code_rate_wifi";
    public static final String LAST_CODE_RATE_TRAFFIC = "pref_last_code_rate_traffic";
    public static final String LIVE_BITRATE_LEVEL = "pref_live_bitrate_level";
    public static final int DEFAULT_WIFI_BITRATE = 2000;
    public static final int DEFAULT_TRAFFIC_BITRATE = 2000;
    public static final int MIN_BITRATE = 1000;
    /**
     * Written by HardwareDecodeManager.initHardwareDecodeState, and only when the decoder is not
     * already available.
     */
    public static boolean sCodecWhitelisted = false;

    /**
     * Filled by parseHardwareDecodeJson. Each inner list of uidList holds the accepted digits for
     * one uid position, last digit first, which is how isUidDefaultEnable reads them.
     */
    public static class DecodeSwitchInfo {
        public int osVersion;
        public String yyVersion;
        public boolean guestEnable = false;
        public List<List<Integer>> uidList = new ArrayList<>();

        @Override public String toString() {
            return "DecodeSwitchInfo{" +
                    "osVersion=" + osVersion +
                    ", yyVersion='" + yyVersion + '\'' +
                    ", guestEnable=" + guestEnable +
                    ", uidList=" + uidList +
                    '}';
        }
    }
}
