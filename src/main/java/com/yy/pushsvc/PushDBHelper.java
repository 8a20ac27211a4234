/*
 * Keeps the push service's records in one SQLite file. Settings and command times hold one row per
 * key, and a new write replaces the old one. Each kind of state in the time table is a run of
 * rows: a caller adds a row when a state starts and moves that row's end as the state lasts. Reads
 * pick the kind's newest row by id. Every method is synchronized on the helper, so one call
 * finishes before the next begins.
 */
package com.yy.pushsvc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push service's database: string settings, the last time each command ran, and time tables
 * of the states it collects (network, app running, TCP link, service running), each row a state
 * with the start and end of the span it lasted.
 */
public class PushDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yypushsvc.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
     * onCreate, so the tables are not created again.
     */
    private static final int DB_VERSION = 1;

    /**
     * These strings are written into the kind column and are the only thing that tells the kinds
     * apart, so changing one leaves stored rows under the old value.
     */
    static final String KIND_NET = "net";
    static final String KIND_APP = "app";
    static final String KIND_TCP = "tcp";
    static final String KIND_SVC = "svc";

    public PushDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE str_val (key TEXT PRIMARY KEY, val TEXT)");
        db.execSQL("CREATE TABLE cmd_time (cmd TEXT PRIMARY KEY, start_time INTEGER, end_time INTEGER)");
        // The AUTOINCREMENT id grows with each insert, and "last row of a kind" everywhere below
        // means the highest id with that kind.
        db.execSQL("CREATE TABLE time_table (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, status INTEGER,"
                + " start_time INTEGER, end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** null when the key was never set. */
    public synchronized String getStrVal(String key) {
        Cursor c = getReadableDatabase().rawQuery("SELECT val FROM str_val WHERE key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void setStrVal(String key, String val) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("val", val);
        // CONFLICT_REPLACE on the primary key keeps one row per key, so a second set overwrites
        // the first.
        getWritableDatabase().insertWithOnConflict("str_val", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updateCmdTimeTable(String cmd, long start, long end) {
        ContentValues v = new ContentValues();
        v.put("cmd", cmd);
        v.put("start_time", start);
        v.put("end_time", end);
        // Only the latest run of each command is kept, because a new row replaces the old one.
        getWritableDatabase().insertWithOnConflict("cmd_time", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** When a command last ran, in seconds. */
    public static class PushCmdTime {
        public long mStartTime;
        /**
         * Filled from end_time.
         */
        public long mTime;
    }

    /** null when the command never ran. */
    public synchronized PushCmdTime getCmdTime(String cmd) {
        Cursor c = getReadableDatabase().rawQuery("SELECT start_time, end_time FROM cmd_time WHERE cmd = ?",
                new String[]{cmd});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PushCmdTime t = new PushCmdTime();
            t.mStartTime = c.getLong(0);
            t.mTime = c.getLong(1);
            return t;
        } finally {
            c.close();
        }
    }

    private synchronized void addRow(String kind, long status, long start, long end) {
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("status", status);
        v.put("start_time", start);
        v.put("end_time", end);
        getWritableDatabase().insert("time_table", null, v);
    }

    /** Moves the end of the kind's last row to end. */
    private synchronized void extendLastRow(String kind, long end) {
        // When the kind has no rows, MAX gives NULL, "id = NULL" matches nothing, and no row
        // changes. Add a row before extending one.
        getWritableDatabase().execSQL("UPDATE time_table SET end_time = ? WHERE id ="
                + " (SELECT MAX(id) FROM time_table WHERE kind = ?)", new Object[]{end, kind});
    }

    /** The status of the kind's last row, -1 when it has none. */
    private synchronized long lastStatus(String kind) {
        Cursor c = getReadableDatabase().rawQuery("SELECT status FROM time_table WHERE kind = ?"
                + " ORDER BY id DESC LIMIT 1", new String[]{kind});
        try {
            // -1 means "no row", so it stays distinct only while no caller stores -1 as a status.
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** 1 when the kind has no rows, else 0. */
    private synchronized int isEmpty(String kind) {
        // Calling the synchronized lastStatus from here is fine because Java monitors are
        // reentrant.
        return lastStatus(kind) == -1 ? 1 : 0;
    }

    public int getLastNetStatus() {
        // The status was stored from an int, so the cast loses nothing, and -1 stays -1.
        return (int) lastStatus(KIND_NET);
    }

    public void addNetworkStatusToTimeTable(int status, long start, long end) {
        addRow(KIND_NET, status, start, end);
    }

    public void updateNetworkStatusToTimeTable(long end) {
        extendLastRow(KIND_NET, end);
    }

    public int isNetworkStatusTableEmpty() {
        return isEmpty(KIND_NET);
    }

    public long getLastAppRunningStatus() {
        return lastStatus(KIND_APP);
    }

    public void addAppRunningStatusToTimeTable(long status, long start, long end) {
        addRow(KIND_APP, status, start, end);
    }

    public void updateAppRunningStatusToTimeTable(long end) {
        extendLastRow(KIND_APP, end);
    }

    public int isAppRunningStatusTableEmpty() {
        return isEmpty(KIND_APP);
    }

    public void addTcpStatusToTimetable(boolean connected, long start, long end) {
        // Stores true as 1 and false as 0.
        addRow(KIND_TCP, connected ? 1 : 0, start, end);
    }

    public void updateTcpStatusToTimetable(long end) {
        extendLastRow(KIND_TCP, end);
    }

    public int isTcpStatusTableEmpty() {
        return isEmpty(KIND_TCP);
    }

    public void addPushSvcRunningTime(long start, long end) {
        // Service rows always have status 1. PushService adds one with start equal to end at
        // creation, then moves its end when the service is destroyed, so the span is the service's
        // lifetime.
        addRow(KIND_SVC, 1, start, end);
    }

    public void updatePushSvcRunningTime(long end) {
        extendLastRow(KIND_SVC, end);
    }

    public int isPushSvcRunningTimeTableEmpty() {
        return isEmpty(KIND_SVC);
    }
}
