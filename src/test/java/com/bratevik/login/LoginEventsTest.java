/*
 * Robolectric tests of the login path from YYSdk.onEvent to the listeners on ProtoManager's
 * outlet. Each test builds a fresh manager and sdk, registers Recorder listeners, pushes
 * marshalled payloads for MODULE_LOGIN and checks which events arrive and what they decode to.
 * They cover dropping unknown event types and other modules, still delivering a response carrying
 * 403, and a listener that removes itself during dispatch.
 */
package com.bratevik.login;

import static org.junit.Assert.assertEquals;

import com.bratevik.base.EventListener;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.jni.YYSdk;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginEventsTest {

    /**
     * Keeps every event in arrival order; the tests cast the entries to the expected response
     * types.
     */
    static class Recorder implements EventListener {
        final List<ProtoEvent> events = new ArrayList<ProtoEvent>();

        @Override
        public void onEvent(ProtoEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loginEventsReachTheOutletListeners() {
        ProtoManager manager = new ProtoManager();
        YYSdk sdk = new YYSdk(manager);
        Recorder listener = new Recorder();
        manager.getOutlet().addListener(listener);

        // Pushes bytes then an int, which decode below to the text "state" and the status.
        Marshallable status = new Marshallable();
        status.pushBytes("state".getBytes());
        status.pushInt(OutletMessages.StatusResponse.STATUS_13);
        // Type 1000 carries the status; type 12345 with an empty payload is not delivered, as the
        // size check below shows.
        sdk.onEvent(ProtoManager.MODULE_LOGIN, 1000, status.marshall());
        sdk.onEvent(ProtoManager.MODULE_LOGIN, 12345, new byte[0]);
        // another module's events are not the outlet's
        sdk.onEvent(ProtoManager.MODULE_SERVICE, 1000, new byte[0]);

        // Exactly one event arrives: neither the unknown type nor the MODULE_SERVICE event reaches
        // the outlet.
        assertEquals(1, listener.events.size());
        OutletMessages.StatusResponse response = (OutletMessages.StatusResponse) listener.events.get(0);
        assertEquals(OutletMessages.StatusResponse.STATUS_13, response.status);
        assertEquals("state", response.getText());
        assertEquals(0, response.groupId());
        assertEquals(11000, OutletMessages.mapCode(response.eventType()));
    }

    @Test
    public void aFailedLoginResponseIsStillReported() {
        ProtoManager manager = new ProtoManager();
        YYSdk sdk = new YYSdk(manager);
        Recorder listener = new Recorder();
        manager.getOutlet().addListener(listener);
        // Payload fields in order: empty bytes, 403, 1, a bytes32 of {4}, and 6; only the second
        // and fifth are checked, as kind and extra.
        Marshallable config = new Marshallable();
        config.pushBytes(new byte[0]);
        config.pushInt(403);
        config.pushInt(1);
        config.pushBytes32(new byte[]{4});
        config.pushInt(6);
        sdk.onEvent(ProtoManager.MODULE_LOGIN, 40, config.marshall());
        // The 403 response is delivered like any other, not dropped.
        OutletMessages.ConfigResponse response = (OutletMessages.ConfigResponse) listener.events.get(0);
        assertEquals(403, response.kind);
        assertEquals(6, response.extra);
    }

    @Test
    public void aListenerThatLeavesOnAnEventDoesNotKeepItFromTheNext() {
        final ProtoManager manager = new ProtoManager();
        YYSdk sdk = new YYSdk(manager);
        // Removes itself from inside its own onEvent, while the outlet is still dispatching.
        final Recorder leaving = new Recorder() {
            @Override
            public void onEvent(ProtoEvent event) {
                super.onEvent(event);
                manager.getOutlet().removeListener(this);
            }
        };
        Recorder staying = new Recorder();
        manager.getOutlet().addListener(leaving);
        manager.getOutlet().addListener(staying);

        Marshallable status = new Marshallable();
        status.pushBytes("state".getBytes());
        status.pushInt(OutletMessages.StatusResponse.STATUS_13);
        sdk.onEvent(ProtoManager.MODULE_LOGIN, 1000, status.marshall());

        // Passes only if removing one listener during dispatch neither skips the next listener nor
        // throws.
        assertEquals(1, leaving.events.size());
        assertEquals(1, staying.events.size());
    }
}
