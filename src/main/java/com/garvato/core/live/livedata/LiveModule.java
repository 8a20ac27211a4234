/*
 * Base for page modules: an id, type, name, icon, head value, link and thumbnail, written to and
 * read from a Parcel in one fixed order. Subclasses write their own fields after
 * super.writeToParcel, read them after super(in), and implement the LineDataConverter methods.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public abstract class LiveModule implements Parcelable, LineDataConverter {
    /**
     * 模块id
     */
    public int id;
    /**
     * 模块类型
     */
    public int type;
    /**
     * 模块名称
     */
    public String name;
    /**
     * 图标
     */
    public int icon;
    public int head;

    public String url;
    public String thumb;

    public LiveModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads seven fields in writeToParcel's order. Subclass fields follow them in the parcel.
     */
    public LiveModule(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        icon = in.readInt();
        head = in.readInt();
        url = in.readString();
        thumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(icon);
        dest.writeInt(head);
        dest.writeString(url);
        dest.writeString(thumb);
    }
}
