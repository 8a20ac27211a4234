/*
 * A fake ent service answers update and query requests synchronously by broadcasting the matching
 * response, and a screen client logs each callback as a string. The test sets push status 1 and
 * then the user id. It expects a save followed by a read-back reporting do-not-disturb true.
 * Because the fake answers inside the send call, both callbacks arrive on the test thread with no
 * looper idling. The saved status is static, so it is shared by every instance of the fake server.
 */
package com.garvato.core.setting;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DontDisturbSettingTest {

    /** Plays the setting server: keeps each user's saved status and answers queries with it. */
    public static class SettingServer implements EntService {
        /**
         * Holds the last pushStatus written and returns it to queries. It starts at 0.
         */
        static long saved;

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            if (request instanceof SettingProtocols.UpdatePushStatusRequest) {
                // Stores the status, then answers at once with result 0, so the core's callback
                // runs before sendRequest returns.
                saved = ((SettingProtocols.UpdatePushStatusRequest) request).pushStatus.longValue();
                SettingProtocols.UpdatePushStatusResponse response = new SettingProtocols.UpdatePushStatusResponse();
                response.resultCode = new Uint32(0);
                CoreManager.notifyClients(IEntClient.class, "onReceive", response);
            } else if (request instanceof SettingProtocols.QueryPushStatusRequest) {
                SettingProtocols.QueryPushStatusResponse response = new SettingProtocols.QueryPushStatusResponse();
                response.resultCode = new Uint32(0);
                // Queries echo whatever was saved last, so a query with no prior update reports 0.
                response.pushStatus = new Uint32(saved);
                CoreManager.notifyClients(IEntClient.class, "onReceive", response);
            }
            // This test never inspects the returned string.
            return "sent";
        }

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            // The retry policy is ignored, and every request goes through sendRequest.
            return sendRequest(request);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            // The extra option map is ignored in the same way.
            return sendRequest(request);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    public static class Screen implements IDontDisturbClient {
        final List<String> shown = new ArrayList<>();

        @Override
        public void onSetDontDisturbResult(long result) {
            // A result code of 0 shows up as "saved 0".
            shown.add("saved " + result);
        }

        @Override
        public void onQueryDontDisturbStatus(long result, boolean dontDisturb) {
            shown.add("read " + result + " " + dontDisturb);
        }
    }

    @Test
    public void theDontDisturbSettingIsSavedAndReadBack() {
        CoreManager.registerCore(EntService.class, SettingServer.class);
        CoreManager.registerCore(SettingUserClient.class, DontDisturbImpl.class);
        Screen screen = new Screen();
        CoreManager.addClient(screen);
        SettingUserClient setting = CoreManager.getCore(SettingUserClient.class);

        // The status is set before the user id. The expected log lists the save answer first, then
        // the read-back, both with result 0.
        setting.setPushStatus(1);
        setting.setUserId(42);

        assertEquals(List.of("saved 0", "read 0 true"), screen.shown);
        // After the read-back the core still reports status 1.
        assertEquals(1, setting.getDontDisturbStatus());
        CoreManager.removeClient(screen);
    }
}
