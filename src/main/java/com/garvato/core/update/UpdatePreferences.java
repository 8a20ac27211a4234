/*
 * Persists update bookkeeping in a private SharedPreferences file named UpdatePref, using the
 * BasePref helpers. The time setters take no argument and record the current wall-clock
 * milliseconds, and their getters return 0 when nothing was stored. saveUpdateInfo records a
 * pending update's target version, rule id and update type, along with the app version it was
 * saved from.
 */
package com.garvato.core.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.pref.BasePref;

public class UpdatePreferences extends BasePref {
    private static final String SOURCE_VERSION_KEY = "SOURCE_VER";          // 原始版本
    private static final String TARGET_VERSION_KEY = "TARGET_VER";          // 目标版本
    private static final String UPDATE_TYPE_KEY = "UPDATE_TYPE";          //这个key用于存储当前版本下载直接更新还是提示更新
    private static final String UPDATE_N_KEY = "UPDATE_N";                // 更新title

    private static final String LAST_CANCEL_VERSION_KEY = "LAST_CANCEL_VERSION";  // 最后一次取消更新的版本
    private static final String LAST_CANCEL_VERSION_TIME_KEY = "LAST_CANCEL_VERSION_TIME";
    // 上一次应用更新的时间
    private static final String VERSION_UPDATE_LASTTIME_KEY = "VERSION_UPDATE_LASTTIME";
    // 上次下载版本
    private static final String PREV_DOWNLOAD_VERSION_KEY = "prev_download_ver";

    private static final String APP_FIRST_START_TIME_KEY = "APP_FIRST_START_TIME";
    private static final String LAST_QUERY_VERSION_TIME_KEY = "LAST_QUERY_VERSION_TIME";

    private static UpdatePreferences instance;

    /**
     * Built lazily on the first call and synchronized, so concurrent first calls share one
     * instance that wraps the same preferences file.
     */
    public static synchronized UpdatePreferences getInstance() {
        if (instance == null) {
            SharedPreferences sp = AppConfig.getInstance().getAppContext().getSharedPreferences("UpdatePref",
                    Context.MODE_PRIVATE);
            instance = new UpdatePreferences(sp);
        }
        return instance;
    }

    private UpdatePreferences(SharedPreferences sp) {
        super(sp);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setLastQueryVersionTime() {
        putLong(LAST_QUERY_VERSION_TIME_KEY, System.currentTimeMillis());
    }

    public long getLastQueryVersionTime() {
        return getLong(LAST_QUERY_VERSION_TIME_KEY, 0L);
    }

    public void setLastCancelVersion(String version) {
        putString(LAST_CANCEL_VERSION_KEY, version);
    }

    public String getLastCancelVersion() {
        return getString(LAST_CANCEL_VERSION_KEY);
    }

    public void setLastCancelVersionTime() {
        putLong(LAST_CANCEL_VERSION_TIME_KEY, System.currentTimeMillis());
    }

    public long getLastCancelVersionTime() {
        return getLong(LAST_CANCEL_VERSION_TIME_KEY, 0L);
    }

    public void setVersionUpdateLastTime() {
        putLong(VERSION_UPDATE_LASTTIME_KEY, System.currentTimeMillis());

    }

    public long getVersionUpdateLastTime() {
        return getLong(VERSION_UPDATE_LASTTIME_KEY, 0);

    }

    public void setAppFirstStartTime() {
        putLong(APP_FIRST_START_TIME_KEY, System.currentTimeMillis());
    }

    public long getAppFirstStartTime() {
        return getLong(APP_FIRST_START_TIME_KEY, 0L);
    }

    public void saveUpdateInfo(NewUpdateInfo upi, int updateType) {
        // The rule id is stored under a key equal to the version string itself, e.g. version "2.1"
        // with rule 7 writes "2.1" -> 7, which getIntByKey("2.1") reads back.
        putInt(upi.getVersion(), upi.getRuleId());
        putString(TARGET_VERSION_KEY, upi.getVersion());
        // The source version is read from the running app at save time, not taken from upi.
        putString(SOURCE_VERSION_KEY, AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName(AppConfig.getInstance().getAppContext()));
        putInt(UPDATE_TYPE_KEY, updateType);
    }

    public String getSourceVersion() {
        return getString(SOURCE_VERSION_KEY);
    }

    public String getTargetVersion() {
        return getString(TARGET_VERSION_KEY);
    }

    public int getUpdateType() {
        // Returns 0 when saveUpdateInfo has never run.
        return getInt(UPDATE_TYPE_KEY, 0);
    }

    public int getIntByKey(String key) {
        // Reads any int entry with a default of 0. With a version string as the key, it returns
        // that version's saved rule id, or 0 if there is none.
        return getInt(key, 0);
    }

}
