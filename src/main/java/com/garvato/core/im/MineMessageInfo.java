/*
 * Row of the im_mineMessage_list table that adds an unread count, owner name, read/send status and
 * three reserve strings to CommonMineMessageInfo, and that also passes through Android Parcels.
 * writeToParcel and the Parcel constructor must keep the same field order, and both enums travel
 * as ordinals that the private resolve methods map back, so both ends must agree on the order of
 * MineMsgType and Status.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_mineMessage_list")
public class MineMessageInfo extends CommonMineMessageInfo implements Parcelable {

    public static final String UNREADCOUNT_FIELD_NAME = "unReadCount";
    public static final String MSGSTATUS_FIELD_NAME = "status";
    public static final long SYSMSG_ID_VALUE = 1;
    public static final long PRIVATE_MSG_VALUE = 2;

    /**
     * defaultValue 0 fills the column when a row omits it; the field also starts at 0 in memory.
     */
    @DatabaseField(defaultValue = "0", columnName = UNREADCOUNT_FIELD_NAME)
    public int unReadCount = 0; // 未读消息数量
    @DatabaseField
    public String msgOwnerName;
    /**
     * ENUM_STRING stores the constant's name, so renaming a Status constant leaves saved rows
     * unmatched while reordering does not; the parcel form uses ordinals instead.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Status status; //已读,未读,已发出,未发出
    @DatabaseField
    public String reserve1;
    @DatabaseField
    public String reserve2;
    @DatabaseField
    public String reserve3;

    public MineMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, photo URL, uid, gid, fid, send
     * time, text, type ordinal, unread count, owner name, status ordinal and three reserves; the
     * two ordinals are held in locals and resolved after the last read.
     */
    public MineMessageInfo(Parcel in) {
        this.id = in.readLong();
        this.senderName = in.readString();
        this.senderPhotoUrl = in.readString();
        this.senderUid = in.readLong();
        this.senderGid = in.readLong();
        this.senderFid = in.readLong();
        this.sendTime = in.readLong();
        this.msgText = in.readString();
        int mintmsgType = in.readInt();
        this.unReadCount = in.readInt();
        this.msgOwnerName = in.readString();
        int mintstatus = in.readInt();
        this.reserve1 = in.readString();
        this.reserve2 = in.readString();
        this.reserve3 = in.readString();

        resolveMsgType(mintmsgType);
        resolveStatue(mintstatus);


    }

    public static final Creator<MineMessageInfo> CREATOR = new Creator<MineMessageInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public MineMessageInfo createFromParcel(Parcel in) {
            return new MineMessageInfo(in);
        }

        public MineMessageInfo[] newArray(int size) {
            return new MineMessageInfo[size];
        }
    };

    /**
     * Returns a fixed system-message label instead of the stored senderName when msgType is
     * SysMsg; a null msgType falls through to senderName.
     */
    public String getSenderName() {
        if (MineMsgType.SysMsg == msgType) {
            return "系统消息";
        } else {
            return senderName;
        }
    }

    /**
     * Maps a status ordinal back to its constant; an ordinal matching none of the four leaves
     * status unchanged, which after the Parcel constructor means null.
     */
    private void resolveStatue(int mintstatus) {
        if (mintstatus == Status.READED.ordinal()) {
            this.status = Status.READED;
        } else if (mintstatus == Status.SENDED.ordinal()) {
            this.status = Status.SENDED;
        } else if (mintstatus == Status.UNREAD.ordinal()) {
            this.status = Status.UNREAD;
        } else if (mintstatus == Status.UNSEND.ordinal()) {
            this.status = Status.UNSEND;
        }
    }

    /**
     * Checks nine MineMsgType constants and sends any other ordinal to None; example: a PrivateMsg
     * message is written as 8, matches no branch, and is read back as None.
     */
    private void resolveMsgType(int mintmsgType) {
        if (mintmsgType == MineMsgType.AddFriend.ordinal()) {
            this.msgType = MineMsgType.AddFriend;
        } else if (mintmsgType == MineMsgType.AddGroup.ordinal()) {
            this.msgType = MineMsgType.AddGroup;
        } else if (mintmsgType == MineMsgType.AddReceiveGroup.ordinal()) {
            this.msgType = MineMsgType.AddReceiveGroup;
        } else if (mintmsgType == MineMsgType.FriendMsg.ordinal()) {
            this.msgType = MineMsgType.FriendMsg;
        } else if (mintmsgType == MineMsgType.GroupMsg.ordinal()) {
            this.msgType = MineMsgType.GroupMsg;
        } else if (mintmsgType == MineMsgType.SysMsg.ordinal()) {
            this.msgType = MineMsgType.SysMsg;
        } else if (mintmsgType == MineMsgType.YYNotice.ordinal()) {
            this.msgType = MineMsgType.YYNotice;
        } else if (mintmsgType == MineMsgType.Stranger.ordinal()) {
            this.msgType = MineMsgType.Stranger;
        } else if (mintmsgType == MineMsgType.SayHello.ordinal()) {
            this.msgType = MineMsgType.SayHello;
        } else {
            this.msgType = MineMsgType.None;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.senderName);
        dest.writeString(this.senderPhotoUrl);
        dest.writeLong(this.senderUid);
        dest.writeLong(this.senderGid);
        dest.writeLong(this.senderFid);
        dest.writeLong(this.sendTime);
        dest.writeString(this.msgText);
        // A null msgType is written as None's ordinal (7), which the reader maps back to None.
        dest.writeInt(this.msgType == null ? MineMsgType.None.ordinal() : this.msgType.ordinal());
        dest.writeInt(this.unReadCount);
        dest.writeString(this.msgOwnerName);
        // A null status is written as UNREAD's ordinal (0), so the reading side gets UNREAD, not
        // null.
        dest.writeInt(this.status == null ? Status.UNREAD.ordinal() : this.status.ordinal());
        dest.writeString(this.reserve1);
        dest.writeString(this.reserve2);
        dest.writeString(this.reserve3);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints only id, senderUid and senderName; it uses the raw field, not getSenderName's
        // label.
        sb.append("id=").append(this.id)
                .append(",senderUid=").append(this.senderUid)
                .append(",senderName=").append(this.senderName);
        return sb.toString();
    }

    /**
     * Constant names are what the status column stores and their order is what parcels carry.
     */
    public static enum Status {
        UNREAD,//未读
        READED,//已读
        SENDED,//已经发出
        UNSEND;//未发出

        Status() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
