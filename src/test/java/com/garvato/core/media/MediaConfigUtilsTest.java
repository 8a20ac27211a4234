/*
 * Serves a fixed media config JSON from a loopback server and checks that
 * MediaConfigUtils.queryMediaConfig fetches it, passes the fast-play mode to the media core's
 * setMediaConfig and stores the bitrate limit. startServer puts a proxy MediaCore into
 * CoreManager's private cores map, so each setMediaConfig call is recorded as key=value.
 * stopServer removes the proxy and registers MediaCoreImpl again.
 */
package com.garvato.core.media;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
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
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The media config from the server (here a server on the loopback): its fast-play mode goes to
 * the media engine as config 333 through the media core, and its bitrate limit is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaConfigUtilsTest {
    private HttpServer server;
    private final List<String> engineConfigs = new ArrayList<>();
    private Map<Class<?>, Object> coreMap;

    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" answers any path, /mediaconfig.json included, with the same body: mode 0 and
        // bitrate limit 1200.
        server.createContext("/", exchange -> {
            byte[] body = "{\"CCK_ENABLE_FASTPLAY_HIGHT_QUALITY_MODE_NEW\":0,\"forbidBitrate\":1200}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL has to be set before queryMediaConfig runs; the server does not look at the
        // path.
        UriConfig.MEDIA_CONFIG_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/mediaconfig.json";
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "media-test");
        CoreManager.context = RuntimeEnvironment.getApplication();
        // The media core, as far as this job reaches it: the configs it hands to the engine.
        Object mediaCore = Proxy.newProxyInstance(MediaCore.class.getClassLoader(), new Class<?>[]{MediaCore.class},
                (proxy, method, args) -> {
                    // Every other method returns null, so a MediaCore method with a primitive
                    // return type would throw if called on this proxy.
                    if (method.getName().equals("setMediaConfig")) {
                        engineConfigs.add(args[0] + "=" + args[1]);
                    }
                    return null;
                });
        // The private static cores map is reached by reflection and the proxy is put in directly,
        // so getCore hands out the proxy instead of building an instance.
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        coreMap = (Map<Class<?>, Object>) cores.get(null);
        coreMap.put(MediaCore.class, mediaCore);
        CoreManager.registerCore(MediaCore.class, MediaCore.class);
    }

    @After
    public void stopServer() {
        HttpManager.getInstance().deInit();
        server.stop(0);
        // The app's media core again for the tests after this one.
        coreMap.remove(MediaCore.class);
        CoreManager.registerCore(MediaCore.class, MediaCoreImpl.class);
    }

    @Test
    public void theServersModeReachesTheEngineAndItsBitrateLimitIsKept() throws Exception {
        // Before any query, the defaults are mode 1 and a limit of Integer.MAX_VALUE.
        assertEquals(1, MediaConfigUtils.getFastPlayHighQualityMode());
        assertEquals(Integer.MAX_VALUE, MediaConfigUtils.getForbiddenBitrate());

        MediaConfigUtils.queryMediaConfig();
        // The loop ends once the limit leaves MAX_VALUE; each round runs the main looper and
        // sleeps 20 ms, for at most 250 rounds, about 5 seconds.
        for (int i = 0; i < 250 && MediaConfigUtils.getForbiddenBitrate() == Integer.MAX_VALUE; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one engine config went out: key 333 with the value 0 from the JSON.
        assertEquals("[333=0]", engineConfigs.toString());
        assertEquals(0, MediaConfigUtils.getFastPlayHighQualityMode());
        assertEquals(1200, MediaConfigUtils.getForbiddenBitrate());
    }
}
