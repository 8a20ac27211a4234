/*
 * Base for live-list items that carry channel ids, a user id, a business type, a template, a data
 * type and a link, and write them to a Parcel. It has no CREATOR, so a subclass such as LiveCard
 * supplies one. That subclass calls super(in) first and writes its own fields after
 * super.writeToParcel, which keeps these base fields at the head of the parcel.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public abstract class BaseLiveItem implements Parcelable {
    /**
     * 顶级频道ID
     */
    public int id;
    /**
     * 用户id
     */
    public long uid;
    /**
     * 频道ID
     */
    public long sid;
    /**
     * 子频道id
     */
    public long ssid;
    /**
     * 业务类型
     */
    public String biz = "";
    /**
     * 模板ID
     */
    public long tpl;
    /**
     * 数据类型
     */
    public int type;
    /**
     * 跳转链接
     */
    public String url;
    /**
     * Takes part in equals and hashCode together with id, uid, type and biz.
     */
    public String pid;

    public BaseLiveItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the eight fields in writeToParcel's order. biz may come back null even though it
     * starts as an empty string.
     */
    public BaseLiveItem(Parcel in) {
        id = in.readInt();
        uid = in.readLong();
        sid = in.readLong();
        ssid = in.readLong();
        biz = in.readString();
        tpl = in.readLong();
        type = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(uid);
        dest.writeLong(sid);
        dest.writeLong(ssid);
        dest.writeString(biz);
        dest.writeLong(tpl);
        dest.writeInt(type);
        dest.writeString(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseLiveItem that = (BaseLiveItem) o;

        if (id != that.id) return false;
        if (uid != that.uid) return false;
        if (type != that.type) return false;
        if (biz != null ? !biz.equals(that.biz) : that.biz != null)
            return false;
        return pid != null ? pid.equals(that.pid) : that.pid == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        // Folds the 64-bit uid into 32 bits by XOR-ing its high and low halves: uid 0x100000002
        // gives 0x100000003, which casts to 3.
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + (biz != null ? biz.hashCode() : 0);
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }
}
