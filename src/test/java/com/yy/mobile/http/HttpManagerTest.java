/*
 * These tests start a JDK HttpServer on a free loopback port and point HttpManager at it,
 * initialised with the application context and "http-test". The /hello handler echoes the query,
 * /echo returns the method and body, /cached counts its hits and sends max-age, and /slow waits
 * 1.5 s before answering. Each test submits requests with method references that fill
 * AtomicReferences, and await idles the main looper until one of them is set. After each test the
 * manager is de-initialised and the server stopped, so every test gets a fresh port.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * GET, POST and errors through HttpManager's request queue against a server on the loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Counts the requests that actually reached /cached, which shows whether the second answer
     * came from the cache.
     */
    private final AtomicInteger cachedHits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> {
            reply(exchange, 200, "hello " + exchange.getRequestURI().getQuery(), null);
        });
        server.createContext("/echo", exchange -> {
            reply(exchange, 200, exchange.getRequestMethod() + " " + read(exchange.getRequestBody()), null);
        });
        server.createContext("/cached", exchange -> {
            reply(exchange, 200, "hit " + cachedHits.incrementAndGet(), "max-age=600");
        });
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, 200, "late", null);
        });
        server.start();
        // Built from the port actually bound, since it is only known after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "http-test");
    }

    @After
    public void tearDown() {
        // The manager is de-initialised before the server stops.
        HttpManager.getInstance().deInit();
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body, String cacheControl)
            throws java.io.IOException {
        // The content length is the byte count in UTF-8, not the character count, which differs
        // for non-Latin text.
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // A Cache-Control header is sent only when one is given, which only /cached does.
        if (cacheControl != null) {
            exchange.getResponseHeaders().set("Cache-Control", cacheControl);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Stops when read returns -1 at end of stream, or 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Listeners run on the main looper: idle it until one of them answered. */
    private static void await(AtomicReference<?>... results) throws InterruptedException {
        // Waits at most 10 s and returns without failing; the caller's assertions then report a
        // missing result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> r : results) {
                if (r.get() != null) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void getAndPostReachTheServerAnd404ReachesTheErrorListener() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<RequestError> error = new AtomicReference<>();
        RequestParams params = new DefaultRequestParams();
        params.put("a", "1");
        // With a=1 the query is "a=1", so /hello is expected to answer "hello a=1".
        HttpManager.getInstance().submitStringRequest(base + "/hello", params, body::set, error::set);
        await(body, error);
        assertEquals("hello a=1", body.get());

        // Cleared so await waits for the POST's answer instead of returning on the GET's result.
        body.set(null);
        RequestParams form = new DefaultRequestParams();
        form.put("name", "x y");
        HttpManager.getInstance().submitPostRequest(base + "/echo", form, body::set, error::set);
        await(body, error);
        // Form encoding turns the space into a plus, so "x y" arrives as name=x+y.
        assertEquals("POST name=x+y", body.get());
        assertNull(error.get());

        // Only error is awaited, because body still holds the POST's answer.
        HttpManager.getInstance().submitStringRequest(base + "/missing", null, body::set, error::set);
        await(error);
        assertTrue(error.get() instanceof ServerError);
        assertEquals(404, error.get().responseData.statusCode);
    }

    @Test
    public void jsonPostBodyKeepsNonLatinCharacters() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<RequestError> error = new AtomicReference<>();
        // The server decodes the body as UTF-8, so an exact echo shows the two non-Latin
        // characters were sent in UTF-8.
        HttpManager.getInstance().submitJsonPostRequest(base + "/echo", "{\"name\":\"\u5f20\u4e09\"}",
                new DefaultRequestParams(), body::set, error::set);
        await(body, error);
        assertEquals("POST {\"name\":\"\u5f20\u4e09\"}", body.get());
    }

    @Test
    public void answerWithMaxAgeIsServedFromTheDiskCacheTheSecondTime() throws Exception {
        for (int i = 0; i < 2; i++) {
            AtomicReference<String> body = new AtomicReference<>();
            AtomicReference<RequestError> error = new AtomicReference<>();
            HttpManager.getInstance().submitStringRequest(base + "/cached", null, body::set, error::set);
            await(body, error);
            // Both rounds expect "hit 1", so the second answer must come from the cache rather
            // than the handler.
            assertEquals("hit 1", body.get());
        }
        assertEquals(1, cachedHits.get());
    }

    @Test
    public void slowAnswerTimesOutAfterTheRetryPolicysTimeout() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<RequestError> error = new AtomicReference<>();
        StringRequest<String> request = new StringRequest<String>(HttpManager.getInstance().getCache(), base + "/slow",
                body::set, error::set);
        // Caching is off so the answer can only come from the slow handler.
        request.setShouldCache(false);
        // The test expects this policy's 300, well under /slow's 1.5 s delay, to end the request
        // with a TimeoutError.
        request.setRetryPolicy(new DefaultRetryPolicy(300, 0, 1f));
        HttpManager.getInstance().addRequest(request);
        await(body, error);
        // The error's string form is the failure message, so an unexpected error type shows up in
        // the report.
        assertTrue(String.valueOf(error.get()), error.get() instanceof TimeoutError);
        assertNull(body.get());
    }
}
