/*
 * Exercises the app's push receivers through broadcasts. An IM push raises NotifyManager's unread
 * count until a clear broadcast resets it. A log-pull push with a bad link is dropped.
 * YYAppReceiver marks pushes with an unknown skiptype as aborted. A raw JSON payload to
 * YYPushReceiver becomes a notification. A token is bound only once a user id is available.
 * NotifyManager's singleton state and CoreManager's auth core outlive a single test, so the tests
 * reset or restore them.
 */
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garvato.core.CoreManager;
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

    /**
     * The Robolectric application that every broadcast here is sent from and checked on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a NotifyInfo as the "payload" extra of an intent limited to the app's package, so only
     * the app's own receivers get it.
     */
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
        // NotifyManager is a singleton, so the count is zeroed first. Otherwise a count left by an
        // earlier test would be added to the 3.
        NotifyManager.getInstance().unreadCount = 0;
        app.sendOrderedBroadcast(push("com.duowan.mobile.push.receiver.msg", info), null);
        ShadowLooper.idleMainLooper();
        // The unread count comes from info.count (3), and the receiver also leaves NotifyManager
        // paused.
        assertEquals(3, NotifyManager.getInstance().unreadCount);
        assertTrue(NotifyManager.getInstance().paused);

        // The clear broadcast both zeroes the count and lifts the pause.
        app.sendBroadcast(new Intent("com.duowan.mobile.CLEAR_IM_MSG").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(0, NotifyManager.getInstance().unreadCount);
        assertFalse(NotifyManager.getInstance().paused);
    }

    @Test
    public void aLogPullPushWhoseLinkEndsWithASlashIsDroppedWithoutACrash() {
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.skiptype = 4;
        // A skiplink ending in "/" must end with no notification posted, and with no exception out
        // of the looper run.
        info.skiplink = "logs/";
        app.sendOrderedBroadcast(push("com.duowan.mobile.push.receiver.msg", info), null);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /**
     * Registers a new YYAppReceiver for "test.payload", then sends an ordered broadcast. The
     * anonymous result receiver runs last and copies the result extras the earlier receivers left.
     * getResultExtras(true) makes an empty bundle when none was set, so a push that nobody flagged
     * reads IS_ABORT_BROADCAST as false.
     */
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
        // A skiptype of SKIP_WEB passes on, while skiptype 11 on the same official push is flagged
        // to abort.
        assertFalse(passedOn(official).getBoolean("IS_ABORT_BROADCAST"));
        official.skiptype = 11;
        assertTrue(passedOn(official).getBoolean("IS_ABORT_BROADCAST"));
    }

    /** What the push service hands the app: its receiver, named by component, gets the payload or the token. */
    private void fromThePushService(String extra, byte[] value) {
        // The intent names YYPushReceiver by component, as the push service does. MsgID 7 is added
        // to every call.
        Intent intent = new Intent().setComponent(new ComponentName(app, com.yy.pushsvc.YYPushReceiver.class));
        app.sendBroadcast(intent.putExtra(extra, value).putExtra("MsgID", 7L));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aValidPushIsShownAsANotificationAndAnInvalidOneIsNot() throws Exception {
        AppRunner.startApp();
        // The payload goes in as UTF-8 JSON bytes. Its pushTitle and pushtext become the
        // notification's title and text.
        fromThePushService("payload", "{\"type\":1,\"skiptype\":1,\"pushTitle\":\"活动\",\"pushtext\":\"今晚八点\"}".getBytes("UTF-8"));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("活动", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今晚八点", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The skiptype 11 payload adds no notification, so the count stays at 1.
        fromThePushService("payload", "{\"type\":1,\"skiptype\":11,\"pushtext\":\"x\"}".getBytes("UTF-8"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    /**
     * Collects the bind requests that are waiting in the service's transceiver. Other pending
     * request types are ignored.
     */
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
        // the push service the app's start asked for, as the system creates it
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        // Kept so the finally block can put the app's own auth core back after PlayedCores
        // replaces it.
        IAuthCore appAuth = CoreManager.getAuthCore();
        try {
            // Sent while no user id has been played in, so no bind may be queued.
            fromThePushService("token", "tok".getBytes());
            assertTrue(binds(push.get()).isEmpty());

            // From now on, the auth core answers getUserId with 42. Every bind queued after the
            // second token must carry account "42" and the raw token bytes.
            PlayedCores.play(IAuthCore.class, "getUserId", 42L);
            fromThePushService("token", "tok".getBytes());
            List<RegPushAppV2Req> sent = binds(push.get());
            assertFalse(sent.isEmpty());
            for (RegPushAppV2Req bind : sent) {
                assertEquals("42", bind.mAccount);
                assertArrayEquals("tok".getBytes(), bind.mToken);
            }
        } finally {
            push.destroy();
            // the sandbox's later tests start logged out
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
