/*
 * Writes rows through the chat SQLite helpers and reads them back. ChatRecordDbHelper opens one
 * database file per user id, so rows written for one user are found again through a new helper for
 * the same id and are absent from another user's file. MsgIndexDbHelper stores read positions
 * keyed by user and buddy, and its onUpgrade leaves the read index table empty.
 */
package com.yy.im.chat.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatDbHelpersTest {

    /**
     * The Robolectric application context, under which the helpers create their database files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chatRecordsAreStoredPerUserAndReadBack() {
        ChatRecordDbHelper helper = new ChatRecordDbHelper(context, 12345L);
        assertEquals("yyim_chat_record_12345.db", helper.getDatabaseName());
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues chat = new ContentValues();
        chat.put(ChatRecordDbHelper.ChatMsgRecordColumns.TO_UID, 777L);
        chat.put(ChatRecordDbHelper.ChatMsgRecordColumns.SEQ_ID, 9);
        // insert returns the new row id, or -1 on failure, so a positive value means the row was
        // written.
        assertTrue(db.insert(ChatRecordDbHelper.ChatMsgRecordColumns.TABLE_NAME, null, chat) > 0);
        ContentValues group = new ContentValues();
        group.put(ChatRecordDbHelper.GroupMsgRecordColumns.FROM_UID, 777L);
        group.put(ChatRecordDbHelper.GroupMsgRecordColumns.SEQ_ID, 9);
        group.put(ChatRecordDbHelper.GroupMsgRecordColumns.GROUP_ID, 55);
        assertTrue(db.insert(ChatRecordDbHelper.GroupMsgRecordColumns.TABLE_NAME, null, group) > 0);
        // Closing here and reopening with a new helper shows that the rows reached the file and
        // were not held only by the open connection.
        helper.close();

        SQLiteDatabase again = new ChatRecordDbHelper(context, 12345L).getReadableDatabase();
        Cursor c = again.query(ChatRecordDbHelper.ChatMsgRecordColumns.TABLE_NAME, null,
                ChatRecordDbHelper.ChatMsgRecordColumns.TO_UID + " = ? and "
                        + ChatRecordDbHelper.ChatMsgRecordColumns.SEQ_ID + " = ?",
                new String[]{"777", "9"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        Cursor g = again.query(ChatRecordDbHelper.GroupMsgRecordColumns.TABLE_NAME, null,
                ChatRecordDbHelper.GroupMsgRecordColumns.GROUP_ID + " = ?", new String[]{"55"}, null, null, null);
        assertEquals(1, g.getCount());
        g.close();

        // another user's database holds none of them
        Cursor other = new ChatRecordDbHelper(context, 1L).getReadableDatabase()
                .query(ChatRecordDbHelper.ChatMsgRecordColumns.TABLE_NAME, null, null, null, null, null, null);
        assertEquals(0, other.getCount());
        other.close();
    }

    @Test
    public void indexRowsAreReadBackAndAnUpgradeStartsEmpty() {
        MsgIndexDbHelper helper = new MsgIndexDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues read = new ContentValues();
        read.put(MsgIndexDbHelper.ReadIndexColumns.UID, 1L);
        read.put(MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID, 2L);
        read.put(MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ, 30L);
        read.put(MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ_EX, 4L);
        // Both sequence columns are stored as longs and read back in projection order: 30, then 4.
        db.insert(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME, null, read);

        Cursor c = db.query(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME,
                new String[]{MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ, MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ_EX},
                MsgIndexDbHelper.ReadIndexColumns.UID + " = ? and " + MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID + " = ?",
                new String[]{"1", "2"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(30L, c.getLong(0));
        assertEquals(4L, c.getLong(1));
        c.close();

        // Runs the upgrade from version 2 to the current DB_VERSION on the open database;
        // afterwards the row inserted above is gone, but the table can still be queried.
        helper.onUpgrade(db, 2, MsgIndexDbHelper.DB_VERSION);
        Cursor after = db.query(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME, null, null, null, null, null, null);
        assertFalse(after.moveToFirst());
        after.close();
    }
}
