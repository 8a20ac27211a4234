/*
 * Drives GiftCoreImpl through GiftServer, registered as the ent service. GiftServer records every
 * request in the static sent list and, for a PSendGiftReq while answer is set, posts that answer
 * to the main looper as an IEntClient onReceive; each test therefore sets answer before sending
 * and pumps the looper with await. GiftPanel turns IGiftClient events into strings in events.
 * setUp resets the static fields, registers the pay, medal, cavalier and gift cores, plays the
 * channel, auth, user and revenue cores, and starts HttpManager; tearDown stops HttpManager and
 * any local HTTP server. paidGift puts a priced item straight into the parser's paid table, so a
 * send finds its type without a downloaded config.
 */
package com.garvato.core.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.cavalier.CavalierTaskManager;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.PayCoreImpl;
import com.garvato.core.pay.PayProtocols;
import com.garvato.core.user.UserCore;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalCoreImpl;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The gift core: a paid gift chosen on the panel goes out as a send request and its answer comes
 * back as client events and a balance query; the gift config named by the server is downloaded
 * and parsed into the panel's gift list.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCoreImplTest {
    /**
     * Static because GiftServer is a static nested class with no reference to the test;
     * synchronized because requests may arrive off the test thread.
     */
    static final List<ProtoHeaderBase> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by each test; while it is null, send requests go unanswered.
     */
    static ProtoHeaderBase answer;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** Plays the gift service: keeps each request and answers a send with the answer set here. */
    public static class GiftServer implements EntService {
        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            sent.add(request);
            // Read once into a local so the posted lambda delivers the answer that was set when
            // send ran.
            final ProtoHeaderBase reply = answer;
            if (request instanceof GiftProtocol.PSendGiftReq && reply != null) {
                // Posting instead of notifying directly delivers the answer on the main looper
                // after send has returned; await's idle runs it.
                new android.os.Handler(Looper.getMainLooper()).post(
                        () -> CoreManager.notifyClients(IEntClient.class, "onReceive", reply));
            }
            return "sent";
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    /** The requests the gift service has been sent. */
    public static List<ProtoHeaderBase> sentRequests() {
        return sent;
    }

    /**
     * An inner class, so its handlers can add to this test instance's events list.
     */
    public class GiftPanel {
        @CoreEvent(clientClass = IGiftClient.class)
        public void onSendPaidGift(int result, int type, int num) {
            // For example, result 0, type 20 and num 3 give "paid 0 20 x3", the string the first
            // test waits for.
            events.add("paid " + result + " " + type + " x" + num);
        }

        @CoreEvent(clientClass = IGiftClient.class)
        public void onGiftConfigGet() {
            events.add("config");
        }
    }

    public static class Channel {
        /**
         * The sub sid 1001 is the value the first test expects as the request's channelId.
         */
        static ChannelInfo info() {
            ChannelInfo info = new ChannelInfo();
            info.topSid = 1000;
            info.subSid = 1001;
            return info;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both fields are static and would otherwise carry over from an earlier test.
        sent.clear();
        answer = null;
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerCore(EntService.class, GiftServer.class);
        CoreManager.registerDefault(IPayCore.class, PayCoreImpl.class);
        CoreManager.registerDefault(ActMedalCore.class, ActMedalCoreImpl.class);
        CoreManager.registerDefault(ICavalierManager.class, CavalierTaskManager.class);
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", Channel.info());
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true, "getAccountName", "tester");
        PlayedCores.play(UserCore.class);
        PlayedCores.play(ChannelRevenueManager.class, "getRevenueExtendInfo", Collections.emptyMap());
        CoreManager.registerDefault(IGiftCore.class, GiftCoreImpl.class);
        CoreManager.addClient(new GiftPanel());
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "gift-test");
    }

    @After
    public void tearDown() {
        HttpManager.getInstance().deInit();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The item is keyed by its type in the PaidGift table, the same key a send looks up.
     */
    private static void paidGift(int type, int price) {
        GiftConfigParser.PaidGiftConfigItem gift = new GiftConfigParser.PaidGiftConfigItem();
        gift.type = type;
        gift.price = price;
        GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).put(type, gift);
    }

    /**
     * Runs up to 250 rounds of 20 ms, about five seconds, and returns silently on timeout.
     */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPaidGiftIsSentAndItsAnswerReachesThePanelAndRefreshesTheBalance() throws Exception {
        GiftProtocol.PSendGiftRsp rsp = new GiftProtocol.PSendGiftRsp();
        rsp.result = new Uint16(0);
        rsp.type = new Uint32(20);
        rsp.num = new Uint32(3);
        answer = rsp;
        paidGift(20, 10);

        CoreManager.getCore(IGiftCore.class).onGiftSentWithExtra(20, 77L, 3, 1, null);
        await(() -> events.contains("paid 0 20 x3"));

        // The gift request is expected to be the first thing sent, ahead of the balance query.
        GiftProtocol.PSendGiftReq req = (GiftProtocol.PSendGiftReq) sent.get(0);
        assertEquals(20, req.type.intValue());
        assertEquals(3, req.num.intValue());
        // 42 is the user id the auth core plays in setUp.
        assertEquals(42, req.fromId.intValue());
        assertEquals(77, req.toId.intValue());
        assertEquals(1001, req.channelId.intValue());
        assertEquals("tester", req.fromName);
        assertTrue(events.contains("paid 0 20 x3"));
        // The balance query has to appear in the same sent list once the successful answer is
        // handled.
        assertTrue(sent.stream().anyMatch(p -> p instanceof PayProtocols.PayStatusRequest));
    }

    @Test
    public void aFailedSendCarriesTheServersRealReason() throws Exception {
        GiftProtocol.PSendGiftRsp rsp = new GiftProtocol.PSendGiftRsp();
        rsp.result = GiftProtocol.PSendGiftRsp.RESULT_FAILED;
        rsp.type = new Uint32(21);
        rsp.num = new Uint32(1);
        rsp.extend.put("2", "1");
        answer = rsp;
        paidGift(21, 10);

        // The server's failed result must reach the panel unchanged, as result 1.
        CoreManager.getCore(IGiftCore.class).onGiftSentWithExtra(21, 77L, 1, 1, null);
        await(() -> !events.isEmpty());
        // List.of compares the whole list, so exactly one event may have been raised.
        assertEquals(List.of("paid 1 21 x1"), events);
    }

    @Test
    public void aFreeGiftMissingFromTheConfigIsStillSent() throws Exception {
        // Type 401 is never put into the parser's tables, so this send goes ahead without a config
        // entry.
        CoreManager.getCore(IGiftCore.class).onGiftSent(401, 77L, 2);

        // Filtered by class, since other requests may have been sent before this one.
        GiftProtocol.PSendFreeGiftReq req = (GiftProtocol.PSendFreeGiftReq) sent.stream()
                .filter(p -> p instanceof GiftProtocol.PSendFreeGiftReq).findFirst().orElse(null);
        assertNotNull(req);
        assertEquals(401, req.type.intValue());
        assertEquals(77, req.toId.intValue());
    }

    @Test
    public void theGiftConfigNamedByTheServerIsDownloadedAndParsed() throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<configData>\n<paid>\n");
        // Twelve paid items with types 300 to 311 and price 10 × (i + 1): type 300 costs 10 and
        // type 311 costs 120.
        for (int i = 0; i < 12; i++) {
            xml.append("<item PAID_PROPS_TYPE=\"").append(300 + i).append("\" PAID_PROPS_NAME=\"Rose ").append(i)
                    .append("5.0\" DWB_PROPS_PRICE=\"").append(10 * (i + 1)).append("\" PAID_PROPS_GRADE=\"1\" PROPS_MOBILE_ICON_PATH=\"icon").append(i).append(".png\"/>\n");
        }
        xml.append("</paid>\n<free>\n<item FREE_PROPS_TYPE=\"400\"/>\n</free>\n</configData>\n");
        final byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port on the loopback address; the URL below reads
        // it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        // Obtaining the core first makes sure it exists and is listening before the answer is
        // delivered.
        CoreManager.getCore(IGiftCore.class);
        GiftProtocol.PGiftConfigRsp rsp = new GiftProtocol.PGiftConfigRsp();
        // System.nanoTime makes the file name differ on every run, so each run requests a
        // different URL.
        rsp.mInfo.put("CT33554521", "http://127.0.0.1:" + server.getAddress().getPort() + "/gift_config_" + System.nanoTime() + ".xml");
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        await(() -> events.contains("config"));

        List<GiftConfigParser.PaidGiftConfigItem> paid = GiftConfigParser.getInstance().getPaidGiftList();
        assertEquals(12, paid.size());
        GiftConfigParser.PaidGiftConfigItem first = (GiftConfigParser.PaidGiftConfigItem) GiftConfigParser.getInstance().getGiftItem(300);
        assertNotNull(first);
        assertEquals("Rose 0", first.name);
        assertEquals(Integer.valueOf(10), first.price);
        // Type 311 is i = 11, so its price is 10 × 12 = 120.
        assertEquals(120, GiftConfigParser.getInstance().getGiftPrice(311));
    }
}
