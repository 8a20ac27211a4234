/*
 * Registers MicCoreImpl as the default IMicUserCore and feeds it basic user info replies,
 * broadcast as IUserClient.onRequestBasicUserInfo with the tag "mic". A successful reply adds its
 * users to the core's map, and the Listener receives that same map. A reply flagged as failed
 * changes neither the map nor the listener. An IChannelLinkClient.leaveCurrentChannel broadcast
 * empties the map, and tearDown sends the same broadcast so no queued users carry over to the next
 * test.
 */
package com.garvato.core.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The mic order line: the queued users' infos reach the mic clients, and leaving forgets them. */
@RunWith(RobolectricTestRunner.class)
public class MicCoreImplTest {

    public static class Listener {
        /**
         * Holds the last map passed in; resetting it to null lets a test show that no callback
         * came.
         */
        Map<Long, UserInfo> infos;

        @CoreEvent(coreClientClass = IMicClient.class)
        public void onMicOderLineUserInfo(Map<Long, UserInfo> infos) {
            this.infos = infos;
        }
    }

    private final Listener listener = new Listener();
    private IMicUserCore core;

    @Before
    public void setUp() {
        CoreManager.registerDefault(IMicUserCore.class, MicCoreImpl.class);
        core = CoreManager.getCore(IMicUserCore.class);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        CoreManager.notifyClients(IChannelLinkClient.class, "leaveCurrentChannel", new ChannelInfo());
    }

    private static UserInfo user(long uid, String nick) {
        UserInfo info = new UserInfo();
        info.userId = uid;
        info.nickName = nick;
        return info;
    }

    @Test
    public void queuedUsersInfosReachMicClients() {
        // The arguments are the requested uids, their infos, the failure flag (false here), an
        // unset fourth argument and the tag.
        CoreManager.notifyClients(IUserClient.class, "onRequestBasicUserInfo",
                Arrays.asList(7L, 8L), Arrays.asList(user(7, "first"), user(8, "second")), false, null, "mic");

        // assertSame shows that the clients get the core's own map, not a copy.
        assertSame(core.getUserInfoMap(), listener.infos);
        assertEquals(2, listener.infos.size());
        assertEquals("first", listener.infos.get(7L).nickName);
        assertEquals("second", listener.infos.get(8L).nickName);
    }

    @Test
    public void failedQueryTellsNobodyAndLeavingForgetsTheLine() {
        CoreManager.notifyClients(IUserClient.class, "onRequestBasicUserInfo",
                Collections.singletonList(9L), Collections.singletonList(user(9, "kept")), false, null, "mic");
        // Cleared so that any callback caused by the failed reply would show.
        listener.infos = null;

        CoreManager.notifyClients(IUserClient.class, "onRequestBasicUserInfo",
                Collections.singletonList(10L), Collections.singletonList(user(10, "lost")), true, null, "mic");
        assertNull(listener.infos);
        assertEquals("kept", core.getUserInfoMap().get(9L).nickName);
        assertNull(core.getUserInfoMap().get(10L));

        CoreManager.notifyClients(IChannelLinkClient.class, "leaveCurrentChannel", new ChannelInfo());
        assertTrue(core.getUserInfoMap().isEmpty());
    }
}
