/*
 * Applies an UpdateCurrentAccountAction, rebuilding the state with the action's account as the
 * current account only when it differs from the stored one.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.AccountState;

/**
 * 更新登陆信息
 */
public final class UpdateCurrentAccountReducer implements Reducer<UpdateCurrentAccountAction, HostState> {

    private static final String TAG = "UpdateCurrentAccountRed";

    public UpdateCurrentAccountReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdateCurrentAccountAction> getActionClass() {
        return UpdateCurrentAccountAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceCurrentAccount((UpdateCurrentAccountAction) action, state);
    }

    @NonNull
    public HostState reduceCurrentAccount(UpdateCurrentAccountAction action, HostState state) {
        // state must be non-null, since it is dereferenced here.
        AccountState account = state.getCurrentAccount();
        // A null stored account always counts as a change. When the accounts are equal, the same
        // state object is returned and no new HostState is built. If the action carries null while
        // an account is stored, equals(null) is false, so the current account becomes null.
        if (account == null || !account.equals(action.getAccount())) {
            Log.d(TAG, "UpdateCurrentAccountReducer, new account: " + action.getAccount());
            HostState.HostStateBuilder builder = new HostState.HostStateBuilder(state);
            builder.setCurrentAccount(action.getAccount());
            state = builder.buildHostState();
        }
        return state;
    }
}
