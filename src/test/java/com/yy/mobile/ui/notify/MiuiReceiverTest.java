/*
 * Checks how MiuiReceiver answers a launcher query. It broadcasts APPLICATION_MESSAGE_UPDATE,
 * naming the splash screen's component and carrying the unread count as text, capped at "99". The
 * first test goes through a real broadcast. The second calls onReceive directly on one receiver
 * instance, so a count set by one call is what the next query reports.
 */
package com.yy.mobile.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiuiReceiverTest {

    /**
     * Scans every broadcast the application has sent and keeps the last update, so a later answer
     * replaces an earlier one. Returns null if no update was sent, which would make the callers'
     * getStringExtra throw.
     */
    private Intent lastUpdate(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("android.intent.action.APPLICATION_MESSAGE_UPDATE".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void theLauncherQueryIsAnsweredForTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(MiuiReceiver.ACTION_APPLICATION_MESSAGE_QUERY));
        ShadowLooper.idleMainLooper();

        Intent update = lastUpdate(app);
        assertEquals("com.duowan.mobile/com.yy.mobile.ui.splash.SplashActivity",
                update.getStringExtra("android.intent.extra.update_application_component_name"));
        // With no count given in this test, the answer carries the component but no message text
        // extra.
        assertNull(update.getStringExtra("android.intent.extra.update_application_message_text"));
    }

    @Test
    public void theUnreadCountShownIsCappedAt99() {
        Application app = RuntimeEnvironment.getApplication();
        MiuiReceiver receiver = new MiuiReceiver();
        // A TOTAL of 150, sent as a long, is reported as "99". The later 7 is reported as "7", so
        // counts under the cap pass through unchanged.
        receiver.onReceive(app, new Intent(MiuiReceiver.ACTION_UPDATE_MESSAGE_COUNT).putExtra("TOTAL", 150L));
        receiver.onReceive(app, new Intent(MiuiReceiver.ACTION_APPLICATION_MESSAGE_QUERY));
        assertEquals("99", lastUpdate(app).getStringExtra("android.intent.extra.update_application_message_text"));

        receiver.onReceive(app, new Intent(MiuiReceiver.ACTION_UPDATE_MESSAGE_COUNT).putExtra("TOTAL", 7L));
        receiver.onReceive(app, new Intent(MiuiReceiver.ACTION_APPLICATION_MESSAGE_QUERY));
        assertEquals("7", lastUpdate(app).getStringExtra("android.intent.extra.update_application_message_text"));
    }
}
