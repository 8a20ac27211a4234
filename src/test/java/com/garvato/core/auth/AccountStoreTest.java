/*
 * Checks AccountDbManager on a real SQLite file under Robolectric. openStore gives each test its
 * own database file, with an AccountInfo table made on creation, and binds the store to its
 * thread. Saves and getLastLoginAccount answer at once. queryAllAccounts answers later through
 * IAuthDbClient, so await runs the main looper until the listener holds the expected number of
 * results. Login time decides the listed order, and a third-party login is kept out of the list.
 */
package com.garvato.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.AbstractDbThread;
import com.garvato.core.user.UserInfo;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The account store (AccountDbManager): the last login kept in preferences, accounts in a table. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    public static class Listener implements IAuthDbClient {
        /**
         * Holds one entry per onQueryAllAccounts call, in arrival order, so its size tells how
         * many answers came.
         */
        final List<List<AccountInfo>> queried = new ArrayList<>();

        @Override
        public void onQueryAllAccounts(List<AccountInfo> accounts, CoreError error) {
            queried.add(accounts);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void removeListener() {
        CoreManager.removeClient(listener);
    }

    /** The auth database as DbManager opens it: the account table. */
    private AccountDbManager openStore(String name) {
        CoreManager.context = RuntimeEnvironment.getApplication();
        AbstractDbThread thread = new AbstractDbThread("Auth", name) {
            @Override
            public void createDbHelper(String dbName) {
                // Version 1 on a new file name, so onDbCreate runs and makes the only table, the
                // one for AccountInfo.
                dbHelper = new DbHelper(RuntimeEnvironment.getApplication(), dbName, 1) {
                    @Override
                    protected void onDbCreate(SQLiteDatabase db, ConnectionSource src) throws SQLException {
                        TableUtils.createTable(src, AccountInfo.class);
                    }

                    @Override
                    protected void onDbUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) {
                    }
                };
            }
        };
        thread.open();
        AccountDbManager store = new AccountDbManager();
        store.setDbThread(thread);
        CoreManager.addClient(listener);
        return store;
    }

    private static LastLoginAccountInfo account(long uid, String name, IAuthCore.LoginType type, long loginTime) {
        LastLoginAccountInfo info = new LastLoginAccountInfo();
        info.userId = uid;
        info.name = name;
        info.passport = name;
        // The password string carries the uid, so a listed row can be matched to the account it
        // came from, as "secret-1001" is to alice.
        info.encryptedPassword = "secret-" + uid;
        info.loginType = type;
        info.loginTime = loginTime;
        info.onlineState = UserInfo.OnlineState.Online;
        info.thirdPartyType = IAuthCore.ThirdType.None;
        return info;
    }

    private void await(int count) throws InterruptedException {
        // Runs at most 250 passes of 20 ms, about five seconds; each pass first runs whatever is
        // queued on the main looper, in case the query's answer is posted there.
        for (int i = 0; i < 250 && listener.queried.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The count is exact, so a second answer fails the check as well as a missing one.
        assertEquals(count, listener.queried.size());
    }

    @Test
    public void savedAccountsAreReadBackNewestLoginFirst() throws Exception {
        AccountDbManager store = openStore("auth_accounts.db");
        store.saveLastLoginAccount(account(1001, "alice", IAuthCore.LoginType.Passport, 100));
        LastLoginAccountInfo bob = account(1002, "bob", IAuthCore.LoginType.Phone, 200);
        bob.autoLogin = false;
        store.saveLastLoginAccount(bob);

        // bob was saved last and comes back as the last login, with his Phone type.
        LastLoginAccountInfo last = store.getLastLoginAccount();
        assertEquals(1002, last.userId);
        assertEquals("bob", last.name);
        assertEquals(IAuthCore.LoginType.Phone, last.loginType);
        // Follows bob's autoLogin, which was set to false above.
        assertFalse(store.isAutoLoginEnabled());

        store.queryAllAccounts();
        await(1);
        List<AccountInfo> accounts = listener.queried.get(0);
        // Both password logins are listed, bob (login time 200) before alice (100).
        assertEquals(2, accounts.size());
        assertEquals("bob", accounts.get(0).name);
        assertEquals("alice", accounts.get(1).name);
        assertEquals("secret-1001", accounts.get(1).encryptedPassword);
    }

    @Test
    public void aThirdPartyLoginIsRememberedButNotListedAndClearingForgetsIt() throws Exception {
        AccountDbManager store = openStore("auth_third.db");
        store.saveLastLoginAccount(account(2001, "wx-user", IAuthCore.LoginType.ThirParty, 300));
        assertEquals(2001, store.getLastLoginAccount().userId);
        // account() leaves autoLogin unset, and the saved third-party login reads back with
        // auto-login on.
        assertTrue(store.isAutoLoginEnabled());

        store.queryAllAccounts();
        await(1);
        // The ThirParty account is the last login, yet it is absent from the listed accounts.
        assertTrue(listener.queried.get(0).isEmpty());

        store.clearLastLoginAccount();
        // Clearing removes both the last login and the auto-login flag.
        assertNull(store.getLastLoginAccount());
        assertFalse(store.isAutoLoginEnabled());
    }
}
