/*
 * Checks that ConfigCore fetches a config through the EntService registered with CoreManager,
 * writes it to a file named by the config's key inside AppConfig's config directory, and reads the
 * value back while the service reports no ready connection. ConfigServer answers each send before
 * returning by notifying IEntClient clients with a ConfigResponse built from its static result
 * code and config map, so each test sets those fields before calling obtainConfig. The static
 * state is shared by every test, so each test uses its own config directory. await pumps the
 * Robolectric main looper until a condition holds or the rounds run out.
 */
package com.garvato.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.config.model.ImConfig;
import com.garvato.core.config.model.TestConfig;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.yyprotocol.core.Uint16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConfigCoreTest {

    /** Plays the config server on the other end of the service connection. */
    public static class ConfigServer implements EntService {
        /**
         * Only getConnectState reads this flag: true reports STATE_READY and false reports
         * STATE_INIT. send answers either way.
         */
        static volatile boolean online = true;
        /**
         * Wrapped as a Uint32 in every response; the failure test sets it to 1 so that the answer
         * is refused.
         */
        static volatile int resultCode = 0;
        /**
         * Every entry is copied into each response, and entries stay until a test removes them.
         */
        static final Map<String, String> configs = new HashMap<>();

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            ConfigProtocol.ConfigResponse response = new ConfigProtocol.ConfigResponse();
            // The cast makes any request other than a ConfigRequest throw ClassCastException;
            // copying the bssCode gives the answer the same code as the request it replies to.
            response.bssCode = ((ConfigProtocol.ConfigRequest) request).bssCode;
            response.resultCode = new com.yy.mobile.yyprotocol.core.Uint32(resultCode);
            response.configs.putAll(configs);
            // The notification runs inside send on the caller's thread, so the answer is delivered
            // before send returns "sent".
            CoreManager.notifyClients(IEntClient.class, "onReceive", response);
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
            return online ? IEntClient.SvcConnectState.STATE_READY : IEntClient.SvcConnectState.STATE_INIT;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    /**
     * Runs at most 100 rounds of idling the main looper and sleeping 20 ms, about two seconds in
     * all, and returns silently on timeout, so the assertions that follow decide the result.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aConfigIsFetchedCachedOnDiskAndReadBackWhenOffline() throws Exception {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setConfigDir("config");
        CoreManager.registerCore(EntService.class, ConfigServer.class);
        ConfigServer.configs.put("key1", "fetched");

        final TestConfig fetched = new ConfigCore().obtainConfig(TestConfig.class);
        // The cache file is named by the config's key, so the offline read below looks for that
        // same file.
        final File cached = new File(AppConfig.getInstance().getConfigDir(), fetched.getKey());
        await(() -> cached.isFile());
        assertEquals("fetched", ((TestConfig.TestConfigData) fetched.getDataHandler()).key1Value);
        assertTrue(cached.isFile());

        // From here getConnectState reports STATE_INIT; a fresh ConfigCore must still end up with
        // the value fetched above.
        ConfigServer.online = false;
        final TestConfig restored = new ConfigCore().obtainConfig(TestConfig.class);
        final TestConfig.TestConfigData data = (TestConfig.TestConfigData) restored.getDataHandler();
        // key1Value starts null on the new config, so the wait ends once a value has been filled
        // in.
        await(() -> data.key1Value != null);
        assertEquals("fetched", data.key1Value);
    }

    @Test
    public void aFailedAnswerChangesNothingAndIsNotCached() throws Exception {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setConfigDir("config-failed");
        CoreManager.registerCore(EntService.class, ConfigServer.class);
        ConfigServer.online = true;
        ConfigServer.resultCode = 1;
        ConfigServer.configs.put("key1", "refused");

        final TestConfig config = new ConfigCore().obtainConfig(TestConfig.class);
        final File cached = new File(AppConfig.getInstance().getConfigDir(), config.getKey());
        // The condition never becomes true, so all 100 rounds run, giving a late answer about two
        // seconds to land before the checks that nothing changed.
        await(() -> false);
        assertEquals(null, ((TestConfig.TestConfigData) config.getDataHandler()).key1Value);
        assertTrue(!cached.exists());
        // The reset keeps the static code from refusing later sends; it is skipped if an assertion
        // above throws.
        ConfigServer.resultCode = 0;
    }

    @Test
    public void anImConfigWithoutOneFrequencyTakesTheOthersAndIsCached() throws Exception {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setConfigDir("config-im");
        CoreManager.registerCore(EntService.class, ConfigServer.class);
        ConfigServer.online = true;
        // Only the money fraud tips frequency is served, so the compromise tips frequency must
        // take its own value.
        ConfigServer.configs.put("im_money_fraud_tips_frequency", "5");

        final ImConfig config = new ConfigCore().obtainConfig(ImConfig.class);
        final File cached = new File(AppConfig.getInstance().getConfigDir(), config.getKey());
        await(() -> cached.isFile());
        // Removing the entry keeps it out of later responses; the config already holds the value
        // it was given.
        ConfigServer.configs.remove("im_money_fraud_tips_frequency");
        assertEquals(5, config.getData().imMoneyFraudTipsFrequency);
        // 60 is what the compromise tips frequency holds when the server sends none.
        assertEquals(60, config.getData().imCompromiseTipsFrequency);
        assertTrue(cached.isFile());
    }
}
