/*
 * Opens a per-user SQLite database with two tables. One holds one-to-one message rows keyed by
 * recipient uid and sequence id; the other holds group message rows keyed by sender uid, sequence
 * id and group id. The user id is embedded in the file name, so each account gets its own file.
 * Schema changes are handled by dropping both tables and recreating them, so an upgrade discards
 * all stored rows.
 */
package com.yy.im.chat.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ChatRecordDbHelper extends SQLiteOpenHelper {
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String LONG_TYPE = " LONG";

    private static final String SEPARATOR = ",";
    private static final int DB_VERSION = 1;
    /**
     * The %d is filled with the user id; for example, uid 12345 gives yyim_chat_record_12345.db.
     */
    private static final String DB_NAME_FORMAT = "yyim_chat_record_%d.db";

    /**
     * Besides the row id, one-to-one rows hold only the recipient uid and the sequence id.
     */
    private static final String CREATE_CHAT_MSG_RECORD_TABLE = "CREATE TABLE " + ChatMsgRecordColumns.TABLE_NAME + " (" +
        ChatMsgRecordColumns._ID + " INTEGER PRIMARY KEY" + SEPARATOR +
        ChatMsgRecordColumns.TO_UID + INTEGER_TYPE + SEPARATOR +
        ChatMsgRecordColumns.SEQ_ID + INTEGER_TYPE + " )";

    private static final String DROP_CHAT_MSG_RECORD_TABLE =
        "DROP TABLE IF EXISTS " + ChatMsgRecordColumns.TABLE_NAME;

    /**
     * Group rows add the sender uid and group id around the sequence id, since a sequence id alone
     * is compared per sender and group.
     */
    private static final String CREATE_GROUP_MSG_RECORD_TABLE = "CREATE TABLE " + GroupMsgRecordColumns.TABLE_NAME + " (" +
        GroupMsgRecordColumns._ID + " INTEGER PRIMARY KEY" + SEPARATOR +
        GroupMsgRecordColumns.FROM_UID + INTEGER_TYPE + SEPARATOR +
        GroupMsgRecordColumns.SEQ_ID + INTEGER_TYPE + SEPARATOR +
        GroupMsgRecordColumns.GROUP_ID + INTEGER_TYPE + " )";

    private static final String DROP_GROUP_MSG_RECORD_TABLE =
        "DROP TABLE IF EXISTS " + GroupMsgRecordColumns.TABLE_NAME;

    private static String buildDbName(Long uid) {
        return String.format(DB_NAME_FORMAT, uid);
    }

    public ChatRecordDbHelper(Context context, Long uid) {
        super(context, buildDbName(uid), null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CHAT_MSG_RECORD_TABLE);
        db.execSQL(CREATE_GROUP_MSG_RECORD_TABLE);
    }

    /**
     * Runs when DB_VERSION is raised above the file's stored version. Rows are not migrated; both
     * tables are rebuilt empty.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_CHAT_MSG_RECORD_TABLE);
        db.execSQL(DROP_GROUP_MSG_RECORD_TABLE);
        onCreate(db);
    }

    /**
     * Column names shared by the create statement and by code that queries the one-to-one table;
     * _ID comes from BaseColumns.
     */
    public static class ChatMsgRecordColumns implements BaseColumns {
        public static final String SEQ_ID = "seqId";
        public static final String TABLE_NAME = "yyim_chat_msg_record_tb";
        public static final String TO_UID = "to_uid";
    }
    public static class GroupMsgRecordColumns implements BaseColumns {
        public static final String SEQ_ID = "seqId";
        public static final String TABLE_NAME = "yyim_group_msg_record_tb";
        public static final String FROM_UID = "from_uid";
        public static final String GROUP_ID = "gid";
    }
}
