/*
 * Fixed preference key strings, kept in one place so readers and writers agree.
 */
package com.yy.mobile.backgroundprocess.Util.sharedpref;

public class PrefKeys {
    public static final String devVerKey = "devVer";
    public static final String dcSwitchKey = "dc_switch";
    public static final String uidKey = "uid";
    public static final String uuidKey = "uuid";
}
