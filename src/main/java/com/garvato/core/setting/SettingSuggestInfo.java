/*
 * Parcelable pair of title and description strings, used as the entries of a SettingCategory list.
 */
package com.garvato.core.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingSuggestInfo implements Parcelable {

    /**
     * Both interface methods forward to create and createArray.
     */
    public static final Creator<SettingSuggestInfo> CREATOR
            = new Creator<SettingSuggestInfo>() {
        public SettingSuggestInfo create(Parcel in) {
            return new SettingSuggestInfo(in);
        }

        public SettingSuggestInfo[] createArray(int size) {
            return new SettingSuggestInfo[size];
        }

        @Override
        public SettingSuggestInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public SettingSuggestInfo[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * Public and null by default; the no-argument constructor leaves both unset.
     */
    public String title;
    public String description;

    @Override
    public int describeContents() {
        return 0;
    }

    public SettingSuggestInfo() {
    }

    /**
     * Reads title then description, the same order writeToParcel writes them.
     */
    public SettingSuggestInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    @Override
    public String toString() {
        // Appends the fields to Object.toString; for example, title a and description b give the
        // default string followed by ", SuggestInfo : [  title = a, description = b] ".
        StringBuilder result = new StringBuilder();

        result.append(super.toString())
                .append(", SuggestInfo : [ ")
                .append(" title = ")
                .append(title)
                .append(", description = ")
                .append(description)
                .append("] ");

        return result.toString();
    }
}
