/*
 * A live card: the base item fields plus title, thumb, pic and an int tag, which are appended
 * after the base fields in a Parcel.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;

import com.dodola.rocoo.Hack;

/**
 * Equality and hashing come from BaseLiveItem, so title, thumb, pic and tag do not affect them.
 */
public class LiveCard extends BaseLiveItem {
    public String title;
    public String thumb;
    public String pic;
    public int tag;

    public LiveCard() {
        super();
        this.tag=0;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * super(in) must run first because the base fields lead the parcel. The four reads then follow
     * writeToParcel's order.
     */
    public LiveCard(Parcel in) {
        super(in);
        this.tag=0;
        this.title = in.readString();
        this.thumb = in.readString();
        this.pic = in.readString();
        this.tag = in.readInt();
    }

    public static final Creator<LiveCard> CREATOR = new Creator<LiveCard>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveCard createFromParcel(Parcel in) {
            return new LiveCard(in);
        }

        @Override
        public LiveCard[] newArray(int size) {
            return new LiveCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so LiveCard(Parcel) can read them back through super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(pic);
        dest.writeInt(tag);
    }
}
