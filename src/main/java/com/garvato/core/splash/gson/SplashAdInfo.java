/*
 * Holds one splash ad entry and carries it across Android Parcels: its id, name, link, action URL,
 * begin and end time strings, and a list of images. The nested SplashImage does the same for a
 * thumb string and two float ratios. Each Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them. The outer image list is written and read as a typed list through
 * SplashImage.CREATOR. Equality is narrow: an ad compares only its images, and an image compares
 * only its thumb.
 */
package com.garvato.core.splash.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SplashAdInfo implements Parcelable {
    /**
     * String keys for callers; this class itself never reads any of them.
     */
    public static final String SPLASH_ACTIONURL = "splash_actionUrl";
    public static final String SPLASH_BEGINTIME = "splash_beginTime";
    public static final String SPLASH_ENDTIME = "splash_endTime";
    public static final String SPLASH_ID = "splash_id";
    public static final String SPLASH_IMAGE = "splash_image";
    public static final String SPLASH_NAME = "splash_name";
    /**
     * Factory that Parcel uses to rebuild ads: createFromParcel goes through createInfo to the
     * Parcel constructor, and newArray goes through newInfoArray to a typed array of the requested
     * size.
     */
    public static final Creator<SplashAdInfo> CREATOR = new Creator() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public SplashAdInfo createInfo(Parcel p) {
            return new SplashAdInfo(p);
        }

        public SplashAdInfo[] newInfoArray(int size) {
            return new SplashAdInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createInfo(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newInfoArray(i);
        }
    };
    public String actionUrl;
    public String beginTime;
    public String endTime;
    public String id;
    /**
     * Starts as an empty list so that the Parcel constructor has a list for readTypedList to fill.
     */
    public List<SplashImage> images = new ArrayList<>();
    public String link;
    public String name;

    /**
     * Parcelable image entry; ratioW and ratioH travel with it but take no part in equals or
     * hashCode.
     */
    public static class SplashImage implements Parcelable {
        public static final Creator<SplashImage> CREATOR = new Creator() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public SplashImage createImage(Parcel p) {
                return new SplashImage(p);
            }

            public SplashImage[] newImageArray(int size) {
                return new SplashImage[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel) {
                return createImage(parcel);
            }

            @Override
            public Object[] newArray(int i) {
                return newImageArray(i);
            }
        };
        public float ratioH;
        public float ratioW;
        public String thumb;

        public SplashImage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Reads thumb, ratioW and ratioH in the order writeToParcel writes them. Swapping the two
         * floats on only one side would silently exchange width and height.
         */
        SplashImage(Parcel p) {
            this.thumb = p.readString();
            this.ratioW = p.readFloat();
            this.ratioH = p.readFloat();
        }

        @Override
        public String toString() {
            return "[thumb = " + this.thumb + " ]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thumb);
            dest.writeFloat(this.ratioW);
            dest.writeFloat(this.ratioH);
        }

        /**
         * Two images with the same thumb are equal even if their ratios differ, and a null thumb
         * equals only another null thumb.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            String otherThumb = ((SplashImage) o).thumb;
            return this.thumb == null ? otherThumb == null : this.thumb.equals(otherThumb);
        }

        @Override
        public int hashCode() {
            return this.thumb != null ? this.thumb.hashCode() : 0;
        }
    }

    public SplashAdInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Field order here must match writeToParcel: six strings, then the typed image list.
     */
    public SplashAdInfo(Parcel in) {
        this();
        this.id = in.readString();
        this.name = in.readString();
        this.link = in.readString();
        this.actionUrl = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        in.readTypedList(this.images, SplashImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.actionUrl);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeTypedList(this.images);
    }

    @Override
    public String toString() {
        return "SplashAdInfo{id=" + this.id + "', name='" + this.name + "', link='" + this.link + "', actionUrl='" + this.actionUrl + "', beginTime='" + this.beginTime + "', endTime='" + this.endTime + "', images=" + this.images + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SplashAdInfo that = (SplashAdInfo) o;
        // Only the image lists decide equality. If either list is null the result is false, even
        // when both are null, so an ad with null images equals only itself.
        if (this.images == null || that.images == null || CollectionUtils.diff(this.images, that.images).size() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Builds a HashSet first, so the order and duplicates of images do not change the hash:
        // [A, B, A] and [B, A] hash alike. A null list hashes to 0.
        return this.images != null ? new HashSet<>(this.images).hashCode() : 0;
    }
}
