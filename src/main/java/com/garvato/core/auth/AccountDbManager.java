/*
 * Keeps the account that logged in last as one record in a SharedPreferences file, and keeps saved
 * accounts in a database table through ORMLite. Saving a login always writes that record, and for
 * logins other than third-party ones it also queues a table write. Table saves, deletes and
 * queries run as DbTask objects handed to executeTask. Query results reach callers only through
 * notifyClients, never as a return value.
 */
package com.garvato.core.auth;

import android.content.SharedPreferences;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.dao.Dao;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbTask;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class AccountDbManager extends AbstractBaseDb implements AccountStore {
    /**
     * Name of the preferences file that holds the last-login record. The methods below pass the
     * same literal instead of this constant, so a rename has to change every one of them.
     */
    private static final String ACCOUNT_PREFS_NAME = "AccountInfo";

    public AccountDbManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void clearLastLoginAccount() {
        // Clearing every key also removes userId, so getLastLoginAccount then reads 0 and returns
        // null, and isAutoLoginEnabled returns false.
        getContext().getSharedPreferences("AccountInfo", 0).edit().clear().apply();
    }

    @Override
    public void saveLastLoginAccount(LastLoginAccountInfo lastLoginAccountInfo) {
        // The preferences record is written for every login type before the type check, so
        // third-party logins are still remembered as the last login.
        writeLastLoginAccount(lastLoginAccountInfo);
        if (lastLoginAccountInfo.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            return;
        }
        // LastLoginAccountInfo is passed where an AccountInfo is expected, so it is a subtype.
        // saveAccount drops it silently when its name is empty.
        saveAccount(lastLoginAccountInfo);
    }

    @Override
    public void writeLastLoginAccount(LastLoginAccountInfo account) {
        // Each key written here must match the key getLastLoginAccount reads. The three enums are
        // stored as strings and parsed back with valueOf. apply() updates the in-memory
        // preferences at once and writes them to disk later.
        getContext().getSharedPreferences("AccountInfo", 0).edit().putLong("userId", account.userId).putString("name", account.name).putString("encryptedPassword", account.encryptedPassword).putString("passport", account.passport).putString("loginType", account.loginType.name()).putLong("loginTime", account.loginTime).putString("iconUrl", account.iconUrl).putString("onlineState", account.onlineState.name()).putString("third_party_type", account.thirdPartyType.toString()).putString("third_party_token", account.thirdPartyToken).putBoolean("auto_login", account.autoLogin).apply();
    }

    /** Auto-login is on when the last account that logged in asked for it. */
    @Override
    public boolean isAutoLoginEnabled() {
        LastLoginAccountInfo last = getLastLoginAccount();
        return last != null && last.autoLogin;
    }

    @Override
    public LastLoginAccountInfo getLastLoginAccount() {
        SharedPreferences sp = getContext().getSharedPreferences("AccountInfo", 0);
        LastLoginAccountInfo account = null;
        // A missing userId reads as 0. Only a positive id counts as a stored record: 0 or a
        // negative value gives null instead of a half-filled object.
        long userId = sp.getLong("userId", 0);
        if (userId > 0) {
            account = new LastLoginAccountInfo();
            account.userId = userId;
            account.name = sp.getString("name", null);
            account.encryptedPassword = sp.getString("encryptedPassword", null);
            account.passport = sp.getString("passport", null);
            // Missing keys fall back to the defaults "None" and "Online". A stored string that is
            // not a constant name of the enum makes valueOf throw IllegalArgumentException.
            account.loginType = IAuthCore.LoginType.valueOf(sp.getString("loginType", "None"));
            account.loginTime = sp.getLong("loginTime", 0);
            account.iconUrl = sp.getString("iconUrl", null);
            account.onlineState = UserInfo.OnlineState.valueOf(sp.getString("onlineState", "Online"));
            account.thirdPartyToken = sp.getString("third_party_token", null);
            account.thirdPartyType = IAuthCore.ThirdType.valueOf(sp.getString("third_party_type", "None"));
            // When auto_login was never written, the default is true, so auto-login counts as on.
            account.autoLogin = sp.getBoolean("auto_login", true);
        }
        return account;
    }

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        // A null account or an empty name returns before any task is queued, so no callback is
        // logged.
        if (accountInfo == null || StringUtils.isEmpty(accountInfo.name)) {
            return;
        }
        // The queued task and its log lines use accountCopy, built by AccountInfo's copy
        // constructor, and never touch the caller's object.
        final AccountInfo accountCopy = new AccountInfo(accountInfo);
        executeTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.info(AccountDbManager.this, "saveAccount " + accountCopy.name);
                // createOrUpdate inserts a new row, or updates the row that has the same id.
                AccountDbManager.this.getDao(AccountInfo.class).createOrUpdate(accountCopy);
            }

            @Override
            public void onSucceed(Object t) {
                MLogger.info(AccountDbManager.this, "saveAccount " + accountCopy.name + " succeeded");
            }

            @Override
            public void onFail(CoreError e) {
                MLogger.error(AccountDbManager.this, "saveAccount " + accountCopy.name + " failed: " + e.message + ", error = " + e.cause);
            }
        });
    }

    @Override
    public void deleteAccount(AccountInfo accountInfo) {
        if (accountInfo == null || StringUtils.isEmpty(accountInfo.name)) {
            return;
        }
        final AccountInfo accountCopy = new AccountInfo(accountInfo);
        executeTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.info(AccountDbManager.this, "deleteAccount " + accountCopy.name);
                // ORMLite's delete(data) finds the row by the object's id field.
                AccountDbManager.this.getDao(AccountInfo.class).delete(accountCopy);
            }

            @Override
            public void onSucceed(Object t) {
                MLogger.info(AccountDbManager.this, "deleteAccount " + accountCopy.name + " succeeded");
            }

            @Override
            public void onFail(CoreError e) {
                MLogger.error(AccountDbManager.this, "deleteAccount " + accountCopy.name + " failed: " + e.message + ", error = " + e.cause);
            }
        });
    }

    /**
     * Nothing is returned. Results reach IAuthDbClient listeners asynchronously through
     * onQueryAllAccounts.
     */
    @Override
    public void queryAllAccounts() {
        executeTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = AccountDbManager.this.getDao(AccountInfo.class);
                MLogger.info(AccountDbManager.this, "queryAllAccounts");
                // Passing false sorts by loginTime in descending order, so the most recent login
                // comes first.
                List<AccountInfo> accounts = dao.queryBuilder().orderBy("loginTime", false).query();
                // The list is put in dbResult.resultObject; onSucceed casts its argument to the
                // same list type.
                dbResult.resultObject = accounts;
            }

            @Override
            public void onSucceed(Object t) {
                List<AccountInfo> accounts = (List<AccountInfo>) t;
                MLogger.info(AccountDbManager.this, "queryAllAccounts succeeded number " + ((accounts != null) ? accounts.size() : 0));
                // On success the error argument is null; on failure the list is null. Listeners
                // tell the two cases apart by which argument is null.
                AccountDbManager.this.notifyClients(IAuthDbClient.class, "onQueryAllAccounts", accounts, null);
            }

            @Override
            public void onFail(CoreError e) {
                MLogger.error(AccountDbManager.this, "queryAllAccounts failed: " + e.message + ", error =  " + e.cause);
                AccountDbManager.this.notifyClients(IAuthDbClient.class, "onQueryAllAccounts", null, e);
            }
        });
    }
}
