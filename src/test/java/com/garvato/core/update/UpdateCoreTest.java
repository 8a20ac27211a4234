/*
 * Each test starts a local HTTP server. Its /check path offers a version taken from a field, and
 * its /apk path serves fixed bytes. The update URL points at this server, the HTTP manager and app
 * context are initialised, and the update core is registered. Tests send update requests, then
 * poll the main looper until an expected result reaches the screen client. A newer offer must lead
 * to a download ending in Ready, with the bytes on disk matching the served ones. An older offer
 * must produce Recent.
 */
package com.garvato.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.http.HttpManager;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCoreTest {
    /**
     * The bytes served as the APK; after download they are compared byte for byte with the saved
     * file.
     */
    private static final byte[] APK = {80, 75, 3, 4, 1, 2, 3};
    private HttpServer server;
    /**
     * Each test sets this before sending a request. The /check handler reads it on every call.
     */
    private String offeredVersion;

    public static class UpdateScreen implements IUpdateClient {
        final List<UpdateResult> results = new ArrayList<>();

        @Override
        public void onUpdateResult(UpdateResult result, boolean isForceUpdate) {
            results.add(result);
        }

        @Override
        public void onUpdateProgress(long progress, long total) {
        }
    }

    private static void reply(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void startUpdateServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String host = "127.0.0.1:" + server.getAddress().getPort();
        // The check answer names this server in cdnList, and /apk as both the update info and the
        // APK path.
        server.createContext("/check", exchange -> reply(exchange, ("{\"version\":\"" + offeredVersion
                + "\",\"note\":\"new\",\"cdnList\":[\"" + host + "\"],\"updateInfo\":\"/apk\",\"apkUrl\":\"/apk\"}").getBytes("UTF-8")));
        server.createContext("/apk", exchange -> reply(exchange, APK));
        server.start();
        UrlConfig.UpdateUrl = "http://" + host + "/check";
        // Initialised for each test and de-initialised in teardown, along with stopping the
        // server.
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "update-test");
        CoreManager.context = RuntimeEnvironment.getApplication();
        com.yy.mobile.config.AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The core is registered after the URL and contexts are set.
        CoreManager.registerCore(IUpdateCore.class, UpdateCoreImpl.class);
    }

    @After
    public void stopUpdateServer() {
        HttpManager.getInstance().deInit();
        server.stop(0);
    }

    /**
     * Polls up to 250 times, idling and then sleeping 20 ms, which is about 5 seconds of sleep. On
     * timeout it returns without complaint, and the next assertion reports the failure.
     */
    private static void await(List<UpdateResult> results, UpdateResult expected) throws InterruptedException {
        for (int i = 0; i < 250 && !results.contains(expected); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // 999.0.0 is expected to be newer than the app, so the check should report NeedDownload.
        offeredVersion = "999.0.0";
        UpdateScreen screen = new UpdateScreen();
        CoreManager.addClient(screen);
        IUpdateCore update = CoreManager.getCore(IUpdateCore.class);

        update.request(UpdateRequest.ManualCheck, false);
        await(screen.results, UpdateResult.NeedDownload);
        assertEquals("new", update.getUpdateInfo().getNote());

        // The download is requested only after the check has filled in the update info.
        update.request(UpdateRequest.Download, false);
        await(screen.results, UpdateResult.Ready);
        CoreManager.removeClient(screen);
        // The exact order required: NeedDownload, Downloading, DownloadSuccess, then Ready.
        assertEquals(List.of(UpdateResult.NeedDownload, UpdateResult.Downloading, UpdateResult.DownloadSuccess, UpdateResult.Ready), screen.results);
        // apkFile is reached through the implementation class, not the interface.
        assertArrayEquals(APK, Files.readAllBytes(((UpdateCoreImpl) update).apkFile().toPath()));
    }

    @Test
    public void anOlderVersionOnTheServerIsNotOffered() throws Exception {
        // 0.0.1 is expected to be older than the app, so the check should report Recent.
        offeredVersion = "0.0.1";
        UpdateScreen screen = new UpdateScreen();
        CoreManager.addClient(screen);
        CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.ManualCheck, false);
        await(screen.results, UpdateResult.Recent);
        CoreManager.removeClient(screen);
        // This only checks that Recent appeared, not the full sequence.
        assertTrue(screen.results.contains(UpdateResult.Recent));
    }
}
