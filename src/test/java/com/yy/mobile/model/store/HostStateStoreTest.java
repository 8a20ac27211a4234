/*
 * Tests the account reducers and the list-keeping middleware of HostStateStore by dispatching
 * actions to its single instance. Each test reads back the state and the action class names a
 * subscribed StateListener records. The store is shared across the process, so each test
 * dispatches the accounts it needs first and subscribes only afterwards, keeping setup actions out
 * of seen. Every test disposes its subscription, and the last one puts back the state it found.
 * Together they show that a renamed current account also renames its list entry, that logout
 * clears the current account and the entry's auto-login, and that an equal account changes
 * nothing.
 */
package com.yy.mobile.model.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.model.StateChange;
import com.yy.mobile.model.StateListener;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.bizmodel.AccountState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The host store reduces account actions; its middleware keeps the saved-account list in step.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStateStoreTest {
    /**
     * Simple class names of the actions whose changes reached the listener, in the order they
     * arrived.
     */
    private final List<String> seen = new ArrayList<String>();
    /**
     * One store for the whole run, so state left by one test is seen by the next.
     */
    private final HostStateStore store = HostStateStore.instance;

    @Before
    public void setUp() {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an account with the given uid and name and auto-login on. Two builds with the same
     * values must count as the same account for sameAccountAgainPublishesNothing to pass.
     */
    private static AccountState account(long uid, String name) {
        return new AccountState.AccountBuilder().setUserId(uid).setName(name).setAutoLogin(true).buildAccount();
    }

    /**
     * Subscribes a listener that records each change's action name. The returned Disposable must
     * be disposed, or the listener keeps recording for later tests on the shared store.
     */
    private Disposable listen() {
        return store.subscribe(new StateListener<HostState>() {
            @Override
            public void onStateChanged(StateChange<HostState> change) {
                seen.add(change.action.getClass().getSimpleName());
            }
        });
    }

    @Test
    public void accountActionsAreReducedAndTheListFollows() {
        // The list is seeded before listening, so this dispatch is not counted in seen.
        store.dispatch(new UpdateLoggedInAccountListAction(Arrays.asList(account(1, "a"), account(2, "b"))));
        Disposable subscription = listen();

        AccountState renamed = account(1, "a2");
        assertTrue(store.dispatch(new UpdateCurrentAccountAction(renamed)));
        assertEquals(renamed, store.getState().getCurrentAccount());
        assertEquals("a2", store.getState().getAccountList().get(0).name);
        assertEquals("b", store.getState().getAccountList().get(1).name);
        // Exactly two changes, in this order: the current-account update itself, then a list
        // update that carries the rename of account 1 into the list.
        assertEquals(Arrays.asList("UpdateCurrentAccountAction", "UpdateLoggedInAccountListAction"), seen);

        store.dispatch(new LogoutAction());
        assertNull(store.getState().getCurrentAccount());
        // Logout keeps account 1 in the list but turns its auto-login off.
        assertFalse(store.getState().getAccountList().get(0).autoLogin);
        subscription.dispose();
    }

    @Test
    public void sameAccountAgainPublishesNothing() {
        AccountState same = account(3, "c");
        store.dispatch(new UpdateLoggedInAccountListAction(Arrays.asList(same)));
        store.dispatch(new UpdateCurrentAccountAction(same));
        HostState before = store.getState();
        Disposable subscription = listen();

        // A freshly built but equal account: the state object stays the same one and no change is
        // published.
        store.dispatch(new UpdateCurrentAccountAction(account(3, "c")));
        assertSame(before, store.getState());
        assertTrue(seen.isEmpty());
        subscription.dispose();
    }

    @Test
    public void logoutDetailOutlivesTheListUpdate() {
        // The state is saved here and put back in finally, so the logout detail does not leak into
        // later tests on the shared store.
        HostState before = store.getState();
        try {
            AccountState account = account(5, "e");
            store.dispatch(new UpdateLoggedInAccountListAction(Arrays.asList(account)));
            store.dispatch(new UpdateCurrentAccountAction(account));
            store.dispatch(new LogoutAction());
            // After logout the logged-out account is still kept as the last logout detail, even
            // though logout also changes the list entry, as the first test shows.
            assertEquals(account, store.getState().getLastLogoutAccountDetail());
        } finally {
            store.setState(before);
        }
    }
}
