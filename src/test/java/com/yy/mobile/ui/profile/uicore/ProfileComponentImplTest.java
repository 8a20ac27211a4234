/*
 * Checks ProfileComponentImpl as obtained from CoreManager. Its calls reach registered clients
 * through @CoreEvent methods declared for IProfileBasicClient. Its insert-priority flag reads back
 * what was last set. loadAuthIcon hands the uid to the AuthVCallback only while one is set. setUp
 * registers the implementation only when ProfileComponent is not yet registered, so running setUp
 * again never tries a second registration.
 */
package com.yy.mobile.ui.profile.uicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileComponentImplTest {

    /** Stands where the personal page tab fragment listens while the card is shown. */
    public static class Card {
        /**
         * Records each call in arrival order: views as they are, and fragment calls as
         * tag:SimpleName:selected, so 3, Fragment.class, true becomes 3:Fragment:true.
         */
        final List<Object> events = new ArrayList<>();

        @CoreEvent(clientClass = IProfileBasicClient.class)
        public void hidePersonalPageComponent(View view) {
            events.add(view);
        }

        @CoreEvent(clientClass = IProfileBasicClient.class)
        public void addFragmentContent(int tag, Class<? extends Fragment> fragmentClazz, FragmentCallback callback, View viewTab, boolean selected) {
            events.add(tag + ":" + fragmentClazz.getSimpleName() + ":" + selected);
        }
    }

    private ProfileComponent core;

    @Before
    public void setUp() {
        // registered as EntLiveCoreManager does for the room
        if (!CoreManager.isRegistered(ProfileComponent.class)) {
            CoreManager.registerCore(ProfileComponent.class, ProfileComponentImpl.class);
        }
        core = CoreManager.getCore(ProfileComponent.class);
    }

    @Test
    public void roomRequestsReachTheShownCard() {
        Card card = new Card();
        // Removed in the finally block, so a failed assertion does not leave this client
        // registered for later tests.
        CoreManager.addClient(card);
        try {
            View tab = new View(RuntimeEnvironment.getApplication());
            core.addFragmentContent(3, Fragment.class, null, tab, true);
            core.hidePersonalPageComponent(tab);
            // Idled before asserting, in case delivery is posted to the main looper; the events
            // must arrive in call order, the fragment call first and then the hide.
            ShadowLooper.idleMainLooper();
            assertEquals(2, card.events.size());
            assertEquals("3:Fragment:true", card.events.get(0));
            assertSame(tab, card.events.get(1));
        } finally {
            CoreManager.removeClient(card);
        }
    }

    @Test
    public void insertPriorityIsKeptForCardsCreatedLater() {
        // Setting true and then false checks that each call overwrites the flag instead of only
        // turning it on.
        core.priorityToInsertFragmentContent(true);
        assertTrue(core.isPriorityInsert());
        core.priorityToInsertFragmentContent(false);
        assertFalse(core.isPriorityInsert());
    }

    @Test
    public void authBadgeGoesToTheRoomCallbackOnlyWhileOneIsSet() {
        final List<Long> asked = new ArrayList<>();
        ImageView badge = new ImageView(RuntimeEnvironment.getApplication());
        core.setAuthVCallback(new ProfileComponent.AuthVCallback() {
            @Override
            public void onShowAuthV(long uid, ImageView avatarAuthV) {
                asked.add(uid);
            }
        });
        core.loadAuthIcon(42L, badge);
        // With the callback cleared, the call for 43 reaches no one, so only 42 is recorded.
        core.setAuthVCallback(null);
        core.loadAuthIcon(43L, badge);
        assertEquals(1, asked.size());
        assertEquals(Long.valueOf(42L), asked.get(0));
    }
}
