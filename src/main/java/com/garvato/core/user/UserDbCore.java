package com.garvato.core.user;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * Every method returns nothing. Results come back through client notifications, as the notes on
 * the query methods say.
 */
public interface UserDbCore extends CoreMarker {

    /**
     * Query basic UserInfo from local storage
     * will notify onQueryBasicUserInfo
     */
    void queryBasicUserInfo(List<Long> uid, String tag);

    /**
     * save detail UserInfo
     */
    void saveDetailUserInfo(UserInfo userInfo);

    /**
     * Query UserInfo from local storage
     * will notify onQueryDetailUserInfo
     */
    void queryDetailUserInfo(long uid, String tag);

    void updateUserFlowerNum(long uid, int flowerNum);
    /**
     * save followInfo
     */
    void saveFollowInfo(List<FollowInfo> followInfo);

    /**
     * The implementation treats the first id as the follower and the second as the one being
     * followed.
     */
    void queryFollowInfo(long myUid, long otherUid);

    void queryFollowers(long myUid);

    void queryFollowings(long myUid);
}
