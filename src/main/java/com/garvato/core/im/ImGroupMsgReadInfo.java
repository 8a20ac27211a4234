package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * How far the logged-in user has read a group folder: the folder's message count and time at
 * the last read. One row per folder (mfId), synced with the user's other devices.
 */
@DatabaseTable(tableName = "im_group_msg_read_info")
public class ImGroupMsgReadInfo implements Serializable {

    @DatabaseField(columnName = "login_uid")
    public long loginUid;

    @DatabaseField
    public int mSumMsgNum;

    @DatabaseField
    public int mUpdateTime;

    @DatabaseField(columnName = "mgid")
    public long mgId;

    @DatabaseField(columnName = "mfId", id = true)
    public long mfId;

    public ImGroupMsgReadInfo() {
    }

    public ImGroupMsgReadInfo(long loginUid, int sumMsgNum, int updateTime, long groupId, long folderId) {
        this.loginUid = loginUid;
        this.mSumMsgNum = sumMsgNum;
        this.mUpdateTime = updateTime;
        this.mgId = groupId;
        this.mfId = folderId;
    }

    @Override
    public String toString() {
        return "ImGroupMsgReadInfo{uid=" + loginUid + ", gid=" + mgId + ", fid=" + mfId + ", sum=" + mSumMsgNum
                + ", time=" + mUpdateTime + '}';
    }
}
