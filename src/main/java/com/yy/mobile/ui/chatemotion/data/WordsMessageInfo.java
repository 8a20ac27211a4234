/*
 * Parcelable record of two channel ids, a user id, a type and a list of words, so it can pass
 * between Android components. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, or values land in the wrong fields. equals and hashCode both cover all five
 * fields.
 */
package com.yy.mobile.ui.chatemotion.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class WordsMessageInfo implements Parcelable {
    public long sid;
    public long ssid;
    public long uid;
    public int type;
    public List<String> words = new ArrayList<>();

    public WordsMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WordsMessageInfo(Parcel in) {
        sid = in.readLong();
        ssid = in.readLong();
        uid = in.readLong();
        type = in.readInt();
        // Appends into the list made by the field initializer, which runs before this body, so
        // words is not null here.
        in.readStringList(words);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sid);
        dest.writeLong(ssid);
        dest.writeLong(uid);
        dest.writeInt(type);
        dest.writeStringList(words);
    }

    /**
     * Android rebuilds Parcelables through this static CREATOR, which makes each object with the
     * Parcel constructor.
     */
    public static final Creator<WordsMessageInfo> CREATOR = new Creator<WordsMessageInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public WordsMessageInfo createFromParcel(Parcel source) {
            return new WordsMessageInfo(source);
        }

        @Override
        public WordsMessageInfo[] newArray(int size) {
            return new WordsMessageInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WordsMessageInfo)) {
            return false;
        }
        WordsMessageInfo that = (WordsMessageInfo) o;
        return sid == that.sid && ssid == that.ssid && uid == that.uid && type == that.type
                && (words == null ? that.words == null : words.equals(that.words));
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones: sid 0x100000005 gives 5 ^ 1 = 4.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + type;
        result = 31 * result + (words != null ? words.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out type and words.
        return "[uid = " + uid + ", sid = " + sid + ", ssid = " + ssid + "]";
    }
}
