/*
 * Tests the werewolf entry against a fake game server registered for EntService, a recorded
 * channel controller reporting channel 5001/5002, and real config, sensitive-filter and werewolf
 * cores. open pushes a config answer that lists the game's channels, sets the status the server
 * will return, and starts a WereWolfAccess on a new activity. After the main looper drains, the
 * tests count status requests and the plugin center's add and remove events. tearDown releases the
 * entry and removes the center client.
 */
package com.yy.mobile.ui.werewolf;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.config.ConfigCore;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.LiveChatFiltrationConfig;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.werewolf.WereWolfCore;
import com.garvato.core.werewolf.WereWolfCoreImpl;
import com.garvato.core.werewolf.WereWolfProtocols;
import com.garvato.liveapi.plugincenter.PluginLayout;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfigCore;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The werewolf entry joins the live room's plugin center when the game server says the game runs
 * (status 1), and leaves it on any other status; channels not configured for the game ask nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WereWolfAccessTest {

    /** The game server: answers each status request with the status the test sets (the room's test uses it too). */
    public static class GameServer implements EntService {
        /**
         * Static because only the class is registered; open sets it before init, and each request
         * reads it when the request is sent.
         */
        static int status;
        /**
         * Counts only LRSStatusReq requests; setUp resets it to 0.
         */
        static int requests;

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            // Every other request is acknowledged and otherwise ignored.
            if (!(request instanceof WereWolfProtocols.LRSStatusReq)) {
                return "sent";
            }
            requests++;
            WereWolfProtocols.LRSStatusRsp response = new WereWolfProtocols.LRSStatusRsp();
            // The status is captured now, when the request is sent, not when the posted answer is
            // delivered.
            response.lrsStatus = new Uint32(status);
            // the answer comes back a moment later, on the main thread
            new Handler(Looper.getMainLooper()).post(() -> CoreManager.notifyClients(IEntClient.class, "onReceive", response));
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

    /** The plugin center's side: what the entry hands it. */
    public static class PluginCenter {
        /**
         * Tags are kept in call order; lastView holds the view from the latest add so a test can
         * see that a view was handed over.
         */
        final List<String> added = new ArrayList<>();
        final List<String> removed = new ArrayList<>();
        View lastView;

        @CoreEvent(clientClass = IPluginCenterClient.class)
        public void addPluginView(String tag, int priority, View view, PluginLayout layout) {
            added.add(tag);
            lastView = view;
        }

        @CoreEvent(clientClass = IPluginCenterClient.class)
        public void removePluginView(String tag) {
            removed.add(tag);
        }
    }

    private final PluginCenter center = new PluginCenter();
    private WereWolfAccess access;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 5001;
        // topSid 5001 and subSid 5002 are the values the tests' sid and ssid entries are compared
        // against.
        channel.subSid = 5002;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel);
        CoreManager.registerCore(EntService.class, GameServer.class);
        AppConfig.getInstance().setConfigDir("config-werewolf");
        CoreManager.registerCore(ConfigService.class, ConfigCore.class);
        CoreManager.registerCore(SensitiveFilterConfig.class, SensitiveFilterConfigCore.class);
        CoreManager.registerCore(WereWolfCore.class, WereWolfCoreImpl.class);
        // Creates the werewolf core before any config or status event is sent.
        CoreManager.getCore(WereWolfCore.class);
        CoreManager.addClient(center);
        // Reset because the count is static and would otherwise carry over from earlier tests.
        GameServer.requests = 0;
    }

    @After
    public void tearDown() {
        // Only an entry that open created is released.
        if (access != null) {
            access.release();
        }
        CoreManager.removeClient(center);
        AppRunner.closeScreens();
    }

    /** The room configuration's werewolf channels (lrsChannelList) as the config server answers them. */
    private void open(String gameChannels, int status) {
        // Obtained first so its config key can address the answer; the answer is delivered before
        // the entry starts, so init sees the new channel list.
        LiveChatFiltrationConfig room = CoreManager.getCore(ConfigService.class).obtainConfig(LiveChatFiltrationConfig.class);
        ConfigProtocol.ConfigResponse answer = new ConfigProtocol.ConfigResponse();
        answer.bssCode = room.getConfigKey();
        answer.configs.put("lrsChannelList", gameChannels);
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        GameServer.status = status;
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        access = new WereWolfAccess();
        access.init(activity, "");
        // Drains the main looper, which runs the server's posted status answer and the entry's
        // reaction to it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRunningGameAddsTheEntryToThePluginCenter() {
        // Only sid 5001 is listed, with no ssid, so the channel counts. One status request goes
        // out, and status 1 adds the entry with the class's full name as its tag and a view.
        open("[{\"sid\":5001}]", 1);

        assertEquals(1, GameServer.requests);
        assertEquals(1, center.added.size());
        assertEquals("com.yy.mobile.ui.werewolf.WereWolfAccess", center.added.get(0));
        assertNotNull(center.lastView);
    }

    @Test
    public void anyOtherStatusRemovesTheEntry() {
        // sid and ssid both match; status 0 removes the entry and adds nothing.
        open("[{\"sid\":5001,\"ssid\":5002}]", 0);

        assertEquals(0, center.added.size());
        assertEquals(1, center.removed.size());
    }

    @Test
    public void aChannelWithoutTheGameAsksNothing() {
        // ssid 6000 differs from the channel's 5002, so no status request goes out and the center
        // hears nothing.
        open("[{\"sid\":5001,\"ssid\":6000}]", 1);

        assertEquals(0, GameServer.requests);
        assertEquals(0, center.added.size());
        assertEquals(0, center.removed.size());
    }

    @Test
    public void joiningAChannelWithoutTheGameRemovesTheShownEntry() {
        // Starts with the entry shown, then reports a join with subSid 6000 through the channel
        // link event; the entry is removed once and not added again.
        open("[{\"sid\":5001,\"ssid\":5002}]", 1);
        ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
        channel.subSid = 6000;
        CoreManager.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", channel);

        assertEquals(1, center.added.size());
        assertEquals(1, center.removed.size());
    }
}
