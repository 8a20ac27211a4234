/*
 * Parcelable holder for one settings category: a top-level classify label, its list of
 * SettingSuggestInfo entries, a tips message and an input placeholder. writeToParcel and the
 * Parcel constructor must handle the four values in the same order, with the list going through
 * SettingSuggestInfo.CREATOR.
 */
package com.garvato.core.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SettingCategory implements Parcelable {

    /**
     * Both interface methods just forward to create and createArray.
     */
    public static final Parcelable.Creator<SettingCategory> CREATOR
            = new Parcelable.Creator<SettingCategory>() {
        public SettingCategory create(Parcel in) {
            return new SettingCategory(in);
        }

        public SettingCategory[] createArray(int size) {
            return new SettingCategory[size];
        }

        @Override
        public SettingCategory createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public SettingCategory[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * Fields start as empty strings and an empty list, though a parcel or the four-argument
     * constructor can replace them with null.
     */
    private String superClassify = "";
    // 具体信息列表
    private ArrayList<SettingSuggestInfo> mClassify = new ArrayList<SettingSuggestInfo>();
    //消息Tips
    private String messageTips = "";
    // 输入框默认提示语
    private String placeholder = "";

    public SettingCategory(Parcel in) {
        // Reads must follow writeToParcel's order: superClassify, the typed list, messageTips, then
        // placeholder. A null parcel leaves every field at its default.
        if (in != null) {
            this.superClassify = in.readString();
            // readTypedList fills the list allocated at declaration rather than creating a new
            // one.
            in.readTypedList(this.mClassify, SettingSuggestInfo.CREATOR);
            this.messageTips = in.readString();
            this.placeholder = in.readString();
        }
    }

    /**
     * Arguments come in a different order from the fields, with messageTips before the list; the
     * list is stored by reference, not copied, so the caller's later changes show through
     * getmClassify.
     */
    public SettingCategory(String superClassify, String messageTips, ArrayList<SettingSuggestInfo> list, String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = list;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    public ArrayList<SettingSuggestInfo> getmClassify() {
        return mClassify;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.superClassify);
        dest.writeTypedList(this.mClassify);
        dest.writeString(this.messageTips);
        dest.writeString(this.placeholder);
    }
}
