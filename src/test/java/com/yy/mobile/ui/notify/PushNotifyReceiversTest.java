package com.yy.mobile.ui.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.ixnofen.host.AppRunner;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.RegPushAppV2Req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's push receivers, reached by the broadcasts the push service sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    public void aValidPushIsShownAsANotificationAndAnInvalidOneIsNot() {
        AppRunner.startApp();
        NotifyInfo official = new NotifyInfo();
        official.type = NotifyInfo.MSG_OFFICIAL;
        official.skiptype = NotifyInfo.SKIP_WEB;
        official.pushTitle = "活动";
        official.pushtext = "今晚八点";
        app.sendOrderedBroadcast(push(PushService2.MSG_RECEIVE_ACTION, official), null);
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("活动", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今晚八点", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        official.skiptype = 11;
        app.sendOrderedBroadcast(push(PushService2.MSG_RECEIVE_ACTION, official), null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    private static List<RegPushAppV2Req> binds(PushService service) {
        List<RegPushAppV2Req> out = new ArrayList<RegPushAppV2Req>();
        for (Object request : service.getNetworkTransceiver().getPendingRequests()) {
            if (request instanceof RegPushAppV2Req) out.add((RegPushAppV2Req) request);
        }
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewTokenIsBoundToTheSignedInAccountOnly() throws Exception {
        AppRunner.startApp();
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        Intent token = new Intent(PushService2.TOKEN_RECEIVE_ACTION).setPackage(app.getPackageName())
                .putExtra("token", "tok".getBytes()).putExtra("PushType", "yypush");
        IAuthCore appAuth = CoreManager3.getAuthCore();
        try {
            app.sendBroadcast(token);
            ShadowLooper.idleMainLooper();
            assertTrue(binds(push.get()).isEmpty());

            PlayedCores.play(IAuthCore.class, "getUserId", 42L);
            app.sendBroadcast(token);
            ShadowLooper.idleMainLooper();
            List<RegPushAppV2Req> sent = binds(push.get());
            assertEquals(1, sent.size());
            assertEquals("42", sent.get(0).mAccount);
            assertArrayEquals("tok".getBytes(), sent.get(0).mToken);
        } finally {
            push.destroy();
            // the sandbox's later tests start logged out
            Field cores = CoreManager3.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
