/*
 * Checks AnchorTagImpl against a recorded ent send instead of a server. Sends are recorded first,
 * then the core is registered and fetched, and the listener is added. A tag request is made, and
 * the first recorded packet is marshalled so its uid can be read back. A response body is then
 * packed by hand, decoded by the class ProtoRegistry maps to the service id and MIN_RSP_CMD, and
 * handed to the IEntClient clients through onReceive, which is the route the core hears it on.
 */
package com.garvato.core.anchortag;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The anchor's tags: the request goes out with the anchor's uid, the answer reaches the tag clients. */
@RunWith(RobolectricTestRunner.class)
public class AnchorTagImplTest {

    public static class Listener {
        /**
         * Starts at -1, so a listener that the event never reached fails the check for 0.
         */
        int code = -1;
        TagData tags;

        @CoreEvent(coreClientClass = IAnchorTagClient.class)
        public void onAnchorTag(int errCode, TagData tagData) {
            code = errCode;
            tags = tagData;
        }
    }

    private final Listener listener = new Listener();
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        // Takes the listener off CoreManager so that events from later tests don't reach it.
        CoreManager.removeClient(listener);
    }

    private void recordSends() throws Exception {
        com.garvato.core.ent.EntSends.recordInto(sent);
    }

    @Test
    public void tagRequestGoesOutAndItsAnswerReachesClients() throws Exception {
        recordSends();
        CoreManager.registerCore(IAnchorTag.class, AnchorTagImpl.class);
        IAnchorTag core = CoreManager.getCore(IAnchorTag.class);
        CoreManager.addClient(listener);

        core.requestAnchorTag(4242L);
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        // The uid is the first field of the marshalled request and is read as an unsigned 32-bit
        // value: 4242 goes in and 4242 comes out.
        assertEquals(4242, new ProtocolInputStream(out.getBytes()).popUint32().intValue());

        // Wire order is error code 0, the tag list, the user's tag list, the limit 3, then an
        // empty string map; the asserts below match these to code, tags, userTags and limit.
        Packer body = new Packer().push(new Uint32(0));
        CollectionPacker.writeCollection(body, Arrays.asList("singer", "dancer"));
        CollectionPacker.writeCollection(body, Arrays.asList("mine"));
        body.push(new Uint32(3));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID.intValue(),
                AnchorTagProtocol.AnchorTagCmd.MIN_RSP_CMD.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(0, listener.code);
        assertEquals(3, listener.tags.limit);
        assertEquals(Arrays.asList("singer", "dancer"), listener.tags.tags);
        assertEquals(Arrays.asList("mine"), listener.tags.userTags);
    }
}
