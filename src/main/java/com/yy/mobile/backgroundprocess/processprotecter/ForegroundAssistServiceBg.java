package com.yy.mobile.backgroundprocess.processprotecter;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper service of ForegroundServiceHelper: it takes the foreground notification over from the
 * background process and drops it, so the process stays in the foreground without one showing.
 */
public class ForegroundAssistServiceBg extends Service {

    public class LocalBinder extends Binder {
        public ForegroundAssistServiceBg getService() {
            return ForegroundAssistServiceBg.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
