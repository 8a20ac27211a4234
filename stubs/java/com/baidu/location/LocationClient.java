// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no
// location service here: each request is answered, on the main thread, with a result saying that
// no position could be found, as the real SDK answers when it cannot locate the device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
                }
            }
        });
        return 0;
    }
}
