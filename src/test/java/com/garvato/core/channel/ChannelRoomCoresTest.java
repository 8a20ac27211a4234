/*
 * Drives five room cores made by AppRunner.startApp through a round trip each. The test calls a
 * core's request method, marshals the last request EntSends recorded into sent, and pops its
 * fields in wire order. It then packs an answer body, decodes it into the class ProtoRegistry
 * holds for the service and command ids, and hands it to the IEntClient clients through onReceive.
 * One Listener, added before and removed after each test, appends what each client callback
 * receives to a single heard list. Most tests compare that list whole against the exact sequence
 * expected.
 */
package com.garvato.core.channel;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.channelout.ChannelSidInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.channel.devicelottery.IDeviceLotteryClient;
import com.garvato.core.channel.devicelottery.IDeviceLotteryCore;
import com.garvato.core.channel.heart.ChannelHeartProtocol;
import com.garvato.core.channel.heart.HeartService;
import com.garvato.core.channel.heart.IChannelHeartClient;
import com.garvato.core.channel.miccard.IMicCardClient;
import com.garvato.core.channel.miccard.MicCardCore;
import com.garvato.core.channel.truthbrave.ITruthBraveClient;
import com.garvato.core.channel.truthbrave.ITruthBraveCore;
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
 * The room cores of the channel, as the app's start made them: each request goes out built from
 * its inputs, and the ent service's answer, read from the wire, reaches the core's clients.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelRoomCoresTest {

    /**
     * Records callback arguments in arrival order; since tests compare heard whole, a callback
     * that fires more often than expected, or with other values, fails the equality.
     */
    public static class Listener {
        final List<Object> heard = new ArrayList<>();

        @CoreEvent(clientClass = IMicCardClient.class)
        public void onQueryMicCard(long topCid, long subCid, long anchorId, List<String> cards) {
            heard.add(anchorId);
            heard.add(cards);
        }

        @CoreEvent(clientClass = ITruthBraveClient.class)
        public void onReqVoteWish(int code) {
            heard.add(code);
        }

        @CoreEvent(clientClass = IChannelHeartClient.class)
        public void onQueryInfo(ChannelHeartProtocol.infoRes.InfoM info) {
            // Keeps the two fields read out of the heart answer's JSON, so the test can see they
            // were parsed from the string body.
            heard.add(info.idolUid);
            heard.add(info.fansHeartNum);
        }

        @CoreEvent(clientClass = IDeviceLotteryClient.class)
        public void onQueryDeviceState(String code, String deviceFlag, String actFlag, String loginFlag, Map<String, String> extend) {
            // Only the code and the three flags are kept; the extend map is left out of heard.
            heard.addAll(Arrays.asList(code, deviceFlag, actFlag, loginFlag));
        }

        @CoreEvent(clientClass = IChannelOutClient.class)
        public void onQueryChannelLivingStatusRsp(int code, Map<String, Boolean> living) {
            heard.add(code);
            heard.add(living);
        }
    }

    private final Listener listener = new Listener();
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
    }

    /**
     * Marshals the newest recorded request and returns a stream at its start, so the caller pops
     * the body fields in the order the request writes them; with sent empty, get(-1) throws.
     */
    private ProtocolInputStream lastSent() {
        Bytes out = new Bytes();
        sent.get(sent.size() - 1).marshall(out);
        return new ProtocolInputStream(out.getBytes());
    }

    /** The ent service's delivery: the class registered for the ids, read from the wire body. */
    private static void answer(Uint32 service, Uint32 command, Packer body) throws Exception {
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(service.intValue(), command.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        // Handing the decoded answer to the IEntClient clients lets the core that handles this
        // class pass its result on to Listener.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
    }

    @Test
    public void micCardQueryGoesOutAndTheFirstCardReachesClients() throws Exception {
        CoreManager.getCore(MicCardCore.class).queryMicCard(1001L, 2002L, 77L);
        ProtocolInputStream req = lastSent();
        // The request body starts with the top, sub and anchor ids, in the order queryMicCard
        // takes them.
        assertEquals(1001, req.popUint32().intValue());
        assertEquals(2002, req.popUint32().intValue());
        assertEquals(77, req.popUint32().intValue());

        // Result, the three ids, then the card maps keyed by their place: the first has no card.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(1001)).push(new Uint32(2002)).push(new Uint32(77));
        HashMap<Uint32, String> none = new HashMap<>();
        none.put(new Uint32(1), "");
        // Two maps follow: the first holds an empty card at key 1, the second holds the card at
        // key 2; the listener expects a one-item list with the non-empty card, after anchor 77.
        CollectionPacker.writeCollection(body, Arrays.asList(none, Collections.singletonMap(new Uint32(2), "http://card/77")));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        answer(new Uint32(3110), new Uint32(254), body);
        assertEquals(Arrays.asList(77L, Collections.singletonList("http://card/77")), listener.heard);
    }

    @Test
    public void truthBraveVoteGoesOutAndItsResultReachesClients() throws Exception {
        CoreManager.getCore(ITruthBraveCore.class).requestVoteWish(3);
        // The vote request body begins with the wish number passed to requestVoteWish.
        assertEquals(3, lastSent().popUint32().intValue());

        Packer body = new Packer().push(new Uint32(0));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        answer(new Uint32(4008), new Uint32(4), body);
        assertEquals(Collections.singletonList(0), listener.heard);
    }

    @Test
    public void heartInfoQueryGoesOutAndItsAnswerReachesClients() throws Exception {
        CoreManager.getCore(HeartService.class).queryHeartInfo(77L);
        assertEquals(77, lastSent().popUint32().intValue());

        // After the result code the body is one JSON string; the listener expects idolUid 77 as a
        // long and fansHeartNum 9 as an int.
        Packer body = new Packer().push(new Uint32(0)).push("{\"idolUid\":77,\"fansHeartNum\":9}");
        answer(new Uint32(5001), new Uint32(2005), body);
        assertEquals(Arrays.asList(77L, 9), listener.heard);
    }

    @Test
    public void aHeartSendCarriesTheAnchorAndTheCountOfHearts() throws Exception {
        // The request's first two fields are the anchor 77 and the count 3, so the second
        // argument, 5, is not written ahead of them.
        CoreManager.getCore(HeartService.class).sendHeart(77L, 5L, 3, null);
        ProtocolInputStream req = lastSent();
        assertEquals(77, req.popUint32().intValue());
        assertEquals(3, req.popUint32().intValue());
    }

    @Test
    public void deviceStateQueryCarriesTheDeviceAndItsAnswerReachesClients() throws Exception {
        CoreManager.getCore(IDeviceLotteryCore.class).queryDeviceState();
        Map<String, String> device = new HashMap<>();
        // The device query body reads as a string map whose keys must be exactly imei and mac; Set
        // equality makes their order irrelevant.
        ProtocolCodec.unmarshalMap(lastSent(), device);
        assertEquals(new java.util.TreeSet<>(Arrays.asList("imei", "mac")), device.keySet());

        // Code and three flags go out as the numbers 0 to 3, and the listener expects them back as
        // the strings "0" to "3".
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(1)).push(new Uint32(2)).push(new Uint32(3));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        answer(new Uint32(4009), new Uint32(2), body);
        assertEquals(Arrays.asList("0", "1", "2", "3"), listener.heard);
    }

    @Test
    public void channelLivingQueryListsTheChannelsAndTheAnswerMarksTheLiveOnes() throws Exception {
        ChannelSidInfo sid = new ChannelSidInfo();
        sid.setTopSid(1001L);
        sid.setSubSid(2002L);
        CoreManager.getCore(IChannelOutCore.class).onChannelOutList(Collections.singletonList(sid));
        ProtocolInputStream req = lastSent();
        // The request gives the count of channels, 1, then each channel's top and sub ids.
        assertEquals(1, req.popUint32().intValue());
        assertEquals(1001, req.popUint32().intValue());
        assertEquals(2002, req.popUint32().intValue());

        Map<String, String> live = new HashMap<>();
        live.put("topcid", "1001");
        live.put("isliving", "1");
        Packer body = new Packer().push(new Uint32(0));
        // Channel 1001 carries isliving "1" and channel 3003 has no isliving key; the expected map
        // reads them as true and false, so a missing key counts as not living.
        CollectionPacker.writeStringMapList(body, Arrays.asList(live, Collections.singletonMap("topcid", "3003")));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        answer(new Uint32(3110), new Uint32(0x12c), body);
        Map<String, Boolean> expected = new HashMap<>();
        expected.put("1001", true);
        expected.put("3003", false);
        assertEquals(Arrays.asList(0, expected), listener.heard);
    }
}
