package com.yy.mobile.ui.widget.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field order in writeToParcel must match the Parcel constructor exactly, or fields are read into
 * the wrong members.
 */
public class AlbumInfo2 implements Parcelable {

    public AlbumInfo2() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(folder);
        out.writeInt(count);
        out.writeInt(imageId);
        out.writeString(image);
        out.writeString(thumb);
        out.writeString(bucketId);
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private AlbumInfo2(Parcel in) {
        folder = in.readString();
        count = in.readInt();
        imageId = in.readInt();
        image = in.readString();
        thumb = in.readString();
        bucketId = in.readString();
    }

    public static final Parcelable.Creator<AlbumInfo2> CREATOR
            = new Parcelable.Creator<AlbumInfo2>() {
        public AlbumInfo2 createFromParcel(Parcel in) {
            return new AlbumInfo2(in);
        }

        public AlbumInfo2[] newArray(int size) {
            return new AlbumInfo2[size];
        }
    };

    public String folder;
    public int count;
    public int imageId;
    public String image;
    public String thumb;
    public String bucketId;
}
