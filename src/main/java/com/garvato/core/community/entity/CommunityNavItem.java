/*
 * A tab item that round-trips through a Parcel. writeToParcel writes id then title, and CREATOR
 * rebuilds an item through the Parcel constructor, which reads them back in the same order.
 */
package com.garvato.core.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of the community page: its position id and title, kept across recreation as a parcel.
 */
public class CommunityNavItem extends BaseEntity {
    public static final Parcelable.Creator<CommunityNavItem> CREATOR = new Parcelable.Creator<CommunityNavItem>() {
        public CommunityNavItem createFromParcel(Parcel parcel) {
            return new CommunityNavItem(parcel);
        }

        public CommunityNavItem[] newArray(int size) {
            return new CommunityNavItem[size];
        }
    };

    public String title;

    public CommunityNavItem() {
    }

    /**
     * Reads must follow writeToParcel's order, id then title; swapping them would read the wrong
     * value into each field.
     */
    protected CommunityNavItem(Parcel parcel) {
        id = parcel.readInt();
        title = parcel.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }
}
