/*
 * A module that holds a list of LiveCard entries, writes them to a Parcel after the LiveModule
 * fields, and turns itself into display lines. Convert wraps the whole card list in a single
 * LineData, or returns an empty list when there are no cards.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class LiveCardGroup extends LiveModule {
    public List<LiveCard> data = new ArrayList<LiveCard>();

    public LiveCardGroup(Parcel in) {
        super(in);
        // readList rebuilds each element that writeList stored, using LiveCard's class loader to
        // find the card class.
        in.readList(data, LiveCard.class.getClassLoader());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Creator<LiveCardGroup> CREATOR = new Creator<LiveCardGroup>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveCardGroup createFromParcel(Parcel in) {
            return new LiveCardGroup(in);
        }

        @Override
        public LiveCardGroup[] newArray(int size) {
            return new LiveCardGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(data);
    }

    @Override
    public List<LineData> ConvertData() {
        return null;
    }

    @Override
    public List<LineData> Convert() {
        List<LineData> lineDataList = new ArrayList<LineData>();
        // With no cards, only a log line is written and the caller gets an empty list, not null.
        if (EmptyUtils.empty(this.data)) {
            MLogger.info(this, "[Convert].[data is null].type=" + this.type + ",name=" + this.name);
        } else {
            // The third argument is the type's index in LiveDataParser.typeIds plus one. With
            // typeIds [101, 105], type 105 gives 2, and a type missing from the list gives 0.
            LineData live = new LineData(this.id, this.type, LiveDataParser.typeIds.indexOf(this.type) + 1);
            // The line shares this list rather than a copy, so later changes to data show through
            // it.
            live.data = this.data;
            lineDataList.add(live);
        }
        return lineDataList;
    }
}
