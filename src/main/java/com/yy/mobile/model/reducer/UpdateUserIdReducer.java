/*
 * Applies a LoginAction. The action's account becomes the current account and the login model's
 * kicked flag is reset, and a new HostState is always produced.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.LoginAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.LoginModel;

/**
 * 处理登录成功的Action，更新account
 */
public class UpdateUserIdReducer implements Reducer<LoginAction, HostState> {

    public UpdateUserIdReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<LoginAction> getActionClass() {
        return LoginAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceUserId((LoginAction) action, state);
    }

    @NonNull
    public HostState reduceUserId(LoginAction action, HostState state) {
        HostState.HostStateBuilder hostStateBuilder = new HostState.HostStateBuilder(state);

        // state must be non-null here, since its login model is read directly.
        LoginModel.LoginModelBuilder loginModelBuilder = new LoginModel.LoginModelBuilder(state.getLoginModel());
        // The kicked flag is cleared after a successful login.
        loginModelBuilder.setKicked(false);

        // Nothing is compared with the stored account, so the action's account is set as given,
        // even when it is null or unchanged.
        hostStateBuilder
                .setLoginModel(loginModelBuilder.buildLoginModel())
                .setCurrentAccount(action.getAccount());

        return hostStateBuilder.buildHostState();
    }
}
