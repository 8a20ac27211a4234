/*
 * The real RedPacketCoreImpl is registered against RedPacketServer, an EntService defined here
 * that remembers the grabbed id and, when an answer is set, posts that detail back through
 * IEntClient onReceive on the main looper. Time moves with idleFor on the main looper, which both
 * delivers the posted answer and runs the core's grab timeout. The anonymous IRedPacketClient adds
 * each callback to events: a GrabResult for a direct answer, "broadcast" plus the uid for another
 * user's grab, and "timeout" for a request error.
 */
package com.garvato.core.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigCore;
import com.garvato.core.config.ConfigService;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grabbing a red packet: the DETAIL answer that the ent layer delivers becomes a GrabResult for
 * the clients, and a grab left unanswered times out.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketCoreImplTest {
    private final List<Object> events = new ArrayList<>();
    private final IRedPacketClient screen = new IRedPacketClient() {
        @Override
        public void onGrabRedPacketRsp(GrabResult grabResult) {
            events.add(grabResult);
        }

        @Override
        public void onGrabRedPacketBroadCast(GrabResult grabResult) {
            events.add("broadcast " + grabResult.toUId);
        }

        @Override
        public void onGrabRedPacketReqError() {
            events.add("timeout");
        }
    };
    private RedPacketCore core;

    /** Plays the red packet service: a grab request is answered with the detail set here, if any. */
    public static class RedPacketServer implements EntService {
        /**
         * The server is registered by class, so the test never holds the instance, and these
         * static fields are how it sets the answer and reads what was sent.
         */
        static RedPacketProtocols.RedPacketDetailRsp answer;
        static String grabbedId;

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            if (request instanceof RedPacketProtocols.GrabRedPacketReq) {
                grabbedId = ((RedPacketProtocols.GrabRedPacketReq) request).id;
                // The answer is copied into a final local, so the posted task delivers the detail
                // that was set at send time even if the field changes before the looper runs it.
                final RedPacketProtocols.RedPacketDetailRsp detail = answer;
                if (detail != null) {
                    // Because the answer is posted rather than delivered inline, it arrives only
                    // when the test idles the looper, after reqGrabRedPacket has returned.
                    new android.os.Handler(Looper.getMainLooper()).post(
                            () -> CoreManager.notifyClients(IEntClient.class, "onReceive", detail));
                }
            }
            return "sent";
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            // Both other send forms pass through to send, so a grab is seen whichever form the
            // core uses.
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            // Reports the service as ready on every call.
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    @Before
    public void setUp() {
        CoreManager.context = RuntimeEnvironment.getApplication();
        com.yy.mobile.config.AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CoreManager.registerCore(EntService.class, RedPacketServer.class);
        CoreManager.registerDefault(ConfigService.class, ConfigCore.class);
        // the auth core the app starts with: a grab answer reads the own uid from it
        CoreManager.registerDefault(com.garvato.core.auth.IAuthCore.class, com.garvato.core.auth.AuthCoreImpl.class);
        // The red packet core is registered last, after the ent, config and auth cores it is used
        // with.
        CoreManager.registerDefault(RedPacketCore.class, RedPacketCoreImpl.class);
        core = CoreManager.getCore(RedPacketCore.class);
        CoreManager.addClient(screen);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(screen);
    }

    private static RedPacketProtocols.RedPacketDetailRsp detail(int type, int result, long toUid, long money) {
        RedPacketProtocols.RedPacketDetailRsp rsp = new RedPacketProtocols.RedPacketDetailRsp();
        rsp.type = new Uint32(type);
        rsp.result = new Uint32(result);
        rsp.toUid = new Uint32(toUid);
        rsp.money = new Uint32(money);
        rsp.totalGold = new Uint32(900);
        rsp.redPacketInfo.put("id", "rp-1");
        rsp.ownerInfo.put("uid", "7");
        // The grab list always holds two users, uid 5 and toUid, named user<uid> with money uid
        // times 10, so for toUid 11 that is user11 with 110, which matches the money of 110 the
        // first test passes.
        for (long uid : new long[]{5, toUid}) {
            Map<String, String> user = new HashMap<>();
            user.put("uid", String.valueOf(uid));
            user.put("nick", "user" + uid);
            user.put("money", String.valueOf(uid * 10));
            rsp.grabUserList.add(user);
        }
        return rsp;
    }

    private static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aGrabAnsweredByTheServerGivesTheResultAndKeepsTheOwnShare() {
        RedPacketServer.answer = detail(0, 0, 11, 110);
        core.reqGrabRedPacket("rp-1");
        // Idling one second past the timeout both delivers the posted answer and shows that no
        // timeout follows it, since events holds only the GrabResult.
        idle(RedPacketCoreImpl.GRAB_TIMEOUT_MS + 1000);

        assertEquals("rp-1", RedPacketServer.grabbedId);
        assertEquals(1, events.size());
        GrabResult result = (GrabResult) events.get(0);
        assertEquals(0, result.result);
        assertEquals("rp-1", result.redPacketId);
        // owerUid 7 comes from ownerInfo and the grab user from the toUid entry, and the core
        // keeps that same object as its grab user.
        assertEquals(7, result.owerUid);
        assertEquals(110, result.grabUser.money);
        assertEquals("user11", result.grabUser.nick);
        assertEquals(2, result.grabUserList.size());
        assertSame(result.grabUser, core.getGrabUser());
    }

    @Test
    public void aGrabOfAnotherUserIsABroadcastAndLeavesTheOwnShare() {
        // The own share is cleared first, so the null assert shows the broadcast did not set it.
        core.setGrabUser(null);
        // Delivered straight through onReceive, with no grab request before it.
        CoreManager.notifyClients(IEntClient.class, "onReceive", detail(1, 0, 12, 50));
        idle(100);
        assertEquals(List.of("broadcast 12"), events);
        assertEquals(null, core.getGrabUser());
    }

    @Test
    public void aGrabLeftUnansweredTimesOut() {
        RedPacketServer.answer = null;
        core.reqGrabRedPacket("rp-2");
        // Half a second before the timeout nothing has fired, and one more second passes the
        // timeout and reports only the request error.
        idle(RedPacketCoreImpl.GRAB_TIMEOUT_MS - 500);
        assertTrue(events.isEmpty());
        idle(1000);
        assertEquals(List.of("timeout"), events);
    }
}
