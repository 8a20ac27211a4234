/*
 * Tests the compet activity handling of ChannelRevenueCore through its messages. Each body is
 * packed, decoded into the class registered for its service and command, and delivered through
 * IEntClient.onReceive. The Listener records the web view client calls the core makes in reply. A
 * show with result 1 opens the web and keeps the act, and a later show only updates it. A hide
 * with result 0 re-arms the close timer, and a stop message closes the web and drops the act.
 * tearDown calls stopCompetRevenue so no act is left for the next test.
 */
package com.garvato.core.channel.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.webview.IWebViewClient;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelRevenueCoreTest {

    public static class Listener {
        String startedUrl;
        boolean startedAsCompet;
        String closed;
        String updated;

        @CoreEvent(coreClientClass = IWebViewClient.class)
        public void startWebByActId(String url, String json, String actName, boolean compet, boolean fromSwitch) {
            startedUrl = url;
            startedAsCompet = compet;
        }

        @CoreEvent(coreClientClass = IWebViewClient.class)
        public void closeWebByactId(String actName) {
            closed = actName;
        }

        @CoreEvent(coreClientClass = IWebViewClient.class)
        public void updateCompetRevenueAct(String json, String actName) {
            updated = json;
        }
    }

    private final Listener listener = new Listener();
    private ChannelRevenueManager core;

    @Before
    public void setUp() {
        CoreManager.registerCore(ChannelRevenueManager.class, ChannelRevenueCore.class);
        core = CoreManager.getCore(ChannelRevenueManager.class);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        core.stopCompetRevenue();
    }

    /** A message body as the ent core hands it on: looked up by its ids, decoded, then onReceive. */
    private static void receive(Uint32 service, Uint32 cmd, Packer body) throws Exception {
        ProtoHeaderBase msg = ProtoRegistry.getProtoClass(service.intValue(), cmd.intValue()).newInstance();
        msg.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", msg);
    }

    /**
     * Builds a show or hide: result code, the 30 s duration, the JSON data, then an extend map
     * with the web url, act name pk and act id; the listener expects the url and pk back.
     */
    private static Packer compet(int resCode, String json) {
        Map<String, String> extend = new HashMap<>();
        extend.put("newActUrl", "http://localhost/compet");
        extend.put("tag_ActName", "pk");
        extend.put("tag_ActId", "11");
        Packer body = new Packer().push(new Uint32(resCode)).push(new Uint32(30)).push(json);
        CollectionPacker.writeMap(body, extend);
        return body;
    }

    @Test
    public void competShowOpensItsWebAndStopClosesIt() throws Exception {
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetActResp.cmdId, compet(1, "{}"));
        assertEquals("http://localhost/compet", listener.startedUrl);
        assertEquals(true, listener.startedAsCompet);
        // The shown act's JSON is kept on the core until a stop drops the act, as the end of this
        // test checks.
        assertEquals("{}", core.getCompetAct().jsonData);

        // A second show while running only updates the open web.
        listener.startedUrl = null;
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetActResp.cmdId, compet(1, "{\"a\":1}"));
        assertNull(listener.startedUrl);
        assertEquals("{\"a\":1}", listener.updated);

        // A stop carries only a result code; it closes the web under the act name pk and drops the
        // kept act.
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetStop.cmdId, new Packer().push(new Uint32(0)));
        assertEquals("pk", listener.closed);
        assertNull(core.getCompetAct());
    }

    @Test
    public void aCompetShownAgainAfterAHideKeepsItsWebUntilItsOwnTimeout() throws Exception {
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetActResp.cmdId, compet(1, "{}"));
        // The hide re-arms the timeout to 30 + 15 s from now.
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetActResp.cmdId, compet(0, "{}"));
        // 20 s after the hide, its 45 s timer has 25 s left when the second show arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        receive(RevenueProtocol.ServiceType.CHANNEL_REVENUE, RevenueProtocol.CompetActResp.cmdId, compet(1, "{}"));

        // The hide's timeout would have fired by now; the new show's runs 45 s from the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Here 50 s have passed since the hide and 30 s since the second show, so only the hide's
        // timer would have run out.
        assertNull(listener.closed);
        assertNotNull(core.getCompetAct());

        // 16 s more makes 46 s since the second show, just past its 45 s, so the web closes under
        // the act name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("pk", listener.closed);
    }

    @Test
    public void teamCompetStopIsIgnoredWhileNoTeamActRuns() throws Exception {
        // With no team act running, a team stop finds nothing to close, so closeWebByactId is not
        // called.
        receive(RevenueProtocol.ServiceType.TEAM_COMPET, RevenueProtocol.TeamCompetStop.cmdId, new Packer().push(new Uint32(0)));
        assertNull(listener.closed);
    }
}
