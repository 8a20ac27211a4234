/*
 * Stores and reads string settings in a DiskCache under the app's cache directory, keyed by
 * caller-chosen strings. Each method resolves the directory and opens the cache anew, and no cache
 * instance is kept between calls.
 */
package com.garvato.core.utils;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.cache.DiskCache;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.IOException;

public class PreferenceUtils {

    /**
     * The directory is garvato/hiido_statistic_settings under the cache root; all three methods
     * open the same DiskCache there.
     */
    public static final String HIIDO_SETTINGS_DIR = "hiido_statistic_settings";

    public PreferenceUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void setHiidoStatisticInputTestServer(Context context, String key, String value){
        // The directory lookup uses the application context, so any Context passed in resolves to
        // the same path.
        File hiidoSettingsDir = CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + HIIDO_SETTINGS_DIR);
        DiskCache mSettingDiskCache = DiskCache.open(hiidoSettingsDir, 1000L);
        // Unlike the other two methods, nothing here catches failures, so an exception from
        // opening or writing reaches the caller.
        mSettingDiskCache.writeEntry(key, value);
        MLogger.verbose("DiskCacheHelper", "[setHiidoStatisticInputTestServer] key=" + key + " ,value=" + value);
    }

    /** Another name callers use for getHiidoStatisticInputTestServer. */
    public static String getString(Context context, String key) {
        return getHiidoStatisticInputTestServer(context, key);
    }

    public static String getHiidoStatisticInputTestServer(Context context, String key){
        File hiidoSettingsDir = CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + HIIDO_SETTINGS_DIR);
        DiskCache mSettingDiskCache = DiskCache.open(hiidoSettingsDir, 1000L);
        // Stays null when getRaw throws IOException, so callers get null on a read failure.
        String value = null;
        try {
            value = mSettingDiskCache.getRaw(key);
            MLogger.verbose("DiskCacheHelper", "[getHiidoStatisticInputTestServer] key=" + key + " ,value=" + value);
        } catch (IOException e) {
            MLogger.verbose("DiskCacheHelper", "getHiidoStatisticInputTestServer error = " + e);
        }

        return value;
    }

    public static void clearHiidoStatisticInputTestServerCache(Context context){
        try {
            File hiidoSettingsDir = CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + HIIDO_SETTINGS_DIR);
            DiskCache mSettingDiskCache = DiskCache.open(hiidoSettingsDir, 1000L);
            mSettingDiskCache.clearCache();
        } catch (Throwable throwable){
            MLogger.verbose("DiskCacheHelper", "clearHiidoStatisticInputTestServerCache throwable = " + throwable);
        }

    }

}
