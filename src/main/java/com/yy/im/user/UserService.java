/*
 * Declares the user operations the IM layer offers: profile and state updates, detail lookups by
 * uid, and batched basic lookups with a caller context map. Each returns an int status code;
 * UserImpl returns 0 once a request is sent and -1 when it can't send one.
 */
package com.yy.im.user;

import com.yy.im.ImEventCallback;

import java.util.Collection;
import java.util.Map;

public interface UserService extends ImEventCallback {

    /**
     * 更新或插入用户信息
     * @param[in] userInfo 要更新的用户信息
     */
    public int updateUserInfo(UserInfo userInfo);

    /**
     * 批量提取用户信息
     * @param[in] uids 要获取的uid列表
     */
    public int loadUserInfos(Collection<Long> uids);


    /**
     *  更新用户信息
     */
    public int updateProfile(
            String nick,
            String sign,
            String headImgUrl,
            String location,
            float longitude,
            float latitude);


    /**
     *  获取用户详细信息
     */
    public int requestUserDetail(long uid);

    /**
     *  批量获取用户基本信息
     */
    public int getBaseUserInfo(Collection<Long> uids, Map<Long,String> contextMap);

    /**
     *  更新登录状态
     */
    public int setUserState(
            int state,
            int deviceType,
            int deviceStatus);
}
