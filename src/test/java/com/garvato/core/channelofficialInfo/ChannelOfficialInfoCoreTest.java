/*
 * Checks one round trip of the official program reservation. LiveProtocols registers its classes
 * and OfficialInfoCore is bound to ChannelOfficialInfoCore. sendOfficialMessage then sends a
 * request that EntSends records, and a decoded answer delivered through IEntClient.onReceive
 * reaches IChannelOfficialInfoClient. The listener is added only after the send, so what it
 * records comes from the answer.
 */
package com.garvato.core.channelofficialInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.live.LiveCore.LiveProtocols;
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

/** Reserving an official program: the request carries event and action, the answer reaches the clients. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOfficialInfoCoreTest {

    public static class Listener {
        Boolean success;
        /**
         * eventId takes the callback's topSid argument, which the test expects to equal the event
         * id 77 from the request.
         */
        int eventId;

        @CoreEvent(coreClientClass = IChannelOfficialInfoClient.class)
        public void onReserveProgramPreResult(boolean ok, int topSid, Uint32 subSid) {
            success = ok;
            eventId = topSid;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void reserveRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // Recording starts before the core is made, so its one send lands at index 0 of sent.
        com.garvato.core.ent.EntSends.recordInto(sent);
        LiveProtocols.registerProtocols();
        CoreManager.registerCore(OfficialInfoCore.class, ChannelOfficialInfoCore.class);
        CoreManager.getCore(OfficialInfoCore.class).sendOfficialMessage(77, LiveProtocols.ReservationProgramReq.ACTION_DELETE);
        CoreManager.addClient(listener);

        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals(77, in.popUint32().intValue());
        // The action follows the event id; ACTION_DELETE is expected on the wire as 1.
        assertEquals(1, in.popUint32().intValue());

        // Answer body: result 0 and an empty extend map, which the listener is expected to see as
        // success true.
        Packer body = new Packer().push(new Uint32(0));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(LiveProtocols.ServiceIds.RESERVATION_SERVICE_ID.intValue(),
                LiveProtocols.ReservationProgramRsp.COMMAND_ID.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertTrue(listener.success);
        assertEquals(77, listener.eventId);
    }
}
