/*
 * Drives the user core end to end inside Robolectric. The first test wires the real cores, the
 * user database and the SDK event dispatcher, and asks for a user's details. It feeds the sign-in
 * SDK's reply straight into the outlet, then checks the parsed answer and that a second ask is
 * served from the cache. The second test points the head-photo URL at a loopback server and checks
 * that the sizes in its reply reach the listening screens. Both tests poll the main looper because
 * answers come back through posted messages.
 */
package com.garvato.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bratevik.base.Marshallable;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.AccountDbManager;
import com.garvato.core.auth.AccountStore;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.ClientNotifierImpl;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.yy.mobile.http.RequestError;

import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.SdkEventDispatcher;
import com.yy.mobile.http.HttpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCoreImplTest {
    /**
     * One id serves both tests: it is put into the fake server reply, and the listener uses it to
     * drop answers about other users.
     */
    private static final long UID = 5001L;

    /** Hears the user core's answers as the profile screens do. */
    public static class Listener {
        /**
         * The two lists grow together, so `fromCache.get(i)` belongs to `infos.get(i)`.
         */
        final List<UserInfo> infos = new ArrayList<>();
        final List<Boolean> fromCache = new ArrayList<>();
        final List<Map<String, String>> portraits = new ArrayList<>();

        @CoreEvent(clientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
            // Only answers for UID are kept, so that callbacks about other users cannot change the
            // counts that awaitAnswers waits for.
            if (uid == UID) {
                infos.add(info);
                fromCache.add(isFromCache);
            }
        }

        @CoreEvent(clientClass = IUserClient.class)
        public void onUploadPortrait(String file, Map<String, String> icons, RequestError error) {
            // Each upload answer is recorded, including one that carries an error; the test then
            // checks for exactly one.
            portraits.add(icons);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        // Unregisters the listener so later tests in the same JVM stop feeding its lists.
        CoreManager.removeClient(listener);
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 250 rounds (about 5 s), until `count` answers
     * have come in. It fails if the total is not exactly `count`, so an extra answer fails as
     * well.
     */
    private void awaitAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 250 && listener.infos.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, listener.infos.size());
    }

    /**
     * A user's details are asked for, the sign-in SDK's user-info answer is parsed and cached, and
     * the next ask is answered from the cache.
     */
    @Test
    public void aUsersInfoIsRequestedAnsweredAndThenServedFromTheCache() throws Exception {
        // CoreLifecycle's bindings and the start's SDK dispatcher, as the user core needs them.
        CoreManager.registerCore(ClientNotifier.class, ClientNotifierImpl.class);
        CoreManager.registerCore(IAuthCore.class, AuthCoreImpl.class);
        CoreManager.registerCore(AccountStore.class, AccountDbManager.class);
        CoreManager.registerCore(UserDbCore.class, UserDbImpl.class);
        CoreManager.registerCore(UserCore.class, UserCoreImpl.class);
        DbManager.init(RuntimeEnvironment.getApplication());
        // The start's one SDK event dispatcher, listening to the sign-in SDK's outlet.
        SdkEventDispatcher sdkEvents = SdkHandlerManager.getInstance().getSdkHandler();
        // An earlier test may already have set a dispatcher, and that one is reused; only when
        // none exists is a new one made and installed.
        if (sdkEvents == null) {
            sdkEvents = new SdkEventDispatcher();
            SdkHandlerManager.getInstance().setSdkHandler(sdkEvents);
        }
        // Without this listener, the event injected through the outlet below would reach no
        // handler, and the core would never answer.
        SdkFacade.getInstance().getOutlet().addListener(sdkEvents);
        UserCore users = CoreManager.getCore(UserCore.class);
        CoreManager.addClient(listener);

        // Not cached and not stored: the core asks the user database, then the server.
        users.setUserVisible(UID, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.infos.isEmpty());

        // The server's answer as the SDK's native layer hands it in (user info list, event 15).
        Marshallable answer = new Marshallable();
        answer.pushString16("");
        answer.pushInt(0);
        answer.pushInt(1);
        answer.pushInt(3);
        answer.pushString16("id");
        answer.pushBytes(String.valueOf(UID).getBytes());
        answer.pushString16("nick");
        answer.pushBytes("Ada".getBytes());
        answer.pushString16("jifen");
        // The "jifen" value 600 is what becomes credits 10 below: 600 / 60 = 10.
        answer.pushBytes("600".getBytes());
        ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
        awaitAnswers(1);
        UserInfo answered = listener.infos.get(0);
        assertEquals("Ada", answered.nickName);
        // Credits come as minutes and are kept in hours.
        assertEquals(10, answered.credits);
        assertFalse(listener.fromCache.get(0));

        // This second ask finds the user cached. The same object comes back and is flagged as
        // coming from the cache, and getUserInfo returns that same instance.
        users.setUserVisible(UID, false);
        awaitAnswers(2);
        assertSame(answered, listener.infos.get(1));
        assertTrue(listener.fromCache.get(1));
        assertSame(answered, users.getUserInfo(UID));
    }

    /**
     * A head photo uploaded from its bytes (the sign-in partner's photo of a new user): the
     * screens hear the sizes the photo server answers with.
     */
    @Test
    public void aPortraitUploadedFromBytesTellsTheScreensItsIcons() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hdlogo", exchange -> {
            // The whole uploaded body is read before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            // Each line has the form `size:url`. The test expects the core to turn this into a map
            // keyed by the size, so "100*100" gives the second URL.
            byte[] body = "60*60:http://p/60.jpg\n100*100:http://p/100.jpg".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String hdLogoUrl = UrlConfig.HdLogoUrl;
        // The shared URL setting is swapped for the loopback server, and the finally block puts
        // the saved value back.
        UrlConfig.HdLogoUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/hdlogo";
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "portrait-test");
        try {
            // Replaces the auth core; the arguments pair method names with the values used for
            // getUserId and getCookie.
            PlayedCores.play(IAuthCore.class, "getUserId", UID, "getCookie", "cookie");
            CoreManager.registerCore(UserCore.class, UserCoreImpl.class);
            CoreManager.addClient(listener);
            UserInfo user = new UserInfo();
            user.userId = UID;
            CoreManager.getCore(UserCore.class).uploadPortraitData(new byte[]{1, 2, 3}, user);

            // Same polling scheme as awaitAnswers (250 × 20 ms), but waiting for a portrait answer
            // instead.
            for (int i = 0; i < 250 && listener.portraits.isEmpty(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, listener.portraits.size());
            assertEquals("http://p/100.jpg", listener.portraits.get(0).get("100*100"));
        } finally {
            // The server, the HTTP manager and the URL setting are all reset even when an
            // assertion fails, so later tests start from the normal state.
            server.stop(0);
            HttpManager.getInstance().deInit();
            UrlConfig.HdLogoUrl = hdLogoUrl;
        }
    }
}
