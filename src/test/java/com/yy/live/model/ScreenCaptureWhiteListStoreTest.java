/*
 * Re-initialises the shared store singleton before each test, with a freshly built state, one
 * middleware and one reducer. The first test checks that an update action replaces the white list,
 * and that a second update with the same uids in another order keeps the same state object. The
 * second test checks that the middleware accepts request actions and refuses update actions.
 * Because the store is a singleton, the @Before init is what stops one test from seeing another's
 * state.
 */
package com.yy.live.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.live.model.action.RequestScreenCaptureWhiteListAction;
import com.yy.live.model.action.UpdateScreenCaptureWhiteListAction;
import com.yy.live.model.middleware.ScreenCaptureWhiteListMiddleware;
import com.yy.live.model.reducer.ScreenCaptureWhiteListReducer;
import com.yy.live.model.store.ScreenCaptureWhiteListState;
import com.yy.live.model.store.ScreenCaptureWhiteListStore;
import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.model.Reducer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureWhiteListStoreTest {

    private final ScreenCaptureWhiteListStore store = ScreenCaptureWhiteListStore.INSTANCE;

    @Before
    public void initLikeTheLiveCore() {
        // The builder gets null here, and the first assertion confirms that the resulting state
        // does not contain uid 7.
        store.init(new ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder(null).buildState(),
                Arrays.asList(new ActionHandler[]{new ScreenCaptureWhiteListMiddleware()}),
                Arrays.asList(new Reducer[]{new ScreenCaptureWhiteListReducer()}));
    }

    @Test
    public void updateActionReplacesTheWhiteListOnlyWhenItChanges() {
        assertFalse(store.getState().containsUid(7L));
        assertTrue(store.dispatch(new UpdateScreenCaptureWhiteListAction(new HashSet<>(Arrays.asList(7L, 8L)))));
        ScreenCaptureWhiteListState updated = store.getState();
        assertTrue(updated.containsUid(7L));
        assertFalse(updated.containsUid(9L));

        // {8, 7} equals {7, 8} as a set, so assertSame shows the state object is kept, not
        // rebuilt, when the list is unchanged.
        store.dispatch(new UpdateScreenCaptureWhiteListAction(new HashSet<>(Arrays.asList(8L, 7L))));
        assertSame(updated, store.getState());
    }

    @Test
    public void requestActionIsTakenByTheMiddlewareNotTheReducer() {
        ScreenCaptureWhiteListMiddleware middleware = new ScreenCaptureWhiteListMiddleware();
        assertTrue(middleware.canHandle(new RequestScreenCaptureWhiteListAction()));
        // An update action, even with an empty set, is not taken by the middleware.
        assertFalse(middleware.canHandle(new UpdateScreenCaptureWhiteListAction(new HashSet<Long>())));
    }
}
