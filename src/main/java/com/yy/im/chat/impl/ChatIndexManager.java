package com.yy.im.chat.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Pair;

import com.duowan.mobile.utils.Logger;
import com.im.protocol.base.IDontDisturbCore;
import com.yy.im.YYimImpl;
import com.yy.im.chat.ChatStore.ChatSummary;
import com.yy.im.chat.ImGroupMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton. It keeps a summary cache keyed by uid and one record database helper per
 * uid.
 */
public class ChatIndexManager {
    private ChatSummary chatSummary = null;
    private HashMap<Long, ChatSummary> summaryCache = new HashMap<Long, ChatSummary>();
    private MsgIndexDbHelper indexHelper = new MsgIndexDbHelper(YYimImpl.getInstance().getContext());
    private ChatRecordDbHelper recordHelper = new ChatRecordDbHelper(YYimImpl.getInstance().getContext(), 0L);
    private HashMap<Long, ChatRecordDbHelper> recordHelpers = new HashMap<Long,ChatRecordDbHelper>();
    private static final ChatIndexManager instance = new ChatIndexManager();

    public static ChatIndexManager getInstance()
    {
        return instance;
    }


    private  ChatIndexManager() {
    }

    /**
     * Returns a fresh copy and never null, so callers may change it without touching the cache. If
     * neither the cache nor the table has the uid, it returns 0/0 and caches nothing.
     */
    public ChatSummary getSummary(long uid) {
        ChatSummary summary = new ChatSummary();
        synchronized (summaryCache) {
            ChatSummary temp = summaryCache.get(uid);
            if (temp != null) {
                summary.totalCount = temp.totalCount;
                summary.unreadCount = temp.unreadCount;
            } else {
                temp = querySummary(uid);
                if (temp != null) {
                    summaryCache.put(uid, temp);
                    summary.totalCount = temp.totalCount;
                    summary.unreadCount = temp.unreadCount;
                }
            }
        }
        return summary;
    }

    /**
     * Merge rule: a cached 0/0 entry takes both new values. Otherwise only one field may drop:
     * total if the new total is smaller, else unread if smaller. Example: cached {5,7}, incoming
     * {3,9} gives {3,7}. With no cached entry, the incoming summary is written but not cached.
     * Returns false when nothing changed or the write failed.
     */
    public boolean updateSummary(long uid, ChatSummary summary) {
        synchronized (summaryCache) {
            boolean set = false;
            ChatSummary temp = summaryCache.get(uid);
            if (temp != null) {
                if (temp.totalCount == temp.unreadCount && temp.totalCount == 0) {
                    temp.totalCount = summary.totalCount;
                    temp.unreadCount = summary.unreadCount;
                    set = true;
                    // Pointing summary at the cached object makes writeSummary persist the merged
                    // values, not the raw incoming ones.
                    summary = temp;
                }
                else if (summary.totalCount < temp.totalCount) {
                    temp.totalCount = summary.totalCount;
                    set = true;
                    summary = temp;
                }
                else if (summary.unreadCount < temp.unreadCount) {
                    temp.unreadCount = summary.unreadCount;
                    set = true;
                    summary = temp;
                }
            } else {
                set = true;
            }

            boolean persistent = false;
            if (set) {
                persistent = writeSummary(uid, summary);
            }

            return persistent;
        }
    }

