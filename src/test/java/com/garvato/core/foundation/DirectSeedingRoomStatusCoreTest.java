/*
 * Checks that DirectSeedingRoomStatusCore leaves exactly one pending schedule of its poll runnable
 * after a call is repeated. The first test adds the same uids twice; the second starts, stops and
 * starts a subscription again. The field helper reads the core's private runnable and
 * ScheduledTaskExecutor's private pending map by reflection, and each test counts that runnable's
 * entries in the map, cleaning up in finally so no poll stays scheduled.
 */
package com.garvato.core.foundation;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreManager;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Watching uids for their live state and subscribing: each poll runs as one chain however often uids are added or a subscription restarts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectSeedingRoomStatusCoreTest {

    @Test
    public void watchingUidsTwiceKeepsOneLinkStatePollPending() throws Exception {
        AppRunner.startApp();
        DirectSeedingRoomStatus status = CoreManager.getCore(DirectSeedingRoomStatus.class);
        // The runnable instance itself is the key into the pending map.
        Runnable poll = (Runnable) field(DirectSeedingRoomStatusCore.class, "linkStatePollRunnable").get(status);
        List<Long> uids = Collections.singletonList(7001L);
        try {
            status.addWatchedUids(uids);
            status.addWatchedUids(uids);
            Map<?, ?> pending = (Map<?, ?>) field(ScheduledTaskExecutor.class, "pending").get(ScheduledTaskExecutor.getInstance());
            // The map holds a list per runnable, one element for each pending schedule, so two
            // adds of the same uids must leave a list of size 1.
            assertEquals(1, ((List<?>) pending.get(poll)).size());
        } finally {
            // Runs even when the assertion fails, so the next test starts with no watched uid and
            // no pending poll.
            status.removeWatchedUids(uids);
            ScheduledTaskExecutor.getInstance().removeCallbacks(poll);
        }
    }

    @Test
    public void subscribingAgainSoonAfterStoppingKeepsOneSubscriptionPollPending() throws Exception {
        AppRunner.startApp();
        DirectSeedingRoomStatus status = CoreManager.getCore(DirectSeedingRoomStatus.class);
        Runnable poll = (Runnable) field(DirectSeedingRoomStatusCore.class, "subscriptionRunnable").get(status);
        try {
            status.startSubscription();
            status.stopSubscription();
            status.startSubscription();
            Map<?, ?> pending = (Map<?, ?>) field(ScheduledTaskExecutor.class, "pending").get(ScheduledTaskExecutor.getInstance());
            // After the stop and restart, only one schedule of the subscription poll may remain.
            assertEquals(1, ((List<?>) pending.get(poll)).size());
        } finally {
            status.stopSubscription();
            ScheduledTaskExecutor.getInstance().removeCallbacks(poll);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the given class itself, not inherited
        // ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
