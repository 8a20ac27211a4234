/*
 * Registers a Room client with CoreManager, has AudienceUiCore send its pre-leave notice and hand
 * over an audience list view, idles the main looper, and checks what Room received. Room records
 * each call so the test can read it.
 */
package com.yy.mobile.ui.audience.uicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The audience UI core passing the exit button and the audience list view on to its clients. */
@RunWith(RobolectricTestRunner.class)
public class AudienceUiCoreTest {

    /**
     * Records the value of each pre-leave notice and keeps the last list view it is given.
     */
    public static class Room implements IMicAudienceClient {
        final List<Object> leaves = new ArrayList<>();
        View listView;

        @CoreEvent(clientClass = IMicAudienceClient.class)
        @Override
        public void onPreLeaveChannel(Object mIsPortraitMicOn) {
            leaves.add(mIsPortraitMicOn);
        }

        @CoreEvent(clientClass = IMicAudienceClient.class)
        @Override
        public void addAudienceListView(View contentView) {
            listView = contentView;
        }
    }

    @Test
    public void exitButtonLeavesWithoutMicConfirmationAndTheListViewReachesTheRoom() {
        AudienceUiCore core = new AudienceUiCore();
        Room room = new Room();
        CoreManager.addClient(room);
        // The client is removed in finally, so a failed assertion does not leave it registered for
        // later tests.
        try {
            core.notifyPreLeaveChannel();
            View list = new View(RuntimeEnvironment.getApplication());
            core.addAudienceListView(list);
            // Idled before asserting, so anything the core posted has been delivered.
            ShadowLooper.idleMainLooper();
            assertEquals(1, room.leaves.size());
            // Exactly one notice arrives, carrying Boolean.FALSE.
            assertEquals(Boolean.FALSE, room.leaves.get(0));
            assertSame(list, room.listView);
        } finally {
            CoreManager.removeClient(room);
        }
    }
}
