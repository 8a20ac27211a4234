/*
 * Keeps the push service woken by a repeating RTC_WAKEUP alarm that broadcasts the action from
 * CommonHelper.getAlarmFilterStr, which a receiver registered on the service picks up.
 * onStartCommand schedules the alarm every 270 seconds and registers the receiver, setAlarmDelay
 * reschedules it with another period, and onDestroy unregisters the receiver. onDestroy must
 * follow onStartCommand, because unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package com.yy.pushsvc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.pushsvc.util.PushLog;

public class PushKeepaliveMgr {
    // 270 seconds
    private static int PUSH_HEART_BEAT_IN_SECONDS = 270;

    private PushService mPushSvc = null;

    public PushKeepaliveMgr(PushService pushSvc) {
        mPushSvc = pushSvc;
    }

    /** keepalive related proc */
    private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushLog.inst().log("PushKeepaliveMgr mAlarmReceiver.onReceive enter");
        }
    };

    public void onStartCommand() {
        // keepalive
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(CommonHelper.getAlarmFilterStr());
        // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on every call,
        // so setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mPushSvc, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) mPushSvc.getSystemService(Context.ALARM_SERVICE);
        // Fires first 270000 ms from now and then every 270000 ms after that.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + PUSH_HEART_BEAT_IN_SECONDS * 1000, PUSH_HEART_BEAT_IN_SECONDS * 1000,
                pendingIntent);

        // register receiver
        mPushSvc.registerReceiver(mAlarmReceiver, new IntentFilter(CommonHelper
                .getAlarmFilterStr()));
    }

    /**
     * Replaces the onStartCommand alarm because it uses the same PendingIntent. For seconds = 60
     * it fires at now + 60000 ms and then every 60000 ms. seconds * 1000 is int arithmetic and
     * overflows above 2147483 seconds.
     */
    public void setAlarmDelay(int seconds) {
        // keepalive
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(CommonHelper.getAlarmFilterStr());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mPushSvc, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) mPushSvc.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + seconds * 1000, seconds * 1000, pendingIntent);
    }

    public void onDestroy() {
        mPushSvc.unregisterReceiver(mAlarmReceiver);
    }
}
