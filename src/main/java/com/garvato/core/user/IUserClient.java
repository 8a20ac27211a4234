package com.garvato.core.user;

import com.garvato.core.CoreError;
import com.yy.mobile.http.RequestError;
import java.util.List;
import java.util.Map;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IUserClient extends ICoreClient {

    default void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
    }

    default void onUploadPortrait(String file, Map<String, String> dataMap, RequestError error) {
    }

    default void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean result, CoreError coreError, String reason) {
    }

    default void onImUserInfoChanged(long uid, UserInfo userInfo) {
    }
}
