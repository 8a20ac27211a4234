package com.garvato.core.live.livenav;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the live home navigation, as the nav request's JSON gives it, with its sub items.
 */
public class LiveNavInfo implements Parcelable {

    public int id;
    public int serv;
    public String name;
    public String biz;
    public int icon;
    public String pic;
    public List<LiveNavSubItem> navs;

    public LiveNavInfo() {
    }

    protected LiveNavInfo(Parcel in) {
        id = in.readInt();
        serv = in.readInt();
        name = in.readString();
        biz = in.readString();
        icon = in.readInt();
        pic = in.readString();
        navs = in.createTypedArrayList(LiveNavSubItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(serv);
        dest.writeString(name);
        dest.writeString(biz);
        dest.writeInt(icon);
        dest.writeString(pic);
        dest.writeTypedList(navs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveNavInfo> CREATOR = new Parcelable.Creator<LiveNavInfo>() {
        @Override
        public LiveNavInfo createFromParcel(Parcel in) {
            return new LiveNavInfo(in);
        }

        @Override
        public LiveNavInfo[] newArray(int size) {
            return new LiveNavInfo[size];
        }
    };

    public List<LiveNavSubItem> getNavs() {
        return navs;
    }

    /**
     * The sub-item the nav's home page is requested and shown under: its only sub-nav, or with any
     * other count, including none, a synthetic "idx" sub-item built from the nav's serv and name.
     */
    public LiveNavSubItem homeSubItem() {
        return navs != null && navs.size() == 1 ? navs.get(0) : new LiveNavSubItem(serv, name, "idx", 0, 0);
    }

    public String getPic() {
        return pic;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "[id = " + id + ", serv = " + serv + ", name = " + name + ", biz = " + biz + ", navs = " + navs + "]";
    }
}
