/*
 * Moves a given Service into the foreground with help from an assist service. bindAssistService
 * binds the assist service, and once its binder arrives the helper builds one notification and
 * starts both services in the foreground under the same id. It then stops the assist service's
 * foreground state with its notification removed. The connection unbinds itself right after this
 * step, so each successful bind call leads to one such hand-over. The bound flag is shared by
 * bindAssistService, unbind and the disconnect callback, and keeps bind and unbind calls paired.
 */
package com.yy.mobile.backgroundprocess.processprotecter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps a service in the foreground: it binds an assist service, puts both in the foreground under
 * one notification id, and lets the assist service drop it again.
 */
public class ForegroundServiceHelper {
    /**
     * Both startForeground calls in onServiceConnected use this id, so the two services post under
     * one id.
     */
    private static final int NOTIFICATION_ID = 0x4247;
    private static final String CHANNEL_ID = "bgprocess";

    private final Service service;
    /**
     * Set only by a bindService call that succeeded and cleared on unbind or disconnect; it stops
     * a second bind and an unbindService on a connection that is not bound.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type skips the foreground steps, but the connection is still
            // unbound below.
            if (binder instanceof ForegroundAssistServiceBg.LocalBinder) {
                ForegroundAssistServiceBg assist = ((ForegroundAssistServiceBg.LocalBinder) binder).getService();
                Notification notification = buildNotification(service);
                // The service goes into the foreground first, then the assist service with the
                // same notification, and only then does the assist service drop its foreground
                // state with removal.
                service.startForeground(NOTIFICATION_ID, notification);
                assist.startForeground(NOTIFICATION_ID, notification);
                assist.stopForeground(true);
            }
            // Runs on every connection, so the assist service is held only for the hand-over; a
            // later bindAssistService call binds it again.
            unbind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the flag without unbinding, so a later bindAssistService is free to bind
            // again.
            bound = false;
        }
    };

    public ForegroundServiceHelper(Service service) {
        this.service = service;
    }

    public void bindAssistService(Class<? extends Service> assistClass) {
        if (!bound) {
            // bindService returns false when the service cannot be bound; bound then stays false
            // and no connection callback follows.
            bound = service.bindService(new Intent(service, assistClass), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbind() {
        if (bound) {
            service.unbindService(connection);
            bound = false;
        }
    }

    public void stopForeground() {
        // Unbinding first drops a bind that may still be pending before the service's own
        // notification is removed.
        unbind();
        service.stopForeground(true);
    }

    public static void stopServiceForeground(Service service) {
        service.stopForeground(true);
    }

    private static Notification buildNotification(Context context) {
        Notification.Builder builder;
        // Notification channels exist only from Android O; older versions build without a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Background", NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Only a small icon is set, with no title or text.
        return builder.setSmallIcon(android.R.drawable.stat_sys_download).build();
    }
}
