/*
 * Holds an IM buddy's profile both as an ORMLite row of im_friend_list keyed by id and as a
 * Parcelable or Serializable object passed between components. writeToParcel and the private
 * Parcel constructor must keep the same field order and types, since the parcel carries no names.
 * The two enums travel as their ordinals, and a null enum is written as Unknown or ImOffline so
 * the reader gets a valid index.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An IM buddy as the friend core keeps it in memory and in the friend table (by uid), filled from
 * the protocol's user infos.
 */
@DatabaseTable(tableName = "im_friend_list")
public class ImFriendInfo extends ImEmptyHolder implements Parcelable, Serializable {

    /** The wire byte is the ordinal; other values read as Unknown. */
    public enum ImSex {
        Female, Male, Unknown;

        /**
         * Maps a wire value to an enum by position: 0 gives Female, 1 gives Male and 2 gives
         * Unknown, while values such as -1 or 5 fall outside and also give Unknown.
         */
        public static ImSex getSex(int sex) {
            return sex >= 0 && sex < values().length ? values()[sex] : Unknown;
        }
    }

    /** The wire byte is the ordinal; other values read as ImOffline. */
    public enum ImOnlineStatus {
        ImOffline, ImOnline, ImBusy, ImLeave, ImHide;

        /**
         * For example, 1 gives ImOnline and 4 gives ImHide, while 7 is past the last ordinal and
         * gives ImOffline.
         */
        public static ImOnlineStatus getStatus(int status) {
            return status >= 0 && status < values().length ? values()[status] : ImOffline;
        }
    }

    /**
     * The buddy's uid and the row's primary key, so each uid has at most one row in the table.
     */
    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public long imId;
    @DatabaseField
    public String nickName;
    @DatabaseField
    public int headPhotoIndex;
    @DatabaseField
    public String headPhotoUrl;
    @DatabaseField
    public String headPhotoUrl_basic;
    @DatabaseField
    public String headPhotoUrl_100_100;
    @DatabaseField
    public String headPhotoUrl_144_144;
    @DatabaseField
    public String headPhotoUrl_640_640;
    /**
     * The default keeps a buddy built without a sex valid for both storing and parcelling.
     */
    @DatabaseField
    public ImSex sex = ImSex.Unknown;
    @DatabaseField
    public String sign;
    @DatabaseField
    public ImOnlineStatus onlineStatus = ImOnlineStatus.ImOffline;
    @DatabaseField
    public int area;
    @DatabaseField
    public int birthDay;
    @DatabaseField
    public int province;
    @DatabaseField
    public int city;
    @DatabaseField
    public String intro;
    @DatabaseField
    public String resume;
    @DatabaseField
    public int jiFen;
    @DatabaseField
    public int version;
    @DatabaseField
    public int folderId;
    @DatabaseField
    public String folderName;
    @DatabaseField
    public long channelvalueid;
    @DatabaseField
    public String channelsign;
    /** The buddy's stage name, from the IM user info. */
    @DatabaseField
    public String mStageName;
    /** The remark name the user gave this buddy; shown instead of nickName when set. */
    @DatabaseField
    public String reserve1;

    /**
     * ORMLite needs this no-argument constructor to build the objects for the rows it reads.
     */
    public ImFriendInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    private ImFriendInfo(Parcel in) {
        id = in.readLong();
        imId = in.readLong();
        nickName = in.readString();
        headPhotoIndex = in.readInt();
        headPhotoUrl = in.readString();
        headPhotoUrl_basic = in.readString();
        headPhotoUrl_100_100 = in.readString();
        headPhotoUrl_144_144 = in.readString();
        headPhotoUrl_640_640 = in.readString();
        // Unlike getSex, this indexes values() directly with no range check, so it depends on
        // writeToParcel having written an in-range ordinal.
        sex = ImSex.values()[in.readInt()];
        sign = in.readString();
        onlineStatus = ImOnlineStatus.values()[in.readInt()];
        area = in.readInt();
        birthDay = in.readInt();
        province = in.readInt();
        city = in.readInt();
        intro = in.readString();
        resume = in.readString();
        jiFen = in.readInt();
        version = in.readInt();
        folderId = in.readInt();
        folderName = in.readString();
        channelvalueid = in.readLong();
        channelsign = in.readString();
        // reserve1 is read before mStageName, which follows the write order and not the order the
        // fields are declared in.
        reserve1 = in.readString();
        mStageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(imId);
        dest.writeString(nickName);
        dest.writeInt(headPhotoIndex);
        dest.writeString(headPhotoUrl);
        dest.writeString(headPhotoUrl_basic);
        dest.writeString(headPhotoUrl_100_100);
        dest.writeString(headPhotoUrl_144_144);
        dest.writeString(headPhotoUrl_640_640);
        // A null sex is written as Unknown's ordinal, 2, so the constructor's values() lookup gets
        // a valid index.
        dest.writeInt((sex == null ? ImSex.Unknown : sex).ordinal());
        dest.writeString(sign);
        // A null status is written as ImOffline's ordinal, 0.
        dest.writeInt((onlineStatus == null ? ImOnlineStatus.ImOffline : onlineStatus).ordinal());
        dest.writeInt(area);
        dest.writeInt(birthDay);
        dest.writeInt(province);
        dest.writeInt(city);
        dest.writeString(intro);
        dest.writeString(resume);
        dest.writeInt(jiFen);
        dest.writeInt(version);
        dest.writeInt(folderId);
        dest.writeString(folderName);
        dest.writeLong(channelvalueid);
        dest.writeString(channelsign);
        // The order must match the constructor's reads: reserve1 first, then mStageName.
        dest.writeString(reserve1);
        dest.writeString(mStageName);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild buddies from a Parcel through the private constructor, and to
     * size arrays of them.
     */
    public static final Creator<ImFriendInfo> CREATOR = new Creator<ImFriendInfo>() {
        public ImFriendInfo createFromParcel(Parcel in) {
            return new ImFriendInfo(in);
        }

        public ImFriendInfo[] newArray(int size) {
            return new ImFriendInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the identity, folder and status fields, and leaves the profile text and
        // photo URLs out.
        return "ImFriendInfo{id=" + id + ", nickName=" + nickName + ", folderId=" + folderId
                + ", onlineStatus=" + onlineStatus + "}";
    }
}
