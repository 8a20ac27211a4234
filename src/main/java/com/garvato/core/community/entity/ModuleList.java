/*
 * A parcelable wrapper around a list of DiscoveryItem, written to and read from a Parcel as a
 * typed list.
 */
package com.garvato.core.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModuleList implements Parcelable {
    public static final Parcelable.Creator<ModuleList> CREATOR = new Parcelable.Creator<ModuleList>() {
        public ModuleList createFromParcel(Parcel parcel) {
            return new ModuleList(parcel);
        }

        public ModuleList[] newArray(int i) {
            return new ModuleList[i];
        }
    };
    public List<DiscoveryItem> modules = new ArrayList();

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ModuleList() {
        this.modules = new ArrayList();
    }

    /**
     * The field initializer has already created the list before this body runs, so readTypedList
     * has a non-null list to fill.
     */
    public ModuleList(Parcel in) {
        in.readTypedList(this.modules, DiscoveryItem.CREATOR);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.modules);
    }
}
