/*
 * Holds one user's profile values in public fields and writes part of them to an Android Parcel.
 * Identity is the uid alone: equals compares mUid and hashCode derives from it, so two objects
 * with different names but the same uid are equal and collapse in sets or as map keys. The Parcel
 * constructor and writeToParcel must keep the same field order, because the reader has no tags to
 * recover from a mismatch.
 */
package com.yy.im.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.im.ImProfileInfo;

import java.io.Serializable;

public class UserInfo extends ImProfileInfo implements Serializable {

    public long mUid;                 // 用户的UID
    public long mImid;                // 用户的IMID
    public int mPhotoIndex;           // 头像索引号
    public byte mSex;                 // 性别
    public byte mStatus;              // 当前状态
    public String mPhotoUrl;          // 头像url
    public String mSign;              // 个性签名

    public int mCity;              // 城市
    public int mBirthDay;             // 生日
    public int mFolderId;
    public String mFolderName;

    public String mHeadPhotoUrl_Basic;//basic 头像URL
    public String mHeadPhotoUrl_100_100;//资源为100*100 头像URL
    public String mHeadPhotoUrl_144_144;//资源为144*144 头像URL
    public String mHeadPhotoUrl_640_640;//资源为640*640 头像URL
    public String mIntro; //个人简介
    public String mResume; //简历
    public int mProvince;// 省份代码
    public int mArea;//地区代码
    public int mVersion;// 数据版本号
    public int mJiFen; //积分
    public String mStageName; //艺人名称


    @Override
    public String toString() {
        return "UserInfo(Simple){" +
                "mUid=" + mUid +
                ", mImid=" + mImid +
                ", mPhotoIndex=" + mPhotoIndex +
                ", mNickname='" + mProfileName + '\'' +
                ", mSex=" + mSex +
                ", mStatus=" + mStatus +
                ", mPhotoUrl='" + mPhotoUrl + '\'' +
                ", mSign='" + mSign + '\'' +
                ", mCity=" + mCity +
                ", mBirthDay=" + mBirthDay +
                ", mFolderId=" + mFolderId +
                ", mFolderName=" + mFolderName +
                '}';
    }

    /**
     * Unboxes uid, so a null Long throws NullPointerException. Every new instance starts with
     * mStatus 2, which the conversions in UserEvents never overwrite.
     */
    public UserInfo(Long uid) {
        this.mUid = uid;
        this.mStatus = 2;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them. Only the fields through
     * mFolderName plus the inherited type, name and remark travel, so the mHeadPhotoUrl_* fields,
     * mIntro, mResume, mProvince, mArea, mVersion, mJiFen and mStageName come back as 0 or null.
     */
    public  UserInfo(Parcel in) {
        // The type travels as an int ordinal and is turned back by ProfileType.toValue, so the two
        // must agree on the numbering.
        this.mProfileType = ProfileType.toValue(in.readInt());
        this.mUid = in.readLong();
        this.mImid = in.readLong();
        this.mPhotoIndex = in.readInt();
        this.mProfileName = in.readString();
        this.mRemarkName = in.readString();
        this.mSex = in.readByte();
        this.mStatus = in.readByte();
        this.mPhotoUrl = in.readString();
        this.mSign = in.readString();
        this.mCity = in.readInt();
        this.mBirthDay = in.readInt();
        this.mFolderId = in.readInt();
        this.mFolderName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mProfileType.ordinal());
        dest.writeLong(this.mUid);
        dest.writeLong(this.mImid);
        dest.writeInt(this.mPhotoIndex);
        dest.writeString(this.mProfileName);
        dest.writeString(this.mRemarkName);
        dest.writeByte(this.mSex);
        dest.writeByte(this.mStatus);
        dest.writeString(this.mPhotoUrl);
        dest.writeString(this.mSign);
        dest.writeInt(this.mCity);
        dest.writeInt(this.mBirthDay);
        dest.writeInt(this.mFolderId);
        dest.writeString(this.mFolderName);
    }

    /**
     * Lets Android rebuild UserInfo objects and arrays from a Parcel; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        {
            // never runs; only keeps a reference to Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the uid, so 5 and 4294967301 (2^32 + 5) hash alike; equals
        // still tells them apart.
        return (int)mUid;
    }

    @Override
    public boolean equals(Object o) {
        // True for the same object or for any other UserInfo with the same mUid, and false for
        // null or a non-UserInfo; all other fields are ignored.
        return this == o || (o == null ? false : !(o instanceof UserInfo) ? false : (mUid != ((UserInfo)o).mUid ? false : true));
    }
}
