/*
 * Copies account data field by field between the auth layer's AccountInfo objects and the store's
 * AccountState, in both directions. Converting to the store goes through
 * AccountState.AccountBuilder. Converting back yields a LastLoginAccountInfo for any non-null
 * state, so the autoLogin flag survives a round trip.
 */
package com.garvato.core.auth;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.store.bizmodel.AccountState;

import java.util.ArrayList;
import java.util.List;

public final class AccountConverter {
    public AccountConverter() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    public static AccountState.AccountBuilder toStoreModel(AccountInfo info) {
        AccountState.AccountBuilder builder = new AccountState.AccountBuilder();
        // A null info still returns an empty builder, which is how the method keeps its non-null
        // return.
        if (info != null) {
            // Only LastLoginAccountInfo carries autoLogin. For a plain AccountInfo the builder's
            // own default stays.
            if ((info instanceof LastLoginAccountInfo))
                builder.setAutoLogin(((LastLoginAccountInfo) info).autoLogin);
            builder = builder.setUserId(info.userId).setName(info.name).setEncryptedPassword(info.encryptedPassword).setPassport(info.passport).setLoginType(info.loginType).setLoginTime(info.loginTime).setOnlineState(info.onlineState).setReserve1(info.reserve1).setReserve2(info.reserve2).setIconUrl(info.iconUrl).setThirdPartyToken(info.thirdPartyToken).setThirdPartyType(info.thirdPartyType);
        }
        return builder;
    }

    public static <T extends AccountInfo> List<AccountState> toStoreModels(List<T> list) {
        ArrayList<AccountState> result = new ArrayList<>();
        // A null list throws NullPointerException. Order is kept, and each element becomes its own
        // built AccountState.
        for (T info : list)
            result.add(toStoreModel(info).buildAccount());
        return result;
    }

    public static LastLoginAccountInfo toLastLoginAccountInfo(AccountState state) {
        LastLoginAccountInfo info;
        // Null in gives null out. Every other state gets a new object with all thirteen fields
        // copied.
        if (state == null) {
            info = null;
        } else {
            info = new LastLoginAccountInfo();
            info.userId = state.userId;
            info.name = state.name;
            info.encryptedPassword = state.encryptedPassword;
            info.passport = state.passport;
            info.loginType = state.loginType;
            info.loginTime = state.loginTime;
            info.onlineState = state.onlineState;
            info.reserve1 = state.reserve1;
            info.reserve2 = state.reserve2;
            info.iconUrl = state.iconUrl;
            info.thirdPartyToken = state.thirdPartyToken;
            info.thirdPartyType = state.thirdPartyType;
            info.autoLogin = state.autoLogin;
        }
        return info;
    }

    @NonNull
    public static AccountInfo toAccountInfo(AccountState state) {
        // For a non-null state the result is a LastLoginAccountInfo, so a caller may downcast it
        // to read autoLogin.
        return toLastLoginAccountInfo(state);
    }
}
