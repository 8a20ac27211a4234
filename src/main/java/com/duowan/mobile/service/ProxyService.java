/*
 * An Android Service with no binding that records its live instance in a static reference, so
 * getInstance shows whether it is running. onCreate stores the instance and onDestroy clears it.
 * onStartCommand returns START_STICKY, which asks the system to recreate the service after its
 * process is killed.
 */
package com.duowan.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * dummy sticky ProxyService
 */
public class ProxyService extends Service {

    private static AtomicReference<ProxyService> instance = new AtomicReference<ProxyService>();

    public ProxyService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ProxyService getInstance() {
        return instance.get();
    }

    @Override
    public void onCreate() {
        instance.set(this);
        super.onCreate();
        Logger.info(this, "ProxyService.onCreate");
    }

    @Override
    public void onDestroy() {
        instance.set(null);
        super.onDestroy();
        Logger.info(this, "ProxyService.onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
