package com.garvato.core.sensitivewords;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.UrlConfig;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sensitive words: the word lists named by the server's config are fetched (a server on this
 * machine) and a chat text is checked against the finance list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensitiveWordsCoreTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void aTextWithAListedFinanceWordIsCaughtAndAPlainOneIsNot() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/sensitiveWords.json", "{\"highKWord\":\"" + base + "/high\",\"financeKWord\":\"" + base + "/finance\"}");
        serve("/high", "");
        serve("/finance", "<?xml version=\"1.0\" encoding=\"utf-8\"?><list>"
                + "<keyword type=\"match\"><text>loan</text></keyword>"
                + "<keyword type=\"combination\"><text>transfer</text><numeric/></keyword></list>");
        server.start();
        AppRunner.startApp();
        // The start sets the config address for its environment; a setting points it here.
        UrlConfig.SensitiveWordsConfigUrl = base + "/sensitiveWords.json";
        // A fresh core as the registry makes it on first use (the sandbox is shared with other
        // tests that start the app, so the registered one may have fetched its lists already).
        ISensitiveWordsCore words = new SensitiveWordsCoreImpl();
        // The core asks for its lists a few seconds after it is made.
        for (int i = 0; i < 300 && !words.containFinanceSensitiveWord("cheap loan here"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(words.containFinanceSensitiveWord("cheap loan here"));
        assertTrue(words.containFinanceSensitiveWord("transfer 500 now"));
        assertFalse(words.containFinanceSensitiveWord("transfer it now"));
        assertFalse(words.containFinanceSensitiveWord("good evening"));
    }

    @Test
    public void anEmailIsCaughtAndAnAtSignWithoutADottedHostIsNot() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/sensitiveWords.json", "{\"highKWord\":\"" + base + "/high\",\"financeKWord\":\"" + base + "/finance\"}");
        serve("/high", "");
        serve("/finance", "<?xml version=\"1.0\" encoding=\"utf-8\"?><list>"
                + "<keyword type=\"match\"><email/></keyword></list>");
        server.start();
        AppRunner.startApp();
        UrlConfig.SensitiveWordsConfigUrl = base + "/sensitiveWords.json";
        ISensitiveWordsCore words = new SensitiveWordsCoreImpl();
        for (int i = 0; i < 300 && !words.containFinanceSensitiveWord("write to ann@example.com"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(words.containFinanceSensitiveWord("write to ann@example.com"));
        assertFalse(words.containFinanceSensitiveWord("see you@home tonight"));
    }
}
