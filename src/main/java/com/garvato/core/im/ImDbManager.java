/*
 * Stores and reads instant-messaging data through ORMLite DAOs supplied by AbstractBaseDb. The
 * data covers friend and group directory rows, conversation summary rows (MineMessageInfo), system
 * notices, stored sequence markers, group read markers, say-hello users, and the message rows of
 * one-to-one chats and group folders. Nearly every public method wraps its database work in a
 * DbTask handed to runTask: execute does the SQL and leaves its value in queryResult.result, and
 * onSuccess or onError passes the outcome to listeners through notifyClients, naming the callback
 * by string. One-to-one rows live in a per-buddy table when that table exists and otherwise in one
 * of 128 shared tables, where the reverse2 column carries the buddy id; group rows live in one
 * table per folder. Writes to message tables start follow-up tasks that recount unread rows or
 * re-read the latest visible message, and two HashMaps cache the generated table names by id.
 */
package com.garvato.core.im;

import android.database.Cursor;
import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbManager;
import com.garvato.core.db.DbTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Holds no connection of its own. Every DAO comes from getDao, keyed either by an entity class or
 * by a DatabaseTableConfig that pairs an entity class with a table name chosen at run time. That
 * is how one entity class such as Im1v1MsgInfo, ImGroupMsgInfo or ImFriendInfo is spread over many
 * tables. The callback names passed to notifyClients are plain strings, so renaming a listener
 * method also means changing the string here.
 */
public class ImDbManager extends AbstractBaseDb implements ImMsgCore {

    public static final int DEFAULT_VALUE = 0;
    public static final int INVALID_VALUE = -1;
    /**
     * Prefix of a buddy's own message table; getFriendTableName appends the MD5 of the buddy id
     * written as a decimal string.
     */
    private static final String FRIEND_MSG_TABLE_PREFIX = "im_1v1_msg_";
    /**
     * Prefix of the shared one-to-one tables. The suffix is the plain remainder of the buddy id by
     * TABLE_COUNT, not a hash, so the names stay readable.
     */
    private static final String NEW_MSG_TABLE_PREFIX = "im_1v1_new_msg_";
    /**
     * Number of shared one-to-one tables. getNewMsgTableName takes the buddy id modulo this value,
     * so ids 5, 133 and 261 all land in im_1v1_new_msg_5, and their rows are told apart only by
     * reverse2.
     */
    private static final int TABLE_COUNT = 128;
    private static final String TAG = "ImDb";

    private static final String SAY_HELLO_TABLE_NAME = "im_say_hello_user_list";
    /**
     * Separate table holding ImFriendInfo rows apart from the main friend table. setFriendList
     * creates and fills it, and setEntryState reads it.
     */
    private static final String UN_FRIEND_TABLE_NAME = "im_un_friend_user_table_name";
    /**
     * Table of ImDivideTableReferenceInfo rows that map a user id to the name of the shared
     * message table its rows went to. addDivideTableReference writes it.
     */
    private static final String DIVIDE_REF_TABLE_NAME = "im_divide_table_refrence_table";
    /**
     * Prefix of the per-folder group message tables; generateGroupTableName appends the MD5 of the
     * folder id. Group messages have no shared-table fallback.
     */
    private static final String GROUP_MSG_TABLE_PREFIX = "im_group_msg_";

    private long userId;
    /**
     * Cache from buddy id to generated table name, filled by getFriendTableName so the MD5 is
     * computed once per id. Entries are never removed while this object lives.
     */
    private Map<Long, String> friendTableNames = new HashMap<>();
    /**
     * Same kind of cache for folder ids, filled by generateGroupTableName.
     */
    private Map<Long, String> groupTableNames = new HashMap<>();
    /**
     * Handler on the main looper. setMsgList1v1 uses it to run clearReadInfo 100 ms after a save
     * succeeds.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());
    private HashSet<Long> createdUids;
    private HashSet<Long> cachedUids;

    public static final int PAGE_SIZE = 20;

    public ImDbManager() {
        // Boolean.FALSE unboxes to false, so this print never runs; the block only leaves a
        // reference to the Hack class in the bytecode. The same block appears in the instance
        // initializer of each anonymous DbTask, Callable and Runnable below and has no effect on
        // their behavior.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void clearFriend(long userId) {
        // Only stores the id in the field; no table or row is touched.
        this.userId = userId;
    }

    /**
     * Creates a per-uid table named Im_UserMessage_ followed by the uid, so uid 42 gives
     * Im_UserMessage_42. The SQL runs directly on the writable database rather than through a DAO,
     * and IF NOT EXISTS makes a repeat call for the same uid a no-op in SQLite.
     */
    private void createUserMessageTable(long uid) {
        // The set is created on the first call rather than in the field initializer.
        if (createdUids == null) {
            createdUids = new HashSet<>();
        }
        if (!createdUids.contains(uid)) {
            String tableName = "Im_UserMessage_" + uid;
            getDbHelper().getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (id BIGINT PRIMARY KEY AUTOINCREMENT, senderId BIGINT, text VARCHAR, status INTEGER, localSeq BIGINT, globalSeq BIGINT, sendTime BIGINT, bubbleType INTEGER, reserve1 VARCHAR, reserve2 VARCHAR, reserve3 VARCHAR)");
        }
    }

    /**
     * Does nothing; the list is neither stored nor reported to any listener.
     */
    @Override
    public void saveMessageList(long sId, List<com.yy.im.chat.ImMessageInfo> msgs) {
    }

    /**
     * Does nothing; the list is neither stored nor reported to any listener.
     */
    @Override
    public void saveMessages(long sId, List<com.yy.im.chat.ImMessageInfo> msgs) {
    }

    @Override
    public void loadMineMsgs() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Selects only the peerId column of conversation rows of type User whose unreadCount
            // is above zero. The ids are then folded into a Set, so a peer with several matching
            // rows appears once.
            @Override
            public void execute() throws SQLException {
                MLogger.info(ImDbManager.this, "queryUnreadUsers");
                QueryBuilder qb = getDao(ConversationInfo.class).queryBuilder();
                qb.where().eq("type", ConversationInfo.Type.User).and().gt("unreadCount", 0);
                qb.selectColumns("peerId");
                List conversations = qb.query();
                // With no matching rows no Set is stored. onSuccess handles a null set by logging
                // a count of 0.
                if (conversations != null && conversations.size() > 0) {
                    Set peerIds = new HashSet<>();
                    for (ConversationInfo info : (List<ConversationInfo>) conversations) {
                        peerIds.add(info.peerId);
                    }
                    queryResult.result = peerIds;
                }
            }

