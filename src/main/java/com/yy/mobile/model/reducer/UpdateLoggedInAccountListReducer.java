/*
 * Applies an UpdateLoggedInAccountListAction by replacing the stored account list with the
 * action's list.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.HostState;

public final class UpdateLoggedInAccountListReducer implements Reducer<UpdateLoggedInAccountListAction, HostState> {

    private static final String TAG = "UpdateLoggedInAccountLi";

    public UpdateLoggedInAccountListReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdateLoggedInAccountListAction> getActionClass() {
        return UpdateLoggedInAccountListAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceAccountList((UpdateLoggedInAccountListAction) action, state);
    }

    @NonNull
    public HostState reduceAccountList(UpdateLoggedInAccountListAction action, HostState state) {
        // A null list from the action is logged as size 0 and is still stored.
        Log.d(TAG, "UpdateLoggedInAccountListReducer, new accounts list size: " + (action.getAccounts() == null ? 0 : action.getAccounts().size()));
        // Compares by reference, not contents. A different list object holding the same accounts
        // still produces a new state; only the very same object returns the old state unchanged.
        // UpdateAccountMiddleware always builds a new list, so its actions always replace the
        // list.
        return state.getAccountList() != action.getAccounts() ?
                new HostState.HostStateBuilder(state)
                        .setAccountList(action.getAccounts()).buildHostState() :
                state;
    }
}
