/*
 * Holds one page of a topic: banner, name, description, page number, last-page flag and its
 * HomeItemInfo items, and moves them through a Parcel. isFirstPage and isLastPage read page and
 * the flag, so both depend on what was parceled or set.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class TopicData implements Parcelable {
    public int isLastPage;
    public String bannerUrl;
    public String topicName;
    public String topicDesc;
    public int page;
    public List<HomeItemInfo> dataList = new ArrayList<HomeItemInfo>();
    public TopicData() {
        dataList = new ArrayList<HomeItemInfo>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isFirstPage() {
        // Pages are treated as numbered from 1; page 0, the default, counts as not first.
        return page == 1;
    }

    public boolean isLastPage() {
        // Only the value 1 means last page; any other value gives false.
        return isLastPage == 1;
    }

    public TopicData(Parcel source) {
        // this() runs first so dataList is a new list before readTypedList fills it.
        this();
        isLastPage = source.readInt();
        bannerUrl = source.readString();
        topicName = source.readString();
        topicDesc = source.readString();
        page = source.readInt();
        source.readTypedList(dataList, HomeItemInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isLastPage);
        dest.writeString(bannerUrl);
        dest.writeString(topicName);
        dest.writeString(topicDesc);
        dest.writeInt(page);
        // The list goes last, as the Parcel constructor reads it last.
        dest.writeTypedList(dataList);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // dataList is printed under the label liveList.
        sb.append("[ isLastPage = " + isLastPage + ", liveList = " + dataList + ", page = " + page);
        sb.append(", bannerUrl = " + bannerUrl + ", topicName = " + topicName + ", topicDesc = " + topicDesc + " ]");
        return sb.toString();
    }

    public static final Parcelable.Creator<TopicData> CREATOR = new Parcelable.Creator<TopicData>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TopicData createFromParcel(Parcel source) {
            return new TopicData(source);
        }

        @Override
        public TopicData[] newArray(int size) {
            return new TopicData[size];
        }
    };
}
