/*
 * Abstract Parcelable base for live-stream entries with sixteen public fields. Subclasses such as
 * HomePageItemInfo call the Parcel constructor and super.writeToParcel before handling their own
 * fields. Equality and hash rest only on sid, ssid and liveId. The getClass check makes instances
 * of different subclasses unequal even when their ids match.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class LiveBaseInfo implements Parcelable {
    public int topic;
    public long sid;
    public long ssid;
    public String thumb;
    public long liveId;
    public String liveName;
    public long liveTime;
    public long start;
    public String stageName;
    public int users;
    public int liveType;
    public int moduleId;
    public int position;
    public String liveDesc;
    public int tagId;
    public String tagContent;

    LiveBaseInfo() {

    }

    /**
     * The read order here, not the declaration order, is the wire format: stageName comes after
     * liveDesc, and the order must match writeToParcel exactly.
     */
    LiveBaseInfo(Parcel in) {
        topic = in.readInt();
        sid = in.readLong();
        ssid = in.readLong();
        thumb = in.readString();
        liveId = in.readLong();
        liveName = in.readString();
        liveTime = in.readLong();
        start = in.readLong();
        users = in.readInt();
        liveType = in.readInt();
        moduleId = in.readInt();
        position = in.readInt();
        liveDesc = in.readString();
        stageName = in.readString();
        tagId = in.readInt();
        tagContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topic);
        dest.writeLong(sid);
        dest.writeLong(ssid);
        dest.writeString(thumb);
        dest.writeLong(liveId);
        dest.writeString(liveName);
        dest.writeLong(liveTime);
        dest.writeLong(start);
        dest.writeInt(users);
        dest.writeInt(liveType);
        dest.writeInt(moduleId);
        dest.writeInt(position);
        dest.writeString(liveDesc);
        dest.writeString(stageName);
        dest.writeInt(tagId);
        dest.writeString(tagContent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveBaseInfo that = (LiveBaseInfo) o;

        return sid == that.sid && ssid == that.ssid && liveId == that.liveId;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low halves; for example, sid 1 with
        // ssid and liveId both 0 gives 1, then 31, then 961.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        result = 31 * result + (int) (liveId ^ (liveId >>> 32));
        return result;
    }
}
