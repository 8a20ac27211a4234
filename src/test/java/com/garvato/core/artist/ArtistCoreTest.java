/*
 * Checks ArtistCore's fan paging and its sign-in converter. For paging, a proxy placed in
 * CoreManager's core map captures the ent service's sends, and the core turns a page request into
 * a FanIntimacyRangeReq. A hand-packed FanIntimacyRangeRsp, found by its app and sub-app ids, is
 * then fed back through IEntClient.onReceive to reach IArtistClient listeners. The converter test
 * builds a response directly, with a null map value and a null field.
 */
package com.garvato.core.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArtistCoreTest {

    public static class Listener {
        long anchorUid;
        List<Map<String, String>> fans;
        /**
         * Holds the event's totalCount argument.
         */
        int first;
        int count;

        @CoreEvent(coreClientClass = IArtistClient.class)
        public void onAnchorFansList(int code, long artistUid, List<Map<String, String>> fansList, int totalCount, int pageCount) {
            anchorUid = artistUid;
            fans = fansList;
            first = totalCount;
            count = pageCount;
        }
    }

    private final Listener listener = new Listener();
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /** The ent service's send, which goes to the signal servers, is recorded here. */
    @SuppressWarnings("unchecked")
    private void recordSends() throws Exception {
        // The dynamic proxy answers every EntService call with null and keeps only the first
        // argument of sendRequest, which is the outgoing packet.
        EntService ent = (EntService) Proxy.newProxyInstance(EntService.class.getClassLoader(), new Class<?>[]{EntService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendRequest")) sent.add((ProtoHeaderBase) args[0]);
                    return null;
                });
        // get(null) below reads a static field: the proxy goes straight into CoreManager's private
        // cores map under the EntService key.
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(EntService.class, ent);
        CoreManager.registerCore(EntService.class, EntService.class);
    }

    @Test
    public void anchorFansPageGoesOutAndItsAnswerReachesClients() throws Exception {
        recordSends();
        CoreManager.registerCore(IArtistCore.class, ArtistCore.class);
        IArtistCore core = CoreManager.getCore(IArtistCore.class);
        CoreManager.addClient(listener);

        core.queryAnchorFansList(7L, 3, 20);
        ArtistProtocol.FanIntimacyRangeReq req = (ArtistProtocol.FanIntimacyRangeReq) sent.get(0);
        // Page 3 of 20 gives offset (3 - 1) * 20 = 40, and count 20 goes out as well.
        assertEquals(40, req.offset.intValue());
        assertEquals(20, req.count.intValue());

        // The answer as the ent core hands it on: looked up by its ids, decoded, then onReceive.
        Packer body = new Packer().push(new Uint32(0)).push(new Uint32(7)).push(new Uint32(40)).push(new Uint32(20));
        CollectionPacker.writeCollection(body, Collections.singletonList(Collections.singletonMap("nick", "fan")));
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(ArtistProtocol.MsgAppId.FAN_INTIMACY.intValue(),
                ArtistProtocol.FanIntimacyRangeRsp.SUB_APP_ID.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(7L, listener.anchorUid);
        assertEquals("fan", listener.fans.get(0).get("nick"));
        // The answer carries 40 in the field after the uid, and the event's total count comes out
        // one higher, at 41.
        assertEquals(41, listener.first);
        assertEquals(20, listener.count);
    }

    @Test
    public void signInInfoConvertsAPartlyReadResponse() {
        // A partly read response: uid 9 with a null entry in the info map and no anchor sign-in
        // days.
        ArtistProtocol.IsSignin2Rsp rsp = new ArtistProtocol.IsSignin2Rsp();
        rsp.uidSet.add(new Uint32(9));
        rsp.signinInfoMap.put(new Uint32(9), null);
        rsp.anchorSigninDays = null;
        ArtistSignInfo info = ArtistDataConverter.convertSigninRsp(rsp);
        // The Uint32 uid comes out as the long 9; the null-valued entry is left out of the
        // converted map, and the null days field does not stop the conversion.
        assertTrue(info.uidSet.contains(9L));
        assertTrue(info.signinInfoMap.isEmpty());
    }
}
