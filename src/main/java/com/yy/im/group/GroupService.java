package com.yy.im.group;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Group and folder operations, addressed by folder id fid, group id gid, or both.
 */
public interface GroupService {

    /**
     * 设置群成员信息
     * @param fid 文件夹id
     * @param uids 修改的群成员
     * @param groupRelation 群关系
     */
    public int updateGroupMembers(int fid, Set<Long> uids, String groupRelation);

    /**
     * 解散GrpID指定的讨论组
     * @param fid 文件夹id
     * @param gid 群id
     */
    public int removeGroup(int fid, long gid);

    /**
     * 用户主动退出GrpID指定的讨论组
     * @param fid 文件夹id
     * @param gid 群id
     */
    public int quitGroup(int fid, long gid);

    /**
     * 修改GrpID指定的讨论组简介
     * @param fid 文件夹id
     * @param gid 群id
     */
    public int setGroupDesc(int fid, long gid, String gDesc);

    /**
     * Takes the group id as int, while removeGroup, quitGroup and the setters take it as long.
     */
    public int setGroupFlag(int gid, int flag);

    /**
     * 创建讨论组
     * @param fname 文件夹名称
     * @param fdesc 文件夹描述
     */
    public int createGroup(String fname, String fdesc, String groupImg);

    /**
     * 邀请好友加入指定的讨论组
     * @param fid 文件夹id
     */
    public int addGroupMembers(int fid, Collection<Long> uids);

    /**
     * 踢出讨论组中指定的成员
     */
    public int removeGroupMembers(Collection<Integer> aimUids);

    /**
     * 修改GrpID指定的讨论组名称
     * @param fid 文件夹id
     * @param gid 群id
     * @param gName 群名称
     */
    public int setGroupName(int fid, long gid, String gName);

    /**
     * 更改文件夹中群信息
     * @param fid   文件夹id
     * @param groupInfo 修改的群信息
     */
    public int updateGroup(int fid, GroupInfo groupInfo);

    /**
     * 获取GroupID指定的讨论组详细信息
     */
    public GroupInfo getGroupInfo(long groupId);

    /**
     * 获取全部讨论组数量
     */
    public int getGroupCount();

    /**
     * 获取全部Folder数量
     */
    public int getFolderCount(int fid);

    /**
     * 获取讨论组列表
     */
    public int getFolderList(int fid);

    /**
     * GroupChatImpl compares these keys with the folder ids from read-count events and passes them
     * on narrowed to int.
     */
    public Map<Long, GroupInfo> getGroupMap();

    public int register(Object callback);
    public int unregister(Object callback);
}
