/*
 * Reads telephony and device facts from Android system services and wraps most calls so that
 * failures are logged and become an empty string, false or "Unknown" instead of being thrown.
 * Operator name, SIM readiness and dual-SIM checks all start from TelephonyManager. Reflection
 * covers calls that some devices or API levels lack. IMSI and IMEI are served from shared
 * preferences through static in-memory caches: the first lookup queries the system synchronously
 * and stores the result, and later lookups return the stored value and start one background
 * refresh. An ImeiProvider registered through setTelephonyApi takes precedence over the cached
 * IMEI path.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

public class PhoneInfoUtil {
    /**
     * Class.toString() is used, so the log tag reads "class com.yy.mobile.util.PhoneInfoUtil"
     * rather than the simple class name.
     */
    private static final String TAG = PhoneInfoUtil.class.toString();

    public interface ImeiProvider {
        String getImei(Context context);
    }

    private static ImeiProvider telephonyApi;

    public PhoneInfoUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Replaces any earlier provider. While the field is null, getImei falls back to the
     * preference-backed cache.
     */
    public static void setTelephonyApi(ImeiProvider telephonyApi) {
        PhoneInfoUtil.telephonyApi = telephonyApi;
    }

    public static class OperatorNames {
        public static final String UNICOM = "UNICOM";
        public static final String CTL = "CTL";
        public static final String CMCC = "CMCC";
        public static final String UNKNOWN = "Unknown";

        public OperatorNames() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Returns what TelephonyManager reports for the SIM operator. Any exception, for example from
     * a null context, is logged and yields an empty string.
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperator();
        } catch (Exception e) {
            Log.e(PhoneInfoUtil.class.toString(), "getSimOperator e = " + e);
        }

        return "";
    }

    /**
     * Matching is by prefix, so trailing digits are ignored: "4600123" starts with "46001" and
     * maps to UNICOM. A blank operator gives Unknown, and so does any non-blank value that matches
     * none of the listed prefixes.
     */
    public static String getOperator(Context context) {
        String result = OperatorNames.UNKNOWN;
        String simOperator = getSimOperator(context);
        if (BlankUtil.isBlank(simOperator)) {
            result = OperatorNames.UNKNOWN;
            Log.i(TAG, "No sim operator.");
        } else if (simOperator.startsWith("46003") || simOperator.startsWith("46005")) {
            result = OperatorNames.CTL; // chinatelecom
        } else if (simOperator.startsWith("46001") || simOperator.startsWith("46006")) {
            result = OperatorNames.UNICOM;
        } else if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007") || simOperator.startsWith("46020")) {
            result = OperatorNames.CMCC;
        }
        return result;
    }

    /**
     * Any exception while reading the line number is logged and gives an empty string.
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (Exception e) {
            Log.e(PhoneInfoUtil.class.toString(), "getSimOperator e = " + e);
        }
        return "";
    }

    public static boolean isSimCardReady(Context context) {
        return isSimStateOk(context);
    }

    /**
     * SIM_STATE_READY gives true. Any other state gives true only when the device looks dual-SIM
     * (two or more public sendTextMessage overloads) and the state is not SIM_STATE_ABSENT, so a
     * locked SIM on such a device still counts as ok. Any Throwable, including one from the
     * reflection check, gives false.
     */
    private static boolean isSimStateOk(Context context) {
        boolean result = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getSimState();
            Log.i(PhoneInfoUtil.class.toString(), "SIM state = " + state);
            switch (state) {
                case TelephonyManager.SIM_STATE_READY:
                    return true;
                default:
                    if (hasDuplicatePublicSendApi(context)) {
                        // on dual-SIM devices any state other than absent is treated as ok
                        if (state != TelephonyManager.SIM_STATE_ABSENT) {
                            return true;
                        }
                    }
                    break;
            }

        } catch (Throwable e) {
            Log.e(PhoneInfoUtil.class.toString(), "isSIMCardOK e = " + e);
        }
        return result;
    }

    /**
     * Counts the sendTextMessage methods declared directly on SmsManager and returns true when at
     * least two are public; the context argument is not used. The total count is only logged, and
     * any reflection failure is logged and gives false.
     */
    public static boolean hasDuplicatePublicSendApi(Context context) {
        try {
            int count = 0;
            int publicCount = 0;

            Method[] methods = SmsManager.class.getDeclaredMethods();
            for (Method m : methods) {
                if (m.getName().equals("sendTextMessage")) {
                    count++;

                    int acc = m.getModifiers();
                    if (Modifier.isPublic(acc)) {
                        publicCount++;
                    }
                }
            }

            Log.i(PhoneInfoUtil.class.toString(), "There are " + count + " sendTextMessage methods.");

            return publicCount >= 2;

        } catch (Throwable e) {
            Log.e(PhoneInfoUtil.class.toString(), "Exeption when printSmsAPI " + e.toString());
        }

        return false;
    }

    // check if is mtk dual SIM
    public static boolean isMtkDualSim(Context context) {
        // Looks up a public getSimStateGemini(int) on TelephonyManager by reflection and calls it
        // for slots 0 and 1. Two successful calls alone make the result true; the returned states
        // are only logged. A missing method or a failing call is caught and gives false.
        boolean result = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> c = TelephonyManager.class;
            Method m = c.getMethod("getSimStateGemini", new Class[]{int.class});
            Object objState0 = m.invoke(tm, new Object[]{0});
            Object objState1 = m.invoke(tm, new Object[]{1});
            Log.i(ResponseUtil.class.toString(), "isDualSIM check " + objState0 + ", " + objState1);
            result = true;

        } catch (Exception e) {
            Log.e(ResponseUtil.class.toString(), "call MTK API getSimStateGemini e = " + e);
        }
        return result;
    }

    // check if is mtk dual SIM
    public static boolean getDualSimStates(Context context, int[] SIMStates) {
        // Makes the same reflective call as isMtkDualSim but writes each Integer state into
        // SIMStates[0] and SIMStates[1], so the caller must pass an array of at least two
        // elements. The result is true only when both slots returned an Integer, and a slot that
        // returned anything else leaves its element unchanged. The service lookup sits outside the
        // try, so an exception there propagates instead of giving false.
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> c = TelephonyManager.class;
            Method m = c.getMethod("getSimStateGemini", new Class[]{int.class});
            Object objState0 = m.invoke(tm, new Object[]{0});
            Object objState1 = m.invoke(tm, new Object[]{1});
            Log.i(ResponseUtil.class.toString(), "isDualSIM check " + objState0 + ", " + objState1);
            if (objState0 instanceof Integer) {
                SIMStates[0] = ((Integer) objState0).intValue();
            }
            if (objState1 instanceof Integer) {
                SIMStates[1] = ((Integer) objState1).intValue();
            }

            if (objState0 instanceof Integer && objState1 instanceof Integer) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            Log.i(ResponseUtil.class.toString(), "call MTK API getSimStateGemini e = " + e);
        }
        return result;
    }

    /**
     * Below API 23 it asks PackageManager whether this package holds the permission; from API 23
     * on it calls Context.checkSelfPermission through reflection. Any status other than
     * PERMISSION_GRANTED, and any Throwable, gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (context.getPackageManager().
                        checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else {
                Method method = Class.forName("android.content.Context").getMethod("checkSelfPermission", String.class);
                int permissionStatus = (Integer) method.invoke(context, permission);
                if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtil.error("checkPermissions", e);
        }
        return false;
    }

    /**
     * Preference keys under which the last IMSI and IMEI read from the system are kept across
     * runs.
     */
    public static final String IMSI_PREF_KEY = "common_sharedpref_imsi";
    public static final String IMEI_PREF_KEY = "common_sharedpref_imei";

    private static volatile String cachedImsi = null;
    /**
     * Counts the synchronous system queries made because preferences were empty. Once it reaches
     * 3, getImsi stops reading preferences and serves the in-memory value.
     */
    private static int imsiFailCount = 0;
    // only one thread to refresh imsi
    private static volatile boolean imsiRefreshing = false;


    /**
     * Returns null when the service is missing or the call throws. The caller treats null as a
     * failed attempt and does not store it.
     */
    private static String queryImsi(Context context) {
        String subscriberId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (Throwable t) {
            LogUtil.error("getImsi", "getIMSI e occurs : " + t);
        }
        return subscriberId;
    }

    // query from sharedPref, if null, query from system in a sync way, and then update to memory and sharedPref. only three try at most.
    // if sharedPref has value, refresh from system in a async way
    // return empty string if failure
    public static String getImsi(final Context context) {
        // Example: with empty preferences, three calls each query the system, and if all three
        // return null each call returns "". From the fourth call on, neither preferences nor the
        // system is read again. imsiRefreshing is never set back to false, so the background
        // refresh starts at most once per process.
        String imsi;
        if (imsiFailCount >= 3) {
            imsi = cachedImsi == null ? "" : cachedImsi;
        } else {

            // Preferences are re-read on every call under the limit, so a value written by the
            // background task is picked up here.
            cachedImsi = CommonPrefs.instance().getString(IMSI_PREF_KEY, null);
            // if sharedPref has no value, query imsi from system in a sync way
            if (cachedImsi == null) {
                ++imsiFailCount;
                cachedImsi = queryImsi(context);
                if (cachedImsi != null) {
                    // A null result is not stored, so the next call finds preferences still empty,
                    // queries again and uses up another attempt.
                    CommonPrefs.instance().putString(IMSI_PREF_KEY, cachedImsi);
                }
                imsi = cachedImsi == null ? "" : cachedImsi;
            } else { // if sharedPref has value, query imsi in a async way and return value from sharedPref
                if (!imsiRefreshing) {
                    imsiRefreshing = true;
                    // The refresh runs off the calling thread. This call returns whatever
                    // cachedImsi holds right after scheduling, which is normally the preference
                    // value just read.
                    AsyncTaskExecutor.instance().execute(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            String subscriberId = queryImsi(context);
                            // A null result keeps the existing cached and stored value.
                            if (subscriberId != null) {
                                cachedImsi = subscriberId;
                                CommonPrefs.instance().putString(IMSI_PREF_KEY, cachedImsi);
                            }
                        }
                    }, 0);
                }
                imsi = cachedImsi;
            }
        }
        return imsi;
    }

    private static volatile String cachedImei = null;
    private static int imeiFailCount = 0;
    // only one thread to refresh imei
    private static volatile boolean imeiRefreshing = false;

    private static String queryImei(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                deviceId = telephonyManager.getDeviceId();
            }
            // Unusable ids become an empty string: blank, all zeros such as "000000000000000", or
            // the one fixed value listed here. The result is non-null, so callers store it.
            if (deviceId != null && (BlankUtil.isBlank(deviceId) || deviceId.matches("0+") || deviceId.equals("004999010640000"))) {
                deviceId = "";
            }
        } catch (Exception e) {
            LogUtil.error("getImei", "getIMeI e occurs : " + e);
        }
        return deviceId;
    }

    // uses the registered provider if set, otherwise the cached lookup
    // return empty string if failure
    public static String getImei(final Context context) {
        // A null from either source becomes "", so callers never receive null.
        String imei;
        if (telephonyApi != null) {
            imei = telephonyApi.getImei(context);
        } else {
            LogUtil.error(TAG, "TelephonyApi not set before get imei");
            imei = getCachedImei(context);
        }
        imei = imei == null ? "" : imei;
        return imei;
    }

    // query from sharedPref, if null, query from system in a sync way, and then update to memory and sharedPref. only three try at most.
    // if sharedPref has value, refresh from system in a async way
    private static String getCachedImei(final Context context) {
        // Mirrors getImsi with the IMEI key and counters: after three synchronous queries made
        // because preferences were empty, it only serves the in-memory value. The background
        // refresh starts at most once per process.
        String imei;
        if (imeiFailCount >= 3) {
            imei = cachedImei == null ? "" : cachedImei;
        } else {

            cachedImei = CommonPrefs.instance().getString(IMEI_PREF_KEY, null);
            // if sharedPref has no value, query imei from system in a sync way
            if (cachedImei == null) {
                ++imeiFailCount;
                cachedImei = queryImei(context);
                if (cachedImei != null) {
                    // Even an empty string from queryImei is stored here, so later calls take the
                    // preference branch instead of querying synchronously again.
                    CommonPrefs.instance().putString(IMEI_PREF_KEY, cachedImei);
                }
                imei = cachedImei == null ? "" : cachedImei;
            } else { // if sharedPref has value, query imei in a async way and return value from sharedPref
                if (!imeiRefreshing) {
                    imeiRefreshing = true;
                    AsyncTaskExecutor.instance().execute(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            String deviceId = queryImei(context);
                            if (deviceId != null) {
                                cachedImei = deviceId;
                                CommonPrefs.instance().putString(IMEI_PREF_KEY, cachedImei);
                            }
                        }
                    }, 0);
                }
                imei = cachedImei;
            }
        }
        return imei;
    }

    static private final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    static private final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    static private final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * Loads build.prop from the system root directory and reports MIUI when any of the three
     * properties above is present. A missing or unreadable file is swallowed and gives false; only
     * an error while closing the stream reaches the caller.
     */
    public static boolean isMiui() throws IOException {
        boolean ret = false;
        InputStream inputStream = null;
        try {
            Properties properties = new Properties();
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(),
                    "build.prop"));
            properties.load(inputStream);
            ret = properties.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || properties.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || properties.getProperty(MIUI_STORAGE_PROP, null) != null;
        } catch (Exception e) {

        } finally {
            if (null != inputStream) inputStream.close();
        }

        return ret;
    }

    public static boolean isSmartBarDevice() {
        try {
            // Class.getMethod either returns a method or throws, so this is true exactly when
            // Build has a public hasSmartBar method.
            return Build.class.getMethod("hasSmartBar") != null;
        } catch (Exception ignore) {

        }
        return false;
    }

    public static String getMac(Context context) {
        // Delegates to ResponseUtil.getMac.
        return ResponseUtil.getMac(context);
    }
}
