/*
 * Checks both directions of the dispense channel core. requestChannelType must marshal the top and
 * sub channel ids followed by an extend map, and a ChannelTypePush delivered through IEntClient
 * onReceive must reach IDispenseChannelClient listeners. EntSends puts a recording service in
 * place so the outgoing request lands in sent, and the auth core plays signed out, which the test
 * expects to appear as isAnonymous 1 in the extend map.
 */
package com.garvato.core.dispensechannel;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Which template a channel opens with: the request goes out with the channel ids, the server's push reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class DispenseChannelCoreTest {

    /**
     * Keeps the arguments of the last call; type starts at -1 so a listener that was never called
     * fails the type check.
     */
    public static class Listener {
        String topCid;
        int type = -1;
        long uid;

        @CoreEvent(coreClientClass = IDispenseChannelClient.class)
        public void onRequestChannelType(String topCid, String subCid, String topName, String subName, int type, long uid, Map<String, String> extendInfo) {
            this.topCid = topCid;
            this.type = type;
            this.uid = uid;
        }
    }

    private final Listener listener = new Listener();
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /**
     * Called first in the test so the recording service is in place before the core sends
     * anything.
     */
    private void recordSends() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
    }

    @Test
    public void channelTypeRequestGoesOutAndThePushReachesClients() throws Exception {
        recordSends();
        PlayedCores.play(IAuthCore.class, "isLogined", false);
        CoreManager.registerCore(IDispenseChannelCore.class, DispenseChannelCore.class);
        IDispenseChannelCore core = CoreManager.getCore(IDispenseChannelCore.class);
        CoreManager.addClient(listener);

        // The extend argument is null, yet the marshalled map is still expected to carry
        // isAnonymous.
        core.requestChannelType("1001", "2002", null);
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        // The fields are popped in the order they were marshalled: top id, sub id, then the map.
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals("1001", in.popString());
        assertEquals("2002", in.popString());
        Map<String, String> extend = new HashMap<>();
        ProtocolCodec.readStringStringMap(in, extend);
        assertEquals("1", extend.get("isAnonymous"));

        // The order is top id, sub id, top name, sub name, type 3 and uid 77, then an empty map,
        // matching what the listener is checked for.
        Packer body = new Packer().push("1001").push("2002").push("hall").push("stage").push(new Uint32(3)).push(new Uint32(77));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        // The class is taken from ProtoRegistry by service id and subtype, so the test decodes
        // with whatever class is registered for that pair.
        ProtoHeaderBase push = ProtoRegistry.getProtoClass(DispenseChannelProtocol.ServiceType.SERVICE_ID.intValue(),
                DispenseChannelProtocol.ChannelTypePush.SUB_TYPE.intValue()).newInstance();
        push.unmarshall(new Bytes(body.toBytes()));
        // The asserts follow right away with no waiting, so the listener must be called before
        // notifyClients returns.
        CoreManager.notifyClients(IEntClient.class, "onReceive", push);

        assertEquals("1001", listener.topCid);
        assertEquals(3, listener.type);
        assertEquals(77, listener.uid);
    }
}
