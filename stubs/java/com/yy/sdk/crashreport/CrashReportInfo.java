package com.yy.sdk.crashreport;

import com.yy.mobile.guid.GuidFactory;

/**
 * Stand-in for the crash-report SDK's device info (the SDK is not served): the device id is the
 * app's own guid, the id the app's reports already carry.
 */
public class CrashReportInfo {

    public static String getDeviceId() {
        return GuidFactory.getInstance().getGuid();
    }
}
