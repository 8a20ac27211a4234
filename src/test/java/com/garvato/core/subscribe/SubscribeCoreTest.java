/*
 * Starts the app, fetches the subscribe core and registers a listener. It then subscribes to one
 * anchor and unsubscribes again. Each request is followed by a hand-built success answer sent
 * through the ent client broadcast, and the main looper is drained. After each answer the test
 * checks the core's booked state. At the end it checks that the listener heard exactly one success
 * callback per operation, in order.
 */
package com.garvato.core.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Subscribing to an anchor and unsubscribing again, the service's answers as the ent service hands them in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeCoreTest {
    /**
     * The answer carries the anchor id as a Uint32, so this value must fit in 32 bits.
     */
    private static final long ANCHOR = 3003L;

    /** Hears the subscribe core as the anchor's card does. */
    public static class Listener {
        /**
         * Each callback is logged as a string, so order and content can be compared in a single
         * equality check.
         */
        final List<String> answers = new ArrayList<>();

        @CoreEvent(clientClass = ISubscribeClient.class)
        public void onSubscribeResult(long anchorUid, boolean success, String message) {
            answers.add("subscribe " + anchorUid + " " + success);
        }

        @CoreEvent(clientClass = ISubscribeClient.class)
        public void onUnSubscribeResult(long anchorUid, boolean success) {
            answers.add("unsubscribe " + anchorUid + " " + success);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /**
     * Builds a successful answer for the given operation, broadcasts it, and then runs the main
     * looper so any callbacks the core posted are delivered.
     */
    private static void answer(Uint32 opType) {
        SubscribeProtocol.BookAnchorRsp rsp = new SubscribeProtocol.BookAnchorRsp();
        rsp.anchorId = new Uint32(ANCHOR);
        rsp.opType = opType;
        rsp.result = SubscribeProtocol.BookAnchorRsp.SUCCESS;
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSubscribeAndAnUnsubscribeAreAnsweredAndKeptAsTheBookedState() {
        AppRunner.startApp();
        IAttentionFriendCore subscribe = CoreManager.getCore(IAttentionFriendCore.class);
        CoreManager.addClient(listener);
        // Before any answer arrives, the anchor counts as not subscribed.
        assertFalse(subscribe.isSubscribed(ANCHOR));

        // The booked state is checked only after the matching answer arrives, not right after the
        // call.
        subscribe.subscribe(ANCHOR);
        answer(SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE);
        assertTrue(subscribe.isSubscribed(ANCHOR));

        subscribe.unSubscribe(ANCHOR);
        answer(SubscribeProtocol.BookAnchorReq.OP_UNSUBSCRIBE);
        assertFalse(subscribe.isSubscribed(ANCHOR));
        // Expects exactly one callback per operation, subscribe first.
        assertEquals(List.of("subscribe " + ANCHOR + " true", "unsubscribe " + ANCHOR + " true"), listener.answers);
    }
}
