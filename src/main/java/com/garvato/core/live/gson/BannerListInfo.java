/*
 * Parcelable list of banners built on TemplateBaseInfo. It parcels id, then templateId, then the
 * BannerInfo list through BannerInfo.CREATOR. Equality and hash cover only dataList, so two lists
 * with the same banners but a different id or templateId compare equal.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅列表
 */
public class BannerListInfo extends TemplateBaseInfo {
    public List<BannerInfo> dataList = new ArrayList<>();

    public BannerListInfo() {
        dataList = new ArrayList<>();
    }

    public BannerListInfo(Parcel in) {
        // this() guarantees a non-null list before readTypedList fills it; the read order of id,
        // templateId and list must mirror writeToParcel.
        this();
        id = in.readInt();
        templateId = in.readInt();
        in.readTypedList(dataList, BannerInfo.CREATOR);
    }

    public static final Creator<BannerListInfo> CREATOR = new Creator<BannerListInfo>() {
        @Override
        public BannerListInfo createFromParcel(Parcel in) {
            return new BannerListInfo(in);
        }

        @Override
        public BannerListInfo[] newArray(int size) {
            return new BannerListInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerListInfo that = (BannerListInfo) o;
        return dataList != null ? dataList.equals(that.dataList) : that.dataList == null;
    }

    @Override
    public int hashCode() {
        return dataList != null ? dataList.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(templateId);
        // writeTypedList calls each BannerInfo's writeToParcel, which matches the
        // BannerInfo.CREATOR used when reading.
        dest.writeTypedList(dataList);
    }
}
