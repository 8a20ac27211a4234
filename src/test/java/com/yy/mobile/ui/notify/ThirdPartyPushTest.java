/*
 * Feeds Xiaomi and Huawei pass-through messages straight into the push SDK's third-party
 * receivers. It then checks three outcomes: a notification for each message, an app-received ack
 * queued for each message id, and a tap that opens MainActivity. A real PushService is created
 * first, because the acks are read from its transceiver, and it is destroyed in finally. The
 * ForceChannel setting is written into the service's DB before any message arrives.
 */
package com.yy.mobile.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ixnofen.host.AppRunner;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushMsgStat;
import com.yy.pushsvc.thirdparty.PushHuaweiPushReceiver;
import com.yy.pushsvc.thirdparty.PushXiaomiPushReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Xiaomi and Huawei pushes reach the app's push receivers: a notification, the push service's ack, and a tap that opens the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyPushTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push as the third-party channels carry it: the message id and the app's payload. */
    private static String push(long msgId, String title) throws Exception {
        // The app's payload is nested as a string inside the channel's JSON, next to msgid. For
        // example, push(31, t) gives {"msgid":31,"payload":"{...}"}.
        JSONObject payload = new JSONObject().put("type", 1).put("skiptype", 1).put("pushTitle", title).put("pushtext", "今晚八点")
                .put("skiplink", "http://localhost/act");
        return new JSONObject().put("msgid", msgId).put("payload", payload.toString()).toString();
    }

    /**
     * True when any queued PushMsgStat maps msgId to MSG_STATE_APP_RECEIVED. Putting Long.valueOf
     * on the left gives a value comparison, and it returns false rather than throwing when the map
     * lacks the id.
     */
    private static boolean acked(PushService service, long msgId) {
        for (Object request : service.getNetworkTransceiver().getPendingRequests()) {
            if (request instanceof PushMsgStat
                    && Long.valueOf(PushMessage.MSG_STATE_APP_RECEIVED).equals(((PushMsgStat) request).msgStat.get(msgId))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void xiaomiAndHuaweiPushesAreShownAndAckedAndATapOpensTheApp() throws Exception {
        AppRunner.startApp();
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
        try {
            PushService service = controller.get();
            // The push server's setting that lets every channel's messages through.
            service.getDB().setStrVal("ForceChannel", "level-100");

            // Each receiver is called directly, and the looper is run after each call so its
            // posted work finishes before the next message.
            new PushXiaomiPushReceiver().onReceivePassThroughMessage(app, new MiPushMessage(push(31L, "小米活动")));
            ShadowLooper.idleMainLooper();
            new PushHuaweiPushReceiver().onPushMsg(app, push(32L, "华为活动").getBytes("UTF-8"), new Bundle());
            ShadowLooper.idleMainLooper();

            List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            // Notifications are read in posting order, so the Xiaomi title comes first and the
            // Huawei title second.
            assertEquals(2, shown.size());
            assertEquals("小米活动", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("华为活动", shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue(acked(service, 31L));
            assertTrue(acked(service, 32L));

            // Clicks the same Xiaomi message again. It must start MainActivity with a NotifyInfo
            // extra "info" whose pushFromThird flag is set.
            new PushXiaomiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(push(31L, "小米活动")));
            ShadowLooper.idleMainLooper();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(((NotifyInfo) opened.getSerializableExtra("info")).pushFromThird);
            // Building MainActivity from that intent must not make it finish itself straight away.
            assertTrue(!AppRunner.screen(Robolectric.buildActivity(MainActivity.class, opened)).setup().get().isFinishing());
        } finally {
            controller.destroy();
        }
    }
}
