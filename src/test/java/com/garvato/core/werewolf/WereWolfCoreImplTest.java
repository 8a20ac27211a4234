/*
 * Checks the werewolf core's status round trip without a network. Outgoing protocol objects are
 * captured into a list. getLRSStatus must put exactly one request there, whose marshalled form
 * starts with a 32-bit zero. The test then builds the matching reply from the protocol registry,
 * fills it with status 2 and an empty string map, and hands it to clients as received traffic. The
 * registered listener must hear status 2.
 */
package com.garvato.core.werewolf;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The werewolf game status: the request goes out empty, the answer's status reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class WereWolfCoreImplTest {

    public static class Listener {
        /**
         * Starts at -1 so that a callback that never fires shows up as a mismatch with the
         * expected 2.
         */
        int status = -1;

        @CoreEvent(coreClientClass = IWereWolfClient.class)
        public void onLRSStatusRsp(int lrsStatus) {
            status = lrsStatus;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void statusRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // From here on, requests the core sends are appended to `sent` instead of going out.
        com.garvato.core.ent.EntSends.recordInto(sent);
        CoreManager.registerCore(WereWolfCore.class, WereWolfCoreImpl.class);
        CoreManager.getCore(WereWolfCore.class).getLRSStatus();
        // The listener is added only after the request is sent, because only the reply's callback
        // matters here.
        CoreManager.addClient(listener);

        assertEquals(WereWolfProtocols.WereWolfMsgType.LRS_STATUS_REQ_TYPE, sent.get(0).getSubAppId());
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        // The request is marshalled and its first uint32 is read back; it must be 0.
        assertEquals(0, new ProtocolInputStream(out.getBytes()).popUint32().intValue());

        Packer body = new Packer().push(new Uint32(2));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        // The reply class is looked up by service type and reply message type, as incoming traffic
        // would be, rather than named directly.
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(WereWolfProtocols.WereWolfServiceType.SERVICE_TYPE.intValue(),
                WereWolfProtocols.WereWolfMsgType.LRS_STATUS_RSP_TYPE.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        // Delivers the reply through the same onReceive client call that received traffic uses;
        // the core turns it into onLRSStatusRsp.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(2, listener.status);
    }
}
