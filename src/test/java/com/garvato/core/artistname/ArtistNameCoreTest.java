/*
 * Checks ArtistNameCore's round trip with a recorded ent send. The query's marshalled bytes are
 * read back as a string map. Then a hand-packed QueryUserArtistNameInfoRsp, looked up by service
 * and command id, goes through IEntClient.onReceive. The core both tells IArtistNameClient
 * listeners and keeps the info, which getArtistNameInfo returns by uid afterwards.
 */
package com.garvato.core.artistname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.Map;

/** An artist's stage name: the query goes out with its extend map, the answer is cached and reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class ArtistNameCoreTest {

    public static class Listener {
        /**
         * Starts at -1, so a listener that never heard the event can't match uid 9.
         */
        long uid = -1;
        String name;

        @CoreEvent(coreClientClass = IArtistNameClient.class)
        public void onQueryUserArtistNameInfo(long rescode, long anchorid, String artistName, long artistNameDate, int artistStyle,
                                              Vector<String> styleList, String guild, Map<String, String> extendData) {
            uid = anchorid;
            name = artistName;
        }
    }

    private final Listener listener = new Listener();
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    private void recordSends() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
    }

    @Test
    public void nameQueryGoesOutAndItsAnswerIsCachedAndReachesClients() throws Exception {
        recordSends();
        CoreManager.registerCore(IArtistNameCore.class, ArtistNameCore.class);
        IArtistNameCore core = CoreManager.getCore(IArtistNameCore.class);
        CoreManager.addClient(listener);

        core.queryUserArtistNameInfo(Collections.singletonMap("uid", "9"));
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        Map<String, String> extend = new HashMap<>();
        // The extend map is the first thing in the marshalled request, so it is read straight from
        // the start of the bytes.
        ProtocolCodec.readStringStringMap(new ProtocolInputStream(out.getBytes()), extend);
        assertEquals("9", extend.get("uid"));

        // Wire order is result 0, uid 9, name "Star", date 100, style 2 as a plain int, guild,
        // then the style list and the string map below.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(9)).push("Star").push(new Uint32(100)).push(2).push("guild");
        CollectionPacker.writeCollection(body, Collections.singletonList("pop"));
        CollectionPacker.writeStringStringMap(body, Collections.singletonMap("bArtistStyleEditable", "1"));
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(ArtistNameProtocol.ArtistNameService.SERVICE_ID.intValue(),
                ArtistNameProtocol.QueryUserArtistNameInfoRsp.COMMAND_ID.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(9, listener.uid);
        assertEquals("Star", listener.name);
        // Read back by uid 9, the uid the answer carried.
        assertEquals("Star", core.getArtistNameInfo(9L).artistName);
        // The answer's map holds "1" under bArtistStyleEditable, yet the cached info is expected
        // to keep the flag false.
        assertFalse(core.getArtistNameInfo(9L).bArtistStyleEditable);
    }
}
