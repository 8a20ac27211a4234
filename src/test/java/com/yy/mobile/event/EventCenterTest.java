/*
 * This test subscribes one consumer for HandlerHolder and one for EventUtils on the EventCenter
 * singleton. It checks that post reaches only the subscribers of the posted object's class, and
 * that a disposed subscription gets nothing more. The assertions follow each post directly with no
 * waiting, so the test expects delivery to happen inside post.
 */
package com.yy.mobile.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.yy.mobile.EventCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The startup events go through the app's bus to the subscribers of their class only, and a
 * disposed subscriber gets nothing more.
 */
public class EventCenterTest {

    @Test
    public void postedEventReachesOnlyItsSubscribers() {
        final List<HandlerHolder> holders = new ArrayList<HandlerHolder>();
        final List<EventUtils> starts = new ArrayList<EventUtils>();
        Disposable a = EventCenter.getInstance().register(HandlerHolder.class).subscribe(new Consumer<HandlerHolder>() {
            @Override
            public void accept(HandlerHolder holder) {
                holders.add(holder);
            }
        });
        Disposable b = EventCenter.getInstance().register(EventUtils.class).subscribe(new Consumer<EventUtils>() {
            @Override
            public void accept(EventUtils event) {
                starts.add(event);
            }
        });

        HandlerHolder holder = new HandlerHolder();
        EventCenter.getInstance().post(holder);
        // One holder arrived and the EventUtils list is still empty, so delivery is filtered by
        // class.
        assertEquals(1, holders.size());
        assertSame(holder, holders.get(0));
        assertEquals(0, starts.size());

        // After this, the second holder must not reach the list; holders stays at 1 while the
        // EventUtils post still reaches b.
        a.dispose();
        EventCenter.getInstance().post(new HandlerHolder());
        EventCenter.getInstance().post(new EventUtils());
        assertEquals(1, holders.size());
        assertEquals(1, starts.size());
        // Disposed so the singleton bus keeps no subscriber from this test.
        b.dispose();
    }
}
