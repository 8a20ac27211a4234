// Stand-in for the sign-in SDK's log store (com.yy.udbauth.log.LogStore), which cannot be had: keeps the
// encrypted log records that could not be sent yet in a small SQLite table, for a later upload pass.
package com.yy.udbauth.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class LogStore extends SQLiteOpenHelper {

    static class LogRecord {
        long id;
        String data;
    }

    LogStore(Context context) {
        super(context, "udbauth_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, failed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void insert(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().insert("log", null, values);
    }

    synchronized List<LogRecord> queryAll() {
        List<LogRecord> records = new ArrayList<LogRecord>();
        Cursor c = getReadableDatabase().query("log", new String[]{"id", "data"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                LogRecord r = new LogRecord();
                r.id = c.getLong(0);
                r.data = c.getString(1);
                records.add(r);
            }
        } finally {
            c.close();
        }
        return records;
    }

    synchronized void delete(long id) {
        getWritableDatabase().delete("log", "id = ?", new String[]{String.valueOf(id)});
    }

    synchronized void markFailed(long id) {
        getWritableDatabase().execSQL("UPDATE log SET failed = failed + 1 WHERE id = ?", new Object[]{id});
    }
}
