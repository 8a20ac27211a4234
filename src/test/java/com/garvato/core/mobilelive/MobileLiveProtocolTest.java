/*
 * Each test builds one live protocol message, marshalls or unmarshalls it through the yyprotocol
 * Bytes, Packer and ProtocolInputStream types, and checks the fields in wire order. The push and
 * pop calls must follow the message's field order exactly, because the stream carries no field
 * names and one misplaced field shifts every later read. The tests share no state.
 */
package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A broadcaster's live start (auth request) and stop (stop request, its answer, the end broadcast) on the wire. */
public class MobileLiveProtocolTest {

    @Test
    public void startRequestCarriesTitleLocationAndReplayFlags() {
        MobileLiveProtocol.AnchorAuthReq req = new MobileLiveProtocol.AnchorAuthReq();
        req.title = "evening show";
        req.location = "here";
        // The "ow" entry is put as "0", but the read-back expects "1" and also a
        // "mobileLiveReplay" entry of "true" that was never put, so marshall sets both values
        // itself.
        req.extendInfo.put("ow", "0");
        Bytes out = new Bytes();
        req.marshall(out);

        // Values are popped in the order marshall writes them: title, then location, then the
        // string-to-string extend map.
        ProtocolInputStream in = new ProtocolInputStream(out.getBytes());
        assertEquals("evening show", in.popString());
        assertEquals("here", in.popString());
        Map<String, String> extend = new HashMap<>();
        ProtocolCodec.readStringStringMap(in, extend);
        assertEquals("true", extend.get("mobileLiveReplay"));
        assertEquals("1", extend.get("ow"));
        assertEquals(MobileLiveProtocol.AppIds.MOBILE_LIVE, req.getAppId());
    }

    @Test
    public void stopRequestIsItsMapAndTheAnswerIsReadBack() {
        MobileLiveProtocol.AnchorStopLiveReq req = new MobileLiveProtocol.AnchorStopLiveReq();
        req.extendInfo.put("reason", "user");
        Bytes out = new Bytes();
        // The stop request's body is only its extend map, which is read from the first byte with
        // nothing popped before it.
        req.marshall(out);
        Map<String, String> sent = new HashMap<>();
        ProtocolCodec.readStringStringMap(new ProtocolInputStream(out.getBytes()), sent);
        assertEquals("user", sent.get("reason"));

        // The answer is a leading uint32 0 that is not asserted, then time length 3600, ballot
        // count 42, guest count 7 and an empty map, and unmarshall must read them in this order
        // for the three asserts to match.
        Packer p = new Packer();
        p.pushUint32(new Uint32(0));
        p.pushUint32(new Uint32(3600));
        p.pushUint32(new Uint32(42));
        p.pushUint32(new Uint32(7));
        CollectionPacker.writeStringStringMap(p, new HashMap<String, String>());
        MobileLiveProtocol.AnchorStopLiveRsp rsp = new MobileLiveProtocol.AnchorStopLiveRsp();
        rsp.unmarshall(new Bytes(p.toBytes()));
        assertEquals(3600, rsp.timeLength.intValue());
        assertEquals(42, rsp.ballotCount.intValue());
        assertEquals(7, rsp.guestCount.intValue());
    }

    @Test
    public void endBroadcastCarriesResultAnchorAndFinishMessage() {
        // The end broadcast is the result, then five uint32 values of which only the second, 1001,
        // is checked as anchorUid, then the finish message string and the extend map.
        Packer p = new Packer();
        p.pushUint32(MobileLiveProtocol.StopBroadResult.DENY_BROAD);
        p.pushUint32(new Uint32(88));
        p.pushUint32(new Uint32(1001));
        p.pushUint32(new Uint32(60));
        p.pushUint32(new Uint32(5));
        p.pushUint32(new Uint32(9));
        p.pushString("closed");
        Map<String, String> extend = new HashMap<>();
        extend.put("message_anchor", "bye");
        CollectionPacker.writeStringStringMap(p, extend);

        MobileLiveProtocol.AnchorStopLiveBC bc = new MobileLiveProtocol.AnchorStopLiveBC();
        bc.unmarshall(new Bytes(p.toBytes()));
        assertEquals(MobileLiveProtocol.StopBroadResult.DENY_BROAD.intValue(), bc.result.intValue());
        assertEquals(1001, bc.anchorUid.intValue());
        assertEquals("closed", bc.finishMsg);
        assertEquals("bye", bc.extend.get("message_anchor"));
    }
}
