package com.yy.mobile.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's push receivers, reached by the broadcasts the push service sends. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent push(String action, NotifyInfo info) {
        return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("payload", info);
    }

    @Test
    public void anImPushCountsUnreadUntilTheClientClearsIt() {
        NotifyInfo info = new NotifyInfo();
        info.type = 2;
        info.skiptype = 1;
        info.imtype = "yy3_0";
        info.count = 3;
        NotifyManager.getInstance().unreadCount = 0;
        app.sendOrderedBroadcast(push("com.duowan.mobile.push.receiver.msg", info), null);
        ShadowLooper.idleMainLooper();
        assertEquals(3, NotifyManager.getInstance().unreadCount);
        assertTrue(NotifyManager.getInstance().paused);

        app.sendBroadcast(new Intent("com.duowan.mobile.CLEAR_IM_MSG").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(0, NotifyManager.getInstance().unreadCount);
        assertFalse(NotifyManager.getInstance().paused);
    }

    private Bundle passedOn(NotifyInfo info) {
        app.registerReceiver(new YYAppReceiver(), new IntentFilter("test.payload"));
        final Bundle[] result = new Bundle[1];
        app.sendOrderedBroadcast(push("test.payload", info), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(true);
            }
        }, null, Activity.RESULT_OK, null, null);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void theAppReceiverStopsOnlyInvalidPushes() {
        NotifyInfo official = new NotifyInfo();
        official.type = NotifyInfo.MSG_OFFICIAL;
        official.skiptype = NotifyInfo.SKIP_WEB;
        assertFalse(passedOn(official).getBoolean("IS_ABORT_BROADCAST"));
        official.skiptype = 11;
        assertTrue(passedOn(official).getBoolean("IS_ABORT_BROADCAST"));
    }
}
