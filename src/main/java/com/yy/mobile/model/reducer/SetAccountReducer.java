/*
 * Applies an UpdateLastLogOutAccountAction by setting only the last-logout account detail to the
 * action's account. Every other field, including the last-logout account, is taken from the
 * incoming state through its builder.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdateLastLogOutAccountAction;
import com.yy.mobile.model.store.HostState;

public class SetAccountReducer implements Reducer<UpdateLastLogOutAccountAction, HostState> {

    public SetAccountReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdateLastLogOutAccountAction> getActionClass() {
        return UpdateLastLogOutAccountAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceSetAccount((UpdateLastLogOutAccountAction) action, state);
    }

    @NonNull
    public HostState reduceSetAccount(UpdateLastLogOutAccountAction action, HostState state) {
        HostState.HostStateBuilder builder = new HostState.HostStateBuilder(state);

        // There is no null or equality check: the action's account is stored as given, and a new
        // HostState is built even when nothing changed.
        builder.setLastLogoutAccountDetail(action.getAccount());
        return builder.buildHostState();
    }
}
