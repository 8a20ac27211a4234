/*
 * Keeps a local cache of blocked user ids in step with replies from the IM module. Requests go out
 * through UserRequests. Replies arrive on imHandler, which runs on the main looper and is
 * registered in the constructor; it changes the cache only when a reply carries code 200, then
 * passes each reply on to IImBlackListClient listeners. A batch delete reply carries only its task
 * id, so removeFromBlackList must first record the submitted ids in pendingDelTasks under that id.
 * After a user switch the cache is null until the next batch reply installs the server's list, so
 * every reader checks for null.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.im.outlet.user.UserRequests;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImBlackListCoreImpl extends AbstractBaseCore implements BlackListService {
    private static final String TAG = "ImBlackListCoreImpl";
    private List<Long> blackList;
    /**
     * Ids sent by addToBlackList that have not yet been confirmed by a successful move
     * notification.
     */
    private List<Long> pendingAddList;
    /**
     * Task id to the ids submitted for removal under it; an entry is read and then dropped when
     * that task's batch reply arrives.
     */
    private Map<Integer, List<Long>> pendingDelTasks;
    private long currentUid;
    /**
     * Every handler method runs on the main looper, so the three collections are only changed on
     * that thread when events arrive here.
     */
    private YYHandler imHandler = new YYHandler(Looper.getMainLooper()) {
        @YYHandler.MessageHandler(message = 42036)
        public void onMoveBuddyToBackListNotify(long buddyUid, int code) {
            MLogger.info(TAG, " onMoveBuddyToBackListNotify buddyUid=" + buddyUid + ",code=" + code);
            if (code == 200) {
                // A long argument boxes to Long, so List.remove(Object) is chosen and the id is
                // removed by value, not by index.
                pendingAddList.remove(buddyUid);
                if (blackList == null) {
                    blackList = new ArrayList();
                    blackList.add(buddyUid);
                } else {
                    if (!blackList.contains(buddyUid)) {
                        // New ids go to the front of an existing list, so the most recent block
                        // comes first; an id that is already cached is not added twice.
                        blackList.add(0, buddyUid);
                    }
                }
            }
            notifyClients(IImBlackListClient.class, "onMoveBuddyToBackListNotify", buddyUid, code);
        }

        @YYHandler.MessageHandler(message = 42047)
        public void onImGetBlackListBatchRes(int code, int taskid, ArrayList<Long> buddyList) {
            MLogger.info(TAG, " onImGetBlackListBatchRes taskId=" + taskid + ",code=" + code);
            if (code == 200) {
                if (blackList != null) {
                    // Ids from the reply that are not already cached are appended at the end in
                    // reply order; an existing list keeps its order.
                    for (int i = 0; i < buddyList.size(); i++) {
                        if (!blackList.contains(buddyList.get(i))) {
                            blackList.add(buddyList.get(i));
                        }
                    }
                } else {
                    // With no cache, the reply's own list object becomes the cache, so later adds
                    // and removes act on that same list.
                    blackList = buddyList;
                }
            }
            notifyClients(IImBlackListClient.class, "onImGetBlackListBatchRes", buddyList, taskid, code);
        }

        @YYHandler.MessageHandler(message = 42048)
        public void onImDelBlackListBatchRes(int code, int taskid) {
            MLogger.info(TAG, " onImDelBlackListBatchRes taskId=" + taskid + ",code=" + code);
            if (code == 200) {
                List<Long> delList = pendingDelTasks.get(taskid);
                if (delList != null && blackList != null) {
                    for (int i = 0; i < delList.size(); i++) {
                        blackList.remove(delList.get(i));
                    }
                }
            }
            // The notification reads the task's list before the entry is dropped, so listeners get
            // the ids that were submitted, or null for an unregistered task id. The entry is
            // dropped whatever the code.
            notifyClients(IImBlackListClient.class, "onImDelBlackListBatchRes", pendingDelTasks.get(taskid), taskid, code);
            pendingDelTasks.remove(taskid);
        }

        @YYHandler.MessageHandler(message = 42049)
        public void onDelFromBackListNotify(long targetId, int code) {
            MLogger.info(TAG, " onDelFromBackListNotify targetUid=" + targetId + ",code=" + code);
            if (code == 200) {
                if (blackList != null) {
                    blackList.remove(targetId);
                }
            }
            notifyClients(IImBlackListClient.class, "onDelFromBackListNotify", targetId, code);
        }

        @YYHandler.MessageHandler(message = 42050)
        public void onIsInBlackListRes(int code, int taskId, long bid, boolean isBlack) {
            MLogger.info(TAG, "onIsInBlackListRes taskId: %d, code: %d, bid: %d, isBlack: %b", taskId, code, bid, isBlack);
            notifyClients(IImBlackListClient.class, "onIsInBlackListRes", code, taskId, bid, isBlack);
        }

        @YYHandler.MessageHandler(message = 42058)
        public void onIsInBlackListBatchRes(int code, int taskId, Collection<Long> pos) {
            // Unlike the other replies, one with a code other than 200 is not forwarded to
            // listeners.
            if (code == 200)
                notifyClients(IImBlackListClient.class, "onIsInBlackListBatchRes", code, taskId, pos);
        }
    };

    public ImBlackListCoreImpl() {
        // Registering with CoreManager lets onImLoginDbReady receive IImDbReadyClient events.
        com.garvato.core.CoreManager.addClient(this);
        com.im.outlet.ImModuleManager.addHandler(imHandler);
        pendingDelTasks = new HashMap();
        pendingAddList = new ArrayList();
        blackList = new ArrayList();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String userTicket) {
        // Runs only when the signed-in uid differs from the one last seen. Pending deletes are
        // dropped and the cache becomes null, so the next batch reply replaces it instead of
        // merging into the previous user's ids.
        if (currentUid != com.garvato.core.CoreManager.getAuthCore().getUserId()) {
            pendingDelTasks.clear();
            if (blackList != null) {
                blackList.clear();
            }
            blackList = null;
            currentUid = com.garvato.core.CoreManager.getAuthCore().getUserId();
        }
    }

    @Override
    public void requestBlackList(int taskID) {
        MLogger.info(TAG, " requestBlackList taskid=" + taskID);
        // The cached count goes with the request, with 0 when there is no cache.
        int blackListSize = blackList != null ? blackList.size() : 0;
        // A task id of -1 is replaced by 20 before sending; any other value is passed unchanged.
        if (taskID == -1) {
            taskID = 20;
        }
        // The request id is the generator's next value cast to int, so any bits above 32 are
        // dropped.
        UserRequests.requestBlackList((int) ImIdGenerator.getInstance().nextId(), blackListSize, taskID);
    }

    @Override
    public int nextRequestId() {
        return (int) ImIdGenerator.getInstance().nextId();
    }

    @Override
    public void addToBlackList(long buddyUid) {
        MLogger.info(TAG, " addtoBlackList buddyUid=" + buddyUid);
        pendingAddList.add(buddyUid);
        UserRequests.addToBlackList(buddyUid);
    }

    @Override
    public void removeFromBlackList(List<Long> list, int taskID) {
        MLogger.info(TAG, " onImDelBlackListBatchReq buddyUid=" + list + "taskID= " + taskID);
        // Stored before sending so the reply can find it. Reusing a task id overwrites the earlier
        // entry.
        pendingDelTasks.put(taskID, list);
        UserRequests.removeFromBlackList(taskID, list);
    }

    @Override
    public List<Long> getBlackList() {
        // Returns the live cache itself, or null, so a caller that changes the returned list
        // changes the cache.
        return blackList != null ? blackList : null;
    }

    @Override
    public void queryIsInBlackList(long uid) {
        // A uid of zero or less sends no request and produces no notification.
        if (uid > 0) {
            MLogger.info(TAG, "check is in black list: %d", uid);
            UserRequests.checkInBlackList((int) com.garvato.core.im.ImIdGenerator.getInstance().nextId(), uid);
        }
    }

    @Override
    public void clearCache() {
        // Empties the cache but keeps the list object, so readers get an empty list rather than
        // null.
        if (blackList != null) {
            blackList.clear();
        }
        pendingAddList.clear();
        pendingDelTasks.clear();
    }

    @Override
    public void addAllToBlackList(Collection<Long> collection) {
        // Sends the whole collection in one requestUserSet call under a fresh id; no local list is
        // changed here.
        UserRequests.requestUserSet((int) com.garvato.core.im.ImIdGenerator.getInstance().nextId(), collection);
    }
}
