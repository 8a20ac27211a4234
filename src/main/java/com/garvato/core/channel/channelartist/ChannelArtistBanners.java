/*
 * Parcelable holder for a list of BannerInfo entries. The artist config parser puts every parsed
 * banner into one instance and shows it as a single banner row. Equality and hashing follow the
 * list contents.
 */
package com.garvato.core.channel.channelartist;

import android.os.Parcel;

import com.garvato.core.live.gson.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelArtistBanners extends ChannelArtistParcelable {
    public List<BannerInfo> banners;

    public ChannelArtistBanners() {
        banners = new ArrayList<BannerInfo>();
    }

    /**
     * The no-arg constructor must run first so that readTypedList has a non-null list to fill. The
     * list is read in the form writeToParcel writes it.
     */
    public ChannelArtistBanners(Parcel parcel) {
        this();
        parcel.readTypedList(this.banners, BannerInfo.CREATOR);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelArtistBanners that = (ChannelArtistBanners) o;
        // Two instances are equal when both lists are null or when the lists are equal element by
        // element.
        return !(banners != null ? !banners.equals(that.banners) : that.banners != null);
    }

    @Override
    public int hashCode() {
        return banners != null ? banners.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(banners);
    }


    public static final Creator<ChannelArtistBanners> CREATOR = new Creator<ChannelArtistBanners>() {
        @Override
        public ChannelArtistBanners createFromParcel(Parcel parcel) {
            return new ChannelArtistBanners(parcel);
        }

        @Override
        public ChannelArtistBanners[] newArray(int size) {
            return new ChannelArtistBanners[size];
        }
    };
}
