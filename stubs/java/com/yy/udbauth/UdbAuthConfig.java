// Stand-in for the sign-in SDK's settings (com.yy.udbauth.UdbAuthConfig), which cannot be had: the
// SDK never starts here (AuthSDK.init answers false), so it holds no context; its version is the one
// the SDK's log reports.
package com.yy.udbauth;

import android.content.Context;

public class UdbAuthConfig {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static String getVersion() {
        return "2.6.8_1734046";
    }
}
