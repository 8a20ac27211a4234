/*
 * Holds data for a home entry section: a title, a background URL, a jump URL and an optional list
 * of items. Each item can be parcelled, and it has a hadInsert flag that resetHadInsert clears
 * across the whole list. This lets the items be inserted again in a new pass.
 */
package com.garvato.core.plugincenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeEnterInfo {

    public String title = "";
    public String backgroundUrl = "";
    public String jumpUrl = "";
    /**
     * Items may be null; resetHadInsert checks for that before looping.
     */
    public List<HomeEnterItemInfo> items;

    /**
     * Each field is written to and read back from a Parcel by position, so writeToParcel and the
     * Parcel constructor must keep the same field order.
     */
    public static class HomeEnterItemInfo implements Parcelable {
        public String id = "";
        public String name = "";
        public int type;
        public int subType;
        public int moduleId;
        public int sort;
        public String thumb = "";
        public String url = "";
        public boolean hadInsert = false;

        /**
         * Reads fields in the exact order writeToParcel writes them; adding or reordering a field
         * in only one of the two shifts every later value.
         */
        protected HomeEnterItemInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            type = in.readInt();
            subType = in.readInt();
            moduleId = in.readInt();
            sort = in.readInt();
            thumb = in.readString();
            url = in.readString();
            // The boolean is read back from a single byte: any nonzero value becomes true.
            hadInsert = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeInt(subType);
            dest.writeInt(moduleId);
            dest.writeInt(sort);
            dest.writeString(thumb);
            dest.writeString(url);
            // hadInsert is written as 1 or 0 because this writer stores it as a byte.
            dest.writeByte((byte) (hadInsert ? 1 : 0));
        }

        /**
         * Lets Android rebuild items and item arrays from a Parcel, for example when they are
         * passed in a Bundle or Intent.
         */
        public static final Parcelable.Creator<HomeEnterItemInfo> CREATOR = new Creator<HomeEnterItemInfo>() {
            @Override
            public HomeEnterItemInfo createFromParcel(Parcel source) {
                return new HomeEnterItemInfo(source);
            }

            @Override
            public HomeEnterItemInfo[] newArray(int size) {
                return new HomeEnterItemInfo[size];
            }
        };

        @Override
        public String toString() {
            // Prints url under the label actionUrl, and leaves hadInsert out.
            return "HomeEnterItemInfo{" +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", subType=" + subType +
                    ", moduleId=" + moduleId +
                    ", sort=" + sort +
                    ", thumb='" + thumb + '\'' +
                    ", actionUrl='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Does nothing when items is null; otherwise it sets hadInsert to false on every item.
     */
    public void resetHadInsert() {
        if (items == null) {
            return;
        }
        for (HomeEnterItemInfo info: items) {
            info.hadInsert = false;
        }
    }
}
