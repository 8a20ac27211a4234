/*
 * Holds only string constants: five lowercase key names for voice, vibrate and notice switches,
 * plus app id, sign key, channel id and payload strings.
 */
package com.garvato.core;

public class SwitchSettings {

    public static final String voiceSwitchKey = "voice_switch";
    public static final String vibrateSwitchKey = "vibrate_switch";
    public static final String noticeSettingsKey = "notice_settings";
    public static final String innerVoiceSwitchKey = "inner_voice_switch";
    public static final String innerVibrateSwitchKey = "inner_vibrate_switch";

    public static final String appId = "YOUR_APP_ID";
    public static final String signKey = "YOUR_SIGN_KEY";
    public static final String channelId = "251";
    public static final String encodedPayload = "YOUR_ENCODED_PAYLOAD";
}
