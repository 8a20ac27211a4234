/*
 * Holds one navigation sub-item: a service number, a name, a biz string and two int image fields.
 * It can be passed through a Parcel, and CREATOR rebuilds it through the Parcel constructor. That
 * constructor reads the fields in the same order writeToParcel writes them: serv, name, biz, icon,
 * selected. Equality depends only on name and biz.
 */
package com.garvato.core.live.livenav;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LiveNavSubItem implements Parcelable {

    public int serv;
    public String name;
    public String biz;
    public int icon;  // 导航子项图标
    public int selected;  // 选中的导航子项图标

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveNavSubItem() {
    }

    public LiveNavSubItem(int serv, String name, String biz, int icon, int selected) {
        this.serv = serv;
        this.name = name;
        this.biz = biz;
        this.icon = icon;
        this.selected = selected;
    }

    /**
     * Reads must stay in the exact order writeToParcel writes. If one side is reordered, every
     * field after the change is read from the wrong slot.
     */
    public LiveNavSubItem(Parcel in) {
        this();
        serv = in.readInt();
        name = in.readString();
        biz = in.readString();
        icon = in.readInt();
        selected = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings go through writeString, so a null name or biz is read back as null.
        dest.writeInt(serv);
        dest.writeString(name);
        dest.writeString(biz);
        dest.writeInt(icon);
        dest.writeInt(selected);
    }

    public static final Parcelable.Creator<LiveNavSubItem> CREATOR = new Parcelable.Creator<LiveNavSubItem>() {
        @Override
        public LiveNavSubItem createFromParcel(Parcel in) {
            return new LiveNavSubItem(in);
        }

        @Override
        public LiveNavSubItem[] newArray(int size) {
            return new LiveNavSubItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiveNavSubItem) {
            // biz goes through TextUtils.equals, so two null biz values count as equal. serv, icon
            // and selected are ignored, so items that differ only in those fields compare equal.
            return name.equals(((LiveNavSubItem) obj).name) &&
                    TextUtils.equals(biz, ((LiveNavSubItem) obj).biz);
        }
        return false;
    }

    @Override
    public String toString() {
        return "[serv = " + serv + ", name = " + name + ", biz = " + biz + "]";
    }
}
