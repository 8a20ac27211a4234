package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * Facts about the app that hosts the push service.
 */
public class AppPackageUtil {
    /** Manifest meta-data that holds the app's push key. */
    public static final String APP_KEY_META = "PUSH_APPKEY";

    /** The app's push key from its manifest meta-data, else its package name. */
    public static String getAppKey(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object key = meta == null ? null : meta.get(APP_KEY_META);
            return key == null ? ctx.getPackageName() : String.valueOf(key);
        } catch (Exception e) {
            return ctx.getPackageName();
        }
    }

    /**
     * 1 when one of the app's processes is in the foreground, 2 when it runs in the background,
     * 0 when none runs.
     */
    public static int getAppRunningStatus(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs == null) {
            return 0;
        }
        int status = 0;
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (p.processName != null && p.processName.startsWith(ctx.getPackageName())) {
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 1;
                }
                status = 2;
            }
        }
        return status;
    }

    /** Whether the service className of package pkg runs now. */
    public static boolean isServiceRunning(Context ctx, String pkg, String className) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo s : services) {
            if (s.service != null && s.service.getPackageName().equals(pkg) && s.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
