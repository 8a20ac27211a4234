/*
 * Models one account as an immutable value. The value holds identity, encrypted password,
 * passport, login type and time, online state, icon, third-party token and type, two reserve
 * strings and an auto-login flag, all as public final fields. Values are made through
 * AccountBuilder, whose copy constructor starts from an existing account so one field can be
 * changed while the rest carry over. equals and hashCode cover the same thirteen fields, so
 * accounts built with identical values compare equal and hash alike; toString prints every field
 * except encryptedPassword.
 */
package com.yy.mobile.model.store.bizmodel;

import android.support.annotation.NonNull;

import com.yy.mobile.model.store.State;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;

public final class AccountState extends State {
    public final long userId;//主键,可以确定唯一Uid
    public final String name;//账号名称
    public final String encryptedPassword;//密码加密形式

    public final String passport;
    public final IAuthCore.LoginType loginType;
    public final long loginTime;
    public final UserInfo.OnlineState onlineState;
    public final String iconUrl;

    public final String reserve1;
    public final String reserve2;

    public final String thirdPartyToken;
    public final IAuthCore.ThirdType thirdPartyType;

    public final boolean autoLogin;

    /**
     * Copies all thirteen builder fields once; since both the class and its fields are final, a
     * built account cannot change.
     */
    private AccountState(@NonNull AccountBuilder builder) {
        super(builder);

        this.userId = builder.userId;
        this.name = builder.name;
        this.encryptedPassword = builder.encryptedPassword;
        this.passport = builder.passport;
        this.loginTime = builder.loginTime;

        this.loginType = builder.loginType;
        this.onlineState = builder.onlineState;

        this.iconUrl = builder.iconUrl;

        this.reserve1 = builder.reserve1;
        this.reserve2 = builder.reserve2;
        this.thirdPartyToken = builder.thirdPartyToken;
        this.thirdPartyType = builder.thirdPartyType;

        this.autoLogin = builder.autoLogin;
    }

    /**
     * Mutable accumulator for an AccountState; setters return this for chaining, and each call to
     * build or buildAccount produces a new instance from the current values.
     */
    public static class AccountBuilder extends Builder {
        private long userId;//主键,可以确定唯一Uid
        private String name;//账号名称
        private String encryptedPassword;//密码加密形式

        private String passport;
        private IAuthCore.LoginType loginType;
        private long loginTime;//登录时间
        private UserInfo.OnlineState onlineState;

        private String iconUrl;
        private String reserve1;
        private String reserve2;
        private String thirdPartyToken;
        private IAuthCore.ThirdType thirdPartyType;

        /**
         * Defaults to true, so a fresh builder marks the account for auto-login unless
         * setAutoLogin(false) is called.
         */
        private boolean autoLogin = true;

        public AccountBuilder() {
            this(null);
        }

        public AccountBuilder(AccountState account) {
            // A fresh builder starts Online with ThirdType.None; userId and loginTime start at 0,
            // and the strings and loginType start at null.
            if (account == null) {
                onlineState = UserInfo.OnlineState.Online;
                thirdPartyType = IAuthCore.ThirdType.None;
            } else {
                // Copies every field, including autoLogin, so a builder made from an account and
                // built unchanged yields an account equal to the source.
                userId = account.userId;
                name = account.name;
                encryptedPassword = account.encryptedPassword;
                passport = account.passport;
                loginTime = account.loginTime;

                loginType = account.loginType;
                onlineState = account.onlineState;

                iconUrl = account.iconUrl;
                reserve1 = account.reserve1;
                reserve2 = account.reserve2;
                thirdPartyToken = account.thirdPartyToken;
                thirdPartyType = account.thirdPartyType;

                autoLogin = account.autoLogin;
            }
        }

        /**
         * 主键,可以确定唯一Uid
         */
        public AccountBuilder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 账号名称
         */
        public AccountBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 密码加密形式
         */
        public AccountBuilder setEncryptedPassword(String encryptedPassword) {
            this.encryptedPassword = encryptedPassword;
            return this;
        }

        public AccountBuilder setPassport(String passport) {
            this.passport = passport;
            return this;
        }

