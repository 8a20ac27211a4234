/*
 * Checks the mic queue core after AppRunner.startApp. Queue notices are packed as on the wire,
 * decoded into the class registered for the mic info service and notify command, and handed to the
 * IEntClient clients. The Listener then records the new queue top from onMicQueueChanged and the
 * whole queue from onAudienceQueryTopMicInfo. The core keeps its queue between notices, as the
 * first test's second notice relies on. tearDown clears the core and deinitialises the SDK facade
 * so the next test starts empty.
 */
package com.garvato.core.channel.micinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.audience.AudienceProtocol;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live room's mic queue after the app's start: the server's queue notices reach the mic clients. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelMicCoreTest {

    public static class Listener {
        MicInfo newTop;
        List<MicInfo> queue;

        @CoreEvent(coreClientClass = IChannelMicClient.class)
        public void onMicQueueChanged(long topCid, long subCid, MicInfo top) {
            newTop = top;
        }

        @CoreEvent(coreClientClass = IChannelMicClient.class)
        public void onAudienceQueryTopMicInfo(List<MicInfo> list) {
            queue = list;
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void startApp() {
        AppRunner.startApp();
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        CoreManager.getCore(MicInfoCore.class).clear();
        SdkFacade.getInstance().deInit();
    }

    /** A queue notice as the ent service hands it on: looked up by its ids, decoded from the wire. */
    private static void notice(long... uids) throws Exception {
        // Sends a notice with an empty extend map.
        notice(new HashMap<String, String>(), uids);
    }

    private static void notice(Map<String, String> extend, long... uids) throws Exception {
        // Body layout: top id 1001, sub id 2002, the count of singers, then each singer's uid and
        // name; a name is "singer" plus the uid, so tests can tell which entry was read.
        Packer body = new Packer().push(new Uint32(1001)).push(new Uint32(2002)).push(new Uint32(uids.length));
        for (long uid : uids) {
            body.push(new Uint32(uid)).push("singer" + uid);
        }
        // The extend map closes the body; the noble test keys it by a singer's uid as text.
        CollectionPacker.writeStringStringMap(body, extend);
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(MicInfoProtocol.MicInfoServiceId.SERVICE_ID.intValue(),
                MicInfoProtocol.MicInfoNotify.URI.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
    }

    @Test
    public void aNewTopOfTheQueueAndEachQueueChangeReachTheClients() throws Exception {
        notice(7, 8);
        assertEquals(7, listener.newTop.uid);
        assertEquals("singer7", listener.newTop.name);
        assertEquals(2, listener.queue.size());
        assertEquals(8, listener.queue.get(1).uid);

        // The same singer stays on top: the queue is told, the top change is not.
        listener.newTop = null;
        notice(7);
        assertNull(listener.newTop);
        assertEquals(1, listener.queue.size());
        // getFirstMicInfo reads the queue the core kept, so it matches the one entry of the last
        // notice.
        assertEquals(7, CoreManager.getCore(MicInfoCore.class).getFirstMicInfo().uid);
    }

    @Test
    public void nobleInfoWithoutANameKeepsTheSingersNickname() throws Exception {
        // The noble info is a Uint32-keyed map packed to bytes and carried as a UTF-8 string under
        // the singer's uid "7"; it has a noble level but no name key.
        Map<Uint32, String> noble = new HashMap<>();
        noble.put(AudienceProtocol.OnlineUserKey.NOBLE_LEVEL_KEY, "3");
        Packer packed = new Packer();
        CollectionPacker.writeUint32StringMap(packed, noble);
        Map<String, String> extend = new HashMap<>();
        extend.put("7", new String(packed.toBytes(), StandardCharsets.UTF_8));

        notice(extend, 7);
        assertEquals(3, listener.newTop.nobleLevel);
        // With no name in the noble info, the name from the queue entry is expected to stay.
        assertEquals("singer7", listener.newTop.name);
    }
}
