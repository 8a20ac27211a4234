/*
 * Declares the user database callbacks with empty default bodies, so a client overrides only the
 * ones it handles. Each callback names what was queried, by uid or uid list, alongside its result.
 */
package com.garvato.core.user;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * The user database's answers (UserDbImpl): each query's rows, or its error with null rows.
 */
public interface IUserDbClient extends ICoreClient {
    default void onQueryBasicUserInfo(String ctx, List<Long> uidList, List<UserInfo> userInfoList, CoreError error) {
    }

    default void onQueryDetailUserInfo(String ctx, long uid, UserInfo userInfo, CoreError error) {
    }

    default void onQueryFollowInfo(long logUid, long followUid, FollowInfo followInfo, CoreError error) {
    }

    default void onQueryFollowers(long uid, List<UserInfo> userInfoList, CoreError error) {
    }

    default void onQueryFollowings(long uid, List<UserInfo> userInfoList, CoreError error) {
    }
}
