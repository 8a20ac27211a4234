/*
 * Parcelable value carrying a uid, title and thumbnail between Android components. writeToParcel
 * and the Parcel constructor must keep the same field order, long first and then the two strings.
 */
package com.garvato.core.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareTarget implements Parcelable {
    public long uid;

    public String title;

    public String thumb;

    public ShareTarget() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected ShareTarget(Parcel in) {
        uid = in.readLong();
        title = in.readString();
        thumb = in.readString();
    }

    public static final Creator<ShareTarget> CREATOR = new Creator<ShareTarget>() {
        @Override
        public ShareTarget createFromParcel(Parcel in) {
            return new ShareTarget(in);
        }

        @Override
        public ShareTarget[] newArray(int size) {
            return new ShareTarget[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(title);
        dest.writeString(thumb);
    }
}
