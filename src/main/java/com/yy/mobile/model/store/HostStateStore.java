/*
 * Holds the process-wide HostState store as a single instance, created eagerly when the class
 * loads. It is initialised through StateHolder.init with an empty HostState whose fields are all
 * null, one middleware and eight reducers, passed in the order listed.
 */
package com.yy.mobile.model.store;

import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.middleware.UpdateAccountMiddleware;
import com.yy.mobile.model.reducer.ClearAccountReducer;
import com.yy.mobile.model.reducer.LogoutReducer;
import com.yy.mobile.model.reducer.SetAccountReducer;
import com.yy.mobile.model.reducer.UpdateCurrentAccountReducer;
import com.yy.mobile.model.reducer.UpdateLoggedInAccountListReducer;
import com.yy.mobile.model.reducer.UpdateLoginStateReducer;
import com.yy.mobile.model.reducer.UpdateOnlineStateReducer;
import com.yy.mobile.model.reducer.UpdateUserIdReducer;

import java.util.Arrays;

public class HostStateStore extends StateHolder<HostState> {
    public static final HostStateStore instance = new HostStateStore();

    /**
     * Private so that instance stays the only store; init therefore runs exactly once, during
     * class initialisation.
     */
    private HostStateStore() {
        init(new HostState.HostStateBuilder().buildHostState(),
                Arrays.asList(new ActionHandler[]{new UpdateAccountMiddleware()}),
                Arrays.asList(new Reducer[]{new ClearAccountReducer(), new LogoutReducer(), new SetAccountReducer(),
                        new UpdateCurrentAccountReducer(), new UpdateLoggedInAccountListReducer(),
                        new UpdateLoginStateReducer(), new UpdateOnlineStateReducer(), new UpdateUserIdReducer()}));
    }
}
