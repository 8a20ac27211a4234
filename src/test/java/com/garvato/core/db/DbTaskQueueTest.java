/*
 * Runs DbTask objects through an AbstractBaseDb whose AbstractDbThread builds a DbHelper that
 * creates the note table when the database is first made. openNoteDb opens the thread before
 * handing it to the db. The tests queue tasks, pump the main looper until a callback adds to a
 * list, and then check three things: stored rows are read back, a thrown SQLException reaches
 * onFailure on the main looper as a Db-domain CoreError, and closeDbHelper called from a thread
 * without a looper closes the database.
 */
package com.garvato.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.garvato.core.CoreError;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbTaskQueueTest {

    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(generatedId = true)
        int id;
        @DatabaseField
        String text;
    }

    public static class NoteDb extends AbstractBaseDb {
    }

    private static NoteDb openNoteDb(String name) {
        // The thread gets the label "Test" and the database file name; createDbHelper receives
        // that name and must assign dbHelper.
        AbstractDbThread thread = new AbstractDbThread("Test", name) {
            @Override
            public void createDbHelper(String dbName) {
                // Version 1 with an empty upgrade hook, since no older schema exists; onDbCreate
                // makes the Note table.
                dbHelper = new DbHelper(RuntimeEnvironment.getApplication(), dbName, 1) {
                    @Override
                    protected void onDbCreate(SQLiteDatabase db, ConnectionSource src) throws SQLException {
                        TableUtils.createTable(src, Note.class);
                    }

                    @Override
                    protected void onDbUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) {
                    }
                };
            }
        };
        // The thread is opened before the db is given it, so the first queued task finds a helper
        // in place.
        thread.open();
        NoteDb db = new NoteDb();
        db.setDbThread(thread);
        return db;
    }

    /**
     * Runs up to 250 rounds of 20 ms, about five seconds, and returns silently on timeout; a
     * following get(0) then throws IndexOutOfBoundsException.
     */
    private static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void queuedTasksStoreRowsAndReadThemBack() throws Exception {
        final NoteDb db = openNoteDb("notes.db");
        final List<Object> read = new ArrayList<>();
        // The test relies on this insert running before the query queued next, so the query
        // returns exactly one row.
        db.executeTask(new DbTask() {
            @Override
            public void execute() throws SQLException {
                Note note = new Note();
                note.text = "hello";
                db.getDao(Note.class).create(note);
            }
        });
        db.runTask(new DbTask() {
            @Override
            public void execute() throws SQLException {
                // The value put in queryResult is what onSucceed receives as its result.
                queryResult.value = db.getDao(Note.class).queryForAll();
            }

            @Override
            public void onSucceed(Object result) {
                read.add(result);
            }
        });
        await(read);
        List<?> notes = (List<?>) read.get(0);
        assertEquals(1, notes.size());
        assertEquals("hello", ((Note) notes.get(0)).text);
    }

    @Test
    public void aFailingTaskReportsItsErrorOnTheMainThread() throws Exception {
        final NoteDb db = openNoteDb("broken.db");
        final List<CoreError> errors = new ArrayList<>();
        db.submitTask(new DbTask() {
            @Override
            public void execute() throws SQLException {
                throw new SQLException("disk full");
            }

            @Override
            public void onFailure(CoreError error) {
                // A failing assertion here throws inside the callback, not in the test, so errors
                // stays empty and errors.get(0) fails instead.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                errors.add(error);
            }
        });
        await(errors);
        assertEquals(CoreError.Domain.Db, errors.get(0).domain);
        assertNotNull(errors.get(0).cause);
    }

    @Test
    public void aCloseFromAThreadWithoutALooperClosesTheDatabase() throws Exception {
        final NoteDb db = openNoteDb("closing.db");
        final List<Object> ready = new ArrayList<>();
        // Waiting for this task's answer ensures the thread has opened its helper before the close
        // is tried.
        db.runTask(new DbTask() {
            @Override
            public void execute() {
                queryResult.value = "ready";
            }

            @Override
            public void onSucceed(Object result) {
                ready.add(result);
            }
        });
        await(ready);
        final AbstractDbThread thread = (AbstractDbThread) db.dbThread;
        final List<Throwable> errors = new ArrayList<>();
        // A plain new Thread never calls Looper.prepare, so the close runs on a thread that has no
        // looper.
        Thread closer = new Thread(() -> {
            try {
                thread.closeDbHelper();
            } catch (Throwable t) {
                errors.add(t);
            }
        });
        closer.start();
        closer.join();
        // The close may complete after closeDbHelper returns, so isOpen is polled for up to about
        // five seconds.
        for (int i = 0; i < 250 && thread.isOpen(); i++) {
            Thread.sleep(20);
        }
        // Comparing against an empty list prints any caught throwables in the failure message.
        assertEquals(new ArrayList<Throwable>(), errors);
        assertFalse(thread.isOpen());
    }
}
