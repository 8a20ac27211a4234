/*
 * Reads and changes screen brightness in two places: the system-wide settings through
 * Settings.System, and the current activity's window through its layout parameters.
 * getScreenBrightness picks the automatic or the manual reading depending on the brightness mode.
 * Both readings are put on a 0 to 255 scale, the same scale setWindowBrightness expects. Every
 * method catches its own failures and prints or logs them, so callers get default values instead
 * of exceptions.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.yy.mobile.util.log.MLogger;

/**
 * 屏幕亮度工具类
 * demo:
 *      // modify Window bright  to  50
 *      ScreenBrightnessUtil.setWindowBrightness(MainActivity.this, 50);
 *      … … … … …
 *      // resume Window bright
 *      ScreenBrightnessUtil.setWindowBrightness(MainActivity.this, -1);
 *
 * interesting: SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1  SCREEN_BRIGHTNESS_MODE_MANUAL = 0
 * 0~255 => LayoutParams 0~1
 *
 */
public class ScreenBrightnessUtil {

    private static final String TAG = ScreenBrightnessUtil.class.getSimpleName();

    /**
     * 判断当前是否为自动亮度模式
     * @param activity
     * @return
     */
    public static boolean isAutoBrightnessMode(Activity activity){
        // Defaults to manual when the mode setting cannot be read, so getScreenBrightness then
        // falls back to the system value.
        boolean isAuto = false;
        try{
            int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                isAuto = true;
            }
        } catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return isAuto;
    }

    /**
     * 获取当前屏幕亮度
     * @param activity
     * @return
     */
    public static int getScreenBrightness(Activity activity){

        return isAutoBrightnessMode(activity) ? getAutoScreenBrightness(activity):getSystemScreenBrightness(activity);
    }

    /**
     * 获取系统设定屏幕亮度值
     * @param activity
     * @return
     */
    public static int getSystemScreenBrightness(Activity activity){
        // Returned as 0 when the setting cannot be read.
        int screenBrightness = 0;

        ContentResolver cr = activity.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenBrightness;
    }

    /**
     * 获取自动调节屏幕亮度值
     * @param activity
     * @return
     */
    public static int getAutoScreenBrightness(Activity activity){
        // Stays 0 when the read fails, which converts to 127 below.
        float screenBrightness = 0;

        ContentResolver cr = activity.getContentResolver();

        try {
            screenBrightness = Settings.System.getFloat(cr, "screen_auto_brightness_adj");
            Log.d(TAG,"[getAutoScreenBrightness] Original AutoBrightness Value:" + screenBrightness);
        } catch (Throwable e) {
            MLogger.error(TAG,"[getAutoScreenBrightness Throwable] " + e);
        }

        //-1.0~1.0 to 0~255;
        float result = ((screenBrightness + 1.0f) / 2) * 255;

        Log.d(TAG,"[getAutoScreenBrightness] Converted Value: " + result);

        // The cast truncates: an adjustment of 0.0 gives 127.5 and returns 127, 1.0 returns 255,
        // and -1.0 returns 0.
        return (int)result;
    }

    /**
     * 设置当前屏幕亮度值
     * 0--255
     * @param activity
     * @param screenBrightness
     */
    public static void setWindowBrightness(Activity activity, int screenBrightness){
        try{
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Scales 0 to 255 into 0 to 1, so 255 gives 1.0 and 128 gives about 0.502. A negative
            // input such as -1 gives about -0.0039, and any window value below 0 makes the window
            // follow the user's preferred brightness, which is how the demo above restores it.
            lp.screenBrightness = Float.valueOf(screenBrightness) * (1f / 255f);
            MLogger.debug(TAG, "set  lp.screenBrightness == " + lp.screenBrightness);
            // setAttributes is what makes the window apply the new value.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Disable Auto Brightness
     * @param activity
     */
    public static void disableAutoBrightness(Activity activity){
        try {
            // Writing system settings needs the app to be allowed to change them; otherwise the
            // exception is caught and printed, and the mode stays as it was.
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enable Auto Brightness
     * @param activity
     */
    public static void enableAutoBrightness(Activity activity){
        try {
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 手动更改系统屏幕亮度
     * @param activity
     */
    public static void setSystemBrightness(Activity activity, int value){
        try{
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
            // The change is announced on this setting's URI so that observers of it are notified.
            activity.getContentResolver().notifyChange(uri,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
