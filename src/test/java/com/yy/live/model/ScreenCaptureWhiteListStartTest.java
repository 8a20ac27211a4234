/*
 * Serves a fixed JSON body from a local HTTP server and points the game-live config URI at it. It
 * then dispatches a request action to the white-list store singleton and polls the main looper
 * until the served uids show up in the store's state. The server and the static URI are
 * process-wide, so the finally block restores the URI and stops the server whatever the outcome.
 */
package com.yy.live.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.mobilelive.MobileLiveUriConfig;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.live.model.action.RequestScreenCaptureWhiteListAction;
import com.yy.live.model.store.ScreenCaptureWhiteListStore;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The white-list store as the app's start sets it up: a request action is fetched by its middleware into the state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureWhiteListStartTest {

    @Test
    public void afterTheStartARequestFetchesTheWhiteListIntoTheStore() throws Exception {
        // Uid 8 appears twice; the assertions only ask about membership, so the duplicate must
        // still read as present.
        final byte[] body = "{\"uids\":[7,8,8]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // URI is built; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The declared length equals the body's byte count, so the response goes out with a
            // fixed content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Saves the static URI so it can be put back in finally.
        String uri = MobileLiveUriConfig.GAME_LIVE_CONFIG_URI;
        try {
            AppRunner.startApp();
            // Set after the start and before the dispatch, so the fetch the action triggers goes
            // to the local server.
            MobileLiveUriConfig.GAME_LIVE_CONFIG_URI = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobGameLive.json";
            ScreenCaptureWhiteListStore store = ScreenCaptureWhiteListStore.INSTANCE;
            assertTrue(store.dispatch(new RequestScreenCaptureWhiteListAction()));
            // Polls at most 250 times with 20 ms sleeps, which is about five seconds. Each round
            // idles the main looper so results posted back to it are applied, and the loop stops
            // early once uid 7 is present.
            for (int i = 0; i < 250 && !store.getState().containsUid(7L); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(store.getState().containsUid(7L));
            assertTrue(store.getState().containsUid(8L));
            // Uid 9 was never served, so it must be absent.
            assertFalse(store.getState().containsUid(9L));
        } finally {
            MobileLiveUriConfig.GAME_LIVE_CONFIG_URI = uri;
            server.stop(0);
        }
    }
}
