/*
 * A Parcelable pair made of a string key and an int value named switchs. writeToParcel and the
 * Parcel constructor use the same order, string first and then int, and must keep matching.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class LiveUIController implements Parcelable {
    public  String  itemKey;
    public  int  switchs;

    public LiveUIController(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(itemKey);
        parcel.writeInt(switchs);
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor below.
     */
    public static final Creator<LiveUIController> CREATOR
            = new Creator<LiveUIController>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveUIController createFromParcel(Parcel parcelable) {
            return new LiveUIController(parcelable);
        }

        @Override
        public LiveUIController[] newArray(int i) {
            return new LiveUIController[i];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public LiveUIController(Parcel in){
        itemKey = in.readString();
        switchs=in.readInt();
    }

    @Override
    public String toString() {
        // Prints the int inside quotes as well.
        return "LiveUIController{" +
                "itemKey='" + itemKey + '\'' +
                ", switchs='" + switchs + '\'' +
                '}';
    }
}
