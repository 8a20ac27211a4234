/*
 * A parcelable switch entry that pairs a string key with an integer value;
 * DiscoveryCore.fetchDiscoveryConf parses these in lists. Equality and hashing use itemKey only.
 * Two entries with the same key but different switchs values are therefore equal and collapse to
 * one in a set.
 */
package com.garvato.core.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSwitch implements Parcelable {
    public static final Parcelable.Creator<ItemSwitch> CREATOR = new Parcelable.Creator<ItemSwitch>() {
        public ItemSwitch createFromParcel(Parcel parcel) {
            return new ItemSwitch(parcel);
        }

        public ItemSwitch[] newArray(int i) {
            return new ItemSwitch[i];
        }
    };
    public String itemKey;

    public int switchs;

    public ItemSwitch() {
    }

    /**
     * Reads itemKey and then switchs, the same order writeToParcel uses.
     */
    ItemSwitch(Parcel in) {
        this.itemKey = in.readString();
        this.switchs = in.readInt();
    }

    public String toString() {
        return "[ItemName = " + this.itemKey + "value = " + this.switchs + " ]";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.itemKey);
        parcel.writeInt(this.switchs);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ItemSwitch that = (ItemSwitch) obj;
        // A null key equals only another null key, matching hashCode returning 0 for null.
        if (this.itemKey == null ? that.itemKey != null : !this.itemKey.equals(that.itemKey)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.itemKey != null ? this.itemKey.hashCode() : 0;
    }
}
