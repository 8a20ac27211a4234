/*
 * Runs a log upload against an HTTP server on the loopback and captures the token request the core
 * sends. A log line is written first so the log directory holds a file, then an upload is started
 * for a two-hour window around now. The server's handler holds its reply on a latch, so the core
 * gets no token while the test reads the query and opens the zip. The finally block releases the
 * latch, stops the server and shuts down HttpManager so later tests start clean.
 */
package com.garvato.core.logupload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.util.log.MLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * A log collection request packs the app's log files into a zip and starts the upload by asking
 * the storage server (here on this machine, set through UrlConfig) for an upload token.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadCoreImplTest {

    @Test
    public void logsArePackedAndTheUploadAsksForATokenForThePack() throws Exception {
        // The handler runs on the server's thread; this queue hands each raw query over to the
        // test thread.
        final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
        final CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below for the URL; a backlog
        // of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/token", exchange -> {
            asked.add(exchange.getRequestURI().getRawQuery());
            try {
                // Waits at most 5 seconds for the test to release it; an interrupt only ends the
                // wait, and the reply is still sent.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "{\"result\":0,\"token\":\"t\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        UrlConfig.UploadTokenUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/token";
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "logupload-test");
        // getUserId is played to give 42, the uid that the pack name pattern below expects.
        PlayedCores.play(IAuthCore.class, "getUserId", 42L);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AppConfig.getInstance().updateExternalStorageState();
            MLogger.error("LogUploadCoreImplTest", "a line for the pack");
            MLogger.flush();
            File logDir = new File(MLogger.getLogPath());
            // Polls up to 200 times at 10 ms, about 2 seconds, until the log directory lists a
            // file; list() returns null while the directory does not exist.
            for (int i = 0; i < 200 && (logDir.list() == null || logDir.list().length == 0); i++) {
                Thread.sleep(10);
            }

            CoreManager.registerCore(LogUploadCore.class, LogUploadCoreImpl.class);
            LogUploadCore core = CoreManager.getCore(LogUploadCore.class);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long now = System.currentTimeMillis();
            // The window runs from one hour (3,600,000 ms) before now to one hour after, in
            // yyyy-MM-dd HH:mm:ss form, so the line just written falls inside it.
            core.startUpload(new UploadRequestInfo(format.format(new Date(now - 3600000L)),
                    format.format(new Date(now + 3600000L)), "session-1"));

            String query = null;
            // Each round runs the main looper's pending tasks and then waits 10 ms for a query;
            // 1000 rounds give roughly 10 seconds.
            for (int i = 0; i < 1000 && query == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                query = asked.poll(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull("the token request reached the server", query);
            assertTrue(query, query.contains("bucket=logupload"));
            // The pack name is taken from the query and the zip is opened from the log directory,
            // so the test also shows that the pack was written there and is not empty.
            Matcher pack = Pattern.compile("fileName=(logs_42_\\d+\\.zip)").matcher(query);
            assertTrue(query, pack.find());
            try (ZipFile zip = new ZipFile(new File(logDir, pack.group(1)))) {
                assertTrue(zip.size() > 0);
            }
            core.cancelUpload();
        } finally {
            answer.countDown();
            server.stop(0);
            HttpManager.getInstance().deInit();
        }
    }
}
