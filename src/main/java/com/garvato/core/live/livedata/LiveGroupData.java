/*
 * Wraps a list of TextBannerInfo items on top of the LiveModule fields, carries it through a
 * Parcel, and turns it into LineData rows in Convert.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class LiveGroupData extends LiveModule {
    public LiveGroupData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Initialized at declaration so the list exists before the Parcel constructor body fills it.
     */
    public List<TextBannerInfo> data = new ArrayList<TextBannerInfo>();
    public LiveGroupData(Parcel source) {
        // Base fields come first; writeToParcel must write in this same order.
        super(source);
        source.readTypedList(data, TextBannerInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
    }
    public static final Parcelable.Creator<LiveGroupData> CREATOR = new Parcelable.Creator<LiveGroupData>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveGroupData createFromParcel(Parcel source) {
            return new LiveGroupData(source);
        }

        @Override
        public LiveGroupData[] newArray(int size) {
            return new LiveGroupData[size];
        }
    };

    @Override
    public List<LineData> ConvertData() {
        return null;
    }
    @Override
    public List<LineData> Convert() {
        List<LineData> resultList = new ArrayList<LineData>();
        // An empty list yields an empty result after logging, not null.
        if (EmptyUtils.empty(data)) {
            MLogger.info(this, "[Convert].[data is null].type=" + type + ",name=" + name);
        } else {
            // The third argument is the type's index in LiveDataParser.typeIds plus one, so a type
            // missing from that list gives 0.
            LineData ld = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
            // The whole banner list goes into this single row.
            ld.data = data;
            ld.fromType = 1011;
            resultList.add(ld);
            // 增加空line
            resultList.add(new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1));
        }
        return resultList;
    }

}
