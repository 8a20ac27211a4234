/*
 * Opens a single database shared by all users, with two index tables. The first holds a uid with a
 * max sequence pair; the second holds a uid and a buddy uid with their own max sequence pair.
 * Table and column names are exposed as nested column classes, so queries and the create
 * statements use the same strings. Version 3 is current, and any upgrade drops both tables and
 * recreates them, discarding stored indexes.
 */
package com.yy.im.chat.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MsgIndexDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, which empties
     * both tables.
     */
    public static final int DB_VERSION = 3;
    private static final String DB_NAME = "yyim_chat_msg_index.db";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String SEPARATOR = ",";
    /**
     * Each row pairs a uid with max_seq and max_seq_ex. No unique constraint is declared, so the
     * schema itself allows several rows per uid.
     */
    private static final String CREATE_INDEX_TABLE = "CREATE TABLE " + IndexColumns.TABLE_NAME + " (" +
        IndexColumns._ID + " INTEGER PRIMARY KEY" + SEPARATOR +
        IndexColumns.UID + INTEGER_TYPE + SEPARATOR +
        IndexColumns.MAX_SEQ + INTEGER_TYPE + SEPARATOR +
        IndexColumns.MAX_SEQ_EX + INTEGER_TYPE + " )";

    private static final String DROP_INDEX_TABLE =
        "DROP TABLE IF EXISTS " + IndexColumns.TABLE_NAME;

    /**
     * Like the index table, but each row also carries buddy_uid, giving one sequence pair per uid
     * and conversation partner.
     */
    private static final String CREATE_READ_INDEX_TABLE = "CREATE TABLE " + ReadIndexColumns.TABLE_NAME + " (" +
        ReadIndexColumns._ID + " INTEGER PRIMARY KEY" + SEPARATOR +
        ReadIndexColumns.UID + INTEGER_TYPE + SEPARATOR +
        ReadIndexColumns.BUDDY_UID + INTEGER_TYPE + SEPARATOR +
        ReadIndexColumns.MAX_SEQ + INTEGER_TYPE + SEPARATOR +
        ReadIndexColumns.MAX_SEQ_EX + INTEGER_TYPE + " )";

    private static final String DROP_READ_INDEX_TABLE =
        "DROP TABLE IF EXISTS " + ReadIndexColumns.TABLE_NAME;

    public MsgIndexDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Invoked only for a new database file.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_INDEX_TABLE);
        db.execSQL(CREATE_READ_INDEX_TABLE);
    }

    /**
     * Old data is not carried across versions; both tables come back empty through onCreate.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_INDEX_TABLE);
        db.execSQL(DROP_READ_INDEX_TABLE);
        onCreate(db);
    }

    public static class IndexColumns implements BaseColumns {
        public static final String TABLE_NAME = "yyim_chat_msg_index_tb";
        public static final String UID = "uid";
        public static final String MAX_SEQ = "max_seq";
        public static final String MAX_SEQ_EX = "max_seq_ex";
    }
    public static class ReadIndexColumns implements BaseColumns {
        public static final String TABLE_NAME = "yyim_chat_msg_read_index_tb";
        public static final String UID = "uid";
        public static final String BUDDY_UID = "buddy_uid";
        public static final String MAX_SEQ = "max_seq";
        public static final String MAX_SEQ_EX = "max_seq_ex";
    }
}
