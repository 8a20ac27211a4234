/*
 * Flat Parcelable record of one live entry: user and channel ids, text, images, video, timing, fan
 * count and a link. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, so any new field has to be added to both at the same position.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class LiveInfo implements Parcelable {
    public int id;
    public LiveInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String biz;
    public long uid;
    public long sid;
    public String name;
    public String title;
    public String desc;
    public int isAnchor;
    public int verify;
    public String avatar;
    public String thumb;
    public String pic;
    public int type;
    public int previewType;
    public String video;
    public long timeLeft;
    public long timeStart;
    public int fans;
    public String cycleTips;
    /**
     * viewType and isFollow are not parceled, so an object rebuilt from a Parcel always has 0 and
     * false here.
     */
    public int viewType = 0;
    public int eventId;
    public String url;
    public boolean isFollow = false;

    /**
     * Reads follow the parcel layout, not the declaration order: cycleTips is declared before
     * eventId but read last.
     */
    public LiveInfo(Parcel source) {
        id = source.readInt();
        biz = source.readString();
        uid = source.readLong();
        sid = source.readLong();
        name = source.readString();
        title = source.readString();
        desc = source.readString();
        isAnchor = source.readInt();
        verify = source.readInt();
        avatar = source.readString();
        thumb = source.readString();
        pic = source.readString();
        type = source.readInt();
        previewType = source.readInt();
        video = source.readString();
        timeLeft = source.readLong();
        timeStart = source.readLong();
        fans = source.readInt();
        eventId = source.readInt();
        url = source.readString();
        cycleTips = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor field by field; a mismatch would shift every
        // later value.
        dest.writeInt(id);
        dest.writeString(biz);
        dest.writeLong(uid);
        dest.writeLong(sid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(isAnchor);
        dest.writeInt(verify);
        dest.writeString(avatar);
        dest.writeString(thumb);
        dest.writeString(pic);
        dest.writeInt(type);
        dest.writeInt(previewType);
        dest.writeString(video);
        dest.writeLong(timeLeft);
        dest.writeLong(timeStart);
        dest.writeInt(fans);
        dest.writeInt(eventId);
        dest.writeString(url);
        dest.writeString(cycleTips);
    }
    /**
     * Lets Parcel rebuild LiveInfo objects, for example when readTypedList fills a LiveListResult.
     */
    public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveInfo createFromParcel(Parcel source) {
            return new LiveInfo(source);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
