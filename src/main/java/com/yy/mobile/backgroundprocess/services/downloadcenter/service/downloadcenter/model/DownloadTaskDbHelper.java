/*
 * Keeps download tasks in one SQLite table, downloadtask_list_table, with one row per task. Each
 * column name is also the key under which DownloadTaskInfo holds that field, so loading copies
 * columns into a task by name and inserting binds the same keys back in a fixed column order. The
 * schema declares no key column, so delete and the three partial updates find rows by matching the
 * url column. Every public method catches and logs its own exceptions, and reports failure as a
 * null list or a false result instead of throwing.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;

/**
 * Opening and creating the database is left to SQLiteOpenHelper: the first getWritableDatabase
 * call in any method below creates the file and runs onCreate.
 */
class DownloadTaskDbHelper extends SQLiteOpenHelper {
    /**
     * The name, factory and version are passed straight to SQLiteOpenHelper; DownloadTaskStore
     * supplies the file name and version 1.
     */
    public DownloadTaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Never runs; references the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds a single CREATE TABLE IF NOT EXISTS statement, so running it against a database that
     * already has the table changes nothing. An error is logged and swallowed, which leaves the
     * database without the table; later queries then fail inside their own catch blocks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MLogger.debug("DownloadTask SQL onCreate start:", "");
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS downloadtask_list_table")
                    .append("(")
                    .append("id INTEGER,")
                    .append("type INTEGER,")
                    .append("dgroup INTEGER,")
                    .append("state INTEGER,")
                    .append("mrtimes INTEGER,")
                    .append("crtimes INTEGER,")
                    .append("ctrans INTEGER,")
                    .append("unzip INTEGER,")
                    .append("tgabove INTEGER,")
                    .append("size BIGINT,")
                    .append("cursize BIGINT,")
                    .append("ctime BIGINT,")
                    .append("label TEXT,")
                    .append("filename TEXT,")
                    .append("path TEXT,")
                    .append("url TEXT,")
                    .append("etagkey TEXT,")
                    .append("errorinfo TEXT,")
                    .append("extmap TEXT")
                    .append(")");
            db.execSQL(builder.toString());
        } catch (Exception e) {
            MLogger.error("DownloadTask SQL onCreate error:", e);
        }
    }

    /**
     * The table is not altered when the version number rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overridden with an empty body because SQLiteOpenHelper's default onDowngrade throws, which
     * would make opening fail if the stored version were higher than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getColumnIndex looks up the column by the same string used as the Bundle key, so a column
     * and its field stay paired only while their names match exactly.
     */
    private void putIntFromCursor(DownloadTaskInfo taskInfo, Cursor cursor, String key) {
        taskInfo.putInt(key, cursor.getInt(cursor.getColumnIndex(key)));
    }

    private void putLongFromCursor(DownloadTaskInfo taskInfo, Cursor cursor, String key) {
        taskInfo.putLong(key, cursor.getLong(cursor.getColumnIndex(key)));
    }

    private void putStringFromCursor(DownloadTaskInfo taskInfo, Cursor cursor, String key) {
        taskInfo.putString(key, cursor.getString(cursor.getColumnIndex(key)));
    }

    /**
     * Reads every row into a fresh DownloadTaskInfo wrapping a new Bundle. Returns null, not an
     * empty list, both when the table has no rows and when any step throws, so callers must check
     * for null. The cursor is closed in finally whether or not reading succeeded.
     */
    public ArrayList<DownloadTaskInfo> loadAllTasks() {
        ArrayList<DownloadTaskInfo> loadedTasks = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.query("downloadtask_list_table", null, null, null, null, null, null);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                loadedTasks = new ArrayList<DownloadTaskInfo>();
                while (cursor.moveToNext()) {
                    DownloadTaskInfo taskInfo = DownloadTaskInfo.wrap(new Bundle());
                    putIntFromCursor(taskInfo, cursor, "id");
                    putIntFromCursor(taskInfo, cursor, "type");
                    putIntFromCursor(taskInfo, cursor, "dgroup");
                    putIntFromCursor(taskInfo, cursor, "state");
                    putIntFromCursor(taskInfo, cursor, "mrtimes");
                    putIntFromCursor(taskInfo, cursor, "crtimes");
                    putIntFromCursor(taskInfo, cursor, "ctrans");
                    putIntFromCursor(taskInfo, cursor, "unzip");
                    putIntFromCursor(taskInfo, cursor, "tgabove");
                    putLongFromCursor(taskInfo, cursor, "size");
                    putLongFromCursor(taskInfo, cursor, "cursize");
                    putLongFromCursor(taskInfo, cursor, "ctime");
                    putStringFromCursor(taskInfo, cursor, "label");
                    putStringFromCursor(taskInfo, cursor, "filename");
                    putStringFromCursor(taskInfo, cursor, "path");
                    putStringFromCursor(taskInfo, cursor, "url");
                    putStringFromCursor(taskInfo, cursor, "etagkey");
                    putStringFromCursor(taskInfo, cursor, "errorinfo");

                    // extmap is not copied as a plain string; its text is handed to parseExtra,
                    // the reverse of serializeExtra in insertTask.
                    String extra = cursor.getString(cursor.getColumnIndex("extmap"));
                    taskInfo.parseExtra(extra);

                    loadedTasks.add(taskInfo);
                }
            }
        } catch (Exception e) {
            MLogger.error("DownloadTask SQL load error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loadedTasks;
    }

    /**
     * Adds the trailing comma after each column, which is why the final column, extmap, is
     * appended directly without this helper.
     */
    private void appendColumn(StringBuilder builder, String column) {
        builder.append(column).append(",");
    }

    /**
     * Inserts one row for the task inside a transaction and returns true only when executeInsert
     * completed and the transaction was marked successful. A null task or a null database returns
     * false without touching the table. Nothing checks for an existing row with the same url, so
     * callers must avoid inserting the same task twice.
     */
    public boolean insertTask(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null) {
            SQLiteDatabase database = null;
            boolean transactionFlag = false;
            SQLiteStatement statement = null;
            try {
                database = getWritableDatabase();
                if (database != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("INSERT INTO ").append("downloadtask_list_table")
                            .append("(");
                    appendColumn(builder, "id");
                    appendColumn(builder, "type");
                    appendColumn(builder, "dgroup");
                    appendColumn(builder, "state");
                    appendColumn(builder, "mrtimes");
                    appendColumn(builder, "crtimes");
                    appendColumn(builder, "ctrans");
                    appendColumn(builder, "unzip");
                    appendColumn(builder, "tgabove");
                    appendColumn(builder, "size");
                    appendColumn(builder, "cursize");
                    appendColumn(builder, "ctime");
                    appendColumn(builder, "label");
                    appendColumn(builder, "filename");
                    appendColumn(builder, "path");
                    appendColumn(builder, "url");
                    appendColumn(builder, "etagkey");
                    appendColumn(builder, "errorinfo");
                    builder.append("extmap");
                    // Nineteen placeholders match the nineteen columns listed above. Binding is
                    // 1-based: 1 to 9 are the int fields, 10 to 12 the longs, 13 to 18 the
                    // strings, and 19 the serialized extras.
                    builder.append(")")
                            .append("VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    // transactionFlag is set only after beginTransaction returns, so the finally
                    // block calls endTransaction only for a transaction that was actually started.
                    database.beginTransaction();
                    transactionFlag = true;
                    statement = database.compileStatement(builder.toString());
                    statement.bindLong(1, taskInfo.getInt("id"));
                    statement.bindLong(2, taskInfo.getInt("type"));
                    statement.bindLong(3, taskInfo.getInt("dgroup"));
                    statement.bindLong(4, taskInfo.getInt("state"));
                    statement.bindLong(5, taskInfo.getInt("mrtimes"));
                    statement.bindLong(6, taskInfo.getInt("crtimes"));
                    statement.bindLong(7, taskInfo.getInt("ctrans"));
                    statement.bindLong(8, taskInfo.getInt("unzip"));
                    statement.bindLong(9, taskInfo.getInt("tgabove"));
                    statement.bindLong(10, taskInfo.getLong("size"));
                    statement.bindLong(11, taskInfo.getLong("cursize"));
                    statement.bindLong(12, taskInfo.getLong("ctime"));
                    statement.bindString(13, taskInfo.getString("label"));
                    statement.bindString(14, taskInfo.getString("filename"));
                    statement.bindString(15, taskInfo.getString("path"));
                    statement.bindString(16, taskInfo.getString("url"));
                    statement.bindString(17, taskInfo.getString("etagkey"));
                    statement.bindString(18, taskInfo.getString("errorinfo"));
                    statement.bindString(19, taskInfo.serializeExtra());
                    statement.executeInsert();
                    // If any bind or the insert throws first, this line is skipped and
                    // endTransaction in finally rolls the insert back.
                    database.setTransactionSuccessful();

                    result = true;
                }
            } catch (Exception e) {
                MLogger.error("DownloadTask SQL addTask:", e);
            } finally {
                if (statement != null) {
                    statement.close();
                }
                if (transactionFlag) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        MLogger.error("end database transaction failed.", e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deletes every row whose url equals the task's url and returns true if at least one was
     * removed.
     */
    public boolean deleteTask(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null) {
            try {
                SQLiteDatabase database = getWritableDatabase();
                result = database.delete("downloadtask_list_table", "url = ?",
                        new String[]{taskInfo.getString("url")}) > 0;
            } catch (Exception e) {
                MLogger.error("DownloadTask SQL deleteTask:", e);
            }
        }
        return result;
    }

    /**
     * Writes only the state column of every row with the task's url; returns false when no row
     * matched or on error.
     */
    public boolean updateStateInDb(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null) {
            ContentValues values = new ContentValues();
            values.put("state", taskInfo.getInt("state"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                result = database.update("downloadtask_list_table", values, "url = ?",
                        new String[]{taskInfo.getString("url")}) > 0;
            } catch (Exception e) {
                MLogger.error("DownloadTask SQL updateState:", e);
            }
        }
        return result;
    }

    /**
     * Writes size and cursize together, so the stored total and the downloaded count always come
     * from the same update.
     */
    public boolean updateProgressInDb(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null) {
            ContentValues values = new ContentValues();
            values.put("size", taskInfo.getLong("size"));
            values.put("cursize", taskInfo.getLong("cursize"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                result = database.update("downloadtask_list_table", values, "url = ?",
                        new String[]{taskInfo.getString("url")}) > 0;
            } catch (Exception e) {
                MLogger.error("DownloadTask SQL updateProgress:", e);
            }
        }
        return result;
    }

    /**
     * Stores only the current retry count, crtimes; mrtimes is written once by insertTask and
     * never changed here.
     */
    public boolean updateRetryTimesInDb(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null) {
            ContentValues values = new ContentValues();
            values.put("crtimes", taskInfo.getInt("crtimes"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                result = database.update("downloadtask_list_table", values, "url = ?",
                        new String[]{taskInfo.getString("url")}) > 0;
            } catch (Exception e) {
                MLogger.error("DownloadTask SQL updateRetryTimes:", e);
            }
        }
        return result;
    }
}
