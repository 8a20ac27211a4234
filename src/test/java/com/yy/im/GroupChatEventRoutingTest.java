/*
 * Sends messages through EventDispatcher to check that an event finds no handler on a host whose
 * only method takes a different event type.
 */
package com.yy.im;

import static org.junit.Assert.assertFalse;

import android.os.Message;

import com.yy.im.chat.GroupChatEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** IM events reach only the hosts whose handler takes that event's kind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatEventRoutingTest {

    public static class HistoryHost {
        public void onHistory(GroupChatEvents.GetGroupChatMsgEvent event) {
        }
    }

    /**
     * Packs the values into an Object array in obj, with the event kind in what.
     */
    private static Message message(int what, Object... values) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = values;
        return msg;
    }

    @Test
    public void unreadGroupMessagesFindNoHistoryHandler() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        HistoryHost host = new HistoryHost();
        dispatcher.dispatch(message(60001, host));
        try {
            // dispatch is expected to return false here, because HistoryHost only handles
            // GetGroupChatMsgEvent.
            assertFalse(dispatcher.dispatch(message(41012, 7, 1, 2, new ArrayList<Object>())));
        } finally {
            // Runs even if the assertion fails, so the host sent under 60001 is always sent again
            // under 60002 on the dispatcher returned by getInstance.
            dispatcher.dispatch(message(60002, host));
        }
    }
}
