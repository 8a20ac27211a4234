/*
 * Opens an SQLite database for each test through an AbstractDbThread whose helper creates the
 * MessageNotifyCenterInfo table, and drives MessageNotifyCenterDb through that thread. Results
 * come back later as IMessageNotifyCenterDbClient callbacks to the Listener, so each step waits
 * with await before making the next call. The tests check that a store reports the stored ids and
 * that a classify query lists its messages newest first and echoes its tag. They also check that a
 * later store removes expired messages and that locally deleted ones are left out of the list.
 */
package com.garvato.core.messagenotifycenter;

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
import com.yy.mobile.yyprotocol.core.Uint64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message notify center's table: messages stored, listed by classify, expired and hidden. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyCenterDbTest {

    /** Receives the table's answers as the notify center core does. */
    public static class Listener {
        /**
         * Each store callback adds the id list, or the CoreError when one came back, so a failed
         * store shows up as an entry that is not a list.
         */
        final List<Object> stored = new ArrayList<>();
        final List<List<MessageNotifyCenterInfo>> listed = new ArrayList<>();
        /**
         * tags runs parallel to listed, with one entry for each query callback.
         */
        final List<String> tags = new ArrayList<>();

        @com.garvato.core.CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
        public void onCreateOrUpdateMessageNotifyCenter(List<Uint64> ids, CoreError error) {
            stored.add(error == null ? ids : error);
        }

        @com.garvato.core.CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
        public void onQueryMessageNotifyCenterByClassifyId(List<MessageNotifyCenterInfo> infos, CoreError error, String tag) {
            listed.add(infos);
            tags.add(tag);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void removeListener() {
        CoreManager.removeClient(listener);
    }

    /** The notify center's database as DbManager opens it: one table of MessageNotifyCenterInfo. */
    private MessageNotifyCenterDb openDb(String name) {
        // Each test passes its own file name, so each test's rows stay in their own database.
        AbstractDbThread thread = new AbstractDbThread("MessageNotifyCenter", name) {
            @Override
            public void createDbHelper(String dbName) {
                // Version 1 with an empty onDbUpgrade means the table comes only from onDbCreate,
                // through createTableIfNotExists.
                dbHelper = new DbHelper(RuntimeEnvironment.getApplication(), dbName, 1) {
                    @Override
                    protected void onDbCreate(SQLiteDatabase db, ConnectionSource src) throws SQLException {
                        TableUtils.createTableIfNotExists(src, MessageNotifyCenterInfo.class);
                    }

                    @Override
                    protected void onDbUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) {
                    }
                };
            }
        };
        // The thread is opened before the db receives it, and the listener is added before any
        // call is made, so no callback is missed.
        thread.open();
        MessageNotifyCenterDb db = new MessageNotifyCenterDb();
        db.setDbThread(thread);
        CoreManager.addClient(listener);
        return db;
    }

    private static MessageNotifyCenterInfo message(long id, long classifyId, long time) {
        MessageNotifyCenterInfo info = new MessageNotifyCenterInfo();
        info.messageId = id;
        info.classifyId = classifyId;
        info.messageTime = time;
        // The xml embeds the id, so a listed row can be matched to the message it came from, as
        // <msg>2</msg> is below.
        info.messageXml = "<msg>" + id + "</msg>";
        return info;
    }

    private static void await(List<?> results, int count) throws InterruptedException {
        // Waits up to 250 rounds of running the main looper and sleeping 20 ms, about 5 seconds;
        // the assertion after it wants the exact count, so an extra callback also fails.
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
    }

    private static List<Long> ids(List<MessageNotifyCenterInfo> infos) {
        List<Long> ids = new ArrayList<>();
        for (MessageNotifyCenterInfo info : infos) ids.add(info.messageId);
        return ids;
    }

    @Test
    public void storedMessagesAreListedNewestFirstByClassify() throws Exception {
        MessageNotifyCenterDb db = openDb("notify_store.db");
        long now = System.currentTimeMillis();
        // Classify 5 gets id 1 (3 s old) and id 2 (1 s old), and classify 7 gets id 3; a single
        // callback reports all three ids.
        db.createOrUpdateMessages(Arrays.asList(message(1, 5, now - 3000), message(2, 5, now - 1000),
                message(3, 7, now - 2000)));
        await(listener.stored, 1);
        assertEquals(3, ((List<?>) listener.stored.get(0)).size());

        db.queryMessages(5, 0, 30, "page1");
        await(listener.listed, 1);
        // Only classify 5 is listed, newest first, so id 2 comes before id 1 and id 3 stays out.
        assertEquals(Arrays.asList(2L, 1L), ids(listener.listed.get(0)));
        assertEquals("page1", listener.tags.get(0));
        assertEquals("<msg>2</msg>", listener.listed.get(0).get(0).messageXml);
    }

    @Test
    public void expiredMessagesGoAndLocallyDeletedOnesAreNotListed() throws Exception {
        MessageNotifyCenterDb db = openDb("notify_expire.db");
        long now = System.currentTimeMillis();
        MessageNotifyCenterInfo hidden = message(12, 5, now - 500);
        hidden.messageNativeDeleteStatus = 1;
        // Id 10 is 1 s past the expiry, id 11 is 1 s old, and id 12 is recent but marked as
        // deleted locally.
        db.createOrUpdateMessages(Arrays.asList(message(10, 5, now - IMessageNotifyCenterCore.EXPIRE_DURATION - 1000),
                message(11, 5, now - 1000), hidden));
        await(listener.stored, 1);
        // The next store drops every message older than the 30-day expiry.
        db.createOrUpdateMessages(Arrays.asList(message(13, 6, now)));
        await(listener.stored, 2);

        db.queryMessages(5, 0, 30, null);
        await(listener.listed, 1);
        // Only id 11 is left: id 10 has expired, id 12 is hidden by its delete status, and id 13
        // belongs to classify 6.
        assertEquals(Arrays.asList(11L), ids(listener.listed.get(0)));
        // A null tag comes back as null.
        assertNull(listener.tags.get(0));
    }
}