        public AccountBuilder setLoginType(IAuthCore.LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        public AccountBuilder setLoginTime(long loginTime) {
            this.loginTime = loginTime;
            return this;
        }

        public AccountBuilder setOnlineState(UserInfo.OnlineState onlineState) {
            this.onlineState = onlineState;
            return this;
        }

        public AccountBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public AccountBuilder setReserve1(String reserve1) {
            this.reserve1 = reserve1;
            return this;
        }

        public AccountBuilder setReserve2(String reserve2) {
            this.reserve2 = reserve2;
            return this;
        }

        public AccountBuilder setThirdPartyToken(String thirdPartyToken) {
            this.thirdPartyToken = thirdPartyToken;
            return this;
        }

        public AccountBuilder setThirdPartyType(IAuthCore.ThirdType thirdPartyType) {
            this.thirdPartyType = thirdPartyType;
            return this;
        }

        public AccountBuilder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        /**
         * Meets the generic Builder contract with a State return type; buildAccount returns the
         * concrete type so callers skip a cast.
         */
        @NonNull
        @Override
        public State build() {
            return buildAccount();
        }

        @NonNull
        public AccountState buildAccount() {
            return new AccountState(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison; because the class is final this matches an instanceof check, and
        // null or any other type gives false.
        if (o == null || getClass() != o.getClass()) return false;
        AccountState account = (AccountState) o;
        // Strings are compared null-safely: two nulls match, but null against a value does not.
        // Enum fields compare by reference, which is exact for enum constants.
        return userId == account.userId &&
                loginTime == account.loginTime &&
                autoLogin == account.autoLogin &&
                ((name != null) ? name.equals(account.name) : (account.name == null)) &&
                ((encryptedPassword != null) ? encryptedPassword.equals(account.encryptedPassword) : (account.encryptedPassword == null)) &&
                ((passport != null) ? passport.equals(account.passport) : (account.passport == null)) &&
                loginType == account.loginType &&
                onlineState == account.onlineState &&
                ((iconUrl != null) ? iconUrl.equals(account.iconUrl) : (account.iconUrl == null)) &&
                ((reserve1 != null) ? reserve1.equals(account.reserve1) : (account.reserve1 == null)) &&
                ((reserve2 != null) ? reserve2.equals(account.reserve2) : (account.reserve2 == null)) &&
                ((thirdPartyToken != null) ? thirdPartyToken.equals(account.thirdPartyToken) : (account.thirdPartyToken == null)) &&
                thirdPartyType == account.thirdPartyType;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit userId into an int by xoring its high half into the low half. For
        // example, userId = 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, and the int cast keeps 4.
        int result = (int) (userId ^ (userId >>> 32));
        // Each further field is mixed in with the multiplier 31, with nulls counting as 0. The
        // fields are the same ones equals compares, so equal accounts always hash equally.
        result = 31 * result + ((name != null) ? name.hashCode() : 0);
        result = 31 * result + ((encryptedPassword != null) ? encryptedPassword.hashCode() : 0);
        result = 31 * result + ((passport != null) ? passport.hashCode() : 0);
        result = 31 * result + ((loginType != null) ? loginType.hashCode() : 0);
        result = 31 * result + (int) (loginTime ^ (loginTime >>> 32));
        result = 31 * result + ((onlineState != null) ? onlineState.hashCode() : 0);
        result = 31 * result + ((iconUrl != null) ? iconUrl.hashCode() : 0);
        result = 31 * result + ((reserve1 != null) ? reserve1.hashCode() : 0);
        result = 31 * result + ((reserve2 != null) ? reserve2.hashCode() : 0);
        result = 31 * result + ((thirdPartyToken != null) ? thirdPartyToken.hashCode() : 0);
        result = 31 * result + ((thirdPartyType != null) ? thirdPartyType.hashCode() : 0);
        // The boolean contributes 1 when true and 0 when false.
        result = 31 * result + (autoLogin ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // encryptedPassword is left out, so printing an account never shows the password form.
        return "Account{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", passport='" + passport + '\'' +
                ", loginType=" + loginType +
                ", loginTime=" + loginTime +
                ", onlineState=" + onlineState +
                ", iconUrl='" + iconUrl + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", reserve2='" + reserve2 + '\'' +
                ", thirdPartyToken='" + thirdPartyToken + '\'' +
                ", thirdPartyType=" + thirdPartyType +
                ", autoLogin=" + autoLogin +
                '}';
    }
}
