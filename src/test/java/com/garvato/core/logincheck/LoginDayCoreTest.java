/*
 * Decodes a hand-packed login-day reply, broadcasts it to the IEntClient clients' onReceive, and
 * checks that the ILoginDayClient listener gets result 0 with the packed day and uid. The core is
 * registered and created before the listener is added, and tearDown removes the listener so later
 * tests don't reach it.
 */
package com.garvato.core.logincheck;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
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

import java.util.HashMap;

/** The login-day reply reaches the clients as a success with its login day. */
@RunWith(RobolectricTestRunner.class)
public class LoginDayCoreTest {

    /**
     * The fields start at -1, so the assertions on 0 and 5 pass only if onQueryLoginDay actually
     * ran.
     */
    public static class Listener {
        int result = -1;
        int loginDay = -1;
        long uid;

        @CoreEvent(clientClass = ILoginDayClient.class)
        public void onQueryLoginDay(int result, int loginDay, long uid) {
            this.result = result;
            this.loginDay = loginDay;
            this.uid = uid;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void aReplyGivesItsLoginDayAsASuccess() throws Exception {
        CoreManager.registerCore(LoginDayRequester.class, LoginDayCore.class);
        // Fetching the core makes it exist before the reply is broadcast below; the returned
        // instance itself is not needed.
        CoreManager.getCore(LoginDayRequester.class);
        CoreManager.addClient(listener);

        // Three Uint32 values, 5, 31 and 9, are followed by an empty string map; the assertions
        // expect 5 as the login day and 9 as the uid, while 31 is not checked.
        Packer body = new Packer().push(new Uint32(5)).push(new Uint32(31)).push(new Uint32(9));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        // The response class is looked up by the protocol's command and response subtype, then
        // built by reflection, so it needs an accessible no-argument constructor.
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(LoginDayProtocol.LoginDayCommands.loginDayCommand.intValue(),
                LoginDayProtocol.LoginDaySubTypes.responseSubType.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        // The assertions right after this call rely on the delivery and the core's callback both
        // finishing within it.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);

        assertEquals(0, listener.result);
        assertEquals(5, listener.loginDay);
        assertEquals(9L, listener.uid);
    }
}
