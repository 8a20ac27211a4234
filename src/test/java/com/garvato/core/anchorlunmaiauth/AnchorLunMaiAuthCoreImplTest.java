/*
 * Checks AnchorLunMaiAuthCoreImpl. A request sends a packet carrying the two channel ids. An
 * answer, built through ProtoRegistry and passed as an IEntClient onReceive notification, reaches
 * the AnchorLunMaiAuthClient listeners with the auth info and whether it belongs to the logged-in
 * user. The auth core is played as user 7, logged in, and outgoing packets are collected into a
 * list.
 */
package com.garvato.core.anchorlunmaiauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The turn-mic authority: the request carries the channel ids, the answer reaches the auth clients. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLunMaiAuthCoreImplTest {

    /**
     * Keeps the arguments of the last callback. openLive stays null until a callback arrives.
     */
    public static class Listener {
        Boolean openLive;
        AnchorLunMaiAuthInfo info;
        boolean mine;

        @CoreEvent(coreClientClass = AnchorLunMaiAuthClient.class)
        public void onAnchorLunMaiAuth(boolean success, AnchorLunMaiAuthInfo authInfo, boolean isLoginUser) {
            openLive = success;
            info = authInfo;
            mine = isLoginUser;
        }
    }

    private final Listener listener = new Listener();
    /**
     * EntSends.recordInto fills this list with the packets the core sends.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void authRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
        // The played auth core answers getUserId with 7 and isLogined with true; every other call
        // answers 0, false or null.
        PlayedCores.play(IAuthCore.class, "getUserId", 7L, "isLogined", true);
        CoreManager.registerCore(AnchorLunMaiAuthService.class, AnchorLunMaiAuthCoreImpl.class);
        AnchorLunMaiAuthService core = CoreManager.getCore(AnchorLunMaiAuthService.class);
        CoreManager.addClient(listener);

        // The request writes the two channel ids, 100 then 200, as its first two uint32 fields.
        core.requestAnchorLunMaiAuth(7L, 100L, 200L, true);
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals(100, in.popUint32().intValue());
        assertEquals(200, in.popUint32().intValue());

        // Answer body: five uint32 fields, then an empty string map. Its uid 7 matches the played
        // user id, so isLoginUser comes out true; scid reads 200.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(7)).push(new Uint32(1))
                .push(new Uint32(100)).push(new Uint32(200));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        // The response class is looked up by its service and protocol ids, so the answer is built
        // as the core would receive it.
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(AnchorLunMaiAuthProtocol.ServiceIds.SERVICE_ID.intValue(),
                AnchorLunMaiAuthProtocol.ProtocolIds.ANCHOR_LUNMAI_RES_TYPE.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        // Passing the packet to onReceive makes the core treat it as an incoming answer.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertTrue(listener.openLive);
        assertTrue(listener.mine);
        assertEquals(200L, listener.info.scid);
        // After the answer, getAnchorLunMaiAuth returns cached info equal to what the listener
        // got.
        assertEquals(core.getAnchorLunMaiAuth(7L, 100L, 200L), listener.info);
    }

    @Test
    public void anotherUsersCachedAuthIsNotTakenForTheLoggedInUsers() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
        PlayedCores.play(IAuthCore.class, "getUserId", 7L, "isLogined", true);
        CoreManager.registerCore(AnchorLunMaiAuthService.class, AnchorLunMaiAuthCoreImpl.class);
        AnchorLunMaiAuthService core = CoreManager.getCore(AnchorLunMaiAuthService.class);
        CoreManager.addClient(listener);

        // This answer is for uid 9, not the logged-in user 7.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(9)).push(new Uint32(1))
                .push(new Uint32(100)).push(new Uint32(200));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(AnchorLunMaiAuthProtocol.ServiceIds.SERVICE_ID.intValue(),
                AnchorLunMaiAuthProtocol.ProtocolIds.ANCHOR_LUNMAI_RES_TYPE.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        // asked again, the answer comes from the cache
        listener.mine = true;
        // The request for uid 9 is answered from the cache and calls the listener again. mine was
        // set to true just before, so its false shows a fresh callback for another user.
        core.requestAnchorLunMaiAuth(9L, 100L, 200L, false);
        assertEquals(9L, listener.info.uid);
        assertFalse(listener.mine);
    }
}
