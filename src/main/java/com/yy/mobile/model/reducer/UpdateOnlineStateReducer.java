/*
 * Applies an UpdatePresenceAction by copying the current account with the action's online state
 * into a new host state.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdatePresenceAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.AccountState;

/**
 * 更新在线状态
 */
public final class UpdateOnlineStateReducer implements Reducer<UpdatePresenceAction, HostState> {

    public UpdateOnlineStateReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdatePresenceAction> getActionClass() {
        return UpdatePresenceAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceOnlineState((UpdatePresenceAction) action, state);
    }

    @NonNull
    public HostState reduceOnlineState(UpdatePresenceAction action, HostState state) {
        // Two cases return the same state object untouched: no account is logged in, so the
        // presence has nowhere to go, or the stored online state already matches the action's when
        // compared with !=.
        if (state.getCurrentAccount() != null && state.getCurrentAccount().onlineState != action.getOnlineState()) {

            AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(state.getCurrentAccount());
            accountBuilder.setOnlineState(action.getOnlineState());

            state = new HostState.HostStateBuilder(state)
                    .setCurrentAccount(accountBuilder.buildAccount()).buildHostState();
        }
        return state;
    }
}
