/*
 * The test swaps the app's EntService in CoreManager's private cores map for a dynamic proxy, so
 * the live core's requests are captured in a list and do not leave the process, and it puts the
 * app's own instance back afterwards. A hand-decoded auth answer is then delivered through the
 * IEntClient onReceive event, and the Listener, registered as a core client, records the result
 * the live core reports. The app must be started before its ent core is read and replaced.
 */
package com.garvato.core.mobilelive;

import static org.junit.Assert.assertEquals;

import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.live.livedata.LocationInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A broadcaster's start after the app's start: the auth request goes out, a refusal is told and authorizes no channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLiveStartTest {

    public static class Listener {
        /**
         * Starts at -1 so that a reported result can be told apart from no callback at all.
         */
        long authResult = -1;

        @CoreEvent(coreClientClass = IMobileLiveClient.class)
        public void onGetAnchorAuth(long result, long cid, String msg, String timestamp, String programId, int chType, int continueFlag) {
            authResult = result;
        }
    }

    private final Listener listener = new Listener();
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    private Object appEnt;

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> cores() throws Exception {
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        return (Map<Class<?>, Object>) cores.get(null);
    }

    /** The ent service's send, which goes to the signal servers, is recorded here. */
    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        appEnt = CoreManager.getEntCore();
        // Each EntService method whose name starts with send records its first argument and
        // returns an id such as request-1 for the first request, and any other method returns
        // null.
        cores().put(EntService.class, Proxy.newProxyInstance(EntService.class.getClassLoader(), new Class<?>[]{EntService.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("send")) {
                        sent.add((ProtoHeaderBase) args[0]);
                        return "request-" + sent.size();
                    }
                    return null;
                }));
        CoreManager.registerCore(EntService.class, EntService.class);
        CoreManager.addClient(listener);
    }

    @After
    public void tearDown() throws Exception {
        CoreManager.removeClient(listener);
        // Puts the app's own ent core back so later tests do not send through this test's proxy.
        cores().put(EntService.class, appEnt);
        SdkFacade.getInstance().deInit();
    }

    @Test
    public void aStartGoesOutWithItsTitleAndARefusalLeavesNoChannelToGoLiveIn() {
        MobileLiveCore core = CoreManager.getCore(MobileLiveCore.class);
        LocationInfo where = new LocationInfo();
        where.addr = "harbour";
        // The location's addr becomes the request's location field and the title its title field,
        // as the asserts check.
        core.requestAnchorAuth(new LiveRequestBuilder(where, "night talk", "", ""));
        MobileLiveProtocol.AnchorAuthReq req = (MobileLiveProtocol.AnchorAuthReq) sent.get(0);
        assertEquals("night talk", req.title);
        assertEquals("harbour", req.location);

        // The auth answer body is result 3, channel id 5005, then an extend map with a msg, and it
        // is decoded and handed to clients as the ent layer would hand it.
        Packer p = new Packer();
        p.pushUint32(new Uint32(3));
        p.pushUint32(new Uint32(5005));
        Map<String, String> extend = new HashMap<>();
        extend.put("msg", "not an anchor");
        CollectionPacker.writeStringStringMap(p, extend);
        MobileLiveProtocol.AnchorAuthRsp rsp = new MobileLiveProtocol.AnchorAuthRsp();
        rsp.unmarshall(new Bytes(p.toBytes()));
        CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", rsp);

        // The refusal result 3 is passed on and cid 5005 is kept in the live info, but authCid
        // stays 0, so no channel is authorized for going live.
        assertEquals(3, listener.authResult);
        assertEquals(5005, core.getLiveInfo().cid);
        assertEquals(0, core.getLiveInfo().authCid);
    }
}
