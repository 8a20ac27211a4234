package com.yy.mobile.util.pref;

/**
 * The name some callers use for CommonPrefs: hands out the one CommonPrefs.
 */
public class CommonPref {

    public static CommonPrefs instance() {
        return CommonPrefs.getInstance();
    }

    public static CommonPrefs getInstance() {
        return CommonPrefs.getInstance();
    }
}
