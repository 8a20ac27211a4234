/*
 * Registers the extend layout core if it is absent, then adds a client whose annotated method
 * records each flag. It calls toggle with false and then true, idles the main looper, and checks
 * that both flags arrived in that order. The client is removed in finally so that later toggles in
 * the process do not reach it.
 */
package com.yy.live.module.extend;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExtendLayoutCoreTest {

    public static class Layout {
        /**
         * Flags in arrival order; the assertions depend on false coming before true.
         */
        final List<Boolean> shown = new ArrayList<>();

        /**
         * clientClass ties this method to IExtendLayoutClient events, which is how the core's
         * toggle reaches it.
         */
        @CoreEvent(clientClass = IExtendLayoutClient.class)
        public void onToggleExtendLayout(boolean show) {
            shown.add(show);
        }
    }

    @Test
    public void toggleReachesTheRegisteredExtendLayoutClients() {
        // registered as ExtendLayoutModule does when the room creates it
        if (!CoreManager.isRegistered(ExtendLayoutCoreApi.class)) {
            CoreManager.registerCore(ExtendLayoutCoreApi.class, ExtendLayoutCore.class);
        }
        Layout layout = new Layout();
        CoreManager.addClient(layout);
        try {
            CoreManager.getCore(ExtendLayoutCoreApi.class).toggleExtendLayout(false);
            CoreManager.getCore(ExtendLayoutCoreApi.class).toggleExtendLayout(true);
            // Idled before asserting, so notifications delivered through the main looper are
            // counted.
            ShadowLooper.idleMainLooper();
            assertEquals(2, layout.shown.size());
            assertEquals(Boolean.FALSE, layout.shown.get(0));
            assertEquals(Boolean.TRUE, layout.shown.get(1));
        } finally {
            CoreManager.removeClient(layout);
        }
    }
}
