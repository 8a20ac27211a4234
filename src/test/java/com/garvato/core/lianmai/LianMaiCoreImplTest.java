/*
 * Registers the link-mic core while IAuthCore is played to report user 5 and a logged-in state,
 * then checks two exchanges. In the first, resetLianMai emits a request whose first three uint32
 * fields are 5, 10 and 20 in the order passed. A check answer, built into the registered proto
 * class and given to IEntClient onReceive, then yields onCheckLianMaiAuth. In the second, an apply
 * answer yields onLianMaiAppRsp with success.
 */
package com.garvato.core.lianmai;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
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

/** The link-mic check: the request carries uid and channel, the answer reaches the link-mic clients. */
@RunWith(RobolectricTestRunner.class)
public class LianMaiCoreImplTest {

    public static class Listener {
        /**
         * Starts at -1, so a code of 0 can only come from the check event.
         */
        long result = -1;
        long uid;

        @CoreEvent(coreClientClass = ILianMaiClient.class)
        public void onCheckLianMaiAuth(long code, long forUid, long tcid, long scid) {
            result = code;
            uid = forUid;
        }

        /**
         * Boxed, so null means the apply event never came; only the success flag is kept.
         */
        Boolean applied;

        @CoreEvent(coreClientClass = ILianMaiClient.class)
        public void onLianMaiAppRsp(boolean success, LianMaiResultEvent event) {
            applied = success;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void checkRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        com.garvato.core.ent.EntSends.recordInto(sent);
        // The auth core answers uid 5 and logged in, which matches the uid in the request and in
        // the answer body below.
        PlayedCores.play(IAuthCore.class, "getUserId", 5L, "isLogined", true);
        CoreManager.registerCore(ILianMaiManager.class, LianMaiCoreImpl.class);
        // A request is already recorded when this call returns, so sent.get(0) below is that
        // request. The listener is added only afterwards, so no event from this call is counted.
        CoreManager.getCore(ILianMaiManager.class).resetLianMai(5L, 10L, 20L);
        CoreManager.addClient(listener);

        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals(5, in.popUint32().intValue());
        assertEquals(10, in.popUint32().intValue());
        assertEquals(20, in.popUint32().intValue());

        // Result 0 followed by 5, 10 and 20, then an empty string map; the event hands the result
        // on as code and the 5 as forUid.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(5)).push(new Uint32(10)).push(new Uint32(20));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(LianmaiProtocols.ServiceIds.SID_LIANMAI.intValue(),
                LianmaiProtocols.PCheckLianMaiRes.commandId.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(0L, listener.result);
        assertEquals(5L, listener.uid);
    }

    @Test
    public void applyAnswerReachesClients() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(new ArrayList<ProtoHeaderBase>());
        PlayedCores.play(IAuthCore.class, "getUserId", 5L, "isLogined", true);
        CoreManager.registerCore(ILianMaiManager.class, LianMaiCoreImpl.class);
        // The current tcid is set to 42, which differs from the 10 and 20 in the answer body, yet
        // success is still expected.
        CoreManager.getCore(ILianMaiManager.class).setCurrentTcid(42L);
        CoreManager.addClient(listener);

        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(5)).push(new Uint32(10)).push(new Uint32(20));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(LianmaiProtocols.ServiceIds.SID_APPLY.intValue(),
                LianmaiProtocols.PApplyLianMaiRsp.commandId.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(Boolean.TRUE, listener.applied);
    }
}
