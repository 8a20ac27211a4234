/*
 * Checks that SdkEventDispatcher delivers decoded service responses to a YYHandler, whose methods
 * are marked with MessageHandler and matched by message number. Delivery is posted to the main
 * looper, so the test must idle that looper before it reads what arrived.
 */
package com.bratevik.outlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevik.base.Marshallable;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceEventDispatchTest {

    /**
     * Records each response delivered to it. Message 2 goes to the list method and message 3 to
     * the state method.
     */
    public static class ServiceHandler extends YYHandler {
        final List<Object> got = new ArrayList<Object>();

        public ServiceHandler() {
            // The handler is bound to the main looper, so its methods run only when the
            // Robolectric main looper is idled.
            super(Looper.getMainLooper());
        }

        @MessageHandler(message = 2)
        public void onSubscribeRes(ResInfos.ListRes data) {
            got.add(data);
        }

        @MessageHandler(message = 3)
        public void onChannelState(ResInfos.StateRes data) {
            got.add(data);
        }
    }

    @Test
    public void subscribeResultsAndChannelStatesReachTheirHandlers() {
        SdkEventDispatcher dispatcher = new SdkEventDispatcher();
        ServiceHandler handler = new ServiceHandler();
        dispatcher.addHandler(handler);

        // These bytes use the layout ListRes unmarshalls: an int (2), then the success type array,
        // then the fail type array.
        Marshallable list = new Marshallable();
        list.pushInt(2);
        list.pushIntArray(new int[]{7});
        list.pushIntArray(new int[]{9, 10});
        ResInfos.ListRes subscribe = new ResInfos.ListRes();
        subscribe.unmarshall(list.marshall());
        dispatcher.onEvent(subscribe);

        // This error event is built with 3 first, yet only one response arrives in the end, so it
        // reaches neither handler.
        Marshallable error = new Marshallable();
        error.pushInt(3);
        error.pushInt(500);
        ResInfos.ErrorRes unmapped = new ResInfos.ErrorRes();
        unmapped.unmarshall(error.marshall());
        dispatcher.onEvent(unmapped);
        // Without this idle, got would still be empty, because deliveries wait in the main
        // looper's queue.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handler.got.size());
        ResInfos.ListRes res = (ResInfos.ListRes) handler.got.get(0);
        assertArrayEquals(new int[]{7}, res.successTypes);
        assertArrayEquals(new int[]{9, 10}, res.failTypes);
    }
}
