/*
 * Checks the CoreManager registry and its client events. An implementation class is registered for
 * an api, and one shared instance comes back for that api or for a wider interface it extends.
 * Clients receive notifications through CoreEvent methods or by implementing the client interface.
 * Events sent from another thread arrive later on the main looper, and a throwing client does not
 * stop the others.
 */
package com.garvato.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.ClientNotifierImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {

    /**
     * The client interface that notifications name, together with a method name, to reach
     * receivers.
     */
    public interface IPingClient extends ICoreClient {
        void onPing(int n);
    }

    /** Receives through an annotation, as most screens do. */
    public static class AnnotatedClient {
        /**
         * Records each call it receives, as text.
         */
        final List<String> got = new ArrayList<>();

        @CoreEvent(clientClass = IPingClient.class)
        public void onPing(int n) {
            got.add("ping " + n);
        }

        /**
         * The same interface is named through coreClientClass; the arguments ("id", 7L) arrive as
         * "id7".
         */
        @CoreEvent(coreClientClass = IPingClient.class)
        public void onText(String text, long id) {
            got.add(text + id);
        }
    }

    /** Receives by implementing the client interface. */
    public static class ImplementingClient implements IPingClient {
        /**
         * Records each ping number delivered through the interface method.
         */
        final List<Integer> got = new ArrayList<>();

        @Override
        public void onPing(int n) {
            got.add(n);
        }
    }

    @Test
    public void theRegistryCreatesACoreOnceAndEveryNameReturnsIt() {
        // getCore creates the instance on the first call and returns it again afterwards;
        // CoreFactory returns the same one. An api that was never registered gives null.
        CoreManager.registerCore(ClientNotifier.class, ClientNotifierImpl.class);
        ClientNotifier notifier = CoreManager.getCore(ClientNotifier.class);
        assertTrue(notifier instanceof ClientNotifierImpl);
        assertSame(notifier, CoreManager.getCore(ClientNotifier.class));
        assertSame(notifier, CoreFactory.getCore(ClientNotifier.class));
        assertNull(CoreManager.getCore(Runnable.class));
    }

    @Test
    public void registerDefaultKeepsAnEarlierRegistration() {
        CoreManager.registerCore(IBaseCore.class, DefaultCore.class);
        // registerDefault does not replace an api that is already registered.
        CoreManager.registerDefault(IBaseCore.class, OtherCore.class);
        assertTrue(CoreManager.getCore(IBaseCore.class) instanceof DefaultCore);
    }

    public static class DefaultCore implements IBaseCore {
    }

    public interface IWideCore extends IBaseCore {
    }

    public interface INarrowCore extends IWideCore {
    }

    public static class NarrowCore implements INarrowCore {
    }

    @Test
    public void anInterfaceNotRegisteredItselfGetsTheCoreThatImplementsIt() {
        // IWideCore was never registered, but NarrowCore implements it, so getCore returns the
        // same NarrowCore instance for both.
        CoreManager.registerCore(INarrowCore.class, NarrowCore.class);
        assertSame(CoreManager.getCore(INarrowCore.class), CoreManager.getCore(IWideCore.class));
    }

    public static class OtherCore implements IBaseCore {
    }

    @Test
    public void aClientReceivesEventsUntilItIsRemoved() {
        AnnotatedClient annotated = new AnnotatedClient();
        ImplementingClient implementing = new ImplementingClient();
        CoreManager.addClient(annotated);
        // Clients added through CoreManager and through CoreEventManager receive the same
        // notifications.
        CoreEventManager.addClient(implementing);

        // Sent on the test's main thread, these are delivered before the call returns, since the
        // asserts run without idling the looper.
        CoreManager.notifyClients(IPingClient.class, "onPing", 1);
        CoreManager.notifyClients(IPingClient.class, "onText", "id", 7L);
        CoreManager.removeClient(annotated);
        CoreManager.removeClient(implementing);
        // Both clients were removed, so "ping 2" reaches neither.
        CoreManager.notifyClients(IPingClient.class, "onPing", 2);

        assertEquals(List.of("ping 1", "id7"), annotated.got);
        assertEquals(List.of(1), implementing.got);
    }

    @Test
    public void eventsSentFromAnotherThreadArriveOnTheMainThread() throws Exception {
        final List<Boolean> onMain = new ArrayList<>();
        Object client = new Object() {
            @CoreEvent(clientClass = IPingClient.class)
            public void onPing(int n) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        CoreManager.addClient(client);
        // Sent from a worker thread, the event is queued for the main looper. It stays empty until
        // that looper is idled.
        Thread worker = new Thread(() -> CoreManager.notifyClients(IPingClient.class, "onPing", 3));
        worker.start();
        worker.join();
        assertTrue(onMain.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), onMain);
        CoreManager.removeClient(client);
    }

    @Test
    public void aClientThatThrowsDoesNotKeepTheEventFromTheOthers() {
        Object failing = new Object() {
            @CoreEvent(clientClass = IPingClient.class)
            public void onPing(int n) {
                throw new IllegalStateException("broken screen");
            }
        };
        ImplementingClient working = new ImplementingClient();
        CoreManager.addClient(failing);
        CoreManager.addClient(working);
        // The failing client was added first, yet the working one still gets 5.
        CoreManager.notifyClients(IPingClient.class, "onPing", 5);
        CoreManager.removeClient(failing);
        CoreManager.removeClient(working);
        assertEquals(List.of(5), working.got);
    }
}
