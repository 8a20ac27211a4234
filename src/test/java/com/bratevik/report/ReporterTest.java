/*
 * Checks two decoders that turn raw event bytes into typed ProtoEvents for listeners. Reporter
 * decodes report messages by event type and passes them to its dispatcher, and RouteStateHandler
 * decodes route results for its event listeners. Each test also feeds a type the decoder does not
 * map and expects no event from it.
 */
package com.bratevik.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.EventCallback;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.OutletReportMessages;
import com.bratevik.outlet.RouteProtocol;
import com.bratevik.protomgr.RouteStateHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    /**
     * Collects each ProtoEvent passed to onEvent; dispatchEvent answers true and keeps nothing.
     */
    static class Dispatcher implements EventCallback {
        final List<ProtoEvent> events = new ArrayList<ProtoEvent>();

        @Override
        public void onEvent(ProtoEvent event) {
            events.add(event);
        }

        @Override
        public boolean dispatchEvent(int eventID, Object... objs) {
            return true;
        }
    }

    @Test
    public void reportEventsReachTheDispatcherDecoded() {
        Reporter reporter = new Reporter();
        Dispatcher dispatcher = new Dispatcher();
        reporter.setDispatcher(dispatcher);
        Marshallable value = new Marshallable();
        value.pushInt(11);
        // TYPE_1 decodes as a ValueMessage whose intValue is the one pushed int, 11. Type 99 with
        // empty bytes on the next line produces no event.
        reporter.onEvent(OutletReportMessages.MessageTypes.TYPE_1, value.marshall());
        reporter.onEvent(99, new byte[0]);

        assertEquals(1, dispatcher.events.size());
        OutletReportMessages.ValueMessage message = (OutletReportMessages.ValueMessage) dispatcher.events.get(0);
        assertEquals(11, message.intValue);
        // The decoded message belongs to group 3, and its event type maps to port 30001.
        assertEquals(3, message.groupId());
        assertEquals(30001, OutletReportMessages.mapTypeToPort(message.eventType()));
    }

    @Test
    public void routeResultsReachStateListeners() {
        RouteStateHandler handler = new RouteStateHandler();
        Dispatcher listener = new Dispatcher();
        handler.addEventListener(listener);
        // Route list layout: a count (1), then for each route its uri bytes, the timeout flag and
        // the rtt.
        Marshallable routes = new Marshallable();
        routes.pushInt(1);
        routes.pushBytes("10.0.0.1".getBytes());
        routes.pushBool(true);
        // 0xFFFFFFFF is pushed as the int -1, but the rtt reads it back as unsigned: 4294967295.
        routes.pushInt(0xFFFFFFFF);
        byte[] bytes = routes.marshall();
        // The same bytes are sent as type 2 and then as type 1. Only one event arrives, and it is
        // the route response.
        handler.onEvent(2, bytes);
        handler.onEvent(1, bytes);

        assertEquals(1, listener.events.size());
        RouteProtocol.RouteResponse response = (RouteProtocol.RouteResponse) listener.events.get(0);
        // The decoded response reports module type 7.
        assertEquals(7, response.modType());
        assertEquals("10.0.0.1", response.routes[0].uri);
        assertTrue(response.routes[0].timeout);
        assertEquals(4294967295L, response.routes[0].rtt);
    }
}
