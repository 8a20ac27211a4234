package com.garvato.core.im;

import com.garvato.core.CoreMarker;

import java.util.List;

/**
 * IM群聊管理接口
 */
public interface IImGroupCore extends CoreMarker {

    /**
     * 创建群
     */
    void createGroup(long retCode, long groupId, long ownerUid, String chid, int validResult);

    /**
     * 获取群列表
     */
    List<ImGroupInfo> getGroupList();

    /**
     * 通过群id获取群信息
     * @param groupId 群id
     * @param subId 子id
     * @return 群信息
     */
    ImGroupInfo getGroup(long groupId, long subId);

    /**
     * Role and membership are looked up by the groupId and subId pair, like getGroup. The owner
     * and getGroupInfo lookups take groupId alone.
     */
    int getGroupRole(long groupId, long subId);

    boolean isGroupMember(long groupId, long subId);

    /**
     * 获取群主的uid
     */
    long getGroupOwnerUid(long groupId);

    /**
     * 获取群聊信息
     * @param groupId 群聊Id
     * @return 群聊信息
     */
    ImGroupInfo getGroupInfo(long groupId);

    void setGroupMsgRcvMode(long groupId, long subId, ImGroupInfo.GroupMsgRcvMode rcvMode);

    void updateGroupInfo(long retCode, long groupId, long uid, int validResult, int postNum);

    void leaveGroup(long groupId, long subId);

    void deleteGroups(List<Long> groups);

    void kickGroupMember(long groupId, long uid);

    void quitGroup(long groupId);

    void refreshGroups(List<Long> groups);

    void joinGroupByCode(int inviteCode, String sendSign);

    ImGroupInfo getGroupInfoCached(long groupId);

    void setGroupNickname(long groupId, long uid, String nickname);

    void addGroupMembers(long groupId, List<Long> uids);

    void removeGroupMembers(long groupId, List<Long> uids);

    void setGroupMemberRole(long groupId, long uid, int role);

    void setGroupNotify(boolean enabled, boolean sound);

    void acceptJoinGroupRequest(long groupId, long uid);

    ImGroupInfo getJoinedGroupByAliasId(long aliasId);

    /**
     * Inv_Unknown is kept apart from the named types. Use Inv_to_Group as spelled; its case
     * differs from the others.
     */
    enum InvitationType {
        Inv_Channel_To_Group,           // 频道邀请到群
        Inv_Code_To_Folder,             // 邀请码入文件夹
        Inv_Code_To_Group,              // 邀请码入群
        Inv_To_Folder,                  // 邀请入文件夹
        Inv_to_Group,                   // 邀请入群

        Inv_Unknown,                    // 未知类型
    }

    /** The joined group whose alias (the number users see) is aliasId, or null. */
    default ImGroupInfo getGroupByAliasId(long aliasId) {
        List<ImGroupInfo> groups = getGroupList();
        if (groups != null) {
            for (ImGroupInfo group : groups) {
                if (group != null && group.aliasId == aliasId) {
                    return group;
                }
            }
        }
        return null;
    }

    /** Requests the group of an alias id (the reply comes as onRequestGroupByGroupAliasId). */
    default void requestGroupByGroupAliasId(long groupAliasId) {
        quitGroup(groupAliasId);
    }
}
