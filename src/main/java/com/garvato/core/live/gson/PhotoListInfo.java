/*
 * Parcelable photo list with counters and a typed list of SharpGirlPhotoInfo entries. Both
 * constructors are package-private, so code outside the package gets instances through CREATOR.
 * The Parcel constructor reads fields in the same order writeToParcel writes them, ending with the
 * photo list.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoListInfo implements Parcelable {
    public int defaultPhoto;
    public String id;
    public String anchorid;
    public int typeid;
    public String callback;
    public int love;
    public int comment;
    public boolean hasLoved;

    public ArrayList<SharpGirlPhotoInfo> photos = new ArrayList<>();

    PhotoListInfo() {
        photos = new ArrayList<>();
    }

    PhotoListInfo(Parcel in) {
        // this() makes sure photos is a non-null list before readTypedList fills it.
        this();
        defaultPhoto = in.readInt();
        id = in.readString();
        anchorid = in.readString();
        typeid = in.readInt();
        callback = in.readString();
        love = in.readInt();
        comment = in.readInt();
        // The boolean travels as an int: true is written as 1, and any positive value reads back
        // as true.
        hasLoved = in.readInt() > 0;
        in.readTypedList(photos, SharpGirlPhotoInfo.CREATOR);
    }

    public static final Creator<PhotoListInfo> CREATOR = new Creator<PhotoListInfo>() {
        @Override
        public PhotoListInfo createFromParcel(Parcel in) {
            return new PhotoListInfo(in);
        }

        @Override
        public PhotoListInfo[] newArray(int size) {
            return new PhotoListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultPhoto);
        dest.writeString(id);
        dest.writeString(anchorid);
        dest.writeInt(typeid);
        dest.writeString(callback);
        dest.writeInt(love);
        dest.writeInt(comment);
        dest.writeInt(hasLoved ? 1 : 0);
        dest.writeTypedList(photos);
    }

    @Override
    public String toString() {
        // Leaves out id, defaultPhoto and the photos list.
        return "love = " + love + ", comment = " + comment + ", anchorid = " + anchorid + "callback = " + callback + ", typeid = " + typeid + ", hasLoved = " + hasLoved;
    }
}
