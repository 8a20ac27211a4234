/*
 * Makes the device vibrate through the system Vibrator service, either for a single duration or in
 * a pattern, and posts minimal Notifications. Those notifications carry only the app icon and
 * default sound and/or vibration flags. Each notify method picks a random notification ID, so
 * repeated calls post separate notifications instead of replacing one.
 */
package com.yy.mobile.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.util.Random;

public class NotificationHelper {

    public static final String VOICE_SWITCH_KEY = "voice_switch";
    private static final String VIBRATE_SWITCH_KEY = "vibrate_switch";

    /**
     * 直接震动
     *
     * @param context
     * @param milliseconds 振动时间
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * @param context
     * @param timeList    震动时间的列表，列表中为 {off, on, off, on,...} 交替的时间列表
     * @param isRepeating 是否循环震动，true为一直震动直到stop，false为只震动一次
     */
    public static void vibratePattern(Context context, long[] timeList, boolean isRepeating) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 makes the pattern loop from its first "on" entry: {100,200,300}
        // plays once, then repeats 200,300 until cancelled. A value of -1 plays it once.
        vibrator.vibrate(timeList, isRepeating ? 1 : -1);
    }

    /**
     * 播放默认的通知铃声
     * @param context
     * @return
     */
    public static int notifyDefault(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = context.getApplicationInfo().icon;
        notification.defaults = Notification.DEFAULT_SOUND;
        // Random is seeded with the current time, and nextInt(Integer.MAX_VALUE) yields
        // 0..MAX_VALUE-1. The ID is returned so the caller can cancel the notification.
        int notifyID = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        nm.notify(notifyID, notification);
        return notifyID;
    }

    /**
     * 播放通知（铃声或者震动）
     *
     * @param context
     * @param sound   是否播放铃声
     * @param vibrate 是否震动
     */
    public static void notifyWithOptions(Context context, boolean sound, boolean vibrate) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = context.getApplicationInfo().icon;
        if (sound) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        int notifyID = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        if (vibrate) {
            // Using |= keeps DEFAULT_SOUND when both options are set. This method returns no ID,
            // unlike notifyDefault.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        nm.notify(notifyID, notification);
    }

}
