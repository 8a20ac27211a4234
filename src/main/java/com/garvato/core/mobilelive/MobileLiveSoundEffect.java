/*
 * Holds one sound effect entry: its name, download URL, local file name, local path and download
 * and playing flags. It is passed between components as a Parcelable, but only name, url and isNew
 * cross the parcel. Equality and hashing use name and url alone, so the local fields never affect
 * either.
 */
package com.garvato.core.mobilelive;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileLiveSoundEffect implements Parcelable {
    /*音效名称*/
    public String name;
    /*音效url*/
    public String url;
    /*文件名称*/
    public String urlMd5;
    /*本地播放音效路径*/
    public String filePath;
    /* 下载音效是否完成  */
    public boolean state;
    /*音效是否正在播放*/
    public boolean isPlaying;

    public int isNew;

    public MobileLiveSoundEffect() {
        state = false;
        isPlaying = false;
        filePath = "";
        urlMd5 = "";
    }

    public static final Creator<MobileLiveSoundEffect> CREATOR = new Creator<MobileLiveSoundEffect>() {

        @Override
        public MobileLiveSoundEffect createFromParcel(Parcel source) {
            return new MobileLiveSoundEffect(source);
        }

        @Override
        public MobileLiveSoundEffect[] newArray(int size) {
            return new MobileLiveSoundEffect[size];
        }
    } ;

    /**
     * this() runs first so the local fields, which are not parceled, get their defaults. The reads
     * must stay in the same order as writeToParcel: name, url, isNew.
     */
    public MobileLiveSoundEffect(Parcel src) {
        this();
        this.name = src.readString();
        this.url = src.readString();
        this.isNew = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(isNew);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MobileLiveSoundEffect) {
            String otherUrl = ((MobileLiveSoundEffect) obj).url;
            // Two entries with the same name and url are equal even when their download or playing
            // state differs. This agrees with hashCode, which uses the same two fields.
            return this.name.equals(((MobileLiveSoundEffect) obj).name) && (this.url == null ? otherUrl == null : this.url.equals(otherUrl));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        // Combines name and url the usual way, with a null counting as 0. For example, with a null
        // name the result is just url.hashCode().
        return 31 * result + (url == null ? 0 : url.hashCode());
    }

    @Override
    public String toString() {
        return "[ name = " + name + ", url = " + url + ", isNew = " +  isNew + "]";
    }
}
