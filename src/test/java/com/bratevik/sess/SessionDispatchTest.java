/*
 * Checks how ProtoManager routes session traffic. YYSdk.onEvent hands bytes for the session module
 * to the manager's callback, which decodes them by type and passes them to its listeners. Session
 * notifies its own listeners when it closes, when audio frames arrive and when types are sent.
 * Requests made before the sdk runs answer -1.
 */
package com.bratevik.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoEvent;
import com.bratevik.base.ProtoListener;
import com.bratevik.outlet.OutletUserInfoMessages;
import com.bratevik.outlet.OutletSvcPackets;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.jni.YYSdk;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDispatchTest {

    /**
     * Keeps every event it is given, in order, so tests can count deliveries.
     */
    static class Recorder implements ProtoListener {
        final List<ProtoEvent> events = new ArrayList<ProtoEvent>();

        @Override
        public void onEvent(ProtoEvent event) {
            events.add(event);
        }
    }

    /**
     * Builds bytes in the layout CmdAck decodes: a message, the top sid, then four ints. The test
     * reads 77 as infoKey, and the last two as seqNo and cmd.
     */
    private static byte[] cmdAck(long topSid, int seqNo, int cmd) {
        Marshallable m = new Marshallable();
        m.pushBytes("ok".getBytes());
        // A long goes through pushInt here: 0xFFFFFFF0 is written as 32 bits and read back
        // unsigned by getTopSid as 4294967280.
        m.pushInt(topSid);
        m.pushInt(2);
        m.pushInt(0);
        m.pushInt(77);
        m.pushInt(seqNo);
        m.pushInt(cmd);
        return m.marshall();
    }

    @Test
    public void sessionEventsAreDispatchedByTypeToTheListeners() {
        ProtoManager manager = new ProtoManager();
        YYSdk sdk = new YYSdk(manager);
        Recorder listener = new Recorder();
        manager.getCallback().addListener(listener);
        // The same listener is added twice, yet only one event is recorded, so a duplicate
        // registration does not double the delivery.
        manager.getCallback().addListener(listener);

        // Type 23 decodes as a CmdAck. Type 99 on the next line is not mapped and yields nothing.
        sdk.onEvent(ProtoManager.MODULE_SESSION, 23, cmdAck(0xFFFFFFF0L, 5, 9));
        sdk.onEvent(ProtoManager.MODULE_SESSION, 99, cmdAck(1, 1, 1));

        assertEquals(1, listener.events.size());
        OutletUserInfoMessages.CmdAck ack = (OutletUserInfoMessages.CmdAck) listener.events.get(0);
        assertEquals(5, ack.seqNo);
        assertEquals(9, ack.cmd);
        assertEquals(77, ack.infoKey);
        assertEquals(0xFFFFFFF0L, ack.getTopSid());
        // Once a session event has arrived, the manager reports the session module's status as
        // true.
        assertTrue(manager.getStatus(ProtoManager.MODULE_SESSION));
    }

    @Test
    public void closingTheSessionTellsListenersOnceThenDropsThem() {
        ProtoManager manager = new ProtoManager();
        Recorder listener = new Recorder();
        Session session = manager.getSession();
        session.addListener(listener);
        // Closing sends one event of message type 3 and then drops the listeners, so the notify
        // after it reaches nobody.
        session.closeSession(8);
        session.notifyListeners(new ProtoEvent());
        assertEquals(1, listener.events.size());
        assertEquals(3, ((com.bratevik.base.ProtoPacket) listener.events.get(0)).getMessageType());
    }

    @Test
    public void requestsAnswerMinusOneWhileTheSdkIsNotRunning() {
        ProtoManager manager = new ProtoManager();
        // The sdk was never started here, so the subscriber, the outlet and the callback each
        // answer -1, even for a null packet.
        assertEquals(-1, manager.getSubscriber().sendRequest(new OutletSvcPackets.UidListPacket(new int[]{1})));
        assertEquals(-1, manager.getOutlet().send(new PacketCodec.PingPacket()));
        assertEquals(-1, manager.getCallback().getPacketType(null));
    }

    @Test
    public void framesOfTheSameSubChannelKeepTheSessionAndItsListeners() {
        ProtoManager manager = new ProtoManager();
        Recorder listener = new Recorder();
        Session session = manager.getSession();
        session.addListener(listener);
        // Two frames for the same sub channel (8, 9), with null data, each give one BasePacket
        // event. The listener stays registered between them.
        session.onAudioFrame(8, 9, null, null);
        session.onAudioFrame(8, 9, null, null);
        assertEquals(2, listener.events.size());
        for (ProtoEvent event : listener.events) {
            assertTrue(event instanceof com.bratevik.outlet.OutletPackets.BasePacket);
        }
    }

    @Test
    public void sendingTypesWithNoneRegisteredSendsOneTypeZeroPacket() {
        ProtoManager manager = new ProtoManager();
        Recorder listener = new Recorder();
        Session session = manager.getSession();
        session.addListener(listener);
        // With no types registered, sending types still sends exactly one packet, of message type
        // 10.
        session.sendTypes(8, 9);
        assertEquals(1, listener.events.size());
        assertEquals(10, ((com.bratevik.base.ProtoPacket) listener.events.get(0)).getMessageType());
    }
}
