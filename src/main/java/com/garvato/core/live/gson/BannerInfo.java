/*
 * Parcelable model of one banner entry with an id, an action URL and an image URL. The Parcel
 * constructor, reached through CREATOR, reads the fields in exactly the order writeToParcel writes
 * them, so the two must change together. equals and hashCode use the same three fields, so equal
 * banners always hash alike.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 横幅活动
 */
public class BannerInfo implements Parcelable {
    public int id;

    public String actionUrl;
    /** 图片地址 */
    public String thumb;

    /**
     * Key strings; THUMB and ACTIONURL spell the names of the thumb and actionUrl fields.
     */
    public static final String THUMB = "thumb";
    public static final String TYPE = "type";
    public static final String UICODE = "uicode";
    public static final String ACTIONURL = "actionUrl";
    public static final String SID = "sid";
    public static final String SSID = "ssid";

    public BannerInfo() {
    }

    public BannerInfo(Parcel in) {
        id = in.readInt();
        actionUrl = in.readString();
        thumb = in.readString();
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerInfo that = (BannerInfo) o;
        return id == that.id &&
                (actionUrl != null ? actionUrl.equals(that.actionUrl) : that.actionUrl == null) &&
                (thumb != null ? thumb.equals(that.thumb) : that.thumb == null);
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
        // Example: id 3 with both strings null gives 3, then 93, then 2883.
        result = 31 * result + (thumb != null ? thumb.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(actionUrl);
        dest.writeString(thumb);
    }

    @Override
    public String toString() {
        // Object's toString supplies the class name and hash prefix before the field dump.
        return super.toString() + ", BannerInfo : [ id = " + id +
                ", actionUrl = " + actionUrl +
                ", thumb = " + thumb + "] ";
    }
}
