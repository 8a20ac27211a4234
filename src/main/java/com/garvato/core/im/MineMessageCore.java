package com.garvato.core.im;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager3;
import com.garvato.core.db.DbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "my messages" list (friend, group, system and say-hello entries): kept here as the IM
 * database hands it over, stored through the database (ImMsgCore), and passed to the screens as
 * IMineMessageClient.onQueryAllMineMessageList. A sync loads the list again from the database.
 */
public class MineMessageCore extends AbstractBaseCore implements MineMsgCore {
    private static final int DEFAULT_MAX_COUNT = 100;

    private final List<MineMessageInfo> messages = new ArrayList<>();
    private final List<SysMessageInfo> sysMessages = new ArrayList<>();
    private final Map<String, Boolean> pushStates = new HashMap<>();
    private final Map<String, Boolean> muteFlags = new HashMap<>();
    private final Map<String, Integer> syncCounts = new LinkedHashMap<>();
    private final Map<Long, Long> mineSeqs = new HashMap<>();
    private final Map<String, Integer> tagCounts = new HashMap<>();
    private final Set<Long> removedIds = new HashSet<>();
    private boolean syncing;
    private boolean paused;
    private boolean loading;
    private int maxCount = DEFAULT_MAX_COUNT;
    private long lastMsgId;
    private long lastSeq;
    private long lastUid;
    private long lastGid;

    public MineMessageCore() {
        CoreManager3.addClient(this);
    }

    private ImMsgCore db() {
        return DbManager.getDbCore(ImMsgCore.class);
    }

    /** The database's answer to a load: the list replaces the cached one and goes to the screens. */
    @CoreEvent(clientClass = IImDbClient.class)
    public void onQueryAllMineMessageList(List<MineMessageInfo> list, CoreError error) {
        loading = false;
        if (error == null && list != null) {
            cacheMineMsgList(list);
        }
        notifyClients(IMineMessageClient.class, "onQueryAllMineMessageList", error == null ? 0 : -1, getMessages());
    }

    private synchronized List<MineMessageInfo> getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public synchronized void setPushState(int uid, String content, Boolean isRead) {
        pushStates.put(formatKey(content, 0, uid), isRead);
    }

    @Override
    public synchronized void updateMineSeq(long uid, long seqId) {
        Long old = mineSeqs.get(uid);
        if (old == null || seqId > old) mineSeqs.put(uid, seqId);
    }

    @Override
    public synchronized void clearMineMsgCache() {
        messages.clear();
        sysMessages.clear();
    }

    @Override
    public void startSync() {
        synchronized (this) {
            syncing = true;
            paused = false;
            loading = true;
            Integer n = syncCounts.get("sync");
            syncCounts.put("sync", n == null ? 1 : n + 1);
        }
        ImMsgCore db = db();
        if (db != null) db.loadGroupMsgs();
    }

    @Override
    public synchronized void stopSync() {
        syncing = false;
    }

    @Override
    public synchronized void pauseSync() {
        paused = true;
    }

    @Override
    public void resumeSync() {
        boolean again;
        synchronized (this) {
            again = paused || !syncing;
            paused = false;
        }
        if (again) startSync();
    }

    /** Stores the cached list as the database's list. */
    @Override
    public void flushSync() {
        ImMsgCore db = db();
        if (db != null) db.replaceMineMsgs(getMessages());
    }

    @Override
    public synchronized int getSyncCount() {
        Integer n = syncCounts.get("sync");
        return n == null ? 0 : n;
    }

    @Override
    public synchronized Map<String, Integer> getSyncCounts() {
        return new LinkedHashMap<>(syncCounts);
    }

    @Override
    public synchronized boolean isSyncing() {
        return syncing && !paused;
    }

    @Override
    public synchronized void resetSync() {
        syncing = false;
        paused = false;
        loading = false;
        syncCounts.clear();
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
        info.sendTime = System.currentTimeMillis();
        addMineMsg(info);
    }

    @Override
    public synchronized void setMuteFlag(String key, Boolean isMute) {
        muteFlags.put(key, isMute);
    }

    @Override
    public void saveMineMsgs(List<MineMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        cacheMineMsgList(merge(msgInfos));
        ImMsgCore db = db();
        if (db != null) db.insertMineMsgs(msgInfos);
    }

