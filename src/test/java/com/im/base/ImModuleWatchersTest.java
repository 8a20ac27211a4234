/*
 * Tests an IM module's fan-out and its send path against a stub protocol manager that only records
 * requests. The tests cover four things. A packet dispatched through a module handler reaches a
 * listener once, even though it is registered both as dispatcher and as listener. A null packet is
 * ignored, and removeWatcher stops delivery. A watcher that removes itself during a notification
 * does not stop the others in that round. send passes requests to the manager, while a null
 * request never reaches it.
 */
package com.im.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.im.protobase.ProtoEvent;
import com.im.protobase.ProtoListener;
import com.im.protobase.ProtoNotify;
import com.im.protobase.ProtoRequest;
import com.im.protobase.ProtoWatcher;
import com.im.protomgr.ProtoManager;
import com.im.protocol.channel.chat.ChatPackets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A decoded packet handed to a module's handler reaches each registered listener once. */
@RunWith(RobolectricTestRunner.class)
public class ImModuleWatchersTest {

    private final List<ProtoRequest> sent = new ArrayList<>();

    /**
     * Stands in for the manager: requests are recorded in `sent`, and the context, header and
     * footer are all null.
     */
    private final ImModuleImpl module = new ImModuleImpl(new ProtoManager() {
        @Override public void sendRequest(ProtoRequest req) { sent.add(req); }
        @Override public Context getAppContext() { return null; }
        @Override public byte[] getHeaderBytes() { return null; }
        @Override public byte[] getFooterBytes() { return null; }
    });

    @Test
    public void aDispatchedPacketReachesEachListenerOnce() {
        final List<ProtoEvent> events = new ArrayList<>();
        ProtoListener listener = events::add;
        module.setEventDispatcher(listener);
        module.addListener(listener);
        // onEvent is empty because only the handler's dispatch path is exercised here.
        ImBaseHandler handler = new ImBaseHandler(module) {
            @Override public void onEvent(int type, byte[] data) { }
        };

        ChatPackets.ChatMessageInfo msg = new ChatPackets.ChatMessageInfo();
        handler.dispatch(msg);
        handler.dispatch(null);
        // One event, not two, though the same listener was set as the event dispatcher and also
        // added as a listener.
        assertEquals(1, events.size());
        assertSame(msg, events.get(0));

        // After this, the listener is reached neither as a listener nor through the dispatcher, so
        // the count stays at 1.
        module.removeWatcher(listener);
        handler.dispatch(msg);
        assertEquals(1, events.size());
    }

    @Test
    public void aWatcherThatLeavesDuringTheCallbackDoesNotBreakTheRound() {
        final List<ProtoNotify> seen = new ArrayList<>();
        ProtoWatcher first = new ProtoWatcher() {
            @Override public void onNotify(ProtoNotify notify) {
                seen.add(notify);
                // Removing itself inside onNotify must not cut the round short, so the second
                // watcher still sees the first notification (2 in all). The next round reaches
                // only the second watcher (3).
                module.removeWatcher(this);
            }
        };
        module.addWatcher(first);
        module.addWatcher(seen::add);
        module.notifyWatchers(new ChatPackets.ChatMessageInfo());
        assertEquals(2, seen.size());
        module.notifyWatchers(new ChatPackets.ChatMessageInfo());
        assertEquals(3, seen.size());
    }

    @Test
    public void requestsGoToTheManagerAndANullOneIsDropped() {
        ProtoRequest req = new ProtoRequest();
        // Returns 0 and passes the same object to the manager. The null request after it is
        // dropped before the manager, which leaves one entry.
        assertEquals(0, module.send(req));
        module.sendRequest(null);
        assertEquals(1, sent.size());
        assertSame(req, sent.get(0));
    }
}
