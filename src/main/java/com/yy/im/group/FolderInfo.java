/*
 * A group record extended with a folder id and a folder name. Parcelling appends these two fields
 * after everything GroupInfo writes, and the Parcel constructor reads them back in that same order
 * after super(in). Equality needs matching group and folder ids. hashCode is inherited from
 * GroupInfo and uses only the group id, so equal objects still hash alike.
 */
package com.yy.im.group;

import android.os.Parcel;

import com.dodola.rocoo.Hack;

public class FolderInfo extends GroupInfo {

    public long mFolderId;

    public String mFolderName;

    public FolderInfo() {

        mGroupId = 0;

        mFolderId = 0;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The int ids widen into the long fields, and the name and the other GroupInfo fields keep
     * their defaults.
     */
    public FolderInfo(int gid, int fid) {

        mGroupId = gid;

        mFolderId = fid;
    }

    public FolderInfo(Parcel in) {

        super(in);

        mFolderId = in.readLong();

        mFolderName = in.readString();
    }


    @Override
    public String toString() {
        // mProfileName is printed under the label mGroupName.
        return "FolderInfo{" +
                "mGid=" + mGroupId +
                ", mFid=" + mFolderId +
                ", mLogoIndex=" + mLogoIndex +
                ", mFolderName='" + mFolderName + '\'' +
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

        super.writeToParcel(dest, flags);

        dest.writeLong(mFolderId);

        dest.writeString(mFolderName);
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof admits subclasses, but GroupInfo.equals checks the exact class, so a
        // GroupInfo and a FolderInfo never compare equal in either direction.
        if (!(obj instanceof FolderInfo)) {
            return false;
        }
        FolderInfo other = (FolderInfo) obj;
        if (other == null) {
            return false;
        } else if (this.mGroupId != other.mGroupId) {
            return false;
        } else if (this.mFolderId != other.mFolderId) {
            return false;
        }
        return true;
    }

}
