// Stand-in for the statistics SDK (com.yy.hiidostatis): reads the release channel the SDK reports,
// from the application's "channel" meta-data ("official" when there is none).
package com.yy.hiidostatis.inner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a {
    public static String cW(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("channel") != null) {
                return String.valueOf(ai.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "official";
    }
}
