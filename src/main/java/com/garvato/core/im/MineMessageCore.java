package com.garvato.core.im;

import android.os.Looper;
import android.util.Pair;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.utils.NoticeHelper;
import com.im.outlet.ImModuleManager;
import com.im.outlet.imchat.ImChatSyncSender;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message center behind My chats: the conversation rows (MineMessageInfo), the say-hello
 * list, the system messages and the message settings, as MineMsgCore's callers use them.
 * Rows are kept in the IM database (ImMsgCore); each new private message, received or sent,
 * makes or updates its conversation's row. Queries answer the screens as IMineMessageClient
 * events: startSync and resetSync the rows and the say-hello list, stopSync the system
 * messages, resumeSync the unread count. A setting goes to the IM server with a task id
 * (setPushState); its answer (IM message 41033) comes back as onUpdateUserMsgSettingState,
 * and the screens then keep it (setMuteFlag) in the notice store the push receiver reads.
 */
public class MineMessageCore extends AbstractBaseCore implements MineMsgCore {
    private static final int DEFAULT_MAX_COUNT = 100;
    /** A link whose safety the server has not told: the chat warns before opening it. */
    private static final int UNKNOWN_LINK = 1;

    private final List<MineMessageInfo> messages = new ArrayList<>();
    private final List<MineMessageInfo> pending = new ArrayList<>();
    /** The waiting rows that keep their conversation's kind (as addMineMsg asked). */
    private final List<MineMessageInfo> pendingKeepingType = new ArrayList<>();
    private final List<SysMessageInfo> sysMessages = new ArrayList<>();
    private boolean loaded;
    private boolean listIdle;
    private int unreadCount;
    private int maxCount = DEFAULT_MAX_COUNT;

    private final YYHandler imHandler = new YYHandler(Looper.getMainLooper()) {
        /** The server's answer to a setting sent by setPushState. */
        @MessageHandler(message = 41033)
        public void onImAppForwardStatus(long taskId, long uid, int result) {
            notifyClients(IMineMessageClient.class, "onUpdateUserMsgSettingState", (int) taskId, uid, result);
        }
    };

    public MineMessageCore() {
        CoreManager.addClient(this);
        ImModuleManager.addHandler(imHandler);
    }

    private ImMsgCore db() {
        return DbManager.getDbCore(ImMsgCore.class);
    }

