/*
 * Describes one picture by width, height and two URLs, and can be passed between Android
 * components as a Parcelable or stored as Serializable.
 */
package com.garvato.core.moment.msgParser.msg;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * picture info
 */

public class ImgInfo implements Parcelable, Serializable {
    public int w;
    public int h;
    public String url;
    public String url_s;

    public ImgInfo() {
    }

    // copy constructor
    public ImgInfo(ImgInfo i) {
        this.w = i.w;
        this.h = i.h;
        this.url = i.url;
        this.url_s = i.url_s;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order w, h, url, url_s must match the read order in the private Parcel
     * constructor, or fields will be misread.
     */
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeInt(w);
        out.writeInt(h);
        out.writeString(url);
        out.writeString(url_s);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances from a Parcel.
     */
    public static final Creator<ImgInfo> CREATOR = new Creator<ImgInfo>() {
        @Override
        public ImgInfo createFromParcel(android.os.Parcel in) {
            return new ImgInfo(in);
        }

        @Override
        public ImgInfo[] newArray(int size) {
            return new ImgInfo[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    private ImgInfo(android.os.Parcel in) {
        this.w = in.readInt();
        this.h = in.readInt();
        this.url = in.readString();
        this.url_s = in.readString();
    }
}
