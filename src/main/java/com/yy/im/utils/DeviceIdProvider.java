/*
 * Keeps the system TelephonyManager, fetched once in the constructor, and reads the device ID from
 * it, either raw or as the ID's String hash.
 */
package com.yy.im.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dodola.rocoo.Hack;

public class DeviceIdProvider {
    Context context;
    TelephonyManager telephonyManager;

    public DeviceIdProvider(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public String getIMEI() {
        return telephonyManager.getDeviceId();
    }
    /**
     * String.hashCode depends only on the characters, so the same device ID always gives the same
     * int.
     */
    public int getDeviceIdHash() {
        return telephonyManager.getDeviceId().hashCode();
    }
}
