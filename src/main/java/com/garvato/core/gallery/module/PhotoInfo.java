package com.garvato.core.gallery.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One photo of an anchor's album as the gallery server's JSON gives it (read with Gson by field
 * name), with its comments and praise counts.
 */
public class PhotoInfo implements Serializable, Parcelable {
    public long photoId;
    public long photoAlumId;
    public long photoAnchorId;
    public String photoName;
    public String photoUrl;
    public String thumbsUrl;
    public String photoAuthorName;
    public String photoAuthorLogo;
    public String creator;
    public long createUid;
    public String createTime;
    public String category;
    public int permission;
    public int praiseNum;
    public int myPraiseNum;
    public int commentNum;
    public int totalNum;
    public int width;
    public int height;
    public boolean isCreatorAnchor;
    /** "1" for a composed picture; empty when the server sends none. */
    public String isComposed;
    /** 1 when the photo's author is an anchor, 0 when not. */
    public int isAnchor;
    public int sysPhoto;
    /** Milliseconds since the epoch. */
    public long createTimeStamp;
    public String shareTitle;
    public String shareContent;
    public boolean selected;
    /** Grid-only entries: the add-photo cell, the end-of-remove-list cell and the more-photos cell. */
    public boolean addPhotoFlag;
    public boolean isRemoveListEnd;
    public boolean morePhotoFlag;
    public List<CommentInfo> comments = new ArrayList<CommentInfo>();

    @Override
    public String toString() {
        return "PhotoInfo{photoId=" + photoId + ", albumId=" + photoAlumId + ", anchorId=" + photoAnchorId
                + ", photoUrl=" + photoUrl + "}";
    }

    /**
     * The gallery screens hand photos on as Parcelables; the parcel holds the serialized photo.
     */
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return (PhotoInfo) in.readSerializable();
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
