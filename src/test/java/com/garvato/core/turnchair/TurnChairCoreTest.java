/*
 * Records outgoing requests, registers the turn-chair core and adds a listener. It asks for a
 * player's stats and unpacks the first recorded request to check the JSON it carried. It then
 * builds an answer through the protocol registry from a packed JSON string and broadcasts it.
 * Finally it checks that the listener received the uid, the diamond count and the decoded bet map.
 * Nothing runs the looper, so the answer reaches the listener on the test thread.
 */
package com.garvato.core.turnchair;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The turn-chair game: a player's stats query goes out as its JSON, the answer reaches the game's clients. */
@RunWith(RobolectricTestRunner.class)
public class TurnChairCoreTest {

    public static class Listener {
        /**
         * Starts at -1 so that a listener that never received a callback cannot pass the uid
         * check.
         */
        long uid = -1;
        long diamonds;
        Map<Integer, Integer> bets;

        @CoreEvent(coreClientClass = ITurnChairClient.class)
        public void onTurnChairUserInfo(int result, long uid, long diamondNum, int profit, int maxProfit, int roundNum, Map<Integer, Integer> betInfo) {
            this.uid = uid;
            diamonds = diamondNum;
            bets = betInfo;
        }
    }

    private final Listener listener = new Listener();
    /**
     * EntSends.recordInto adds every outgoing request to this list.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    private void recordSends() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
    }

    @Test
    public void statsQueryGoesOutAndItsAnswerReachesClients() throws Exception {
        // The app config needs the test application set before the core is registered.
        com.yy.mobile.config.AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        recordSends();
        CoreManager.registerCore(ITurnChairCore.class, TurnChairCore.class);
        ITurnChairCore core = CoreManager.getCore(ITurnChairCore.class);
        CoreManager.addClient(listener);

        core.queryUserInfo(31L);
        Bytes out = new Bytes();
        // The first recorded request is marshalled into bytes. It begins with a string holding the
        // query JSON, which popString reads.
        sent.get(0).marshall(out);
        JSONObject query = new JSONObject(new ProtocolInputStream(out.getBytes()).popString());
        assertEquals("31", query.getString("uid"));
        // The platform field pf goes out as the string "2".
        assertEquals("2", query.getString("pf"));

        // betInfo is JSON nested inside a JSON string, escaped once for Java and once for JSON.
        // Decoded, it is {"2":40}, which reaches the listener as key 2 mapped to 40.
        Packer body = new Packer().push("{\"result\":0,\"uid\":31,\"diamondNum\":500,\"betInfo\":\"{\\\"2\\\":40}\"}");
        // The response class is looked up by service id and command id, and then filled by
        // unmarshalling the packed string.
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(TurnChairProtocols.ServiceIds.baseServiceId.intValue(),
                TurnChairProtocols.UserStatRsp.commandId.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        // The asserts follow directly, with no looper idle in between.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(31, listener.uid);
        assertEquals(500, listener.diamonds);
        assertEquals(Integer.valueOf(40), listener.bets.get(2));
    }
}
