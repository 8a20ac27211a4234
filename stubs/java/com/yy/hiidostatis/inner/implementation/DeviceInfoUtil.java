// Stand-in for the statistics SDK (com.yy.hiidostatis): device ids as the SDK reports them. Apps
// may no longer read IMEI or MAC, so these answer what Android itself gives: "" and the
// fixed MAC Android reports to apps.
package com.yy.hiidostatis.inner.implementation;

import android.content.Context;

public class DeviceInfoUtil {
    public static final String MAC_HIDDEN = "02:00:00:00:00:00";

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMacAddr(Context context) {
        return MAC_HIDDEN;
    }
}
