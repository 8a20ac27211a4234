// Stand-in for the sign-in SDK's helpers (com.yy.udbauth.UdbAuthUtil), which cannot be had: the
// device, app and network facts its log records, read from Android.
package com.yy.udbauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UdbAuthUtil {
    public static final int USER_TYPE_PASSPORT = 0;
    public static final int USER_TYPE_MOBILE = 1;
    public static final int USER_TYPE_EMAIL = 2;
    public static final int USER_TYPE_YYID = 3;

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** What the account name is: an e-mail, a mobile number, a numeric YY id, else a passport. */
    public static int getUserType(String userName) {
        if (userName == null) {
            return USER_TYPE_PASSPORT;
        }
        if (userName.contains("@")) {
            return USER_TYPE_EMAIL;
        }
        if (userName.matches("1\\d{10}")) {
            return USER_TYPE_MOBILE;
        }
        if (userName.matches("\\d+")) {
            return USER_TYPE_YYID;
        }
        return USER_TYPE_PASSPORT;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM operator code (MCC+MNC) as a number, 0 when there is none. */
    public static int getCarrierType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return Integer.parseInt(tm.getSimOperator());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
