package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An IM group or one of its folders as the group core keeps it, stored in the group table by
 * folderId (a group's own entry has folderId == groupId).
 */
@DatabaseTable(tableName = "im_group_list")
public class ImGroupInfo extends ImEmptyHolder implements Parcelable, Serializable {

    /** The group message receive modes, on the same wire values as the IM SDK's group info. */
    public enum GroupMsgRcvMode {
        Msg_Rcv_Beat, Msg_Rcv_Default, Msg_Rcv_Invalid, Msg_Rcv_Pop, Msg_Rcv_Sum, Msg_Rcv_Forbidden;

        /** Wire values: Pop 0, Beat 1, Sum 2, Invalid 255; Default and Forbidden send 1. */
        public int getValue() {
            switch (this) {
                case Msg_Rcv_Pop:
                    return 0;
                case Msg_Rcv_Sum:
                    return 2;
                case Msg_Rcv_Invalid:
                    return 255;
                default:
                    return 1;
            }
        }

        /** Values with no mode of their own read as Msg_Rcv_Default. */
        public static GroupMsgRcvMode getMode(int value) {
            switch (value) {
                case 0:
                    return Msg_Rcv_Pop;
                case 1:
                    return Msg_Rcv_Beat;
                case 2:
                    return Msg_Rcv_Sum;
                case 255:
                    return Msg_Rcv_Invalid;
                default:
                    return Msg_Rcv_Default;
            }
        }
    }

    /** How a join request is authorised; the wire value is the ordinal, others read as Unknown. */
    public enum GroupAuthMode {
        Open, Verify, Closed, Unknown;

        public static GroupAuthMode getMode(int value) {
            return value >= 0 && value < values().length ? values()[value] : Unknown;
        }
    }

    /** Who may start topics; the wire value is the ordinal, others read as Unknown. */
    public enum GroupTopicMode {
        Open, Restricted, Unknown;

        public static GroupTopicMode getMode(int value) {
            return value >= 0 && value < values().length ? values()[value] : Unknown;
        }
    }

    @DatabaseField(id = true)
    public long folderId;
    @DatabaseField
    public long groupId;
    @DatabaseField
    public long aliasId;
    @DatabaseField
    public String groupName;
    @DatabaseField
    public String folderName;
    @DatabaseField
    public int logoIndex;
    @DatabaseField
    public String logoUrl;
    @DatabaseField
    public boolean allowAdHocChat;
    @DatabaseField
    public GroupAuthMode authMode = GroupAuthMode.Unknown;
    @DatabaseField
    public int category;
    @DatabaseField
    public int subCategory;
    @DatabaseField
    public int createTime;
    @DatabaseField
    public String groupBulletin;
    @DatabaseField
    public String groupDesc;
    @DatabaseField
    public boolean isPrivate;
    @DatabaseField
    public GroupTopicMode topicMod = GroupTopicMode.Unknown;
    @DatabaseField
    public boolean isBanMe;
    @DatabaseField(columnName = "msgRcvMode")
    public GroupMsgRcvMode msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;

    public ImGroupInfo() {
    }

    /** A folder is an entry under a group, with its own folderId. */
    public boolean isFolder() {
        return folderId != 0 && folderId != groupId;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    private ImGroupInfo(Parcel in) {
        folderId = in.readLong();
        groupId = in.readLong();
        aliasId = in.readLong();
        groupName = in.readString();
        folderName = in.readString();
        logoIndex = in.readInt();
        logoUrl = in.readString();
        allowAdHocChat = in.readInt() != 0;
        authMode = GroupAuthMode.values()[in.readInt()];
        category = in.readInt();
        subCategory = in.readInt();
        createTime = in.readInt();
        groupBulletin = in.readString();
        groupDesc = in.readString();
        isPrivate = in.readInt() != 0;
        topicMod = GroupTopicMode.values()[in.readInt()];
        isBanMe = in.readInt() != 0;
        msgRcvMode = GroupMsgRcvMode.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(folderId);
        dest.writeLong(groupId);
        dest.writeLong(aliasId);
        dest.writeString(groupName);
        dest.writeString(folderName);
        dest.writeInt(logoIndex);
        dest.writeString(logoUrl);
        dest.writeInt(allowAdHocChat ? 1 : 0);
        dest.writeInt((authMode == null ? GroupAuthMode.Unknown : authMode).ordinal());
        dest.writeInt(category);
        dest.writeInt(subCategory);
        dest.writeInt(createTime);
        dest.writeString(groupBulletin);
        dest.writeString(groupDesc);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeInt((topicMod == null ? GroupTopicMode.Unknown : topicMod).ordinal());
        dest.writeInt(isBanMe ? 1 : 0);
        dest.writeInt((msgRcvMode == null ? GroupMsgRcvMode.Msg_Rcv_Default : msgRcvMode).ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImGroupInfo> CREATOR = new Creator<ImGroupInfo>() {
        public ImGroupInfo createFromParcel(Parcel in) {
            return new ImGroupInfo(in);
        }

        public ImGroupInfo[] newArray(int size) {
            return new ImGroupInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ImGroupInfo{groupId=" + groupId + ", folderId=" + folderId + ", groupName=" + groupName + "}";
    }
}
