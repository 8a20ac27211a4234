/*
 * Parcelable model for one artist config entry. The config parser builds it and stores it as the
 * data of a JOIN row. Its five fields go through a parcel in a fixed order.
 */
package com.garvato.core.channel.channelartist;

import android.os.Parcel;

/**
 * 频道艺人配置item。
 */

public class ChannelArtistItem extends ChannelArtistParcelable {
    public int id;
    public String name;
    public String value;
    public String thumb;
    public String actionUrl;

    public ChannelArtistItem() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: id, name, value, thumb,
     * actionUrl. Changing only one side misaligns every later field.
     */
    public ChannelArtistItem(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.value = parcel.readString();
        this.thumb = parcel.readString();
        this.actionUrl = parcel.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.thumb);
        dest.writeString(this.actionUrl);
    }

    public static final Creator<ChannelArtistItem> CREATOR = new Creator<ChannelArtistItem>() {
        public ChannelArtistItem readItemFromParcel(Parcel in) {
            return new ChannelArtistItem(in);
        }

        public ChannelArtistItem[] newItemArray(int size) {
            return new ChannelArtistItem[size];
        }

        // Delegates to readItemFromParcel, which calls the parcel constructor.
        @Override
        public ChannelArtistItem createFromParcel(Parcel source) {
            return readItemFromParcel(source);
        }

        @Override
        public ChannelArtistItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
