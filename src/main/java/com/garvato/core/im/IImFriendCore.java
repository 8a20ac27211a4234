/*
 * Contract of the friend-management core: friend list, online state, blacklist, remarks,
 * nicknames, groups, add-friend requests, verification settings and search. Many methods return
 * void, so their outcome does not come back through this interface. Two default methods build on
 * the abstract ones: getFriend scans getFriendList, and requestImUserInfo forwards to
 * requestImDetailUserInfo.
 */
package com.garvato.core.im;

import com.im.protocol.base.Messages;
import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM好友管理接口
 */
public interface IImFriendCore extends CoreMarker {

    List<ImFriendInfo> getFriendList();

    List<Long> getOnlineFriendUids();

    int getFriendCount();

    void clearBlacklist();

    void syncFriendList();

    void requestAddMeReqList();

    void addFriend(long uid, int groupId, String rootToken, String screenId, String message);

    void replyAddMeRequest(long uid, int groupId, String rootToken, String screenId, String message, AddMeReqOperator operator);

    void deleteFriend(long uid);

    void requestAddFriendStrategy(long uid);

    /**
     * Answer to an add-me request, passed as the last argument of replyAddMeRequest.
     */
    enum AddMeReqOperator {
        Accept,
        NotAccept,
        Cancel,
        ;
        /**
         * Returns the declaration position: Accept 0, NotAccept 1, Cancel 2. Reordering or
         * inserting constants changes these ints.
         */
        public int getInt(){
            return ordinal();
        }
    }

    List<Long> getFriendUidList();

    List<Long> getBlacklistUids();

    void addFriendWithVerify(long uid, int groupId, String rootToken, String screenId, String message, boolean autoAccept, String note);

    void updateFriendRemark(long uid, String remark);

    void addFriendsWithRemarks(List<Long> uids, Map<Long, String> remarks);

    void updateFriendGroup(long uid, String groupName, Map<Integer, String> groups);

    void updateFriendInfos(List<ImFriendInfo> infos, Map<Long, String> remarks);

    void requestFriendOnlineStatus(List<Long> uids);

    void setAddFriendQuestionWithVerify(String question, String answer);

    void requestBuddyChannelList(List<Long> uids);

    void addToBlacklist(List<Long> uids);

    boolean containsAllFriends(List<Long> uids);

    void moveToGroup(List<Long> uids);

    void mergeFriendInfos(List<ImFriendInfo> infos, Map<Long, String> remarks);

    void addFriendByQuestion(long uid, int questionId, String answer);

    void setAddFriendQuestion(String question, String answer);

    void setAddFriendScoreLimit(int score);

    /** Requests uid's full user info (the reply comes as onRequestImDetailUserInfo). */
    void requestImDetailUserInfo(long uid);

    boolean isFriend(long uid);

    ImFriendInfo getFriendInfo(long uid);

    ImFriendInfo getFriendInfoCached(long uid);

    void requestSingleRemark(long uid);

    boolean isBlacklisted(long uid);

    boolean isOnline(long uid);

    void setAutoAcceptEnabled(boolean enabled);

    int getScore();

    /** Searches a buddy by uid and key (the reply comes as onSearchBuddyResVer2). */
    void searchBuddy(long uid, String key, String value);

    void addFriendByScoreVerify(long uid, String key, String value);

    void requestFriendList(boolean fromDb, boolean fromServer);

    void setSearchKeyword(String keyword);

    void setSearchFilter(String filter);

    void setFriendPageSize(int size);

    void setFriendSortOrder(int order);

    void requestVerifyCode(int timestamp);

    void reloadFriends();

    void requestPeerHandleMyAddFriendReq();

    void requestMyAddFriendStrategy();

    Map<Long, String> getFriendRemarks();

    Map<Long, String> getFriendNicknames();

    Set<Long> getFriendUidSet();

    boolean applyRemarks(Map<Long, String> remarks);

    String getRecommendToken();

    boolean applyNicknames(Map<Long, String> nicknames);

    void requestAddMeResultList();

    Map<Integer, String> getGroupNameMap();

    void addRecentContact(Long contact);

    boolean isRecentContact(Long contact);

    String getAddMeMessage();

    boolean hasPendingAddMe();

    void requestRemarkList();

    /**
     * Converts a protocol FullUserInfo into the local ImFriendInfo model.
     */
    ImFriendInfo toFriendInfo(Messages.FullUserInfo userInfo);

    void updateMyChannelInfo(long id, String name, String icon, String sign);


    /** The friend whose uid is uid, or null. */
    default ImFriendInfo getFriend(long uid) {
        // Linear scan, O(n) per call. A null list or no match gives null, null entries are
        // skipped, and if ids repeat the first friend with that id wins.
        List<ImFriendInfo> friends = getFriendList();
        if (friends != null) {
            for (ImFriendInfo friend : friends) {
                if (friend != null && friend.id == uid) {
                    return friend;
                }
            }
        }
        return null;
    }

    default void requestImUserInfo(long uid) {
        // Plain alias, so callers get exactly what requestImDetailUserInfo does.
        requestImDetailUserInfo(uid);
    }
}