    /**
     * totalCount goes to max_seq and unreadCount to max_seq_ex. An existing row is updated by its
     * _id, otherwise a row is inserted. Returns true only when a row was changed or created. The
     * cache is not touched.
     */
    public boolean writeSummary(long uid, ChatSummary summary) {
        boolean persistent = true;
        ChatSummary temp = querySummary(uid);
        if (temp != null) {
            SQLiteDatabase db = indexHelper.getReadableDatabase();
            String where = "_id = ?";
            String[] args = {String.valueOf(temp.id)};

            ContentValues values = new ContentValues();
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ, summary.totalCount);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX, summary.unreadCount);
            long ret = db.update(MsgIndexDbHelper.IndexColumns.TABLE_NAME, values, where, args);
            persistent = ret > 0;
        }else {
            SQLiteDatabase db = indexHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MsgIndexDbHelper.IndexColumns.UID, uid);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ, summary.totalCount);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX, summary.unreadCount);

            long ret = db.insert(MsgIndexDbHelper.IndexColumns.TABLE_NAME, null, values);
            persistent = ret > 0;
        }

        return persistent;
    }

    /**
     * One row per (uid, buddyUid), where an id of 0 means no row yet. The IndexColumns names hold
     * the same strings as ReadIndexColumns ("uid", "max_seq", "max_seq_ex"), so they address the
     * read table.
     */
    public boolean updateReadSummary(long uid, long buddyUid, ChatSummary summary) {
        boolean persistent = true;
        long id = queryReadId(uid,buddyUid);
        if (id != 0) {
            SQLiteDatabase db = indexHelper.getReadableDatabase();
            String[] columns = {MsgIndexDbHelper.ReadIndexColumns._ID};
            String where = MsgIndexDbHelper.ReadIndexColumns._ID +" = ?";
            String[] args = {String.valueOf(id)};

            ContentValues values = new ContentValues();
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ, summary.totalCount);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX, summary.unreadCount);
            long ret = db.update(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME, values, where, args);
            persistent = ret > 0;
        }else {
            SQLiteDatabase db = indexHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MsgIndexDbHelper.IndexColumns.UID, uid);
            values.put(MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID, buddyUid);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ, summary.totalCount);
            values.put(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX, summary.unreadCount);

            long ret = db.insert(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME, null, values);
            persistent = ret > 0;
        }

        return persistent;
    }

    /**
     * Each pair maps a buddy uid to {totalCount = max_seq, unreadCount = max_seq_ex}, and
     * summary.id is left unset. The list is empty when the uid has no rows.
     */
    public ArrayList<Pair<Long, ChatSummary>> getReadSummaries(long uid) {
        ArrayList<Pair<Long, ChatSummary>> summaries = new ArrayList<Pair<Long, ChatSummary>>();
        SQLiteDatabase database = indexHelper.getReadableDatabase();
        String[] columns = {
            MsgIndexDbHelper.ReadIndexColumns._ID,
            MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID,
            MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ,
            MsgIndexDbHelper.ReadIndexColumns.MAX_SEQ_EX
        };
        String selection = MsgIndexDbHelper.ReadIndexColumns.UID + " = ? ";
        String[] selectionArgs = {String.valueOf(uid)};
        Cursor cursor = database.query(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);

        if (cursor != null) {
            if(cursor.moveToFirst()){
                do{
                    ChatSummary summary = new ChatSummary();
                    long maxSeq = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.IndexColumns.MAX_SEQ));
                    long maxSeqEx = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX));
                    long buddyUid = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID));
                    summary.totalCount = maxSeq;
                    summary.unreadCount = maxSeqEx;

                    summaries.add(new Pair<Long, ChatSummary>(buddyUid, summary));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        return summaries;
    }

    /**
     * Returns the first matching _id, or 0 when none. Rowids that SQLite assigns itself start at
     * 1, so 0 cannot be a real row.
     */
    private long queryReadId(long uid, long buddyUid) {
        SQLiteDatabase database = indexHelper.getReadableDatabase();
        String[] columns = {MsgIndexDbHelper.ReadIndexColumns._ID};
        String selection = MsgIndexDbHelper.ReadIndexColumns.UID + " = ? and " + MsgIndexDbHelper.ReadIndexColumns.BUDDY_UID + " = ?";
        String[] selectionArgs = {String.valueOf(uid), String.valueOf(buddyUid)};
        Cursor cursor = database.query(MsgIndexDbHelper.ReadIndexColumns.TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);

        long id = 0L;
        if (cursor != null) {
            if(cursor.moveToFirst()){
                id = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.ReadIndexColumns._ID));
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Returns null when the uid has no row. If several rows exist, only the first is read.
     */
    private ChatSummary querySummary(long uid) {
        ChatSummary summary = null;
        SQLiteDatabase database = indexHelper.getReadableDatabase();
        String[] columns = {
            MsgIndexDbHelper.IndexColumns._ID,
            MsgIndexDbHelper.IndexColumns.MAX_SEQ,
            MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX
        };
        String selection = MsgIndexDbHelper.IndexColumns.UID + " = ?";
        String[] selectionArgs = {String.valueOf(uid)};
        Cursor cursor = database.query(MsgIndexDbHelper.IndexColumns.TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);

        if (cursor != null) {
            if(cursor.moveToFirst()){
                summary = new ChatSummary();
                summary.id = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.IndexColumns._ID));
                summary.totalCount = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.IndexColumns.MAX_SEQ));
                summary.unreadCount = cursor.getLong(cursor.getColumnIndex(MsgIndexDbHelper.IndexColumns.MAX_SEQ_EX));
            }
            cursor.close();
        }

        return summary;
    }

    /**
     * Looks only in the uid's own record database, matching recipient and seq. Any row counts,
     * since all columns are fetched and only the count is used.
     */
    public boolean hasChatRecord(long uid, long toUid, long seqId) {
        boolean ret = false;
        SQLiteDatabase database = getRecordHelper(uid).getReadableDatabase();
        String[] columns = {
            BaseColumns._ID
        };
        String selection = ChatRecordDbHelper.ChatMsgRecordColumns.TO_UID + " = ? and " + ChatRecordDbHelper.ChatMsgRecordColumns.SEQ_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(toUid),String.valueOf(seqId)};
        Cursor cursor = database.query(ChatRecordDbHelper.ChatMsgRecordColumns.TABLE_NAME,
            null,
            selection,
            selectionArgs,
            null,
            null,
            null);
        int count = cursor.getCount();
        Logger.debug(this, "count = "+count);
        cursor.close();
        if (count > 0)
            ret = true;
        return ret;
    }
    /**
     * Matches sender, local seq and group id, so folderId does not take part in duplicate
     * detection.
     */
    public boolean hasGroupRecord(long uid, ImGroupMessageInfo msg) {
        boolean ret = false;
        SQLiteDatabase database = getRecordHelper(uid).getReadableDatabase();
        String[] columns = {
            BaseColumns._ID
        };
        String selection = ChatRecordDbHelper.GroupMsgRecordColumns.FROM_UID + " = ? and "
                + ChatRecordDbHelper.GroupMsgRecordColumns.SEQ_ID + " = ?"
                + " and " + ChatRecordDbHelper.GroupMsgRecordColumns.GROUP_ID + " = ?";
        String[] selectionArgs = {String.valueOf(msg.sendUid),String.valueOf(msg.localSeqId), String.valueOf(msg.groupId)};
        Cursor cursor = database.query(ChatRecordDbHelper.GroupMsgRecordColumns.TABLE_NAME,
            null,
            selection,
            selectionArgs,
            null,
            null,
            null);
        int count = cursor.getCount();
        Logger.debug(this, "count = "+count);
        if (count > 0)
            ret = true;
        cursor.close();
        return ret;
    }


    /**
     * Stores only the recipient and seq; the "seqId" literal equals ChatMsgRecordColumns.SEQ_ID.
     * Returns false only when insert reports -1.
     */
    public boolean insertChatRecord(long uid, long toUid, IDontDisturbCore.Record info) {
        boolean persistent = true;
        SQLiteDatabase db = getRecordHelper(uid).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ChatRecordDbHelper.ChatMsgRecordColumns.TO_UID, toUid);
        values.put("seqId", info.seqId);

        long ret = db.insert(ChatRecordDbHelper.ChatMsgRecordColumns.TABLE_NAME, null, values);
        if (ret == -1)
            Logger.debug(this, String.format("insert data failed,msgtext is %s,seqid is %d",info.text,info.seqId));
        persistent = ret != -1;

        return persistent;
    }

    public boolean insertGroupRecord(long uid, ImGroupMessageInfo info) {
        boolean persistent = true;
        SQLiteDatabase db = getRecordHelper(uid).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ChatRecordDbHelper.GroupMsgRecordColumns.GROUP_ID, info.groupId);
        // localSeqId is narrowed to int before storing, so only values inside int range are kept
        // unchanged.
        values.put(ChatRecordDbHelper.GroupMsgRecordColumns.SEQ_ID, (int)info.localSeqId);
        values.put(ChatRecordDbHelper.GroupMsgRecordColumns.FROM_UID, info.sendUid);

        long ret = db.insert(ChatRecordDbHelper.GroupMsgRecordColumns.TABLE_NAME, null, values);
        if (ret == -1)
            Logger.debug(this, String.format("insert data failed,msgtext is %s,seqid is %d",info.msgText,info.localSeqId));
        persistent = ret != -1;

        return persistent;
    }

    /**
     * Opens each uid's database helper lazily and reuses it afterwards. Each uid maps to its own
     * file, named after the uid.
     */
    private ChatRecordDbHelper getRecordHelper(long uid) {
        ChatRecordDbHelper helper = recordHelpers.get(uid);
        if (helper == null) {
            helper = new ChatRecordDbHelper(YYimImpl.getInstance().getContext(), uid) ;
            recordHelpers.put(uid, helper);
        }

        return helper;
    }
}
