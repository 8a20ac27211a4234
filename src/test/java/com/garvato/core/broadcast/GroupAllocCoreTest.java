package com.garvato.core.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.OutletPackets2;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.svc.SvcService;
import com.garvato.core.CoreManager3;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Group allocation after a login, with the core the app's start made: the request goes out on the
 * broadcast service through the ent core as the signal SDK's data packet, and the service's answer,
 * coming in as the SDK's data event, has the user joined to the answered group two seconds later.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupAllocCoreTest {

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

    @After
    public void tearDown() {
        SdkFacade.getInstance().deInit();
        GroupAllocCoreImpl.defaultGroupId = 1;
    }

    @Test
    public void allocRequestGoesOutAndTheAnswerJoinsItsGroupAfterTheDelay() throws Exception {
        AppRunner.startApp();
        CoreManager3.getCore(IGroupAllocCore.class);
        SvcService service = (SvcService) SdkFacade.getInstance().getSubscriber();
        SignalServer server = new SignalServer();
        Field sdk = SvcService.class.getDeclaredField("protoManager");
        sdk.setAccessible(true);
        sdk.set(service, server);
        // The SDK's service channel state event: type 4, state ready.
        Marshallable ready = new Marshallable();
        ready.pushInt(4);
        ready.pushInt(2);
        service.onEvent(4, 4, ready.marshall());
        ShadowLooper.idleMainLooper();

        CoreManager3.notifyClients(IAuthClient.class, "onLoginSucceed", 5L);
        ShadowLooper.idleMainLooper();
        PMobcli.MobPacket request = null;
        for (OutletPackets2.DataPacket data : server.of(OutletPackets2.DataPacket.class)) {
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
        Bytes answer = new Bytes();
        request.marshall(answer);
        Marshallable event = new Marshallable();
        event.pushInt(1);
        event.pushInt(Env.svcType.getSvcId());
        event.pushBytes32(answer.getBytes());
        int leaves = server.of(OutletPackets2.GroupListPacket.class).size();
        service.onEvent(4, 1, event.marshall());
        for (int i = 0; i < 200 && server.of(OutletPackets2.GroupListPacket.class).size() == leaves; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(leaves + 1, server.of(OutletPackets2.GroupListPacket.class).size());
        assertTrue(server.of(OutletPackets2.GroupSyncPacket.class).isEmpty());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<OutletPackets2.GroupSyncPacket> joins = server.of(OutletPackets2.GroupSyncPacket.class);
        assertEquals(1, joins.size());
        assertEquals(17L, joins.get(0).mGroups[0].mGroupId);
    }
}
