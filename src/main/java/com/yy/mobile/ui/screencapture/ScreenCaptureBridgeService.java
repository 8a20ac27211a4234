/*
 * Short-lived service that starts in the foreground and then stops itself. In onCreate it goes
 * foreground with id 122345 and an empty Notification, and puts the capture service stored in the
 * static field into the foreground under the same id. It then calls stopSelf, and onDestroy
 * removes its own foreground notification. ScreenCaptureService stores itself in the static field
 * before starting this service, so the capture service is available by the time onCreate runs.
 */
package com.yy.mobile.ui.screencapture;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class ScreenCaptureBridgeService extends Service {

    private final String TAG = "ScreenCaptureServiceBridge";
    public static ScreenCaptureService screenCaptureService;

    public ScreenCaptureBridgeService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Notification notification = new Notification();
            // If this throws, the catch also skips startMainForeground, but stopSelf below still
            // runs.
            startForeground(122345, notification);
            startMainForeground();
        } catch (Exception e) {
            MLogger.error(TAG, "FakeService startForeground  error");
        }

        // The service stops right after being created; onStartCommand only logs and asks not to be
        // restarted.
        stopSelf();
        MLogger.info(TAG, "FakeService onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLogger.info(TAG, "onStartCommand");
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MLogger.info(TAG, "FakeService onDestroy");
        stopForeground(true);
    }

    /**
     * Does nothing while no capture service has been stored.
     */
    public void startMainForeground() {
        if (screenCaptureService != null) {
            screenCaptureService.startForeground(122345, new Notification());
        }
    }
}
