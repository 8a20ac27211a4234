package com.zalsaza.playersdk;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id the player's reports carry: the device's ANDROID_ID, or "unknown" without one.
 */
class DeviceUtils {

    static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? "unknown" : id;
    }
}