            @Override
            public void onSuccess(Object result) {
                Set peerIds = (Set) result;
                MLogger.info(ImDbManager.this, "queryUnreadUsers succeeded: " + (peerIds != null ? peerIds.size() : 0));
                // Listeners get the set, or null, together with a null error. onError sends a null
                // set with the error, so a null set alone does not mean failure; the error
                // argument tells the cases apart.
                notifyClients(IImDbClient.class, "onQueryUnreadUsers", peerIds, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.error(ImDbManager.this, "queryUnreadUsers failed: " + error.message + ", " + error.cause);
                notifyClients(IImDbClient.class, "onQueryUnreadUsers", null, error);
            }
        });
    }

    @Override
    public void insertFriendEntries(List<ImFriendInfo> infos, Object eId) {
        // A null or empty list returns at once, with no task and no onSaveFriendList callback.
        if (infos != null && infos.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Replaces the whole friend table: clearTable empties it first, then each
                    // entry is inserted with create, not createOrUpdate. The table therefore ends
                    // up holding exactly the given list.
                    TableUtils.clearTable(getDbHelper().getConnectionSource(), ImFriendInfo.class);
                    Dao dao = getDao(ImFriendInfo.class);
                    // callBatchTasks runs the callable with auto-commit turned off, or inside a
                    // transaction where that is not supported, so the inserts are committed
                    // together rather than one by one.
                    dao.callBatchTasks(new Callable<Void>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Void call() throws SQLException {
                            MLogger.debug(TAG, "saveFriendList size " + infos.size());
                            for (ImFriendInfo info : infos) {
                                dao.create(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "saveFriendList succeeded");
                    // Both outcomes hand back the caller's list and the eId token unchanged, so a
                    // listener can match the reply to its request. Only the error argument differs
                    // between success and failure; the same pass-through of eId holds for the
                    // other friend and group directory methods.
                    notifyClients(IImDbClient.class, "onSaveFriendList", infos, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "saveFriendList failed! code = " + error.code + ", message = " + error.message
                            + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onSaveFriendList", infos, eId, error);
                }
            });
        }
    }

    @Override
    public void putEntry(Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Reads every ImFriendInfo row. The list goes to onQueryFriendList together with
                // the eId passed in.
                Dao dao = getDao(ImFriendInfo.class);
                queryResult.result = dao.queryForAll();
            }

            @Override
            public void onSuccess(Object result) {
                List infos = (List) result;
                MLogger.debug(TAG, "queryFriendList succeeded");
                notifyClients(IImDbClient.class, "onQueryFriendList", infos, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "queryFriendList failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onQueryFriendList", null, eId, error);
            }
        });
    }

    @Override
    public void setEntryState(Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Reads the un-friend table through a config-keyed DAO. The table is not created
                // here, so unless setFriendList has created it the query fails and onError reports
                // a null list.
                DatabaseTableConfig<ImFriendInfo> config = unFriendTableConfig();
                Dao dao = getDao(config);
                queryResult.result = dao.queryForAll();
            }

            @Override
            public void onSuccess(Object result) {
                List unFriendInfoList = (List) result;
                // EmptyUtils.empty only gates the log line; the list is forwarded even when null
                // or empty.
                if (!EmptyUtils.empty(unFriendInfoList)) {
                    MLogger.debug(TAG, "onQueryUnFriendList succeeded unFriendInfoList.size = " + unFriendInfoList.size());
                }
                notifyClients(IImDbClient.class, "onQueryUnFriendList", unFriendInfoList, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "onQueryUnFriendList failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onQueryUnFriendList", null, eId, error);
            }
        });
    }

    @Override
    public void addSessionEntry(long uid, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Looks up one friend by primary key. queryForId returns null for a missing row,
                // which onSuccess forwards as a null ImFriendInfo with a null error.
                Dao dao = getDao(ImFriendInfo.class);
                queryResult.result = dao.queryForId(uid);
            }

            @Override
            public void onSuccess(Object result) {
                ImFriendInfo userInfo = (ImFriendInfo) result;
                MLogger.debug(TAG, "queryFriendInfo succeeded");
                notifyClients(IImDbClient.class, "onQueryFriendInfo", userInfo, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "queryFriendInfo failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                // On failure listeners still get an ImFriendInfo that carries only the requested
                // id, so they can tell which lookup failed.
                ImFriendInfo imFriendInfo = new ImFriendInfo();
                imFriendInfo.id = uid;
                notifyClients(IImDbClient.class, "onQueryFriendInfo", imFriendInfo, eId, error);
            }
        });
    }

    @Override
    public void setFriendEntries(List<ImFriendInfo> infos, Object eId) {
        if (infos != null && infos.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Unlike insertFriendEntries this keeps the existing rows. createOrUpdate
                    // inserts each entry or overwrites the row with the same id, so the table
                    // becomes the union of the old rows and the new list.
                    Dao dao = getDao(ImFriendInfo.class);
                    dao.callBatchTasks(new Callable<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Object call() throws SQLException {
                            for (ImFriendInfo info : infos) {
                                dao.createOrUpdate(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "updateFriendInfoList succeeded");
                    notifyClients(IImDbClient.class, "onUpdateFriendInfoList", infos, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "updateFriendInfoList failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onUpdateFriendInfoList", infos, eId, error);
                }
            });
        }
    }

    @Override
    public void setFriendList(List<ImFriendInfo> imFriendInfos, Object eId) {
        if (imFriendInfos != null && imFriendInfos.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Creates the un-friend table through DbManager.createImTable before building
                    // its DAO, because the DAO's batch writes need the table to exist. Each entry
                    // is then upserted by id.
                    DatabaseTableConfig<ImFriendInfo> config = unFriendTableConfig();
                    DbManager.createImTable(config);
                    Dao dao = getDao(config);
                    dao.callBatchTasks(new Callable<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Object call() throws SQLException {
                            for (ImFriendInfo info : imFriendInfos) {
                                dao.createOrUpdate(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "onUpdateUnFriendInfoList succeeded");
                    notifyClients(IImDbClient.class, "onUpdateUnFriendInfoList", imFriendInfos, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "onUpdateUnFriendInfoList failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onUpdateUnFriendInfoList", imFriendInfos, eId, error);
                }
            });
        }
    }

    @Override
    public void addFriendEntry(ImFriendInfo imFriendInfo, Object eId) {
        // A null entry is dropped with no task and no callback.
        if (imFriendInfo != null) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // A single upsert by the entry's id. Nothing is stored in queryResult;
                    // listeners get the input entry.
                    getDao(ImFriendInfo.class).createOrUpdate(imFriendInfo);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "updateFriendInfo succeeded");
                    notifyClients(IImDbClient.class, "onUpdateFriendInfo", imFriendInfo, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "updateFriendInfo failed! code = " + error.code + ", message = " + error.message
                            + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onUpdateFriendInfo", imFriendInfo, eId, error);
                }
            });
        }
    }

    @Override
    public void setEntryValue(long uid, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Deletes the friend row with this id. deleteById returns a row count, but
                // listeners only get the uid, so deleting an absent id is also reported as
                // success.
                Dao dao = getDao(ImFriendInfo.class);
                queryResult.result = dao.deleteById(uid);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "delFriend succeeded");
                notifyClients(IImDbClient.class, "onDelFriend", uid, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "delFriend failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onDelFriend", uid, eId, error);
            }
        });
    }

    @Override
    public void deleteByIds(List<Long> uids, Object eId) {
        // A null or empty list is ignored with no callback.
        if (uids != null && uids.size() != 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(ImFriendInfo.class);
                    // deleteIds removes all rows whose ids are in the list in one statement. Ids
                    // that have no row are simply not counted.
                    queryResult.result = dao.deleteIds(uids);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "delFriendList succeeded! size = " + EmptyUtils.size(uids));
                    notifyClients(IImDbClient.class, "onDelFriendList", uids, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "delFriendList failed! code = " + error.code + ", message = " + error.message
                            + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onDelFriendList", uids, eId, error);
                }
            });
        }
    }

    @Override
    public void setFriendEntry(ImFriendInfo user, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(ImFriendInfo.class);
                // The same upsert as addFriendEntry, reported under onAddFriend. Listeners receive
                // the input entry, not the CreateOrUpdateStatus stored in queryResult.
                queryResult.result = dao.createOrUpdate(user);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "addFriend succeeded");
                notifyClients(IImDbClient.class, "onAddFriend", user, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "addFriend failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onAddFriend", user, eId, error);
            }
        });
    }

    @Override
    public void updateGroupInfos(List<ImGroupInfo> info, Object eId) {
        if (info != null && info.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Replaces the whole ImGroupInfo table the same way insertFriendEntries
                    // replaces friends: clear first, then create each entry inside one batch.
                    TableUtils.clearTable(getDbHelper().getConnectionSource(), ImGroupInfo.class);
                    Dao dao = getDao(ImGroupInfo.class);
                    dao.callBatchTasks(new Callable<Void>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Void call() throws SQLException {
                            MLogger.debug(TAG, "saveGroupList size " + info.size());
                            for (ImGroupInfo item : info) {
                                dao.create(item);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "saveGroupList succeeded");
                    notifyClients(IImDbClient.class, "onSaveGroupList", info, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "saveGroupList failed! code = " + error.code + ", message = " + error.message
                            + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onSaveGroupList", info, eId, error);
                }
            });
        }
    }

    @Override
    public void updateEntry(Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Creates the ImGroupInfo table if it is absent, so a first read on a fresh
                // database returns an empty list instead of failing on a missing table.
                TableUtils.createTableIfNotExists(getDbHelper().getConnectionSource(), ImGroupInfo.class);
                Dao dao = getDao(ImGroupInfo.class);
                queryResult.result = dao.queryForAll();
            }

            @Override
            public void onSuccess(Object result) {
                // A null result becomes an empty list, so listeners never get null on success.
                List infos = result == null ? new ArrayList<>() : (List) result;
                MLogger.debug(TAG, "queryGroupList succeeded");
                notifyClients(IImDbClient.class, "onQueryGroupList", infos, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "queryGroupList failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onQueryGroupList", null, eId, error);
            }
        });
    }

    @Override
    public void setCounter(int groupId, int folderId, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(ImGroupInfo.class);
                // Groups and folders share one ImGroupInfo id space. A folderId of 0 selects the
                // group row itself; otherwise the folder's row is read. For example, groupId 7
                // with folderId 0 reads row 7, and groupId 7 with folderId 12 reads row 12.
                if (folderId == 0) {
                    queryResult.result = dao.queryForId(groupId);
                } else {
                    queryResult.result = dao.queryForId(folderId);
                }
            }

            @Override
            public void onSuccess(Object result) {
                ImGroupInfo info = (ImGroupInfo) result;
                MLogger.debug(TAG, "queryGroupInfo succeeded");
                notifyClients(IImDbClient.class, "onQueryGroupInfo", info, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "queryGroupInfo failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                // On failure a blank ImGroupInfo is sent rather than null, so the callback
                // argument is never null. Unlike addSessionEntry, no id is copied into it.
                ImGroupInfo mGroupInfo = new ImGroupInfo();
                notifyClients(IImDbClient.class, "onQueryGroupInfo", mGroupInfo, eId, error);
            }
        });
    }

    @Override
    public void saveGroupInfos(List<ImGroupInfo> infos, Object eId) {
        if (infos != null && infos.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Merges the list into the table with createOrUpdate per entry, keeping rows
                    // that are not in the list.
                    Dao dao = getDao(ImGroupInfo.class);
                    dao.callBatchTasks(new Callable<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Object call() throws SQLException {
                            for (ImGroupInfo info : infos) {
                                dao.createOrUpdate(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "updateGroupInfoList succeeded");
                    notifyClients(IImDbClient.class, "onUpdateGroupInfoList", infos, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "updateGroupInfoList failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onUpdateGroupInfoList", infos, eId, error);
                }
            });
        }
    }

    @Override
    public void addGroupInfoEntry(ImGroupInfo groupInfo, Object eId) {
        // A null entry is dropped with no callback; otherwise it is upserted by its id.
        if (groupInfo != null) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    getDao(ImGroupInfo.class).createOrUpdate(groupInfo);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "updateGroupInfo succeeded");
                    notifyClients(IImDbClient.class, "onUpdateGroupInfo", groupInfo, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "updateGroupInfo failed! code = " + error.code + ", message = " + error.message
                            + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onUpdateGroupInfo", groupInfo, eId, error);
                }
            });
        }
    }

    @Override
    public void setGroupRcvMode(long groupId, long folderId, ImGroupInfo.GroupMsgRcvMode revMode, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                UpdateBuilder updateBuilder = getDao(ImGroupInfo.class).updateBuilder();
                // Picks the row by the same rule as setCounter, where folderId 0 means the group
                // row, and changes only its msgRcvMode column. If no row has that id the update
                // changes nothing and is still reported as success.
                updateBuilder.where().idEq(Long.valueOf(folderId == 0L ? groupId : folderId));
                updateBuilder.updateColumnValue("msgRcvMode", revMode);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "updateGroupMsgRevMode succeeded");
                notifyClients(IImDbClient.class, "onUpdateGroupMsgRevMode", groupId, folderId, revMode, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "updateGroupMsgRevMode failed! code = " + error.code + ", message = "
                        + error.message + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onUpdateGroupMsgRevMode", groupId, folderId, revMode, eId, error);
            }
        });
    }

    @Override
    public void setGroupEntry(ImGroupInfo imGroupInfo, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(ImGroupInfo.class);
                // Upserts a group or folder row and reports onAddGroupOrFolder with the input
                // object.
                queryResult.result = dao.createOrUpdate(imGroupInfo);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "addFriend succeeded");
                notifyClients(IImDbClient.class, "onAddGroupOrFolder", imGroupInfo, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "addFriend failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onAddGroupOrFolder", imGroupInfo, eId, error);
            }
        });
    }

    @Override
    public void addGroupEntry(long gid, long folderId, Object eId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(ImGroupInfo.class);
                // Deletes the row chosen as in setCounter: gid when folderId is 0, else the folder
                // row. Removing a folder therefore leaves the group row in place.
                if (folderId == 0L) {
                    queryResult.result = dao.deleteById(gid);
                } else {
                    queryResult.result = dao.deleteById(folderId);
                }
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "delFriend succeeded");
                notifyClients(IImDbClient.class, "onDelGroupOrFolder", gid, folderId, eId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "delFriend failed! code = " + error.code + ", message = " + error.message
                        + ", throwable = " + error.cause.toString());
                notifyClients(IImDbClient.class, "onDelGroupOrFolder", gid, folderId, eId, error);
            }
        });
    }

    @Override
    public void updateIdList(List<Long> folderIds, Object eId) {
        if (folderIds != null && folderIds.size() != 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(ImGroupInfo.class);
                    // Bulk delete of ImGroupInfo rows by id. Because groups and folders share the
                    // id space, the list may hold either kind.
                    queryResult.result = dao.deleteIds(folderIds);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "delGroupOrFolderList succeeded");
                    notifyClients(IImDbClient.class, "onDelGroupOrFolderList", folderIds, eId, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "delGroupOrFolderList failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onDelGroupOrFolderList", folderIds, eId, error);
                }
            });
        }
    }

    @Override
    public void loadSysMsgs() {
        // Runs on the calling thread, not as a DbTask, and reports to no listener. dropTable is
        // called with ignoreErrors set to true, so a missing table does not fail the drop. Every
        // call wipes all MineMessageInfo rows and leaves an empty table; any failure is only
        // logged.
        try {
            MLogger.debug(this, "start create table im_mineMessage_list");
            DbHelper dbHelper = getDbHelper();
            TableUtils.dropTable(dbHelper.getConnectionSource(), MineMessageInfo.class, true);
            TableUtils.createTableIfNotExists(dbHelper.getConnectionSource(), MineMessageInfo.class);
            MLogger.debug(this, "success create table im_mineMessage_list");
        } catch (Exception e) {
            MLogger.debug(this, "failed create table im_mineMessage_list");
            MLogger.error(this, e);
        }
    }

    @Override
    public void loadFriendMsgs() {
        // Also runs on the calling thread. Unlike loadSysMsgs it keeps existing SysMessageInfo
        // rows and only creates the table when it is absent.
        try {
            MLogger.debug(this, "start create table im_sysMessage_list");
            TableUtils.createTableIfNotExists(getDbHelper().getConnectionSource(), SysMessageInfo.class);
            MLogger.debug(this, "create table im_sysMessage_list succeed");
        } catch (Exception e) {
            MLogger.debug(this, "create table im_sysMessage_list failed");
            MLogger.error(this, e);
        }
    }

    @Override
    public void loadGroupMsgs() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.debug(this, "execute queryAllMineMessageList");
                Dao dao = getDao(MineMessageInfo.class);
                // Returns at most 100 MineMessageInfo rows, highest unReadCount first. Rows beyond
                // the first 100 by that order are not read.
                List list = dao.query(dao.queryBuilder().orderBy("unReadCount", false).limit(Long.valueOf(100L))
                        .prepare());
                queryResult.result = list;
            }

            @Override
            public void onSuccess(Object result) {
                // A null result sends no callback at all. The cast to ArrayList depends on the DAO
                // returning that list type.
                if (result != null) {
                    List mineMessageInfoList = (ArrayList) result;
                    notifyClients(IImDbClient.class, "onQueryAllMineMessageList", mineMessageInfoList, null);
                    MLogger.debug(this, "queryAllMineMessageList succeeded,list size=%d", mineMessageInfoList.size());
                }
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "queryAllMineMessageList failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onQueryAllMineMessageList", null, error);
            }
        });
    }

    @Override
    public void insertMineMsgs(List<MineMessageInfo> mineMessageInfoList) {
        if (mineMessageInfoList != null && mineMessageInfoList.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Upserts conversation summaries inside one batch. For each entry an existing
                    // row is looked up by a key that depends on msgType; its id is copied into the
                    // incoming object and update is called, and without a match the object is
                    // inserted.
                    Dao dao = getDao(MineMessageInfo.class);
                    dao.callBatchTasks(new Callable<Integer>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Integer call() throws SQLException {
                            MLogger.debug(this, "execute batchInsertOrUpdateMineMessage,list size=%d",
                                    mineMessageInfoList.size());
                            int effectCount = 0;
                            for (MineMessageInfo mineMessageInfo : mineMessageInfoList) {
                                MineMessageInfo tempInfo;
                                // Friend, say-hello and stranger summaries are keyed by senderUid
                                // alone. Each sender keeps one row across those three types, and a
                                // later entry of another of these types overwrites it, msgType
                                // included.
                                if (mineMessageInfo.msgType == MineMsgType.FriendMsg
                                        || mineMessageInfo.msgType == MineMsgType.SayHello
                                        || mineMessageInfo.msgType == MineMsgType.Stranger) {
                                    tempInfo = (MineMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderUid", mineMessageInfo.senderUid).prepare());
                                } else if (mineMessageInfo.msgType == MineMsgType.GroupMsg) {
                                    // Group summaries are keyed by the pair senderGid and
                                    // senderFid, so each folder keeps its own row.
                                    tempInfo = (MineMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderGid", mineMessageInfo.senderGid).and()
                                            .eq("senderFid", mineMessageInfo.senderFid).prepare());
                                } else if (mineMessageInfo.msgType == MineMsgType.SysMsg) {
                                    // All system summaries share one row, the one whose senderUid
                                    // is 1.
                                    tempInfo = (MineMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderUid", 1L).prepare());
                                } else {
                                    // Any other msgType leaves the loop with break. That entry and
                                    // every entry after it in the list are neither updated nor
                                    // inserted, while entries before it have already been written.
                                    break;
                                }
                                if (tempInfo != null) {
                                    // Copying the found id makes update overwrite that row's
                                    // columns with the incoming object, including unReadCount, so
                                    // counts are replaced rather than added.
                                    mineMessageInfo.id = tempInfo.id;
                                    effectCount += dao.update(mineMessageInfo);
                                } else {
                                    // A new system summary gets senderUid 1 so the next SysMsg
                                    // lookup finds it. For example, two SysMsg entries in one list
                                    // insert one row and then update that same row.
                                    if (mineMessageInfo.msgType == MineMsgType.SysMsg) {
                                        mineMessageInfo.senderUid = 1L;
                                    }
                                    MLogger.debug(this, "batchInsertOrUpdateMineMessage addUnReadCount=%d",
                                            mineMessageInfo.unReadCount);
                                    effectCount += dao.create(mineMessageInfo);
                                }
                            }
                            return effectCount;
                        }
                    });
                    // The effect count returned by the callable is dropped. The task result is the
                    // input list, in which objects that matched an existing row now carry its id.
                    queryResult.result = mineMessageInfoList;
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(this, "batchInsertOrUpdateMineMessage succeeded,insert size=%d",
                            mineMessageInfoList.size());
                    notifyClients(IImDbClient.class, "onBatchInsertOrUpdateMineMessage", (List) result, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(this, "batchInsertOrUpdateMineMessage failed: " + error.message, error.cause);
                    notifyClients(IImDbClient.class, "onBatchInsertOrUpdateMineMessage", mineMessageInfoList, error);
                }
            });
        }
    }

    @Override
    public void loadSayHelloMsgs() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(MineMessageInfo.class);
                // Sums unReadCount over the MineMessageInfo table through queryRawValue, which
                // returns the first column of the first result row as a long. SUM yields a single
                // row over the whole table, so the ORDER BY and LIMIT 100 in the statement do not
                // reduce what is summed.
                queryResult.result = dao.queryRawValue(dao.queryBuilder()
                        .selectRaw("SUM(unReadCount)")
                        .orderBy("unReadCount", false)
                        .limit(Long.valueOf(100L))
                        .prepareStatementString());
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "queryMineMessageUnReadCount succeeded,UserMessage=%s", (Long) result);
                notifyClients(IImDbClient.class, "onOueryAllMineMessageUnReadCount", (Long) result, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "queryMineMessageUnReadCount failed: " + error.message, error.cause);
                // Failure is signalled with -1, an Integer, while success passes the Long from the
                // query.
                notifyClients(IImDbClient.class, "onOueryAllMineMessageUnReadCount", -1, error);
            }
        });
    }

    @Override
    public void clearSysMsg(long msgId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(MineMessageInfo.class);
                // Deletes one MineMessageInfo row by id. The logged effect count is 0 when no row
                // had that id, yet listeners still get the success callback with the id.
                queryResult.result = dao.deleteById(msgId);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "deleteMineMessageById succeeded,effectCount=%d", (Integer) result);
                notifyClients(IImDbClient.class, "onDeleteMineMessageById", msgId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "deleteMineMessageById failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onDeleteMineMessageById", msgId, error);
            }
        });
    }

    @Override
    public void clearGroup(long otherUid) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(MineMessageInfo.class);
                // Reads every summary row whose senderUid equals otherUid, then deletes exactly
                // those fetched objects; the delete count becomes the result.
                List msgInfoList = dao.queryForEq("senderUid", otherUid);
                if (msgInfoList != null) {
                    queryResult.result = dao.delete(msgInfoList);
                }
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "deleteMineMessageBySenderId succeeded,effectCount=%d", (Integer) result);
                // Listeners get only otherUid and a null error; the deleted count appears only in
                // the log.
                notifyClients(IImDbClient.class, "deleteMineMessageBySenderId", otherUid, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "deleteMineMessageBySenderId failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "deleteMineMessageBySenderId", otherUid, error);
            }
        });
    }

    @Override
    public void updateMineMsgs(List<MineMessageInfo> mineMessageInfoList) {
        if (mineMessageInfoList != null && mineMessageInfoList.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(MineMessageInfo.class);
                    // Deletes the given summary rows by their ids in one call.
                    queryResult.result = dao.delete(mineMessageInfoList);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(this, "batchDeleteMineMessageById success: ");
                    // Success is reported as a CoreError in the Im domain with code 0. Listeners
                    // therefore always receive a CoreError and read the outcome from its code
                    // rather than from a null check.
                    CoreError error = new CoreError(CoreError.Domain.Im, 0);
                    notifyClients(IImDbClient.class, "batchDeleteMineMessageByList", error);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(this, "batchDeleteMineMessageById failed: " + error.message, error.cause);
                    notifyClients(IImDbClient.class, "batchDeleteMineMessageByList", error);
                }
            });
        }
    }

    @Override
    public void clearMineMsg(long id) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(MineMessageInfo.class);
                // Reads the row first so that a missing id causes no update and leaves the result
                // null, which listeners receive as a null MineMessageInfo.
                MineMessageInfo mineMessageInfo = (MineMessageInfo) dao.queryForId(id);
                if (mineMessageInfo != null) {
                    UpdateBuilder ub = dao.updateBuilder();
                    ub.updateColumnValue("unReadCount", 0);
                    ub.updateColumnValue("status", MineMessageInfo.Status.READED);
                    ub.where().idEq(Long.valueOf(id));
                    // dao.update with a prepared update returns the number of rows changed; here
                    // the count is only logged.
                    int effectCount = dao.update(ub.prepare());
                    MLogger.debug(TAG, "clearMineMessageUnReadCountById,delete id=%d,update ret=%d", id, effectCount);
                    // Both values are mirrored on the fetched object so listeners get the row as
                    // it now stands in the table.
                    mineMessageInfo.unReadCount = 0;
                    mineMessageInfo.status = MineMessageInfo.Status.READED;
                    queryResult.result = mineMessageInfo;
                }
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "clearMineMessageUnReadCountById succeeded,id=%d", id);
                notifyClients(IImDbClient.class, "onClearMineMessageUnReadCountById", (MineMessageInfo) result, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "clearMineMessageUnReadCountById failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onClearMineMessageUnReadCountById", null, error);
            }
        });
    }

    @Override
    public void replaceMineMsgs(List<MineMessageInfo> mineMessageInfoList) {
        if (mineMessageInfoList != null && mineMessageInfoList.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    Dao dao = getDao(MineMessageInfo.class);
                    dao.callBatchTasks(new Callable<Integer>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Integer call() throws SQLException {
                            // Applies the same read-then-clear as clearMineMsg to each entry
                            // inside one batch. Entries whose id has no row are skipped untouched,
                            // and the input objects themselves are changed.
                            MLogger.debug(this, "execute batchClearMineMessageUnReadCountByList,list size=%d",
                                    mineMessageInfoList.size());
                            for (MineMessageInfo mineMessageInfo : mineMessageInfoList) {
                                if ((MineMessageInfo) dao.queryForId(mineMessageInfo.id) != null) {
                                    UpdateBuilder ub = dao.updateBuilder();
                                    ub.updateColumnValue("unReadCount", 0);
                                    ub.updateColumnValue("status", MineMessageInfo.Status.READED);
                                    ub.where().idEq(Long.valueOf(mineMessageInfo.id));
                                    int effectCount = dao.update(ub.prepare());
                                    MLogger.debug(TAG,
                                            "batchClearMineMessageUnReadCountByList,delete id=%d,update ret=%d",
                                            mineMessageInfo.id, effectCount);
                                    mineMessageInfo.unReadCount = 0;
                                    mineMessageInfo.status = MineMessageInfo.Status.READED;
                                }
                            }
                            // The callable always returns 0 and the batch's return value is not
                            // used; the task result is the input list.
                            return 0;
                        }
                    });
                    queryResult.result = mineMessageInfoList;
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(this, "batchClearMineMessageUnReadCountByList succeeded,insert size=%d",
                            mineMessageInfoList.size());
                    notifyClients(IImDbClient.class, "batchClearMineMessageUnReadCount", (List) result, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(this, "batchClearMineMessageUnReadCountByList failed: " + error.message,
                            error.cause);
                    notifyClients(IImDbClient.class, "batchClearMineMessageUnReadCount", mineMessageInfoList, error);
                }
            });
        }
    }

    @Override
    public void loadUnreadCounts() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws Exception {
                Dao dao = getDao(MineMessageInfo.class);
                QueryBuilder builder = dao.queryBuilder();
                // Builds a SELECT of senderUid for FriendMsg summaries with unReadCount above 0
                // and runs it as raw SQL.
                builder.selectColumns("senderUid");
                builder.where().gt("unReadCount", 0).and().eq("msgType", MineMsgType.FriendMsg);
                GenericRawResults senderIdRawArray = dao.queryRaw(builder.prepareStatementString());
                List senderUidList = new ArrayList<>();
                // Raw rows arrive as String arrays whose first element is the uid text. A row with
                // senderUid 1234 comes back as the string 1234 and is parsed to the long 1234.
                for (String[] senderIds : (GenericRawResults<String[]>) senderIdRawArray) {
                    senderUidList.add(Long.valueOf(Long.parseLong(senderIds[0])));
                }
                // The raw results hold a database cursor, which is closed once all rows are read.
                senderIdRawArray.close();
                queryResult.result = senderUidList;
            }

            @Override
            public void onSuccess(Object result) {
                ArrayList senderUidList = (ArrayList) result;
                // The first argument is the success flag. On error the flag is false and the list
                // null.
                notifyClients(IImDbClient.class, "onQuery1v1UnreadUserIds", true, senderUidList);
                MLogger.verbose(this, "imdev,  queryUnreadFriendMsgSenderUidList senderUidList = " + senderUidList);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.error(this, "imdev,  queryUnreadFriendMsgSenderUidList error = " + error + ", msg = "
                        + (error != null ? error.message : null));
                notifyClients(IImDbClient.class, "onQuery1v1UnreadUserIds", false, null);
            }
        });
    }

    @Override
    public void clearAllSysMsgs() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.debug(this, "execute queryAllMineMessageList");
                Dao dao = getDao(SysMessageInfo.class);
                // Reads up to 100 SysMessageInfo rows, newest sendTime first.
                List list = dao.query(dao.queryBuilder().orderBy("sendTime", false).limit(Long.valueOf(100L)).prepare());
                queryResult.result = list;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    List sysMessageInfoList = (ArrayList) result;
                    notifyClients(IImDbClient.class, "onQueryAllSysMessageList", sysMessageInfoList, null);
                    MLogger.debug(this, "queryAllSysMessageList succeeded,list size=%d", sysMessageInfoList.size());
                }
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "queryAllSysMessageList failed: " + error.message, error.cause);
                // Failure sends an empty list plus the error. Success with a null result sends
                // nothing.
                notifyClients(IImDbClient.class, "onQueryAllSysMessageList", Collections.emptyList(), error);
            }
        });
    }

    @Override
    public void saveSysMsgs(List<SysMessageInfo> sysMessageInfoList) {
        if (sysMessageInfoList != null && sysMessageInfoList.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Upserts system notices with the same find, then update or create pattern as
                    // insertMineMsgs, keyed by notice type.
                    Dao dao = getDao(SysMessageInfo.class);
                    dao.callBatchTasks(new Callable<Integer>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Integer call() throws SQLException {
                            MLogger.debug(this, "execute batchInsertOrUpdateSysMessage,list size=%d",
                                    sysMessageInfoList.size());
                            int effectCount = 0;
                            for (SysMessageInfo info : sysMessageInfoList) {
                                SysMessageInfo temp;
                                // Add-friend notices keep one row per senderUid.
                                if (info.msgType == MineMsgType.AddFriend) {
                                    temp = (SysMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderUid", info.senderUid).prepare());
                                } else if (info.msgType == MineMsgType.AddGroup) {
                                    // Add-group notices keep one row per senderGid and senderFid
                                    // pair.
                                    temp = (SysMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderGid", info.senderGid).and().eq("senderFid", info.senderFid)
                                            .prepare());
                                } else if (info.msgType == MineMsgType.AddReceiveGroup) {
                                    // Received-group notices keep one row per senderGid and
                                    // senderUid pair, so one group keeps a separate row for each
                                    // senderUid.
                                    temp = (SysMessageInfo) dao.queryForFirst(dao.queryBuilder().where()
                                            .eq("senderGid", info.senderGid).and().eq("senderUid", info.senderUid)
                                            .prepare());
                                } else {
                                    // Any other type ends the loop; that entry and the remaining
                                    // ones are not stored.
                                    break;
                                }
                                if (temp != null) {
                                    info.id = temp.id;
                                    effectCount += dao.update(info);
                                } else {
                                    effectCount += dao.create(info);
                                }
                            }
                            return effectCount;
                        }
                    });
                    // The task result is the input list, now carrying the ids of matched rows. On
                    // failure an empty list is sent instead.
                    queryResult.result = sysMessageInfoList;
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(this, "onBatchInsertOrUpdateSysMessage succeeded,insert size=%d",
                            ((List) result).size());
                    notifyClients(IImDbClient.class, "onBatchInsertOrUpdateSysMessage", (List) result, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(this, "onBatchInsertOrUpdateSysMessage failed: " + error.message, error.cause);
                    notifyClients(IImDbClient.class, "onBatchInsertOrUpdateSysMessage", Collections.emptyList(),
                            error);
                }
            });
        }
    }

    @Override
    public void clearSayHello(long msgId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(SysMessageInfo.class);
                // Deletes one SysMessageInfo row by id and reports onDeleteSysMessageById with
                // that id, even when no row was removed.
                queryResult.result = dao.deleteById(msgId);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "deleteSysMessageById succeeded,effectCount=%d", (Integer) result);
                notifyClients(IImDbClient.class, "onDeleteSysMessageById", msgId, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "deleteSysMessageById failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onDeleteSysMessageById", msgId, error);
            }
        });
    }

    @Override
    public void updateSysMsgStatus(long msgId, SysMessageInfo.SysMsgStatus status) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                UpdateBuilder builder = getDao(SysMessageInfo.class).updateBuilder();
                // Sets only the status column of the row with this id. update returns the number
                // of rows changed, 0 for an absent id; that count is logged but does not become an
                // error.
                builder.updateColumnValue("status", status).where().idEq(Long.valueOf(msgId));
                queryResult.result = builder.update();
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(this, "updateSysMessageStatus succeeded,id=%d,effectCount=%d", msgId, (Integer) result);
                notifyClients(IImDbClient.class, "onUpdateSysMessageStatus", msgId, status, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(this, "updateSysMessageStatus id=" + msgId + ",failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onUpdateSysMessageStatus", msgId, status, error);
            }
        });
    }

    @Override
    public void setRetryCount(int id) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.info(TAG, "queryMaxSeq id = " + id);
                // Reads the MaxSeqInfo row keyed by id, or null when absent. Listeners get the id
                // plus that row, which may be null.
                MaxSeqInfo maxSeqInfo = (MaxSeqInfo) ((Dao) getDao(MaxSeqInfo.class)).queryForId(id);
                queryResult.result = maxSeqInfo;
            }

            @Override
            public void onSuccess(Object result) {
                MaxSeqInfo maxSeqInfo = (MaxSeqInfo) result;
                // The log shows maxSeq1 and maxSeq2 when a row exists, otherwise 0.
                MLogger.info(TAG, "queryMaxSeq succeeded: "
                        + (maxSeqInfo != null ? maxSeqInfo.maxSeq1 + " " + maxSeqInfo.maxSeq2 : 0));
                notifyClients(IImDbClient.class, "onQueryMaxSeq", id, maxSeqInfo, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.errorWithStack(TAG, "queryMaxSeq failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onQueryMaxSeq", id, null, error);
            }
        });
    }

    @Override
    public void saveMaxSeq(MaxSeqInfo info) {
        // A null info is only logged; no task runs and no onSaveMaxSeq is sent.
        if (info == null) {
            MLogger.error(TAG, "save1v1MsgMaxSeq info is NULL");
        } else {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    MLogger.info(TAG, "save1v1MsgMaxSeq info = "
                            + (info != null ? info.maxSeq1 + " " + info.maxSeq2 : 0));
                    // createOrUpdate keys on the MaxSeqInfo id, so saving the same id again
                    // overwrites its sequence values.
                    getDao(MaxSeqInfo.class).createOrUpdate(info);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.info(TAG, "saveMaxSeq succeeded: "
                            + (info != null ? info.maxSeq1 + " " + info.maxSeq2 : 0));
                    notifyClients(IImDbClient.class, "onSaveMaxSeq", result);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.errorWithStack(TAG, "saveMaxSeq failed: " + error.message, error.cause);
                    // On failure listeners get a fresh Object rather than the task result.
                    notifyClients(IImDbClient.class, "onSaveMaxSeq", new Object());
                }
            });
        }
    }

    @Override
    public void setMaxSeqs(long buddyId, long selfId) {
        // Both ids must be positive. Otherwise only an error is logged and no count callback is
        // sent.
        if (buddyId > 0L && selfId > 0L) {
            // The table name is resolved on the calling thread; whether that table exists is
            // checked later, inside execute.
            String tableName = getFriendTableName(buddyId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Picks the buddy's own table or the shared one, then has DbManager create it
                    // for this buddy before the DAO is built, so counting on a fresh database does
                    // not hit a missing table.
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
                    MLogger.verbose(TAG, "queryCountOfUnreadMsg create table with name = " + config.getTableName());
                    DbManager.createImTableForConfig(buddyId, config);
                    Dao dao = getDao(config);
                    long count;
                    if (tableName.equals(config.getTableName())) {
                        // Counts rows with read_state 16 and msg_status 48 that were not sent by
                        // selfId. In a per-buddy table every row belongs to the buddy, so no
                        // reverse2 filter is needed here.
                        Where where = dao.queryBuilder().where();
                        where.eq("read_state", 16);
                        where.and();
                        where.ne("send_uid", selfId);
                        where.and();
                        where.eq("msg_status", 48);
                        count = where.countOf();
                    } else {
                        // shared table: rows of this buddy are marked in reverse2
                        Where where = dao.queryBuilder().where();
                        where.eq("read_state", 16);
                        where.and();
                        where.ne("send_uid", selfId);
                        where.and();
                        where.eq("msg_status", 48);
                        where.and();
                        where.eq("reverse2", "" + buddyId);
                        count = where.countOf();
                    }
                    // Stored boxed as a Long; onSuccess unboxes it with a cast.
                    queryResult.result = count;
                }

                @Override
                public void onSuccess(Object result) {
                    long total = (Long) result;
                    MLogger.debug(TAG, "queryCountOfUnreadMsg success, buddyid = " + buddyId + ", count = " + total);
                    notifyClients(IImDbClient.class, "onQueryCountOf1v1UnreadMsg", true, buddyId, total);
                }

                @Override
                public void onError(CoreError error) {
                    // On failure the count is reported as 0 with a false flag, so listeners must
                    // check the flag to tell a real zero from an error.
                    notifyClients(IImDbClient.class, "onQueryCountOf1v1UnreadMsg", false, buddyId, 0);
                    MLogger.error(TAG, "queryCountOfUnreadMsg error, buddyid = " + buddyId);
                }
            });
        } else {
            MLogger.error(TAG, "queryCountOfUnreadMsg with invaild param buddyid = " + buddyId + ", selfid = " + selfId);
        }
    }

    @Override
    public void setMsg1v1(long buddyId, Im1v1MsgInfo info) {
        // Wraps one message in a list and goes through setMsgList1v1, so single and batch saves
        // share the same update-or-insert logic and the same follow-up.
        if (buddyId > 0L && info != null) {
            List<Im1v1MsgInfo> list = new ArrayList<>();
            list.add(info);
            setMsgList1v1(buddyId, list);
        } else {
            MLogger.error(TAG, "save1v1Msg with invaild param buddyid = " + buddyId + ", info = " + info);
        }
    }

    @Override
    public void setMsgList1v1(long userId, List<Im1v1MsgInfo> msgList) {
        // The parameter shadows the userId field: here it is the peer whose table receives the
        // messages. A non-positive id or an empty list is only logged, with no callback.
        if (userId > 0L && !EmptyUtils.empty(msgList)) {
            String tableName = getFriendTableName(userId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Order matters. addDivideTableReference writes only while the shared table
                    // does not yet exist, so it must run before createImTableForConfig creates it;
                    // in the other order the reference row would never be written.
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(userId, tableName);
                    addDivideTableReference(userId, config, tableName);
                    DbManager.createImTableForConfig(userId, config);
                    Dao dao = getDao(config);
                    dao.callBatchTasks(new Callable<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Object call() throws SQLException {
                            for (Im1v1MsgInfo info : msgList) {
                                // A message whose id is set and already stored is updated, but the
                                // row is matched by local_seq_id and msg_status 48, plus reverse2
                                // in a shared table. If no such row matches, nothing changes and
                                // no insert happens.
                                if (dao.extractId(info) != null && dao.idExists(dao.extractId(info))) {
                                    UpdateBuilder builder = dao.updateBuilder();
                                    Where w = builder.where().eq("local_seq_id", info.seqId).and().eq("msg_status", 48);
                                    if (!tableName.equals(config.getTableName())) {
                                        w.and().eq("reverse2", "" + userId);
                                    }
                                    builder.updateColumnValue("msgText", info.msgText);
                                    builder.updateColumnValue("read_state", info.readType);
                                    builder.updateColumnValue("send_state", info.sendType);
                                    builder.updateColumnValue("nickName", info.nickName);
                                    builder.updateColumnValue("sender_icon", info.senderIcon);
                                    builder.updateColumnValue("msg_type", info.msgType);
                                    builder.updateColumnValue("reverse1", info.reverse1);
                                    // reverse2 is always rewritten with the buddy id, so updated
                                    // rows still pass the shared-table filter.
                                    builder.updateColumnValue("reverse2", "" + userId);
                                    builder.updateColumnValue("reverse3", info.reverse3);
                                    builder.updateColumnValue("send_uid", info.sendUid);
                                    builder.updateColumnValue("msg_send_timestamp", info.timeStamp);
                                    builder.updateColumnValue("isSend", info.isSend);
                                    builder.updateColumnValue("clientGuid", info.clientGuid);
                                    builder.updateColumnValue("seq_id", info.globSeqid);
                                    builder.updateColumnValue("seq_id_ex", info.globSeqIdEx);
                                    builder.updateColumnValue("mParam", info.mParam);
                                    // msg_status is part of the update too, so an incoming value
                                    // other than 48 takes the row out of the queries that filter
                                    // on 48.
                                    builder.updateColumnValue("msg_status", info.msgStatus);
                                    builder.update();
                                } else {
                                    // New rows are tagged with the buddy id in reverse2 before the
                                    // insert, in both per-buddy and shared tables.
                                    info.reverse2 = "" + userId;
                                    dao.create(info);
                                }
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    // Listeners get the buddy id and the original list. clearReadInfo is then
                    // posted to the main-looper handler to run 100 ms later; it re-reads the
                    // latest message at status 48 and recounts unread rows.
                    notifyClients(IImDbClient.class, "onSave1v1MsgSuceess", userId, msgList);
                    MLogger.debug(TAG, "save1v1Msg success");
                    mHandler.postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            clearReadInfo(userId);
                        }
                    }, 100L);
                }

                @Override
                public void onError(CoreError error) {
                    // On error listeners get the same arguments under a different callback name,
                    // and no follow-up is scheduled.
                    notifyClients(IImDbClient.class, "onSave1v1MsgError", userId, msgList);
                    MLogger.error(TAG, "save1v1Msg error, e = " + error);
                }
            });
        } else {
            MLogger.error(TAG, "save1v1Msg with invaild param buddyid = " + userId + ", infoList = " + msgList);
        }
    }

    /**
     * Records which shared table holds the messages of the given user.
     */
    public void addDivideTableReference(long userId, DatabaseTableConfig<Im1v1MsgInfo> config, String tableName) {
        // A reference row is written only for a shared table, and only on the call that is about
        // to create it. If the buddy's own table is in use, or the shared table already exists,
        // nothing is written. So the first buddy whose messages create, say, im_1v1_new_msg_5 is
        // recorded, while later buddies mapped to it are not.
        if (!tableName.equals(config.getTableName()) && !isTableExist(config.getTableName())) {
            try {
                DatabaseTableConfig<ImDivideTableReferenceInfo> refConfig = divideRefTableConfig();
                Dao refDao = getDao(refConfig);
                ImDivideTableReferenceInfo imDivideTableReferenceInfo = new ImDivideTableReferenceInfo();
                imDivideTableReferenceInfo.setUid(userId);
                imDivideTableReferenceInfo.setDivide_table_name(config.getTableName());
                // The reference table is created before the upsert so the first write finds it.
                DbManager.createImTableForConfig(userId, refConfig);
                refDao.createOrUpdate(imDivideTableReferenceInfo);
            } catch (SQLException e) {
                MLogger.error(this, "[dev] createDivideRefrenceTable error == " + e);
            }
        }
    }

    @Override
    public void clearReadInfo(long buddyId) {
        // Registers a one-shot listener before calling clearPending, whose task reports
        // onQueryLastestNotDelete1v1Msg. Registering first means the reply cannot arrive while
        // nobody is listening.
        CoreManager.addClient(new Object() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @CoreEvent(clientClass = IImDbClient.class)
            public void onQueryLastestNotDelete1v1Msg(boolean succeed, long bid, Im1v1MsgInfo lastestNotDelete) {
                // Replies for other buddies are ignored and the listener stays registered. It
                // unregisters on the first reply for its own buddy, whether that reply is a
                // success or not.
                if (buddyId != bid) {
                    MLogger.debug(this, "onQueryLastestNotDelete1v1Msg not the same buddy, buddyid = " + buddyId
                            + ", bid = " + bid);
                } else {
                    CoreManager.removeClient(this);
                    // With a latest message at status 48, listeners are sent that message and the
                    // unread count is recounted via setMaxSeqs with the logged-in user's id. A
                    // null message, meaning no such rows, or a failure only logs a warning.
                    if (succeed && lastestNotDelete != null) {
                        notifyNewMsgTabs(buddyId, lastestNotDelete);
                        setMaxSeqs(buddyId, CoreManager.getAuthCore().getUserId());
                    } else {
                        MLogger.warn(this, "onQueryLastestNotDelete1v1Msg success = " + succeed + ", buddyId = "
                                + buddyId + ", info = " + lastestNotDelete);
                    }
                }
            }
        });
        clearPending(buddyId);
    }

    private void notifyNewMsgTabs(long uid, Im1v1MsgInfo data) {
        // Wraps a single message as a map from uid to a one-element list, the shape
        // onNotifyMsgTabNewMsgs takes, then also sends the message alone through onLastestMsg.
        Map<Long, List<Im1v1MsgInfo>> newMsgMap = new HashMap<>();
        List<Im1v1MsgInfo> msgInfoVoList = new ArrayList<>();
        msgInfoVoList.add(data);
        newMsgMap.put(uid, msgInfoVoList);
        notifyClients(IIm1v1MsgClient.class, "onNotifyMsgTabNewMsgs", newMsgMap);
        notifyClients(IImDbClient.class, "onLastestMsg", uid, data);
    }

    /**
     * Uses the buddy's own table if it exists, otherwise the shared table chosen by buddy id.
     */
    private DatabaseTableConfig<Im1v1MsgInfo> getMsgTableConfig(long buddyId, String tableName) {
        // The existence check runs on every call and is not cached, so once the per-buddy table
        // appears all later calls switch to it. For example, buddy 300 with no own table maps to
        // im_1v1_new_msg_44, since 300 % 128 is 44.
        return isTableExist(tableName) ? buildMsgTableConfig(buddyId, tableName) : newMsgTableConfig(buddyId);
    }

    private String getFriendTableName(long friendId) {
        String tableName;
        // The MD5 of the decimal string is computed only on the first request for an id. Callers
        // compare this name with config.getTableName() to learn whether the per-buddy table was
        // chosen, and add the reverse2 filter when it was not.
        if (friendTableNames.containsKey(friendId)) {
            tableName = friendTableNames.get(friendId);
        } else {
            tableName = FRIEND_MSG_TABLE_PREFIX + MD5Utils.getStringMd5(String.valueOf(friendId));
            friendTableNames.put(friendId, tableName);
        }
        MLogger.debug(TAG, "[getFriendTableName] tableName=" + tableName + ", buddyId=" + friendId);
        return tableName;
    }

    private String getNewMsgTableName(long buddyId) {
        // Uses Java's remainder, which keeps the sign: 300 gives suffix 44, while a negative id
        // such as -5 would give suffix -5.
        return NEW_MSG_TABLE_PREFIX + String.valueOf(buddyId % TABLE_COUNT);
    }

    private DatabaseTableConfig<Im1v1MsgInfo> buildMsgTableConfig(long buddyId, String tableName) {
        // Pairs Im1v1MsgInfo with the given table name, so getDao returns a DAO for that table.
        DatabaseTableConfig<Im1v1MsgInfo> config = new DatabaseTableConfig<>();
        config.setTableName(tableName);
        config.setDataClass(Im1v1MsgInfo.class);
        return config;
    }

    private DatabaseTableConfig<Im1v1MsgInfo> newMsgTableConfig(long buddyId) {
        // The same pairing for the shared table picked by getNewMsgTableName.
        DatabaseTableConfig<Im1v1MsgInfo> config = new DatabaseTableConfig<>();
        config.setTableName(getNewMsgTableName(buddyId));
        config.setDataClass(Im1v1MsgInfo.class);
        return config;
    }

    public boolean isTableExist(String tabName) {
        boolean result = false;
        Cursor cursor = null;
        // A null name returns false without touching the database.
        if (tabName != null) {
            try {
                // Counts sqlite_master entries of type table with the trimmed name, bound as a
                // query parameter; a count above zero means the table exists.
                cursor = getDbHelper().getWritableDatabase().rawQuery(
                        "select count(*) as c from sqlite_master  where type ='table' and name =? ",
                        new String[]{tabName.trim()});
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    result = true;
                }
            } catch (Exception e) {
                MLogger.error(this, "[dev] tabbleIsExist error ==" + e);
            } finally {
                // The cursor is closed in finally on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private DatabaseTableConfig<ImSayHelloUserInfo> sayHelloTableConfig() {
        // Pairs ImSayHelloUserInfo with the fixed say-hello table; only saveSayHelloUsers uses it.
        DatabaseTableConfig<ImSayHelloUserInfo> config = new DatabaseTableConfig<>();
        config.setTableName(SAY_HELLO_TABLE_NAME);
        config.setDataClass(ImSayHelloUserInfo.class);
        return config;
    }

    private DatabaseTableConfig<ImDivideTableReferenceInfo> divideRefTableConfig() {
        // Pairs ImDivideTableReferenceInfo with the reference table; only addDivideTableReference
        // uses it.
        DatabaseTableConfig<ImDivideTableReferenceInfo> config = new DatabaseTableConfig<>();
        config.setTableName(DIVIDE_REF_TABLE_NAME);
        config.setDataClass(ImDivideTableReferenceInfo.class);
        return config;
    }

    private DatabaseTableConfig<ImFriendInfo> unFriendTableConfig() {
        // Pairs ImFriendInfo with the un-friend table, so the same entity class can be stored
        // apart from the main friend table.
        DatabaseTableConfig<ImFriendInfo> config = new DatabaseTableConfig<>();
        config.setTableName(UN_FRIEND_TABLE_NAME);
        config.setDataClass(ImFriendInfo.class);
        return config;
    }

    @Override
    public void clearSeq(long buddyId) {
        if (buddyId > 0L) {
            String tableName = getFriendTableName(buddyId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Loads every row of the buddy: the whole per-buddy table, or the rows of the
                    // shared table whose reverse2 equals the id as a string. No msg_status filter
                    // is applied here, unlike the paging queries.
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
                    Dao dao = getDao(config);
                    List queryMsgVoList = tableName.equals(config.getTableName()) ? dao.queryForAll()
                            : dao.queryForEq("reverse2", "" + buddyId);
                    queryResult.result = queryMsgVoList;
                }

                @Override
                public void onSuccess(Object result) {
                    List queryMsgVoList = (List) result;
                    notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoList", buddyId, queryMsgVoList, null);
                    MLogger.debug(TAG, "query1v1Msg success");
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoList", buddyId, null, error);
                    MLogger.error(TAG, "query1v1Msg error e = " + error);
                }
            });
        } else {
            MLogger.error(TAG, "query1v1Msg with invaild param buddyid = " + buddyId);
            // An id of 0 or less still gets a callback, with a null list and a null error, so a
            // reply is always sent.
            notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoList", buddyId, null, null);
        }
    }

    @Override
    public void removeConversation(long buddyId) {
        if (buddyId > 0L) {
            String tableName = getFriendTableName(buddyId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
                    Dao dao = getDao(config);
                    Im1v1MsgInfo queryMsgInfo;
                    if (tableName.equals(config.getTableName())) {
                        // Finds the oldest row, by ascending msg_send_timestamp, with read_state
                        // 16 and msg_status 48.
                        queryMsgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", true)
                                .where()
                                .eq("read_state", Integer.valueOf(16))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .prepare());
                    } else {
                        queryMsgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", true)
                                .where()
                                .eq("read_state", Integer.valueOf(16))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .and()
                                .eq("reverse2", "" + buddyId)
                                .prepare());
                    }
                    queryResult.result = queryMsgInfo;
                }

                @Override
                public void onSuccess(Object result) {
                    Im1v1MsgInfo queryMsgInfo = (Im1v1MsgInfo) result;
                    // Listeners get true even with a null row, so a null row with true means no
                    // matching message rather than a failure.
                    notifyClients(IImDbClient.class, "onQuery1v1FirstUnreadMsg", true, buddyId, queryMsgInfo);
                    MLogger.debug(TAG, "query1v1FirstUnreadMsg success");
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQuery1v1FirstUnreadMsg", false, buddyId, null);
                    MLogger.error(TAG, "query1v1FirstUnreadMsg error e = " + error);
                }
            });
        } else {
            MLogger.error(TAG, "query1v1FirstUnreadMsg with invaild param buddyid = " + buddyId);
            notifyClients(IImDbClient.class, "onQuery1v1FirstUnreadMsg", false, buddyId, null);
        }
    }

    @Override
    public void updateGroupName(long buddyId, long localSeqId, String extra) {
        if (buddyId > 0L) {
            String tableName = getFriendTableName(buddyId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
                    Dao dao = getDao(config);
                    Im1v1MsgInfo imMsgInfo;
                    // Looks up the buddy's row with this local_seq_id. extra takes no part in the
                    // query and is handed back unchanged in the callback together with localSeqId.
                    if (tableName.equals(config.getTableName())) {
                        imMsgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder().where()
                                .eq("local_seq_id", Long.valueOf(localSeqId)).prepare());
                    } else {
                        imMsgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                                .where()
                                .eq("local_seq_id", Long.valueOf(localSeqId))
                                .and()
                                .eq("reverse2", "" + buddyId)
                                .prepare());
                    }
                    queryResult.result = imMsgInfo;
                }

                @Override
                public void onSuccess(Object result) {
                    Im1v1MsgInfo queryMsgInfo = (Im1v1MsgInfo) result;
                    notifyClients(IImDbClient.class, "queryFriendMsgBySeqID", true, buddyId, localSeqId, extra,
                            queryMsgInfo);
                    MLogger.debug(TAG, "queryFriendMsgBySeqID success");
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "queryFriendMsgBySeqID", false, buddyId, localSeqId, extra, null);
                    MLogger.error(TAG, "queryFriendMsgBySeqID error e = " + error);
                }
            });
        } else {
            MLogger.error(TAG, "queryFriendMsgBySeqID with invaild param buddyid = " + buddyId);
            notifyClients(IImDbClient.class, "queryFriendMsgBySeqID", false, buddyId, localSeqId, extra, null);
        }
    }

    @Override
    public void syncGroupSeqs(long sessionId, long timestamp, long localSeqId, long pageSize) {
        if (sessionId > 0L) {
            String tableName = getFriendTableName(sessionId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Pages one-to-one history backwards and returns it oldest first.
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(sessionId, tableName);
                    // Checked directly so that the branches below know whether to add the reverse2
                    // filter; config already holds the same choice.
                    boolean isFriendTableExist = isTableExist(tableName);
                    MLogger.info(TAG, "query1v1MsgByIndex-cmd-tableName =" + tableName + "isFriendTableExist ="
                            + isFriendTableExist + ",buddyId=" + sessionId + ",dao tableName=" + config.getTableName());
                    Dao dao = getDao(config);
                    List queryMsgVoList = new LinkedList<>();
                    // A timestamp of 0 or less asks for the newest page: the latest pageSize rows
                    // with msg_status 48, ordered by msg_send_timestamp and then seq_id, both
                    // descending.
                    if (timestamp <= 0L) {
                        if (!isFriendTableExist) {
                            queryMsgVoList.addAll(dao.query(dao.queryBuilder()
                                    .orderBy("msg_send_timestamp", false)
                                    .orderBy("seq_id", false)
                                    .limit(Long.valueOf(pageSize))
                                    .where()
                                    .eq("msg_status", Integer.valueOf(48))
                                    .and()
                                    .eq("reverse2", "" + sessionId)
                                    .prepare()));
                        } else {
                            queryMsgVoList.addAll(dao.query(dao.queryBuilder()
                                    .orderBy("msg_send_timestamp", false)
                                    .orderBy("seq_id", false)
                                    .limit(Long.valueOf(pageSize))
                                    .where()
                                    .eq("msg_status", Integer.valueOf(48))
                                    .prepare()));
                        }
                    } else if (!isFriendTableExist) {
                        // Otherwise rows at or before timestamp are read, excluding the row with
                        // localSeqId so the anchor message is not returned again. Because le is
                        // used, other rows that share the anchor's timestamp are kept.
                        queryMsgVoList.addAll(dao.queryBuilder()
                                .limit(Long.valueOf(pageSize))
                                .orderBy("msg_send_timestamp", false)
                                .where()
                                .ne("local_seq_id", Long.valueOf(localSeqId))
                                .and()
                                .le("msg_send_timestamp", Long.valueOf(timestamp))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .and()
                                .eq("reverse2", "" + sessionId)
                                .query());
                    } else {
                        queryMsgVoList.addAll(dao.queryBuilder()
                                .limit(Long.valueOf(pageSize))
                                .orderBy("msg_send_timestamp", false)
                                .where()
                                .ne("local_seq_id", Long.valueOf(localSeqId))
                                .and()
                                .le("msg_send_timestamp", Long.valueOf(timestamp))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .query());
                    }
                    // The queries run newest first so LIMIT keeps the most recent rows, and
                    // reversing afterwards hands listeners chronological order. With stored times
                    // 1 to 50 and pageSize 20, a timestamp of 0 gives 31 to 50 in ascending order.
                    Collections.reverse(queryMsgVoList);
                    queryResult.result = queryMsgVoList;
                }

                @Override
                public void onSuccess(Object result) {
                    List queryMsgVoList = (List) result;
                    notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoListByIndex", sessionId, timestamp,
                            queryMsgVoList, null);
                    MLogger.debug(TAG, "query1v1Msg success");
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoListByIndex", sessionId, timestamp, null,
                            error);
                    MLogger.debug(TAG, "query1v1MsgByIndex-cmd-query1v1Msg error e = "
                            + (error == null ? "" : error.message));
                }
            });
        } else {
            MLogger.error(TAG, "query1v1Msg with invaild param buddyid = " + sessionId);
            notifyClients(IImDbClient.class, "onQueryIm1v1MsgInfoListByIndex", sessionId, timestamp, null, null);
        }
    }

    @Override
    public void deleteGroupRange(long buddyId, long localSeqId, long seqId, long seqIdEx) {
        if (buddyId <= 0L) {
            MLogger.error(TAG, "updateSendedMsg with invaild param buddyid = " + buddyId);
        } else {
            String tableName = getFriendTableName(buddyId);
            // The table is chosen on the calling thread when this method is called; its DAO is made
            // when the task runs.
            DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(config);
                    UpdateBuilder builder = dao.updateBuilder();
                    if (tableName.equals(config.getTableName())) {
                        // Writes seq_id, seq_id_ex and send_state 33 into the row sent by the
                        // logged-in user with this local_seq_id. The user id is read when the task
                        // runs, not when the method is called.
                        builder.where()
                                .eq("send_uid", CoreManager.getAuthCore().getUserId())
                                .and()
                                .eq("local_seq_id", localSeqId);
                        builder.updateColumnValue("seq_id", seqId);
                        builder.updateColumnValue("seq_id_ex", seqIdEx);
                        builder.updateColumnValue("send_state", 33);
                        builder.update();
                    } else {
                        // In a shared table, reverse2 must also equal the buddy id, so another
                        // buddy's row with the same local_seq_id is left alone.
                        builder.where()
                                .eq("send_uid", CoreManager.getAuthCore().getUserId())
                                .and()
                                .eq("local_seq_id", localSeqId)
                                .and()
                                .eq("reverse2", "" + buddyId);
                        builder.updateColumnValue("seq_id", seqId);
                        builder.updateColumnValue("seq_id_ex", seqIdEx);
                        builder.updateColumnValue("send_state", 33);
                        builder.update();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // update's row count is ignored; success is reported even when no row matched.
                    notifyClients(IImDbClient.class, "onUpdateSendedMsg", true, buddyId, localSeqId, seqId, seqIdEx);
                    MLogger.debug(TAG, "updateSendedMsg success, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId + ", seqid = " + seqId + ", seqidex = " + seqIdEx);
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onUpdateSendedMsg", false, buddyId, localSeqId, seqId, seqIdEx);
                    MLogger.error(TAG, "updateSendedMsg onFail, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId + ", seqid = " + seqId + ", seqidex = " + seqIdEx);
                    MLogger.error(TAG, "updateSendedMsg onFail, error = " + error.message);
                }
            });
        }
    }

    @Override
    public void setGroupState(long buddyId, long localSeq, int sendType) {
        if (buddyId <= 0L) {
            MLogger.error(TAG, "updateSendedMsg with invaild param buddyid = " + buddyId);
        } else {
            String tableName = getFriendTableName(buddyId);
            DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(config);
                    UpdateBuilder builder = dao.updateBuilder();
                    // Uses the same row match as deleteGroupRange but changes only send_state.
                    if (tableName.equals(config.getTableName())) {
                        builder.where()
                                .eq("send_uid", CoreManager.getAuthCore().getUserId())
                                .and()
                                .eq("local_seq_id", localSeq);
                        builder.updateColumnValue("send_state", sendType);
                        builder.update();
                    } else {
                        builder.where()
                                .eq("send_uid", CoreManager.getAuthCore().getUserId())
                                .and()
                                .eq("local_seq_id", localSeq)
                                .and()
                                .eq("reverse2", "" + buddyId);
                        builder.updateColumnValue("send_state", sendType);
                        builder.update();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // Neither outcome sends a callback; both only log.
                    MLogger.debug(TAG, "updateSendedMsg success, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId + ", sendStatus = " + sendType);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "updateSendedMsg onFail, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId + ", sendStatus = " + sendType);
                    MLogger.error(TAG, "updateSendedMsg onFail, error = " + error.message);
                }
            });
        }
    }

    @Override
    public void clearUnread(long buddyId) {
        if (buddyId <= 0L) {
            MLogger.error(TAG, "updateAllMsgReaded with invaild param buddyid = " + buddyId);
        } else {
            String tableName = getFriendTableName(buddyId);
            DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(config);
                    UpdateBuilder builder = dao.updateBuilder();
                    // Changes read_state 16 to 17 on all of the buddy's rows: the whole per-buddy
                    // table, or only the tagged rows of a shared table.
                    if (tableName.equals(config.getTableName())) {
                        builder.where().eq("read_state", 16);
                        builder.updateColumnValue("read_state", 17);
                        builder.update();
                    } else {
                        builder.where().eq("read_state", 16).and().eq("reverse2", "" + buddyId);
                        builder.updateColumnValue("read_state", 17);
                        builder.update();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // After the update the unread count is recomputed via setMaxSeqs, which sends
                    // onQueryCountOf1v1UnreadMsg. This method sends no callback of its own.
                    setMaxSeqs(buddyId, CoreManager.getAuthCore().getUserId());
                    MLogger.debug(TAG, "updateAllMsgReaded success, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "updateAllMsgReaded onFail, table name = " + config.getTableName()
                            + ", buddyid = " + buddyId);
                    MLogger.error(TAG, "updateSendedMsg onFail, error = " + error.message);
                }
            });
        }
    }

    @Override
    public void updateSeqTriple(long gId, long seq, long from) {
        if (gId <= 0L) {
            MLogger.error(TAG, "update1v1MsgReaded with invaild param buddyid = " + gId);
        } else {
            String tableName = getFriendTableName(gId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(gId, tableName);
                    Dao dao = getDao(config);
                    boolean isNewTableExist;
                    // Here the existence of the per-buddy table is tested again rather than
                    // compared by name. When it is absent, the shared table is created first and
                    // rows are then filtered by reverse2.
                    if (isTableExist(tableName)) {
                        isNewTableExist = true;
                    } else {
                        DbManager.createImTableForConfig(gId, config);
                        isNewTableExist = false;
                    }
                    UpdateBuilder builder = dao.updateBuilder();
                    if (isNewTableExist) {
                        // Only rows with read_state 16 can change, and they change to 17. The
                        // seq_id and seq_id_ex comparisons against seq and from, combined through
                        // ORMLite's and and or clause methods, pick which of them.
                        Where w = builder.where();
                        w.eq("read_state", 16);
                        w.and();
                        w.ne("read_state", 18);
                        w.and();
                        w.or(w.and(w.eq("seq_id", Long.valueOf(seq)), w.le("seq_id_ex", Long.valueOf(from))),
                                w.lt("seq_id", Long.valueOf(seq)));
                        builder.updateColumnValue("read_state", 17);
                    } else {
                        Where w = builder.where();
                        w.eq("read_state", 16);
                        w.and();
                        w.eq("reverse2", "" + gId);
                        w.and();
                        w.ne("read_state", 18);
                        w.and();
                        w.or(w.and(w.eq("seq_id", Long.valueOf(seq)), w.le("seq_id_ex", Long.valueOf(from))),
                                w.lt("seq_id", Long.valueOf(seq)));
                        builder.updateColumnValue("read_state", 17);
                    }
                    // The changed row count is passed to listeners. On failure they get -1 with a
                    // false flag.
                    int upLines = builder.update();
                    queryResult.result = upLines;
                }

                @Override
                public void onSuccess(Object result) {
                    int upLines = (Integer) result;
                    MLogger.debug(TAG, "update1v1MsgReaded success, buddyid = " + gId + ", update lines  = " + upLines);
                    notifyClients(IImDbClient.class, "onUpdate1v1MsgReaded", true, gId, seq, from, upLines);
                    // After notifying, the unread count is recomputed.
                    setMaxSeqs(gId, CoreManager.getAuthCore().getUserId());
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "update1v1MsgReaded onFail, buddyid = " + gId);
                    notifyClients(IImDbClient.class, "onUpdate1v1MsgReaded", false, gId, seq, from, -1);
                }
            });
        }
    }

    @Override
    public void updateMsg1v1(long buddyId, Im1v1MsgInfo info) throws SQLException {
        // The table is chosen on the calling thread, and buddyId is not range-checked here. The
        // method declares SQLException, but the database work runs inside the task, whose failures
        // only reach onError, which logs.
        String tableName = getFriendTableName(buddyId);
        DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // A buddy's first message finds no table yet: create it as setMsgList1v1 does.
                addDivideTableReference(buddyId, config, tableName);
                DbManager.createImTableForConfig(buddyId, config);
                Dao dao = getDao(config);
                // reverse2 marks the buddy's rows, so the row is found in a shared table too.
                info.reverse2 = "" + buddyId;
                // createOrUpdate matches on the entity id, unlike setMsgList1v1, whose updates
                // match by local_seq_id.
                dao.createOrUpdate(info);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "updateImageInfo success, table name = " + config.getTableName() + ", info = "
                        + String.valueOf(info));
            }

            @Override
            public void onError(CoreError error) {
                MLogger.error(TAG, "updateImageInfo error, table name = " + config.getTableName() + ", info = "
                        + String.valueOf(info));
            }
        });
    }

    @Override
    public void clearMsgs(long buddyId) {
        String tableName = getFriendTableName(buddyId);
        runTask(new DbTask() {
            // Set in execute and read in onSuccess and onError, so the logged table name is the
            // one actually used.
            DatabaseTableConfig<Im1v1MsgInfo> tableConfig;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Sets msg_status to 49 on every message of the buddy; rows are not deleted. The
                // per-buddy branch has no where clause, so every row of that table changes, and
                // queries that require msg_status 48 no longer return them.
                tableConfig = getMsgTableConfig(buddyId, tableName);
                Dao dao = getDao(tableConfig);
                if (tableName.equals(tableConfig.getTableName())) {
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.updateColumnValue("msg_status", 49);
                    builder.update();
                } else {
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.where().eq("reverse2", "" + buddyId);
                    builder.updateColumnValue("msg_status", 49);
                    builder.update();
                }
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "deleteAll1v1Msg success, table name = " + tableConfig.getTableName());
                // clearReadInfo then re-reads the latest row still at 48 and recounts unread rows.
                clearReadInfo(buddyId);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.error(TAG, "deleteAll1v1Msg error, table name = " + tableConfig.getTableName());
            }
        });
    }

    @Override
    public void deleteMineMsgs(List<MineMessageInfo> mineMessageInfoList) {
        if (mineMessageInfoList != null && mineMessageInfoList.size() > 0) {
            // Table names are resolved here, before the task, into a list aligned by index with
            // mineMessageInfoList; the loop reads both with the same i.
            List<String> tableNameList = new ArrayList<>();
            for (MineMessageInfo mineMessageInfo : mineMessageInfoList) {
                tableNameList.add(getFriendTableName(mineMessageInfo.senderUid));
            }
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // The batch runs on the class-keyed Im1v1MsgInfo DAO, while each update uses a
                    // DAO for the sender's own or shared table.
                    getDao(Im1v1MsgInfo.class).callBatchTasks(new Callable<Integer>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Integer call() throws SQLException {
                            MLogger.debug(this, "execute batchDelete1v1AllMsgByList,list size=%d",
                                    mineMessageInfoList.size());
                            for (int i = 0; i < mineMessageInfoList.size(); i++) {
                                MineMessageInfo mineMessageInfo = mineMessageInfoList.get(i);
                                String targetTableName = tableNameList.get(i);
                                long senderUid = mineMessageInfo.senderUid;
                                DatabaseTableConfig<Im1v1MsgInfo> tableConfig = getMsgTableConfig(senderUid,
                                        targetTableName);
                                Dao stmDao = getDao(tableConfig);
                                // In a per-buddy table every row gets msg_status 49. In a shared
                                // table only the rows whose reverse2 matches senderUid change.
                                if (targetTableName.equals(tableConfig.getTableName())) {
                                    UpdateBuilder updateBuilder = stmDao.updateBuilder();
                                    updateBuilder.updateColumnValue("msg_status", 49);
                                    updateBuilder.update();
                                } else {
                                    UpdateBuilder updateBuilder = stmDao.updateBuilder();
                                    updateBuilder.updateColumnValue("msg_status", 49).where().eq("reverse2", senderUid);
                                    updateBuilder.update();
                                }
                            }
                            return 0;
                        }
                    });
                    // The result is the input list, unchanged; listeners get it back under
                    // batchDelete1v1AllMsgByList.
                    queryResult.result = mineMessageInfoList;
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(this, "batchDelete1v1AllMsgByList succeeded,insert size=%d",
                            mineMessageInfoList.size());
                    notifyClients(IImDbClient.class, "batchDelete1v1AllMsgByList", (List) result, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(this, "batchDelete1v1AllMsgByList failed: " + error.message, error.cause);
                    notifyClients(IImDbClient.class, "batchDelete1v1AllMsgByList", mineMessageInfoList, error);
                }
            });
        }
    }

    @Override
    public void setFriendMsg(long buddyId, Im1v1MsgInfo info) {
        // The config is chosen and msgStatus is set to 49 on the calling thread, before the task.
        // The caller's object is therefore already changed even if the upsert later fails.
        DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, getFriendTableName(buddyId));
        info.msgStatus = 49;
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(config);
                // createOrUpdate by the object's id writes the 49 status, so queries that require
                // msg_status 48 skip this message afterwards.
                dao.createOrUpdate(info);
            }

            @Override
            public void onSuccess(Object result) {
                MLogger.debug(TAG, "delete1v1Msg success, table name = " + config.getTableName() + ", info = "
                        + String.valueOf(info));
                // Then refreshes the latest message and the unread count via clearReadInfo.
                clearReadInfo(buddyId);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.error(TAG, "delete1v1Msg error, table name = " + config.getTableName() + ", info = "
                        + String.valueOf(info));
            }
        });
    }

    @Override
    public void clearPending(long buddyId) {
        String tableName = getFriendTableName(buddyId);
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                // Finds the newest row with msg_status 48 for the buddy, or null. The listener
                // registered by clearReadInfo waits for this reply.
                DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(buddyId, tableName);
                Dao dao = getDao(config);
                Im1v1MsgInfo msgInfo;
                if (tableName.equals(config.getTableName())) {
                    msgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                            .orderBy("msg_send_timestamp", false)
                            .where()
                            .eq("msg_status", Integer.valueOf(48))
                            .prepare());
                } else {
                    msgInfo = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                            .orderBy("msg_send_timestamp", false)
                            .where()
                            .eq("msg_status", Integer.valueOf(48))
                            .and()
                            .eq("reverse2", "" + buddyId)
                            .prepare());
                }
                queryResult.result = msgInfo;
            }

            @Override
            public void onSuccess(Object result) {
                Im1v1MsgInfo msgInfo = (Im1v1MsgInfo) result;
                // Success with a null row means the buddy has no rows at status 48.
                notifyClients(IImDbClient.class, "onQueryLastestNotDelete1v1Msg", true, buddyId, msgInfo);
                MLogger.debug(TAG, "queryLastestNotDelete1v1Msg success, data = " + msgInfo);
            }

            @Override
            public void onError(CoreError error) {
                // Failure is reported as succeed=false with no message.
                notifyClients(IImDbClient.class, "onQueryLastestNotDelete1v1Msg", false, buddyId, null);
                MLogger.error(TAG, "queryLastestNotDelete1v1Msg error = " + error);
            }
        });
    }

    @Override
    public void clearDraft(long gid) {
        if (gid > 0L) {
            String tableName = getFriendTableName(gid);
            DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(gid, tableName);
            MLogger.verbose(TAG, "save1v1Msg create table with name = " + config.getTableName());
            // Table creation and DAO lookup run on the calling thread inside try. A failure there
            // is reported at once as onQuery1v1UnreadMsg with a null list and a null error, and no
            // task runs.
            try {
                DbManager.createImTableForConfig(gid, config);
                Dao dao = getDao(config);
                runTask(new DbTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void execute() throws SQLException {
                        List queryMsgVoList;
                        // Returns all of the buddy's rows with read_state 16, with no msg_status
                        // filter and no paging limit.
                        if (tableName.equals(config.getTableName())) {
                            queryMsgVoList = dao.query(dao.queryBuilder()
                                    .where()
                                    .eq("read_state", Integer.valueOf(16))
                                    .prepare());
                        } else {
                            queryMsgVoList = dao.query(dao.queryBuilder()
                                    .where()
                                    .eq("read_state", Integer.valueOf(16))
                                    .and()
                                    .eq("reverse2", "" + gid)
                                    .prepare());
                        }
                        queryResult.result = queryMsgVoList;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        List queryMsgVoList = (List) result;
                        notifyClients(IImDbClient.class, "onQuery1v1UnreadMsg", gid, queryMsgVoList, null);
                        MLogger.debug(TAG, "query1v1UnreadMsg success, table name = " + config.getTableName());
                    }

                    @Override
                    public void onError(CoreError error) {
                        notifyClients(IImDbClient.class, "onQuery1v1UnreadMsg", gid, null, error);
                        MLogger.error(TAG, "query1v1UnreadMsg error, table name = " + config.getTableName()
                                + ", error = " + (error != null ? error.message : error));
                    }
                });
            } catch (Exception e1) {
                MLogger.error(TAG, "query1v1UnreadMsg with invaild param buddyid = " + gid + ", e = " + e1);
                notifyClients(IImDbClient.class, "onQuery1v1UnreadMsg", gid, null, null);
            }
        } else {
            MLogger.error(TAG, "query1v1UnreadMsg with invaild param buddyid = " + gid);
            notifyClients(IImDbClient.class, "onQuery1v1UnreadMsg", gid, null, null);
        }
    }

    @Override
    public void clearCache(long gid) {
        if (gid > 0L) {
            String tableName = getFriendTableName(gid);
            DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(gid, tableName);
            MLogger.verbose(TAG, "save1v1Msg create table with name = " + config.getTableName());
            // Same calling-thread setup as clearDraft; a failure is reported at once as a false
            // flag with a null row.
            try {
                DbManager.createImTableForConfig(gid, config);
                Dao dao = getDao(config);
                runTask(new DbTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void execute() throws SQLException {
                        Im1v1MsgInfo entry;
                        // Finds the newest row, by descending msg_send_timestamp, with read_state
                        // 17 for the buddy, or null.
                        if (tableName.equals(config.getTableName())) {
                            entry = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                                    .orderBy("msg_send_timestamp", false)
                                    .where()
                                    .eq("read_state", Integer.valueOf(17))
                                    .prepare());
                        } else {
                            entry = (Im1v1MsgInfo) dao.queryForFirst(dao.queryBuilder()
                                    .orderBy("msg_send_timestamp", false)
                                    .where()
                                    .eq("read_state", Integer.valueOf(17))
                                    .and()
                                    .eq("reverse2", "" + gid)
                                    .prepare());
                        }
                        queryResult.result = entry;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Im1v1MsgInfo entry = (Im1v1MsgInfo) result;
                        notifyClients(IImDbClient.class, "onQueryBuddyLastedReadedMsgSeq", true, gid, entry);
                        MLogger.debug(TAG, "queryBuddyLastedReadedMsgSeq success, table name = "
                                + config.getTableName());
                    }

                    @Override
                    public void onError(CoreError error) {
                        notifyClients(IImDbClient.class, "onQueryBuddyLastedReadedMsgSeq", false, gid, null);
                        MLogger.error(TAG, "queryBuddyLastedReadedMsgSeq error, table name = " + config.getTableName()
                                + ", error = " + (error != null ? error.message : error));
                    }
                });
            } catch (Exception e1) {
                MLogger.error(TAG, "queryBuddyLastedReadedMsgSeq with invaild param buddyid = " + gid + ", e = " + e1);
                notifyClients(IImDbClient.class, "onQueryBuddyLastedReadedMsgSeq", false, gid, null);
            }
        } else {
            MLogger.error(TAG, "query1v1UnreadMsg with invaild param buddyid = " + gid);
            notifyClients(IImDbClient.class, "onQueryBuddyLastedReadedMsgSeq", false, gid, null);
        }
    }

    @Override
    public void setGroupMemberRole(long gid, long endTime, long pageSize) {
        if (gid > 0L) {
            String tableName = getFriendTableName(gid);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Pages the buddy's image messages: rows with msg_status 48 whose msgText
                    // matches %[dyimg]%[/dyimg]%. SQLite LIKE treats only % and _ as wildcards, so
                    // the brackets match literally and a text holding [dyimg]a.png[/dyimg]
                    // matches.
                    DatabaseTableConfig<Im1v1MsgInfo> config = getMsgTableConfig(gid, tableName);
                    Dao dao = getDao(config);
                    List queryMsgVoList = new ArrayList<>();
                    if (config.getTableName().equals(tableName)) {
                        // An endTime of 0 or less gives the newest page. Otherwise only strictly
                        // earlier rows are read (lt), so the row exactly at endTime is excluded,
                        // unlike syncGroupSeqs, which uses le.
                        if (endTime <= 0L) {
                            queryMsgVoList.addAll(dao.query(dao.queryBuilder()
                                    .orderBy("msg_send_timestamp", false)
                                    .limit(Long.valueOf(pageSize))
                                    .where()
                                    .like("msgText", "%[dyimg]%[/dyimg]%")
                                    .and()
                                    .eq("msg_status", Integer.valueOf(48))
                                    .prepare()));
                        } else {
                            queryMsgVoList.addAll(dao.queryBuilder()
                                    .limit(Long.valueOf(pageSize))
                                    .orderBy("msg_send_timestamp", false)
                                    .where()
                                    .like("msgText", "%[dyimg]%[/dyimg]%")
                                    .and()
                                    .lt("msg_send_timestamp", Long.valueOf(endTime))
                                    .and()
                                    .eq("msg_status", Integer.valueOf(48))
                                    .query());
                        }
                    } else if (endTime <= 0L) {
                        queryMsgVoList.addAll(dao.query(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", false)
                                .limit(Long.valueOf(pageSize))
                                .where()
                                .like("msgText", "%[dyimg]%[/dyimg]%")
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .and()
                                .eq("reverse2", "" + gid)
                                .prepare()));
                    } else {
                        queryMsgVoList.addAll(dao.queryBuilder()
                                .limit(Long.valueOf(pageSize))
                                .orderBy("msg_send_timestamp", false)
                                .where()
                                .like("msgText", "%[dyimg]%[/dyimg]%")
                                .and()
                                .lt("msg_send_timestamp", Long.valueOf(endTime))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .and()
                                .eq("reverse2", "" + gid)
                                .query());
                    }
                    // Reversed to oldest first, as in syncGroupSeqs.
                    Collections.reverse(queryMsgVoList);
                    queryResult.result = queryMsgVoList;
                }

                @Override
                public void onSuccess(Object result) {
                    List queryMsgVoList = (List) result;
                    notifyClients(IImDbClient.class, "onQueryIm1v1ImageMsgs", gid, queryMsgVoList, null);
                    MLogger.debug(TAG, "queryImageMsg success");
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQueryIm1v1ImageMsgs", gid, null, error);
                    MLogger.error(TAG, "queryImageMsg error, e = " + error);
                }
            });
        } else {
            MLogger.error(TAG, "query1v1Msg with invaild param buddyid = " + gid);
            notifyClients(IImDbClient.class, "onQueryIm1v1ImageMsgs", gid, null, null);
        }
    }

    @Override
    public void addGroupMsg(long groupId, long folderId, ImGroupMsgInfo info) {
        // Requires positive group and folder ids and a non-null message, which is wrapped in a
        // list and saved through insertGroupMsgs.
        if (groupId > 0L && folderId > 0L && info != null) {
            List<ImGroupMsgInfo> list = new ArrayList<>();
            list.add(info);
            insertGroupMsgs(groupId, folderId, list);
        } else {
            MLogger.error(TAG, "saveGroupMsg with invaild param fId = " + folderId + ", info = " + info);
        }
    }

    @Override
    public void insertGroupMsgs(long groupId, long folderId, List<ImGroupMsgInfo> infoList) {
        if (groupId > 0L && folderId > 0L && !EmptyUtils.empty(infoList)) {
            // The table name depends only on folderId. groupId serves for validation and for the
            // follow-up unread count.
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, folderId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Creates the folder table if needed, then upserts each message by its id
                    // inside one batch.
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    DbManager.createImTableForConfig(folderId, config);
                    Dao dao = getDao(config);
                    MLogger.debug(TAG, "saveGroupMsg create table with name = " + config.getTableName() + ", info = "
                            + String.valueOf(infoList));
                    dao.callBatchTasks(new Callable<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Object call() throws SQLException {
                            MLogger.verbose(TAG, "ImGroupMsgInfo info infoList sizwe = " + infoList.size());
                            for (ImGroupMsgInfo info : infoList) {
                                dao.createOrUpdate(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    // On success the folder's unread count is recomputed for the logged-in user.
                    // An error is only logged.
                    clearGroupRecords(groupId, folderId, CoreManager.getAuthCore().getUserId());
                    MLogger.info(TAG, "saveGroupMsg success");
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "saveGroupMsg error=" + error.message);
                }
            });
        } else {
            MLogger.error(TAG, "saveGroupMsg with invaild param fId = " + folderId + ", infoList = " + infoList);
        }
    }

    @Override
    public void updateGroupMeta(long groupId, long folderId, long uid, long seqId) throws SQLException {
        MLogger.info(TAG, "deleteSendGroupMsg with param gId = " + groupId + ", fId = " + folderId + ",uid=" + uid);
        // All three ids must be positive. Table creation and DAO lookup run here on the calling
        // thread and may throw SQLException to the caller; only the delete runs in the task.
        if (groupId > 0L && folderId > 0L && uid > 0L) {
            DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(
                    generateGroupTableName(GROUP_MSG_TABLE_PREFIX, folderId));
            DbManager.createImTableForConfig(folderId, config);
            Dao dao = getDao(config);
            MLogger.verbose(TAG, "deleteSendGroupMsg create table with name = " + config.getTableName());
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Deletes the rows sent by uid with local_seq_id equal to seqId; the deleted
                    // count is only logged.
                    DeleteBuilder builder = dao.deleteBuilder();
                    builder.where().eq("send_uid", uid).and().eq("local_seq_id", seqId);
                    queryResult.result = builder.delete();
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "deleteSendGroupMsg  ok gId = " + groupId + ", fId = " + folderId + ",uid="
                            + uid + ",result=" + result);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "deleteSendGroupMsg error, gId = " + groupId + ", fId = " + folderId + ",uid="
                            + uid + "table name = " + config.getTableName() + ",error=" + error.message);
                }
            });
        } else {
            MLogger.error(TAG, "deleteSendGroupMsg error cause by gid or fid or seqId  empty ");
        }
    }

    @Override
    public void deleteGroupMsg(ImGroupMsgInfo info) throws SQLException {
        if (info == null) {
            MLogger.error(TAG, "deleteGroupMsg error cause by info  empty ");
        } else {
            long folderId = info.folderId;
            MLogger.info(TAG, "deleteGroupMsg with param gId = " + info.groupId + ", fId = " + folderId + ",uid="
                    + info.sendUid);
            // Only folderId is validated, and the table is chosen from it alone.
            if (folderId <= 0L) {
                MLogger.error(TAG, "deleteGroupMsg error cause by gid or fid or seqId  empty ");
            } else {
                DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(
                        generateGroupTableName(GROUP_MSG_TABLE_PREFIX, folderId));
                DbManager.createImTableForConfig(folderId, config);
                Dao dao = getDao(config);
                MLogger.verbose(TAG, "deleteGroupMsg create table with name = " + config.getTableName());
                runTask(new DbTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void execute() throws SQLException {
                        // msg_status 49 is set on the caller's object inside the task, then the
                        // object is upserted by its id.
                        info.msgStatus = 49;
                        queryResult.result = dao.createOrUpdate(info);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        MLogger.debug(TAG, "deleteGroupMsg  ok info = " + String.valueOf(info) + ",result=" + result);
                        // Afterwards insertSeqRecord reads the newest row still at 48. Failures
                        // thrown from it are caught and logged here.
                        try {
                            insertSeqRecord(info.groupId, info.folderId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLogger.error(TAG, "queryLastedNotDeleteGroupMsg error happen, e = " + e);
                        }
                    }

                    @Override
                    public void onError(CoreError error) {
                        MLogger.error(TAG, "deleteGroupMsg error, info=" + String.valueOf(info) + ",table name = "
                                + config.getTableName() + ",error=" + error.message);
                    }
                });
            }
        }
    }

    @Override
    public void setSeqRange(long gid, long fid) {
        MLogger.info(TAG, "deleteGroupMsg with param gId = " + gid + ", fId = " + fid);
        if (fid <= 0L) {
            MLogger.error(TAG, "deleteGroupMsg error cause by gid or fid or seqId  empty ");
        } else {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fid);
            runTask(new DbTask() {
                // Assigned first thing in execute so that onError can log the table name.
                DatabaseTableConfig<ImGroupMsgInfo> tableConfig;

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Sets msg_status 49 on every row of the folder table. onSuccess then re-reads
                    // the newest row at 48, which finds none unless rows were added in between.
                    tableConfig = groupMsgTableConfig(tableName);
                    DbManager.createImTableForConfig(fid, tableConfig);
                    Dao dao = getDao(tableConfig);
                    MLogger.verbose(TAG, "deleteGroupMsg create table with name = " + tableConfig.getTableName());
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.updateColumnValue("msg_status", 49);
                    builder.update();
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "deleteGroupMsg  ok gId = " + gid + ", fId = " + fid + ",result=" + result);
                    try {
                        insertSeqRecord(gid, fid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLogger.error(TAG, "queryLastedNotDeleteGroupMsg error happen, e = " + e);
                    }
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "deleteGroupMsg error, gId = " + gid + ", fId = " + fid + ",table name = "
                            + tableConfig.getTableName() + ",error=" + error.message);
                }
            });
        }
    }

    @Override
    public void insertSeqRecord(long gid, long fid) throws SQLException {
        // Both ids must be positive. Table creation and DAO lookup run on the calling thread and
        // can throw SQLException to the caller.
        if (gid > 0L && fid > 0L) {
            DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(
                    generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fid));
            DbManager.createImTableForConfig(fid, config);
            Dao dao = getDao(config);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Reads the newest row with msg_status 48, by msg_send_timestamp, or null.
                    // Only success reaches listeners; a failure is just logged.
                    queryResult.result = dao.queryForFirst(dao.queryBuilder()
                            .orderBy("msg_send_timestamp", false)
                            .where()
                            .eq("msg_status", 48)
                            .prepare());
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "queryLastedNotDeleteGroupMsg  ok fid = " + fid + ",result=" + result);
                    ImGroupMsgInfo info = (ImGroupMsgInfo) result;
                    notifyClients(IImDbClient.class, "onQueryLastedNotDeleteGroupMsg", true, gid, fid, info);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "queryLastedNotDeleteGroupMsg error, fid=" + fid + ",table name = "
                            + config.getTableName() + ",error=" + error);
                }
            });
        } else {
            MLogger.error(TAG, "queryLastedNotDeleteGroupMsg with invaild param fId = " + gid + ", infoList = " + fid);
        }
    }

    @Override
    public void refreshSeq(long gid, long fid) {
        if (gid > 0L && fid > 0L) {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fid);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Reads the oldest row, by ascending timestamp, with msg_status 48 and
                    // read_state 16, or null. Failures send false with a null row.
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    DbManager.createImTableForConfig(fid, config);
                    Dao dao = getDao(config);
                    queryResult.result = dao.queryForFirst(dao.queryBuilder()
                            .orderBy("msg_send_timestamp", true)
                            .where()
                            .eq("msg_status", 48)
                            .and()
                            .eq("read_state", 16)
                            .prepare());
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "queryFirstUnreadGroupMsg  ok fid = " + fid + ",result=" + result);
                    ImGroupMsgInfo info = (ImGroupMsgInfo) result;
                    notifyClients(IImDbClient.class, "onQueryFirstUnreadGroupMsg", true, gid, fid, info);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "queryFirstUnreadGroupMsg error, fid=" + fid + ",error=" + error);
                    notifyClients(IImDbClient.class, "onQueryFirstUnreadGroupMsg", false, gid, fid, null);
                }
            });
        } else {
            MLogger.error(TAG, "queryFirstUnreadGroupMsg with invaild param fId = " + gid + ", infoList = " + fid);
        }
    }

    @Override
    public void insertGroupMsg(ImGroupMsgInfo imGroupMsgInfo) throws SQLException {
        MLogger.info(TAG, "updateGroupMsgOnSendRes  msgInfo = " + imGroupMsgInfo);
        // Needs positive group and folder ids and an id that EmptyUtils does not consider empty;
        // anything else is only logged.
        if (imGroupMsgInfo != null && imGroupMsgInfo.groupId > 0L && imGroupMsgInfo.folderId > 0L
                && !EmptyUtils.empty(imGroupMsgInfo.id)) {
            DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(
                    generateGroupTableName(GROUP_MSG_TABLE_PREFIX, imGroupMsgInfo.folderId));
            DbManager.createImTableForConfig(imGroupMsgInfo.folderId, config);
            Dao dao = getDao(config);
            MLogger.verbose(TAG, "updateGroupMsgOnSendRes create table with name = " + config.getTableName());
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Finds the row by send_uid and local_seq_id and rewrites sendTime,
                    // msg_send_timestamp, send_state and the id column from the object. The
                    // changed count is only logged.
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.updateColumnValue("sendTime", imGroupMsgInfo.sendTime);
                    builder.updateColumnValue("msg_send_timestamp", imGroupMsgInfo.timeStamp);
                    builder.updateColumnValue("send_state", imGroupMsgInfo.sendType);
                    builder.updateColumnValue("id", imGroupMsgInfo.id);
                    builder.where().eq("send_uid", imGroupMsgInfo.sendUid).and()
                            .eq("local_seq_id", imGroupMsgInfo.seqId);
                    queryResult.result = builder.update();
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "updateGroupMsgOnSendRes  ok msgInfo = " + String.valueOf(imGroupMsgInfo)
                            + ",table name = " + config.getTableName());
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "updateGroupMsgOnSendRes error, msgInfo=" + String.valueOf(imGroupMsgInfo)
                            + ",table name = " + config.getTableName() + ",error=" + error.message);
                }
            });
        } else {
            MLogger.error(TAG, "updateGroupMsgOnSendRes error cause by imGroupMsgInfo  empty ");
        }
    }

    @Override
    public void updateGroupSeqs(long gId, long fId, long endTime, long lastSeqId, long pageSize) {
        if (fId > 0L) {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Pages a folder's history backwards like syncGroupSeqs but without a
                    // local_seq_id exclusion, and lastSeqId appears only in the log. The table is
                    // not created here, so a folder with no table ends in onError.
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    Dao dao = getDao(config);
                    List queryGroupMsgList = new LinkedList<>();
                    // An endTime of 0 or less gives the newest pageSize rows at msg_status 48;
                    // otherwise only rows strictly before endTime are read.
                    if (endTime <= 0L) {
                        queryGroupMsgList.addAll(dao.query(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", false)
                                .limit(Long.valueOf(pageSize))
                                .where()
                                .eq("msg_status", Integer.valueOf(48))
                                .prepare()));
                    } else {
                        queryGroupMsgList.addAll(dao.query(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", false)
                                .limit(Long.valueOf(pageSize))
                                .where()
                                .lt("msg_send_timestamp", Long.valueOf(endTime))
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .prepare()));
                    }
                    // With times 1 to 50 and pageSize 20, endTime 0 gives 31 to 50, then endTime
                    // 31 gives 11 to 30, each in ascending order after the reverse.
                    Collections.reverse(queryGroupMsgList);
                    queryResult.result = queryGroupMsgList;
                    MLogger.debug(TAG, "queryHistoryGroupMsg data size = " + EmptyUtils.size(queryGroupMsgList)
                            + ", ts = " + endTime + ", seqd = " + lastSeqId + ", pagesize = " + pageSize);
                    MLogger.debug(TAG, "queryHistoryGroupMsg data first = "
                            + (EmptyUtils.empty(queryGroupMsgList) ? null : (ImGroupMsgInfo) queryGroupMsgList.get(0)));
                }

                @Override
                public void onSuccess(Object result) {
                    List resultList = (List) result;
                    MLogger.debug(TAG, "queryHistoryGroupMsg success list size=" + resultList.size());
                    // pageSize and endTime are echoed back to listeners next to the list.
                    notifyClients(IImDbClient.class, "onQueryHistoryGroupMsg", gId, fId, endTime, resultList, null,
                            pageSize);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "queryHistoryGroupMsg error");
                    notifyClients(IImDbClient.class, "onQueryHistoryGroupMsg", gId, fId, endTime, null, error, pageSize);
                }
            });
        } else {
            MLogger.error(TAG, "queryHistoryGroupMsg with invaild param buddyid = " + fId);
            notifyClients(IImDbClient.class, "onQueryHistoryGroupMsg", gId, fId, endTime, null, null, pageSize);
        }
    }

    @Override
    public void insertGroupSeqs(long gId, long fId, long endTime, long lastSeqId, long pageSize) {
        if (fId > 0L) {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // The image-only variant of updateGroupSeqs, using the same literal LIKE
                    // pattern as setGroupMemberRole. When endTime is positive it also drops the
                    // row whose local_seq_id is lastSeqId.
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    Dao dao = getDao(config);
                    List queryGroupMsgList = new LinkedList<>();
                    if (endTime <= 0L) {
                        queryGroupMsgList.addAll(dao.query(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", false)
                                .limit(Long.valueOf(pageSize))
                                .where()
                                .like("msgText", "%[dyimg]%[/dyimg]%")
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .prepare()));
                        Collections.reverse(queryGroupMsgList);
                    } else {
                        queryGroupMsgList.addAll(dao.query(dao.queryBuilder()
                                .orderBy("msg_send_timestamp", false)
                                .limit(Long.valueOf(pageSize))
                                .where()
                                .lt("msg_send_timestamp", Long.valueOf(endTime))
                                .and()
                                .ne("local_seq_id", Long.valueOf(lastSeqId))
                                .and()
                                .like("msgText", "%[dyimg]%[/dyimg]%")
                                .and()
                                .eq("msg_status", Integer.valueOf(48))
                                .prepare()));
                        Collections.reverse(queryGroupMsgList);
                    }
                    queryResult.result = queryGroupMsgList;
                }

                @Override
                public void onSuccess(Object result) {
                    List resultList = (List) result;
                    MLogger.debug(TAG, "queryHistoryImageGroupMsg success list size=" + EmptyUtils.size(resultList));
                    notifyClients(IImDbClient.class, "onQueryHistoryImageGroupMsg", gId, fId, endTime, resultList, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.error(TAG, "queryHistoryImageGroupMsg error");
                    notifyClients(IImDbClient.class, "onQueryHistoryImageGroupMsg", gId, fId, endTime, null, error);
                }
            });
        } else {
            MLogger.error(TAG, "queryHistoryGroupMsg with invaild param buddyid = " + fId);
            notifyClients(IImDbClient.class, "onQueryHistoryImageGroupMsg", gId, fId, endTime, null, null);
        }
    }

    @Override
    public void setFriendState(long gId, long fId, int conditionReadStatus) {
        if (fId > 0L) {
            // The config is built on the calling thread. The task reads every row of the folder
            // whose read_state equals conditionReadStatus, with no order and no limit.
            DatabaseTableConfig<ImGroupMsgInfo> tableConfig = groupMsgTableConfig(
                    generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fId));
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao dao = getDao(tableConfig);
                    List queryGroupMsgList = new LinkedList<>();
                    queryGroupMsgList.addAll(dao.queryBuilder()
                            .where()
                            .eq("read_state", Integer.valueOf(conditionReadStatus))
                            .query());
                    queryResult.result = queryGroupMsgList;
                }

                @Override
                public void onSuccess(Object result) {
                    List resultList = (List) result;
                    MLogger.debug(TAG, "queryGroupMsgByReadStatus success, table name = " + tableConfig.getTableName()
                            + " list size=" + resultList.size());
                    notifyClients(IImDbClient.class, "onQueryGroupMsgByReadStatus", gId, fId, resultList, null);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "queryGroupMsgByReadStatus error, table name = " + tableConfig.getTableName());
                    notifyClients(IImDbClient.class, "onQueryGroupMsgByReadStatus", gId, fId, null, error);
                }
            });
        } else {
            MLogger.error(TAG, "queryGroupMsgByReadStatus with invaild param fid = " + fId);
            notifyClients(IImDbClient.class, "onQueryGroupMsgByReadStatus", gId, fId, null, null);
        }
    }

    @Override
    public void updateGroupStatus(long gid, long fid, long localSeq, int sendStatus) {
        // Builds a condition that matches the logged-in user's message with this local_seq_id, and
        // an update of send_state, then delegates to updateGroupExtras. The user id is read here,
        // when the method is called.
        Map<String, Object> conditionResult = new HashMap<>();
        Map<String, Object> updateResult = new HashMap<>();
        conditionResult.put("local_seq_id", localSeq);
        conditionResult.put("send_uid", CoreManager.getAuthCore().getUserId());
        updateResult.put("send_state", sendStatus);
        updateGroupExtras(gid, fid, conditionResult, updateResult);
    }

    @Override
    public void syncSeq(long gid, long fid) {
        // The condition read_state 16 with the update read_state 17 changes every such row of the
        // folder; updateGroupExtras then recounts.
        Map<String, Object> conditionResult = new HashMap<>();
        Map<String, Object> updateResult = new HashMap<>();
        conditionResult.put("read_state", 16);
        updateResult.put("read_state", 17);
        updateGroupExtras(gid, fid, conditionResult, updateResult);
    }

    @Override
    public void updateGroupExtras(long gId, long fId, Map<String, ?> condition, Map<String, ?> update) {
        // Both ids must be positive; otherwise only an error is logged.
        if (gId > 0L && fId > 0L) {
            // An empty update map is only logged and nothing is written.
            if (EmptyUtils.empty(update)) {
                MLogger.info(TAG, "updateGroupMsgInfo update Property is null " + gId + ",fid = " + fId);
            } else {
                MLogger.debug(TAG, "updateGroupMsgInfo");
                String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fId);
                runTask(new DbTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void execute() throws SQLException {
                        DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                        DbManager.createImTableForConfig(fId, config);
                        UpdateBuilder updateBuilder = getDao(config).updateBuilder();
                        Where where = updateBuilder.where();
                        // Condition keys become column names joined by eq and AND. and() is added
                        // only while another key follows, so n keys give n minus 1 ANDs. For
                        // example, local_seq_id 9 and send_uid 5 yield local_seq_id = 9 AND
                        // send_uid = 5, in whatever order the map iterates.
                        Iterator<String> it = condition.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            where.eq(key, condition.get(key));
                            if (it.hasNext()) {
                                where.and();
                            }
                        }
                        // Each update entry sets one column to its value.
                        if (!EmptyUtils.empty(update)) {
                            for (String key : update.keySet()) {
                                updateBuilder.updateColumnValue(key, update.get(key));
                            }
                        }
                        queryResult.result = updateBuilder.update();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        MLogger.debug(TAG, "updateGroupMsgInfo success, gid = " + gId + ", sendStatus = "
                                + String.valueOf(update));
                        // Every successful update triggers a recount of the folder's unread rows
                        // for the logged-in user.
                        clearGroupRecords(gId, fId, CoreManager.getAuthCore().getUserId());
                    }

                    @Override
                    public void onError(CoreError error) {
                        MLogger.error(TAG, "updateGroupMsgInfo onFail, gid = " + gId + ", sendStatus = "
                                + String.valueOf(update) + "error = " + error.message);
                    }
                });
            }
        } else {
            MLogger.error(TAG, "updateGroupMsgInfo with invaild param gid = " + gId + ",fid = " + fId);
        }
    }

    @Override
    public void clearGroupRecords(long gid, long fid, long uid) {
        if (gid > 0L && fid > 0L) {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fid);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    DbManager.createImTableForConfig(fid, config);
                    // Counts rows with read_state 16 and msg_status 48 not sent by uid. Listeners
                    // get the count as a long, or 0 with false on failure.
                    Where where = getDao(config).queryBuilder().where();
                    where.eq("read_state", 16);
                    where.and();
                    where.ne("send_uid", uid);
                    where.and();
                    where.eq("msg_status", 48);
                    queryResult.result = where.countOf();
                }

                @Override
                public void onSuccess(Object result) {
                    long total = (Long) result;
                    notifyClients(IImDbClient.class, "onQueryCountOfGroupUnreadMsg", true, gid, fid, total);
                    MLogger.debug(TAG, "queryCountOfGroupUnreadMsg success, gid = " + gid + ", fid = " + fid
                            + ", count = " + total);
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQueryCountOfGroupUnreadMsg", false, gid, fid, 0L);
                    MLogger.info(TAG, "queryCountOfGroupUnreadMsg error, gid = " + gid + ", fid = " + fid);
                }
            });
        } else {
            MLogger.error(TAG, "queryCountOfGroupUnreadMsg with invaild param gid = " + gid + ",fid = " + fid);
        }
    }

    @Override
    public void setGroupFlag(long gId, long fId, long timeStamp, boolean isLoginSync) {
        if (gId > 0L && fId > 0L) {
            String tableName = generateGroupTableName(GROUP_MSG_TABLE_PREFIX, fId);
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    DatabaseTableConfig<ImGroupMsgInfo> config = groupMsgTableConfig(tableName);
                    DbManager.createImTableForConfig(fId, config);
                    UpdateBuilder updateBuilder = getDao(config).updateBuilder();
                    // Moves rows at or before timeStamp from read_state 16 to 17; le means a row
                    // exactly at timeStamp changes too. With rows at 100, 200 and 300 all at 16
                    // and timeStamp 200, only the row at 300 stays at 16.
                    updateBuilder.where().le("msg_send_timestamp", timeStamp).and().eq("read_state", 16);
                    updateBuilder.updateColumnValue("read_state", 17);
                    int total = updateBuilder.update();
                    queryResult.result = total;
                }

                @Override
                public void onSuccess(Object result) {
                    int total = (Integer) result;
                    // isLoginSync takes no part in the update; it is only passed through to
                    // listeners and to the log.
                    notifyClients(IImDbClient.class, "onUpdateGroupMsgReadStateByTs", true, gId, fId, timeStamp,
                            isLoginSync, total);
                    // Then recounts the folder's unread rows.
                    clearGroupRecords(gId, fId, CoreManager.getAuthCore().getUserId());
                    MLogger.debug(TAG, "onUpdateGroupMsgReadStateByTs success, gid = " + gId + ", fid = " + fId
                            + ", ts = " + timeStamp + ", loginPull = " + isLoginSync + ", count = " + total);
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onUpdateGroupMsgReadStateByTs", false, gId, fId, timeStamp,
                            isLoginSync, 0);
                    MLogger.info(TAG, "onUpdateGroupMsgReadStateByTs error, gid = " + gId + ", fid = " + fId);
                }
            });
        } else {
            MLogger.error(TAG, "updateGroupMsgReadStateByTs with invaild param gid = " + gId + ",fid = " + fId);
        }
    }

    private DatabaseTableConfig<ImGroupMsgInfo> groupMsgTableConfig(String tableName) {
        // Pairs ImGroupMsgInfo with a folder table name for a config-keyed DAO.
        DatabaseTableConfig<ImGroupMsgInfo> config = new DatabaseTableConfig<>();
        config.setTableName(tableName);
        config.setDataClass(ImGroupMsgInfo.class);
        return config;
    }

    private String generateGroupTableName(String prefix, long folderId) {
        String tableName;
        // Cached by folderId only, not by prefix, so a later call with another prefix for the same
        // folder would get the cached name. Every caller here passes GROUP_MSG_TABLE_PREFIX.
        if (groupTableNames.containsKey(folderId)) {
            tableName = groupTableNames.get(folderId);
        } else {
            tableName = prefix + MD5Utils.getStringMd5(String.valueOf(folderId));
            groupTableNames.put(folderId, tableName);
        }
        MLogger.debug(TAG, "[generateTableName] prefix+dbNameSuffix=" + tableName);
        return tableName;
    }

    @Override
    public void resetSeq(long gId, long fId) {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.info(TAG, "queryGroupMsgReadInfo gid = " + gId);
                // Looks up the read marker for the logged-in user, group gId and folder fId,
                // taking the first match or null.
                List list = getDao(ImGroupMsgReadInfo.class).queryBuilder().where()
                        .eq("login_uid", CoreManager.getAuthCore().getUserId())
                        .and()
                        .eq("mgid", gId)
                        .and()
                        .eq("mfId", fId)
                        .query();
                ImGroupMsgReadInfo info = !EmptyUtils.empty(list) ? (ImGroupMsgReadInfo) list.get(0) : null;
                queryResult.result = info;
            }

            @Override
            public void onSuccess(Object result) {
                ImGroupMsgReadInfo info = (ImGroupMsgReadInfo) result;
                MLogger.info(TAG, "queryGroupMsgReadInfo succeeded: " + (info != null ? info.toString() : 0));
                notifyClients(IImDbClient.class, "onQueryGroupMsgReadInfo", gId, fId, info, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.info(TAG, "queryGroupMsgReadInfo failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onQueryGroupMsgReadInfo", gId, fId, null, error);
            }
        });
    }

    @Override
    public void clearAllFriendMsgs() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.info(TAG, "queryAllGroupMsgReadInfo ");
                // Reads every read marker row of the logged-in user; a null list reaches listeners
                // only together with an error.
                List list = getDao(ImGroupMsgReadInfo.class).queryBuilder().where()
                        .eq("login_uid", CoreManager.getAuthCore().getUserId())
                        .query();
                queryResult.result = list;
            }

            @Override
            public void onSuccess(Object result) {
                List lst = (List) result;
                MLogger.info(TAG, "queryAllGroupMsgReadInfo succeeded: " + (lst != null ? lst : 0));
                notifyClients(IImDbClient.class, "onQueryAllGroupMsgReadInfo", lst, null);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.info(TAG, "queryAllGroupMsgReadInfo failed: " + error.message, error.cause);
                notifyClients(IImDbClient.class, "onQueryAllGroupMsgReadInfo", null, error);
            }
        });
    }

    @Override
    public void removeIdSet(Set<Long> fIds) {
        // An empty set is only logged, with no callback.
        if (fIds.size() <= 0) {
            MLogger.error(TAG, "queryNoGMsgReadInfoGids with invaild param no fids");
        } else {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    // Collects the folder ids that have no ImGroupMsgReadInfo row, checking each
                    // with idExists, which treats the fid as the entity's primary key. For fIds 3
                    // and 8 with only row 8 stored, the result is a list holding 3.
                    Dao dao = getDao(ImGroupMsgReadInfo.class);
                    ArrayList noFids = new ArrayList<>();
                    for (Long fid : fIds) {
                        if (!dao.idExists(fid)) {
                            noFids.add(fid);
                        }
                    }
                    queryResult.result = noFids;
                }

                @Override
                public void onSuccess(Object result) {
                    ArrayList noFids = (ArrayList) result;
                    long size = noFids.size();
                    notifyClients(IImDbClient.class, "onQueryNoGMsgReadInfoGids", true, noFids);
                    MLogger.debug(TAG, "queryNoGMsgReadInfoGids success, size " + size);
                }

                @Override
                public void onError(CoreError error) {
                    notifyClients(IImDbClient.class, "onQueryNoGMsgReadInfoGids", false, null);
                    MLogger.info(TAG, "queryNoGMsgReadInfoGids error");
                }
            });
        }
    }

    @Override
    public void addGroupReadInfo(ImGroupMsgReadInfo info) {
        // Both mgId and mfId must be positive. The upsert sends no callback, only logs.
        if (info != null && info.mgId > 0L && info.mfId > 0L) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    MLogger.info(TAG, "saveGroupMsgReadInfo");
                    getDao(ImGroupMsgReadInfo.class).createOrUpdate(info);
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.info(TAG, "saveGroupMsgReadInfo succeeded: " + (info != null ? info.toString() : 0));
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.info(TAG, "saveGroupMsgReadInfo failed: " + error.message, error.cause);
                }
            });
        } else {
            MLogger.error(TAG, "saveGroupMsgReadInfo info is NULL or gid or fid is 0");
        }
    }

    @Override
    public void saveGroupReads(List<ImGroupMsgReadInfo> infoList) {
        if (EmptyUtils.empty(infoList)) {
            MLogger.error(TAG, "batchSaveGroupMsgReadInfo info is NUL");
        } else {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    MLogger.info(TAG, "saveGroupMsgReadInfo");
                    Dao dao = getDao(ImGroupMsgReadInfo.class);
                    dao.callBatchTasks(new Callable<Void>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Void call() throws SQLException {
                            for (ImGroupMsgReadInfo info : infoList) {
                                // Entries with a non-positive mfId or mgId are logged and skipped;
                                // the rest are upserted in one batch.
                                if (info.mfId > 0L && info.mgId > 0L) {
                                    dao.createOrUpdate(info);
                                } else {
                                    MLogger.error(TAG, "batchSaveGroupMsgReadInfo info = " + info);
                                }
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.info(TAG, "batchSaveGroupMsgReadInfo succeeded: "
                            + (infoList != null ? infoList.toString() : 0));
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.info(TAG, "batchSaveGroupMsgReadInfo failed: " + error.message, error.cause);
                }
            });
        }
    }

    /**
     * Does nothing; the instance is not stored.
     */
    @Override
    public void insertMineMsg(MineMessageInfo instance) {
    }

    /**
     * Does nothing; no rows are removed.
     */
    @Override
    public void clearAllGroupMsgs() {
    }

    @Override
    public void addSayHelloUser(ImSayHelloUserInfo mImSayHelloUserInfo) {
        // The entry needs a positive sayHelloUid and is then saved through saveSayHelloUsers as a
        // one-element list.
        if (mImSayHelloUserInfo != null && mImSayHelloUserInfo.sayHelloUid > 0L) {
            MLogger.debug(TAG, "[saveSayHelloUserInfo] mImSayHelloUserInfo=" + mImSayHelloUserInfo);
            List<ImSayHelloUserInfo> list = new ArrayList<>();
            list.add(mImSayHelloUserInfo);
            saveSayHelloUsers(list);
        }
    }

    @Override
    public void saveSayHelloUsers(List<ImSayHelloUserInfo> mImSayHelloUserInfoList) {
        if (mImSayHelloUserInfoList != null && mImSayHelloUserInfoList.size() > 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws Exception {
                    // Creates the say-hello table through DbManager.createImTable, then inserts
                    // each entry with create, not an upsert, inside one batch.
                    DatabaseTableConfig<ImSayHelloUserInfo> config = sayHelloTableConfig();
                    DbManager.createImTable(config);
                    Dao dao = getDao(config);
                    dao.callBatchTasks(new Callable<Void>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Void call() throws SQLException {
                            MLogger.debug(TAG, "[batchSaveSayHelloUserInfoList] mImSayHelloUserInfoList "
                                    + String.valueOf(mImSayHelloUserInfoList));
                            for (ImSayHelloUserInfo info : mImSayHelloUserInfoList) {
                                dao.create(info);
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "batchSaveSayHelloUserInfoList succeeded");
                    // The flag is the first argument; listeners get the input list on both
                    // outcomes.
                    notifyClients(IImDbClient.class, "onSaveSayHelloUserInfoList", true, mImSayHelloUserInfoList);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "batchSaveSayHelloMsg failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onSaveSayHelloUserInfoList", false, mImSayHelloUserInfoList);
                }
            });
        }
    }

    @Override
    public void removeById(Long uid) {
        // The Long is unboxed for the comparison, and a positive id is wrapped in a list for
        // removeSeqIds.
        if (uid > 0L) {
            MLogger.debug(TAG, "[deleteSayHelloUserInfo] uid=" + uid);
            List<Long> list = new ArrayList<>();
            list.add(uid);
            removeSeqIds(list);
        }
    }

    @Override
    public void removeSeqIds(List<Long> mBatchDeleteUid) {
        if (mBatchDeleteUid != null && mBatchDeleteUid.size() != 0) {
            runTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    MLogger.debug(TAG, "[batchDeleteSayHelloUserInfo] size " + mBatchDeleteUid.size());
                    // deleteIds runs on the class-keyed ImSayHelloUserInfo DAO; the count is only
                    // logged.
                    int count = ((Dao) getDao(ImSayHelloUserInfo.class)).deleteIds(mBatchDeleteUid);
                    queryResult.result = count;
                }

                @Override
                public void onSuccess(Object result) {
                    MLogger.debug(TAG, "batchDeleteSayHelloUserInfo succeeded! size = " + result);
                    notifyClients(IImDbClient.class, "onDeleteSayHelloUserInfoList", true, mBatchDeleteUid);
                }

                @Override
                public void onError(CoreError error) {
                    MLogger.debug(TAG, "batchDeleteSayHelloUserInfo failed! code = " + error.code + ", message = "
                            + error.message + ", throwable = " + error.cause.toString());
                    notifyClients(IImDbClient.class, "onDeleteSayHelloUserInfoList", false, mBatchDeleteUid);
                }
            });
        }
    }

    @Override
    public void clearAllSayHello() {
        runTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                MLogger.debug(TAG, "[queryImSayHelloUserInfoList]");
                Dao dao = getDao(ImSayHelloUserInfo.class);
                // Reads every say-hello row through the class-keyed DAO. On failure listeners get
                // an empty list, with no error argument.
                queryResult.result = dao.queryForAll();
            }

            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                MLogger.debug(TAG, "queryImSayHelloUserInfoList succeeded! size=" + list.size());
                notifyClients(IImDbClient.class, "onQuerySayHelloUserInfoList", list);
            }

            @Override
            public void onError(CoreError error) {
                MLogger.debug(TAG, "queryImSayHelloUserInfoList failed! code = " + error.code + ", message = "
                        + error.message + ", throwable = " + error.cause.toString());
                ArrayList mQueryImSayHelloUserInfoList = new ArrayList<>();
                notifyClients(IImDbClient.class, "onQuerySayHelloUserInfoList", mQueryImSayHelloUserInfoList);
            }
        });
    }
}
