/*
 * Carries a list of replay records across Android Parcel boundaries. The outer object writes its
 * list with writeTypedList and rebuilds it through ReplayInfo.CREATOR, and each ReplayInfo writes
 * and reads its twelve fields in one fixed order. Records compare equal and hash by live_id alone.
 */
package com.garvato.core.mobilelive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveReplayList implements Parcelable {

    /**
     * Starts empty from either constructor and is public, so callers may replace it.
     */
    public List<ReplayInfo> replayList;

    public MobileLiveReplayList() {
        replayList = new ArrayList<ReplayInfo>();
    }

    public MobileLiveReplayList(android.os.Parcel in) {
        // this() must run first because readTypedList fills an existing list rather than returning
        // a new one.
        this();
        in.readTypedList(replayList, ReplayInfo.CREATOR);
    }

    public static final Creator<MobileLiveReplayList> CREATOR = new Creator<MobileLiveReplayList>() {
        @Override
        public MobileLiveReplayList createFromParcel(android.os.Parcel source) {
            return new MobileLiveReplayList(source);
        }

        @Override
        public MobileLiveReplayList[] newArray(int size) {
            return new MobileLiveReplayList[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeTypedList(replayList);
    }

    @Override
    public String toString() {
        return "[ replayList = " + replayList + "]";
    }

    public static class ReplayInfo implements Parcelable {

        public int ballotCount; //投票数
        public int guestCount; //参与数
        public long anchorUid; //主播
        public int record_viewer;//录播观看人数
        public String title; //标题
        public long startTime;
        public long endTime;
        public String video_url; //视频地址
        public String location; //位置
        public String image_url;
        public String live_id;
        public int flag;

        public ReplayInfo() {
        }

        public ReplayInfo(android.os.Parcel in) {
            // Reads must follow writeToParcel field for field: anchorUid, three ints, location,
            // title, two times, two urls, flag, live_id. A Parcel carries no field names, so
            // reordering or adding a field on one side only shifts every later read.
            anchorUid = in.readLong();
            ballotCount = in.readInt();
            guestCount = in.readInt();
            record_viewer = in.readInt();
            location = in.readString();
            title = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
            video_url = in.readString();
            image_url = in.readString();
            flag = in.readInt();
            live_id = in.readString();
        }

        public static final Creator<ReplayInfo> CREATOR = new Creator<ReplayInfo>() {
            @Override
            public ReplayInfo createFromParcel(Parcel source) {
                return new ReplayInfo(source);
            }

            @Override
            public ReplayInfo[] newArray(int size) {
                return new ReplayInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel out, int flags) {
            out.writeLong(anchorUid);
            out.writeInt(ballotCount);
            out.writeInt(guestCount);
            out.writeInt(record_viewer);
            out.writeString(location);
            out.writeString(title);
            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeString(video_url);
            out.writeString(image_url);
            out.writeInt(flag);
            out.writeString(live_id);
        }

        /**
         * Two records with the same live_id are equal even when every other field differs, and two
         * records whose live_id is null are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ReplayInfo that = (ReplayInfo) o;

            if (live_id != null ? !live_id.equals(that.live_id) : that.live_id != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // The hash comes from live_id only, so entries that compare equal share a hash.
            return live_id != null ? live_id.hashCode() : 0;
        }

        /**
         * startTime, endTime and flag do not appear in this text.
         */
        @Override
        public String toString() {
            return "MobileLiveInfo{" +
                    "ballotCount=" + ballotCount +
                    ", guestCount=" + guestCount +
                    ", anchorUid=" + anchorUid +
                    ", title=" + title +
                    ", video_url=" + video_url +
                    ", guestCount=" + guestCount +
                    ", image_url='" + image_url + '\'' +
                    ", live_id=" + live_id +
                    ", location='" + location + '\'' +
                    ", record_viewer='" + record_viewer + '\'' +
                    '}';
        }
    }
}
