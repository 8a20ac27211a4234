/*
 * Parcelable home-page module: a named template section holding a list of HomePageItemInfo
 * entries, plus the nested item type, which extends LiveBaseInfo. Writing a module writes id,
 * moduleName and templateId, then each item. Each item's writeToParcel emits the LiveBaseInfo
 * fields first and its own four fields after. The Parcel constructors read in that same order, so
 * any field change must touch the writer and the reader together. Module equality and hash use
 * moduleName and dataList, not id or templateId.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo extends TemplateBaseInfo {
    public String moduleName;
    public List<HomePageItemInfo> dataList = new ArrayList<>();

    public HomePageInfo() {
    }

    public HomePageInfo(Parcel in) {
        this();
        id = in.readInt();
        moduleName = in.readString();
        templateId = in.readInt();
        // Items are rebuilt with HomePageItemInfo.CREATOR into the list created by the field
        // initializer.
        in.readTypedList(dataList, HomePageItemInfo.CREATOR);
    }

    public static final Creator<HomePageInfo> CREATOR = new Creator<HomePageInfo>() {
        @Override
        public HomePageInfo createFromParcel(Parcel in) {
            return new HomePageInfo(in);
        }

        @Override
        public HomePageInfo[] newArray(int size) {
            return new HomePageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(moduleName);
        dest.writeInt(templateId);
        dest.writeTypedList(dataList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomePageInfo)) return false;

        HomePageInfo that = (HomePageInfo) o;

        if (!dataList.equals(that.dataList)) return false;
        return moduleName.equals(that.moduleName);
    }

    @Override
    public int hashCode() {
        int result = moduleName.hashCode();
        result = 31 * result + dataList.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HomePageInfo{" +
                "moduleName='" + moduleName + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Single home-page entry. Its long id is its own field, separate from the int id of the
     * enclosing module, and its equality and hash come from LiveBaseInfo's sid, ssid and liveId.
     */
    public static class HomePageItemInfo extends LiveBaseInfo {
        public long id;

        public String actionUrl;

        public String code;

        public int displayPosition;

        public HomePageItemInfo() {
        }

        HomePageItemInfo(Parcel in) {
            // The base fields must be read first because writeToParcel calls super.writeToParcel
            // before writing id, actionUrl, code and displayPosition.
            super(in);
            id = in.readLong();
            actionUrl = in.readString();
            code = in.readString();
            displayPosition = in.readInt();
        }

        public boolean isVideo() {
            // Reads the liveType inherited from LiveBaseInfo; only the value 1 yields true.
            return liveType == 1;
        }

        public static final Creator<HomePageItemInfo> CREATOR = new Creator<HomePageItemInfo>() {
            @Override
            public HomePageItemInfo createFromParcel(Parcel in) {
                return new HomePageItemInfo(in);
            }

            @Override
            public HomePageItemInfo[] newArray(int size) {
                return new HomePageItemInfo[size];
            }
        };

        @Override
        public String toString() {
            return "[liveName = " + liveName + " ]" + "code:" + code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(id);
            dest.writeString(actionUrl);
            dest.writeString(code);
            dest.writeInt(displayPosition);
        }
    }
}
