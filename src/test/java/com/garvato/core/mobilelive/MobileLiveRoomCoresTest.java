/*
 * Tests run against the app as AppRunner.startApp builds it. EntSends records each outgoing
 * request into the sent list so its bytes can be checked, and the answer helper feeds a hand-built
 * response back through the IEntClient onReceive event the way a server answer arrives. The
 * Listener, registered as a core client, collects what the invite push and replay clients are told
 * into one ordered list, so a test checks both the values and their order. Requests are read from
 * sent by index, so each test depends on how many requests were recorded before the one it
 * inspects.
 */
package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mobile live room's cores as the app's start made them: the broadcaster's fan invite push
 * (the request carries the live, its cover and whether it was automatic; the answers reach the
 * screens' handlers with the index the status query was sent for) and a replay's gift snapshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLiveRoomCoresTest {

    public static class Listener {
        final List<Object> heard = new ArrayList<>();

        @CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
        public void onQueryPushPopStatusRsp(int result, int popupType, int popupCount, Map<String, String> extend, int index, String liveId) {
            // Five of the six arguments are kept and extend is dropped, and the first test's
            // expected list follows this order: result, popupType, popupCount, index, liveId.
            heard.addAll(Arrays.asList(result, popupType, popupCount, index, liveId));
        }

        @CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
        public void onAnchorLivePushRspRsp(int result, Map<String, String> extend) {
            heard.add(result);
        }

        @CoreEvent(clientClass = IMobileLiveReplayClient.class)
        public void notifyReplayGiftRes(String gifts) {
            heard.add(gifts);
        }
    }

    private final Listener listener = new Listener();
    /**
     * EntSends.recordInto fills this list in setup, in the order the cores send requests.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        EntSends.recordInto(sent);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        // the replay's start stays in the core (its view count, which a replay card shows) until its screen closes
        CoreManager.getCore(MobileLiveReplay.class).clear();
    }

    /**
     * Looks up the response class registered for the service and command pair, decodes the packed
     * body into a new instance and notifies IEntClient clients with onReceive.
     */
    private static void answer(int service, int command, Packer body) throws Exception {
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(service, command).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
    }

    @Test
    public void pushGoesOutWithItsLiveAndCoverAndThenTheStatusAnswerNamesThem() throws Exception {
        MobileLivePrefs prefs = CoreManager.getCore(MobileLivePrefs.class);
        prefs.setSettingName("http://cover/9");
        ((MobileLiveExtraPrefs) prefs).setExtraSetting("live-9", true);
        // The push request is expected to be the first recorded one, with a body of live id, cover
        // URL, then an extend map holding only autoFlag 1.
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        ProtocolInputStream req = new ProtocolInputStream(out.getBytes());
        assertEquals("live-9", req.popString());
        assertEquals("http://cover/9", req.popString());
        Map<String, String> extend = new HashMap<>();
        ProtocolCodec.readStringStringMap(req, extend);
        assertEquals(Collections.singletonMap("autoFlag", "1"), extend);
        // The push answer, result 0 and an empty map, goes out as command 4 of service 0xC98 and
        // reaches onAnchorLivePushRspRsp, which adds the 0 that opens heard.
        Packer pushed = new Packer().push(new Uint32(0));
        CollectionPacker.writeStringStringMap(pushed, new HashMap<String, String>());
        answer(0xC98, 4, pushed);

        // Changing the setting index sends a status query, which becomes the second recorded
        // request.
        prefs.setSettingIndex(MobileLiveInvitePushCore.POP_TYPE_HIDE);
        assertEquals(2, sent.size());
        // The status body holds only result 0, popupType 1, popupCount 3 and an empty map, yet the
        // expected list ends with index 2 and live-9, so the core adds the index and live id its
        // query was sent for.
        Packer status = new Packer().push(new Uint32(0)).push(new Uint32(1)).push(new Uint32(3));
        CollectionPacker.writeStringStringMap(status, new HashMap<String, String>());
        answer(0xC98, 2, status);
        assertEquals(Arrays.asList(0, 0, 1, 3, 2, "live-9"), listener.heard);
    }

    @Test
    public void replaySnapshotAskedForItsWindowAndTheGiftSnapshotReachesClients() throws Exception {
        // The snap request that updateReplay sends is expected as the second recorded request.
        CoreManager.getCore(MobileLiveReplay.class).updateReplay("p1", 10L, 20L, 1000L, 1, 5L);
        MobileLiveReplayProtocol.PMobileLiveReplaySnapReq snap = (MobileLiveReplayProtocol.PMobileLiveReplaySnapReq) sent.get(1);
        Bytes out = new Bytes();
        snap.marshall(out);
        ProtocolInputStream req = new ProtocolInputStream(out.getBytes());
        // The read order is 1 and 2, then the 10 and 20 passed in, the id p1, and a window from
        // the 1000 passed in to 1010, a value that is not among the call's arguments.
        assertEquals(1, req.popUint32().intValue());
        assertEquals(2, req.popUint32().intValue());
        assertEquals(10, req.popUint32().intValue());
        assertEquals(20, req.popUint32().intValue());
        assertEquals("p1", req.popString());
        assertEquals(1000, req.popUint32().intValue());
        assertEquals(1010, req.popUint32().intValue());

        MobileLiveReplayProtocol.MobileLiveReplaySnapMarshall gifts = new MobileLiveReplayProtocol.MobileLiveReplaySnapMarshall();
        gifts.type = new Uint32(2);
        gifts.content = "[{\"giftId\":7}]";
        // The snapshot answer body is result 0, a one-entry list of type and content, and an empty
        // map, and it is delivered under the request's own app id and SNAP_RES so the registry
        // finds the matching response class.
        Packer body = new Packer().push(new Uint32(0));
        CollectionPacker.writeMarshallableList(body, Collections.singletonList(gifts));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        answer(snap.getAppId().intValue(), MobileLiveReplayProtocol.MsgMinType.SNAP_RES.intValue(), body);
        // heard holds exactly the content string, so only the entry's content reaches
        // notifyReplayGiftRes.
        assertEquals(Collections.singletonList(gifts.content), listener.heard);
    }
}
