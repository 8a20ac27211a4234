/*
 * Holds one photo's thumbnail path, full image path and selection flag, and flattens them into a
 * Parcel so lists of photos can be passed in intent extras and saved state.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    public PhotoItem(){}
    /**
     * Copies the three fields; the strings are shared, which is harmless because Java strings are
     * immutable.
     */
    public PhotoItem(PhotoItem item) {
        this.thumb = item.thumb;
        this.selected = item.selected;
        this.image = item.image;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the order the Parcel constructor reads them back.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(thumb);
        out.writeInt(selected ? 1 : 0);
        out.writeString(image);
    }

    private PhotoItem(Parcel in) {
        thumb = in.readString();
        // Any stored value other than 1 reads back as false.
        selected = in.readInt() == 1 ? true : false;
        image = in.readString();
    }

    public static final Parcelable.Creator<PhotoItem> CREATOR
            = new Parcelable.Creator<PhotoItem>() {
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public String thumb;
    public boolean selected;
    public String image;

}
