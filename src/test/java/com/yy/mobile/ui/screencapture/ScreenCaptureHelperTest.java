/*
 * Checks that ScreenCaptureHelper.init takes the bit rate and frame rate from the config server's
 * answer, or leaves the defaults when the answer lacks usable rates. setUp registers ConfigServer
 * as the EntService core and the real ConfigCore as the ConfigService core. It also resets the two
 * static CaptureConstant rates. ConfigServer answers each request synchronously by posting a
 * ConfigResponse back through IEntClient.onReceive. Its static configs map is shared by both
 * tests, so each test clears and fills it before calling init. settle then idles the main looper
 * so the answer can reach the encoder settings.
 */
package com.yy.mobile.ui.screencapture;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigCore;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.config.ConfigService;
import com.garvato.core.ent.EntService;
import com.yy.mobile.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen capture's encoder rates come from the server's "liveconfig" once the preview has offered
 * screen capture (ScreenCaptureHelper.init).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureHelperTest {

    /** The config server on the other end of the service connection: answers with its configs. */
    public static class ConfigServer implements EntService {
        /**
         * Static because CoreManager builds the server from its class, so a test can reach the
         * served configs only through the class. Each test clears it first.
         */
        static final Map<String, String> configs = new HashMap<>();

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            // The response copies the request's bssCode, so the config core can pair the answer
            // with its request. A result code of 0 is sent with it.
            ConfigProtocol.ConfigResponse response = new ConfigProtocol.ConfigResponse();
            response.bssCode = ((ConfigProtocol.ConfigRequest) request).bssCode;
            response.resultCode = new Uint32(0);
            response.configs.putAll(configs);
            // The answer is posted before send returns, so the config core hears it during its own
            // send call.
            CoreManager.notifyClients(IEntClient.class, "onReceive", response);
            return "sent";
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            // Both other send paths route to send, so the config core gets an answer whichever one
            // it uses.
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            // Always reports a ready connection, so a request is never kept waiting for a connect.
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    @Before
    public void setUp() {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The config core is pointed at a folder used only by this test class.
        AppConfig.getInstance().setConfigDir("config-capture");
        CoreManager.registerCore(EntService.class, ConfigServer.class);
        CoreManager.registerCore(ConfigService.class, ConfigCore.class);
        // The rates are static and survive between tests, so they are reset to the defaults that
        // the second test expects to remain.
        CaptureConstant.bitRate = 1228800;
        CaptureConstant.frameRate = 30;
    }

    /**
     * Runs 50 rounds of main-looper idling with a 20 ms sleep each, about one second in all.
     * Unlike a poll, it never stops early, so both tests wait the same time whether or not
     * anything changes.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theServersCaptureRatesReachTheEncoderSettings() throws Exception {
        ConfigServer.configs.clear();
        // The rates are served as strings: "800000" and "20" are expected to arrive as the ints
        // 800000 and 20.
        ConfigServer.configs.put("Screen_Capture_BitRate", "800000");
        ConfigServer.configs.put("Screen_Capture_FrameRate", "20");

        ScreenCaptureHelper.init();
        settle();

        assertEquals(800000, CaptureConstant.bitRate);
        assertEquals(20, CaptureConstant.frameRate);
    }

    @Test
    public void anAnswerWithoutTheRatesKeepsTheDefaults() throws Exception {
        ConfigServer.configs.clear();
        // The bit rate is not a number and no frame rate is served at all; the test expects both
        // defaults, 1228800 and 30, to stay unchanged.
        ConfigServer.configs.put("Screen_Capture_BitRate", "fast");

        ScreenCaptureHelper.init();
        settle();

        assertEquals(1228800, CaptureConstant.bitRate);
        assertEquals(30, CaptureConstant.frameRate);
    }
}
