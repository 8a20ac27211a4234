/*
 * Checks the user database on its own, on a real SQLite file with a thread created just for the
 * test. openUserDb builds a database thread whose helper creates only the UserInfo table, and
 * hands it to a fresh UserDbImpl. query sends one lookup and polls the main looper until that
 * lookup's answer reaches the listener. The test then checks three things: an unknown user comes
 * back as null, a saved user reads back, and saving again with an empty icon URL updates the other
 * fields but keeps the stored icon.
 */
package com.garvato.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.AbstractDbThread;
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

@RunWith(RobolectricTestRunner.class)
public class UserDbImplTest {

    /** Hears the user database's answers as the user core does. */
    public static class Listener implements IUserDbClient {
        /**
         * Kept in step with `answers`: entry i of both lists comes from the same callback.
         */
        final List<UserInfo> answers = new ArrayList<>();
        final List<CoreError> errors = new ArrayList<>();

        @Override
        public void onQueryDetailUserInfo(String ctx, long uid, UserInfo userInfo, CoreError error) {
            answers.add(userInfo);
            errors.add(error);
        }
    }

    private final Listener listener = new Listener();

    /** A user database on the core.db tables that DbManager creates (UserInfo). */
    private static UserDbImpl openUserDb() {
        // The thread's helper is at version 1, and its create step makes only the UserInfo table.
        // Its upgrade step does nothing, because the version never changes here.
        AbstractDbThread thread = new AbstractDbThread("CoreDbThread", "core.db") {
            @Override
            public void createDbHelper(String dbName) {
                dbHelper = new DbHelper(RuntimeEnvironment.getApplication(), dbName, 1) {
                    @Override
                    protected void onDbCreate(SQLiteDatabase db, ConnectionSource src) throws SQLException {
                        TableUtils.createTable(src, UserInfo.class);
                    }

                    @Override
                    protected void onDbUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) {
                    }
                };
            }
        };
        // The thread is opened before the UserDbImpl gets it, so the first query finds the helper
        // in place.
        thread.open();
        UserDbImpl db = new UserDbImpl();
        db.setDbThread(thread);
        return db;
    }

    /**
     * Notes the answer count first, so that only the reply to this call is waited for. It polls up
     * to 250 × 20 ms, then requires exactly one new answer with no error.
     */
    private UserInfo query(UserDbImpl db, long uid) throws InterruptedException {
        int before = listener.answers.size();
        db.queryDetailUserInfo(uid, "tag");
        for (int i = 0; i < 250 && listener.answers.size() == before; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, listener.answers.size());
        assertNull(listener.errors.get(before));
        return listener.answers.get(before);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void aSavedUserIsReadBackAndAnEmptyIconKeepsTheStoredOne() throws Exception {
        CoreManager.addClient(listener);
        UserDbImpl db = openUserDb();
        // An unknown user is not an error: the callback arrives with null info and a null error.
        assertNull(query(db, 42L));

        UserInfo first = new UserInfo();
        first.userId = 42L;
        first.nickName = "first";
        first.iconUrl = "a.png";
        db.saveDetailUserInfo(first);
        assertEquals("first", query(db, 42L).nickName);

        UserInfo second = new UserInfo();
        second.userId = 42L;
        second.nickName = "second";
        // With an empty icon URL on the second save, the stored "a.png" survives while the
        // nickname changes to "second".
        second.iconUrl = "";
        db.saveDetailUserInfo(second);
        UserInfo stored = query(db, 42L);
        assertEquals("second", stored.nickName);
        assertEquals("a.png", stored.iconUrl);
    }
}
