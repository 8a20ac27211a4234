package com.garvato.core.plugincenter;

import com.garvato.core.CoreMarker;

import java.util.HashMap;
import java.util.List;

public interface PluginCenterCore extends CoreMarker {

    boolean hasPluginInfo();

    PluginInfo getPluginInfo();

    void resetPluginInfo();

    void clearCache();

    /**
     * 请求授权业务-获取房间有（ow）权限用户列表
     *
     * @param uid 请求的用户ID
     * @param sid 顶级频道
     * @param ssid 子频道
     */
    void requestOwUserList(long uid, long sid, long ssid);

    /**
     * 请求授权业务-设置房间有（ow）权限用户列表
     *
     * @param uid 请求的用户ID
     * @param sid 顶级频道
     * @param ssid 子频道
     * @param users 添加管理权限列表
     */
    void setOwUserListForChannel(long uid, long sid, long ssid, List<Long> users);

    /**
     * 根据uid判断是否是被授权用户
     */
    boolean isOwUser(long uid);

    /**
     * 将被操作用户从被授权用户中移除
     */
    void removeOwUser(long uid);

    /**
     * AuthorityHelper reads and puts entries through this result, so it must return the shared
     * live map, not a copy.
     */
    HashMap<Long, PluginInfo.AuthorityInfo> getAuthorityInfoMap();

    void requestOwRights(long uid, long sid, long ssid);

    /**
     * AuthorityHelper calls contains on the result for each mic user, so it must not return null.
     */
    List<Long> getExcludedUids();
}
