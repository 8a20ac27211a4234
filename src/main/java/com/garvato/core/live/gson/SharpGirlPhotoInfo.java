/*
 * A Parcelable holder for one photo entry: its image links, like state, counters and several
 * identifiers, passed between Android components by flattening it into a Parcel. writeToParcel
 * writes the fields in one fixed order. The Parcel constructor reads them back in that same order.
 * CREATOR is how Android reaches that constructor when it rebuilds the object. All state is in
 * public mutable fields, with no checks on what they hold.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class SharpGirlPhotoInfo implements Parcelable {
    public int imgId;
    public String thumbnail;
    public String imgUrl;
    public String imgName;
    public boolean hasLoved;

    public String loveAction;

    public int loveCount;
    public int shareCount;
    public int clickCount;
    public int downloadCount;
    public int commentCount;

    public String createTime;
    public String girlName;

    public String shareContent;
    public String mid;
    public String id;
    public String anchorid;
    public int typeid;
    public String callback;
    public int love;
    public int comment;

    /**
     * Leaves every field at its Java default (0, false, null); null strings still parcel, since
     * Parcel.writeString accepts null and readString gives it back.
     */
    public SharpGirlPhotoInfo() {
    }

    /**
     * Reads every field in the exact order writeToParcel writes it; one mismatched read shifts
     * every later value.
     */
    public SharpGirlPhotoInfo(Parcel in) {
        imgId = in.readInt();
        thumbnail = in.readString();
        imgUrl = in.readString();
        imgName = in.readString();
        // Booleans travel as ints: true is written as 1, false as 0, and any positive value reads
        // back as true.
        hasLoved = in.readInt() > 0;
        loveAction = in.readString();
        loveCount = in.readInt();
        shareCount = in.readInt();
        clickCount = in.readInt();
        downloadCount = in.readInt();
        commentCount = in.readInt();
        createTime = in.readString();
        girlName = in.readString();
        shareContent = in.readString();
        // mid through comment carry the same names as the PhotoListInfo fields.
        mid = in.readString();
        id = in.readString();
        anchorid = in.readString();
        typeid = in.readInt();
        callback = in.readString();
        love = in.readInt();
        comment = in.readInt();
    }

    @Override
    public String toString() {
        // Prints only some fields: thumbnail, imgName, the share, click, download and comment
        // counts, createTime, girlName, shareContent, love and comment are left out.
        return "[ imgId = " + imgId + ", imgUrl = " + imgUrl + ", hasLoved = " + hasLoved + ", loveAction = " + loveAction +
                ", loveCount = " + loveCount + ", mid = " + mid + ", id = " + id + ", anchorId = " + anchorid + ", typeId = " + typeid +
                ", callback = " + callback + " ]";
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances; it only
     * forwards to the Parcel constructor or allocates an empty array.
     */
    public static final Creator<SharpGirlPhotoInfo> CREATOR = new Creator<SharpGirlPhotoInfo>() {
        @Override
        public SharpGirlPhotoInfo createFromParcel(Parcel in) {
            return new SharpGirlPhotoInfo(in);
        }

        @Override
        public SharpGirlPhotoInfo[] newArray(int size) {
            return new SharpGirlPhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, and a
        // removed one must be dropped from both.
        dest.writeInt(imgId);
        dest.writeString(thumbnail);
        dest.writeString(imgUrl);
        dest.writeString(imgName);
        // Must stay in step with the readInt check in the Parcel constructor.
        dest.writeInt(hasLoved ? 1 : 0);
        dest.writeString(loveAction);
        dest.writeInt(loveCount);
        dest.writeInt(shareCount);
        dest.writeInt(clickCount);
        dest.writeInt(downloadCount);
        dest.writeInt(commentCount);
        dest.writeString(createTime);
        dest.writeString(girlName);
        dest.writeString(shareContent);
        dest.writeString(mid);
        dest.writeString(id);
        dest.writeString(anchorid);
        dest.writeInt(typeid);
        dest.writeString(callback);
        dest.writeInt(love);
        dest.writeInt(comment);
    }
}
