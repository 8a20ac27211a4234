package com.yy.im.buddy;

import com.yy.im.user.UserInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Buddy and folder operations. Listeners are plain Objects, and most calls return an int code.
 */
public interface BuddyService {
    int registerListener(Object listener);

    int clearBuddies();

    List<String> getBuddyList();

    Map<String, List<UserInfo>> getGroupMap();

    int loadBuddies();

    int syncBuddies();

    int refreshBuddies();

    int unregisterListener(Object listener);

    UserInfo getUserInfo(long uid);

    int addBuddy(long uid, String name, String message, byte folderId);

    int removeBuddy(long uid);

    int requestAddBuddy(long uid);

    int queryBuddyStatus(int taskId, Collection<Long> uids);

    int modifyBuddyName(long uid, String name);

    int updateBuddyNote(long uid, String note);

    /**
     * start and count select a range of the requested type.
     */
    int requestGroups(int type, int start, int count);
}
