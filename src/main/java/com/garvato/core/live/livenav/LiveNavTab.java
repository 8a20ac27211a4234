/*
 * Carries one navigation tab: a LiveNavInfo, a LiveNavSubItem, a tab name, a module id, a label
 * and a source string. It can be sent through a Parcel. CREATOR rebuilds it through the protected
 * Parcel constructor, which reads the fields in the same order writeToParcel writes them.
 */
package com.garvato.core.live.livenav;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveNavTab implements Parcelable {

    public LiveNavInfo liveNavInfo;
    public LiveNavSubItem subLiveNavItem;
    public String tabName;
    public int moduleId;
    public String label;

    public String from;  // 该频道的来源

    protected LiveNavTab(Parcel in) {
        // Each nested parcelable is read with its own class's loader. A field written as null
        // comes back null.
        liveNavInfo = in.readParcelable(LiveNavInfo.class.getClassLoader());
        subLiveNavItem = in.readParcelable(LiveNavSubItem.class.getClassLoader());
        tabName = in.readString();
        moduleId = in.readInt();
        label = in.readString();
        from = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two nested objects are written first. This order must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(liveNavInfo, flags);
        dest.writeParcelable(subLiveNavItem, flags);
        dest.writeString(tabName);
        dest.writeInt(moduleId);
        dest.writeString(label);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveNavTab() {
    }

    public static final Parcelable.Creator<LiveNavTab> CREATOR = new Parcelable.Creator<LiveNavTab>() {
        @Override
        public LiveNavTab createFromParcel(Parcel in) {
            return new LiveNavTab(in);
        }

        @Override
        public LiveNavTab[] newArray(int size) {
            return new LiveNavTab[size];
        }
    };
}
