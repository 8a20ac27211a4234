/*
 * Checks that bytes YYSdk receives for the service module reach the listeners added to the
 * subscriber as decoded ListRes events. A type the decoder does not map produces no event.
 */
package com.bratevik.svc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bratevik.base.EventListener;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.ResInfos;
import com.bratevik.jni.YYSdk;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {

    @Test
    public void serviceEventsReachTheSubscriberListeners() {
        ProtoManager manager = new ProtoManager();
        YYSdk sdk = new YYSdk(manager);
        final List<ProtoEvent> events = new ArrayList<ProtoEvent>();
        manager.getSubscriber().addListener(new EventListener() {
            @Override
            public void onEvent(ProtoEvent event) {
                events.add(event);
            }
        });
        // Layout ListRes reads: an int, then the success type array, then the fail type array. The
        // empty fail array decodes to length 0, not null.
        Marshallable list = new Marshallable();
        list.pushInt(2);
        list.pushIntArray(new int[]{3, 4});
        list.pushIntArray(new int[0]);
        sdk.onEvent(ProtoManager.MODULE_SERVICE, 2, list.marshall());
        // Type 3 with empty bytes produces no event.
        sdk.onEvent(ProtoManager.MODULE_SERVICE, 3, new byte[0]);

        assertEquals(1, events.size());
        ResInfos.ListRes res = (ResInfos.ListRes) events.get(0);
        assertArrayEquals(new int[]{3, 4}, res.successTypes);
        assertEquals(0, res.failTypes.length);
        // The response carries group 4, and its event type is the 2 it arrived with.
        assertEquals(4, res.groupId());
        assertEquals(2, res.eventType());
    }
}
