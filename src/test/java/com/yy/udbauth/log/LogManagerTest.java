/*
 * Checks that LogManager, started with no active network, stores a logged error in its SQLite
 * database as encrypted hex rather than sending it. The test polls the database file until a row
 * of the log table can be read, then checks the row's form, not its content.
 */
package com.yy.udbauth.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void anErrorLoggedOfflineIsEncryptedAndKeptForALaterUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error cannot go out, so the test expects it to remain in the
        // store.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        LogManager.getInstance().init(app);
        LogManager.getInstance().logError("5060", "login failed");

        String path = app.getDatabasePath("udbauth_log.db").getPath();
        String stored = null;
        // The write is not finished when logError returns, so the loop makes up to 250 tries 20 ms
        // apart, about 5 seconds, and stops at the first row read.
        for (int i = 0; i < 250 && stored == null; i++) {
            Thread.sleep(20);
            if (!app.getDatabasePath("udbauth_log.db").exists()) {
                continue;
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT data FROM log", null)) {
                if (c.moveToFirst()) {
                    stored = c.getString(0);
                }
            } catch (Exception tableNotThereYet) {
                // the store's table is created on its first write
            } finally {
                db.close();
            }
        }
        assertTrue("a record is stored", stored != null);
        // RSA-encrypted hex, never the plain JSON
        assertTrue(stored.matches("[0-9a-f]+"));
        // A length that is a whole multiple of 128 hex digits passes, such as 256; a length of 200
        // would fail.
        assertEquals(0, stored.length() % 128);
    }
}
