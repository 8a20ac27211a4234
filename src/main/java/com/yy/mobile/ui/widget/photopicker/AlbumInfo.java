/*
 * Holds one album's folder name, image count, cover image id, image and thumbnail strings and
 * bucket id as public fields, and is Parcelable so the object can travel in an Intent or Bundle.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field order in writeToParcel must match the Parcel constructor exactly, or fields are read into
 * the wrong members.
 */
public class AlbumInfo implements Parcelable {

    /**
     * Leaves strings null and ints 0; null strings survive the parcel round trip because
     * writeString and readString both accept null.
     */
    public AlbumInfo() {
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
    private AlbumInfo(Parcel in) {
        folder = in.readString();
        count = in.readInt();
        imageId = in.readInt();
        image = in.readString();
        thumb = in.readString();
        bucketId = in.readString();
    }

    /**
     * The platform finds this static field by the name CREATOR when it unparcels the class.
     */
    public static final Parcelable.Creator<AlbumInfo> CREATOR
            = new Parcelable.Creator<AlbumInfo>() {
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    public String folder;
    public int count;
    public int imageId;
    public String image;
    public String thumb;
    public String bucketId;
}
