/*
 * Tests MobileLiveCoreImpl with LiveServer registered as the EntService; LiveServer records the
 * last request it is given and sends nothing. Each reply is packed by hand with Packer,
 * unmarshalled into its response class and passed straight to core.onReceive, and the Listener
 * records the IMobileLiveClient callbacks. The tests cover a status reply that follows its request
 * and one that has no request. They also cover a stop reply whose third number reaches the clients
 * as the heart count, and a record list reply that marks its page as the last.
 */
package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigCore;
import com.garvato.core.config.ConfigService;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The mobile live core's live state: a status reply sets the anchor's live info, a stop reply reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveCoreImplTest {

    public static class Listener {
        /**
         * These starting values, -100 and -1, show that the matching callback never ran.
         */
        int statusResult = -100;
        MobileLiveInfo statusInfo;
        long stopHearts = -1;
        ReplayListPage recordPage;

        @CoreEvent(coreClientClass = IMobileLiveClient.class)
        public void onRequestLiveShowStatus(int result, MobileLiveInfo info) {
            statusResult = result;
            statusInfo = info;
        }

        @CoreEvent(coreClientClass = IMobileLiveClient.class)
        public void onAnchorStopLiveResult(int result, long timeLength, long heartCount, long guestCount) {
            stopHearts = heartCount;
        }

        @CoreEvent(coreClientClass = IMobileLiveClient.class)
        public void onQueryRecordListInfo(int result, long anchorUid, ReplayListPage page) {
            recordPage = page;
        }
    }

    /** The mobile live service, which can't be had: it takes the requests and answers nothing. */
    public static class LiveServer implements EntService {
        /**
         * Static, so the test can read the last request whichever LiveServer instance CoreManager
         * built.
         */
        static ProtoHeaderBase sent;

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            sent = request;
            // The returned request id is built from the request's sub app id.
            return "request-" + request.getSubAppId();
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            // Both of the other send methods end in send, so every request lands in sent.
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            // Always reports STATE_READY.
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    private final Listener listener = new Listener();
    private MobileLiveCoreImpl core;

    @Before
    public void setUp() {
        // The context, AppConfig and both services are set up before the core is built, and the
        // listener is added after it.
        CoreManager.context = RuntimeEnvironment.getApplication();
        com.yy.mobile.config.AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CoreManager.registerCore(EntService.class, LiveServer.class);
        CoreManager.registerCore(ConfigService.class, ConfigCore.class);
        core = new MobileLiveCoreImpl();
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        // The core is built directly rather than through CoreManager, yet it is removed from the
        // clients here along with the listener.
        CoreManager.removeClient(core);
    }

    /**
     * Packs a status reply: the result, then 5005 read as the cid, 120, 33 read as the heart
     * count, and 9, followed by two strings and an extend map whose programID and streamType go
     * into the live info; 120 and 9 are not checked.
     */
    private static Bytes statusReply(int result, String streamType) {
        Packer p = new Packer();
        p.pushUint32(new Uint32(result));
        p.pushUint32(new Uint32(5005));
        p.pushUint32(new Uint32(120));
        p.pushUint32(new Uint32(33));
        p.pushUint32(new Uint32(9));
        p.pushString("night talk");
        p.pushString("harbour");
        Map<String, String> extend = new HashMap<>();
        extend.put("programID", "p-1");
        extend.put("streamType", streamType);
        CollectionPacker.writeStringStringMap(p, extend);
        return new Bytes(p.toBytes());
    }

    @Test
    public void livingStatusReplySetsTheLiveInfo() {
        // The request is sent first so the reply has a request to answer, and the recorded request
        // is checked to carry the anchor uid 1001.
        core.requestLiveShowStatus(1001);
        assertEquals(1001, ((MobileLiveProtocol.LiveShowStatusReq) LiveServer.sent).anchorUid.intValue());
        MobileLiveProtocol.LiveShowStatusRsp rsp = new MobileLiveProtocol.LiveShowStatusRsp();
        rsp.unmarshall(statusReply(0, "0"));
        // With result 0 and streamType "0", the assertions expect State.Live and
        // StreamType.MobileLive.
        core.onReceive(rsp);

        MobileLiveInfo info = core.getLiveInfo();
        assertEquals(MobileLiveInfo.State.Live, info.state);
        assertEquals(5005, info.cid);
        assertEquals(33, info.heartCount);
        assertEquals("p-1", info.programId);
        assertEquals(MobileLiveInfo.StreamType.MobileLive, info.streamType);
        assertEquals(0, listener.statusResult);
    }

    @Test
    public void aStatusReplyWithoutItsRequestIsDropped() {
        MobileLiveProtocol.LiveShowStatusRsp rsp = new MobileLiveProtocol.LiveShowStatusRsp();
        rsp.unmarshall(statusReply(1, "1"));
        // No request comes before this reply, so statusResult stays at -100 and no callback is
        // seen.
        core.onReceive(rsp);
        assertEquals(-100, listener.statusResult);
    }

    @Test
    public void stopReplyPassesTheBallotCountAsHearts() {
        Packer p = new Packer();
        // The fields are, in order: result 0, 3600, 42 and 7, then an empty map; the clients
        // receive the third, 42, as heartCount.
        p.pushUint32(new Uint32(0));
        p.pushUint32(new Uint32(3600));
        p.pushUint32(new Uint32(42));
        p.pushUint32(new Uint32(7));
        CollectionPacker.writeStringStringMap(p, new HashMap<String, String>());
        MobileLiveProtocol.AnchorStopLiveRsp rsp = new MobileLiveProtocol.AnchorStopLiveRsp();
        rsp.unmarshall(new Bytes(p.toBytes()));
        core.onReceive(rsp);
        assertEquals(42, listener.stopHearts);
    }

    @Test
    public void aRecordListReplyWithoutHasMoreReachesTheClients() {
        // One record as a string map; its live_id "p-1" is what the test reads back from the page.
        Map<String, String> record = new HashMap<>();
        record.put("uid", "1001");
        record.put("ballot", "3");
        record.put("viewer", "9");
        record.put("record_viewer", "4");
        record.put("title", "night talk");
        record.put("t_begin", "100");
        record.put("t_end", "200");
        record.put("flag", "0");
        record.put("live_id", "p-1");
        Packer p = new Packer();
        // The fields are result 0, anchor uid 1001, the one-record list, and an empty extend map
        // with no has-more entry, which the page reports as its last.
        p.pushUint32(new Uint32(0));
        p.pushUint32(new Uint32(1001));
        CollectionPacker.writeStringMapList(p, Collections.singletonList(record));
        CollectionPacker.writeStringStringMap(p, new HashMap<String, String>());
        MobileLiveProtocol.QueryRecordHistoryRes rsp = new MobileLiveProtocol.QueryRecordHistoryRes();
        rsp.unmarshall(new Bytes(p.toBytes()));
        core.onReceive(rsp);
        assertEquals("p-1", listener.recordPage.replayList.get(0).live_id);
        assertTrue(listener.recordPage.isLastPage());
    }
}
