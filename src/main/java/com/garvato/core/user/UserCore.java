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

    /** The callers' other names for getLoginUserInfo: the logged-in user's cached info. */
    default UserInfo getCurrentUserInfo() {
        return getLoginUserInfo();
    }

    default UserInfo getCacheLoginUserInfo() {
        return getLoginUserInfo();
    }

    default UserInfo getCachedUserInfo() {
        return getLoginUserInfo();
    }

    default UserInfo getMyUserInfo() {
        return getLoginUserInfo();
    }

    /** The logged-in user's uid as the cached info holds it; 0 when there is none. */
    default long getUserId() {
        UserInfo info = getLoginUserInfo();
        return info == null ? 0 : info.userId;
    }

    /** The callers' other names for getUserInfo: the cached info of uid, or null. */
    default UserInfo getCachedUserInfo(long uid) {
        return getUserInfo(uid);
    }

    default UserInfo getCacheUserInfo(long uid) {
        return getUserInfo(uid);
    }

    default UserInfo getCacheUserInfoByUid(long uid) {
        return getUserInfo(uid);
    }

    default void updateCacheUserInfo(long uid, UserInfo userInfo) {
        saveUserInfo(uid, userInfo);
    }

    /**
     * A user's detail info: from the cache or database (refresh false) or from the server
     * (refresh true); answered by IUserClient.onRequestDetailUserInfo. setUserVisible does it.
     */
    default void requestDetailUserInfo(long uid, boolean refresh) {
        setUserVisible(uid, refresh);
    }

    default void requestUserInfo(long uid, boolean refresh) {
        setUserVisible(uid, refresh);
    }

    /** Sends the changed fields of the logged-in user's info (setLoginUserInfo does it). */
    default void updateUserInfo(UserInfo userInfo) {
        setLoginUserInfo(userInfo);
    }

    default void editUserInfo(UserInfo userInfo) {
        setLoginUserInfo(userInfo);
    }

    default void submitUserInfo(UserInfo userInfo) {
        setLoginUserInfo(userInfo);
    }

    default void requestUpdateUserInfo(UserInfo userInfo) {
        setLoginUserInfo(userInfo);
    }

    /** Uploads a new head photo for user: from a file, or the picture's bytes. */
    void uploadPortrait(String path, UserInfo user);

    void uploadPortraitData(byte[] bytes, UserInfo user);

    default void uploadPortrait(byte[] bytes, UserInfo user) {
        uploadPortraitData(bytes, user);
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
}
