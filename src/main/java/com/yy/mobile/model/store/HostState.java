/*
 * Holds an immutable snapshot of the host's login data: the current account, the accounts logged
 * in before, the last logged-out account with a separate detail entry, and a LoginModel. Instances
 * come only from HostStateBuilder. Its copy constructor starts from an existing state, so a change
 * is made by copying the old state, calling setters, then calling buildHostState. Each getter that
 * can return null first writes a debug log line, and the alias getters delegate to those getters,
 * so they log the same way.
 */
package com.yy.mobile.model.store;

import android.support.annotation.NonNull;
import android.util.Log;

import com.yy.mobile.model.collection.UnmodifiableList;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.model.store.bizmodel.LoginModel;

import java.util.List;

public final class HostState extends State {
    private static final String TAG = "HostState";

    /**
     * Stays null until a builder sets it; getCurrentAccount and its three aliases log whenever
     * they are about to return it as null.
     */
    private final AccountState currentAccount;//主机登录的账号
    private final UnmodifiableList<AccountState> accountList;//曾登录过的所有账号

    private final AccountState lastLogoutAccount;//描述最后一次登出的账号
    private final AccountState lastLogoutAccountDetail;//最后一次登出的账号的账号信息

    private final LoginModel loginModel;

    /**
     * Private, so the builder is the only way to get an instance; the fields are final and copied
     * once from the builder, so a built state never changes afterward.
     */
    private HostState(@NonNull HostStateBuilder builder) {
        super(builder);

        this.currentAccount = builder.currentAccount;
        this.loginModel = builder.loginModel;
        this.lastLogoutAccount = builder.lastLogoutAccount;
        this.lastLogoutAccountDetail = builder.lastLogoutAccountDetail;
        this.accountList = builder.accountList;
    }

    public UnmodifiableList<AccountState> getAccountList() {
        return accountList;
    }

    public AccountState getLastLogoutAccountDetail() {
        if (lastLogoutAccountDetail == null) {
            // The attached Exception is never thrown; it only makes the log record carry the
            // caller's stack trace, so the code that got the null can be found.
            Log.d(TAG, "getLastLogoutAccount will return null.", new Exception("just for call stack."));
        }
        return lastLogoutAccountDetail;
    }

    public AccountState getLastLogoutAccount() {
        if (lastLogoutAccount == null) {
            Log.d(TAG, "getLastLogoutAccount will return null.");
        }
        return lastLogoutAccount;
    }

    public AccountState getCurrentAccount() {
        if (currentAccount == null) {
            Log.d(TAG, "getCurrentAccount will return null.");
        }
        return currentAccount;
    }

    // The names some callers use for the getters above.

    public AccountState getAccount() {
        return getCurrentAccount();
    }

    public AccountState getAccountInfo() {
        return getCurrentAccount();
    }

    public AccountState getUserInfo() {
        return getCurrentAccount();
    }

    /**
     * Maps to the detail entry, not to lastLogoutAccount, so the two alias groups read different
     * fields.
     */
    public AccountState getStoredAccount() {
        return getLastLogoutAccountDetail();
    }

    public LoginModel getSession() {
        return getLoginModel();
    }

    public LoginModel getLoginModel() {
        if (loginModel == null) {
            Log.d(TAG, "getLoginModel will return null.");
        }
        return loginModel;
    }

    public static final class HostStateBuilder extends Builder {
        private AccountState currentAccount;
        private LoginModel loginModel;
        private AccountState lastLogoutAccount;
        private AccountState lastLogoutAccountDetail;
        private UnmodifiableList<AccountState> accountList;

        public HostStateBuilder() {
            this(null);
        }

        /**
         * loginModel, currentAccount, accountList, lastLogoutAccount and lastLogoutAccountDetail
         * are carried over from the source state.
         */
        public HostStateBuilder(HostState hostState) {
            // With a null source every field stays null; the no-argument constructor relies on
            // this to produce an empty state.
            if (hostState != null) {
                this.loginModel = hostState.loginModel;
                this.currentAccount = hostState.currentAccount;
                this.lastLogoutAccount = hostState.lastLogoutAccount;
                this.lastLogoutAccountDetail = hostState.lastLogoutAccountDetail;
                this.accountList = hostState.accountList;
            }
        }

        public HostStateBuilder setAccountList(List<AccountState> accountList) {
            return setAccountListWithFlag(accountList, false);
        }

        /**
         * A null list clears the field rather than being wrapped; otherwise the list is wrapped in
         * a new UnmodifiableList together with needReverse. setAccountList always passes false.
         */
        public HostStateBuilder setAccountListWithFlag(List<AccountState> accountList, boolean needReverse) {
            if (accountList != null) {
                this.accountList = new UnmodifiableList<>(accountList, needReverse);
            } else {
                this.accountList = null;
            }
            return this;
        }

        public HostStateBuilder setLastLogoutAccountDetail(AccountState lastLogoutAccountDetail) {
            this.lastLogoutAccountDetail = lastLogoutAccountDetail;
            return this;
        }

        public HostStateBuilder setLastLogoutAccount(AccountState lastLogoutAccount) {
            this.lastLogoutAccount = lastLogoutAccount;
            return this;
        }

        public HostStateBuilder setCurrentAccount(AccountState currentAccount) {
            this.currentAccount = currentAccount;
            return this;
        }

        public HostStateBuilder setLoginModel(LoginModel loginModel) {
            this.loginModel = loginModel;
            return this;
        }

        /**
         * Meets the generic Builder contract with a State return type; buildHostState returns the
         * concrete type so callers need no cast.
         */
        @Override
        @NonNull
        public State build() {
            return buildHostState();
        }

        @NonNull
        public HostState buildHostState() {
            return new HostState(this);
        }
    }
}
