/*
 * Declares the buddy operations callers use: listener registration, buddy and folder data, add
 * requests and replies, removal, notes and black-list handling. Request-style methods return an
 * int status code, while getBuddyList, getGroupMap and getUserInfo return data directly.
 */
package com.yy.im.buddy;

import com.yy.im.user.UserInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BuddyService {
    int registerListener(Object listener);

    int requestAddMeReqList();

    List<String> getBuddyList();

    Map<String, List<UserInfo>> getGroupMap();

    int loadBuddies();

    int requestAddMeResultList();

    int requestPeerHandleMyAddFriendReq();

    int unregisterListener(Object listener);

    UserInfo getUserInfo(long uid);

    int replyAddMeRequest(long uid, String name, String message, byte folderId);

    int removeBuddy(long uid);

    int addToBlackList(long uid);

    int removeFromBlackList(int taskId, Collection<Long> uids);

    int requestAddFriendVerify(long uid, String name);

    int updateBuddyNote(long uid, String note);

    /**
     * start and count select a range of the black list; taskId tags the request.
     */
    int requestBlackList(int taskId, int start, int count);
}
