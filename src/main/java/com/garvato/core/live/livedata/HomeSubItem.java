package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a home module item's data list (a combined module shows their thumbs side by side):
 * the common live item fields, then the thumb.
 */
public class HomeSubItem extends BaseLiveItem {
    public String thumb;

    public HomeSubItem() {
    }

    public HomeSubItem(Parcel in) {
        super(in);
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumb);
    }

    public static final Parcelable.Creator<HomeSubItem> CREATOR = new Parcelable.Creator<HomeSubItem>() {
        @Override
        public HomeSubItem createFromParcel(Parcel in) {
            return new HomeSubItem(in);
        }

        @Override
        public HomeSubItem[] newArray(int size) {
            return new HomeSubItem[size];
        }
    };
}
