/*
 * Holds the SDK version string that each statistics record reports.
 */
package com.privonix.smartdns;

public class SdkInfo {
    public static final String VERSION = "2.0.34";
}
