/*
 * Parcelable form of the template info that writes and reads only templateId, as one int. The
 * CREATOR rebuilds instances through the Parcel constructor, which must read fields in the same
 * order writeToParcel writes them. Any other inherited field is lost when the object is passed
 * through a Parcel.
 */
package com.yy.mobile.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.garvato.core.live.gson.TemplateBaseInfo;

class TemplateParcelable extends TemplateBaseInfo{

    /**
     * parcelable creator
     */
    public static final Parcelable.Creator<TemplateParcelable> CREATOR = new Parcelable.Creator<TemplateParcelable>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public TemplateParcelable createFromParcel(final Parcel source) {
            return new TemplateParcelable(source);
        }

        public TemplateParcelable[] newArray(final int size) {
            return new TemplateParcelable[size];
        }
    };

    public TemplateParcelable() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TemplateParcelable(final Parcel source) {
        this();
        // Only this one int is read, matching the single write in writeToParcel.
        this.templateId = source.readInt();
    }

    @Override
    public int describeContents() {
        // 0 marks the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.templateId);
    }
}
