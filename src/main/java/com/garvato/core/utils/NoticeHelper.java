/*
 * Keeps notification switches as strings in a file cache and turns them into booleans, some of
 * which are pushed to NoticeSoundUtils.setSwitches. Each reader opens the cache, reads one raw
 * key, logs and swallows IOException, and counts a missing or unreadable value as enabled.
 * saveMsgNoticeSetting and getMsgNoticeSetting store and return raw strings under any key. Nothing
 * here pushes a saved value to NoticeSoundUtils by itself; applyNoticeSettings or
 * applyInnerSettings must be called after saving.
 */
package com.garvato.core.utils;

import android.content.Context;

import com.duowan.mobile.YYApp;
import com.yy.mobile.cache.SimpleFileCache;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.util.NoticeSoundUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.IOException;

/**
 * All settings share one file cache under "garvato/notice_settings". Every method opens it with
 * the same directory and the same 1000L argument. Change them together, or reads and writes will
 * hit different caches.
 */
public class NoticeHelper {
    private static final String TAG = "NoticeHelper";


    /**
     * Uses YYApp.appContext, so it can be called where no Context is at hand; the result is the
     * same as applyNoticeSettings with that context.
     */
    public static void applyStoredSettings() {
        applyNoticeSettings(YYApp.appContext);
    }

    /**
     * APP启动应用声音与震动的开关
     */
    public static void applyNoticeSettings(Context context) {
        SimpleFileCache cache = SimpleFileCache
                .open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        boolean enableVoice;
        boolean enableVibrate;

        // The null start values let a failed read fall through to the enabled default below.
        String voice = null;
        String vibrate = null;
        try {
            voice = cache.getRaw("voice_switch");
            MLogger.verbose(TAG, "notice voice raw = " + voice);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        // A separate try block means a failure reading voice_switch does not stop vibrate_switch
        // from being read.
        try {
            vibrate = cache.getRaw("vibrate_switch");
            MLogger.verbose(TAG, "notice vibrate raw = " + vibrate);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        // Example: null gives true, "true" or "TRUE" gives true, and "false", "0" or "yes" gives
        // false.
        enableVoice = voice == null || Boolean.parseBoolean(voice);
        enableVibrate = vibrate == null || Boolean.parseBoolean(vibrate);

        //将声音与震动的开关全局化
        NoticeSoundUtils.setSwitches(context, enableVoice, enableVibrate);
    }

    /**
     * 是否开启声音提醒，未设置时默认开启
     */
    public static boolean isVoiceEnabled(Context context) {
        // Reads voice_switch with the same default rule as applyNoticeSettings, so the answer
        // matches what that method would push from the current cache.
        SimpleFileCache cache = SimpleFileCache.open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        boolean enableVoice;

        String voice = null;
        try {
            voice = cache.getRaw("voice_switch");
            MLogger.verbose(TAG, "notice voice raw = " + voice);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        enableVoice = voice == null || Boolean.parseBoolean(voice);
        return enableVoice;
    }

    /**
     * 是否开启震动提醒，未设置时默认开启
     */
    public static boolean isVibrateEnabled(Context context) {
        // Same rule applied to vibrate_switch: only an absent value or a case-insensitive "true"
        // returns true.
        SimpleFileCache cache = SimpleFileCache.open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        boolean enableVibrate;

        String vibrate = null;
        try {
            vibrate = cache.getRaw("vibrate_switch");
            MLogger.verbose(TAG, "notice vibrate raw = " + vibrate);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        enableVibrate = vibrate == null || Boolean.parseBoolean(vibrate);

        return enableVibrate;
    }

    /**
     * 是否开启内置提示的震动，未设置时默认开启
     */
    public static boolean isInnerVibrateEnabled(Context context) {
        // Reads inner_vibrate_switch, the same key applyInnerSettings reads, before its argument
        // can force it off.
        SimpleFileCache cache = SimpleFileCache.open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        boolean enableVibrate;

        String vibrate = null;
        try {
            vibrate = cache.getRaw("inner_vibrate_switch");
            MLogger.verbose(TAG, "notice vibrate raw = " + vibrate);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        enableVibrate = vibrate == null || Boolean.parseBoolean(vibrate);

        return enableVibrate;
    }

    /**
     * 应用内置提示的声音与震动开关，参数为 true 时关闭对应项
     */
    public static void applyInnerSettings(Context context, boolean inner232Voice, boolean inner232Vibrate) {
        SimpleFileCache cache = SimpleFileCache
                .open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        boolean enableVoice;
        boolean enableVibrate;

        String voice = null;
        String vibrate = null;
        try {
            voice = cache.getRaw("inner_voice_switch");
            MLogger.verbose(TAG, "notice voice raw = " + voice);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        try {
            vibrate = cache.getRaw("inner_vibrate_switch");
            MLogger.verbose(TAG, "notice vibrate raw = " + vibrate);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        enableVoice = voice == null || Boolean.parseBoolean(voice);
        enableVibrate = vibrate == null || Boolean.parseBoolean(vibrate);
        // A true argument can only turn an item off, never on. Example: stored "true" with
        // inner232Voice true gives false, and stored "false" with inner232Voice false stays false.
        enableVoice = enableVoice && !inner232Voice;
        enableVibrate = enableVibrate && !inner232Vibrate;

        //将声音与震动的开关全局化
        NoticeSoundUtils.setSwitches(context, enableVoice, enableVibrate);
    }

    /**
     * 保存消息提醒设置
     */
    public static void saveMsgNoticeSetting(Context context, String Key, String enable) {
        SimpleFileCache cache = SimpleFileCache
                .open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);

        // The value is stored exactly as given. The switch readers parse it with
        // Boolean.parseBoolean, so any value other than a case-insensitive "true" reads as
        // disabled there.
        cache.put(Key, enable);

        MLogger.verbose(TAG, "[updateMsgNoticeSetting] " + Key + " is enable " + enable);
    }

    /**
     * 读取消息提醒设置，读取失败时返回 null
     */
    public static String getMsgNoticeSetting(Context context, String key) {
        SimpleFileCache cache = SimpleFileCache
                .open(CacheDirs.getCacheDir(context.getApplicationContext(), "garvato" + File.separator + "notice_settings"), 1000L);
        String enabled = null;

        try {
            // Returns the raw string without the enabled-by-default rule; a caller gets null both
            // for an unset key and for a failed read.
            enabled = cache.getRaw(key);
            MLogger.verbose(TAG, "[getMsgNoticeSetting] " + key + " is enable " + enabled);
        } catch (IOException e) {
            MLogger.verbose(TAG, "notice error = " + e);
        }

        return enabled;
    }

}
