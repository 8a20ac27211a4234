/*
 * Carries an int id and three strings (name, biz, subbiz) as an Android Parcelable so the record
 * can travel inside Intents or Bundles. writeToParcel writes the four fields in a fixed order and
 * the protected Parcel constructor reads them back in that same order. CREATOR routes
 * createFromParcel and newArray through helpers that call that constructor or allocate an array of
 * the requested size.
 */
package com.garvato.core.shenqu;

import android.os.Parcel;
import android.os.Parcelable;

public class ShenquBizInfo implements Parcelable{
    public int id;
    public String name;
    public String biz;
    public String subbiz;



    public static final Creator<ShenquBizInfo> CREATOR = new Creator<ShenquBizInfo>() {
        public ShenquBizInfo createBizInfo(Parcel source) {
            return new ShenquBizInfo(source);
        }

        public ShenquBizInfo[] newBizInfoArray(int size) {
            return new ShenquBizInfo[size];
        }

        @Override
        public ShenquBizInfo createFromParcel(Parcel parcel) {
            return createBizInfo(parcel);
        }

        @Override
        public ShenquBizInfo[] newArray(int i) {
            return newBizInfoArray(i);
        }
    };

    public ShenquBizInfo() {
    }

    public ShenquBizInfo(int id, String name, String biz, String subbiz) {
        this.id = id;
        this.name = name;
        this.biz = biz;
        this.subbiz = subbiz;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.biz);
        dest.writeString(this.subbiz);
    }

    /**
     * Reads must mirror writeToParcel exactly, as id, name, biz, subbiz; reordering either side
     * shifts every later field.
     */
    protected ShenquBizInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.biz = in.readString();
        this.subbiz = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
