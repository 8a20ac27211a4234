/*
 * Posts and removes the ongoing live-broadcast notification. showLiveNotify builds a notification
 * whose tap reopens the given activity, marks it non-clearable, and posts it under the fixed
 * LIVE_NOTIFY_ID. cancelLiveNotify removes it by passing that same ID to cancelNotify, so both
 * sides must keep using the constant. A null context makes either call log and return without
 * doing anything.
 */
package com.yy.mobile.ui.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;

public class LiveNotifier {
    public static final String TAG = "OnLiveNotify";
    /**
     * Used both as the notification ID and as the PendingIntent request code, so a repeated
     * showLiveNotify replaces the earlier notification instead of stacking a second one.
     */
    private static final int LIVE_NOTIFY_ID = 6668666;

    public static void showLiveNotify(Context context, Class<?> activityClazz) {
        if (context == null) {
            MLogger.error(TAG, "context null");
            return;
        }
        Intent intent = new Intent(context, activityClazz);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity forward
        // and drops the activities above it, instead of starting a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and refreshes its
        // extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, LIVE_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationBuilder != null && manager != null) {

            String title = "您当前在开播中";
            String ticker = "您当前在开播中";
            String content = "点击可回到开播界面";
            int smallIcon = R.drawable.ic_launcher_yy;

            notificationBuilder
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setTicker(ticker)
                    .setContentText(content);

            Notification notification = notificationBuilder.build();
            // FLAG_NO_CLEAR keeps the notification through a clear-all action; a tap still
            // dismisses it because of setAutoCancel.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            manager.notify(LIVE_NOTIFY_ID, notification);
            MLogger.info(TAG, "set notify id:" + LIVE_NOTIFY_ID);
        }
    }

    public static void cancelNotify(Context context, int notifyId) {
        if (context == null) {
            MLogger.error(TAG, "context null");
            return;
        }
        // Any failure here, including a null manager, is logged rather than thrown to the caller.
        try {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
            MLogger.info(TAG, "clean notify id " + notifyId);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    public static void cancelLiveNotify(Context context) {
        cancelNotify(context, LIVE_NOTIFY_ID);
    }
}
