/*
 * Runs the channel core inside the started app, with the signal side replaced by direct calls.
 * Answers are SDK session messages decoded from hand-packed wire bytes and passed to the Session's
 * notifyListeners; the main looper is then idled so the core's handling runs. Sends are caught by
 * putting SignalServer into SvcService's private protoManager. The chat test also sets the auth
 * core's answers through PlayedCores, and tearDown leaves the channel, shuts the SDK down and puts
 * the saved auth core back.
 */
package com.garvato.core.basechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.sess.Session;
import com.bratevik.svc.SvcService;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Joining a channel through the channel core after the app's start: the join goes out and the
 * clients are told it is under way; the signal server's answer (a session join result, as the
 * SDK's session hands it to its listeners) sets the channel's info and tells the clients. In the
 * joined channel a public chat line goes out as the session request the SDK sends, and another
 * user's line comes in as the session's chat event and reaches the clients.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelJoinTest {

    public static class Listener {
        long topSid;
        long subSid;
        ChannelInfo joined;

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onJoinChannelProgress(long topSid, long subSid, int reason) {
            this.topSid = topSid;
            this.subSid = subSid;
        }

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onJoinChannelSuccess(ChannelInfo info) {
            joined = info;
        }

        ChannelChatMessageInfo chat;

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void updateCurrentChannelMessage(ChannelChatMessageInfo info) {
            chat = info;
        }
    }

    /** The signal SDK, which can't be had: it keeps the requests the service layer hands it. */
    public static class SignalServer extends ProtoManager {
        /**
         * Keeps every request in send order; the test picks the session packet out of them.
         */
        public final List<ProtoRequest> sent = new ArrayList<>();

        @Override
        public int sendRequest(ProtoRequest request) {
            sent.add(request);
            return 0;
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void startApp() {
        // The full app start runs before each test, so the core under test is the one the app
        // wired up.
        AppRunner.startApp();
        CoreManager.addClient(listener);
    }

    private IAuthCore appAuth;

    @After
    public void tearDown() throws Exception {
        CoreManager.removeClient(listener);
        // Leaving and deInit undo the join and the SDK state this test set up before the next app
        // start.
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        // Only the chat test sets appAuth; it goes back into the core map so that later tests get
        // the auth core that was in place before PlayedCores.play.
        if (appAuth != null) {
            cores().put(IAuthCore.class, appAuth);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> cores() throws Exception {
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        return (Map<Class<?>, Object>) cores.get(null);
    }

    /** The server's join result on the wire: the session header, then success, code and the three ids. */
    public static OutletSessionMessages.SessJoinRes joinAnswer(long topSid, long subSid) {
        Marshallable wire = new Marshallable();
        wire.pushString16("");
        // The two ints after the empty string complete the header; of the three ids after the
        // code, the first two are topSid and the last is subSid.
        wire.pushInt(topSid);
        wire.pushInt(subSid);
        wire.pushBool(true);
        wire.pushInt(200);
        wire.pushInt(topSid);
        wire.pushInt(topSid);
        wire.pushInt(subSid);
        OutletSessionMessages.SessJoinRes res = new OutletSessionMessages.SessJoinRes();
        // SessJoinRes decodes the bytes itself, so the pushes above must follow its field order.
        res.unmarshall(wire.marshall());
        return res;
    }

    @Test
    public void joinGoesOutAndTheServersAnswerSetsTheChannel() {
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        // The core reports Entering_Channel and fires the progress event with both ids as soon as
        // joinChannel returns, before any answer arrives.
        assertEquals(ChannelState.Entering_Channel, core.getChannelState());
        assertEquals(1001L, listener.topSid);
        assertEquals(2002L, listener.subSid);

        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(joinAnswer(1001L, 2002L));
        // Runs what the answer queued on the main looper; the state is read only after that.
        ShadowLooper.idleMainLooper();

        assertEquals(ChannelState.In_Channel, core.getChannelState());
        ChannelInfo info = core.getCurrentChannelInfo();
        // The listener gets the very ChannelInfo object that the core holds as current.
        assertSame(info, listener.joined);
        assertEquals(1001L, info.topSid);
        assertEquals(2002L, info.subSid);
    }

    public static OutletSessionMessages.ChatMessage chatLine(long topSid, long subSid, long uid, String nick, String text) throws Exception {
        Marshallable wire = new Marshallable();
        wire.pushString16("");
        wire.pushInt(topSid);
        wire.pushInt(subSid);
        wire.pushInt(subSid);
        wire.pushInt(uid);
        // The nick is sent as UTF-8 and the text as UTF-16LE, the encodings that read back as
        // "guest" and "hi all" below.
        wire.pushBytes(nick.getBytes("utf-8"));
        wire.pushBytes(text.getBytes("utf-16LE"));
        wire.pushInt(0);
        OutletSessionMessages.ChatMessage res = new OutletSessionMessages.ChatMessage();
        res.unmarshall(wire.marshall());
        return res;
    }

    @Test
    public void publicChatGoesOutAsTheSessionRequestAndComesInToTheClients() throws Exception {
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        session.notifyListeners(joinAnswer(1001L, 2002L));
        ShadowLooper.idleMainLooper();
        assertEquals(ChannelState.In_Channel, core.getChannelState());

        appAuth = CoreManager.getAuthCore();
        // The auth core answers as logged in with uid 5, the uid the request below carries.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5L);
        SignalServer server = new SignalServer();
        Field sdk = SvcService.class.getDeclaredField("protoManager");
        sdk.setAccessible(true);
        // The SDK's subscriber, a SvcService, gets SignalServer in its private protoManager field,
        // so requests stop there instead of going out.
        sdk.set(SdkFacade.getInstance().getSubscriber(), server);
        // The arguments 31, 1001, 2002 and 5 come back below as the packet's first four ints, in
        // that order.
        ChannelRequestInfo line = new ChannelRequestInfo(31, 1001L, 2002L, 5, "hello room");
        line.data = "0".getBytes();
        line.signature = "1".getBytes();
        core.sendChannelRequest(line);

        // other parts of the app (rooms of earlier tests) may send their own data packets first
        OutletSvcPackets.SessionPacket out = null;
        for (ProtoRequest sent : server.sent) {
            if (out == null && sent instanceof OutletSvcPackets.SessionPacket) {
                out = (OutletSvcPackets.SessionPacket) sent;
            }
        }
        Marshallable wire = new Marshallable();
        wire.unmarshall(out.marshall());
        assertEquals(31, wire.popInt());
        assertEquals(1001, wire.popInt());
        assertEquals(2002, wire.popInt());
        assertEquals(5, wire.popInt());
        // The text follows the four ints with a 32-bit length and is encoded as UTF-16LE.
        assertEquals("hello room", new String(wire.popBytes32(), "utf-16LE"));

        // An incoming line from uid 77 in the same channel, delivered the same way as the join
        // answer.
        session.notifyListeners(chatLine(1001L, 2002L, 77L, "guest", "hi all"));
        ShadowLooper.idleMainLooper();
        assertEquals(77L, listener.chat.uid);
        assertEquals("guest", listener.chat.nickname);
        assertEquals("hi all", listener.chat.text);
    }
}
