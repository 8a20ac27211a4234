/*
 * Checks how BenchCoreImpl turns ent broadcasts into IBenchClient calls. Messages go straight
 * through IEntClient.onReceive, with no network involved. The core chooses the callback by the
 * message's sub-app id, so an override that returns 99 reaches neither callback.
 */
package com.garvato.core.bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BenchCoreImplTest {

    public static class Listener implements IBenchClient {
        /**
         * -1 shows that onBenchBroadcastOpened was never called; each test gets a new listener.
         */
        long roadId = -1;
        long dur = -1;
        BenchProtocol.BenchInfoList opened;
        BenchProtocol.BenchUserInfo closed;

        @Override
        public void onBenchBroadcastOpened(long roadId, long dur, BenchProtocol.BenchInfoList infoList) {
            this.roadId = roadId;
            this.dur = dur;
            this.opened = infoList;
        }

        @Override
        public void onBenchBroadcastClose(BenchProtocol.BenchUserInfo starInfo) {
            this.closed = starInfo;
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        CoreManager.registerDefault(BenchCore.class, BenchCoreImpl.class);
        // Called only so the core exists and hears onReceive before any message is sent; the
        // result isn't kept.
        CoreManager.getCore(BenchCore.class);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void benchOpenedBroadcastReachesClients() {
        BenchProtocol.BenchBroadcastOpenedMessage msg = new BenchProtocol.BenchBroadcastOpenedMessage();
        // 4000000000 does not fit in a signed int, where it would read as negative.
        msg.channelId = new Uint32(4000000000L);
        msg.benchId = new Uint32(7);
        msg.benchInfo = new BenchProtocol.BenchInfoList();

        CoreManager.notifyClients(IEntClient.class, "onReceive", msg);

        // Unsigned channel ids above 2^31 keep their value.
        assertEquals(4000000000L, listener.roadId);
        // The benchId 7 arrives as the callback's dur argument.
        assertEquals(7, listener.dur);
        assertSame(msg.benchInfo, listener.opened);
    }

    @Test
    public void closeBroadcastIsToldAndOtherSubtypesAreNot() {
        BenchProtocol.BenchCloseMessage close = new BenchProtocol.BenchCloseMessage();
        CoreManager.notifyClients(IEntClient.class, "onReceive", close);
        assertSame(close.userInfo, listener.closed);

        // Cleared so that the null check below concerns only the second message.
        listener.closed = null;
        BenchProtocol.BenchBroadcastOpenedMessage other = new BenchProtocol.BenchBroadcastOpenedMessage() {
            @Override
            public Uint32 getSubAppId() {
                return new Uint32(99);
            }
        };
        CoreManager.notifyClients(IEntClient.class, "onReceive", other);
        // roadId is still -1 because the opened callback never ran for sub-app id 99.
        assertEquals(-1, listener.roadId);
        assertNull(listener.closed);
    }
}
