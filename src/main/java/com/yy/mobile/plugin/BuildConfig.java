package com.yy.mobile.plugin;

import com.dodola.rocoo.Hack;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.yy.mobile.plugin";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 246;
    public static final String VERSION_NAME = "2.2.1";

    public BuildConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
