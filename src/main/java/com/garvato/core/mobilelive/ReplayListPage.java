/*
 * Represents one page of a replay list and its entries; both are Parcelable so they can cross
 * Android component boundaries. A page writes its two ints and then its entries as a typed list,
 * and the Parcel constructor reads them back in the same order through ReplayInfo.CREATOR.
 * ReplayInfo entries compare and hash by live_id only, so lists and sets treat entries with the
 * same id as duplicates.
 */
package com.garvato.core.mobilelive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReplayListPage implements Parcelable {

    /**
     * Android uses CREATOR to rebuild pages from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ReplayListPage> CREATOR = new Parcelable.Creator<ReplayListPage>() {
        public ReplayListPage createFromParcel(Parcel p) {
            return new ReplayListPage(p);
        }

        public ReplayListPage[] newArray(int size) {
            return new ReplayListPage[size];
        }
    };

    /**
     * 是否是最后一页 1:是最后一页
     */
    public int isLastPage;

    /**
     * 当前页码(以1为起始值)
     */
    public int page;

    /**
     * 直播回放列表
     */
    public List<ReplayInfo> replayList;

    public ReplayListPage() {
        replayList = new ArrayList<>();
    }

    public ReplayListPage(Parcel p) {
        // this() runs first so the list exists before readTypedList fills it; readTypedList needs
        // a non-null target list.
        this();
        isLastPage = p.readInt();
        page = p.readInt();
        // Reads must follow writeToParcel's order exactly: isLastPage, then page, then the list.
        // Swapping the two ints would silently exchange their values.
        p.readTypedList(replayList, ReplayInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the required answer.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(isLastPage);
        parcel.writeInt(page);
        parcel.writeTypedList(replayList);
    }

    @Override
    public String toString() {
        return "[ isLastPage = " + isLastPage + ", replayList = " + replayList + ", page = " + page + "]";
    }

    /**
     * A default-constructed page has page 0 and isLastPage 0, so both checks return false until
     * the fields are set.
     */
    public boolean isFirstPage() {
        return page == 1;
    }

    public boolean isLastPage() {
        // Only the value 1 marks the last page; any other value, including 0, counts as not last.
        return isLastPage == 1;
    }

    /**
     * One replay entry. Its field order in a Parcel is fixed by writeToParcel and the Parcel
     * constructor, and the two must be changed together.
     */
    public static class ReplayInfo implements Parcelable {


        public static final Parcelable.Creator<ReplayInfo> CREATOR = new Parcelable.Creator<ReplayInfo>() {
            public ReplayInfo createFromParcel(Parcel p) {
                return new ReplayInfo(p);
            }

            public ReplayInfo[] newArray(int size) {
                return new ReplayInfo[size];
            }
        };

        /**
         * 直播开始时间
         */
        public long startTime;
        /**
         * 直播结束时间
         */
        public long endTime;
        /**
         * 点赞数
         */
        public int ballotCount;
        /**
         * 主播uid
         */
        public long anchorUid;
        /**
         * 直播标题
         */
        public String title;
        /**
         * 回放视频Url
         */
        public String video_url;
        /**
         * 回放图片Url
         */
        public String image_url;
        /**
         * 嘉宾数
         */
        public int guestCount;
        /**
         * 直播Id
         */
        public String live_id;
        /**
         * 标志位
         */
        public int flag;
        /**
         * 观看人数
         */
        public int record_viewer;
        /**
         * 地理位置
         */
        public String location;

        public ReplayInfo() {
        }

        public ReplayInfo(Parcel p) {
            // Reads in the order writeToParcel writes: uid, the ballot, guest and viewer counts,
            // location, title, the two times, the two urls, flag, and finally id.
            anchorUid = p.readLong();
            ballotCount = p.readInt();
            guestCount = p.readInt();
            record_viewer = p.readInt();
            location = p.readString();
            title = p.readString();
            startTime = p.readLong();
            endTime = p.readLong();

            video_url = p.readString();
            image_url = p.readString();
            flag = p.readInt();
            live_id = p.readString();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Adding a field means adding a write here and a read at the same position in the
            // Parcel constructor.
            parcel.writeLong(anchorUid);
            parcel.writeInt(ballotCount);
            parcel.writeInt(guestCount);
            parcel.writeInt(record_viewer);
            parcel.writeString(location);
            parcel.writeString(title);
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeString(video_url);
            parcel.writeString(image_url);
            parcel.writeInt(flag);
            parcel.writeString(live_id);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ReplayInfo info = (ReplayInfo) o;

            // Equality rests on live_id alone; two null ids are equal.
            return live_id != null ? live_id.equals(info.live_id) : info.live_id == null;
        }

        @Override
        public int hashCode() {
            // Hashes only live_id, matching equals; a null id hashes to 0.
            int result = live_id != null ? live_id.hashCode() : 0;
            return result;
        }

        @Override
        public String toString() {
            // Prints a subset of fields for logging; startTime, endTime and flag are not included.
            final StringBuilder sb = new StringBuilder("MobileLiveInfo{");
            sb.append("ballotCount=").append(ballotCount);
            sb.append(", guestCount=").append(guestCount);
            sb.append(", anchorUid=").append(anchorUid);
            sb.append(", title=").append(title);
            sb.append(", video_url=").append(video_url);
            sb.append(", guestCount=").append(guestCount);
            sb.append(", image_url='").append(image_url).append('\'');
            sb.append(", live_id=").append(live_id);
            sb.append(", location='").append(location).append('\'');
            sb.append(", record_viewer='").append(record_viewer).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

}
