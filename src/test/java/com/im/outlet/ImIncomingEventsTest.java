/*
 * Sends a raw IM event through the push manager's onEvent and follows it to a handler. The test
 * starts the module manager, then registers a handler on the main looper whose method is bound to
 * message 41029. It pushes an encoded chat message as event 100/264 and idles the main looper so
 * the posted call runs, then compares the decoded fields. An event type the module does not know,
 * with an empty body, must leave the handler untouched.
 */
package com.im.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.im.protobase.Marshallable;
import com.yy.mobile.YYHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An event from the IM service (the native layer's onEvent: module 100, type 264) is decoded by the
 * channel module and posted by the dispatcher to the handler registered for its message id.
 */
@RunWith(RobolectricTestRunner.class)
public class ImIncomingEventsTest {

    static class AlertHandler extends YYHandler {
        /**
         * Holds the eight decoded arguments in signature order, and stays null until the handler
         * runs.
         */
        Object[] got;

        AlertHandler() {
            super(Looper.getMainLooper());
        }

        @MessageHandler(message = 41029)
        public void onImAnalyzerMsgAlert(byte msgType, long sender, long receiver, long sendTime,
                                         int version, String text, long msgId, long ackId) {
            // The 32-bit wire values arrive as longs (1001 becomes 1001L), which is why the
            // assertions compare with long literals.
            got = new Object[]{msgType, sender, receiver, sendTime, version, text, msgId, ackId};
        }
    }

    @Test
    public void aChatMessageEventReachesItsHandler() {
        Context context = RuntimeEnvironment.getApplication();
        ImModuleManager.init(context, "k".getBytes(), "s".getBytes(), 1, 2, "1.0");
        AlertHandler handler = new AlertHandler();
        ImModuleManager.addHandler(handler);

        Marshallable wire = new Marshallable();
        // Field order on the wire matches the handler's parameters: a byte, then sender, receiver,
        // send time and version as ints, then UTF-8 text with a 32-bit length, then two ints.
        wire.pushByte((byte) 1);
        wire.pushInt(1001);
        wire.pushInt(2002);
        wire.pushInt(1700000000);
        wire.pushInt(3);
        wire.pushString32("hello", "utf-8");
        wire.pushInt(7);
        wire.pushInt(8);
        ImSdkRuntime.getInstance().getPushManager().onEvent(100, 264, wire.marshall());
        // The dispatcher posts to the main looper, so nothing reaches the handler until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals((byte) 1, handler.got[0]);
        assertEquals(1001L, handler.got[1]);
        assertEquals(2002L, handler.got[2]);
        assertEquals("hello", handler.got[5]);
        assertEquals(8L, handler.got[7]);

        // an event type the channel module does not know is dropped
        handler.got = null;
        ImSdkRuntime.getInstance().getPushManager().onEvent(100, 9999, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handler.got);
        // Removed at the end so that later events in the same run do not reach this handler.
        ImModuleManager.removeHandler(handler);
    }
}
