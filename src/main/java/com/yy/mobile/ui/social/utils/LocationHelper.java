/*
 * Static helpers for device location access. One method reports whether both the GPS and network
 * providers are switched on, and another reports whether the app holds coarse or fine location
 * permission. A third asks the user for both permissions. The checks accept any Context and return
 * false for null. On API 23 and above, the request's answer reaches the Activity's permission
 * callback under REQUEST_CODE_LOCATION.
 */
package com.yy.mobile.ui.social.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class LocationHelper {
    private static final String TAG = "LocationService";
    /**
     * Request code passed to ActivityCompat.requestPermissions; the Activity's
     * onRequestPermissionsResult must compare against it to pick out this answer.
     */
    private static final int REQUEST_CODE_LOCATION = 101;

    public static boolean isLocationEnabled(Context context) {
        if (context != null) {
            boolean isGpsEnabled = false;
            boolean isNetworkEnabled = false;
            // If the system returns no LocationManager, both flags stay false and the method
            // answers false.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // True only when both providers are on, so a device with GPS enabled but network
            // location off gives false.
            return (isGpsEnabled && isNetworkEnabled);
        }
        return false;
    }

    public static boolean hasLocationPermission(Context context) {
        boolean hasCoarsePermission = false;
        boolean hasFinePermission = false;
        if (context != null) {
            // From API 23 location permissions are granted at runtime and are checked through
            // ContextCompat; older releases grant them at install time, so they are read from the
            // PackageManager for this package name.
            if (Build.VERSION.SDK_INT >= 23) {
                hasCoarsePermission = (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                hasFinePermission = (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
            } else {
                PackageManager pm = context.getPackageManager();
                hasCoarsePermission = ((pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED));
                hasFinePermission = ((pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED));
            }
            // Either permission is enough, so holding only coarse location still gives true.
            return hasCoarsePermission || hasFinePermission;
        }
        return false;
    }

    /**
     * The context must be an Activity because it is cast for the request, otherwise this throws
     * ClassCastException. The request reports back with request code 101.
     */
    public static void requestLocationPermission(Context context) {
        if (context != null) {
            // On API 23 and above both permissions are requested together in a single system
            // prompt.
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(((Activity) context),
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION);
            } else {
                // Below API 23 there is no runtime prompt, so the user only sees a short toast
                // pointing them to the system settings.
                Toast.makeText(context, "已禁止“Lumo”读取位置信息的权限，请到设置-安全-应用权限管理-打开Lumo定位", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
