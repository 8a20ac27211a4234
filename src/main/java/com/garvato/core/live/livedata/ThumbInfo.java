/*
 * A Parcelable that wraps a single thumbnail string, written and read as one string.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class ThumbInfo implements Parcelable {
    public String thumb;

    /**
     * Reads the single string that writeToParcel writes.
     */
    public ThumbInfo(Parcel in){
        thumb = in.readString();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string is written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
    }

    /**
     * Used by Android to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ThumbInfo> CREATOR
            = new Creator<ThumbInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ThumbInfo[] newArray(int size) {
            return new ThumbInfo[size];
        }

        public ThumbInfo createFromParcel(Parcel in) {
            return new ThumbInfo(in);
        }
    };
}
