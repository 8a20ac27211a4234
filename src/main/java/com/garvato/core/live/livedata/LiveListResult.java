/*
 * Holds one page of LiveInfo results plus a last-page flag and moves them through a Parcel,
 * reading and writing the flag before the list.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public class LiveListResult implements Parcelable {
    public int isLastPage;
    public ArrayList<LiveInfo> data = new ArrayList<LiveInfo>();
    public LiveListResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LiveListResult(Parcel source) {
        isLastPage = source.readInt();
        // Fills the list created by the field initializer, using LiveInfo.CREATOR for each
        // element.
        source.readTypedList(data, LiveInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isLastPage);
        // Must stay after isLastPage to match the reading order in the Parcel constructor.
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<LiveListResult> CREATOR = new Parcelable.Creator<LiveListResult>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveListResult createFromParcel(Parcel source) {
            return new LiveListResult(source);
        }

        @Override
        public LiveListResult[] newArray(int size) {
            return new LiveListResult[size];
        }
    };
}
