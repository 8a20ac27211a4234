/*
 * Applies a KickoffAction to HostState. The login state becomes NotLogin and the current account
 * is cleared. A copy of that account with auto-login off is recorded as both the last-logout
 * account and its detail, and the password is blanked only when the action reports a kick.
 */
package com.yy.mobile.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.KickoffAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.model.store.bizmodel.LoginModel;
import com.garvato.core.auth.IAuthCore;

/**
 * 处理登出action
 */
public class LogoutReducer implements Reducer<KickoffAction, HostState> {

    public LogoutReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<KickoffAction> getActionClass() {
        return KickoffAction.class;
    }

    @NonNull
    @Override
    public HostState reduce(@NonNull Action action, @NonNull HostState state) {
        return reduceClear((KickoffAction) action, state);
    }

    @NonNull
    public HostState reduceClear(@NonNull KickoffAction action, @NonNull HostState state) {
        LoginModel.LoginModelBuilder loginModelBuilder = new LoginModel.LoginModelBuilder(state == null ? null : state.getLoginModel());
        loginModelBuilder.setLoginState(IAuthCore.LoginState.NotLogin);

        // 被动下线后的账号信息,
        AccountState.AccountBuilder accountBuilder = new AccountState.AccountBuilder(state == null ? null : state.getCurrentAccount());
        // isKickoff() false keeps the encrypted password in the recorded copy; true replaces it
        // with an empty string. Auto-login is turned off in both cases.
        if (action.isKickoff()) { // 被踢要清空密码
            accountBuilder.setEncryptedPassword("");
        }
        accountBuilder.setAutoLogin(false); // 退出或被踢，不需要自动登陆了

        HostState.HostStateBuilder builder = new HostState.HostStateBuilder(state);
        // Built once and set into both fields, so lastLogoutAccount and lastLogoutAccountDetail
        // hold the same object after this reducer.
        AccountState logoutAccount = accountBuilder.buildAccount();
        return builder
                .setCurrentAccount(null) // 重置为未登录状态
                .setLastLogoutAccount(logoutAccount) // 记录当前退出的账号信息
                .setLastLogoutAccountDetail(logoutAccount)
                .setLoginModel(loginModelBuilder.buildLoginModel())
                .buildHostState();
    }
}
