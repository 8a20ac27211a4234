package com.garvato.core.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.svc.SvcService;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.broadcast.broadcase.IBroadCastCaseClent;
import com.garvato.core.broadcast.broadcase.IBroadcastCaseCore;
import com.garvato.core.Env;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.protos.PMobcli;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The broadcast service's cores as the app's start made them, with the signal SDK's data packets
 * going out and its data events coming in: group allocation after a login, and a pushed case.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcastServiceTest {

    /** The signal SDK, which can't be had: it keeps the requests the service layer hands it. */
    public static class SignalServer extends ProtoManager {
        final List<ProtoRequest> sent = new ArrayList<>();

        @Override
        public int sendRequest(ProtoRequest request) {
            sent.add(request);
            return 0;
        }

        <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (ProtoRequest request : sent) {
                if (type.isInstance(request)) found.add(type.cast(request));
            }
            return found;
        }
    }

    private SvcService service;
    private final SignalServer server = new SignalServer();

    /** The app's start, its SDK service layer sending to the recording server, its channel ready. */
    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        service = (SvcService) SdkFacade.getInstance().getSubscriber();
        Field sdk = SvcService.class.getDeclaredField("protoManager");
        sdk.setAccessible(true);
        sdk.set(service, server);
        // The SDK's service channel state event: type 4, state ready.
        Marshallable ready = new Marshallable();
        ready.pushInt(4);
        ready.pushInt(2);
        service.onEvent(4, 4, ready.marshall());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        SdkFacade.getInstance().deInit();
        GroupAllocCoreImpl.defaultGroupId = 1;
        // the sandbox's later tests start logged out
        CoreManager.notifyClients(IAuthClient.class, "onLogout");
    }

    /** The SDK's data event for the broadcast service: type 1, the service id, the packet. */
    private void deliver(PMobcli.MobPacket packet) {
        Bytes bytes = new Bytes();
        packet.marshall(bytes);
        Marshallable event = new Marshallable();
        event.pushInt(1);
        event.pushInt(Env.svcType.getSvcId());
        event.pushBytes32(bytes.getBytes());
        service.onEvent(4, 1, event.marshall());
    }

    /** Main-thread turns until the data event, parsed on the task pool, has been handled. */
    private static void awaitHandled(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void allocRequestGoesOutAndTheAnswerJoinsItsGroupAfterTheDelay() throws Exception {
        CoreManager.getCore(IGroupAllocCore.class);
        CoreManager.notifyClients(IAuthClient.class, "onLoginSucceed", 5L);
        ShadowLooper.idleMainLooper();
        PMobcli.MobPacket request = null;
        for (OutletSvcPackets.DataPacket data : server.of(OutletSvcPackets.DataPacket.class)) {
            PMobcli.MobPacket mob = new PMobcli.MobPacket();
            mob.unmarshall(new Bytes(data.mData));
            if (data.mCode == Env.svcType.getSvcId() && mob.head.serviceId.intValue() == 3223) request = mob;
        }
        assertEquals(1, request.head.methodId.intValue());
        assertEquals(2, new ProtocolInputStream(request.data).popUint32().intValue());

        // The broadcast service's answer under the request's head: group 17, then its head count.
        request.head.methodId = new Uint16(2);
        Packer body = new Packer().push(new Uint32(17)).push(new Uint32(300));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        request.data = body.toBytes();
        int leaves = server.of(OutletSvcPackets.GroupListPacket.class).size();
        deliver(request);
        awaitHandled(() -> server.of(OutletSvcPackets.GroupListPacket.class).size() > leaves);
        assertEquals(leaves + 1, server.of(OutletSvcPackets.GroupListPacket.class).size());
        assertTrue(server.of(OutletSvcPackets.GroupSyncPacket.class).isEmpty());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<OutletSvcPackets.GroupSyncPacket> joins = server.of(OutletSvcPackets.GroupSyncPacket.class);
        assertEquals(1, joins.size());
        assertEquals(17L, joins.get(0).mGroups[0].mGroupId);
    }

    public static class CaseListener {
        final List<Object> heard = new ArrayList<>();

        @CoreEvent(clientClass = IBroadCastCaseClent.class)
        public void onBroadCastCase(int broadcastCase, HashMap<String, String> params) {
            heard.add(broadcastCase);
            heard.add(params);
        }
    }

    @Test
    public void aPushedCaseReachesItsClients() throws Exception {
        CoreManager.getCore(IBroadcastCaseCore.class);
        CaseListener listener = new CaseListener();
        CoreManager.addClient(listener);
        // Unasked, so it carries the broadcast mark instead of a request's key.
        PMobcli.MobPacket push = new PMobcli.MobPacket();
        push.head.serviceId = new Uint16(3223);
        push.head.methodId = new Uint16(3);
        push.head.putExtend(PMobcli.MobHead.KeyEnum.Broadcast_Key.getValue(), "1");
        push.head.putExtend(PMobcli.MobHead.KeyEnum.AppData_Key.getValue(), "pushed");
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "notice");
        Packer body = new Packer().push(new Uint32(2));
        CollectionPacker.writeStringStringMap(body, params);
        push.data = body.toBytes();
        deliver(push);
        awaitHandled(() -> !listener.heard.isEmpty());
        CoreManager.removeClient(listener);
        assertEquals(Arrays.asList(2, params), listener.heard);
    }
}
