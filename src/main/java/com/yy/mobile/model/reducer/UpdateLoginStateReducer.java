/*
 * Applies an UpdateLoginStateAction, rebuilding the login model with the new login state, and the
 * host state around it, only when the login state actually changes.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdateLoginStateAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.LoginModel;

/**
 * 更新登陆状态
 */
public final class UpdateLoginStateReducer implements Reducer<UpdateLoginStateAction, HostState> {

    public UpdateLoginStateReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdateLoginStateAction> getActionClass() {
        return UpdateLoginStateAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(Action action, HostState state) {
        return reduceLoginState((UpdateLoginStateAction) action, state);
    }

    @NonNull
    public HostState reduceLoginState(UpdateLoginStateAction action, HostState state) {
        LoginModel loginModel = state.getLoginModel();
        // A missing login model counts as a change, and the builder is then seeded with null.
        // Otherwise the two states are compared with !=, and a match returns the same state object
        // without building anything.
        if (loginModel == null || loginModel.getLoginState() != action.getLoginState()) {
            LoginModel.LoginModelBuilder builder = new LoginModel.LoginModelBuilder(loginModel);
            builder.setLoginState(action.getLoginState());
            state = new HostState.HostStateBuilder(state).setLoginModel(builder.buildLoginModel()).buildHostState();
        }
        return state;
    }
}
