/*
 * A text banner item that adds hotSpot, fontStyle and name to BaseLiveItem. HomeListInfo builds it
 * from the fields of a home item, and it is parcelled after the base fields.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class TextBannerInfo extends BaseLiveItem {
    public int hotSpot;
    public int fontStyle;
    public String name;

    /**
     * Reads the base fields first, then the three fields in the order writeToParcel writes them.
     */
    public TextBannerInfo(Parcel in){
        super(in);
        hotSpot = in.readInt();
        fontStyle=in.readInt();
        name=in.readString();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets only id, url and type of the inherited fields; the other base fields keep their
     * defaults.
     */
    public TextBannerInfo(int id,String url,int hotSpot,int fontStyle,String name,int type){
        this.id=id;
        this.url=url;
        this.hotSpot=hotSpot;
        this.fontStyle=fontStyle;
        this.name=name;
        this.type=type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first to match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(hotSpot);
        dest.writeInt(fontStyle);
        dest.writeString(name);
    }

    /**
     * Used by Android to rebuild banners from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<TextBannerInfo> CREATOR
            = new Parcelable.Creator<TextBannerInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public TextBannerInfo[] newArray(int size) {
            return new TextBannerInfo[size];
        }

        public TextBannerInfo createFromParcel(Parcel in) {
            return new TextBannerInfo(in);
        }
    };
}
