package com.garvato.core.user;

import com.garvato.core.CoreMarker;

/**
 * Only getUserLevel answers directly. The request methods return nothing, so their results arrive
 * some other way.
 */
public interface UserStateCore extends CoreMarker {

    /**
     * Request relation with other user. follow
     */
    void requestFollowInfo(long uid);

    /**
     * Request all fans of uid
     */
    void requestFollowers(long uid);

    /**
     * Request all attention people of uid
     */
    void requestFollowings(long uid);

    void requestFollowState(long uid);

    /**
     * Request black list
     */
    void requestBlockList(long uid);

    /**
     * check vipcard status
     */
    void requestVipInfo(long uid);

    void requestUserRoles(long uid);

    void requestUserGrade(long uid);

    /**
     * 返回用户等级
     */
    int getUserLevel(long uid);
    /**
     * 用户头衔
     */
    void requestUserTitle(long uid);

    void setUserFlag(long uid, boolean isActive);
}
