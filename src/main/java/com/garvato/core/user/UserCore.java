package com.garvato.core.user;

import android.support.annotation.Nullable;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface UserCore extends CoreMarker {

    /**
     * The overloads identify the user by numeric uid, by yyUid string or by photo key.
     */
    void saveUserInfo(final long userId, final UserInfo userInfo);

    void saveUserInfo(final String yyUid, final UserInfo userInfo);

    void saveUserInfo(byte[] photoKey, final UserInfo userInfo);

    UserInfo getLoginUserInfo();

    /** The callers' other name for getLoginUserInfo. */
    default UserInfo getCurrentUserInfo() {
        return getLoginUserInfo();
    }

    boolean isLogin();

    public void setLoginUserInfo(UserInfo loginUserInfo);

     void requestDetailUserInfo(long uid);

     void requestBasicUserInfo(long uid);

    UserInfo getUserInfo(long uid);

    void requestUserInfo(long uid);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    String joinUserIds(List<Long> mCurrentMembers, boolean b);


    void setUserVisible(long uid, boolean isInfoShow);

    /**
     * 屏蔽消息禁言
     */
    void setUserSilenced(long uid, boolean enable);

    /**
     * 封禁
     */
    void setUserBanned(long uid, boolean enable);

    /** The cached info of uid, or null. */
    default UserInfo getCachedUserInfo(long uid) {
        return getUserInfo(uid);
    }

    /** The detail query that UserCoreImpl writes as setUserVisible(uid, refreshOnly). */
    default void requestDetailUserInfo(long uid, boolean refreshOnly) {
        setUserVisible(uid, refreshOnly);
    }

    /** Uploads the picture at path f as the portrait of user (UserCoreImpl sends it). */
    void uploadPortrait(String f, UserInfo user);

    default UserInfo getCacheLoginUserInfo() {
        return getLoginUserInfo();
    }

    default UserInfo getCacheUserInfoByUid(long uid) {
        return getUserInfo(uid);
    }

    default void updateCacheUserInfo(long uid, UserInfo userInfo) {
        saveUserInfo(uid, userInfo);
    }
}
