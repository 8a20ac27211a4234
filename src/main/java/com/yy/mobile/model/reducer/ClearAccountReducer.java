/*
 * Applies a LogoutAction to HostState. The login state becomes NotLogin, the current account is
 * cleared, and the account that was current is kept as the last-logout account detail. Unlike the
 * reducer for KickoffAction, it leaves the last-logout account field untouched and stores the old
 * account without changing its auto-login or password.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.LoginModel;
import com.garvato.core.auth.IAuthCore;

public final class ClearAccountReducer implements Reducer<LogoutAction, HostState> {

    public ClearAccountReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<LogoutAction> getActionClass() {
        return LogoutAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        // The cast relies on callers passing only actions of the class returned by getActionClass.
        return reduceLogout((LogoutAction) action, state);
    }

    @NonNull
    public HostState reduceLogout(LogoutAction action, HostState state) {
        HostState.HostStateBuilder hostStateBuilder = new HostState.HostStateBuilder(state);

        // A null state is passed on as null to both builders instead of throwing here.
        LoginModel.LoginModelBuilder loginModelBuilder = new LoginModel.LoginModelBuilder((state == null ? null : state.getLoginModel()));
        loginModelBuilder
                .setLoginState(IAuthCore.LoginState.NotLogin);

        return hostStateBuilder
                .setCurrentAccount(null)
                .setLastLogoutAccountDetail(state == null ? null : state.getCurrentAccount())
                .setLoginModel(loginModelBuilder.buildLoginModel())
                .buildHostState();
    }
}
