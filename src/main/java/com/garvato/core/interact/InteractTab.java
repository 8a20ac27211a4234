/*
 * Parcelable description of one interaction tab: an id, a display name, biz and subbiz keys, and
 * an optional pager fragment held only in memory.
 */
package com.garvato.core.interact;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.ui.widget.pager.IPagerFragment;

public class InteractTab implements Parcelable {

    public int id;
    public String name;
    public String biz;
    public String subbiz;
    /**
     * Not written to the parcel, so a tab rebuilt from a Parcel has a null fragment until
     * setFragment is called.
     */
    public IPagerFragment fragment;

    public InteractTab(int id, String name, String biz, String subbiz) {
        this.id = id;
        this.name = name;
        this.biz = biz;
        this.subbiz = subbiz;
    }

    public InteractTab(int id, String name, String biz, String subbiz, IPagerFragment fragment) {
        this(id, name, biz, subbiz);
        this.fragment = fragment;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (id, name, biz, subbiz); changing
     * one order without the other misaligns every field.
     */
    protected InteractTab(Parcel in) {
        id = in.readInt();
        name = in.readString();
        biz = in.readString();
        subbiz = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(biz);
        dest.writeString(subbiz);
    }

    /**
     * Static creator that Android uses to rebuild tabs, and arrays of tabs, from a Parcel.
     */
    public static final Creator<InteractTab> CREATOR = new Creator<InteractTab>() {
        @Override
        public InteractTab createFromParcel(Parcel in) {
            return new InteractTab(in);
        }

        @Override
        public InteractTab[] newArray(int size) {
            return new InteractTab[size];
        }
    };

    public void setFragment(IPagerFragment fragment) {
        this.fragment = fragment;
    }
}
