/*
 * Holds one chat medal's image key, size, position and priority, and converts to and from a string
 * map and an Android Parcel. The map constructor and medalInfoToMap use the same five keys, so a
 * medal survives a round trip through the map. The extend map is neither parcelled nor mapped, and
 * appears only in toString.
 */
package com.garvato.core.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatMedalInfo implements Parcelable {
    public static final Parcelable.Creator<ChatMedalInfo> CREATOR = new Parcelable.Creator<ChatMedalInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ChatMedalInfo fromParcel(Parcel p) {
            return new ChatMedalInfo(p);
        }

        public ChatMedalInfo[] newTypedArray(int size) {
            return new ChatMedalInfo[size];
        }

        @Override
        public ChatMedalInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ChatMedalInfo[] newArray(int size) {
            return newTypedArray(size);
        }
    };
    public Map<String, Object> extend;
    public String imgKey = "";
    public int imgWidth = 0;
    public int imgHeight = 0;
    public int pos = 0;
    public int priority = 0;

    public ChatMedalInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A missing imgKey becomes an empty string, so imgKey is never null after this constructor;
     * numeric values go through StringUtils.safeParseInt. A null map throws.
     */
    public ChatMedalInfo(Map<String, String> tempExtend) {
        this.imgKey = tempExtend.get("imgKey");
        this.imgKey = this.imgKey == null ? "" : this.imgKey;
        this.pos = StringUtils.safeParseInt(tempExtend.get("pos"));
        this.imgWidth = StringUtils.safeParseInt(tempExtend.get("imgWidth"));
        this.imgHeight = StringUtils.safeParseInt(tempExtend.get("imgHeight"));
        this.priority = StringUtils.safeParseInt(tempExtend.get("priority"));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: imgKey, pos, imgWidth,
     * imgHeight, priority. Changing one order without the other misreads every later field.
     */
    protected ChatMedalInfo(Parcel in) {
        this.imgKey = in.readString();
        this.pos = in.readInt();
        this.imgWidth = in.readInt();
        this.imgHeight = in.readInt();
        this.priority = in.readInt();
    }

    /**
     * Numbers are written in decimal, for example pos 3 becomes "3", which the map constructor
     * parses back.
     */
    public Map<String, String> medalInfoToMap() {
        Map<String, String> medalInfo = new HashMap<>();
        medalInfo.put("imgKey", this.imgKey);
        medalInfo.put("pos", String.valueOf(this.pos));
        medalInfo.put("imgWidth", String.valueOf(this.imgWidth));
        medalInfo.put("imgHeight", String.valueOf(this.imgHeight));
        medalInfo.put("priority", String.valueOf(this.priority));
        return medalInfo;
    }

    @Override
    public String toString() {
        return "ChatMedalInfo{imgKey='" + this.imgKey + "', pos=" + this.pos + ", imgWidth=" + this.imgWidth + ", imgHeight=" + this.imgHeight + ", priority=" + this.priority + ", extend=" + this.extend + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgKey);
        dest.writeInt(this.pos);
        dest.writeInt(this.imgWidth);
        dest.writeInt(this.imgHeight);
        dest.writeInt(this.priority);
    }
}
