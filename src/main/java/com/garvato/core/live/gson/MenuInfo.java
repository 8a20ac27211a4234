/*
 * Parcelable menu tab that can nest child tabs of the same type in subTabs. Reading uses
 * MenuInfo.CREATOR for the child list, so a tree of tabs round-trips to any depth as long as the
 * read order in the Parcel constructor matches writeToParcel. Tabs are identified by id together
 * with tabName in both equals and hashCode.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 菜单列表
 */
public class MenuInfo implements Parcelable {
    /**
     * Reserved negative ids; isHomePage checks -1, which is not among these.
     */
    public static final int HOTPAGEID = -2;
    public static final int MOBLIVEPAGEID = -3;
    public static final int FESTIVAL = -5;

    public int id;
    public String dataCode;
    public String subDataCode;
    public int liveCount;
    public String actionUrl;

    public int templateId;
    public String tabName;
    public ArrayList<MenuInfo> subTabs = new ArrayList<>();

    public MenuInfo() {
        subTabs = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MenuInfo(Parcel in) {
        this();
        id = in.readInt();
        templateId = in.readInt();
        dataCode = in.readString();
        subDataCode = in.readString();
        tabName = in.readString();
        liveCount = in.readInt();
        actionUrl = in.readString();
        // Recurses through CREATOR, so each child runs this same constructor for its own subTabs.
        in.readTypedList(subTabs, CREATOR);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel in) {
            return new MenuInfo(in);
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(templateId);
        dest.writeString(dataCode);
        dest.writeString(subDataCode);
        dest.writeString(tabName);
        dest.writeInt(liveCount);
        dest.writeString(actionUrl);
        dest.writeTypedList(subTabs);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof MenuInfo) && tabName.equals(((MenuInfo) o).tabName) && (id == ((MenuInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares; for example, id 2 with a null tabName
        // hashes to 62.
        return 31 * id + (tabName == null ? 0 : tabName.hashCode());
    }

    public boolean isHomePage() {
        return id == -1;
    }

    public static final String tag = "key_menu_info";

    @Override
    public String toString() {
        // toString labels tabName as moduleName and leaves out templateId.
        return "[id = " + id +
                ", dataCode = " + dataCode +
                ", subDataCode = " + subDataCode +
                ", actionUrl = " + actionUrl +
                ", moduleName = " + tabName +
                ", liveCount = " + liveCount +
                ", subTabs = " + subTabs + "]";
    }
}