    /** Another user's IM database: its rows are loaded afresh. */
    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String name) {
        clearMineMsgCache();
    }

    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String name) {
        clearMineMsgCache();
    }

    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String name) {
        clearMineMsgCache();
    }

    /** The database's rows: cached, then sent to the screens as the list and the say-hello list. */
    @CoreEvent(clientClass = IImDbClient.class)
    public void onQueryAllMineMessageList(List<MineMessageInfo> list, CoreError error) {
        List<MineMessageInfo> waiting;
        List<MineMessageInfo> keepingType;
        synchronized (this) {
            if (error == null && list != null) {
                cacheMineMsgList(list);
                loaded = true;
            }
            waiting = new ArrayList<>(pending);
            keepingType = new ArrayList<>(pendingKeepingType);
            pending.clear();
            pendingKeepingType.clear();
        }
        notifyClients(IMineMessageClient.class, "onQueryAllMineMessageList", error == null ? 0 : -1, getMessages());
        notifyClients(IMineMessageClient.class, "onQueryAllMineSayHelloList", error == null ? 0 : -1, sayHellos());
        if (!waiting.isEmpty()) putRows(waiting, keepingType);
    }

    private synchronized List<MineMessageInfo> getMessages() {
        return new ArrayList<>(messages);
    }

    /** The say-hello rows, newest first. */
    private synchronized List<MineMessageInfo> sayHellos() {
        List<MineMessageInfo> list = new ArrayList<>();
        for (MineMessageInfo info : messages) {
            if (info.msgType == MineMsgType.SayHello) list.add(info);
        }
        Collections.sort(list, new Comparator<MineMessageInfo>() {
            @Override
            public int compare(MineMessageInfo a, MineMessageInfo b) {
                return Long.compare(b.sendTime, a.sendTime);
            }
        });
        return list;
    }

    /** Messages received from the IM server: each sender's row gets the last one and the unread count. */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> newMsgs, boolean fromServer) {
        if (newMsgs == null || newMsgs.isEmpty()) return;
        IImFriendCore friends = CoreManager.getCore(IImFriendCore.class);
        Map<Long, Integer> types = new HashMap<>();
        for (Map.Entry<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> entry : newMsgs.entrySet()) {
            List<Im1v1MsgInfo> msgs = entry.getValue() == null ? null : entry.getValue().first;
            if (msgs == null || msgs.isEmpty()) continue;
            int type = msgs.get(msgs.size() - 1).msgType;
            if (friends != null && friends.isOnline(entry.getKey())) type = 11;
            types.put(entry.getKey(), type == 10 || type == 11 ? type : 0);
        }
        List<MineMessageInfo> rows = ImMessageConverter.toMineMessageInfos(types);
        for (MineMessageInfo row : rows) {
            Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> pair = newMsgs.get(row.senderUid);
            Im1v1MsgInfo last = pair.first.get(pair.first.size() - 1);
            fill(row, last);
            if (pair.second != null) {
                for (Im1v1MsgInfo msg : pair.second) {
                    if (!msg.isSend) row.unReadCount++;
                }
            }
            row.status = row.unReadCount > 0 ? MineMessageInfo.Status.UNREAD : MineMessageInfo.Status.READED;
        }
        putRows(rows, false);
    }

    private static void fill(MineMessageInfo row, Im1v1MsgInfo last) {
        row.msgText = last.msgText;
        row.sendTime = last.timeStamp > 0 ? last.timeStamp : System.currentTimeMillis();
        if (!last.isSend) row.senderName = last.nickName;
    }

    /** A message the user sends (or a chat's newest kept one): its row shows it, its unread count stays. */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onNotifyMsgTabNewMsgs(Map<Long, List<Im1v1MsgInfo>> msgs) {
        if (msgs == null) return;
        for (Map.Entry<Long, List<Im1v1MsgInfo>> entry : msgs.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) continue;
            Im1v1MsgInfo last = entry.getValue().get(entry.getValue().size() - 1);
            pushMineMsg(entry.getKey(), MineMsgType.FriendMsg.ordinal(), last.isSend ? null : last.nickName,
                    last.msgText, null, (byte) 0);
        }
    }

    /** All of a buddy's messages are read: its row's unread count is cleared in the database. */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onBuddyAllMsgReaded(long buddyId) {
        List<MineMessageInfo> read = new ArrayList<>();
        synchronized (this) {
            for (MineMessageInfo info : messages) {
                if (info.senderUid == buddyId && isChat(info) && info.unReadCount > 0) {
                    info.unReadCount = 0;
                    read.add(info);
                }
            }
        }
        if (!read.isEmpty()) CoreManager.getCore(Im1v1MsgCore.class).cacheMineMsgs(read);
    }

    /** A friend request from uid was answered by adding him: its system message is passed. */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int folderId, ImFriendInfo info) {
        passSysMsg(MineMsgType.AddFriend, 0, uid);
    }

    private static boolean isChat(MineMessageInfo info) {
        return info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.Stranger
                || info.msgType == MineMsgType.SayHello;
    }

    private static boolean sameRow(MineMessageInfo a, MineMessageInfo b) {
        if (isChat(a) || isChat(b)) return isChat(a) && isChat(b) && a.senderUid == b.senderUid;
        if (a.msgType == MineMsgType.GroupMsg) {
            return b.msgType == MineMsgType.GroupMsg && a.senderGid == b.senderGid && a.senderFid == b.senderFid;
        }
        return a.msgType == b.msgType;
    }

    /**
     * Makes or updates the rows: each adds its unread count to its conversation's row (and, with
     * keepType, takes that row's kind). Before the database's rows are known they wait for them,
     * each with its keepType.
     */
    private void putRows(List<MineMessageInfo> rows, boolean keepType) {
        putRows(rows, keepType ? rows : Collections.<MineMessageInfo>emptyList());
    }

    /** As above, the rows in keepingType taking their conversation's kind. */
    private void putRows(List<MineMessageInfo> rows, List<MineMessageInfo> keepingType) {
        if (rows.isEmpty()) return;
        synchronized (this) {
            if (!loaded) {
                pending.addAll(rows);
                pendingKeepingType.addAll(keepingType);
                rows = null;
            } else {
                for (MineMessageInfo row : rows) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        MineMessageInfo old = messages.get(i);
                        if (sameRow(old, row)) {
                            row.unReadCount += old.unReadCount;
                            if (row.senderName == null) row.senderName = old.senderName;
                            if (keepingType.contains(row)) row.msgType = old.msgType;
                            messages.remove(i);
                        }
                    }
                    messages.add(0, row);
                }
            }
        }
        ImMsgCore db = db();
        if (db == null) return;
        if (rows == null) db.loadGroupMsgs();
        else db.insertMineMsgs(rows);
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onBatchInsertOrUpdateMineMessage(List<MineMessageInfo> list, CoreError error) {
        refresh();
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void batchClearMineMessageUnReadCount(List<MineMessageInfo> list, CoreError error) {
        refresh();
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onClearMineMessageUnReadCountById(MineMessageInfo info, CoreError error) {
        refresh();
    }

    private void refresh() {
        startSync();
        resumeSync();
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onDeleteMineMessageById(long id, CoreError error) {
        if (error == null) {
            synchronized (this) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).id == id) messages.remove(i);
                }
            }
        }
        notifyClients(IMineMessageClient.class, "onDeleteMineMessage", error == null ? 0 : -1, id);
        resumeSync();
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void deleteMineMessageBySenderId(long uid, CoreError error) {
        notifyClients(IMineMessageClient.class, "onDeleteMineMessage", error == null ? 0 : -1, uid);
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void batchDeleteMineMessageByList(CoreError error) {
        notifyClients(IMineMessageClient.class, "onBatchDeleteMineMessage");
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onOueryAllMineMessageUnReadCount(Object count, CoreError error) {
        if (error == null && count instanceof Long) {
            synchronized (this) {
                unreadCount = ((Long) count).intValue();
            }
        }
        notifyClients(IMineMessageClient.class, "onNewUnreadMsgEntranceCount", getSyncCount(), 0);
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onQueryAllSysMessageList(List<SysMessageInfo> list, CoreError error) {
        if (error == null && list != null) {
            synchronized (this) {
                sysMessages.clear();
                sysMessages.addAll(list);
            }
        }
        notifyClients(IMineMessageClient.class, "onQuerySysMessageList", error == null ? 0 : -1, list);
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onBatchInsertOrUpdateSysMessage(List<SysMessageInfo> list, CoreError error) {
        stopSync();
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onDeleteSysMessageById(long id, CoreError error) {
        notifyClients(IMineMessageClient.class, "onDeleteSysMessage", error == null ? 0 : -1, id);
    }

    @CoreEvent(clientClass = IImDbClient.class)
    public void onUpdateSysMessageStatus(long id, SysMessageInfo.SysMsgStatus status, CoreError error) {
        notifyClients(IMineMessageClient.class, "onUpdateSysMessageStatus", error == null ? 0 : -1, id, status);
    }

    /** Sends a message setting (on or off) to the IM server under the caller's task id. */
    @Override
    public void setPushState(int taskId, String key, Boolean on) {
        Map<Integer, String> setting = new HashMap<>();
        setting.put(0, key);
        setting.put(1, String.valueOf(Boolean.TRUE.equals(on)));
        ImChatSyncSender.sendImChatMsgExtras(CoreManager.getAuthCore().getUserId(), taskId & 0xFFFFFFFFL, setting);
    }

    /** A join request of uid to the group was accepted: its system message is passed. */
    @Override
    public void updateMineSeq(long groupId, long uid) {
        passSysMsg(MineMsgType.AddReceiveGroup, groupId, uid);
    }

    private void passSysMsg(MineMsgType type, long groupId, long uid) {
        List<SysMessageInfo> passed = new ArrayList<>();
        synchronized (this) {
            for (SysMessageInfo info : sysMessages) {
                if (info.msgType == type && info.senderUid == uid && (groupId == 0 || info.senderGid == groupId)
                        && info.status != SysMessageInfo.SysMsgStatus.PASSED) {
                    passed.add(info);
                }
            }
        }
        ImMsgCore db = db();
        for (SysMessageInfo info : passed) {
            if (db != null) db.updateSysMsgStatus(info.id, SysMessageInfo.SysMsgStatus.PASSED);
        }
    }

    @Override
    public synchronized void clearMineMsgCache() {
        messages.clear();
        sysMessages.clear();
        loaded = false;
    }

    /** Loads the rows; the say-hello list comes with them. */
    @Override
    public void startSync() {
        ImMsgCore db = db();
        if (db != null) db.loadGroupMsgs();
    }

    /** Loads the system messages. */
    @Override
    public void stopSync() {
        ImMsgCore db = db();
        if (db != null) db.clearAllSysMsgs();
    }

    @Override
    public void pauseSync() {
        listIdle = false;
    }

    /** Counts the unread messages of all rows. */
    @Override
    public void resumeSync() {
        ImMsgCore db = db();
        if (db != null) db.loadSayHelloMsgs();
    }

    /** Marks every row read. */
    @Override
    public void flushSync() {
        saveMineMsgs(getMessages());
    }

    @Override
    public synchronized int getSyncCount() {
        return unreadCount;
    }

    /** The safety told for each link (0 safe, 1 doubtful, 2 dangerous): none is told here. */
    @Override
    public Map<String, Integer> getSyncCounts() {
        return new LinkedHashMap<>();
    }

    @Override
    public synchronized boolean isSyncing() {
        return listIdle;
    }

    /** Loads the say-hello list (with the rows). */
    @Override
    public void resetSync() {
        startSync();
    }

    @Override
    public void pushMineMsg(long uid, int msgType, String title, String content, String extra, byte msgCount) {
        MineMessageInfo info = new MineMessageInfo();
        MineMsgType[] types = MineMsgType.values();
        info.msgType = msgType >= 0 && msgType < types.length ? types[msgType] : MineMsgType.None;
        info.senderUid = uid;
        info.senderName = title;
        info.msgText = content;
        info.reserve1 = extra;
        info.unReadCount = msgCount;
        info.status = MineMessageInfo.Status.SENDED;
        info.sendTime = System.currentTimeMillis();
        addMineMsg(info);
    }

    /** Keeps a message setting where the push receiver reads it. */
    @Override
    public void setMuteFlag(String key, Boolean on) {
        NoticeHelper.saveMsgNoticeSetting(GarvaToApp.appContext, key, String.valueOf(Boolean.TRUE.equals(on)));
    }

    /** Marks the rows read (their unread counts cleared). */
    @Override
    public void saveMineMsgs(List<MineMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        ImMsgCore db = db();
        if (db != null) db.replaceMineMsgs(msgInfos);
    }

    /** Deletes the rows. */
    @Override
    public void updateMineMsgList(List<MineMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        ImMsgCore db = db();
        if (db != null) db.updateMineMsgs(msgInfos);
    }

    /** Deletes the chats of the rows' senders. */
    @Override
    public void deleteMineMsgList(List<MineMessageInfo> msgInfos) {
        ImMsgCore db = db();
        if (db != null) db.deleteMineMsgs(msgInfos);
    }

    /** The senders of the chat rows whose user info is not known yet. */
    @Override
    public List<Long> extractMsgIds(List<MineMessageInfo> msgInfos) {
        List<Long> uids = new ArrayList<>();
        IImFriendCore friends = CoreManager.getCore(IImFriendCore.class);
        if (msgInfos != null) {
            for (MineMessageInfo info : msgInfos) {
                if (info != null && isChat(info) && !uids.contains(info.senderUid)
                        && (friends == null || friends.getFriendInfo(info.senderUid) == null)) {
                    uids.add(info.senderUid);
                }
            }
        }
        return uids;
    }

    /** Keeps at most the max count. */
    @Override
    public synchronized void cacheMineMsgList(List<MineMessageInfo> msgInfos) {
        messages.clear();
        if (msgInfos == null) return;
        for (MineMessageInfo info : msgInfos) {
            if (info != null && messages.size() < maxCount) messages.add(info);
        }
    }

    /** New system messages (such as a friend request): stored, and counted on the system row. */
    @Override
    public void cacheSysMsgs(List<SysMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        ImMsgCore db = db();
        if (db != null) db.saveSysMsgs(msgInfos);
        SysMessageInfo last = msgInfos.get(msgInfos.size() - 1);
        MineMessageInfo row = new MineMessageInfo();
        row.msgType = MineMsgType.SysMsg;
        row.senderUid = MineMessageInfo.SYSMSG_ID_VALUE;
        row.msgText = last.msgText;
        row.sendTime = last.sendTime;
        row.unReadCount = msgInfos.size();
        row.status = MineMessageInfo.Status.UNREAD;
        putRows(Collections.singletonList(row), false);
    }

    /** A row for its conversation: updates the row, keeping its kind and adding its unread count. */
    @Override
    public void addMineMsg(MineMessageInfo msgInfo) {
        if (msgInfo != null) putRows(new ArrayList<>(Collections.singletonList(msgInfo)), true);
    }

    @Override
    public synchronized void setLoadingFlag(boolean idle) {
        listIdle = idle;
    }

    /** Deletes the row of that id. */
    @Override
    public void setLastMsgId(long msgId) {
        ImMsgCore db = db();
        if (db != null) db.clearSysMsg(msgId);
    }

    /** Deletes the rows of that sender (moved to the blacklist). */
    @Override
    public void setLastSeq(long uid) {
        ImMsgCore db = db();
        if (db != null) db.clearGroup(uid);
    }

    /** Deletes the system message of that id. */
    @Override
    public void setLastUid(long sysMsgId) {
        ImMsgCore db = db();
        if (db != null) db.clearSayHello(sysMsgId);
    }

    /** Clears the unread count of the row of that id. */
    @Override
    public void setLastGid(long msgId) {
        ImMsgCore db = db();
        if (db != null) db.clearMineMsg(msgId);
    }

    /** Deletes the system messages of those ids. */
    @Override
    public void removeMsgIds(long[] ids) {
        if (ids == null) return;
        for (long id : ids) setLastUid(id);
    }

    /** A link shown in a chat: no link-safety service answers here, so it stays doubtful. */
    @Override
    public void addUserTag(String url) {
    }

    /** The link's safety (see getSyncCounts): doubtful while not told, however often it was drawn. */
    @Override
    public int getTagCount(String url) {
        Integer safety = getSyncCounts().get(url);
        return safety == null ? UNKNOWN_LINK : safety;
    }

    /** Whether the message setting is on, as last kept by setMuteFlag. */
    @Override
    public boolean hasTag(String key) {
        return "true".equals(NoticeHelper.getMsgNoticeSetting(GarvaToApp.appContext, key));
    }

    @Override
    public synchronized void setMaxCount(int maxCount) {
        this.maxCount = maxCount > 0 ? maxCount : DEFAULT_MAX_COUNT;
        while (messages.size() > this.maxCount) messages.remove(messages.size() - 1);
    }

    /** The name cut to length characters from start, "..." marking a cut. */
    @Override
    public String formatKey(String name, int start, int length) {
        if (name == null || name.length() <= start + length) return name;
        return name.substring(start, start + length) + "...";
    }
}
