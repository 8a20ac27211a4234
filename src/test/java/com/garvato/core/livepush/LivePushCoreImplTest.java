/*
 * Records sent protocols and asks the registered live push core for a page for uid 9, starting at
 * 1, with size 20. Those three uint32 fields are read back from the first sent request. An
 * empty-list answer is then unmarshalled into the class registered for the live push service and
 * response uri, and handed to IEntClient onReceive. onQueryLivePushList is expected to report code
 * 0, uid 9 and an empty list.
 */
package com.garvato.core.livepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The live push list: the page request carries uid, start and size, an empty answer reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class LivePushCoreImplTest {

    public static class Listener {
        /**
         * Starts at -1, so a 0 shows that the event fired.
         */
        int code = -1;
        long uid;
        /**
         * A wildcard list, since only emptiness is checked.
         */
        List<?> list;

        @CoreEvent(coreClientClass = ILivePushClient.class)
        public void onQueryLivePushList(int errCode, int startIndex, int total, int size, List<?> items, long forUid) {
            code = errCode;
            uid = forUid;
            list = items;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void listRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        com.garvato.core.ent.EntSends.recordInto(sent);
        CoreManager.registerCore(LivePushCore.class, LivePushCoreImpl.class);
        CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(9L, 1, 20);
        // The listener is added after the request goes out, so only the answer's event is
        // recorded.
        CoreManager.addClient(listener);

        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals(9, in.popUint32().intValue());
        assertEquals(1, in.popUint32().intValue());
        assertEquals(20, in.popUint32().intValue());

        // Result 0 and uid 9 lead, as the listener expects them, followed by 1, three zeros and an
        // empty string map; the empty list in the event comes from this body.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(9)).push(new Uint32(1))
                .push(new Uint32(0)).push(new Uint32(0)).push(new Uint32(0));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(LivePushResultProtocol.ServiceIds.serviceId.intValue(),
                LivePushResultProtocol.Uris.responseUri.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(0, listener.code);
        assertEquals(9L, listener.uid);
        assertTrue(listener.list.isEmpty());
    }
}
