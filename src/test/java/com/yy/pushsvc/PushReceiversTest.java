/*
 * Drives a PushService created by Robolectric with broadcasts, then checks the requests queued on
 * its network transceiver. Connectivity changes are faked through the ConnectivityManager shadow,
 * and app push messages arrive as intents whose action is built from the package name. Each test
 * gets a fresh service from the @Before method, and the @After method destroys it, so the service
 * destroyed inside serviceIsGoneAfterDestroy is replaced before the @After runs. Broadcasts reach
 * receivers only when the main looper is idled, which each test does after sending.
 */
package com.yy.pushsvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yy.pushsvc.msg.PushMsgStat;
import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.util.NetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private Application app;
    private ServiceController<PushService> controller;
    private PushService service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(PushService.class).create();
        service = controller.get();
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    /**
     * Keeps only the pending requests of the given class, in the order getPendingRequests returns
     * them, so a later index means a later request.
     */
    private <T> List<T> pending(Class<T> cls) {
        List<T> out = new ArrayList<T>();
        for (Marshallable m : service.getNetworkTransceiver().getPendingRequests()) {
            if (cls.isInstance(m)) out.add(cls.cast(m));
        }
        return out;
    }

    private void setActiveNetwork(NetworkInfo info, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // A null info clears the active network, and no per-type entry is set for it.
        if (info != null) shadowOf(cm).setNetworkInfo(type, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run only once the main looper is idled; without this step the assertions would
        // see no request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkChangeIsSentOnceAndRecordedInTheDatabase() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        setActiveNetwork(wifi, ConnectivityManager.TYPE_WIFI);
        // The same wifi state is sent twice, and the single queued request shows that an unchanged
        // state is not sent again.
        setActiveNetwork(wifi, ConnectivityManager.TYPE_WIFI);

        List<PushReqNetworkChanged> sent = pending(PushReqNetworkChanged.class);
        assertEquals(1, sent.size());
        assertEquals(NetUtil.ENetworkState.WIFI.ordinal(), sent.get(0).mNetStatus);
        assertEquals(NetUtil.ENetworkState.WIFI.ordinal(), service.getDB().getLastNetStatus());
        assertTrue(service.isNetworkAvailable());

        // Losing the network adds a second request with NET_DISABLE and updates the stored last
        // state.
        setActiveNetwork(null, 0);
        sent = pending(PushReqNetworkChanged.class);
        assertEquals(2, sent.size());
        assertEquals(NetUtil.ENetworkState.NET_DISABLE.ordinal(), sent.get(1).mNetStatus);
        assertEquals(NetUtil.ENetworkState.NET_DISABLE.ordinal(), service.getDB().getLastNetStatus());
    }

    private Intent appMsg(long msgId, String msgType) {
        // The action comes from CommonHelper for this package name, and MsgID keys the
        // acknowledgement that the tests check.
        Intent intent = new Intent(CommonHelper.getAppKeyStringByAppID(app.getPackageName()));
        intent.putExtra("payload", "hello".getBytes());
        intent.putExtra("MsgID", msgId);
        intent.putExtra("MsgType", msgType);
        return intent;
    }

    @Test
    public void messageOnTheOwnChannelIsAcknowledgedOnce() {
        app.sendBroadcast(appMsg(77L, "yypush"));
        shadowOf(Looper.getMainLooper()).idle();

        List<PushMsgStat> acks = pending(PushMsgStat.class);
        assertEquals(1, acks.size());
        assertEquals(Long.valueOf(PushMessageStates.APP_RECEIVED), acks.get(0).msgStat.get(77L));
    }

    @Test
    public void forcedOwnChannelIgnoresOtherChannels() {
        // With ForceChannel stored in the service database, a message typed Xiaomi gets no
        // acknowledgement, while one typed yypush still does.
        service.getDB().setStrVal("ForceChannel", "level-0");
        app.sendBroadcast(appMsg(78L, "Xiaomi"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pending(PushMsgStat.class).isEmpty());

        app.sendBroadcast(appMsg(79L, "yypush"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pending(PushMsgStat.class).size());
    }

    @Test
    public void pushReceiverHandsMessagesAndTokensToTheAppReceivers() {
        PushMgr.getInstace().init(app, false);
        ComponentName appReceiver = new ComponentName(app, YYPushMsgBroadcastReceiver.class);
        PushMgr.getInstace().addAppReceiver(appReceiver);
        // YYPushReceiver is registered as an app receiver too, which is the case the forwarded
        // count guards.
        PushMgr.getInstace().addAppReceiver(new ComponentName(app, YYPushReceiver.class));

        Intent msg = new Intent();
        msg.setComponent(new ComponentName(app, YYPushReceiver.class));
        msg.putExtra("payload", "hi".getBytes());
        msg.putExtra("uid", 5L);
        msg.putExtra("MsgID", 90L);
        msg.putExtra("token", "tok".getBytes());
        app.sendBroadcast(msg);
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals("tok".getBytes(), PushConfig.getPushConfig().getToken());
        int forwarded = 0;
        // getBroadcastIntents also holds the test's own msg, but its component is YYPushReceiver,
        // so only forwards to appReceiver are counted.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (appReceiver.equals(i.getComponent())) forwarded++;
        }
        assertEquals(2, forwarded); // the message and the token, never back to YYPushReceiver
        boolean acked = false;
        for (PushMsgStat ack : pending(PushMsgStat.class)) {
            // Other acks may be pending, so any single one carrying APP_RECEIVED for id 90 passes.
            acked |= Long.valueOf(PushMessageStates.APP_RECEIVED).equals(ack.msgStat.get(90L));
        }
        assertTrue(acked);
    }

    @Test
    public void serviceIsGoneAfterDestroy() {
        controller.destroy();
        assertNull(PushService.instance());
        // Rebuilds the service so the @After destroy acts on a live service rather than on this
        // destroyed controller again.
        controller = Robolectric.buildService(PushService.class).create();
        service = controller.get();
    }

    /** The message states that PushMessage defines. */
    private static final class PushMessageStates {
        static final long APP_RECEIVED = com.yy.pushsvc.msg.PushMessage.MSG_STATE_APP_RECEIVED;
    }
}
