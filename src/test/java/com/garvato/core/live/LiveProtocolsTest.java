/*
 * Round-trips the home-page reservation messages by hand. A request is marshalled and read back
 * field by field with ProtocolInputStream, and a response body is packed with Packer and
 * CollectionPacker and then unmarshalled. Field order matters: event id, then action, then the
 * extend map.
 */
package com.garvato.core.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvato.core.live.LiveCore.LiveProtocols;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Reserving a program from the home page: the request as it goes out and the answer read back. */
public class LiveProtocolsTest {

    @Test
    public void reservationRequestCarriesEventActionAndExtend() {
        LiveProtocols.ReservationProgramReq req = new LiveProtocols.ReservationProgramReq();
        req.eventId = new Uint32(4711);
        req.action = LiveProtocols.ReservationProgramReq.ACTION_DELETE;
        req.extend.put("from", "home");
        Bytes out = new Bytes();
        req.marshall(out);

        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals(4711, in.popUint32().intValue());
        // ACTION_DELETE is expected to marshal as 1.
        assertEquals(1, in.popUint32().intValue());
        Map<String, String> extend = new HashMap<>();
        ProtocolCodec.readStringStringMap(in, extend);
        assertEquals("home", extend.get("from"));
        // Nothing may follow the extend map, so any extra field in the request would leave bytes
        // unread.
        assertEquals(0, in.remaining());
    }

    @Test
    public void reservationAnswerIsReadIntoResultAndExtend() {
        Packer packer = new Packer();
        // The answer body is a result of 0 followed by the extend map, the same order unmarshall
        // reads.
        packer.pushUint32(new Uint32(0));
        Map<String, String> extend = new HashMap<>();
        extend.put("count", "12");
        CollectionPacker.writeStringStringMap(packer, extend);

        LiveProtocols.ReservationProgramRsp rsp = new LiveProtocols.ReservationProgramRsp();
        // result starts null and is set only by unmarshall.
        assertNull(rsp.result);
        rsp.unmarshall(new Bytes(packer.toBytes()));
        assertEquals(0, rsp.result.intValue());
        assertEquals("12", rsp.extend.get("count"));
        assertEquals(LiveProtocols.ServiceIds.RESERVATION_SERVICE_ID, rsp.getAppId());
    }
}
