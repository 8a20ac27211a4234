/*
 * Tests that AudienceCore, registered as the default AudienceService, turns an online-user list
 * answer delivered through IEntClient.onReceive into AudienceInfo objects. These reach
 * IAudienceClient.onGetAudienceList together with the channel ids and whether the list is
 * complete. The Listener keeps the last call's arguments in fields, so each test reads back what
 * one delivery produced. ending is a Boolean so that null can show no call came at all.
 */
package com.garvato.core.channel.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AudienceCoreTest {

    public static class Listener {
        long topSid;
        long subSid;
        List<AudienceInfo> list;
        Boolean ending;

        @CoreEvent(coreClientClass = IAudienceClient.class)
        public void onGetAudienceList(long topSid, long subSid, List<AudienceInfo> list, boolean ending) {
            this.topSid = topSid;
            this.subSid = subSid;
            this.list = list;
            this.ending = ending;
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // Registering and then fetching the core creates it, so it is already a client when the
        // test delivers a packet.
        CoreManager.registerDefault(AudienceService.class, AudienceCore.class);
        CoreManager.getCore(AudienceService.class);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /**
     * Builds one user entry under the protocol's online-user keys, every value given as text as
     * the answer carries it; null values are put as they are.
     */
    private static Map<Uint32, String> user(String uid, String name, String noble, String anchor) {
        Map<Uint32, String> map = new HashMap<>();
        map.put(AudienceProtocol.OnlineUserKey.UID_KEY, uid);
        map.put(AudienceProtocol.OnlineUserKey.NAME_KEY, name);
        map.put(AudienceProtocol.OnlineUserKey.NOBLE_LEVEL_KEY, noble);
        map.put(AudienceProtocol.OnlineUserKey.IS_ANCHOR_KEY, anchor);
        return map;
    }

    @Test
    public void onlineListResponseReachesClientsAsAudienceInfo() {
        AudienceProtocol.GetOnlineUserListRspV2 rsp = new AudienceProtocol.GetOnlineUserListRspV2();
        rsp.topCid = new Uint32(10);
        rsp.subCid = new Uint32(11);
        rsp.endFlag = AudienceProtocol.GetOnlineUserListRspV2.FLAG_END;
        rsp.userList.add(user("123", "anchor", "3", "1"));
        // The second entry has non-numeric uid and noble level and a null name and anchor flag, to
        // check how the core copes with bad or missing text.
        rsp.userList.add(user("bad", null, "x", null));

        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(10, listener.topSid);
        assertEquals(11, listener.subSid);
        assertTrue(listener.ending);
        assertEquals(2, listener.list.size());
        AudienceInfo anchor = listener.list.get(0);
        assertEquals(123, anchor.uid);
        assertEquals("anchor", anchor.name);
        assertEquals(3, anchor.nobleLevel);
        assertTrue(anchor.isAnchor());
        // Unparsable numbers read as 0, a missing name as null.
        AudienceInfo broken = listener.list.get(1);
        assertEquals(0, broken.uid);
        assertEquals(0, broken.nobleLevel);
        assertNull(broken.name);
        assertFalse(broken.isAnchor());
    }

    @Test
    public void morePagesFlagAndOtherPacketsAreKeptApart() {
        AudienceProtocol.GetOnlineUserListRspV2 rsp = new AudienceProtocol.GetOnlineUserListRspV2();
        rsp.endFlag = AudienceProtocol.GetOnlineUserListRspV2.FLAG_MORE;
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        assertFalse(listener.ending);

        // ending is cleared so that a request packet, which the core is expected to pass over,
        // shows up as no callback at all.
        listener.ending = null;
        CoreManager.notifyClients(IEntClient.class, "onReceive", new AudienceProtocol.GetOnlineUserListReqV2());
        assertNull(listener.ending);
    }
}
