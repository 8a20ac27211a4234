/*
 * Describes one channel entry as plain public fields and makes it Parcelable so it can travel
 * through an Android Parcel. writeToParcel and the Parcel constructor write and read the same
 * fields in the same order, and CREATOR rebuilds instances through that constructor. Equality and
 * hashing use only sid and ssid, so two entries that differ in uid, name or counts still count as
 * the same key in sets and maps.
 */
package com.garvato.core.channel.slipchannel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道共用的类
 *
 */
public class SlipChannelInfo implements Parcelable {
    public int type;
    public long sid;
    public long ssid;
    public long tpl;

    public int sort;
    public String biz;
    public long uid;

    public String name;
    public String desc;
    /**开播时间*/
    public long startTime;
    public long liveTime;
    /** 头像 */
    public String avatar;
    /**封面图*/
    public String thumb;
    /**人数*/
    public long users;
    /**标签样式*/
    public int tagStyle;
    public long yyNum;
    public String pid;
    public int verify;
    public int firstSteam;

    public SlipChannelInfo() {
    }

    /**
     * Sets only the four identifier fields; strings stay null and the other numbers stay zero.
     */
    public SlipChannelInfo(long uid, long sid, long ssid,long tpl) {
        this.uid = uid;
        this.sid = sid;
        this.ssid = ssid;
        this.tpl = tpl;
    }

    // 功能：描述了序列化Parcel对象的特殊对象的种类。例如，如果对象包含一个文件描述符，该函数将返回CONTENTS_FILE_DESCRIPTOR。值为0是正常情况。
    @Override
    public int describeContents() {
        return 0;
    }

    // 功能：打包该对象。 parcel是Parcel对象的对象。flag为1时代表该对象可以用作返回值（在AIDL中）。通常为0。
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the whole format: any field added, removed or moved must change
        // the Parcel constructor at the same position, or every later read picks up the wrong
        // value.
        parcel.writeInt(sort);
        parcel.writeString(biz);
        parcel.writeInt(type);

        parcel.writeLong(uid);
        parcel.writeLong(sid);
        parcel.writeLong(ssid);
        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeLong(startTime);
        parcel.writeLong(liveTime);
        parcel.writeString(avatar);
        parcel.writeString(thumb);
        parcel.writeLong(users);
        parcel.writeInt(tagStyle);
        parcel.writeLong(tpl);

        parcel.writeLong(yyNum);
        parcel.writeString(pid);
        parcel.writeInt(verify);
        parcel.writeInt(firstSteam);
    }

    // 在设计aidl的时候一定要静态常量CREATOR，功能主要用来读取流文件重新实例化对象
    public static final Creator<SlipChannelInfo> CREATOR = new Creator<SlipChannelInfo>() {
        @Override
        public SlipChannelInfo createFromParcel(Parcel in) {
            return new SlipChannelInfo(in);
        }

        @Override
        public SlipChannelInfo[] newArray(int size) {
            return new SlipChannelInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a Parcel carries no field names, so position
     * is the only link between the two methods.
     */
    public SlipChannelInfo(Parcel in) {
        sort = in.readInt();
        biz = in.readString();
        type = in.readInt();

        uid = in.readLong();
        sid = in.readLong();
        ssid = in.readLong();
        name = in.readString();
        desc = in.readString();
        startTime = in.readLong();
        liveTime = in.readLong();
        avatar = in.readString();
        thumb = in.readString();
        users = in.readLong();
        tagStyle = in.readInt();
        tpl = in.readLong();


        yyNum = in.readLong();
        pid = in.readString();
        verify = in.readInt();
        firstSteam = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SlipChannelInfo that = (SlipChannelInfo) o;
        // Only sid and ssid decide equality, matching hashCode below; for example two entries with
        // sid 5 and ssid 7 but different names are equal.
        return sid == that.sid && ssid == that.ssid;

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does, then combines the two with the usual multiplier 31.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SlipChannelInfo{" +
               "uid=" + uid +
               ", sid=" + sid +
               ", ssid=" + ssid +
               ", tpl=" + tpl +
               '}';
    }
}
