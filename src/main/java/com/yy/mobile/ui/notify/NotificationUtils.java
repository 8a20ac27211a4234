package com.yy.mobile.ui.notify;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the system lets this app show notifications: 1 when it does, 0 when the user turned
 * them off.
 */
public class NotificationUtils {

    public static int checkNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }
}
