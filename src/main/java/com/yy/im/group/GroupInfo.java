/*
 * A Parcelable record of one group's profile, built on the profile type, name and remark fields of
 * ImProfileInfo. writeToParcel and the Parcel constructor walk the same field order. A field added
 * to one must be added at the same spot in the other, and FolderInfo relies on this layout ending
 * where its own fields begin. Identity is the group id alone: equals requires the exact same class
 * and id, and hashCode folds that id. The nested enum maps message-receive modes to and from ints.
 */
package com.yy.im.group;

import android.os.Parcel;

import com.dodola.rocoo.Hack;
import com.yy.im.ImProfileInfo;

/**
 * GroupInfo類負責記錄群的具體信息
 */

public class GroupInfo extends ImProfileInfo {
    
    public long mGroupId;
    public long mAliasId;
    
    public int mCreateTime;
    
    /**
     * May be null in memory; parcelling writes null as 0, so it comes back as 0 after a round
     * trip.
     */
    public Integer mLogoIndex;
    public String mLogoUrl;
    
    public String mGroupDesc;
    public String mGroupBulletin;
    
    public short mCategory;
    public short mSubCategory;
    public boolean mIsPrivate;
    public boolean mAllowAdhocChat;
    public int mAuthMod;
    public int mTopicMod;
    
    public int mMsgRecvMode;

    public GroupInfo(){
        
        mGroupId = 0;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public GroupInfo(int gid){
        
        mGroupId = gid;
    }

    /**
     * Must read exactly the order writeToParcel writes. Shorts and booleans travel as ints and are
     * narrowed or compared with zero here.
     */
    public GroupInfo(Parcel in) {

        mProfileType = ProfileType.toValue(in.readInt());

        mGroupId = in.readLong();
        mAliasId = in.readLong();
        mCreateTime = in.readInt();

        mLogoIndex = in.readInt();
        mLogoUrl = in.readString();

        mProfileName = in.readString();
        mRemarkName = in.readString();
        mGroupDesc = in.readString();
        mGroupBulletin = in.readString();

        mCategory = (short)in.readInt();
        mSubCategory = (short)in.readInt();
        mIsPrivate = in.readInt() != 0;
        mAllowAdhocChat = in.readInt() != 0;
        mAuthMod = in.readInt();
        mTopicMod = in.readInt();
        mMsgRecvMode = in.readInt();
    }


    @Override
    public String toString() {
        return "GroupInfo{" +
                "mGid=" + mGroupId +
                ", mLogoIndex=" + mLogoIndex +
                ", mGroupName='" + mProfileName + '\'' +
                ", mGroupBulletin='" + mGroupBulletin + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The profile type is written as its ordinal and rebuilt through ProfileType.toValue on
        // reading.
        dest.writeInt(mProfileType.ordinal());

        dest.writeLong(mGroupId);
        dest.writeLong(mAliasId);
        dest.writeInt(mCreateTime);

        dest.writeInt(mLogoIndex != null ? mLogoIndex : 0);
        dest.writeString(mLogoUrl);

        dest.writeString(mProfileName);
        dest.writeString(mRemarkName);
        dest.writeString(mGroupDesc);
        dest.writeString(mGroupBulletin);

        dest.writeInt(mCategory);
        dest.writeInt(mSubCategory);
        dest.writeInt(mIsPrivate ? 1 : 0);
        dest.writeInt(mAllowAdhocChat ? 1 : 0);
        dest.writeInt(mAuthMod);
        dest.writeInt(mTopicMod);
        dest.writeInt(mMsgRecvMode);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupInfo other = (GroupInfo) obj;
        if (other == null) {
            return false;
        } else if (this.mGroupId != other.mGroupId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does. For mGroupId
        // 0x100000005, the shifted value is 1 and the XOR is 0x100000004, which casts to 4.
        return (int) (mGroupId ^ (mGroupId >>> 32));
    }

    /**
     * 群消息接收模式
     */
    public static enum GroupMsgRcvMode {
        Msg_Rcv_Beat,
        Msg_Rcv_Default,
        Msg_Rcv_Invalid,
        Msg_Rcv_Pop,
        Msg_Rcv_Sum,
        Msg_Rcv_Forbidden;

        GroupMsgRcvMode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Beat maps to 1, Sum to 2, Invalid to 255 and Pop to 0. Default and Forbidden fall
         * through to 1, so getMode(getValue()) returns Beat for both of them.
         */
        public int getValue()
        {
            if(this == Msg_Rcv_Beat) {
                return 1;
            }
            if(this == Msg_Rcv_Sum) {
                return 2;
            }
            if(this == Msg_Rcv_Invalid) {
                return 255;
            }
            if(this == Msg_Rcv_Pop) {
                return 0;
            }
            return 1;
        }

        /**
         * Unlisted ints, such as 3, yield Msg_Rcv_Default, and no int yields Msg_Rcv_Forbidden.
         */
        public static GroupMsgRcvMode getMode(int nMode) {
            GroupMsgRcvMode mode = Msg_Rcv_Default;
            switch (nMode) {
                case  1:
                    mode = Msg_Rcv_Beat;
                    break;
                case  0:
                    mode = Msg_Rcv_Pop ;
                    break;
                case  2:
                    mode = Msg_Rcv_Sum;
                    break;
                case  255:
                    mode = Msg_Rcv_Invalid;
                    break;
            }

            return mode;
        }
    }
}
