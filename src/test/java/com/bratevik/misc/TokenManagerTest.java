/*
 * Checks when TokenManager sends auth packets. A RecordingOutlet keeps every request, and
 * TokenManager, a shared instance, is set up with init, bind and setToken in that order. Login
 * responses go through the dispatcher, and the main looper is idled after each one so posted work
 * runs before the assertions.
 */
package com.bratevik.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevik.base.EventListener;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.Outlet;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;
import com.yy.mobile.SdkEventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /**
     * Listeners are ignored, loadBytes gives null, and sendRequest records the request and reports
     * 0.
     */
    static class RecordingOutlet implements Outlet {
        final List<ProtoRequest> sent = new ArrayList<ProtoRequest>();

        @Override
        public void addListener(EventListener listener) {
        }

        @Override
        public int sendRequest(ProtoRequest request) {
            sent.add(request);
            return 0;
        }

        @Override
        public void removeListener(EventListener listener) {
        }

        @Override
        public byte[] loadBytes(String value) {
            return null;
        }
    }

    /**
     * Builds a real ConfigResponse by marshalling, then unmarshalling, the same field layout as
     * the login test. Only kind varies; the other fields are zero or empty.
     */
    private static OutletMessages.ConfigResponse loginResponse(int kind) {
        Marshallable m = new Marshallable();
        m.pushBytes(new byte[0]);
        m.pushInt(kind);
        m.pushInt(0);
        m.pushBytes32(new byte[0]);
        m.pushInt(0);
        OutletMessages.ConfigResponse response = new OutletMessages.ConfigResponse();
        response.unmarshall(m.marshall());
        return response;
    }

    @Test
    public void aSuccessfulLoginEventSendsTheWaitingTokenOnce() {
        RecordingOutlet outlet = new RecordingOutlet();
        SdkEventDispatcher dispatcher = new SdkEventDispatcher();
        // getInstance returns shared state, so init and bind run first to set this test's device
        // bytes and outlet.
        TokenManager tokens = TokenManager.getInstance();
        tokens.init("device".getBytes());
        tokens.bind(outlet, dispatcher);
        tokens.setToken("token".getBytes());

        // A response with kind 500 sends nothing.
        dispatcher.onEvent(loginResponse(500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, outlet.sent.size());

        dispatcher.onEvent(loginResponse(200));
        shadowOf(Looper.getMainLooper()).idle();
        // Kind 200 sends exactly one AuthPacket, carrying the token as tokenB and the device bytes
        // as tokenA.
        assertEquals(1, outlet.sent.size());
        PacketCodec.AuthPacket auth = (PacketCodec.AuthPacket) outlet.sent.get(0);
        assertEquals(0, auth.flags);
        assertArrayEquals("token".getBytes(), auth.tokenB);
        assertArrayEquals("device".getBytes(), auth.tokenA);

        // The second request, sent on logout, carries flags 1 and is checked without idling the
        // looper.
        tokens.onLogout();
        assertEquals(1, ((PacketCodec.AuthPacket) outlet.sent.get(1)).flags);
    }
}