    @Override
    public void updateMineMsgList(List<MineMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        cacheMineMsgList(merge(msgInfos));
        ImMsgCore db = db();
        if (db != null) db.updateMineMsgs(msgInfos);
    }

    @Override
    public void deleteMineMsgList(List<MineMessageInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) return;
        List<Long> ids = extractMsgIds(msgInfos);
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (ids.contains(messages.get(i).id)) messages.remove(i);
            }
        }
        ImMsgCore db = db();
        if (db != null) db.deleteMineMsgs(msgInfos);
    }

    @Override
    public List<Long> extractMsgIds(List<MineMessageInfo> msgInfos) {
        List<Long> ids = new ArrayList<>();
        if (msgInfos != null) {
            for (MineMessageInfo info : msgInfos) {
                if (info != null) ids.add(info.id);
            }
        }
        return ids;
    }

    /** The cached list with msgInfos in place of the entries of the same id, the rest added. */
    private synchronized List<MineMessageInfo> merge(List<MineMessageInfo> msgInfos) {
        List<MineMessageInfo> merged = new ArrayList<>(messages);
        for (MineMessageInfo info : msgInfos) {
            boolean replaced = false;
            for (int i = 0; i < merged.size(); i++) {
                if (merged.get(i).id == info.id) {
                    merged.set(i, info);
                    replaced = true;
                }
            }
            if (!replaced) merged.add(info);
        }
        return merged;
    }

    /** Keeps at most the max count, the removed ids left out. */
    @Override
    public synchronized void cacheMineMsgList(List<MineMessageInfo> msgInfos) {
        messages.clear();
        if (msgInfos == null) return;
        for (MineMessageInfo info : msgInfos) {
            if (info != null && !removedIds.contains(info.id) && messages.size() < maxCount) messages.add(info);
        }
    }

    @Override
    public synchronized void cacheSysMsgs(List<SysMessageInfo> msgInfos) {
        sysMessages.clear();
        if (msgInfos != null) sysMessages.addAll(msgInfos);
    }

    @Override
    public void addMineMsg(MineMessageInfo msgInfo) {
        if (msgInfo == null) return;
        synchronized (this) {
            messages.add(0, msgInfo);
            while (messages.size() > maxCount) messages.remove(messages.size() - 1);
        }
        ImMsgCore db = db();
        if (db != null) db.insertMineMsg(msgInfo);
        notifyClients(IMineMessageClient.class, "onQueryAllMineMessageList", 0, getMessages());
    }

    @Override
    public synchronized void setLoadingFlag(boolean loading) {
        this.loading = loading;
    }

    @Override
    public synchronized void setLastMsgId(long msgId) {
        lastMsgId = msgId;
    }

    @Override
    public synchronized void setLastSeq(long seq) {
        lastSeq = seq;
    }

    @Override
    public synchronized void setLastUid(long uid) {
        lastUid = uid;
    }

    @Override
    public synchronized void setLastGid(long gid) {
        lastGid = gid;
    }

    /** Takes the ids out of the list; they stay out of later loads. */
    @Override
    public synchronized void removeMsgIds(long[] ids) {
        if (ids == null) return;
        for (long id : ids) {
            removedIds.add(id);
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).id == id) messages.remove(i);
            }
        }
    }

    @Override
    public synchronized void addUserTag(String tag) {
        Integer n = tagCounts.get(tag);
        tagCounts.put(tag, n == null ? 1 : n + 1);
    }

    @Override
    public synchronized int getTagCount(String tag) {
        Integer n = tagCounts.get(tag);
        return n == null ? 0 : n;
    }

    @Override
    public synchronized boolean hasTag(String tag) {
        return getTagCount(tag) > 0;
    }

    @Override
    public synchronized void setMaxCount(int maxCount) {
        this.maxCount = maxCount > 0 ? maxCount : DEFAULT_MAX_COUNT;
        while (messages.size() > this.maxCount) messages.remove(messages.size() - 1);
    }

    @Override
    public String formatKey(String typeName, int seqId, int uid) {
        return typeName + "_" + seqId + "_" + uid;
    }
}
