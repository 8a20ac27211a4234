/*
 * Records the host session's login status as an immutable value: a LoginState, a kicked flag and
 * an active flag. LoginModelBuilder starts either from NotLogin, not kicked and not active, or
 * from a copy of an existing model. Setters exist for loginState and kicked, while active only
 * ever takes the source model's value.
 */
package com.yy.mobile.model.store.bizmodel;

import android.support.annotation.NonNull;

import com.yy.mobile.model.store.State;
import com.garvato.core.auth.IAuthCore;

public final class LoginModel extends State {
    private final IAuthCore.LoginState loginState;
    private final boolean kicked;
    private final boolean active;

    private LoginModel(@NonNull LoginModelBuilder builder) {
        super(builder);
        this.kicked = builder.kicked;
        this.active = builder.active;
        this.loginState = builder.loginState;
    }

    public IAuthCore.LoginState getLoginState() {
        return loginState;
    }

    public boolean isKicked() {
        return kicked;
    }

    public boolean isActive() {
        return active;
    }

    public static class LoginModelBuilder extends Builder {
        private boolean kicked = false;
        private boolean active;
        private IAuthCore.LoginState loginState = IAuthCore.LoginState.NotLogin;

        public LoginModelBuilder() {
            this(null);
        }

        /**
         * A null source keeps the defaults; otherwise all three fields are copied, so building
         * without calling any setter reproduces the source.
         */
        public LoginModelBuilder(LoginModel loginModel) {
            if (loginModel != null) {
                this.kicked = loginModel.kicked;
                this.active = loginModel.active;
                this.loginState = loginModel.loginState;
            }
        }

        public LoginModelBuilder setLoginState(IAuthCore.LoginState loginState) {
            this.loginState = loginState;
            return this;
        }

        public LoginModelBuilder setKicked(boolean kicked) {
            this.kicked = kicked;
            return this;
        }

        /**
         * Meets the generic Builder contract with a State return type; buildLoginModel returns the
         * concrete LoginModel type so callers need no cast.
         */
        @NonNull
        @Override
        public State build() {
            return buildLoginModel();
        }

        @NonNull
        public LoginModel buildLoginModel() {
            return new LoginModel(this);
        }
    }
}
